// Stand-in for Minecraft's MinecraftServer: the registries, loot modifiers and one level of a stand-in world.
package net.minecraft.server;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final List<IGlobalLootModifier> lootModifiers;
    private final ServerLevel overworld;

    public MinecraftServer(Registry<Structure> structures, List<StructureStart> starts, Registry<LootTable> lootTables,
                           List<IGlobalLootModifier> lootModifiers) {
        // Only the structure registry is reachable through this access; the game's holds every
        // built-in and datapack registry.
        this.registryAccess = new RegistryAccess(Map.of(Registries.STRUCTURE, structures));
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(lootTables);
        this.lootModifiers = lootModifiers;
        this.overworld = new ServerLevel(this, new StructureManager(structures, starts));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public List<IGlobalLootModifier> getLootModifiers() {
        return lootModifiers;
    }

    public ServerLevel overworld() {
        return overworld;
    }
}
