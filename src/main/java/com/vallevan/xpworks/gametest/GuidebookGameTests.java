/*
 * Game tests that load the shipped guidebook and read its builds as structures. They place the
 * blocks into an empty template and check the result against the mod's real tanks and drains.
 * Small helpers fetch a build by name, place it in step order at a fixed origin, check its block
 * counts, confirm that all its tanks share one group and check that each drain rests on a tank.
 * Each test chains these helpers and then calls succeed. GameTestHelper.fail throws, so code after
 * a failed check never runs, and later lines can use values that were null-checked above them.
 * Other tests cover the book-crafting recipe and the templated numbers.
 */
package com.vallevan.xpworks.gametest;

import com.vallevan.decayguides.api.GuidebookApi;
import com.vallevan.decayguides.api.ValueProvider;
import com.vallevan.decayguides.book.Book;
import com.vallevan.decayguides.book.Books;
import com.vallevan.decayguides.item.GuidebookRecipe;
import com.vallevan.decayguides.structure.Structure;
import com.vallevan.decayguides.validate.GuidebookValidator;
import com.vallevan.xpworks.ModContent;
import com.vallevan.xpworks.block.ExperienceDrainBlockEntity;
import com.vallevan.xpworks.block.ExperienceTankBlockEntity;
import com.vallevan.xpworks.block.TankGroup;
import com.vallevan.xpworks.guide.GuideBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Functional guard for the guide book: the shipped book validates, a reader can follow each build to a
 * working result, the Bucket of Liquid Experience's crafting recipe works, and the book's values template
 * out the real defaults.
 */
@GameTestHolder("xpworks")
@PrefixGameTestTemplate(false)
public class GuidebookGameTests {
    /**
     * The class annotation turns off template prefixing, so every test loads this template by this
     * exact name.
     */
    private static final String EMPTY = "empty";
    /**
     * Build positions are relative to the build, and each one is shifted by this origin. For
     * example, a build entry at (0,0,0) lands at test position (1,1,1).
     */
    private static final BlockPos ORIGIN = new BlockPos(1, 1, 1);

    /**
     * Both lookups end the test through fail instead of returning null.
     */
    private static Structure build(GameTestHelper helper, String name) {
        Book book = Books.get(GuideBook.id("guide"));
        if (book == null) helper.fail("the book xpworks:guide did not load");
        Structure build = book.structure(name);
        if (build == null) helper.fail("the book has no build " + name);
        return build;
    }

    /** Places a build's blocks in step order, linking every tank as it is placed. */
    private static void place(GameTestHelper helper, Structure build) {
        // The entries are copied into a list so they can be sorted, and all step 1 blocks go in
        // before any step 2 block.
        List<Map.Entry<BlockPos, Structure.Entry>> blocks = new ArrayList<>(build.blocks().entrySet());
        blocks.sort((a, b) -> Integer.compare(a.getValue().step(), b.getValue().step()));
        for (Map.Entry<BlockPos, Structure.Entry> e : blocks) {
            BlockPos pos = ORIGIN.offset(e.getKey());
            helper.setBlock(pos, e.getValue().state());
            // Each tank is linked as soon as it is set. A tank from a later step therefore finds
            // the earlier tanks already placed and linked.
            if (helper.getBlockEntity(pos) instanceof ExperienceTankBlockEntity tank) tank.link();
        }
    }

    private static void counts(GameTestHelper helper, Structure build, int tanks, int drains) {
        Map<Block, Integer> counts = build.blockCounts();
        int t = counts.getOrDefault(ModContent.EXPERIENCE_TANK.get(), 0);
        int d = counts.getOrDefault(ModContent.EXPERIENCE_DRAIN.get(), 0);
        // The build must hold exactly two kinds of block when drains are expected and one kind
        // otherwise. A stray third block fails, and so does a drain where none is wanted. For
        // example, 4 tanks and 4 drains must give {tank=4, drain=4}.
        if (t != tanks || d != drains || counts.size() != (drains > 0 ? 2 : 1)) {
            helper.fail("the build " + build.id() + " should be " + tanks + " tank(s) and " + drains
                    + " drain(s), but is " + counts);
        }
    }

