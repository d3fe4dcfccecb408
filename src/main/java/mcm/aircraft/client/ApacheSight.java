/*
 * Runs a client-side sight for an Ah64 while the scope key is held. tick binds the sight to an
 * aircraft, turn moves the aim from mouse deltas, camera places the render camera ahead of the
 * nose along the aim, and hud draws the overlay. Aim is kept both as aircraft-local angles (aimAz,
 * aimEl) and as a world axis (worldYaw, worldPitch). In stabilised mode the world axis leads and
 * is resolved back to local angles through the aircraft attitude. camera records the rendered
 * view, which turn and the HUD projection read on later calls; all state is static, one sight per
 * client.
 */
package mcm.aircraft.client;

import java.util.Locale;

import mcm.aircraft.Ah64;
import mcm.aircraft.ApacheFireControl;
import mcm.aircraft.WeaponsConfig;
import mcm.aircraft.mixin.ApacheCameraAccess;

import net.minecraft.class_1297;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/**
 * Head-forward nose sight.
 */
public final class ApacheSight {
    private ApacheSight() {}

    /** Aim angles in the AIRCRAFT's local frame (degrees). */
    private static float aimAz, aimEl;

    /**
     * Last requested optical axis in WORLD degrees, kept separate from the
     * local aim.
     */
    private static float worldYaw, worldPitch;

    /**
     * The view most recently rendered through the sight. Stabilised mouse
     * input is interpreted through this view while it is valid.
     */
    private static float viewYaw, viewPitch;
    /**
     * Attitude used for the last camera frame; stabilised turn resolves against it while viewValid
     * is set, so mouse motion maps onto what was on screen. tick clears viewValid whenever the
     * bound aircraft changes.
     */
    private static final Matrix3f viewAttitude = new Matrix3f();
    private static boolean viewValid;

    /** Vertical field of view of the sight, in degrees. */
    private static final float FOV = 50f;
    /**
     * Aircraft the sight is bound to, written only by tick; null while the sight is closed.
     */
    private static Ah64 sight;

    /** Active only while the local player is still the weapons operator. */
    public static Ah64 active() {
        class_310 mc = class_310.method_1551();
        // Yields sight only while aircraft and player both pass method_5805, the player rides it
        // and is its weapon controller, so a stale binding is ignored before the next tick clears
        // it.
        return sight != null && sight.method_5805()
                && mc.field_1724 != null && mc.field_1724.method_5805()
                && mc.field_1724.method_5854() == sight
                && sight.weaponController() == mc.field_1724 ? sight : null;
    }

    public static class_304 scopeKey(class_310 mc) {
        return mc.field_1690.field_1904;
    }

    public static void tick(class_310 mc) {
        class_304 key = scopeKey(mc);
        boolean held = key != null && key.method_1434();
        Ah64 next = null;
        // The sight opens only with field_1755 null, the key held, and the player riding an Ah64
        // it controls as weapons operator.
        if (mc.field_1755 == null && held && mc.field_1724 != null
                && mc.field_1724.method_5854() instanceof Ah64 a
                && a.weaponController() == mc.field_1724) {
            next = a;
        }
        // Opening, closing or switching aircraft recentres the local aim and invalidates the
        // stored view; on open the world axis is set to the nose (local +Z through the normal
        // transform), so stabilised mode starts looking forward.
        if (next != sight) {
            aimAz = aimEl = 0;
            viewValid = false;
            if (next != null) setWorld(next.getVehicleNormalTransform().transform(new Vector3f(0, 0, 1)));
        }
        sight = next;
    }

    private static boolean stabilised() {
        return WeaponsConfig.sightStabilised;
    }

    private static void setWorld(Vector3f f) {
        // Zero-length or non-finite vectors leave the world angles unchanged, so NaN never reaches
        // the stored axis.
        if (f.lengthSquared() <= 1.0e-8f || !Float.isFinite(f.x) || !Float.isFinite(f.y) || !Float.isFinite(f.z)) return;
        Vector3f n = new Vector3f(f).normalize();
        // Yaw 0 is +Z and -X gives positive yaw, e.g. (-1,0,0) gives atan2(1,0) = 90; pitch is
        // negative when y is positive. The asin input is clamped against rounding just past 1.
        worldYaw = (float) Math.toDegrees(Math.atan2(-n.x, n.z));
        worldPitch = clampPitch((float) Math.toDegrees(-Math.asin(Math.max(-1f, Math.min(1f, n.y)))));
    }

    private static float clampPitch(float p) {
        // ±88 keeps the axis off straight up or down, where yaw would be undefined.
        final float limit = 88f;
        return Math.max(-limit, Math.min(limit, p));
    }

