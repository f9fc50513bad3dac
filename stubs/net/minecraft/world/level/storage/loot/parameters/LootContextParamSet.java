// Stand-in for Minecraft's LootContextParamSet: the kind of roll a table is made for.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}
