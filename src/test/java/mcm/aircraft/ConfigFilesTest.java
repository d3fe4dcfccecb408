/*
 * Runs each mod config loader against its own empty game folder, so the first load writes the
 * defaults file and later loads read edits back. inGame sets mcm.gameDir to a new temporary
 * folder, snapshots the config class's public static fields and restores both in a finally block,
 * so values loaded in one test do not leak into the next. edit rewrites whole lines of the written
 * file. loadUnreadable swaps System.err for a buffer while a load reads a file that is not valid
 * UTF-8. The two tests chain load, edit and load again, then check which edited values are
 * accepted, clamped or refused.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The ships and weapons files are written on a first start and read, clamped, after. */
public class ConfigFilesTest {
    /** Runs body with mcm.gameDir at a fresh folder, then puts the property and config's static fields back. */
    public static void inGame(Class<?> config, Body body) throws Exception {
        // Kept so it can be put back afterwards; null means the property was unset, so the finally
        // block clears it rather than setting it.
        String old = System.getProperty("mcm.gameDir");
        Map<Field, Object> saved = new HashMap<>();
        // getFields only returns public fields, so only public static settings are saved and
        // restored; passing null to get reads the static value.
        for (Field f : config.getFields()) if (Modifier.isStatic(f.getModifiers())) saved.put(f, f.get(null));
        // A new folder each time means the first load in the body never finds an existing file.
        Path dir = Files.createTempDirectory("mcm-cfg");
        System.setProperty("mcm.gameDir", dir.toString());
        try {
            // The body is given the config subfolder of the game folder, which is where the tests
            // expect the properties files.
            body.run(dir.resolve("config"));
        } finally {
            if (old == null) System.clearProperty("mcm.gameDir");
            else System.setProperty("mcm.gameDir", old);
            for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
        }
    }

    public interface Body {
        void run(Path configDir) throws Exception;
    }

    /** Replaces each "old" line of the file with its "new" one (pairs); fails if a line is not there. */
    public static void edit(Path file, String... pairs) throws Exception {
        String text = Files.readString(file);
        for (int i = 0; i < pairs.length; i += 2) {
            // Matching on the whole line plus its newline keeps "a=1" from also matching "a=10"; a
            // missing line fails with the old text as the message.
            assertTrue(text.contains(pairs[i] + "\n"), pairs[i]);
            // replace swaps every occurrence, so a line that appears twice is changed in both
            // places.
            text = text.replace(pairs[i] + "\n", pairs[i + 1] + "\n");
        }
        Files.writeString(file, text);
    }

    /** Writes a file that is not UTF-8 (a Latin-1 é), runs load and returns what it logged. */
    public static String loadUnreadable(Path file, String text, Runnable load) throws Exception {
        // In Latin-1, é becomes a single byte that is not valid UTF-8 on its own, so a UTF-8
        // reader cannot decode the file.
        Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so everything the load prints reaches the buffer before it is read.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            load.run();
        } finally {
            // Restored even when the load throws, so later tests still print to the real stderr.
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    @Test
    void shipsFileWrittenThenEditedValuesApply() throws Exception {
        inGame(ShipsConfig.class, dir -> {
            Path file = dir.resolve("mcm_aircraft-ships.properties");
            // The first load finds no file and writes the default lines that edit then looks for.
            ShipsConfig.load();
            // The expected results show that "ALWAYS " is trimmed and lower-cased to "always", 99
            // boats is clamped to 16, and "yes" is not read as true.
            edit(file, "helm.player_takes_helm=look", "helm.player_takes_helm=ALWAYS ",
                    "zumwalt.boats_on_placement=2", "zumwalt.boats_on_placement=99", "visual.effects=true", "visual.effects=yes");
            ShipsConfig.load();
            assertEquals("always", ShipsConfig.playerTakesHelm);
            assertEquals(16, ShipsConfig.zumwaltBoatsOnPlacement);
            assertFalse(ShipsConfig.visualEffects);

            // This file keeps only two keys, both with unusable values; the earlier "always" and
            // 16 stay in place.
            Files.writeString(file, "helm.player_takes_helm=sometimes\nzumwalt.boats_on_placement=NaN\n");
            ShipsConfig.load();
            assertEquals("always", ShipsConfig.playerTakesHelm);
            assertEquals(16, ShipsConfig.zumwaltBoatsOnPlacement);

            // The unreadable file's value 5 is ignored, so 16 stays, and the failure is logged
            // with the file name.
            String log = loadUnreadable(file, "# caf\u00e9\nzumwalt.boats_on_placement=5\n", ShipsConfig::load);
            assertEquals(16, ShipsConfig.zumwaltBoatsOnPlacement);
            assertTrue(log.contains("cannot read mcm_aircraft-ships.properties"), log);
        });
    }

    @Test
    void weaponsFileWrittenThenEditedValuesClamped() throws Exception {
        inGame(WeaponsConfig.class, dir -> {
            Path file = dir.resolve("mcm_aircraft-weapons.properties");
            WeaponsConfig.load();
            // Expected after load: a radius of 50 is clamped to 32, a tracer interval of 0 is
            // raised to 1, "lots" keeps the damage at 40, NaN keeps the lock range at 128, and the
            // sound id is trimmed.
            edit(file, "missile.blast_radius=10.0", "missile.blast_radius=50", "gun.tracer_every=3", "gun.tracer_every=0",
                    "gun.damage=40.0", "gun.damage=lots", "missile.lock_range=128.0", "missile.lock_range=NaN",
                    "gun.sound=", "gun.sound=minecraft:block.anvil.land  ");
            WeaponsConfig.load();
            assertEquals(32.0, WeaponsConfig.missileBlastRadius);
            assertEquals(1, WeaponsConfig.gunTracerEvery);
            assertEquals(40.0, WeaponsConfig.gunDamage);
            assertEquals(128.0, WeaponsConfig.missileLockRange);
            assertEquals("minecraft:block.anvil.land", WeaponsConfig.gunSound);

            // Reading fails, so the earlier interval of 1 stays rather than becoming 7.
            String log = loadUnreadable(file, "# caf\u00e9\ngun.tracer_every=7\n", WeaponsConfig::load);
            assertEquals(1, WeaponsConfig.gunTracerEvery);
            assertTrue(log.contains("cannot read mcm_aircraft-weapons.properties"), log);
        });
    }
}