    /** All of a build's tanks must have joined into one big tank. Returns the group. */
    private static TankGroup oneGroup(GameTestHelper helper, Structure build, int tanks) {
        TankGroup group = null;
        for (Map.Entry<BlockPos, Structure.Entry> e : build.blocks().entrySet()) {
            if (!e.getValue().state().is(ModContent.EXPERIENCE_TANK.get())) continue;
            ExperienceTankBlockEntity tank = (ExperienceTankBlockEntity) helper.getBlockEntity(ORIGIN.offset(e.getKey()));
            // The first tank's group becomes the reference. The check compares object identity, so
            // two separate groups fail even if they hold the same amounts.
            if (group == null) group = tank.getTank();
            else if (tank.getTank() != group) {
                helper.fail("the tanks of " + build.id() + " don't join into one big tank");
            }
        }
        // The group stays null when the build has no tanks. The size check also catches a group
        // that picked up more or fewer tanks than the build holds.
        if (group == null || group.size() != tanks) {
            helper.fail("the big tank of " + build.id() + " has " + (group == null ? 0 : group.size())
                    + " tanks, not " + tanks);
        }
        return group;
    }

    /** Every drain must sit on a tank and come a step after that tank. */
    private static void drainsOnTanks(GameTestHelper helper, Structure build) {
        for (Map.Entry<BlockPos, Structure.Entry> e : build.blocks().entrySet()) {
            if (!e.getValue().state().is(ModContent.EXPERIENCE_DRAIN.get())) continue;
            // The tank has to be directly under the drain in the build's own coordinates.
            Structure.Entry below = build.blocks().get(e.getKey().below());
            if (below == null || !below.state().is(ModContent.EXPERIENCE_TANK.get())) {
                helper.fail("a drain of " + build.id() + " at " + e.getKey() + " has no tank under it");
            }
            // below cannot be null here because the fail above throws. A tank and a drain on the
            // same step also fail, for example both on step 3.
            if (below.step() >= e.getValue().step()) {
                helper.fail("the drain at " + e.getKey() + " of " + build.id() + " should come a step after its tank");
            }
        }
    }

