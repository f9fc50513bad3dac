/*
 * Adjusts the item list from a finished loot table roll according to the configured entries. It
 * strips matching items where an entry asks for removal. It then rolls extra stacks for sources
 * naming this exact table, and for structures that contain the container's block. Stacks added
 * during a mob's death roll are recorded in MobDrops so its drop handler can restore them after
 * its own removal pass.
 */
package com.od105.eyeconfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class LootRules {

    /** Applies each rule to the drops once the table has rolled. */
    public static void apply(ObjectArrayList<ItemStack> loot, ResourceLocation table, LootContext ctx) {
        List<EyeConfig.Entry> entries = EyeConfig.entries();
        // With no entries the drops stay exactly as rolled and no context lookups happen.
        if (entries.isEmpty()) return;

        ServerLevel level = ctx.getLevel();
        BlockPos chestPos = containerPos(ctx);
        // A damage source marks a death roll, so THIS_ENTITY is read as the dying mob only then;
        // chest and block rolls leave this null.
        Entity dying = ctx.hasParam(LootContextParams.DAMAGE_SOURCE)
                ? ctx.getParamOrNull(LootContextParams.THIS_ENTITY)
                : null;

        for (EyeConfig.Entry entry : entries) {
            // Removal runs before this entry adds anything, so stacks it rolls below survive its
            // own rule.
            if (entry.removeDefaults() || isRemovedHere(entry, table, level, chestPos)) {
                loot.removeIf(stack -> stack.is(entry.item()));
            }

            for (EyeConfig.Source src : entry.lootTables()) {
                // Only exact table ids match here; tag sources are always skipped.
                if (src.tag() || !src.id().equals(table)) continue;
                ItemStack stack = src.roll(entry.item(), ctx.getRandom());
                add(loot, stack);
                if (dying != null && !stack.isEmpty()) {
                    // Keep the stack for this mob so MobDrops can restore it after removing defaults.
                    MobDrops.remember(dying, stack);
                }
            }

            // Structure sources only apply to container rolls, which are the only ones with a
            // position.
            if (chestPos != null) {
                for (EyeConfig.Source src : entry.structures()) {
                    if (src.containsPos(level, chestPos)) {
                        add(loot, src.roll(entry.item(), ctx.getRandom()));
                    }
                }
            }
        }
    }

    private static boolean isRemovedHere(
            EyeConfig.Entry entry, ResourceLocation table, ServerLevel level, BlockPos chestPos) {
        for (EyeConfig.Source src : entry.removeFrom()) {
            // A source matches if it names this exact table, or if it is a structure containing
            // the container block.
            if (!src.tag() && src.id().equals(table)) return true;
            if (chestPos != null && src.containsPos(level, chestPos)) return true;
        }
        return false;
    }

    /**
     * The block a table was rolled for when it looks like a container: an ORIGIN is set but
     * no damage source, tool or block state. Otherwise null.
     */
    static BlockPos containerPos(LootContext ctx) {
        Vec3 origin = ctx.getParamOrNull(LootContextParams.ORIGIN);
        if (origin == null) return null;
        // Block breaks carry a tool or block state, and deaths carry a damage source, so any of
        // these rules out a container.
        if (ctx.hasParam(LootContextParams.DAMAGE_SOURCE)
                || ctx.hasParam(LootContextParams.TOOL)
                || ctx.hasParam(LootContextParams.BLOCK_STATE)) {
            return null;
        }
        // Each coordinate is floored, e.g. origin (10.7, 64.2, -3.5) gives block (10, 64, -4).
        return BlockPos.containing(origin);
    }

    private static void add(ObjectArrayList<ItemStack> loot, ItemStack stack) {
        // An empty roll is skipped, so neither the list nor the debug log sees it.
        if (stack.isEmpty()) return;
        loot.add(stack);
        if (EyeConfig.debug()) {
            EyeConfigMod.LOGGER.info("[debug] added {}x {}", stack.getCount(), stack.getItem());
        }
    }

    private LootRules() {}
}
