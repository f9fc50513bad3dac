// Stand-in for Minecraft's LootContextParam: the key of one loot parameter, typed by its value.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParam<T> {
}
