/*
 * Draws navigation lights for aircraft in two ways. render() draws one aircraft on request and
 * adds its method_5628 value to DRAWN. The AFTER_ENTITIES callback set up by register() then draws
 * every aircraft in the world not yet in DRAWN and clears the set. draw() picks a lamp table for
 * the aircraft's type and checks config, time of day and distance, then writes lens housings,
 * optional rotor tip marks, camera-facing halos, hull wash quads and a ground glow placed by a
 * downward raycast. All passes share static scratch state without locking, so draws must not
 * overlap, and draw's first pass must fill the per-lamp arrays before later passes read them.
 */
package mcm.aircraft.client;

import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.AirshipEntity;
import immersive_aircraft.entity.Rotorcraft;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.IdentityHashMap;

import mcm.aircraft.Ah64;
import mcm.aircraft.McmAircraft;
import mcm.aircraft.Uh60;
import mcm.aircraft.V22;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.LoggerFactory;

/**
 * Navigation lights for Immersive Aircraft: red left, green right, white tail,
 * flashing red beacons and white anti-collision strobes, plus landing lights.
 * Each light is a small lens box with a halo, a glow on the airframe and a
 * glow on the ground below. Rendering errors are logged once and swallowed.
 */
public final class NavLights {
    /**
     * Packed light value given to every halo, wash, ground and billboard vertex.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Static-only holder; never instantiated.
     */
    private NavLights() {}

    /**
     * Holds the halo texture id and the overlay value passed to every textured vertex.
     */
    private static final class Mc {
        static final class_2960 HALO = McmAircraft.id("textures/misc/navlight_halo.png");
        static final int OVERLAY = class_4608.field_21444;
    }

    /** Roles: 0 left, 1 right, 2 tail, 3 beacon, 4 strobe, 5 landing. */
    private static final NavLightsModels.Lamp[] NONE = new NavLightsModels.Lamp[0];
    /**
     * The aircraft's box is grown by this many blocks before the frustum test, so halos just
     * outside an off-screen hull still get drawn.
     */
    private static final double FRUSTUM_PAD = 16.0;
    /**
     * Distance each lens vertex is pushed away from the lamp centre in lensFaces.
     */
    private static final float INFLATE = 0.008F;

    /** Glowing-core colours per role. */
    private static final float[][] COLOR = {
        {1.0F, 0.10F, 0.06F}, {0.10F, 1.0F, 0.34F}, {1.0F, 0.97F, 0.90F},
        {1.0F, 0.07F, 0.03F}, {0.90F, 0.95F, 1.00F}, {1.0F, 0.94F, 0.80F},
    };

    /**
     * Halo scale per role index 0..5; for example, strobes draw 1.5 times the base halo.
     */
    private static final float[] ROLE_SIZE = {1.00F, 1.00F, 0.90F, 1.35F, 1.50F, 1.20F};
    /**
     * Hull wash radius base per role; the 0 for landing lights makes the wash loop skip them.
     */
    private static final float[] WASH_R = {2.6F, 2.6F, 1.6F, 3.6F, 3.0F, 0.0F};
    /**
     * Hull wash strength per role, multiplied into the wash colour.
     */
    private static final float[] WASH_K = {0.70F, 0.70F, 0.45F, 0.85F, 0.55F, 0.0F};

    /** Ground glow on terrain below the aircraft. */
    private static final double GROUND_MAX = 28.0;
    /**
     * Ground glow base radius per role; it grows by 0.22 per block of altitude.
     */
    private static final float[] GROUND_R = {2.4F, 2.4F, 1.8F, 3.4F, 3.6F, 4.2F};
    /**
     * Ground glow strength per role, scaled further by the altitude fade.
     */
    private static final float[] GROUND_K = {0.55F, 0.55F, 0.35F, 0.60F, 0.45F, 0.80F};
    public static final int SELF_LIGHT = 9;

    /**
     * method_5628 values of aircraft already drawn through render() this frame, so afterEntities
     * does not draw them twice.
     */
    private static final IntOpenHashSet DRAWN = new IntOpenHashSet();
    /**
     * Lamp tables built by classify, cached per entity type by identity so classify runs once per
     * type.
     */
    private static final IdentityHashMap<class_1299<?>, NavLightsModels.Lamp[]> BY_TYPE = new IdentityHashMap<>();

    /**
     * Set after the first logged failure, and never reset.
     */
    private static boolean warned;

