package mcm.aircraft.client;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

/**
 * Navigation-light / strobe settings (client-side only), kept in
 * {@code mcm_aircraft-navlights.properties} in the config directory.
 */
public final class NavLightsConfig {
  private NavLightsConfig() {}

  public static boolean enabled = true;

  // ----- What gets a light set, and whether it's visible during the day -----
  /** Also light every other rotorcraft: Civilian Aviation helicopters, the Immersive Aircraft gyrodyne and quadrocopter. Not airships. */
  public static boolean rotorcraft = true;
  /** Also light fixed-wing aircraft, biplanes and airships, with an approximate default layout. */
  public static boolean allAircraft = false;
  public static boolean dayVisible = false;
  public static boolean strobe = true;
  public static boolean rotorTips = true;
  /** Landing and taxi lights (white, at the nose). */
  public static boolean landingLights = false;

  // ----- Look -----
  /** Overall brightness multiplier. */
  public static double brightness = 1.0;  // clamped 0-2
  /** Halo size multiplier. */
  public static double haloSize = 1.0;    // clamped 0.2-4
  /** Swap red (left) and green (right). */
  public static boolean swapLeftRight = false;

  // ----- Distance cull: lights of aircraft farther than this (m) from the camera are not drawn. -----
  public static double lightRange = 512.0;

  // ----- Timing -----
  /** Anti-collision beacon flash period in ticks. */
  public static int beaconPeriodTicks = 20;
  /** Strobe flash period in ticks. */
  public static int strobePeriodTicks = 26;

  /** How strongly the light tints the hull around it (0 = none, up to 2). */
  public static double hullWash = 1.0;

  /**
   * Written as config.revision. load() rewrites a file only when its stored revision reads below
   * the literal 1, so raising this constant alone does not refresh files already at revision 1.
   */
  private static final int REVISION = 1;

  /**
   * Built from the current field values, so a write after load() keeps the user's settings. The
   * arguments must stay in the order of the %s slots. Doubles come out as 1.0 and 512.0.
   */
  private static String text() {
    return """
        # Minecraft Comes Military: Aircraft - navigation lights. Client side only (no server load, no light blocks, models are not replaced).
        # Lights use the light parts of the model where it has them, otherwise a thin lens on the hull, with an additive halo around it.
        # Halos do not shrink on screen with distance. Restart the game after editing.
        #
        # Master switch
        enabled=%s
        # true = also light every other rotorcraft (Civilian Aviation helicopters, the Immersive Aircraft gyrodyne and quadrocopter; not airships)
        rotorcraft=%s
        # true = also light fixed-wing aircraft, biplanes and airships, with an approximate default layout
        all_aircraft=%s
        # true = lights stay on during the day. Default: from sunset to sunrise and during thunderstorms
        day_visible=%s
        # White strobes
        strobe=%s
        # Faint light trails at the rotor tips (UH-60, AH-64 and V-22 only)
        rotor_tips=%s
        # Landing and taxi lights (white, at the nose)
        landing_lights=%s
        # Overall brightness (0 to 2)
        brightness=%s
        # Halo size multiplier (0.2 to 4)
        halo_size=%s
        # true = swap red (left) and green (right)
        swap_left_right=%s
        # Lights of aircraft farther than this (m) are not drawn. The server's tracking range is the upper limit
        light_range=%s
        # Anti-collision beacon (red flash) period in ticks (20 = 1 second)
        beacon_period_ticks=%s
        # Strobe (white flash) period in ticks
        strobe_period_ticks=%s
        # How strongly the light tints the hull around it (0 = none, up to 2)
        hull_wash=%s
        config.revision=%s
        """.formatted(enabled, rotorcraft, allAircraft, dayVisible, strobe, rotorTips, landingLights,
        brightness, haloSize, swapLeftRight, lightRange,
        beaconPeriodTicks, strobePeriodTicks, hullWash, REVISION);
  }

  /** Loads the settings, creating the file with defaults on first run. Missing or broken values simply read as their defaults. */
  static void load() {
    Path file;
    // Any failure here, including the loader classes being absent, leaves every field at its
    // compiled default and writes nothing.
    try {
      file = FabricLoader.getInstance().getConfigDir()
              .resolve("mcm_aircraft-navlights.properties");
    } catch (Throwable t) {
      return; // keep the defaults
    }
    // On first run, write the current values and skip reading, since the fields already hold them.
    if (!Files.exists(file)) {
      write(file);
      return;
    }
    Properties p = new Properties();
    try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      p.load(r);
    } catch (Exception e) {
      LoggerFactory.getLogger("mcm_aircraft")
          .warn("[mcm_aircraft] cannot read mcm_aircraft-navlights.properties, using defaults: {}", e.toString());
      return;
    }
    // Each key falls back to the field's current value, so an absent key keeps it.
    enabled = bool(p, "enabled", enabled);
    rotorcraft = bool(p, "rotorcraft", rotorcraft);
    allAircraft = bool(p, "all_aircraft", allAircraft);
    dayVisible = bool(p, "day_visible", dayVisible);
    strobe = bool(p, "strobe", strobe);
    rotorTips = bool(p, "rotor_tips", rotorTips);
    landingLights = bool(p, "landing_lights", landingLights);
    brightness = num(p, "brightness", brightness, 0.0, 2.0);
    haloSize = num(p, "halo_size", haloSize, 0.2, 4.0);
    swapLeftRight = bool(p, "swap_left_right", swapLeftRight);
    lightRange = num(p, "light_range", lightRange, 16.0, 1024.0);
    // The cast truncates after clamping, so 26.9 reads as 26 and 500 as 200.
    beaconPeriodTicks = (int) num(p, "beacon_period_ticks", beaconPeriodTicks, 4.0, 200.0);
    strobePeriodTicks = (int) num(p, "strobe_period_ticks", strobePeriodTicks, 4.0, 200.0);
    hullWash = num(p, "hull_wash", hullWash, 0.0, 2.0);
    // A missing or unparsable revision reads as 0 and triggers the rewrite. The rewrite replaces
    // the whole file, so hand-added comments and unknown keys are lost.
    if ((int) num(p, "config.revision", 0, 0.0, 1e9) < 1) write(file); // older files are rewritten with the loaded values and all current keys
  }

  /**
   * Creates the config directory if needed and overwrites the whole file. On failure the fields
   * are left as they are.
   */
  private static void write(Path file) {
    try {
      Files.createDirectories(file.getParent());
      try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
        w.write(text());
      }
    } catch (Exception e) {
      LoggerFactory.getLogger("mcm_aircraft")
          .warn("[mcm_aircraft] cannot write mcm_aircraft-navlights.properties, using defaults: {}", e.toString());
    }
  }

  /**
   * Only an absent key gives the default. Any present value other than true (in any case) reads as
   * false, so yes or 1 means false.
   */
  private static boolean bool(Properties p, String key, boolean def) {
    String v = p.getProperty(key);
    return v == null ? def : Boolean.parseBoolean(v.trim());
  }

  private static double num(Properties p, String key, double def, double min, double max) {
    try {
      // A missing key parses the default's own text, so the default is clamped too. NaN and
      // Infinity parse but fall back to the default. brightness=5 reads as 2.0.
      double v = Double.parseDouble(p.getProperty(key, "" + def).trim());
      return Double.isFinite(v) ? Math.max(min, Math.min(max, v)) : def;
    } catch (NumberFormatException e) {
      return def;
    }
  }
}
