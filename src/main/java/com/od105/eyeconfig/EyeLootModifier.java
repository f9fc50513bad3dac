/*
 * A loot modifier with no settings: for each roll it is applied to, it passes the rolled stacks,
 * the id of the table being rolled and the context to LootRules.
 */
package com.od105.eyeconfig;

import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

/**
 * The global loot modifier that hands every rolled table to {@link LootRules}.
 */
public class EyeLootModifier implements IGlobalLootModifier {

    public static final MapCodec<EyeLootModifier> CODEC = MapCodec.unit(EyeLootModifier::new);

    @Override
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
        // The same list object is returned, so only in-place changes made by LootRules.apply reach
        // the drops.
        LootRules.apply(loot, ctx.getQueriedLootTableId(), ctx);
        return loot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
