// Stand-in for Minecraft's LootContextParamSets: chest and entity rolls.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet();
    public static final LootContextParamSet ENTITY = new LootContextParamSet();

    private LootContextParamSets() {}
}
