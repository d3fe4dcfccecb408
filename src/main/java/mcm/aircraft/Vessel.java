package mcm.aircraft;

import com.google.common.collect.ImmutableList;

import immersive_aircraft.Main;
import immersive_aircraft.config.Config;
import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.misc.PositionDescriptor;
import immersive_aircraft.item.upgrade.VehicleStat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3417;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_4050;
import net.minecraft.class_5275;
import net.minecraft.class_7833;
import net.minecraft.class_9334;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.slf4j.LoggerFactory;

/**
 * Shared floating-hull handling for boats built on {@link AircraftEntity}:
 * buoyancy, shore and shallow-water contact, crew seat assignment and the
 * client-side wake, spray and wash effects. Subclasses supply the hull data.
 */
public abstract class Vessel extends AircraftEntity {

    // Seat assignments synced to clients as "entityId:seat;entityId:seat...".
    private static final class_2940<String> SEATS =
        class_2945.method_12791(Vessel.class, class_2943.field_13326);

    // Reflective access to the passenger list, used to reorder who holds the helm
    // (the first passenger). Null when unavailable.
    private static final Field PASSENGERS = passengersField();

    // The mother ship UUID rides a scoreboard tag, so it is saved with the entity.
    private static final String MOTHER_TAG = "mcm_boat_mother:";

    private boolean afloat;
    private int contactTicks;
    private boolean contactThisTick;
    private boolean shallowStop;
    /** Last measured movement per tick along the bow and overall. */
    private double measuredAlong, measuredSpeed;
    private double lastPX = Double.NaN, lastPZ;
    private boolean commissioned;
    private boolean freshFromItem;
    private final Map<Long, Boolean> shoreCache = new HashMap<>();
    private final Map<Long, Boolean> shallowCache = new HashMap<>();

    // Server seat assignments by passenger UUID (0 = helm), plus those read from NBT.
    private final Map<UUID, Integer> seats = new HashMap<>();
    private final Map<UUID, Integer> loadedSeats = new HashMap<>();
    // Seat reservations ([seat, expiresAtGameTime]) keyed by rider; server-side.
    private final Map<UUID, long[]> reservations = new HashMap<>();
    // Client mirror of SEATS by entity id, re-parsed when the synced string changes.
    private String parsedSeats = null;
    private final Map<Integer, Integer> clientSeats = new HashMap<>();

    // --- client visual state ---------------------------------------------------
    private float rockAmpNow = -1f;
    private float bob, prevBob, visualRoll, visualPitch, prevVisualPitch;
    private int nextWash;

    protected Vessel(class_1299<? extends AircraftEntity> type, class_1937 level) {
        super(type, level, false);
    }

    // --- subclass tuning -------------------------------------------------------

    protected abstract double floatHeight();
    protected abstract double halfLength();
    protected abstract double halfBeam();

    protected double draft() { return 0.6; }
    protected double airDraft() { return 1.6; }
    protected boolean canBeach() { return false; }

    protected abstract double waterDrag();
    protected double asternRatio() { return 0.3; }
    protected abstract double turnLoss();
    /** Rows of {speed, yaw rate} by ascending speed; the first row's rate scales with engine power. */
    protected abstract double[][] turnTable();

    /** Design speeds; max and cruise scale with the engine upgrade. */
    protected abstract double designMaxSpeed();
    protected abstract double designCruiseSpeed();
    protected abstract double designHarbourSpeed();
    protected abstract double designGateSpeed();
    protected double designBeachSpeed() { return 0.0; }

    /** Heel in a turn / bow trim at the given forward speed. */
    protected abstract float heelDeg();
    protected abstract float trimDeg(double alongSpeed);
    /** Rock amplitude (in rain or not) and period in ticks. */
    protected abstract float rockAmp(boolean rough);
    protected abstract int rockPeriod();
    protected float bobAmp() { return 0.0f; }
    /** Seat roles in seat order; seat 0 is the helm. */
    protected abstract String[] seatRoles();
    /** Preferred seats for NPC crew, a displaced helm and a riding player. */
    protected abstract int[] npcSeatOrder();
    protected abstract int[] displacedHelmOrder();
    protected abstract int[] playerSeatOrder();

    /** Ship-local hull probes {lateral, along} used for shore contact. */
    protected abstract double[][] hullProbes();
    /** Client spray: {x, z} emitters, mirrored to both sides. */
    protected abstract double[][] bowSprayPoints();
    /** Client propeller wash: {x, y, z} of each propeller. */
    protected abstract double[][] propellerPoints();
    /** Client bow spray particle count at full speed. */
    protected abstract float sprayCount();
    /** Client wash sound: {thresholdSpeed, minDelay, maxDelay, volBase, volSpeed, pitchBase}. */
    protected abstract float[] washSound();

    /** Called once on the server on the first tick; {@code freshFromItem} is
     *  true for a hull just placed from an item. */
    protected void onCommission(boolean freshFromItem) {}

    // --- hull dimensions -------------------------------------------------------

    public double hullHalfLength() { return halfLength(); }
    public double hullHalfBeam() { return halfBeam(); }
    public double hullDraft() { return draft(); }
    public double hullAirDraft() { return airDraft(); }

    /** The engine upgrade's speed factor, 1 when unset or invalid. */
    private double upgradeFactor() {
        float f = getTotalUpgrade(VehicleStat.ENGINE_SPEED);
        // NaN, infinite, zero and negative upgrade values all fall back to 1.
        return f > 0 && Float.isFinite(f) ? f : 1.0;
    }
    public double maxSpeed() { return designMaxSpeed() * upgradeFactor(); }
    public double cruiseSpeed() { return designCruiseSpeed() * upgradeFactor(); }
    public double harbourSpeed() { return designHarbourSpeed(); }
    public double gateSpeed() { return designGateSpeed(); }
    public double beachSpeed() { return designBeachSpeed(); }
    public double asternSpeed() { return maxSpeed() * asternRatio(); }

    /** Yaw rate at the given forward speed, interpolated in {@link #turnTable()}. */
    public double turnRate(double speed) {
        double[][] t = turnTable();
        double ar = Math.abs(speed);
        double maxYaw = t[0][1] * Math.max(0.0f, Math.min(1.0f, getEnginePower()));
        if (ar <= t[0][0]) return maxYaw;
        for (int i = 1; i < t.length; i++) {
            if (ar <= t[i][0]) {
                // The first segment interpolates from the power-scaled rate, not the raw first
                // row. With rows {0.1, 4} and {0.5, 2} at full power, speed 0.3 gives 4 + 0.5 * (2
                // - 4) = 3; at half power it gives 2 throughout. Row speeds must ascend; above the
                // last row its rate is returned unchanged.
                double prevFactor = i == 1 ? maxYaw : t[i-1][1];
                double span = t[i][0] - t[i-1][0];
                double f = (ar - t[i-1][0]) / span;
                return prevFactor + f * (t[i][1] - prevFactor);
            }
        }
        return t[t.length - 1][1];
    }
    /** Deceleration when going astern at the given speed. */
    public double asternDecel(double speed) {
        return asternRatio() * getProperties().get(VehicleStat.ENGINE_SPEED)
            + waterDrag() * Math.abs(speed);
    }

