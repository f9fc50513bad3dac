// Stand-in for Minecraft's ReloadableServerRegistries: the registries that datapacks reload, here the loot tables.
package net.minecraft.server;

import java.util.Collection;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {

    public record Holder(Registry<LootTable> lootTables) {

        public Collection<ResourceLocation> getKeys(ResourceKey<? extends Registry<?>> registryKey) {
            // Keys of the other reloadable registries, predicates and item modifiers, come back
            // empty here; the game lists them.
            return registryKey.equals(Registries.LOOT_TABLE) ? lootTables.keySet() : Set.of();
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOptional(key.location()).orElse(LootTable.EMPTY);
        }
    }
}