    @GameTest(template = EMPTY)
    public static void guidebook_is_valid(GameTestHelper helper) {
        // The test succeeds straight after this call, so any problem must come out of validate as
        // an exception.
        GuidebookValidator.validate("xpworks", helper.getLevel().getRecipeManager());
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void guidebook_big_tank_build_joins(GameTestHelper helper) {
        Structure build = build(helper, "big_tank");
        counts(helper, build, 4, 0);
        // The expected steps are the book's own step numbers
        if (!build.steps().equals(List.of(1, 2))) {
            helper.fail("the big tank's steps should be 1 and 2 (the page's steps), but are " + build.steps());
        }
        place(helper, build);
        TankGroup group = oneGroup(helper, build, 4);
        // At the default 100,000 mB per tank, four tanks must give 400,000 mB. The expected value
        // follows the live config, not a fixed number.
        if (group.getCapacity() != 4 * ModContent.SERVER_CONFIG.tankCapacity()) {
            helper.fail("the big tank holds " + group.getCapacity() + " mB");
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void guidebook_drain_build_fills_its_tank(GameTestHelper helper) {
        Structure build = build(helper, "drain_on_tank");
        counts(helper, build, 1, 1);
        drainsOnTanks(helper, build);
        if (!build.steps().equals(List.of(3, 4))) {
            helper.fail("the drain build's steps should be 3 and 4 (the page's steps), but are " + build.steps());
        }
        place(helper, build);
        TankGroup tank = oneGroup(helper, build, 1);

        // Feed the drain's buffer and check that it pushes the liquid into the tank under it
        BlockPos drainPos = build.blocks().entrySet().stream()
                .filter(e -> e.getValue().state().is(ModContent.EXPERIENCE_DRAIN.get())).findFirst().orElseThrow().getKey();
        ExperienceDrainBlockEntity drain = (ExperienceDrainBlockEntity) helper.getBlockEntity(ORIGIN.offset(drainPos));
        // One bucket, 1,000 mB, fits in the 4,000 mB default buffer, so the whole amount can go
        // in.
        drain.getBuffer().fill(new FluidStack(ModContent.LIQUID_EXPERIENCE.get(), 1000),
                IFluidHandler.FluidAction.EXECUTE);
        // After five ticks, the tank's group must hold exactly the 1,000 mB and the buffer must be
        // empty. A partial push fails the test.
        helper.runAfterDelay(5, () -> {
            if (tank.getAmount() != 1000 || !drain.getBuffer().isEmpty()) {
                helper.fail("the drain should have pushed its 1,000 mB into the tank under it (tank "
                        + tank.getAmount() + ", drain " + drain.getBuffer().getAmount() + ")");
            }
            helper.succeed();
        });
    }

    @GameTest(template = EMPTY)
    public static void guidebook_collector_build_is_drains_on_one_big_tank(GameTestHelper helper) {
        Structure build = build(helper, "collector");
        counts(helper, build, 4, 4);
        drainsOnTanks(helper, build);
        if (!build.steps().equals(List.of(2, 3))) {
            helper.fail("the collector's steps should be 2 and 3 (the page's steps), but are " + build.steps());
        }
        place(helper, build);
        oneGroup(helper, build, 4);
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void guidebook_recipe_gives_the_bucket_back(GameTestHelper helper) {
        Book book = Books.get(GuideBook.id("guide"));
        ItemStack bucket = new ItemStack(ModContent.LIQUID_EXPERIENCE_BUCKET.get());
        // The bucket must map to this exact Book object. Both a null result and a different book
        // fail.
        if (book == null || GuidebookRecipe.bookFor(new ItemStack(Items.BOOK), bucket) != book) {
            helper.fail("a Book and a Bucket of Liquid Experience should make the XP Works guide");
        }
        // A tank must never become the book's ingredient, or crafting would use up the tank and its liquid.
        if (GuidebookRecipe.bookFor(new ItemStack(Items.BOOK), new ItemStack(ModContent.EXPERIENCE_TANK_ITEM.get())) != null) {
            helper.fail("a tank must not be the book's ingredient: crafting would use up the tank and its liquid");
        }

        // The recipe itself must also find a crafting-table match, give the guidebook, and leave an empty Bucket
        CraftingInput grid = CraftingInput.of(2, 1, List.of(new ItemStack(Items.BOOK), bucket));
        RecipeHolder<CraftingRecipe> recipe = helper.getLevel().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, grid, helper.getLevel()).orElse(null);
        if (recipe == null) helper.fail("no crafting recipe takes a Book and a Bucket of Liquid Experience");
        ItemStack result = recipe.value().assemble(grid, helper.getLevel().registryAccess());
        // The result passes when its item is registered under the decayguides namespace.
        if (result.isEmpty() || !"decayguides".equals(BuiltInRegistries.ITEM.getKey(result.getItem()).getNamespace())) {
            helper.fail("the recipe gives " + result + ", not the guidebook");
        }
        List<ItemStack> left = recipe.value().getRemainingItems(grid);
        // Slot 0, which held the book, must be empty. Slot 1 must hold an empty vanilla Bucket
        // left over from the Bucket of Liquid Experience.
        if (!left.get(0).isEmpty() || !left.get(1).is(Items.BUCKET)) {
            helper.fail("the grid should keep an empty Bucket and nothing else, but keeps " + left);
        }
        helper.succeed();
    }

    /** The book's values must show the numbers of the default config. */
    @GameTest(template = EMPTY)
    public static void guidebook_values_show_the_default_numbers(GameTestHelper helper) {
        // Only the tank capacity is checked here, though the expected strings are worked out from
        // all the defaults.
        if (ModContent.SERVER_CONFIG.tankCapacity() != 100_000) helper.fail("this test needs the default config");
        // The strings are derived from the defaults. 100,000 mB ÷ 20 gives 5,000 points, which
        // reaches level 48 on the vanilla level curve (4,788 points for level 48, 5,062 for level
        // 49). Four tanks of 100 buckets make 400 buckets, or 20,000 points. A 4,000 mB buffer is
        // 4 buckets, or 200 points. Large numbers show a thousands separator, and 1.0 levels per
        // second shows as "1".
        String[][] expected = {
                {"mb_per_point", "20"}, {"points_per_bucket", "50"}, {"tank_buckets", "100"},
                {"tank_points", "5,000"}, {"tank_level", "48"}, {"build_tanks_buckets", "400"},
                {"build_tanks_points", "20,000"}, {"max_group", "1,000"}, {"drain_levels_per_second", "1"},
                {"drain_buffer_buckets", "4"}, {"drain_buffer_points", "200"},
        };
        for (String[] pair : expected) {
            ValueProvider value = GuidebookApi.value(GuideBook.id(pair[0]));
            // A missing value fails, and fail throws, so get() on the next line never runs on
            // null.
            if (value == null) helper.fail("no guidebook value xpworks:" + pair[0]);
            String shown = value.get().getString();
            // The comparison uses the exact text, so a different number format fails the same way
            // as a wrong number.
            if (!shown.equals(pair[1])) {
                helper.fail("the guidebook shows xpworks:" + pair[0] + " as " + shown + ", expected " + pair[1]);
            }
        }
        helper.succeed();
    }
}
