package mcm.aircraft;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

/** AH-64 weapon settings in {@code config/mcm_aircraft-weapons.properties}: Missile (missiles), Gun (nose cannon). */
public final class WeaponsConfig {
	// ---- Missiles (only hit hostile mobs and hostile aircraft, no terrain breaking) ----
	/** Direct hit to the struck mob. */
	public static double missileDirectDamage = 200.0;
	/** Blast radius (m). */
	public static double missileBlastRadius = 10.0;
	/** Blast damage at the centre; the rim does 40%. */
	public static double missileBlastDamage = 120.0;
	/** Multiplier for blast / direct damage to hostile aircraft. */
	public static double missileAircraftBlastFactor = 1.0;
	/** Lock-on range when the sight is off (m); the nearest enemy within 30 deg of the launch is locked. */
	public static double missileLockRange = 128.0;
	/** Launch, smoke, and explosion VFX. Damage/behaviour is unaffected. */
	public static boolean missileEffects = true;

	// ---- Nose cannon (Immersive Aircraft rotary cannon + VFX) ----
	/** Per-shot damage to a hostile mob. */
	public static double gunDamage = 40.0;
	/** Splash radius (m) and the centre damage (rim 40%); hostile mobs only. */
	public static double gunSplashRadius = 2.5;
	public static double gunSplashDamage = 16.0;
	/** Muzzle flash, tracer, impact, and casings. */
	public static boolean gunEffects = true;
	/** Spawn one tracer particle every N shots (1 = every shot). */
	public static int gunTracerEvery = 3;
	/** Distance (m) within which shot tracers/impacts render. */
	public static double gunTracerRange = 160.0;
	/** Projectile speed, blocks/tick. */
	public static double gunVelocity = 12.0;
	/** Turret limits (deg): azimuth half-angle and then elevation up/down. */
	public static double gunAimAzimuth = 110.0;
	/**
	 * On load, both elevation limits are clamped to 0..89 and the azimuth to 0..180.
	 */
	public static double gunAimElevationUp = 20.0;
	public static double gunAimElevationDown = 80.0;
	/** Half-angle (deg) of the cone around the nose in which missiles can be aimed. */
	public static double missileAimCone = 30.0;
	/** Mouse sensitivity multiplier inside the sight (1 = normal look). */
	public static double sightMouseSensitivity = 0.5;
	/** true = the sight is fixed in world space and stays on target while the airframe moves (at the turret limit it stops, shows LIMIT). false = fixed to the airframe. */
	public static boolean sightStabilised = true;
	/** Range (m) at which the gun and missiles converge: the first terrain or enemy on the sight line, otherwise this distance. */
	public static double gunConvergeRange = 200.0;
	/** Firing interval, ticks (20/s) - default 2 = 10 rounds/s. */
	public static int gunFireInterval = 2;
	/** Firing sound id and pitch - empty = Immersive Aircraft's rotary cannon. */
	public static String gunSound = "";
	public static double gunSoundPitch = 0.7;

	// ---- Missile pods ----
	/** Missiles per pod. */
	public static int missilePodCapacity = 4;
	/** Reload ticks for an empty pod (300 = 15 s). */
	public static int missileReloadTicks = 300;
	/** Per-pod cooldown ticks after launch - the two pods alternate through it. */
	public static int missilePodInterval = 20;
	/** Minimum ticks between trigger pulls, regardless of pod - caps the alternation speed (default 10 = 2 rockets/s total). */
	public static int missileTriggerInterval = 10;
	/** Fixed cruise speed, blocks/tick (20/s) - flies a straight line with no drop. */
	public static double missileSpeed = 4.4;
	/** Launch to smoke-trail start, m. */
	public static double missileSmokeDelay = 15.0;
	/** Explosion size multiplier. */
	public static double explosionScale = 1.5;
	/** Ground debris and sparks. */
	public static boolean explosionDebris = true;
	/** Ground shock ring effect. */
	public static boolean explosionShockwave = true;

