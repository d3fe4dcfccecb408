package mcm.aircraft;

import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

import org.joml.Vector3f;

/** Shared particle / sound effects for the weapons. */
final class WeaponFx {
	// Dust colour (RGB) and scale
	static final class_2390 TRACER = new class_2390(new Vector3f(1f, 0.55f, 0.15f), 0.75f);
	static final class_2390 MUZZLE = new class_2390(new Vector3f(1f, 0.85f, 0.4f), 1.8f);
	static final class_2390 EXHAUST = new class_2390(new Vector3f(1f, 0.6f, 0.2f), 1.4f);

	private WeaponFx() {}

	/** Sends the particles to every player in the world, with the long-distance flag set, using separate scatter and speed. */
	static <T extends class_2394> void at(class_3218 world, T particle, double x, double y, double z,
			int count, double dx, double dy, double dz, double speed) {
		// Sent to each player in turn so every one gets the long-distance flag. If the world has
		// no players, nothing is sent.
		for (class_3222 player : world.method_18456()) {
			world.method_14166(player, particle, true, x, y, z, count, dx, dy, dz, speed);
		}
	}

	/** Uniform-scatter overload. */
	static <T extends class_2394> void at(class_3218 world, T particle, class_243 pos,
			int count, double spread, double speed) {
		// The one spread value is used as the scatter on all three axes.
		at(world, particle, pos.field_1352, pos.field_1351, pos.field_1350, count, spread, spread, spread, speed);
	}

	/** Directional shot: count 0 with speed 1, so clients use dx/dy/dz as the particle velocity. */
	static <T extends class_2394> void shoot(class_3218 world, T particle, class_243 pos, class_243 dir) {
		// With speed 1 the velocity equals dir, so a longer dir gives a faster particle, not a
		// wider spread.
		at(world, particle, pos.field_1352, pos.field_1351, pos.field_1350, 0, dir.field_1352, dir.field_1351, dir.field_1350, 1.0);
	}

	static void sound(class_3218 world, class_243 pos, class_3414 sound, float volume, float pitch) {
		// A null sound is skipped, so a caller can pass a lookup result without checking it first.
		if (sound != null) world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15254, volume, pitch);
	}

	static class_3414 sound(String id) {
		return class_7923.field_41172.method_10223(class_2960.method_60654(id));
	}
}