    /**
     * Aircraft orientation for the current draw, used by every pass and helper that places a point
     * on the airframe.
     */
    private static final Quaternionf ROT = new Quaternionf();
    private static final Vector3f RIGHT = new Vector3f();
    private static final Vector3f UP = new Vector3f();
    private static final Vector3f TMP = new Vector3f();
    private static final Vector3f LOC = new Vector3f();
    /**
     * Lamps per aircraft beyond this count are ignored, since draw caps n at MAX.
     */
    private static final int MAX = 32;
    /**
     * Flash intensity per lamp, written in the housing pass and read by the halo, wash and ground
     * passes.
     */
    private static final float[] ON = new float[MAX];
    /**
     * Angular visibility per lamp toward the camera.
     */
    private static final float[] VIS = new float[MAX];
    /**
     * HX, HY and HZ hold each halo anchor relative to the camera.
     */
    private static final float[] HX = new float[MAX];
    private static final float[] HY = new float[MAX];
    private static final float[] HZ = new float[MAX];
    /**
     * Absolute cosine between the lamp normal and the camera direction; it fades the hull wash
     * when a lamp is seen edge-on.
     */
    private static final float[] FACE = new float[MAX];

    /**
     * Loads config first, then hooks the callback, so the callback reads loaded values.
     */
    static void register() {
        NavLightsConfig.load();
        WorldRenderEvents.AFTER_ENTITIES.register(NavLights::afterEntities);
    }

    /** Rotor hub position, tip radius and blade count; twin rotors mirror across X. */
    private record Rotor(float hubX, float hubY, float hubZ, float radius, int blades, boolean twin) {}

    /**
     * Hub 4.9 up and 1.0 forward, blade tips 8.0 out, four blades.
     */
    private static final Rotor UH60_ROTOR = new Rotor(0f, 4.9f, 1.0f, 8.0f, 4, false);
    private static final Rotor AH64_ROTOR = new Rotor(0f, 4.2f, 1.0f, 7.3f, 4, false);
    /**
     * Twin hubs at x = +9 and x = -9, each with three blades.
     */
    private static final Rotor V22_ROTOR = new Rotor(9f, 5.8f, 0f, 5.8f, 3, true);

    /**
     * Returns null for any other aircraft, which makes draw skip the rotor tip marks.
     */
    private static Rotor rotorFor(AircraftEntity entity) {
        if (entity instanceof Uh60) return UH60_ROTOR;
        if (entity instanceof Ah64) return AH64_ROTOR;
        if (entity instanceof V22) return V22_ROTOR;
        return null;
    }

    /**
     * The three known aircraft get fixed tables. Other types need config: a Rotorcraft that is not
     * an AirshipEntity needs rotorcraft or allAircraft, and anything else needs allAircraft.
     */
    private static NavLightsModels.Lamp[] lampsFor(AircraftEntity entity) {
        if (entity instanceof Uh60) return NavLightsModels.UH60;
        if (entity instanceof Ah64) return NavLightsModels.AH64;
        if (entity instanceof V22) return NavLightsModels.V22;
        boolean rotorcraft = entity instanceof Rotorcraft && !(entity instanceof AirshipEntity);
        if (rotorcraft ? !(NavLightsConfig.rotorcraft || NavLightsConfig.allAircraft) : !NavLightsConfig.allAircraft) {
            return null;
        }
        class_1299<?> type = entity.method_5864();
        NavLightsModels.Lamp[] cached = BY_TYPE.get(type);
        if (cached == null) {
            cached = classify(entity);
            BY_TYPE.put(type, cached);
        }
        // A cached NONE sentinel reads as no lights.
        return cached == NONE ? null : cached;
    }