	/**
	 * Template written only when the file is absent. Its keys must match the ones read in load(),
	 * and its values must match the field initialisers.
	 */
	private static final String TEXT = """
			# Minecraft Comes Military: Aircraft - AH-64 weapon settings. Restart the game after editing.
			#
			# ---- Missiles (only hit hostile mobs and hostile aircraft, never break terrain) ----
			# Damage of a direct hit
			missile.direct_damage=200.0
			# Blast radius (m) and damage at the centre of the blast (falls to 40% at the edge)
			missile.blast_radius=10.0
			missile.blast_damage=120.0
			# Multiplier for blast and direct-hit damage against hostile aircraft
			missile.aircraft_blast_factor=1.0
			# Lock-on range (m) for missiles fired without the sight: the nearest enemy within 30 degrees of the launch direction
			missile.lock_range=128.0
			# Launch flash, smoke trail and explosion effects. false = off (damage is unchanged)
			missile.effects=true
			# Cruise speed (blocks per tick). Missiles fly straight along the aim line without dropping
			missile.speed=4.4
			# Distance from the launcher (m) before the smoke trail starts
			missile.smoke_delay=15.0
			# Missiles per pod, and reload time once empty (ticks, 300 = 15 s)
			missile.pod_capacity=4
			missile.reload_ticks=300
			# Ticks before the same pod can fire again, and minimum ticks between trigger pulls (pods alternate left/right)
			missile.pod_interval=20
			missile.trigger_interval=10
			# Half-angle (degrees) of the cone around the nose in which missiles can be aimed
			missile.aim_cone=30.0
			# Explosion effect size, ground debris and sparks, and the ground shock ring
			explosion.scale=1.5
			explosion.debris=true
			explosion.shockwave=true
			#
			# ---- Nose cannon (Immersive Aircraft rotary cannon mounted on the AH-64) ----
			# Damage per round, and splash radius (m) / centre damage of each impact (hostile mobs only)
			gun.damage=40.0
			gun.splash_radius=2.5
			gun.splash_damage=16.0
			# Muzzle flash, tracers, impact sparks and dust, shell casings. false = off
			gun.effects=true
			# One tracer every N rounds (1 = every round), and the maximum distance (m) at which tracers and impacts are drawn
			gun.tracer_every=3
			gun.tracer_range=160.0
			# Projectile speed in blocks per tick
			gun.projectile_speed=12.0
			# Ticks between rounds (2 = 10 rounds per second)
			gun.fire_interval=2
			# Firing sound id and pitch. Empty = the Immersive Aircraft rotary cannon sound
			gun.sound=
			gun.sound_pitch=0.7
			# Turret travel: azimuth to each side, maximum elevation and maximum depression (degrees)
			gun.aim_azimuth=110.0
			gun.aim_elevation_up=20.0
			gun.aim_elevation_down=80.0
			# Convergence range (m): the cannon and pods aim at the first terrain or enemy on the sight line, or at this distance
			gun.converge_range=200.0
			#
			# ---- Sight (hold the use key in the AH-64 seat to look through the nose sight) ----
			# Mouse sensitivity multiplier while in the sight (1.0 = normal view)
			sight.mouse_sensitivity=0.5
			# true = the sight is stabilised in world space and stays on target while the airframe moves.
			# At the edge of the turret travel the sight stops and the HUD shows LIMIT. false = sight fixed to the airframe
			sight.stabilised=true
			config.revision=1
			""";

	private WeaponsConfig() {}