    /** Measured speed along the bow (negative = astern). */
    public double speedAlong() { return measuredAlong; }
    public double rudder() { return pressingInterpolatedX.getSmooth(); }
    public boolean isAfloat() { return afloat; }
    public boolean isBeached() { return canBeach() && !afloat && method_24828() && measuredSpeed < 0.05; }
    public boolean isAground() { return contactTicks >= 20; }
    /**
     * && binds first: a stopped hull is either afloat and slower than 0.03, or beached.
     */
    public boolean isStopped() { return afloat && measuredSpeed < 0.03 || isBeached(); }
    public boolean shallowAhead() { return shallowStop; }

    // --- crew seats ------------------------------------------------------------

    public int seatCount() { return seatRoles().length; }
    public String seatRole(int seat) {
        String[] roles = seatRoles();
        return seat >= 0 && seat < roles.length ? roles[seat] : "";
    }

    /** The seat a passenger holds (0 = helm); -1 if not aboard or unassigned. */
    public int seatOf(class_1297 passenger) {
        if (passenger == null || !method_5626(passenger)) return -1;
        // The first passenger is the helm regardless of the seat map.
        if (method_5685().get(0) == passenger) return 0;
        // The server keeps the assignments; clients read the synced mirror.
        Integer seat = !method_37908().method_8608()
            ? seats.get(passenger.method_5667())
            : clientSeatMap().get(passenger.method_5628());
        // A map value of 0 or out of range is rejected, so only the list head can be reported as
        // the helm.
        return seat != null && seat > 0 && seat < seatCount() ? seat : -1;
    }

    /** The passenger holding {@code seat}, or null. */
    public class_1297 seatOccupant(int seat) {
        for (class_1297 e : method_5685()) if (seatOf(e) == seat) return e;
        return null;
    }

    /** A vacant seat with the given role (any role when null); -1 if none. */
    public int freeSeat(String role) {
        String[] roles = seatRoles();
        for (int i = 0; i < roles.length; i++) {
            if ((role == null || role.equals(roles[i])) && seatOccupant(i) == null) return i;
        }
        return -1;
    }

    /** Reserve {@code seat} for {@code rider} for 200 ticks; the reservation is
     *  consumed when they board. The helm may be reserved even when occupied. */
    public boolean reserveSeat(class_1297 rider, int seat) {
        if (rider == null || method_37908().method_8608() || seat < 0 || seat >= seatCount()) return false;
        class_1297 occupant = seatOccupant(seat);
        // The helm may be reserved while occupied, because boarding with a helm reservation
        // displaces the current helm.
        if (occupant != null && occupant != rider && seat != 0) return false;
        // The expiry is the current game time plus 200 ticks.
        reservations.put(rider.method_5667(), new long[]{seat, method_37908().method_8510() + 200});
        return true;
    }

    /** Move a boarded rider to {@code seat}, swapping with its occupant; seat 0
     *  goes through takeHelm. */
    public boolean moveToSeat(class_1297 rider, int seat) {
        if (method_37908().method_8608() || rider == null) return false;
        if (!method_5626(rider) || seat < 0 || seat >= seatCount()) return false;
        if (seat == 0) return takeHelm(rider);
        // The seat map alone cannot move the helm; only the order of the passenger list decides
        // who holds it.
        if (method_5685().get(0) == rider) return false; // the helm moves only via takeHelm
        int old = seatOf(rider);
        if (old == seat) return true;
        class_1297 occupant = seatOccupant(seat);
        // The occupant takes the rider's old seat. If that was -1, normalizeSeats finds the
        // occupant another seat.
        if (occupant != null) seats.put(occupant.method_5667(), old);
        seats.put(rider.method_5667(), seat);
        normalizeSeats();
        return true;
    }

    /** Move a rider to the helm; the previous helm takes their seat or a free one. */
    public boolean takeHelm(class_1297 rider) {
        if (method_37908().method_8608() || rider == null || !method_5626(rider)) return false;
        class_1297 old = method_5685().get(0);
        if (old == rider) return true;
        int riderSeat = seatOf(rider);
        // The passenger list must be reordered before the seat map changes, because seatOf treats
        // the first passenger as the helm. When reordering fails, nothing is changed. riderSeat is
        // read first because it is no longer readable once the rider leads the list.
        if (!setPassengerOrder(rider)) return false;
        seats.put(rider.method_5667(), 0);
        if (riderSeat > 0) seats.put(old.method_5667(), riderSeat);
        else seats.put(old.method_5667(), pickSeat(displacedHelmOrder(), old));
        normalizeSeats();
        return true;
    }

    public boolean worksUnderWater() { return true; }
    protected boolean useAirplaneControls() { return false; }

    // --- water -----------------------------------------------------------------

    /** Water surface y at the hull, or NaN when there is no water below. */
    protected double waterSurface() {
        return waterSurfaceAt(method_23317(), method_23321(), method_23318());
    }

    /** Water surface y at a world (x, z) within a few blocks of refY, or NaN. */
    protected double waterSurfaceAt(double x, double z, double refY) {
        class_1937 level = method_37908();
        // Seven cells are scanned, from 3 above refY down to 3 below. refY = 64.2 scans y = 67
        // down to 61. The first water cell found is the highest one, and the result is its y plus
        // the fluid height.
        int top = (int) Math.floor(refY + 3.0);
        for (int y = top; y >= top - 6; y--) {
            class_2338 pos = class_2338.method_49637(x, y, z);
            class_3610 fluid = level.method_8316(pos);
            if (fluid.method_15767(class_3486.field_15517)) return pos.method_10264() + fluid.method_15763(level, pos);
        }
        return Double.NaN;
    }

    private boolean computeAfloat() {
        double surface = waterSurface();
        // The hull counts as afloat up to 0.6 above its float height.
        return !Double.isNaN(surface) && method_23318() < surface + floatHeight() + 0.6;
    }

    private boolean solidAt(double x, double y, double z) {
        class_1937 level = method_37908();
        class_2338 pos = class_2338.method_49637(x, y, z);
        return !level.method_8320(pos).method_26220(level, pos).method_1110();
    }

    /** Shore = a solid block from 0.6 below the surface down to the draft, cached per column. */
    private boolean shoreAt(double surface, double x, double z, double draft, Map<Long, Boolean> cache) {
        // The cell key packs floor(x) into the high 32 bits and floor(z), masked, into the low 32
        // bits, so a negative z cannot sign-extend over x. For x = 3, z = -1 the key is (3 << 32)
        // ^ 0xFFFFFFFF. The key ignores surface and draft, so callers that use different drafts
        // must pass separate caches, and the caches are cleared every tick.
        long key = (((long) Math.floor(x)) << 32) ^ (((long) Math.floor(z)) & 0xFFFFFFFFL);
        Boolean hit = cache.get(key);
        if (hit != null) return hit;
        boolean solid = false;
        double reach = Math.max(0.6, draft);
        // Depths step 0.6, 1.6, 2.6 and so on, clamped to reach, so the last sample lands exactly
        // on the draft. A draft of 2.0 samples 0.6, 1.6 and 2.0; a draft under 0.6 samples 0.6
        // only.
        for (double depth = 0.6; ; depth = Math.min(reach, depth + 1.0)) {
            if (solidAt(x, surface - depth, z)) { solid = true; break; }
            if (depth >= reach) break;
        }
        cache.put(key, solid);
        return solid;
    }

