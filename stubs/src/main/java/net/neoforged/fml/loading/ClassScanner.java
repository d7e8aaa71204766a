// Stand-in host helper for FML's class scanning: finds annotated classes in the classpath folders without loading them.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.packs.resources.ClasspathData;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class ClassScanner {
    private ClassScanner() {
    }

    /** The names of the classes that carry the annotation, sorted. */
    public static List<String> find(Class<? extends Annotation> annotation) {
        String descriptor = Type.getDescriptor(annotation);
        List<String> found = new ArrayList<>();
        for (Path root : ClasspathData.roots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    try (InputStream in = Files.newInputStream(file)) {
                        ClassReader reader = new ClassReader(in);
                        boolean[] marked = {false};
                        // Only annotations on the class itself reach this visitor, because fields
                        // and methods are not visited at all; FML's own scan also records
                        // annotations on fields and methods.
                        reader.accept(new ClassVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                                marked[0] |= desc.equals(descriptor);
                                return null;
                            }
                        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                        if (marked[0]) found.add(reader.getClassName().replace('/', '.'));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        found.sort(null);
        return found;
    }
}