	/**
	 * If there is no config directory or the file cannot be read, the current values are kept. A
	 * missing file is written from TEXT but not read back. Each key falls back to the field's
	 * current value, not the in-code default. So a second call keeps earlier values for any key
	 * that is absent.
	 */
	static void load() {
		Path path;
		try {
			path = FabricLoader.getInstance().getConfigDir().resolve("mcm_aircraft-weapons.properties");
		} catch (Throwable t) {
			// Catches Throwable rather than Exception, so a loader class that cannot be loaded
			// also ends up here.
			return; // no Fabric loader - keep the defaults
		}
		if (!Files.exists(path)) {
			try {
				// Creates the config directory if it does not exist; an existing one is left
				// unchanged.
				Files.createDirectories(path.getParent());
				try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
					w.write(TEXT);
				}
			} catch (Exception e) {
				LoggerFactory.getLogger("mcm_aircraft")
					.warn("[mcm_aircraft] cannot write mcm_aircraft-weapons.properties, using defaults: {}", e.toString());
			}
			// The new file is not parsed on this run, so the field initialisers apply. TEXT must
			// carry the same values, or the next launch will behave differently.
			return;
		}
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			// If a key appears twice, the last value in the file wins.
			p.load(r);
		} catch (Exception e) {
			LoggerFactory.getLogger("mcm_aircraft")
				.warn("[mcm_aircraft] cannot read mcm_aircraft-weapons.properties, using defaults: {}", e.toString());
			return;
		}
		missileDirectDamage = num(p, "missile.direct_damage", missileDirectDamage, 0, 1000);
		missileBlastRadius = num(p, "missile.blast_radius", missileBlastRadius, 0, 32);
		missileBlastDamage = num(p, "missile.blast_damage", missileBlastDamage, 0, 1000);
		missileAircraftBlastFactor = num(p, "missile.aircraft_blast_factor", missileAircraftBlastFactor, 0, 10);
		missileLockRange = num(p, "missile.lock_range", missileLockRange, 16, 256);
		// Only "true", in any letter case, gives true. Any other text, including a typo, gives
		// false rather than the default.
		missileEffects = Boolean.parseBoolean(p.getProperty("missile.effects", missileEffects + "").trim());
		gunEffects = Boolean.parseBoolean(p.getProperty("gun.effects", gunEffects + "").trim());
		gunDamage = num(p, "gun.damage", gunDamage, 0, 1000);
		gunSplashRadius = num(p, "gun.splash_radius", gunSplashRadius, 0, 16);
		gunSplashDamage = num(p, "gun.splash_damage", gunSplashDamage, 0, 1000);
		// The value is clamped first, then truncated: 2.9 becomes 2. The minimum of 1 keeps it
		// from ever reaching 0.
		gunTracerEvery = (int) num(p, "gun.tracer_every", gunTracerEvery, 1, 20);
		gunVelocity = num(p, "gun.projectile_speed", gunVelocity, 4, 24);
		gunTracerRange = num(p, "gun.tracer_range", gunTracerRange, 16, 256);
		gunAimAzimuth = num(p, "gun.aim_azimuth", gunAimAzimuth, 0, 180);
		gunAimElevationUp = num(p, "gun.aim_elevation_up", gunAimElevationUp, 0, 89);
		gunAimElevationDown = num(p, "gun.aim_elevation_down", gunAimElevationDown, 0, 89);
		missileAimCone = num(p, "missile.aim_cone", missileAimCone, 0, 89);
		// The 0.05 floor keeps the multiplier above zero.
		sightMouseSensitivity = num(p, "sight.mouse_sensitivity", sightMouseSensitivity, 0.05, 3.0);
		sightStabilised = Boolean.parseBoolean(p.getProperty("sight.stabilised", sightStabilised + "").trim());
		gunConvergeRange = num(p, "gun.converge_range", gunConvergeRange, 16, 400);
		// Same clamp-then-truncate as tracer_every, so the interval is always at least 1 tick.
		gunFireInterval = (int) num(p, "gun.fire_interval", gunFireInterval, 1, 20);
		// trim removes trailing spaces, which Properties keeps in values. An empty result is
		// allowed.
		gunSound = p.getProperty("gun.sound", gunSound).trim();
		gunSoundPitch = num(p, "gun.sound_pitch", gunSoundPitch, 0.5, 2);
		missilePodCapacity = (int) num(p, "missile.pod_capacity", missilePodCapacity, 1, 32);
		// Upper bound is 6000 ticks, which is 300 s.
		missileReloadTicks = (int) num(p, "missile.reload_ticks", missileReloadTicks, 1, 6000);
		missilePodInterval = (int) num(p, "missile.pod_interval", missilePodInterval, 1, 200);
		missileTriggerInterval = (int) num(p, "missile.trigger_interval", missileTriggerInterval, 1, 200);
		// 1 to 8 blocks per tick is 20 to 160 blocks per second.
		missileSpeed = num(p, "missile.speed", missileSpeed, 1, 8);
		missileSmokeDelay = num(p, "missile.smoke_delay", missileSmokeDelay, 0, 64);
		explosionScale = num(p, "explosion.scale", explosionScale, 0.25, 4);
		explosionDebris = Boolean.parseBoolean(p.getProperty("explosion.debris", explosionDebris + "").trim());
		explosionShockwave = Boolean.parseBoolean(
			p.getProperty("explosion.shockwave", explosionShockwave + "").trim());
	}

	/**
	 * For a missing key, def is turned into text and parsed back to the same double. NaN, Infinity
	 * or non-numeric text return def. Any other value is clamped, e.g. blast_radius=50 gives 32
	 * and lock_range=5 gives 16. Assumes min is not greater than max.
	 */
	private static double num(Properties p, String key, double def, double min, double max) {
		try {
			double v = Double.parseDouble(p.getProperty(key, def + "").trim());
			return Double.isFinite(v) ? Math.max(min, Math.min(max, v)) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