    /** Hull probes rotated to {@code yaw} and placed at the hull, as world {x, z}. */
    private double[][] worldProbes(double yaw) {
        double r = Math.toRadians(yaw);
        double sx = -Math.sin(r), sz = Math.cos(r), bx = Math.cos(r), bz = Math.sin(r);
        double[][] local = hullProbes();
        double[][] world = new double[local.length][2];
        double px = method_23317(), pz = method_23321();
        for (int i = 0; i < local.length; i++) {
            world[i][0] = px + local[i][0] * bx + local[i][1] * sx;
            world[i][1] = pz + local[i][0] * bz + local[i][1] * sz;
        }
        return world;
    }

    /** A move is blocked when a probe now clear of shore would end up on shore.
     *  {@code dense} stretches short moves to at least half a block. */
    private boolean moveBlocked(double surface, double mx, double mz, boolean dense) {
        double speed = Math.hypot(mx, mz);
        if (speed < 1.0e-6) return false;
        // With the dense option a short move is stretched to half a block. At 0.1 per tick the
        // factor is 5. Otherwise a small step would stay in the same block column and never see
        // the shore. Moves of half a block or more are tested as they are.
        double mag = dense ? Math.max(1.0, 0.5 / speed) : 1.0;
        double hx = mx * mag, hz = mz * mag;
        double draftEff = draft();
        double[][] probes = worldProbes(method_36454());
        for (double[] p : probes) {
            // Probes already on shore are skipped, so a hull touching shore is stopped only by
            // moves that bring a new probe onto it, and can still back away.
            if (shoreAt(surface, p[0], p[1], draftEff, shoreCache)) continue;
            if (shoreAt(surface, p[0] + hx, p[1] + hz, draftEff, shoreCache)) return true;
        }
        return false;
    }

    /** Would a turn of {@code dYaw} move a probe that is clear of shore onto it?
     *  The tested turn sweeps at least half a block at the hull ends. */
    private boolean yawBlocked(double surface, double dYaw) {
        // This is the smallest turn, in degrees, whose arc at the hull end is half a block. A
        // half-length of 10 gives 0.05 rad, about 2.9 degrees. Half-lengths under 1 count as 1,
        // which gives about 28.6 degrees.
        double minTurn = Math.toDegrees(0.5 / Math.max(1.0, halfLength()));
        double turn = Math.signum(dYaw) * Math.max(Math.abs(dYaw), minTurn);
        double draftEff = draft();
        double[][] at = worldProbes(method_36454());
        // The turn is subtracted, matching updateController, which applies yaw minus dYaw.
        double[][] to = worldProbes(method_36454() - turn);
        for (int i = 0; i < at.length; i++) {
            if (shoreAt(surface, at[i][0], at[i][1], draftEff, shoreCache)) continue;
            if (shoreAt(surface, to[i][0], to[i][1], draftEff, shoreCache)) return true;
        }
        return false;
    }

    /** Shallow water ahead in the direction of motion ({@code sgn} = +1 ahead,
     *  -1 astern), looking further the faster the hull moves. */
    private boolean shallowAlong(double surface, double bx, double bz, int sgn, double speed) {
        // The lookahead is at least 2 blocks, or 30 ticks of travel: a speed of 0.2 looks 6 blocks
        // past the bow. The extra half block of draft and the separate cache let shallows be
        // flagged before shore contact.
        double look = Math.max(2.0, speed * 30.0);
        double draftEff = draft() + 0.5;
        for (double a = halfLength(); a <= halfLength() + look; a++) {
            if (shoreAt(surface, method_23317() + bx * a * sgn, method_23321() + bz * a * sgn, draftEff, shallowCache)) return true;
        }
        return false;
    }

    /** Any water along the heading within the hull length plus two blocks. */
    private boolean waterAhead(double bx, double bz, int sgn) {
        class_1937 level = method_37908();
        // The hull's own y is the reference, and water is searched from one block above it to two
        // below.
        double surface = method_23318();
        for (double a = 0; a <= halfLength() + 2; a++) {
            double wx = method_23317() + bx * a * sgn, wz = method_23321() + bz * a * sgn;
            for (int y = 1; y >= -2; y--) {
                if (level.method_8316(class_2338.method_49637(wx, surface + y, wz)).method_15767(class_3486.field_15517)) return true;
            }
        }
        return false;
    }

    // --- handling --------------------------------------------------------------

    /** Steering: yaw from the rudder input scaled by the speed-dependent turn
     *  rate, reduced out of water and cancelled when the turn would hit shore. */
    protected void updateController() {
        if (!method_5782()) return;
        class_243 m = method_18798();
        double yr = Math.toRadians(method_36454());
        double speedAlong = m.field_1352 * -Math.sin(yr) + m.field_1350 * Math.cos(yr);
        double dYaw = turnRate(speedAlong) * pressingInterpolatedX.getSmooth()
            * (afloat ? 1.0 : 0.15);
        // Hulls that can beach skip the shore test and may turn onto land.
        if (dYaw != 0.0 && afloat && !canBeach()) {
            double surface = waterSurface();
            if (!Double.isNaN(surface) && yawBlocked(surface, dYaw)) dYaw = 0.0;
        }
        method_36456((float) (method_36454() - dYaw));
        // Throttle input spins the engine up.
        if (this.movementZ != 0 && this.getEngineTarget() < 1) this.setEngineTarget(1);
    }

