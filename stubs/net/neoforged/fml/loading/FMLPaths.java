// Stand-in for FancyModLoader's FMLPaths: the config folder in the game dir.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDir) throws IOException {
        CONFIGDIR.path = Files.createDirectories(gameDir.toAbsolutePath().resolve("config"));
    }

    public Path get() {
        return path;
    }
}
