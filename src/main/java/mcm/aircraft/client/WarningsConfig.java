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
 * Cockpit-warning settings (client-side only), kept in
 * {@code mcm_aircraft-warnings.properties} in the config directory.
 */
public final class WarningsConfig {
  private WarningsConfig() {}

  /** Master switch for cockpit warnings (text and sound). */
  public static boolean enabled = true;
  /** Cockpit warning text. */
  public static boolean hud = true;
  /** Warning sound volume (0-1). */
  public static double volume = 0.6;
  /** Also show warnings in passenger seats, not only the pilot seat. */
  public static boolean crew = false;
  /** No sound while on the ground or parked with the engine off. The warning text still shows. */
  public static boolean muteOnGround = true;
  /** Distance (blocks) searched for the ground and terrain ahead. */
  public static double scanRange = 128.0;
  // ---- Individual warnings; `.enabled` switches the warning itself, `.sound` only its noise. ----
  /** Low altitude: too close to the ground while still descending. */
  public static boolean lowAltEnabled = true;
  public static boolean lowAltSound = true;
  /** Radar altitude (m) below which it warns ... */
  public static double lowAltMeters = 12.0;
  /** ... but only while descending faster than this (m/s), so slow landings don't trigger it. */
  public static double lowAltDescent = 4.0;
  /** Sink rate: heading for the ground too fast (predicted time to impact). */
  public static boolean sinkEnabled = true;
  public static boolean sinkSound = true;
  /** Only triggers while descending faster than this (m/s). */
  public static double sinkMinRate = 5.0;
  /** `caution_s` seconds before impact -> LOW ALTITUDE, `warning_s` seconds -> PULL UP. */
  public static double sinkCautionSeconds = 6.0;
  public static double sinkWarningSeconds = 3.0;
  /** Terrain ahead: obstacle along the flight path, in seconds until impact. */
  public static boolean terrainEnabled = true;
  public static boolean terrainSound = true;
  /** No warning below this speed (km/h). */
  public static double terrainMinSpeedKmh = 30.0;
  /**
   * Seconds to impact for caution and warning, each clamped to 0-60 when loaded.
   */
  public static double terrainCautionSeconds = 6.0;
  public static double terrainWarningSeconds = 3.0;
  /** Airframe hit (health loss). */
  public static boolean hitEnabled = true;
  public static boolean hitSound = true;
  /** Damage: health below caution -> DAMAGE, below warning -> CRITICAL DAMAGE. */
  public static boolean damageEnabled = true;
  public static boolean damageSound = true;
  /** Health fraction below which DAMAGE is shown. */
  public static double damageCaution = 0.5;
  /** Health fraction below which CRITICAL DAMAGE is shown. */
  public static double damageWarning = 0.25;
  /** Fuel: with the engine on, low fuel -> FUEL LOW, empty -> NO FUEL. */
  public static boolean fuelEnabled = true;
  public static boolean fuelSound = true;
  // ---- Sounds (vanilla sound ids; repeat intervals in ticks, 20 = 1 second). ----
  public static String toneWarning = "minecraft:block.note_block.bit";
  public static String toneCaution = "minecraft:block.note_block.bit";
  /** Played the moment a hit lands. */
  public static String toneHit = "minecraft:block.note_block.basedrum";
  /** Played for the damage warnings. */
  public static String toneDamage = "minecraft:block.note_block.bell";
  /** Played for the fuel warnings. */
  public static String toneFuel = "minecraft:block.note_block.chime";
  /**
   * Repeat intervals for the warning, caution and critical sounds. load() clamps them to 6-200,
   * 6-400 and 6-400 ticks.
   */
  public static int warningRepeatTicks = 16;
  public static int cautionRepeatTicks = 40;
  public static int criticalRepeatTicks = 60;
  /** DAMAGE and FUEL LOW sound once when they set in, then again at this interval while they last (0 = never repeat). */
  public static int reminderTicks = 400;

