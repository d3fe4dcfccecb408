package mcm.aircraft;

import net.minecraft.class_243;

import org.joml.Matrix3f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Holds per-aircraft cooldowns, plus one static aim override shared by all aircraft that is set
 * only while withAim runs.
 */
public final class ApacheFireControl {
    private long nextGun;
    private long nextMissile;
    /**
     * 88° means world |y| must stay at or below sin 88° ≈ 0.9994.
     */
    public static final float WORLD_PITCH_LIMIT = 88f;

    private static Object aimOwner;
    private static Vector3f aimDirection;
    /** Sight point used together with the direction; null ⇒ only the direction is used. */
    private static class_243 aimPoint;

    /** Claims a weapon mode, spacing successful shots by its configured interval. */
    public boolean claim(boolean missile, long now) {
        if (!ready(missile, now)) return false;
        if (missile) {
            // Intervals below 1 tick are raised to 1, so a shot always pushes the next one into a
            // later tick.
            nextMissile = now + Math.max(1, WeaponsConfig.missileTriggerInterval);
        } else {
            int interval = Math.max(1, WeaponsConfig.gunFireInterval);
            // While bursting, schedule from the previous slot rather than from the current tick.
            long previous = nextGun > 0 && now - nextGun < interval ? nextGun : now;
            nextGun = previous + interval;
        }
        return true;
    }

    public boolean ready(boolean missile, long now) {
        return now >= (missile ? nextMissile : nextGun);
    }

    /** Without a weapon controller anything may fire; otherwise only a manual shot in the selected mode. */
    public static boolean permits(boolean controlled, boolean manual, boolean selected, boolean requested) {
        // controlled means a weapon controller exists. requested is the mode the firing weapon
        // belongs to.
        return !controlled || (manual && selected == requested);
    }

    /** Rejects malformed, non-finite, or implausibly non-unit directions before any trig conversion. */
    public static boolean validAim(float x, float y, float z) {
        // The squared length must lie between 0.81 and 1.21, so the length lies between 0.9 and
        // 1.1. It is summed in double so large float components cannot overflow.
        double n = (double) x * x + (double) y * y + (double) z * z;
        return Float.isFinite(x) && Float.isFinite(y) && Float.isFinite(z) && n > 0.81 && n < 1.21;
    }

