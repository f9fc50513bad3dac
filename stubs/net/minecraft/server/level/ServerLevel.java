// Stand-in for Minecraft's ServerLevel: the server's one level, its registries, structures and random.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;

/**
 * Has no dimension, chunks or entities; here a level only carries the server, the structures and a
 * random.
 */
public class ServerLevel extends Level {
    private final RandomSource random = new RandomSource();
    private final MinecraftServer server;
    private final StructureManager structureManager;

    public ServerLevel(MinecraftServer server, StructureManager structureManager) {
        this.server = server;
        this.structureManager = structureManager;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public RandomSource getRandom() {
        return random;
    }
}
