/*
 * Holds three ship settings as static fields with working defaults and fills them from a
 * properties file in the Fabric config directory. load reads and validates an existing file,
 * keeping the current value for any missing, malformed or out-of-range entry; when no file exists
 * it writes a commented defaults file instead, and an I/O failure only logs a warning.
 */
package mcm.aircraft;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

/**
 * Ship settings, stored next to the other mod configs -
 * {@code config/mcm_aircraft-ships.properties}.
 */
public final class ShipsConfig {

    private ShipsConfig() {
    }

    /** What happens when a player boards a ship an NPC is steering: look, always or never. */
    public static String playerTakesHelm = "look";

    /** Rubber boats put into a Zumwalt's inventory when first placed from a fresh item. */
    public static int zumwaltBoatsOnPlacement = 2;

    /** Client-side rocking / spray / wake / propeller-wash effects. */
    public static boolean visualEffects = true;

    static void load() {
        Path file;
        // Any failure to reach the loader or its config directory leaves every setting at its
        // default without logging.
        try {
            FabricLoader loader = FabricLoader.getInstance();
            file = loader.getConfigDir().resolve("mcm_aircraft-ships.properties");
        } catch (Throwable e) {
            return;
        }
        Properties props = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                props.load(reader);
            } catch (Exception e) {
                LoggerFactory.getLogger("mcm_aircraft")
                        .warn("[mcm_aircraft] cannot read mcm_aircraft-ships.properties, using defaults: {}",
                                e.toString());
                // Returning here skips the defaults write, so an unreadable file is left as it is.
                return;
            }
            // Trimmed and lower-cased, so "Always " is accepted; any other word keeps the previous
            // value.
            String take = props.getProperty("helm.player_takes_helm", playerTakesHelm)
                    .trim().toLowerCase();
            if (take.equals("look") || take.equals("always") || take.equals("never")) {
                playerTakesHelm = take;
            }
            try {
                // Clamped to 0..16: 40 becomes 16 and -3 becomes 0; a non-number leaves the value
                // unchanged.
                zumwaltBoatsOnPlacement = Math.max(0, Math.min(16, Integer.parseInt(
                        props.getProperty("zumwalt.boats_on_placement",
                                String.valueOf(zumwaltBoatsOnPlacement)).trim())));
            } catch (NumberFormatException ignored) {
            }
            // parseBoolean is false for anything other than "true" in any case, so a typo such as
            // "yes" turns the effects off.
            visualEffects = Boolean.parseBoolean(props.getProperty("visual.effects",
                    String.valueOf(visualEffects)).trim());
            return;
        }
        // Mirrors the field defaults; config.revision is written but not read by load.
        String defaults = "# Minecraft Comes Military: Aircraft - ship settings. Restart the game after editing.\n"
                + "#\n"
                + "# What happens when a player boards a ship that an NPC is steering:\n"
                + "#   look   = sit in the seat you are looking at. Looking at the helm takes the helm and the NPC moves to a free seat (default)\n"
                + "#   always = always take the helm (like a vanilla boat)\n"
                + "#   never  = never take the helm (the NPC keeps steering)\n"
                + "helm.player_takes_helm=look\n"
                + "#\n"
                + "# Number of ship's boats (rubber boat items) put into the inventory when a new Zumwalt is placed from a fresh item. 0 = none.\n"
                + "# Not given again when the ship is re-placed from an item that already carries its contents.\n"
                + "zumwalt.boats_on_placement=2\n"
                + "#\n"
                + "# Client-side visuals (rocking, spray, wake, propeller wash, water sounds). false = off. Physics are unchanged.\n"
                + "visual.effects=true\n"
                + "config.revision=1\n";
        // A failed write keeps the in-memory defaults, and the next load tries to create the file
        // again.
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                writer.write(defaults);
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("mcm_aircraft")
                    .warn("[mcm_aircraft] cannot write mcm_aircraft-ships.properties, using defaults: {}",
                            e.toString());
        }
    }
}