    /**
     * Velocity: buoyancy toward the float height when afloat, gravity otherwise;
     * forward speed from engine thrust minus water drag and turn loss; lateral
     * drift damped; moves into shore or shallows are stopped or slowed.
     */
    protected void updateVelocity() {
        // Both caches hold column results for the current position and must be emptied every tick.
        shoreCache.clear();
        shallowCache.clear();
        contactThisTick = false;
        shallowStop = false;
        class_243 v = method_18798();

        double rawSurface = waterSurface();
        // This is the same test as computeAfloat, inlined so the raw surface can be reused for the
        // shore tests below.
        afloat = !Double.isNaN(rawSurface) && method_23318() < rawSurface + floatHeight() + 0.6;
        double y;
        if (afloat) {
            double surface = rawSurface + floatHeight();
            // Vertical speed is damped to 70%, plus a spring of 15% of the height error capped at
            // 0.08 per tick. A hull 0.4 below its float height gains 0.06.
            y = v.field_1351 * 0.7 + Math.max(-0.08, Math.min(0.08, (surface - method_23318()) * 0.15));
        } else {
            y = v.field_1351 * 0.98 - method_56989();
        }

        double yr = Math.toRadians(method_36454());
        double sx = -Math.sin(yr), sz = Math.cos(yr);
        double along = v.field_1352 * sx + v.field_1350 * sz;
        double crossX = v.field_1352 - along * sx, crossZ = v.field_1350 - along * sz;
        boolean grounded = method_24828();
        // Throttle input; astern is scaled down by asternRatio().
        float motion = pressingInterpolatedZ.getSmooth();
        double throttle = motion >= 0.0f ? motion : motion * asternRatio();

        // Thrust = engine speed stat x current engine power.
        double engineForce = getProperties().get(VehicleStat.ENGINE_SPEED) * getEnginePower();
        double alongNext, crossX2, crossZ2;

        if (afloat) {
            // At steady throttle this settles where drag equals thrust: throttle * engineForce /
            // waterDrag. For example 0.01 / 0.05 = 0.2 blocks per tick.
            alongNext = along * (1.0 - waterDrag()) + throttle * engineForce;
            // Turning bleeds forward speed in proportion to rudder and speed.
            double rudder = Math.abs(pressingInterpolatedX.getSmooth());
            // The loss scales with rudder and with speed as a fraction of the design maximum,
            // capped at 1. An upgraded engine therefore reaches full turn loss below its own top
            // speed.
            alongNext *= 1.0 - turnLoss() * rudder * Math.min(1.0, Math.abs(alongNext) / designMaxSpeed());
            crossX2 = crossX * 0.7;
            crossZ2 = crossZ * 0.7;
        } else {
            alongNext = along * (grounded ? (canBeach() ? 0.80 : 0.85) : 0.99);
            double crossBrake = grounded ? 0.50 : 0.99;
            crossX2 = crossX * crossBrake;
            crossZ2 = crossZ * crossBrake;
            if (grounded && canBeach()) {
                alongNext += engineForce * throttle * 0.75;
            } else if (grounded && motion != 0.0f && waterAhead(sx, sz, motion > 0.0f ? 1 : -1)) {
                // A small push toward nearby water so a grounded hull can work free.
                alongNext += 0.0025 * Math.signum(motion) * getEnginePower();
            }
        }

        if (afloat && !canBeach()) {
            if (Math.abs(alongNext) > 1.0e-5
                    && moveBlocked(rawSurface, alongNext * sx, alongNext * sz, true)) {
                // Forward blocking counts as shore contact for the aground timer; a blocked
                // lateral drift does not.
                alongNext = 0.0;
                contactThisTick = true;
            }
            double lateral = crossX2 * crossX2 + crossZ2 * crossZ2;
            // The dense probe is used only for lateral speeds of at least 0.005 per tick (the
            // square root of 2.5e-5).
            if (lateral > 1.0e-10 && moveBlocked(rawSurface, crossX2, crossZ2, lateral >= 2.5e-5)) {
                crossX2 = 0.0;
                crossZ2 = 0.0;
            }
            // && binds tighter than ||, so each clause pairs one direction with its own speed
            // check.
            if (alongNext > 0.005 && shallowAlong(rawSurface, sx, sz, 1, alongNext)
                    || alongNext < -0.005 && shallowAlong(rawSurface, sx, sz, -1, -alongNext)) {
                alongNext *= 0.85; // slow down before the bow runs aground
                // Repeated 15% cuts never reach zero, so a crawl under 0.01 is stopped outright.
                if (Math.abs(alongNext) < 0.01) alongNext = 0.0;
                shallowStop = true;
            }
        }

        method_18800(sx * alongNext + crossX2, y, sz * alongNext + crossZ2);

        // Server pitch is held at 0; trim is applied on the client only, through visualPitch.
        if (method_36455() != 0.0f) method_36457(0);

        // Aground: driving under power but held still by shore contact or shallows.
        boolean aground = Math.abs(motion) > 0.1f && getEnginePower() > 0.2f
            && (contactThisTick || shallowStop) && measuredSpeed < 0.02;
        // Only consecutive aground ticks are counted, and any other tick resets the count. The cap
        // keeps the counter from overflowing. isAground needs 20 such ticks. measuredSpeed here is
        // the value measured on the previous tick.
        contactTicks = aground ? Math.min(contactTicks + 1, 100000) : 0;
    }

    // --- lifecycle -------------------------------------------------------------

    @Override
    public void method_5773() {
        super.method_5773();

        double px = method_23317(), pz = method_23321();
        if (!Double.isNaN(lastPX)) {
            double r = Math.toRadians(method_36454());
            double dx = px - lastPX, dz = pz - lastPZ;
            // Speed is measured from the change in position, not from velocity, so a move the
            // world refused reads as zero. The NaN check skips the first tick, before there is a
            // previous position.
            measuredAlong = dx * -Math.sin(r) + dz * Math.cos(r);
            measuredSpeed = Math.hypot(dx, dz);
        }
        lastPX = px;
        lastPZ = pz;

        class_1937 level = method_37908();
        if (!level.method_8608()) {
            if (!method_5787()) afloat = computeAfloat();
            if (!commissioned) commission();
            if (!reservations.isEmpty()) {
                // Drop expired seat reservations.
                long now = level.method_8510();
                // A reservation stays valid through its expiry tick, matching the >= test in
                // seatOnBoard.
                reservations.values().removeIf(r -> r[1] < now);
            }
        } else if (ShipsConfig.visualEffects) {
            clientEffects();
        }
    }

    /** Mark this hull as a tender of {@code mother}: commissioned without the
     *  fresh-item pass, with exactly one mother tag. */
    void commissionAsTender(UUID mother) {
        this.commissioned = true;
        this.freshFromItem = false;
        // The tags are copied first so they can be removed while iterating.
        for (String tag : new ArrayList<>(this.method_5752())) {
            if (tag.startsWith(MOTHER_TAG)) this.method_5738(tag);
        }
        this.method_5780(MOTHER_TAG + mother);
    }

    /** The mother ship UUID from the scoreboard tag, or null. */
    public UUID motherShip() {
        for (String tag : this.method_5752()) {
            if (!tag.startsWith(MOTHER_TAG)) continue;
            try {
                // A tag with the prefix but no valid UUID is skipped, and the search continues.
                return UUID.fromString(tag.substring(MOTHER_TAG.length()));
            } catch (IllegalArgumentException ignored) {
                // an unparseable tag is not a mother claim.
            }
        }
        return null;
    }

    /** Runs onCommission exactly once, on the server. */
    private void commission() {
        // The flag is set before the hook runs, so an exception inside onCommission does not make
        // it run again.
        commissioned = true;
        onCommission(freshFromItem);
        freshFromItem = false;
    }

    @Override
    public void readItemTag(class_1799 stack) {
        freshFromItem = !stack.method_57826(class_9334.field_49622);
        super.readItemTag(stack);
    }

