/*
 * Declares the mod's registered content as holders whose objects are built later, and attaches
 * their deferred registers to the mod event bus. Each static field hands a supplier to one of
 * seven deferred registers. A supplier runs only when its registry event fires, so fluids, blocks,
 * items and block entities can refer to each other through holders whatever their declaration
 * order. The liquid experience fluid is a source and flowing pair that shares one fluid type, one
 * liquid block and one bucket, all linked by fluidProperties. register must run during mod
 * construction; until then no holder resolves.
 */
package com.vallevan.xpworks;

import com.vallevan.xpworks.block.ExperienceDrainBlock;
import com.vallevan.xpworks.block.ExperienceDrainBlockEntity;
import com.vallevan.xpworks.block.ExperienceTankBlock;
import com.vallevan.xpworks.block.ExperienceTankBlockEntity;
import com.vallevan.xpworks.block.ExperienceTankItem;
import com.vallevan.xpworks.config.ServerConfig;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Central registration for all mod content: fluids, blocks, items, block entities,
 * data components and the creative tab.
 */
public final class ModContent {
    /** Shared server config instance. */
    public static final ServerConfig SERVER_CONFIG = new ServerConfig();

    // --- Register holders -------------------------------------------------
    private static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, ModInfo.MODID);
    /**
     * Holds the source and flowing variants of liquid experience; both are built from the same
     * properties, so each can find the other.
     */
    private static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, ModInfo.MODID);
    /**
     * Blocks and items use the specialised register variants, which return DeferredBlock and
     * DeferredItem holders and offer registerSimpleBlockItem.
     */
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(ModInfo.MODID);
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(ModInfo.MODID);
    /**
     * Each block entity type below is bound to exactly one block, and the entry point exposes a
     * fluid handler capability on both types.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ModInfo.MODID);
    /**
     * Registers item data component types; the only one here is the fluid content carried by
     * items.
     */
    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, ModInfo.MODID);
    /**
     * Holds the single creative tab, whose entries are listed near the end of this class.
     */
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ModInfo.MODID);

    /**
     * Only static holders live here, so instances are blocked.
     */
    private ModContent() {
    }

    // --- Fluid: liquid experience ----------------------------------------
    public static final DeferredHolder<FluidType, FluidType> LIQUID_EXPERIENCE_TYPE =
            FLUID_TYPES.register("liquid_experience", () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid_type.xpworks.liquid_experience")
                    .lightLevel(10)
                    .density(800)
                    .viscosity(1500)
                    .rarity(Rarity.UNCOMMON)
                    .canConvertToSource(false)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)));

    /**
     * The fluid type declared above gives light level 10, density 800 and viscosity 1500, and
     * turns off source conversion, so flowing liquid experience never becomes a new source block.
     * The source and flowing fluids each call fluidProperties, so each gets its own but identical
     * properties object.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> LIQUID_EXPERIENCE =
            FLUIDS.register("liquid_experience", () -> new BaseFlowingFluid.Source(fluidProperties()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_LIQUID_EXPERIENCE =
            FLUIDS.register("flowing_liquid_experience", () -> new BaseFlowingFluid.Flowing(fluidProperties()));

    /**
     * Reads LIQUID_EXPERIENCE_BUCKET and LIQUID_EXPERIENCE_BLOCK, which are declared further down.
     * This works only because the method runs inside registration suppliers, after class
     * initialisation has set every field; a call from a static initialiser placed above those
     * fields would pass null holders.
     */
    private static BaseFlowingFluid.Properties fluidProperties() {
        // Each horizontal step lowers the fluid level by 2, so a source at level 8 flows out as 6,
        // 4 and 2 and stops after three blocks. The fluid updates every 10 ticks and searches up
        // to 3 blocks ahead for a downhill path.
        return new BaseFlowingFluid.Properties(LIQUID_EXPERIENCE_TYPE, LIQUID_EXPERIENCE, FLOWING_LIQUID_EXPERIENCE)
                .bucket(LIQUID_EXPERIENCE_BUCKET)
                .block(LIQUID_EXPERIENCE_BLOCK)
                .slopeFindDistance(3)
                .levelDecreasePerBlock(2)
                .tickRate(10);
    }

    // --- Blocks -----------------------------------------------------------
    public static final DeferredBlock<LiquidBlock> LIQUID_EXPERIENCE_BLOCK =
            BLOCKS.register("liquid_experience", () -> new LiquidBlock(
                    LIQUID_EXPERIENCE.get(),
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.EMERALD)
                            .replaceable()
                            .noCollission()
                            .strength(100.0F)
                            .lightLevel(state -> 10)
                            .pushReaction(PushReaction.DESTROY)
                            .noLootTable()
                            .liquid()));

    /**
     * Using the bucket in crafting leaves an empty bucket behind, and these buckets hold one per
     * stack.
     */
    public static final DeferredItem<BucketItem> LIQUID_EXPERIENCE_BUCKET =
            ITEMS.register("liquid_experience_bucket", () -> new BucketItem(
                    LIQUID_EXPERIENCE.get(),
                    new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));

    /**
     * The tank does not occlude neighbouring faces, does not block view and does not conduct
     * redstone; strength is 3 with blast resistance 6.
     */
    public static final DeferredBlock<ExperienceTankBlock> EXPERIENCE_TANK =
            BLOCKS.register("experience_tank", () -> new ExperienceTankBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.0F, 6.0F)
                            .sound(SoundType.METAL)
                            .noOcclusion()
                            .isViewBlocking((state, level, pos) -> false)
                            .isRedstoneConductor((state, level, pos) -> false)));

    /**
     * The tank is placed through this custom item, limited to one per stack;
     * ExperienceTankItem.filled builds the pre-filled copy listed in the creative tab.
     */
    public static final DeferredItem<ExperienceTankItem> EXPERIENCE_TANK_ITEM =
            ITEMS.register("experience_tank", () -> new ExperienceTankItem(
                    EXPERIENCE_TANK.get(),
                    new Item.Properties().stacksTo(1)));

    /**
     * The drain uses the same metal strength and sound as the tank but gives light level 3, and it
     * keeps the default view and redstone behaviour.
     */
    public static final DeferredBlock<ExperienceDrainBlock> EXPERIENCE_DRAIN =
            BLOCKS.register("experience_drain", () -> new ExperienceDrainBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.0F, 6.0F)
                            .sound(SoundType.METAL)
                            .noOcclusion()
                            .lightLevel(state -> 3)));

    /**
     * The drain needs no custom item, so a plain BlockItem with default properties is registered
     * under the block's own name.
     */
    public static final DeferredItem<BlockItem> EXPERIENCE_DRAIN_ITEM =
            ITEMS.registerSimpleBlockItem(EXPERIENCE_DRAIN);

    // --- Block entities ---------------------------------------------------
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExperienceTankBlockEntity>> EXPERIENCE_TANK_BE =
            BLOCK_ENTITIES.register("experience_tank", () -> BlockEntityType.Builder
                    .of(ExperienceTankBlockEntity::new, EXPERIENCE_TANK.get())
                    .build(null));

    /**
     * build(null) passes no data-fixer type. Like the tank's type, this one is valid only for its
     * single block, and the entry point exposes its external handler as the block fluid
     * capability.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExperienceDrainBlockEntity>> EXPERIENCE_DRAIN_BE =
            BLOCK_ENTITIES.register("experience_drain", () -> BlockEntityType.Builder
                    .of(ExperienceDrainBlockEntity::new, EXPERIENCE_DRAIN.get())
                    .build(null));

    // --- Data components --------------------------------------------------
    /** Fluid content carried by items, persisted and synced to clients. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SimpleFluidContent>> FLUID_CONTENT =
            COMPONENTS.registerComponentType("fluid_content",
                    builder -> builder.persistent(SimpleFluidContent.CODEC)
                            .networkSynchronized(SimpleFluidContent.STREAM_CODEC));

    // --- Creative tab -----------------------------------------------------
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.xpworks"))
                    .icon(() -> new ItemStack(EXPERIENCE_TANK_ITEM.get()))
                    .displayItems((params, output) -> {
                        // Tab entries appear in this order: empty tank, full tank, drain, bucket.
                        output.accept(EXPERIENCE_TANK_ITEM.get());
                        // The full tank is filled to the configured tank capacity, which is read
                        // each time the tab contents are generated rather than once at startup.
                        output.accept(ExperienceTankItem.filled(EXPERIENCE_TANK_ITEM.get(),
                                SERVER_CONFIG.tankCapacity()));
                        output.accept(EXPERIENCE_DRAIN_ITEM.get());
                        output.accept(LIQUID_EXPERIENCE_BUCKET.get());
                    })
                    .build());

    /**
     * Attaches every deferred register to the mod bus. The entry point's constructor calls it,
     * before registry events fire; without this call the suppliers above never run and any
     * holder's get fails.
     */
    static void register(IEventBus modBus) {
        FLUID_TYPES.register(modBus);
        FLUIDS.register(modBus);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        COMPONENTS.register(modBus);
        TABS.register(modBus);
    }
}
