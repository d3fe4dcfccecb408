/*
 * Runs WarningsConfig and NavLightsConfig loads inside inGame's folder, edits the written files
 * text for text, and checks that out-of-range numbers are clamped, unparsable numbers keep the
 * value already loaded, a flag that is not true reads as false, a file that cannot be read is
 * logged and ignored, and a navigation-light file with an old revision is rewritten.
 */
package mcm.aircraft.client;

import static mcm.aircraft.ConfigFilesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Client config files: the warnings and navigation-light files. */
class ClientConfigFilesTest {
    @Test
    void warningsFileWrittenThenEditedValuesClamped() throws Exception {
        inGame(WarningsConfig.class, dir -> {
            Path file = dir.resolve("mcm_aircraft-warnings.properties");
            WarningsConfig.load();
            edit(file, "volume=0.6", "volume=1.5", "scan_range=128", "scan_range=far", "hud=true", "hud=yes",
                    "sink_rate.min_ms=5", "sink_rate.min_ms=NaN", "repeat.warning_ticks=16", "repeat.warning_ticks=0");
            WarningsConfig.load();
            assertEquals(1.0, WarningsConfig.volume);
            assertEquals(128.0, WarningsConfig.scanRange);
            // hud=yes reads as false even though the file said true before.
            assertFalse(WarningsConfig.hud);
            assertEquals(5.0, WarningsConfig.sinkMinRate);
            // A repeat of 0 is raised to 6, not kept at 16.
            assertEquals(6, WarningsConfig.warningRepeatTicks);

            // The file holding café cannot be read, so volume stays 1.0 instead of taking 0.2.
            String log = loadUnreadable(file, "# caf\u00e9\nvolume=0.2\n", WarningsConfig::load);
            assertEquals(1.0, WarningsConfig.volume);
            assertTrue(log.contains("cannot read mcm_aircraft-warnings.properties"), log);
        });
    }

    @Test
    void navLightsOldRevisionRewrittenWithLoadedValues() throws Exception {
        inGame(NavLightsConfig.class, dir -> {
            Path file = dir.resolve("mcm_aircraft-navlights.properties");
            NavLightsConfig.load();
            String written = Files.readString(file);
            edit(file, "brightness=1.0", "brightness=5", "strobe=true", "strobe=yes", "beacon_period_ticks=20",
                    "beacon_period_ticks=NaN", "strobe_period_ticks=26", "strobe_period_ticks=26.9");
            NavLightsConfig.load();
            // brightness=5 gives 2.0, and the NaN beacon period keeps the 20 loaded before.
            assertEquals(2.0, NavLightsConfig.brightness);
            assertFalse(NavLightsConfig.strobe);
            assertEquals(20, NavLightsConfig.beaconPeriodTicks);
            assertEquals(26, NavLightsConfig.strobePeriodTicks);
            assertTrue(Files.readString(file).contains("brightness=5\n"), "a current file is left as written");

            Files.writeString(file, "halo_size=9\nconfig.revision=0\n");
            NavLightsConfig.load();
            // brightness and strobe, absent from the revision-0 file, are written from the values
            // still loaded, and halo_size=9 comes out as 4.0.
            assertEquals(written.replace("brightness=1.0", "brightness=2.0").replace("strobe=true", "strobe=false")
                    .replace("halo_size=1.0", "halo_size=4.0"), Files.readString(file));

            String log = loadUnreadable(file, "# caf\u00e9\nbrightness=0.5\n", NavLightsConfig::load);
            assertEquals(2.0, NavLightsConfig.brightness);
            assertTrue(log.contains("cannot read mcm_aircraft-navlights.properties"), log);
        });
    }
}