    @Override
    protected void method_5652(class_2487 compound) {
        super.method_5652(compound);
        // Seats are saved by UUID, and only passengers with a seat of 0 or more are written.
        compound.method_10556("Commissioned", commissioned);
        compound.method_10556("FreshFromItem", freshFromItem);
        class_2499 seatList = new class_2499();
        for (class_1297 passenger : method_5685()) {
            int seat = seatOf(passenger);
            if (seat < 0) continue;
            class_2487 tag = new class_2487();
            tag.method_25927("U", passenger.method_5667());
            tag.method_10569("S", seat);
            seatList.add(tag);
        }
        compound.method_10566("SeatAssignments", seatList);
    }

    @Override
    protected void method_5749(class_2487 compound) {
        super.method_5749(compound);
        commissioned = compound.method_10577("Commissioned");
        freshFromItem = compound.method_10577("FreshFromItem");
        // Loaded seats wait here until each passenger boards again. They are consumed in
        // seatOnBoard and range-checked in seatFor.
        loadedSeats.clear();
        // 10 = compound tag type
        class_2499 seatList = compound.method_10554("SeatAssignments", 10);
        for (int i = 0; i < seatList.size(); i++) {
            class_2487 tag = seatList.method_10602(i);
            if (!tag.method_25928("U")) continue;
            loadedSeats.put(tag.method_25926("U"), tag.method_10550("S"));
        }
    }

    /** Render range: the configured distance plus the hull length. */
    public boolean method_5640(double distanceSqr) {
        double near = Config.getInstance().renderDistance
            * this.method_5824() + 2.0 * halfLength();
        return distanceSqr < near * near;
    }

    /** On the client the visual trim is added to the view pitch. */
    @Override
    public float method_5695(float partialTick) {
        return super.method_5695(partialTick)
            + (method_37908().method_8608()
                ? prevVisualPitch + (visualPitch - prevVisualPitch) * partialTick : 0.0f);
    }

    /** On the client, the transform includes the visual trim in the pitch. */
    @Override
    public Matrix4f getVehicleTransform() {
        if (visualPitch != 0.0f && method_37908().method_8608()) {
            Matrix4f m = new Matrix4f();
            m.translate((float) method_23317(), (float) method_23318(), (float) method_23321());
            m.rotate(class_7833.field_40716.rotationDegrees(-method_36454()));
            m.rotate(class_7833.field_40714.rotationDegrees(method_36455() + visualPitch));
            m.rotate(class_7833.field_40718.rotationDegrees(getRoll()));
            return m;
        }
        return super.getVehicleTransform();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // An empty default parses to an empty client map.
        builder.method_56912(SEATS, "");
    }

    private static Field passengersField() {
        try {
            Field field = class_1297.class.getDeclaredField("field_5979");
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            LoggerFactory.getLogger("mcm_aircraft").warn(
                "[mcm_aircraft] passenger reordering unavailable (players will always take the helm): {}",
                e.toString());
            // With no field, every reorder returns false, so the helm only changes when the
            // passenger list itself changes.
            return null;
        }
    }