    /**
     * Types in the civilian_aviation namespace whose path starts with bell206 or bell47g get
     * matching tables; every other type gets a generic kit sized from the two values passed to
     * generic as width and height.
     */
    private static NavLightsModels.Lamp[] classify(AircraftEntity entity) {
        class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());
        if (id != null && "civilian_aviation".equals(id.method_12836())) {
            String path = id.method_12832();
            if (path.startsWith("bell206")) return NavLightsModels.BELL206;
            if (path.startsWith("bell47g")) return NavLightsModels.BELL47G;
        }
        return generic(entity.method_17681(), entity.method_17682());
    }

    /** Generic kit: side, tail, top and bottom beacon lenses scaled off entity bounds. */
    private static NavLightsModels.Lamp[] generic(float width, float height) {
        // Worked example: width 2, height 1.5 gives sx 1.0, sz 1.5, top 1.5 and side 0.825. Left
        // sits at +x, right at -x, tail at -z, and beacons sit on top and at y 0.02 facing down.
        float sx = Math.max(0.45F, width * 0.5F);
        float sz = Math.max(0.9F, width * 0.75F);
        float top = Math.max(0.8F, height);
        float side = top * 0.55F;
        return new NavLightsModels.Lamp[] {
            lens(0, sx, side, 0, 1, 0, 0, 0.05F, 0.10F, 0.14F),
            lens(1, -sx, side, 0, -1, 0, 0, 0.05F, 0.10F, 0.14F),
            lens(2, 0, side, -sz, 0, 0, -1, 0.05F, 0.10F, 0.10F),
            lens(3, 0, top, 0, 0, 1, 0, 0.07F, 0.14F, 0.14F),
            lens(3, 0, 0.02F, 0, 0, -1, 0, 0.07F, 0.14F, 0.14F),
        };
    }

    /** One lens box: face centre + outward normal, extents (w along
     * normal, h and d across it), as six quads of model-space vertices. */
    static NavLightsModels.Lamp lens(int role, float cx, float cy, float cz,
            float nx, float ny, float nz, float w, float h, float d) {
        // Builds an orthonormal frame. The helper axis switches to X when the normal is near
        // vertical, so the cross product cannot collapse to zero.
        Vector3f n = new Vector3f(nx, ny, nz).normalize();
        Vector3f up = Math.abs(n.y) < 0.9F ? new Vector3f(0, 1, 0) : new Vector3f(1, 0, 0);
        Vector3f right = new Vector3f(n).cross(up).normalize();
        Vector3f upv = new Vector3f(n).cross(right);
        // Moves the box centre out along the normal, so its back face sits 0.006 inside the given
        // surface point.
        float embed = w / 2.0F - 0.006F; // slight rim embed, no floating cube
        Vector3f centre = new Vector3f(cx, cy, cz).fma(embed, n);
        // 72 floats: 3 axes × 2 faces × 4 corners × 3 coordinates.
        float[] quads = new float[72];
        int p = 0;
        Vector3f[] axes = {n, right, upv};
        float[] extents = {w / 2.0F, h / 2.0F, d / 2.0F};
        // For each axis, emits the two faces perpendicular to it; a and b span each face.
        for (int axis = 0; axis < 3; axis++) {
            Vector3f a = axes[(axis + 1) % 3];
            Vector3f b = axes[(axis + 2) % 3];
            float ea = extents[(axis + 1) % 3];
            float eb = extents[(axis + 2) % 3];
            for (int sign = -1; sign <= 1; sign += 2) {
                for (float[] corner : new float[][] {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}}) {
                    Vector3f v = new Vector3f(centre)
                        .fma(sign * extents[axis], axes[axis])
                        .fma(corner[0] * ea, a)
                        .fma(corner[1] * eb, b);
                    quads[p++] = v.x;
                    quads[p++] = v.y;
                    quads[p++] = v.z;
                }
            }
        }
        // Size is half the largest extent; later passes use it to offset halos, wash and ground
        // glow from the lens.
        return new NavLightsModels.Lamp(role, centre.x, centre.y, centre.z, n.x, n.y, n.z,
            Math.max(w, Math.max(h, d)) / 2.0F, quads);
    }

    /** Draws the lights of one aircraft and marks it as drawn for this frame. */
    public static void render(AircraftEntity entity, class_4597 consumers, float tickDelta) {
        // The finally block marks the aircraft even when draw throws, so the fallback pass does
        // not retry it this frame.
        if (!NavLightsConfig.enabled) return;
        try {
            draw(entity, consumers, tickDelta);
        } catch (RuntimeException e) {
            warnOnce(e);
        } finally {
            DRAWN.add(entity.method_5628());
        }
    }

    /**
     * Draws aircraft that were not rendered through render() this frame; with no frustum, all such
     * aircraft are drawn.
     */
    private static void afterEntities(WorldRenderContext context) {
        try {
            if (!NavLightsConfig.enabled) return;
            class_638 world = context.world();
            class_4597 consumers = context.consumers();
            if (world == null || consumers == null) return;
            float tickDelta = context.tickCounter().method_60637(false);
            class_4604 frustum = context.frustum();
            for (class_1297 entity : world.method_18112()) {
                if (entity instanceof AircraftEntity aircraft
                    && !DRAWN.contains(aircraft.method_5628())
                    && (frustum == null
                        || frustum.method_23093(aircraft.method_5830().method_1014(FRUSTUM_PAD)))) {
                    draw(aircraft, consumers, tickDelta);
                }
            }
        } catch (RuntimeException e) {
            warnOnce(e);
        } finally {
            // Runs on every exit, including the early return when disabled, so DRAWN never carries
            // over into the next frame.
            DRAWN.clear();
        }
    }

    /**
     * Only the first exception is logged, with its stack trace; later ones are dropped.
     */
    private static void warnOnce(RuntimeException e) {
        if (warned) return;
        warned = true;
        LoggerFactory.getLogger("mcm_aircraft")
            .warn("[mcm_aircraft] navigation light rendering failed; further errors are suppressed", e);
    }

    private static void draw(AircraftEntity entity, class_4597 consumers, float tickDelta) {
        if (ApacheSight.hide(entity)) return;
        NavLightsModels.Lamp[] lamps = lampsFor(entity);
        if (lamps == null) return;
        class_1937 world = entity.method_37908();
        if (world == null) return;
        // When day visibility is off, lights draw only while isNight holds.
        if (!NavLightsConfig.dayVisible && !isNight(world)) return;

        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        class_243 cameraPos = camera.method_19326();
        class_243 entityPos = entity.method_30950(tickDelta);
        // Subtracts in double before casting, so vertex coordinates stay small and keep float
        // precision far from the origin.
        float cx = (float) (entityPos.field_1352 - cameraPos.field_1352);
        float cy = (float) (entityPos.field_1351 - cameraPos.field_1351);
        float cz = (float) (entityPos.field_1350 - cameraPos.field_1350);
        double range = NavLightsConfig.lightRange;
        // Squared comparison avoids a square root; with range 256 the limit is 65536.
        if ((double) cx * cx + (double) cy * cy + (double) cz * cz > range * range) return;

        // Composed as Y·X·Z, so a lamp-space vector is turned about Z first, then X, then Y.
        ROT.rotationY((float) Math.toRadians(-entity.method_5705(tickDelta)))
            .rotateX((float) Math.toRadians(entity.method_5695(tickDelta)))
            .rotateZ((float) Math.toRadians(entity.getRoll(tickDelta)));
        Quaternionf camRot = camera.method_23767();
        // Camera right and up vectors, used by billboard to face halos at the camera.
        RIGHT.set(1, 0, 0).rotate(camRot);
        UP.set(0, 1, 0).rotate(camRot);

        // Adding tickDelta gives a fractional time, so flash curves move smoothly between ticks.
        double gameTime = world.method_8510() + tickDelta;
        float dim = (float) NavLightsConfig.brightness;
        int n = Math.min(lamps.length, MAX);
        // Material pass: the lens housings.
        class_4588 mat = consumers.getBuffer(class_1921.method_49042());
        for (int i = 0; i < n; i++) {
            NavLightsModels.Lamp lamp = lamps[i];
            float flash = intensity(lamp, gameTime);
            ON[i] = flash;
            // Skipped lamps keep their near-zero ON value, and that value keeps them dim in later
            // passes.
            if (flash <= 0.003F) continue;
            // The halo anchor sits size + 0.03 beyond the face centre along the normal.
            TMP.set(lamp.cx() + lamp.nx() * (lamp.size() + 0.03F),
                lamp.cy() + lamp.ny() * (lamp.size() + 0.03F),
                lamp.cz() + lamp.nz() * (lamp.size() + 0.03F));
            ROT.transform(TMP).add(cx, cy, cz);
            HX[i] = TMP.x;
            HY[i] = TMP.y;
            HZ[i] = TMP.z;
            // The camera sits at the origin, so the negated anchor points from the lamp to the
            // camera; turning it back by ROT puts it in aircraft space.
            LOC.set(-TMP.x, -TMP.y, -TMP.z);
            ROT.transformInverse(LOC); // camera direction in lamp space
            float len = LOC.length();
            VIS[i] = len < 1e-4F ? 1.0F : visibility(lamp, LOC.x / len, LOC.y / len, LOC.z / len);
            FACE[i] = len < 1e-4F ? 1.0F
                : Math.abs(lamp.nx() * LOC.x + lamp.ny() * LOC.y + lamp.nz() * LOC.z) / len;
            float[] c = color(lamp.role());
            // Worked example: at flash 1 the red left lens green channel becomes 0.1 + 0.9 × 0.35
            // = 0.415 with alpha 1; at the beacon's 0.4 floor, alpha is 0.75.
            float warm = 0.35F * flash; // housings read lit but never blow out
            lensFaces(mat, lamp, cx, cy, cz,
                c[0] + (1 - c[0]) * warm, c[1] + (1 - c[1]) * warm, c[2] + (1 - c[2]) * warm,
                Math.min(1.0F, 0.35F + flash));
        }

        // Rotor tips as moving lights.
        if (NavLightsConfig.rotorTips) {
            Rotor rotor = rotorFor(entity);
            if (rotor != null) {
                rotorTips(mat, entity, rotor, tickDelta, cx, cy, cz, dim);
            }
        }

        // One halo-textured buffer serves the bloom, hull wash and ground glow quads.
        class_4588 bloom = consumers.getBuffer(
            class_1921.method_23026(Mc.HALO));
        float size = (float) NavLightsConfig.haloSize;
        for (int i = 0; i < n; i++) {
            float a = ON[i] * VIS[i] * dim;
            if (a <= 0.003F) continue;
            NavLightsModels.Lamp lamp = lamps[i];
            int role = lamp.role();
            float hx = HX[i], hy = HY[i], hz = HZ[i];
            float dist = (float) Math.sqrt(hx * hx + hy * hy + hz * hz);
            if (dist < 1e-3F) continue;
            // Halo size grows with distance, with a floor for close lights.
            float worldSize = Math.max(0.28F + lamp.size() * 2.0F,
                dist * 0.016F * (1.0F + 0.6F * Math.min(1.0F, dist / 192.0F)))
                * size * ROLE_SIZE[role];
            // Pull the core toward the camera so the lens front cannot eat it.
            float pull = Math.min(Math.min(worldSize * 0.8F, dist * 0.5F), 2.5F);
            // Scaling both position and size by the same f keeps the halo's apparent size
            // unchanged. For example, worldSize 2.1 at dist 100 gives pull 1.68 and f 0.9832.
            float f = (dist - pull) / dist;
            float hxc = hx * f, hyc = hy * f, hzc = hz * f, pulled = worldSize * f;
            float[] c = color(role);
            // Tight inner bulb: raw core colour.
            billboard(bloom, hxc, hyc, hzc, pulled,
                c[0] * a, c[1] * a, c[2] * a);
            // Hot glint: washes toward white so lights never read as blobs.
            float gl = Math.min(1.0F, a * 1.1F);
            billboard(bloom, hxc, hyc, hzc, pulled * 0.30F,
                (0.6F + 0.4F * c[0]) * gl, (0.6F + 0.4F * c[1]) * gl, (0.6F + 0.4F * c[2]) * gl);
            // Beacons and strobes also get a wide faint outer ring at 2.8 times the size and 30
            // percent intensity.
            if (role == 3 || role == 4) { // beacon / strobe
                float outer = a * 0.30F;
                billboard(bloom, hxc, hyc, hzc, pulled * 2.8F,
                    c[0] * outer, c[1] * outer, c[2] * outer);
            }
        }

        // Hull wash: glow on the airframe around each lamp.
        float wash = (float) NavLightsConfig.hullWash;
        if (wash > 0.0F) for (int i = 0; i < n; i++) {
            NavLightsModels.Lamp lamp = lamps[i];
            int role = lamp.role();
            if (WASH_R[role] <= 0.0F) continue;
            // Fades out when the lamp is seen edge-on.
            float w = ON[i] * dim * wash * WASH_K[role]
                * smooth(0.08f, 0.45F, FACE[i]);
            if (w <= 0.003F) continue;
            float[] c = color(role);
            // A side lens of size 0.07 gets radius 2.6 × 0.94 = 2.444.
            washDisc(bloom, lamp, cx, cy, cz,
                WASH_R[role] * (0.8F + lamp.size() * 2.0F),
                c[0] * w, c[1] * w, c[2] * w);
        }

        // Ground glow: one raycast per aircraft, then quads fading with
        // altitude. Gated like the wash.
        if (wash > 0.0F) {
            // The ray runs from 0.5 above to 29 below the aircraft, just past GROUND_MAX, where
            // the fade already reaches zero.
            class_243 top = entityPos.method_1031(0, 0.5, 0);
            class_243 bot = entityPos.method_1031(0, -29.0, 0);
            class_3965 hit = world.method_17742(new class_3959(top, bot,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1347, entity));
            // A hit whose type name is MISS counts as no ground.
            if (hit != null && !hit.method_17783().name().equals("MISS")) {
                double groundY = hit.method_17784().field_1351;
                float altitude = (float) Math.max(0.0, entityPos.field_1351 - groundY);
                // Worked example: altitude 7 gives (1 - 0.25)^1.5 ≈ 0.65; at 28 blocks or more the
                // glow is gone.
                float fade = (float) Math.pow(Math.max(0, 1.0 - altitude / GROUND_MAX), 1.5);
                // Lifted 0.06 above the hit, so the quad does not z-fight the terrain.
                float groundCy = (float) (groundY + 0.06 - cameraPos.field_1351);
                for (int i = 0; i < n; i++) {
                    NavLightsModels.Lamp lamp = lamps[i];
                    int role = lamp.role();
                    float g = ON[i] * dim * wash * GROUND_K[role] * fade;
                    if (g <= 0.003F) continue;
                    // Each disc sits under the lamp's rotated centre in x and z, at ground height.
                    TMP.set(lamp.cx(), lamp.cy(), lamp.cz());
                    ROT.transform(TMP).add(cx, cy, cz);
                    float[] c = color(role);
                    // Altitude 7 widens a side-lens disc from 2.4 to 3.94.
                    groundDisc(bloom, TMP.x, groundCy, TMP.z,
                        GROUND_R[role] + altitude * 0.22F,
                        c[0] * g, c[1] * g, c[2] * g);
                }
            }
        }
    }

    /** True when this aircraft has lights and they are shown right now
     * (at night, or always when day visibility is on); never throws. */
    public static boolean lit(AircraftEntity entity) {
        // Same config, lamp-table and time-of-day checks as draw, without the distance or
        // ApacheSight tests.
        try {
            class_1937 world = entity.method_37908();
            return NavLightsConfig.enabled && world != null
                && lampsFor(entity) != null
                && (NavLightsConfig.dayVisible || isNight(world));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Unlit quad in the XZ plane at camera-relative y (terrain glow). */
    private static void groundDisc(class_4588 bloom, float x, float y, float z, float r,
                                   float cr, float cg, float cb) {
        // Emits the quad twice, once in reverse order, so it faces both up and down.
        int color = argb(1.0F, cr, cg, cb);
        float[][] s = CORNER;
        for (int i = 0; i < 4; i++) {
            bloom.method_23919(x + s[i][0] * r, y, z + s[i][1] * r, color, s[i][2], s[i][3],
                Mc.OVERLAY, FULL_BRIGHT, 0.0F, 1.0F, 0.0F);
        }
        for (int i = 3; i >= 0; i--) {
            bloom.method_23919(x + s[i][0] * r, y, z + s[i][1] * r, color, s[i][2], s[i][3],
                Mc.OVERLAY, FULL_BRIGHT, 0.0F, -1.0F, 0.0F);
        }
    }

    /**
     * Each corner holds x and z signs, then u and v texture coordinates.
     */
    private static final float[][] CORNER = {
        {-1, -1, 0, 1}, {1, -1, 1, 1}, {1, 1, 1, 0}, {-1, 1, 0, 0}
    };

    /**
     * PX, PY and PZ are scratch corners for washDisc.
     */
    private static final float[] PX = new float[4];

    private static final float[] PY = new float[4];

    private static final float[] PZ = new float[4];

    /** Unlit quad facing along the lamp's outward normal, just off the housing. */
    private static void washDisc(class_4588 bloom, NavLightsModels.Lamp lamp,
                                 float x, float y, float z, float r, float cr, float cg, float cb) {
        // Builds u as the normal crossed with Y, or with X when the normal is near vertical, the
        // same rule as lens; v is the normal crossed with u.
        float nx = lamp.nx(), ny = lamp.ny(), nz = lamp.nz();
        // Basis from the normal alone.
        float ux = ny * 0 - nz * (Math.abs(ny) < 0.9F ? 1 : 0);
        float uy = nz * (Math.abs(ny) < 0.9F ? 0 : 1) - nx * 0;
        float uz = nx * (Math.abs(ny) < 0.9F ? 1 : 0) - ny * (Math.abs(ny) < 0.9F ? 0 : 1);
        float l = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
        // Guards against a zero normal, for which no basis exists.
        if (l < 1e-6F) return;
        ux /= l;
        uy /= l;
        uz /= l;
        float vx = ny * uz - nz * uy, vy = nz * ux - nx * uz, vz = nx * uy - ny * ux;
        float off = lamp.size() + 0.02F; // just proud of the housing
        float ox = lamp.cx() + nx * off, oy = lamp.cy() + ny * off, oz = lamp.cz() + nz * off;
        int color = argb(1.0F, cr, cg, cb);
        float[][] s = CORNER;
        float[] px = PX, py = PY, pz = PZ;
        for (int i = 0; i < 4; i++) {
            TMP.set(ox + (s[i][0] * ux + s[i][1] * vx) * r,
                oy + (s[i][0] * uy + s[i][1] * vy) * r,
                oz + (s[i][0] * uz + s[i][1] * vz) * r);
            ROT.transform(TMP).add(x, y, z);
            px[i] = TMP.x;
            py[i] = TMP.y;
            pz[i] = TMP.z;
        }
        for (int i = 0; i < 4; i++) {
            bloom.method_23919(px[i], py[i], pz[i], color, s[i][2], s[i][3],
                Mc.OVERLAY, FULL_BRIGHT, 0.0F, 1.0F, 0.0F);
        }
        // The second pass reverses the corner order, so the quad shows from both sides.
        for (int i = 3; i >= 0; i--) {
            bloom.method_23919(px[i], py[i], pz[i], color, s[i][2], s[i][3],
                Mc.OVERLAY, FULL_BRIGHT, 0.0F, 1.0F, 0.0F);
        }
    }

    private static float[] color(int role) {
        // With swapLeftRight set, roles 0 and 1 trade colours; no other role changes.
        if (NavLightsConfig.swapLeftRight) {
            if (role == 0) return COLOR[1];
            if (role == 1) return COLOR[0];
        }
        return COLOR[role];
    }

    /** Animation gate: beacons and strobes double-flash with their configured
     * periods, landing lights are steady when enabled, the rest always on. */
    private static float intensity(NavLightsModels.Lamp lamp, double gameTime) {
        // Beacons keep a 0.4 floor and strobes a 0.25 floor. Disabled strobes and landing lights
        // return 0 and are skipped. Strobes are offset by half their period.
        return switch (lamp.role()) {
            // Keep a floor so beacons/strobes still read as 3D props on
            // the airframe during their off phase.
            case 3 -> Math.max(0.4f, flash(gameTime, NavLightsConfig.beaconPeriodTicks, 0.0, 1.10));
            case 4 -> NavLightsConfig.strobe
                ? Math.max(0.25f, flash(gameTime, NavLightsConfig.strobePeriodTicks,
                    NavLightsConfig.strobePeriodTicks * 0.5, 0.55))
                : 0.0F;
            case 5 -> NavLightsConfig.landingLights ? 1.0F : 0.0F;
            default -> 1.0F;
        };
    }

    // Double flash: two pulses a short gap apart in each period, with a fast
    // attack and a short decay, then dark until the next period.
    private static float flash(double t, int period, double phase, double decay) {
        // The double modulo keeps p in [0, period) even for a negative t + phase. With period 40,
        // the gap is 11.2, so pulses start at 0 and 11.2.
        double p = ((t + phase) % period + period) % period;
        double gap = Math.max(3.0, period * 0.28);
        return Math.max(pulse(p, decay), pulse(p - gap, decay));
    }

    /** Hard blink: sharp linear attack, then an exponential afterglow cut
     * to black once it gets faint. */
    private static float pulse(double local, double decay) {
        // Rises linearly over 0.6 ticks, then decays. The cut to 0 comes at local ≈ 4.90 for the
        // beacon decay of 1.10 and ≈ 2.75 for the strobe decay of 0.55.
        if (local < 0.0) return 0.0F;
        if (local < 0.6) return (float) (local / 0.6);
        double fall = Math.exp(-(local - 0.6) / decay);
        return fall < 0.02 ? 0.0F : (float) fall;
    }

    /** Angular coverage of each lens by role, for a unit direction toward
     * the camera in aircraft space. */
    private static float visibility(NavLightsModels.Lamp lamp, float dx, float dy, float dz) {
        // Side lenses test against the direction (±1, 0, 0.35) normalised by its length of 1.0595.
        // The tail shows from behind. Beacons and strobes stay visible slightly behind their face
        // plane. Landing lights need a dot of 0.5 or more for full strength.
        return switch (lamp.role()) {
            case 0, 1 -> smooth(-0.25F, 0.15F,
                (Math.signum(lamp.nx()) * dx + 0.35F * dz) / 1.0595F);
            case 2 -> smooth(-0.65F, 0.05F, -dz);
            case 3 -> smooth(-0.45F, -0.05F, lamp.nx() * dx + lamp.ny() * dy + lamp.nz() * dz);
            case 4 -> smooth(-0.55F, -0.15F, lamp.nx() * dx + lamp.ny() * dy + lamp.nz() * dz);
            default -> smooth(0.0F, 0.5F, lamp.nx() * dx + lamp.ny() * dy + lamp.nz() * dz);
        };
    }

    private static float smooth(float lo, float hi, float v) {
        // Smoothstep: 0 at or below lo, 1 at or above hi; at the midpoint it gives 0.5.
        float t = Math.max(0.0F, Math.min(1.0F, (v - lo) / (hi - lo)));
        return t * t * (3 - 2 * t);
    }

    private static boolean isNight(class_1937 world) {
        // The second modulo lifts negative times into [0, 24000). Night spans 12300 up to 23700,
        // or whenever method_8546 holds.
        long tod = world.method_8532() % 24000L;
        tod = (tod + 24000L) % 24000L;
        return tod >= 12300L && tod < 23700L || world.method_8546();
    }

    /**
     * Each coordinate triple in quads becomes one vertex carrying the same colour, giving 24
     * vertices for the six faces.
     */
    private static void lensFaces(class_4588 out, NavLightsModels.Lamp lamp,
        float ox, float oy, float oz, float r, float g, float b, float a) {
        float[] q = lamp.quads();
        float cx = lamp.cx(), cy = lamp.cy(), cz = lamp.cz();
        for (int i = 0; i + 2 < q.length; i += 3) {
            // Inflate outward so the faces never z-fight the model quads.
            float dx = q[i] - cx, dy = q[i + 1] - cy, dz = q[i + 2] - cz;
            float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Scaling by INFLATE/len moves each vertex exactly INFLATE farther along its
            // centre-to-vertex line.
            float k = len > 1e-6F ? INFLATE / len : 0.0F; // no push for a vertex at the centre
            TMP.set(q[i] + dx * k, q[i + 1] + dy * k, q[i + 2] + dz * k);
            ROT.transform(TMP).add(ox, oy, oz);
            out.method_22912(TMP.x, TMP.y, TMP.z).method_22915(r, g, b, a);
        }
    }

    /**
     * size acts as a half-width, so the quad spans 2 × size along each camera axis.
     */
    private static void billboard(class_4588 out, float x, float y, float z,
        float size, float r, float g, float b) {
        int color = argb(1.0F, r, g, b);
        float rx = RIGHT.x * size, ry = RIGHT.y * size, rz = RIGHT.z * size;
        float ux = UP.x * size, uy = UP.y * size, uz = UP.z * size;
        out.method_23919(x - rx - ux, y - ry - uy, z - rz - uz, color, 0, 1, Mc.OVERLAY, FULL_BRIGHT, 0.0F, 1.0F, 0.0F);
        out.method_23919(x + rx - ux, y + ry - uy, z + rz - uz, color, 1, 1, Mc.OVERLAY, FULL_BRIGHT, 0.0F, 1.0F, 0.0F);
        out.method_23919(x + rx + ux, y + ry + uy, z + rz + uz, color, 1, 0, Mc.OVERLAY, FULL_BRIGHT, 0.0F, 1.0F, 0.0F);
        out.method_23919(x - rx + ux, y - ry + uy, z - rz + uz, color, 0, 0, Mc.OVERLAY, FULL_BRIGHT, 0.0F, 1.0F, 0.0F);
    }

    private static int argb(float a, float r, float g, float b) {
        // Components above 1 saturate at 255; for example, 1.2 clamps to 255.
        return to8(a) << 24 | to8(r) << 16 | to8(g) << 8 | to8(b);
    }

    private static int to8(float v) {
        // Rounds to nearest, so 0.5 maps to 128; negative inputs clamp to 0.
        return Math.max(0, Math.min(255, (int) (v * 255.0F + 0.5F)));
    }

    // Rotor tip marks: small white crosses at each blade tip, spinning with the
    // engine rotation, in three trailing segments that fade out.
    private static void rotorTips(class_4588 out, AircraftEntity entity, Rotor rotor,
        float tickDelta, float cx, float cy, float cz, float dim) {
        // The spin is used in degrees; blades are spread evenly, 90 degrees apart for four blades.
        float spin = entity.engineRotation.get(tickDelta);
        int hubs = rotor.twin() ? 2 : 1;
        for (int h = 0; h < hubs; h++) {
            // The second hub mirrors the first across X.
            float hx = h == 0 ? rotor.hubX() : -rotor.hubX();
            for (int blade = 0; blade < rotor.blades(); blade++) {
                float angle = spin + blade * (360.0F / rotor.blades());
                for (int seg = 0; seg < 3; seg++) {
                    double rad = Math.toRadians(angle - seg * 9.0F); // slight trailing taper
                    TMP.set(hx + rotor.radius() * (float) Math.cos(rad), rotor.hubY(),
                        rotor.hubZ() + rotor.radius() * (float) Math.sin(rad));
                    ROT.transform(TMP).add(cx, cy, cz);
                    // The three trailing segments get alpha 0.55, 0.37 and 0.19, times dim.
                    float a = (0.55F - seg * 0.18F) * dim;
                    cross(out, TMP.x, TMP.y, TMP.z, 0.05F, a);
                }
            }
        }
    }

    /** Two small white quads (XY plane + XZ plane) marking a point. */
    private static void cross(class_4588 out, float x, float y, float z, float s, float a) {
        // Zero or negative alpha writes nothing; otherwise two quads 2s wide are written.
        if (a <= 0) return;
        out.method_22912(x - s, y - s, z).method_22915(1, 1, 1, a);
        out.method_22912(x + s, y - s, z).method_22915(1, 1, 1, a);
        out.method_22912(x + s, y + s, z).method_22915(1, 1, 1, a);
        out.method_22912(x - s, y + s, z).method_22915(1, 1, 1, a);
        out.method_22912(x - s, y, z - s).method_22915(1, 1, 1, a);
        out.method_22912(x + s, y, z - s).method_22915(1, 1, 1, a);
        out.method_22912(x + s, y, z + s).method_22915(1, 1, 1, a);
        out.method_22912(x - s, y, z + s).method_22915(1, 1, 1, a);
    }
}