    /**
     * Inverse of setWorld: yaw 90, pitch 0 gives (-1,0,0).
     */
    private static Vector3f worldVector() {
        double yaw = Math.toRadians(worldYaw);
        double pitch = Math.toRadians(worldPitch);
        return new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)),
                (float) -Math.sin(pitch),
                (float) (Math.cos(yaw) * Math.cos(pitch)));
    }

    /**
     * Takes the world axis into the aircraft frame with the transpose, clamps it to the cannon or
     * missile limits, then limits elevation again via limitWorldPitch; stored aim is not changed.
     */
    private static float[] resolve(Ah64 a, Matrix3f m) {
        Vector3f local = ApacheFireControl.clampLocal(m.transformTranspose(worldVector()), a.missilesSelected());
        float az = ApacheFireControl.azimuth(local);
        float el = ApacheFireControl.elevation(local);
        el = ApacheFireControl.limitWorldPitch(m, az, el);
        return new float[] { az, el };
    }

    private static void settle(Ah64 a, Matrix3f m) {
        float[] aim = resolve(a, m);
        aimAz = aim[0];
        aimEl = aim[1];
        Vector3f actual = m.transform(ApacheFireControl.local(aimAz, aimEl));
        // If the clamped aim is more than 0.05 degrees off the requested axis, the axis is pulled
        // back onto it, so mouse movement past a limit does not build up and need undoing.
        if (actual.dot(worldVector()) < (float) Math.cos(Math.toRadians(0.05))) setWorld(actual);
    }

    public static boolean visible() {
        return active() != null && class_310.method_1551().field_1755 == null;
    }

    /**
     * Move the sight's optical axis by a mouse delta. Returns true when the
     * input was consumed by the sight.
     */
    public static boolean turn(class_1297 source, double dx, double dy) {
        class_310 mc = class_310.method_1551();
        if (source == null || source != mc.field_1724 || !visible()) return false;
        // Non-finite deltas are consumed (true) so they reach neither the sight nor the normal
        // view.
        if (!Double.isFinite(dx) || !Double.isFinite(dy)) return true;

        // vanilla turn factor, scaled by the sight sensitivity setting
        double s = 0.15 * WeaponsConfig.sightMouseSensitivity;
        Ah64 a = active();
        // Reached only if active() changes after the visible() check; the local angles then move
        // unclamped.
        if (a == null) {
            aimAz += (float) (dx * s);
            aimEl -= (float) (dy * s);
            return true;
        }
        if (stabilised()) {
            // IEEEremainder keeps yaw in [-180, 180], e.g. 179 + 3 becomes -178; adding dy raises
            // pitch, which in this convention looks down.
            worldYaw = (float) Math.IEEEremainder(worldYaw + dx * s, 360.0);
            worldPitch = clampPitch((float) (worldPitch + dy * s));
            settle(a, viewValid ? new Matrix3f(viewAttitude) : a.getVehicleNormalTransform());
            return true;
        }
        // Unstabilised: the local aim is turned into world yaw and pitch, the delta is applied in
        // those terms, then the result goes back to local angles, so the aim stays fixed to the
        // airframe.
        Matrix3f m = a.getVehicleNormalTransform();
        Vector3f cur = m.transform(ApacheFireControl.local(aimAz, aimEl));
        double yaw = Math.toDegrees(Math.atan2(-cur.x, cur.z)) + dx * s;
        double pitch = Math.toDegrees(-Math.asin(Math.max(-1f, Math.min(1f, cur.y)))) + dy * s;
        pitch = Math.max(-88, Math.min(88, pitch));
        double cp = Math.cos(Math.toRadians(pitch));
        Vector3f world = new Vector3f((float) (-Math.sin(Math.toRadians(yaw)) * cp),
                (float) -Math.sin(Math.toRadians(pitch)),
                (float) (Math.cos(Math.toRadians(yaw)) * cp));
        Vector3f local = m.transformTranspose(world);
        aimAz = ApacheFireControl.azimuth(local);
        aimEl = ApacheFireControl.elevation(local);
        limit(a);
        return true;
    }

    /**
     * Clamps the stored local aim by the same steps as resolve, starting from aimAz/aimEl.
     */
    private static void limit(Ah64 a) {
        if (a == null) return;
        Vector3f local = ApacheFireControl.clampLocal(ApacheFireControl.local(aimAz, aimEl), a.missilesSelected());
        aimAz = ApacheFireControl.azimuth(local);
        aimEl = ApacheFireControl.elevation(local);
        aimEl = ApacheFireControl.limitWorldPitch(a.getVehicleNormalTransform(), aimAz, aimEl);
    }

    /**
     * True within 0.5 degrees of any limit, turning the crosshair red; the stabilised pitch test
     * at 87.5 sits just inside the 88 clamp.
     */
    private static boolean atLimit(Ah64 a) {
        if (stabilised() && Math.abs(worldPitch) >= 87.5f) return true;
        if (a.missilesSelected()) {
            // Angle off the nose from the local z component; with a 30 degree cone the crosshair
            // turns red from 29.5.
            return Math.toDegrees(Math.acos(Math.min(1f, ApacheFireControl.local(aimAz, aimEl).z)))
                    >= WeaponsConfig.missileAimCone - 0.5;
        }
        return Math.abs(aimAz) >= WeaponsConfig.gunAimAzimuth - 0.5
                || aimEl >= WeaponsConfig.gunAimElevationUp - 0.5
                || aimEl <= -WeaponsConfig.gunAimElevationDown + 0.5;
    }

    /** Firing direction: through the sight while it is open, otherwise along the nose. */
    public static Vector3f fireDirection(Ah64 apache) {
        if (apache == null) return null;
        // Along the nose whenever the sight is hidden or bound to another aircraft.
        if (!visible() || active() != apache) return apache.getForwardDirection().normalize();
        if (stabilised()) {
            // Resolved from the current world axis against the live transform without touching the
            // stored local aim.
            float[] a = resolve(apache, apache.getVehicleNormalTransform());
            return apache.getVehicleNormalTransform().transform(ApacheFireControl.local(a[0], a[1])).normalize();
        }
        limit(apache);
        return apache.getVehicleNormalTransform().transform(ApacheFireControl.local(aimAz, aimEl)).normalize();
    }

    /**
     * Attitude interpolated by partial tick pt, composed as yaw about Y, then pitch about X, then
     * roll about Z.
     */
    private static Matrix3f attitude(Ah64 a, float pt) {
        float yaw = class_3532.method_17821(pt, a.field_5982, a.method_36454());
        float pitch = a.field_6004 + (a.method_36455() - a.field_6004) * pt;
        float roll = a.prevRoll + (a.getRoll() - a.prevRoll) * pt;
        return new Matrix3f().rotateY((float) Math.toRadians(-yaw))
                .rotateX((float) Math.toRadians(pitch))
                .rotateZ((float) Math.toRadians(roll));
    }

    public static void camera(class_4184 c, float pt) {
        Ah64 a = active();
        if (a == null || !visible()) return;

        Matrix3f m = attitude(a, pt);
        // Settling against the interpolated attitude each frame keeps the local aim in step as the
        // aircraft moves under a fixed world axis.
        if (stabilised()) settle(a, m);
        else limit(a);
        Vector3f f = m.transform(ApacheFireControl.local(aimAz, aimEl));
        float yaw = (float) Math.toDegrees(Math.atan2(-f.x, f.z));
        float pitch = (float) Math.toDegrees(-Math.asin(Math.max(-1f, Math.min(1f, f.y))));
        // Stabilised view uses the world axis directly; settle has already kept it within 0.05
        // degrees of the clamped aim.
        if (stabilised()) {
            yaw = worldYaw;
            pitch = worldPitch;
        }
        // Camera sits above and ahead of the aircraft origin, pulled back
        // in front of any block between the eye line and that point.
        Vector3f seat = m.transform(new Vector3f(0, 1.85f, 4.5f));
        class_243 eye = a.method_30950(pt).method_1031(0, 1.85, 0);
        class_243 view = a.method_30950(pt).method_1031(seat.x, seat.y, seat.z);
        class_3965 hit = a.method_37908().method_17742(new class_3959(eye, view,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, a));
        // On a hit the camera goes 0.2 blocks short of the hit point, back toward the eye.
        if (hit.method_17783() != class_239.class_240.field_1333) {
            class_243 back = view.method_1020(eye).method_1029();
            view = hit.method_17784().method_1020(back.method_1021(0.2));
        }
        ApacheCameraAccess ca = (ApacheCameraAccess) (Object) c;
        ca.mcm$rotation(yaw, pitch);
        ca.mcm$position(view);
        ca.mcm$detached(true);
        // Recorded for the next turn and for hud's projection.
        viewYaw = yaw;
        viewPitch = pitch;
        viewAttitude.set(m);
        viewValid = true;
    }

    /**
     * Per fitted side, shows count/capacity, or RELOAD with a percent when the count is zero or
     * less, e.g. "MSL  L 3/4   R RELOAD 40%"; null when no side adds text.
     */
    public static String podText(Ah64 a) {
        if (a == null) return null;
        StringBuilder summary = new StringBuilder();
        String[] sides = { "L", "R" };
        for (int side = 0; side < 2; side++) {
            if (!a.hasPod(side)) continue;
            int[] state = a.podState(side);
            if (state == null) continue;
            if (summary.length() > 0) summary.append("   ");
            summary.append(sides[side]).append(' ');
            if (state[0] <= 0) {
                summary.append("RELOAD ").append(state[1]).append('%');
            } else {
                summary.append(state[0]).append('/')
                        .append(Math.max(1, WeaponsConfig.missilePodCapacity));
            }
        }
        return summary.length() == 0 ? null : "MSL  " + summary;
    }

    public static boolean hide(class_1297 entity) {
        // Hides the aircraft and anything riding it while the sight is shown, so the camera at the
        // nose sees past them.
        return visible() && (entity == sight || entity.method_5854() == sight);
    }

    /** Projects a world direction onto the screen through the last rendered view.
     *  Returns null if the direction lies behind the view. */
    private static int[] project(Vector3f world, int width, int height) {
        // Rebuilds the view rotation from the last rendered yaw and pitch, without roll, and takes
        // the world direction into view space with the transpose.
        Matrix3f viewInv = new Matrix3f().rotateY((float) Math.toRadians(-viewYaw))
                .rotateX((float) Math.toRadians(viewPitch));
        Vector3f view = viewInv.transformTranspose(new Vector3f(world));
        if (view.z < 0.05f) return null;
        // With height 480 and FOV 50: 240 / tan 25 ≈ 514.7 pixels per unit; x is subtracted
        // because +X lies to the left in this convention.
        double pixelsPerUnit = (height / 2.0) / Math.tan(Math.toRadians(FOV / 2));
        int mx = (int) Math.round(width / 2.0 - view.x / view.z * pixelsPerUnit);
        int my = (int) Math.round(height / 2.0 - view.y / view.z * pixelsPerUnit);
        return new int[] { mx, my };
    }

    public static void hud(class_332 g) {
        if (!visible()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1690.field_1842) return;
        Ah64 a = active();
        int w = g.method_51421(), h = g.method_51443();
        int cx = w / 2, cy = h / 2;
        int green = 0xFF8BFFC5;
        int red = 0xFFFF5A5A;

        g.method_25294(0, 0, w, 23, 0xB0000000);
        g.method_25294(0, h - 30, w, h, 0xB0000000);
        // Box marks where the nose of the last rendered attitude falls relative to the fixed
        // crosshair.
        Vector3f aim = viewValid ? viewAttitude.transform(new Vector3f(0, 0, 1)) : null;
        int[] m = aim == null ? null : project(aim, w, h);
        if (m != null) {
            int x = m[0], y = m[1];
            g.method_25294(x - 4, y - 4, x + 5, y - 3, green);
            g.method_25294(x - 4, y + 4, x + 5, y + 5, green);
            g.method_25294(x - 4, y - 4, x - 3, y + 5, green);
            g.method_25294(x + 4, y - 4, x + 5, y + 5, green);
        }
        // fixed screen crosshair
        int c = atLimit(a) ? red : green;
        g.method_25294(cx - 20, cy, cx - 7, cy + 1, c);
        g.method_25294(cx + 8, cy, cx + 21, cy + 1, c);
        g.method_25294(cx, cy - 20, cx + 1, cy - 7, c);
        g.method_25294(cx, cy + 8, cx + 1, cy + 21, c);
        g.method_25294(cx - 1, cy - 1, cx + 2, cy + 2, c);
        if (c == red) {
            g.method_27534(mc.field_1772, class_2561.method_43470("LIMIT"), cx, cy + 25, red);
        }

        g.method_27534(mc.field_1772, class_2561.method_43470("AH-64  /  NOSE SIGHT  /  " + (stabilised() ? "STAB  /  " : "") + (a.missilesSelected() ? "MISSILE" : "CANNON")),
                cx, 8, green);
        Vector3f f = a.getForwardDirection();
        // Shifted into [0, 360), e.g. -90 becomes 270.
        double heading = (Math.toDegrees(Math.atan2(-f.x, f.z)) + 360.0) % 360.0;
        String data = String.format(Locale.ROOT, "HDG %03d   AZ %+04.0f  EL %+03.0f   ALT %.0f m   SPD %.0f km/h",
                (int) heading, aimAz, aimEl, a.method_23318(), a.getSpeedVector().method_1033() * 72.0);
        g.method_27534(mc.field_1772, class_2561.method_43470(data), cx, h - 24, green);
        String podText = podText(a);
        if (podText != null) {
            g.method_51433(mc.field_1772, podText, w - 6 - mc.field_1772.method_1727(podText), 8, green, false);
        }
        class_304 key = scopeKey(mc);
        // Translated prompt with fallback text, naming the bound key or "Use" when none is bound.
        g.method_27534(mc.field_1772, class_2561.method_48322("hud.mcm_aircraft.sight_hold",
                "Left click: fire at the crosshair   Release %s: exit sight",
                new Object[] { key == null ? class_2561.method_43470("Use") : key.method_16007() }),
                cx, h - 13, green);
    }
}
