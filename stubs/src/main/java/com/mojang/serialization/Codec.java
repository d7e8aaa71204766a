// Stand-in for DataFixerUpper's Codec: the stand-in host never encodes components, so no member is called.
package com.mojang.serialization;

public interface Codec<A> {
}
