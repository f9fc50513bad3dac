/*
 * Rewrites a dying entity's dropped item entities on the server from the configured entries. It
 * strips items where an entry removes them, puts back stacks recorded earlier by LootRules for
 * that mob, and adds rolls from mob sources. The static map links the two steps: a stack must be
 * remembered under the mob's UUID before its drops event fires, and each list is taken out once
 * when it is used.
 */
package com.od105.eyeconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public final class MobDrops {

    /**
     * Stacks our loot table rules added for a dying mob, keyed by its UUID. Taken out when
     * that mob's drops arrive.
     */
    private static final Map<UUID, List<ItemStack>> fromLootTables = new HashMap<>();

    /**
     * Stores a copy, so later changes to the stack in the drop list do not alter what is restored;
     * stacks for one UUID accumulate in order.
     */
    static void remember(Entity mob, ItemStack stack) {
        if (fromLootTables.size() > 256) fromLootTables.clear(); // stops entries whose drops never arrived from piling up
        fromLootTables.computeIfAbsent(mob.getUUID(), k -> new ArrayList<>()).add(stack.copy());
    }

    /**
     * LOW priority runs this after normal-priority handlers, so its removals also see drops they
     * added.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDrops(LivingDropsEvent event) {
        List<EyeConfig.Entry> entries = EyeConfig.entries();
        if (entries.isEmpty()) return;

        LivingEntity mob = event.getEntity();
        // Drops are only changed on the server side.
        if (mob.level().isClientSide()) return;

        // Removed rather than read, so each mob's list is used at most once even if no entry
        // restores from it.
        List<ItemStack> ours = fromLootTables.remove(mob.getUUID());

        // Any one of a recent player hit, a player behind the damage source, or a player holding
        // kill credit counts as a player kill.
        boolean byPlayer = event.isRecentlyHit()
                || event.getSource().getEntity() instanceof Player
                || mob.getKillCredit() instanceof Player;

        for (EyeConfig.Entry entry : entries) {
            if (entry.removeDefaults()
                    || entry.removeFrom().stream().anyMatch(s -> s.matchesEntity(mob.getType()))) {
                event.getDrops().removeIf(drop -> drop.getItem().is(entry.item()));
                // Put back what our own loot table rules added.
                if (ours != null) {
                    for (ItemStack stack : ours) {
                        // Only stacks of this entry's item go back, because only that item was
                        // just removed.
                        if (stack.is(entry.item())) addDrop(event, mob, stack);
                    }
                }
            }

            for (EyeConfig.Source src : entry.mobs()) {
                if (!src.matchesEntity(mob.getType())) continue;
                // A source that needs a player kill is skipped otherwise, with a debug line saying
                // why.
                if (src.requirePlayer() && !byPlayer) {
                    if (EyeConfig.debug()) {
                        EyeConfigMod.LOGGER.info("[debug] {} skipped for {}: not killed by a player",
                                entry.itemId(), src.id());
                    }
                    continue;
                }
                ItemStack stack = src.roll(entry.item(), mob.getRandom());
                if (stack.isEmpty()) continue;
                addDrop(event, mob, stack);
                if (EyeConfig.debug()) {
                    EyeConfigMod.LOGGER.info("[debug] {} dropped {}x {}", src.id(), stack.getCount(), entry.itemId());
                }
            }
        }
    }

    private static void addDrop(LivingDropsEvent event, LivingEntity mob, ItemStack stack) {
        // The drop spawns at the mob's position with the normal pickup delay, and is invulnerable
        // so most damage cannot destroy it.
        ItemEntity drop = new ItemEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(), stack);
        drop.setDefaultPickUpDelay();
        drop.setInvulnerable(true);
        event.getDrops().add(drop);
    }

    private MobDrops() {}
}
