// Stand-in for Minecraft's LootContextParams: the loot parameters the mod reads.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = new LootContextParam<>();
    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>();
    public static final LootContextParam<DamageSource> DAMAGE_SOURCE = new LootContextParam<>();
    public static final LootContextParam<ItemStack> TOOL = new LootContextParam<>();
    /**
     * Typed by Object in this stub, whereas Minecraft types this key by BlockState.
     */
    public static final LootContextParam<Object> BLOCK_STATE = new LootContextParam<>();

    private LootContextParams() {}
}