  // Default file contents, written on first run.
  private static final String TEXT = """
  # Minecraft Comes Military: Aircraft - cockpit warnings. Client side only (no server load). Restart the game after editing.
  # Applies to every Immersive Aircraft vehicle except the ships of this mod.
  #
  # Master switch, HUD text and warning volume (0 to 1)
  enabled=true
  hud=true
  volume=0.6
  # false = pilot seat only. true = also show in passenger seats
  crew=false
  # No sound while on the ground or parked with the engine off (text is still shown)
  mute_on_ground=true
  # Distance (m) searched for the ground and the terrain ahead
  scan_range=128
  #
  # ---- Altitude (.enabled = the warning itself, .sound = its sound only) ----
  # Low altitude: radar altitude (the lower of straight down and 1-3 s ahead) below low_altitude.meters
  # while descending faster than low_altitude.descent_ms -> LOW ALTITUDE. Level flight and slow landings do not trigger it
  low_altitude.enabled=true
  low_altitude.sound=true
  low_altitude.meters=12
  low_altitude.descent_ms=4
  # Sink rate: descending faster than sink_rate.min_ms with fewer than caution_s seconds to the ground -> LOW ALTITUDE,
  # fewer than warning_s seconds -> PULL UP
  sink_rate.enabled=true
  sink_rate.sound=true
  sink_rate.min_ms=5
  sink_rate.caution_s=6
  sink_rate.warning_s=3
  # Terrain ahead: seconds until the flight path meets terrain or buildings. Ignored below min_speed_kmh.
  # Approaches to flat ground descending slower than sink_rate.min_ms are ignored; only obstacles 2 m above the current ground count
  terrain.enabled=true
  terrain.sound=true
  terrain.min_speed_kmh=30
  terrain.caution_s=6
  terrain.warning_s=3
  #
  # ---- Damage and fuel ----
  # Hit: one tone the moment the airframe loses health
  hit.enabled=true
  hit.sound=true
  # Damage: health (1.0 = intact) below caution -> DAMAGE, below warning -> CRITICAL DAMAGE
  damage.enabled=true
  damage.sound=true
  damage.caution=0.5
  damage.warning=0.25
  # Fuel: with the engine on, low fuel -> FUEL LOW, empty -> NO FUEL
  fuel.enabled=true
  fuel.sound=true
  #
  # ---- Sounds (vanilla sound ids; repeat intervals in ticks, 20 = 1 second) ----
  tone.warning=minecraft:block.note_block.bit
  tone.caution=minecraft:block.note_block.bit
  tone.hit=minecraft:block.note_block.basedrum
  tone.damage=minecraft:block.note_block.bell
  tone.fuel=minecraft:block.note_block.chime
  repeat.warning_ticks=16
  repeat.caution_ticks=40
  repeat.critical_ticks=60
  # DAMAGE and FUEL LOW sound once when they start, then again at this interval while they last (0 = never repeat)
  repeat.reminder_ticks=400
  config.revision=1
  """;

