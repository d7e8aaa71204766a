// Stand-in host helper for Minecraft 1.21.1's block loot tables: item entries, with copy_components from the block entity.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class BlockLoot {
    private BlockLoot() {
    }

    /** The drops of data/&lt;ns&gt;/loot_table/blocks/&lt;path&gt;.json; a block with no table drops nothing. */
    public static List<ItemStack> drops(Block block, @Nullable BlockEntity blockEntity) {
        List<ItemStack> drops = new ArrayList<>();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (!block.hasLootTable()) return drops;
        for (JsonElement table : ClasspathData.readAll("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json")) {
            for (JsonElement pool : table.getAsJsonObject().getAsJsonArray("pools")) {
                // Rolls must be a plain number here; Minecraft also takes number providers such as
                // uniform ranges.
                int rolls = pool.getAsJsonObject().get("rolls").getAsInt();
                for (int roll = 0; roll < rolls; roll++) {
                    // Each roll adds every entry of the pool and reads no conditions, unlike
                    // Minecraft, which picks one entry per roll by weight among those whose
                    // conditions pass.
                    for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                        drops.add(item(entry.getAsJsonObject(), blockEntity));
                    }
                }
            }
        }
        return drops;
    }

    private static ItemStack item(JsonObject entry, @Nullable BlockEntity blockEntity) {
        if (!"minecraft:item".equals(entry.get("type").getAsString())) {
            throw new IllegalArgumentException("The stand-in reads item entries only: " + entry);
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
        if (!entry.has("functions")) return stack;
        for (JsonElement function : entry.getAsJsonArray("functions")) {
            JsonObject f = function.getAsJsonObject();
            if (!"minecraft:copy_components".equals(f.get("function").getAsString()) || !"block_entity".equals(f.get("source").getAsString())) {
                throw new IllegalArgumentException("The stand-in copies components from the block entity only: " + f);
            }
            if (blockEntity == null) continue;
            DataComponentMap components = blockEntity.collectComponents();
            DataComponentMap.Builder copied = DataComponentMap.builder();
            for (JsonElement include : f.getAsJsonArray("include")) {
                copy(copied, components, BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(include.getAsString())));
            }
            stack.applyComponents(copied.build());
        }
        return stack;
    }

    private static <T> void copy(DataComponentMap.Builder to, DataComponentMap from, DataComponentType<T> type) {
        to.set(type, from.get(type));
    }
}
