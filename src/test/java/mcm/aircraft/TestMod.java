package mcm.aircraft;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Starts the mod once per test run the way the launcher does (library init, then the main entrypoint). */
final class TestMod {
    private static boolean started;

    static synchronized class_3218 world() throws Exception {
        if (!started) {
            System.setProperty("mcm.gameDir", Files.createTempDirectory("mcm-test").toString());
            immersive_aircraft.Main.init();
            new McmAircraft().onInitialize();
            started = true;
        }
        return new MinecraftServer().getOverworld();
    }

    static Path configDir() {
        return Path.of(System.getProperty("mcm.gameDir")).resolve("config");
    }
}