  /** Loads the settings, creating the file with defaults on first run. Missing or broken values read as their defaults. */
  static void load() {
    Path file;
    // Any failure, including the loader classes being absent, keeps the compiled defaults.
    try {
      file = FabricLoader.getInstance().getConfigDir().resolve("mcm_aircraft-warnings.properties");
    } catch (Throwable t) {
      return;
    }
    // On first run, write the defaults and return without parsing, since the fields already hold
    // the same values. A failed write is logged and the defaults stay.
    if (!Files.exists(file)) {
      try {
        Files.createDirectories(file.getParent());
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
          w.write(TEXT);
        }
      } catch (Exception e) {
        LoggerFactory.getLogger("mcm_aircraft")
            .warn("[mcm_aircraft] cannot write mcm_aircraft-warnings.properties, using defaults: {}", e.toString());
      }
      return;
    }
    Properties p = new Properties();
    try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      p.load(r);
    } catch (Exception e) {
      LoggerFactory.getLogger("mcm_aircraft")
          .warn("[mcm_aircraft] cannot read mcm_aircraft-warnings.properties, using defaults: {}", e.toString());
      return;
    }
    // Each key falls back to the field's current value, so absent keys keep it.
    enabled = bool(p, "enabled", enabled);
    hud = bool(p, "hud", hud);
    volume = num(p, "volume", volume, 0.0, 1.0);
    crew = bool(p, "crew", crew);
    muteOnGround = bool(p, "mute_on_ground", muteOnGround);
    // Clamped to 16-256, so scan_range=500 reads as 256.
    scanRange = num(p, "scan_range", scanRange, 16.0, 256.0);

    lowAltEnabled = bool(p, "low_altitude.enabled", lowAltEnabled);
    lowAltSound = bool(p, "low_altitude.sound", lowAltSound);
    lowAltMeters = num(p, "low_altitude.meters", lowAltMeters, 0.0, 128.0);
    lowAltDescent = num(p, "low_altitude.descent_ms", lowAltDescent, 0.0, 100.0);

    sinkEnabled = bool(p, "sink_rate.enabled", sinkEnabled);
    sinkSound = bool(p, "sink_rate.sound", sinkSound);
    // The floor is 0.5 m/s, so a value of 0 reads as 0.5.
    sinkMinRate = num(p, "sink_rate.min_ms", sinkMinRate, 0.5, 100.0);
    sinkCautionSeconds = num(p, "sink_rate.caution_s", sinkCautionSeconds, 0.0, 60.0);
    // Caution and warning times are clamped separately. Nothing here keeps the warning time below
    // the caution time.
    sinkWarningSeconds = num(p, "sink_rate.warning_s", sinkWarningSeconds, 0.0, 60.0);

    terrainEnabled = bool(p, "terrain.enabled", terrainEnabled);
    terrainSound = bool(p, "terrain.sound", terrainSound);
    // The floor is 1 km/h, so 0 reads as 1.
    terrainMinSpeedKmh = num(p, "terrain.min_speed_kmh", terrainMinSpeedKmh, 1.0, 1000.0);
    terrainCautionSeconds = num(p, "terrain.caution_s", terrainCautionSeconds, 0.0, 60.0);
    terrainWarningSeconds = num(p, "terrain.warning_s", terrainWarningSeconds, 0.0, 60.0);

    hitEnabled = bool(p, "hit.enabled", hitEnabled);
    hitSound = bool(p, "hit.sound", hitSound);

    damageEnabled = bool(p, "damage.enabled", damageEnabled);
    damageSound = bool(p, "damage.sound", damageSound);
    damageCaution = num(p, "damage.caution", damageCaution, 0.0, 1.0);
    // Each fraction is clamped to 0-1 on its own. Nothing here keeps the warning below the
    // caution.
    damageWarning = num(p, "damage.warning", damageWarning, 0.0, 1.0);

    fuelEnabled = bool(p, "fuel.enabled", fuelEnabled);
    fuelSound = bool(p, "fuel.sound", fuelSound);

    // Sound ids are taken as written and only trimmed. An absent key keeps the current id.
    toneWarning = p.getProperty("tone.warning", toneWarning).trim();
    toneCaution = p.getProperty("tone.caution", toneCaution).trim();
    toneHit = p.getProperty("tone.hit", toneHit).trim();
    toneDamage = p.getProperty("tone.damage", toneDamage).trim();
    toneFuel = p.getProperty("tone.fuel", toneFuel).trim();
    // The casts truncate after clamping. Repeat intervals never go below 6 ticks (0.3 s).
    warningRepeatTicks = (int) num(p, "repeat.warning_ticks", warningRepeatTicks, 6, 200);
    cautionRepeatTicks = (int) num(p, "repeat.caution_ticks", cautionRepeatTicks, 6, 400);
    criticalRepeatTicks = (int) num(p, "repeat.critical_ticks", criticalRepeatTicks, 6, 400);
    // 0 is allowed here. The upper limit of 72000 ticks is one hour at 20 ticks per second.
    reminderTicks = (int) num(p, "repeat.reminder_ticks", reminderTicks, 0, 72000);
  }

  /**
   * Only an absent key gives the default. Any present value other than true (in any case) reads as
   * false.
   */
  private static boolean bool(Properties p, String key, boolean def) {
    String v = p.getProperty(key);
    return v == null ? def : Boolean.parseBoolean(v.trim());
  }

  private static double num(Properties p, String key, double def, double min, double max) {
    try {
      // A missing key parses the default's own text, so the default is clamped too. NaN, Infinity
      // and non-numbers fall back to the default. volume=1.5 reads as 1.0.
      double v = Double.parseDouble(p.getProperty(key, "" + def).trim());
      return Double.isFinite(v) ? Math.max(min, Math.min(max, v)) : def;
    } catch (NumberFormatException e) {
      return def;
    }
  }
}