    /** Rewrite the passenger list with {@code leader} first (the helm) and the
     *  rest in their current order. */
    private boolean setPassengerOrder(class_1297 leader) {
        if (PASSENGERS == null) return false;
        List<class_1297> order = new ArrayList<>();
        order.add(leader);
        for (class_1297 e : method_5685()) if (e != leader) order.add(e);
        try {
            PASSENGERS.set(this, ImmutableList.copyOf(order));
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Seats held by passengers other than {@code except}. */
    private boolean[] usedSeats(class_1297 except) {
        boolean[] used = new boolean[seatCount()];
        List<class_1297> passengers = method_5685();
        // The helm counts as used unless it is the excluded passenger.
        if (!passengers.isEmpty() && passengers.get(0) != except) used[0] = true; // helm
        for (int i = 1; i < passengers.size(); i++) {
            class_1297 e = passengers.get(i);
            if (e == except) continue;
            Integer s = seats.get(e.method_5667());
            if (s != null && s > 0 && s < used.length) used[s] = true;
        }
        return used;
    }

    /** The first free non-helm seat in {@code order}, else any free non-helm seat; -1 if none. */
    private int pickSeat(int[] order, class_1297 except) {
        boolean[] used = usedSeats(except);
        // The helm is never handed out here.
        used[0] = true;
        for (int s : order) if (s > 0 && s < used.length && !used[s]) return s;
        for (int s = 1; s < used.length; s++) if (!used[s]) return s;
        return -1;
    }

    /** The free seat (or the helm, when {@code includeHelm}) closest to the
     *  rider's line of sight; -1 if none lies ahead of the eye. */
    private int lookedSeat(class_1297 rider, boolean includeHelm) {
        List<List<PositionDescriptor>> seatPositions = getVehicleData().getPassengerPositions();
        if (seatPositions.isEmpty()) return -1;
        // The last position list is used both here and in method_5865, so seat indices point at
        // the same places.
        List<PositionDescriptor> descriptors = seatPositions.get(seatPositions.size() - 1);
        boolean[] taken = usedSeats(rider);
        class_243 eye = rider.method_33571();
        class_243 look = rider.method_5720();
        Matrix4f transform = getVehicleTransform();
        int best = -1;
        double bestScore = Double.MAX_VALUE;
        for (int seat = 0; seat < descriptors.size() && seat < taken.length; seat++) {
            // The helm is offered only when includeHelm is set, and then even while it is
            // occupied.
            if (seat == 0 ? !includeHelm : taken[seat]) continue;
            PositionDescriptor d = descriptors.get(seat);
            // The aim point sits 0.6 above the seat.
            Vector4f world = transformPosition(transform, d.x(), d.y() + 0.6f, d.z());
            double dx = world.x - eye.field_1352, dy = world.y - eye.field_1351, dz = world.z - eye.field_1350;
            double along = dx * look.field_1352 + dy * look.field_1351 + dz * look.field_1350;
            if (along < 0) continue; // behind the eye
            double px = dx - along * look.field_1352, py = dy - along * look.field_1351, pz = dz - along * look.field_1350;
            // The score is the distance off the look ray plus 0.02 per block ahead. A seat 1 block
            // off the ray and 5 blocks ahead scores 1.1, so of two seats equally off the ray, the
            // nearer wins.
            double score = Math.sqrt(px * px + py * py + pz * pz) + 0.02 * along;
            if (score < bestScore) { bestScore = score; best = seat; }
        }
        return best;
    }

    @Override
    protected void method_5627(class_1297 passenger) {
        // The helm is captured before the passenger is added, because adding can put the newcomer
        // first. seatOnBoard needs the previous helm to tell a displaced helm from a first
        // boarder.
        class_1297 oldHelm = method_31483();
        super.method_5627(passenger);
        if (!method_37908().method_8608()) seatOnBoard(passenger, oldHelm);
    }

    @Override
    protected void method_5793(class_1297 passenger) {
        super.method_5793(passenger);
        if (!method_37908().method_8608()) {
            seats.remove(passenger.method_5667());
            normalizeSeats();
        }
    }

    /** Assign a seat to a passenger who just boarded: a valid reservation or a
     *  seat loaded from NBT first, else the helm policy and seat orders. */
    private void seatOnBoard(class_1297 passenger, class_1297 oldHelm) {
        UUID id = passenger.method_5667();
        Integer reserved = null;
        long[] reservation = reservations.remove(id);
        // An expired reservation is removed and ignored. A live reservation takes precedence over
        // a seat loaded from NBT.
        if (reservation != null && reservation[1] >= method_37908().method_8510()) {
            reserved = (int) reservation[0];
        }
        Integer loadedSeat = loadedSeats.remove(id);
        if (reserved == null && loadedSeat != null) reserved = loadedSeat;
        List<class_1297> passengers = method_5685();
        // The newcomer landed in front of a helm that was already aboard.
        if (passengers.size() > 1 && passengers.get(0) == passenger
            && oldHelm != null && oldHelm != passenger) {
            // The new passenger landed in front of an existing helm. Honor a
            // reservation; otherwise apply the configured helm policy.
            boolean toHelm = reserved != null
                ? reserved == 0 : switch (ShipsConfig.playerTakesHelm) {
                    // Any value other than "always" or "never" falls back to choosing the helm by
                    // where the player looks.
                    case "always" -> true;
                    case "never" -> false;
                    default -> lookedSeat(passenger, true) == 0;
                };
            // When reordering fails, the else branch runs and the newcomer keeps the helm, since
            // they already lead the list.
            if (!toHelm && setPassengerOrder(oldHelm)) {
                // the previous helm keeps the wheel; the newcomer takes a crew seat
                seats.put(oldHelm.method_5667(), 0);
                seats.put(id, seatFor(passenger, reserved));
            } else {
                // the newcomer takes the helm; the previous helm moves to a crew seat
                seats.put(id, 0);
                Integer back = loadedSeats.remove(oldHelm.method_5667());
                seats.put(oldHelm.method_5667(), back != null && back > 0 && back < seatCount() && !usedSeats(oldHelm)[back]
                    ? back : pickSeat(displacedHelmOrder(), oldHelm));
            }
        } else {
            // first to board takes the wheel; a loaded crew seat is kept for when the saved helm displaces it
            if (passengers.get(0) == passenger) {
                seats.put(id, 0);
                if (loadedSeat != null && loadedSeat > 0) loadedSeats.put(id, loadedSeat);
            } else if (reserved != null && reserved == 0) {
                // A reserved helm displaces the current helm.
                class_1297 helm = passengers.get(0);
                if (setPassengerOrder(passenger)) {
                    seats.put(id, 0);
                    seats.put(helm.method_5667(), pickSeat(displacedHelmOrder(), helm));
                } else {
                    seats.put(id, seatFor(passenger, null));
                }
            } else {
                seats.put(id, seatFor(passenger, reserved));
            }
        }
        normalizeSeats();
    }

    /** The reserved seat when free, else for a player the looked-at seat, else
     *  the passenger kind's seat order. */
    private int seatFor(class_1297 passenger, Integer reserved) {
        boolean[] used = usedSeats(passenger);
        // A reserved seat is used only if it is in range, not the helm, and free.
        if (reserved != null && reserved > 0 && reserved < used.length && !used[reserved]) {
            return reserved;
        }
        if (passenger instanceof class_1657) {
            int looked = lookedSeat(passenger, false);
            // Seat 0 is excluded above, so looked is either a crew seat or -1.
            if (looked > 0) return looked;
            return pickSeat(playerSeatOrder(), passenger);
        }
        return pickSeat(npcSeatOrder(), passenger);
    }

    /** Keep the seat map coherent (first passenger at the helm, valid seats kept,
     *  one rider per seat, others reassigned) and publish the synced snapshot. */
    private void normalizeSeats() {
        List<class_1297> passengers = method_5685();
        int n = seatCount();
        Map<UUID, Integer> rebuilt = new HashMap<>();
        boolean[] taken = new boolean[n];
        List<class_1297> unplaced = new ArrayList<>();
        for (int i = 0; i < passengers.size(); i++) {
            class_1297 e = passengers.get(i);
            // List order overrides the map: whoever is first always gets seat 0, whatever the map
            // held.
            if (i == 0) { // the first passenger holds the helm
                rebuilt.put(e.method_5667(), 0);
                taken[0] = true;
                continue;
            }
            Integer s = seats.get(e.method_5667());
            // When two passengers claim the same seat, the first in passenger order keeps it.
            // Later claimants and out-of-range seats are reassigned.
            if (s != null && s > 0 && s < n && !taken[s]) {
                rebuilt.put(e.method_5667(), s);
                taken[s] = true;
            } else {
                unplaced.add(e);
            }
        }
        for (class_1297 e : unplaced) {
            int[] order = e instanceof class_1657
                ? playerSeatOrder() : npcSeatOrder();
            int s = -1;
            for (int c : order) if (c > 0 && c < n && !taken[c]) { s = c; break; }
            // When every seat is taken, the passenger gets no entry. seatOf then returns -1 and
            // the default placement applies.
            if (s < 0) for (int c = 1; c < n; c++) if (!taken[c]) { s = c; break; }
            if (s > 0) {
                rebuilt.put(e.method_5667(), s);
                taken[s] = true;
            }
        }
        seats.clear();
        seats.putAll(rebuilt);
        StringBuilder sb = new StringBuilder();
        for (class_1297 e : passengers) {
            Integer s = seats.get(e.method_5667());
            if (s == null) continue;
            if (sb.length() > 0) sb.append(';');
            // The snapshot is keyed by entity id, e.g. "412:0;415:3". Clients look passengers up
            // by id, while the server keys by UUID.
            sb.append(e.method_5628()).append(':').append(s);
        }
        String snapshot = sb.toString();
        // Writing only on change keeps the tracked value from being set again on every
        // normalization.
        if (!snapshot.equals(field_6011.method_12789(SEATS))) field_6011.method_12778(SEATS, snapshot);
    }

    /** The synced seat snapshot as a map of entity id to seat (re-parsed only on change). */
    private Map<Integer, Integer> clientSeatMap() {
        String snapshot = field_6011.method_12789(SEATS);
        // parsedSeats starts null, so the first call always parses. An empty snapshot splits into
        // one empty entry, which is skipped.
        if (!snapshot.equals(parsedSeats)) {
            parsedSeats = snapshot;
            clientSeats.clear();
            for (String part : snapshot.split(";")) {
                int colon = part.indexOf(':');
                // A colon at 0, or no colon at all, means there is no entity id to read.
                if (colon <= 0) continue;
                try {
                    clientSeats.put(Integer.parseInt(part.substring(0, colon)),
                        Integer.parseInt(part.substring(colon + 1)));
                } catch (NumberFormatException ignored) {
                    // a malformed entry is skipped.
                }
            }
        }
        return clientSeats;
    }

    /** Places each passenger at the position of their assigned seat; falls back
     *  to the default placement when no seat position applies. */
    @Override
    public void method_5865(class_1297 passenger, class_1297.class_4738 moveFunction) {
        if (!method_5626(passenger)) return;
        List<List<PositionDescriptor>> positions = getVehicleData().getPassengerPositions();
        int seat = seatOf(passenger);
        // The default placement applies when there are no positions or no position for the seat.
        if (positions.isEmpty() || seat < 0 || seat >= positions.get(positions.size() - 1).size()) {
            super.method_5865(passenger, moveFunction);
            return;
        }
        PositionDescriptor d = positions.get(positions.size() - 1).get(seat);
        class_243 attach = passenger.method_55668(this);
        Vector4f out = transformPosition(getVehicleTransform(),
            d.x() - (float) attach.field_1352, d.y() - (float) attach.field_1351, d.z() - (float) attach.field_1350);
        passenger.method_5814(out.x, out.y, out.z);
        if (adaptPlayerRotation) {
            // The hull's yaw change since the last tick is added to the passenger's body and head.
            float delta = method_36454() - field_5982;
            passenger.method_36456(passenger.method_36454() + delta);
            passenger.method_5847(passenger.method_5791() + delta);
        }
        moveFunction.accept(passenger, out.x, out.y, out.z);
        copyEntityData(passenger);
    }

    // --- dismounting -----------------------------------------------------------

    /** Prefer a dry landing spot beside the hull, then a spot in the water alongside. */
    @Override
    public class_243 method_24829(class_1309 rider) {
        class_243 spot = landSide(rider);
        if (spot != null) return spot;
        class_243 riderSpot = seaSide(rider);
        return riderSpot != null ? riderSpot : super.method_24829(rider);
    }

    /** A collision-free spot in the water 1-3 blocks off the beam, on the
     *  rider's side first, or null. */
    private class_243 seaSide(class_1309 rider) {
        class_1937 level = method_37908();
        double radians = Math.toRadians(method_36454());
        double sx = -Math.sin(radians), sz = Math.cos(radians);
        double bx = Math.cos(radians), bz = Math.sin(radians);
        double hullX = method_23317(), hullZ = method_23321();
        double offX = rider.method_23317() - hullX, offZ = rider.method_23321() - hullZ;
        // The exit point is clamped to 80% of the half-length so it stays beside the hull rather
        // than off the ends.
        double gateAlong = Math.max(-halfLength() * 0.8,
            Math.min(halfLength() * 0.8, offX * sx + offZ * sz));
        // Start on the rider's side, then try the other.
        int side = offX * bx + offZ * bz >= 0 ? 1 : -1;
        for (int s : new int[]{side, -side}) {
            for (double lane = 1.0; lane <= 3.0; lane += 1.0) {
                double dockX = hullX + s * (halfBeam() + lane) * bx + gateAlong * sx;
                double dockZ = hullZ + s * (halfBeam() + lane) * bz + gateAlong * sz;
                double surface = waterSurfaceAt(dockX, dockZ, method_23318());
                if (Double.isNaN(surface)) continue;
                class_243 spot = new class_243(dockX, surface - 0.4, dockZ);
                // The rider's bounding box, shifted to the spot, must be free of collisions.
                if (level.method_8587(rider,
                        rider.method_5829().method_997(spot.method_1020(rider.method_19538())))) {
                    return spot;
                }
            }
        }
        return null;
    }

    /** The dry, valid dismount spot closest to the rider among points 1-3 blocks
     *  off the sides, bow and stern, or null. */
    private class_243 landSide(class_1309 rider) {
        class_1937 level = method_37908();
        double radians = Math.toRadians(method_36454());
        double sx = -Math.sin(radians), sz = Math.cos(radians);
        double bx = Math.cos(radians), bz = Math.sin(radians);
        // Ship-local candidates {lateral, along}: along both sides, and off bow and stern.
        List<double[]> probes = new ArrayList<>();
        // Samples are at least a block apart: a half-length of 16 steps by 2 from -14.4 to 14.4.
        double step = Math.max(1.0, halfLength() / 8.0);
        for (double lane = 1.0; lane <= 3.0; lane += 1.0) {
            for (int s = -1; s <= 1; s += 2) {
                // The epsilon keeps rounding from dropping the last sample.
                for (double a = -halfLength() * 0.9; a <= halfLength() * 0.9 + 1.0e-6; a += step) {
                    probes.add(new double[]{s * (halfBeam() + lane), a});
                }
                probes.add(new double[]{0, s * (halfLength() + lane)});
            }
        }
        // Nearest to the rider first.
        final double riderX = rider.method_23317(), riderZ = rider.method_23321();
        final double hullX = method_23317(), hullZ = method_23321();
        probes.sort((a, b) -> {
            double ax = hullX + a[0] * bx + a[1] * sx - riderX;
            double az = hullZ + a[0] * bz + a[1] * sz - riderZ;
            double bxd = hullX + b[0] * bx + b[1] * sx - riderX;
            double bzd = hullZ + b[0] * bz + b[1] * sz - riderZ;
            return Double.compare(ax * ax + az * az, bxd * bxd + bzd * bzd);
        });
        int baseY = (int) Math.floor(method_23318());
        for (double[] sample : probes) {
            double x = hullX + sample[0] * bx + sample[1] * sx;
            double z = hullZ + sample[0] * bz + sample[1] * sz;
            for (int y = baseY + 2; y >= baseY - 2; y--) {
                class_2338 at = class_2338.method_49637(x, y, z);
                if (level.method_8316(at).method_15767(class_3486.field_15517)) continue;
                double height = level.method_30347(at);
                if (!class_5275.method_27932(height)) continue;
                class_243 spot = new class_243(x, y + height, z);
                // no water directly below the landing spot
                if (level.method_8316(class_2338.method_49637(x, spot.field_1351 - 0.5, z)).method_15767(class_3486.field_15517)) continue;
                for (class_4050 pose : rider.method_24831()) {
                    if (class_5275.method_33353(level, spot, rider, pose)) {
                        // The first pose that fits is applied to the rider before the spot is
                        // returned.
                        rider.method_18380(pose);
                        return spot;
                    }
                }
            }
        }
        return null;
    }

    /** Within 32 blocks of the camera. */
    private static boolean seen(class_243 eye, Vector4f p) {
        double dx = p.x - eye.field_1352;
        double dy = p.y - eye.field_1351;
        double dz = p.z - eye.field_1350;
        // 1024 is 32 squared.
        return dx * dx + dy * dy + dz * dz < 1024.0;
    }

    public float visualBob(float partialTick) {
        return prevBob + (bob - prevBob) * partialTick;
    }

    /** Client-only presentation: rock, heel, bob, trim, spray, wake and sounds,
     *  all derived from the measured motion. */
    private void clientEffects() {
        class_1937 level = method_37908();
        boolean floating = computeAfloat();
        float tick = field_6012;
        // The phase comes from the entity id, in the range 0 to about 35.5 rad, so neighbouring
        // hulls rock out of step.
        double phase = (Math.floorMod(method_5628(), 97)) * 0.37;

        // Rock amplitude eases toward the weather's target.
        float targetRock = rockAmp(level.method_8419()) * (level.method_8546() ? 1.3f : 1.0f);
        // -1 marks the first tick, when the amplitude jumps straight to its target; after that it
        // moves 1% of the way per tick.
        rockAmpNow = rockAmpNow < 0.0f ? targetRock : rockAmpNow + (targetRock - rockAmpNow) * 0.01f;
        double forward = measuredAlong, speed = Math.abs(forward);
        double roll = floating ? rockAmpNow * Math.sin(Math.PI * 2.0 * tick / rockPeriod() + phase) : 0.0;
        // Heel into the turn, scaled by turn rate relative to the turn table and by speed.
        float deltaRot = class_3532.method_15393(method_36454() - field_5982);
        // The floor of 0.05 avoids dividing by a zero turn rate at rest or with the engine off.
        // The ratio is clamped to ±1.
        double readiness = Math.max(0.05, turnRate(speed));
        double heel = floating ? heelDeg()
            * Math.max(-1.0, Math.min(1.0, -deltaRot / readiness))
            * Math.min(1.0, speed / designCruiseSpeed()) : 0.0;
        visualRoll += ((float) (roll + heel) - visualRoll) * 0.25f;
        this.roll = visualRoll;
        prevBob = bob;
        // The bob runs at twice the rock frequency.
        bob = floating ? (float) (bobAmp()
            * Math.sin(Math.PI * 2.0 * tick / (rockPeriod() * 0.5) + phase * 1.7)) : 0.0f;
        // Trim eases in and out with forward speed.
        prevVisualPitch = visualPitch;
        float targetTrim = floating && forward > 0.02 ? -trimDeg(forward) : 0.0f;
        visualPitch += (targetTrim - visualPitch) * 0.15f;
        // Snapping to exactly 0 lets getVehicleTransform fall back to the base transform.
        if (targetTrim == 0.0f && Math.abs(visualPitch) < 0.01f) visualPitch = 0.0f;

        // Particles and sounds only near the camera.
        class_243 eye = Main.cameraGetter != null ? Main.cameraGetter.getPosition() : null;
        if (!floating || eye == null) return;
        double along = 32.0 + halfLength();
        // The distance is compared squared, against 32 blocks plus the half-length.
        if (eye.method_1025(method_19538()) >= along * along) return;

        double radians = Math.toRadians(method_36454());
        double sx = -Math.sin(radians), sz = Math.cos(radians);
        double bx = Math.cos(radians), bz = Math.sin(radians);
        // Particles inherit the hull's per-tick displacement so they start moving with it.
        double hullVelocityX = method_23317() - field_6014, hullVelocityZ = method_23321() - field_5969;
        float waterY = (float) -floatHeight();
        Matrix4f transform = getVehicleTransform();
        float speedFraction = (float) Math.min(1.0, speed / designMaxSpeed());
        double sternSign = forward < 0.0 ? -1.0 : 1.0;

        if (forward > 0.05) {
            // Bow spray, mirrored to both sides.
            int count = Math.round(speedFraction * sprayCount());
            double[][] rail = bowSprayPoints();
            for (int i = 0; i < count; i++) {
                // i / 2 uses each point twice, once per side: i = 0 and 1 both use point 0.
                double[] point = rail[(i / 2) % rail.length];
                int mirror = (i % 2 == 0) ? 1 : -1;
                Vector4f p = transformPosition(transform,
                    (float) (mirror * point[0]), waterY + 0.10f, (float) point[1]);
                if (!seen(eye, p)) continue;
                double outward = (0.04 + 0.10 * field_5974.method_43057()) * speedFraction * mirror;
                level.method_8406(class_2398.field_11202,
                    p.x, p.y, p.z,
                    hullVelocityX + bx * outward,
                    0.08 + 0.14 * field_5974.method_43057() * speedFraction,
                    hullVelocityZ + bz * outward);
            }
        }
        if (speed > 0.05 && field_6012 % 2 == 0) {
            // Stern wake: astern, or ahead when the boat reverses.
            for (int i = -1; i <= 1; i++) {
                Vector4f p = transformPosition(transform,
                    (float) (i * halfBeam() * 0.8), waterY + 0.05f,
                    (float) (-halfLength() * 0.97 * sternSign));
                if (!seen(eye, p)) continue;
                double churn = 0.03 * i * speedFraction;
                level.method_8406(class_2398.field_11244,
                    p.x, p.y, p.z,
                    bx * churn - sx * 0.02 * speedFraction * sternSign,
                    0.0,
                    bz * churn - sz * 0.02 * speedFraction * sternSign);
            }
        }
        // Propeller wash under water.
        float power = getEnginePower();
        if (power > 0.1f) {
            for (double[] prop : propellerPoints()) {
                Vector4f p = transformPosition(transform,
                    (float) prop[0], (float) prop[1], (float) prop[2]);
                if (!seen(eye, p)) continue;
                if (!level.method_8316(class_2338.method_49637(p.x, p.y, p.z))
                        .method_15767(class_3486.field_15517)) continue;
                // At full power and speed this gives 2 jets; at power 0.2 and rest, round(0.12)
                // gives 0.
                int jets = Math.round(power * (0.6f + 1.4f * speedFraction));
                for (int i = 0; i < jets; i++) {
                    level.method_8406(class_2398.field_11247,
                        p.x + (field_5974.method_43057() - 0.5) * 0.4,
                        p.y + (field_5974.method_43057() - 0.5) * 0.4,
                        p.z + (field_5974.method_43057() - 0.5) * 0.4,
                        -sx * 0.1 * sternSign, 0.02, -sz * 0.1 * sternSign);
                }
            }
        }
        // Wash sound at a randomized interval, louder with speed.
        float[] wash = washSound();
        if (speed > wash[0] && field_6012 >= nextWash) {
            // The delay is minDelay plus a random 0 to (maxDelay - minDelay); 10 and 30 give 10 to
            // 30 ticks. The bound is at least 1 so the random call never gets 0.
            nextWash = field_6012 + (int) wash[1]
                + field_5974.method_43048(Math.max(1, (int) (wash[2] - wash[1]) + 1));
            Vector4f stern = transformPosition(transform,
                0.0f, waterY, (float) (-halfLength() * 0.8 * sternSign));
            if (seen(eye, stern)) {
                level.method_8486(stern.x, stern.y, stern.z,
                    class_3417.field_15171, method_5634(),
                    wash[3] + wash[4] * speedFraction,
                    wash[5] + 0.1f * field_5974.method_43057(), false);
            }
        }
        // Hard turn at speed: an occasional hull sound.
        if (Math.abs(pressingInterpolatedX.getSmooth()) > 0.8f
                && speed > 0.7 * designMaxSpeed() && field_5974.method_43048(40) == 0) {
            level.method_8486(method_23317(), method_23318(), method_23321(),
                class_3417.field_14737, method_5634(), 0.3f,
                (float) Math.max(0.5, 1.0 - halfLength() / 60.0), false);
        }
    }
}
