// Stand-in for Fabric Loader's FabricLoader: the game and config folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        // Game folder: run/ unless the system property mcm.gameDir names another (read on each call).
        return Path.of(System.getProperty("mcm.gameDir", "run")).resolve("config");
    }
}