    /** Converts a turret-local yaw/pitch (degrees) to a unit vector (Minecraft +Z forward). */
    public static Vector3f local(float yawDegrees, float pitchDegrees) {
        double yaw = Math.toRadians(yawDegrees);
        double pitch = Math.toRadians(pitchDegrees);
        // Yaw 0 and pitch 0 give (0,0,1). Yaw 90 gives (-1,0,0). Pitch 90 gives (0,1,0).
        return new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) Math.sin(pitch),
                (float) (Math.cos(yaw) * Math.cos(pitch)));
    }

    public static float azimuth(Vector3f dir) {
        // This is the inverse of local for yaw: (-1,0,0) gives 90.
        return (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
    }

    public static float elevation(Vector3f dir) {
        // y is clamped so rounding just past ±1 cannot make asin return NaN.
        return (float) Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, dir.y))));
    }

    /** Clamps a desired direction to the mode's limit about the turret +Z axis, preserving its nearest azimuth. */
    public static Vector3f clampLocal(Vector3f desired, boolean missile) {
        Vector3f out = new Vector3f(desired);
        // The negated comparison also sends a NaN length to straight ahead.
        if (!(out.lengthSquared() > 1e-8f)) return new Vector3f(0f, 0f, 1f);
        out.normalize();
        if (missile) {
            double limit = Math.toRadians(WeaponsConfig.missileAimCone);
            double angle = Math.acos(Math.max(-1f, Math.min(1f, out.z)));
            if (angle <= limit) return out;
            double radial = Math.sqrt((double) out.x * out.x + (double) out.y * out.y);
            // A direction straight behind has no azimuth to keep, so it snaps to forward.
            if (radial < 1e-6) return new Vector3f(0f, 0f, 1f);
            // Keeps the azimuth about +Z and moves the vector onto the cone edge. For example, a
            // 30° cone maps (1,0,0) to (0.5,0,0.866).
            float scale = (float) (Math.sin(limit) / radial);
            return new Vector3f(out.x * scale, out.y * scale, (float) Math.cos(limit));
        }

        // Gun mode clamps azimuth and elevation independently, giving a rectangular envelope
        // rather than a cone.
        float az = azimuth(out);
        float el = elevation(out);
        float limitAz = (float) WeaponsConfig.gunAimAzimuth;
        return local(Math.max(-limitAz, Math.min(limitAz, az)),
                Math.max(-(float) WeaponsConfig.gunAimElevationDown, Math.min((float) WeaponsConfig.gunAimElevationUp, el)));
    }

    /** Clamps a desired MC-local direction and returns it to world space. */
    public static Vector3f clampWorld(Matrix3f worldToLocal, Vector3f desiredWorld, boolean missile) {
        Vector3f desired = new Vector3f(desiredWorld).normalize();
        // transformTranspose takes world to local and transform takes it back, which holds only
        // when the matrix is a pure rotation.
        return worldToLocal.transform(clampLocal(worldToLocal.transformTranspose(desired), missile)).normalize();
    }

    /** Limits the pitch so the world-space direction stays within WORLD_PITCH_LIMIT degrees of horizontal. */
    public static float limitWorldPitch(Matrix3f worldToLocal, float azimuth, float desiredPitch) {
        double limit = Math.sin(Math.toRadians(WORLD_PITCH_LIMIT));
        // If even level aim at this azimuth is past the limit, no pitch helps, so the desired
        // pitch is returned unchanged.
        if (!Float.isFinite(desiredPitch) || Math.abs(worldToLocal.transform(local(azimuth, 0f)).y) > limit) return desiredPitch;
        // Steps outward from level in 0.5° increments until the limit is crossed or the desired
        // pitch is reached.
        float step = desiredPitch < 0f ? -0.5f : 0.5f;
        float lo = 0f;
        float hi = step;
        for (;; hi += step) {
            float candidate = desiredPitch < 0f ? Math.max(hi, desiredPitch) : Math.min(hi, desiredPitch);
            if (Math.abs(worldToLocal.transform(local(azimuth, candidate)).y) > limit) {
                hi = candidate;
                break;
            }
            lo = candidate;
            if (candidate == desiredPitch) return desiredPitch;
        }
        // Sixteen halvings narrow the 0.5° bracket to about 0.000008°. lo always stays within the
        // limit.
        for (int i = 0; i < 16; i++) {
            float mid = (lo + hi) * 0.5f;
            if (Math.abs(worldToLocal.transform(local(azimuth, mid)).y) <= limit) lo = mid;
            else hi = mid;
        }
        return lo;
    }

    /** Applies both the independent turret envelope and the roll-dependent physical pitch limit. */
    public static Vector3f clampAim(Matrix3f worldToLocal, Vector3f desiredWorld, boolean missile) {
        // The envelope is applied first, then the world pitch limit at the clamped azimuth.
        Vector3f local = clampLocal(worldToLocal.transformTranspose(new Vector3f(desiredWorld).normalize()), missile);
        float az = azimuth(local);
        float el = limitWorldPitch(worldToLocal, az, elevation(local));
        return worldToLocal.transform(local(az, el)).normalize();
    }

    /**
     * Runs {@code fire} with {@code direction} (and the optional {@code sightPoint}) as the active
     * aim override for {@code owner}'s weapons. The override is cleared afterwards.
     */
    public static void withAim(Object owner, Vector3f direction, Runnable fire) {
        withAim(owner, direction, null, fire);
    }

    public static void withAim(Object owner, Vector3f direction, class_243 sightPoint, Runnable fire) {
        aimOwner = owner;
        // Stores a copy, so later changes to the caller's vector do not affect the override.
        aimDirection = new Vector3f(direction);
        aimPoint = sightPoint;
        try {
            fire.run();
        } finally {
            aimOwner = null;
            aimDirection = null;
            aimPoint = null;
        }
    }

    /**
     * Returns the aim for {@code owner} as seen from the muzzle at {@code projected}: the direction from the
     * muzzle to the active sight point, clamped to the mode's envelope. Falls back to the active aim direction
     * when there is no sight point, the point is within 2 blocks, or the result is not finite; returns
     * {@code fallback} when no aim is active for this owner.
     */
    public static Vector3f aimedFrom(Object owner, Vector3f fallback, Vector4f projected, Matrix3f worldToModel, boolean missile) {
        // Identity comparison, so only the exact owner passed to withAim gets the override.
        if (aimOwner != null && aimOwner == owner && aimDirection != null) {
            if (aimPoint != null && projected != null && worldToModel != null) {
                Vector3f toPoint = new Vector3f((float) (aimPoint.field_1352 - projected.x()),
                        (float) (aimPoint.field_1351 - projected.y()),
                        (float) (aimPoint.field_1350 - projected.z()));
                // The point must be more than 2 blocks away (squared length above 4). Closer or
                // non-finite offsets use the plain aim direction.
                if (toPoint.lengthSquared() > 4f && Float.isFinite(toPoint.x) && Float.isFinite(toPoint.y) && Float.isFinite(toPoint.z)) {
                    Vector3f clamped = clampWorld(worldToModel, toPoint, missile);
                    if (Float.isFinite(clamped.x) && Float.isFinite(clamped.y) && Float.isFinite(clamped.z)) return clamped;
                }
            }
            return new Vector3f(aimDirection);
        }
        return fallback;
    }

    /** Returns the active aim direction for {@code owner}, or {@code fallback} when none is active. */
    public static Vector3f aimed(Object owner, Vector3f fallback) {
        return aimOwner != null && aimOwner == owner && aimDirection != null ? new Vector3f(aimDirection) : fallback;
    }
}
