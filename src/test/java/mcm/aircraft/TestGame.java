package mcm.aircraft;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

/** A fresh stand-in game started by the launcher (mixins applied), in its own game folder. */
final class TestGame {
    private final Function<String, String> console;
    final Path dir;

    /** configs: file name, contents, ... written into the config folder before the start. */
    TestGame(String... configs) throws Exception {
        dir = Files.createTempDirectory("mcm-game");
        Files.createDirectories(dir.resolve("config"));
        for (int i = 0; i + 1 < configs.length; i += 2)
            Files.writeString(dir.resolve("config").resolve(configs[i]), configs[i + 1], StandardCharsets.UTF_8);
        console = standin.Launch.start(dir);
    }

    /** Runs each line as a console command; returns what they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(console.apply(line));
        return out.toString();
    }
}
