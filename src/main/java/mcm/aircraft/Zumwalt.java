package mcm.aircraft;

import immersive_aircraft.Sounds;
import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3414;

/**
 * Zumwalt-class destroyer: a vessel for eighteen occupants that stows rubber
 * boats in its inventory and launches and recovers them over the stern.
 */
@SuppressWarnings("removal")
public class Zumwalt extends Vessel {
    public static final double HALF_LENGTH = 28.9;
    public static final double HALF_BEAM = 3.95;
    public static final double DRAFT = 2.65;

    // Distance aft of the hull centre where boats are launched, and the radius
    // around that point within which boats are recovered.
    private static final double STERN_LAUNCH = 31.0;
    private static final double STERN_REACH = 6.0;

    // Helm, command, two lookouts, two gunners and twelve troops.
    private static final String[] ROLES = {
            "helm", "command",
            "lookout", "lookout",
            "gunner", "gunner",
            "troop", "troop", "troop", "troop", "troop", "troop",
            "troop", "troop", "troop", "troop", "troop", "troop"
    };
    /**
     * These are indices into ROLES. Troops (6 to 17) fill first, then gunners, lookouts and
     * command. None of the three orders lists index 0, the helm.
     */
    private static final int[] NPC_ORDER = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
            4, 5, 2, 3, 1};
    private static final int[] DISPLACED_ORDER = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 1};
    private static final int[] PLAYER_ORDER = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

    /**
     * The first column ascends from 0 to 0.4, the design max speed.
     */
    private static final double[][] TURN = {
            {0.0, 0.10},
            {0.05, 0.20},
            {0.10, 0.30},
            {0.20, 0.40},
            {0.30, 0.40},
            {0.40, 0.38},
    };

    // Hull outline probes: both sides sampled along the length, a bow point and
    // the transom.
    private static final double[][] PROBES = probes();

    private static double[][] probes() {
        List<double[]> pts = new ArrayList<>();
        // [forward position, half-beam]: the sides taper towards the bow
        double[][] fwd = {{6, 3.85}, {8, 3.36}, {12, 2.72}, {16, 2.10},
                {20, 1.45}, {24, 0.93}, {28, 0.25}};
        // Evaluates to 63, so 64 stations run from -28.6 to 28.0 in steps of about 0.9. No station
        // passes the last taper point at 28, so the bow apex is added separately.
        int steps = (int) Math.ceil(56.6 / 0.9);
        for (int i = 0; i <= steps; i++) {
            double station = -28.6 + 56.6 * i / steps;
            double hb = 3.85;
            // Aft of 6 the side keeps the full 3.85 half-beam. Forward of 6, the half-beam is
            // interpolated between the two bracketing taper points. At 10, for example, it is 3.36
            // + (2.72 - 3.36) * 2 / 4 = 3.04.
            for (int j = 1; j < fwd.length; j++) {
                if (station > fwd[j - 1][0] && station <= fwd[j][0]) {
                    hb = fwd[j - 1][1] + (fwd[j][1] - fwd[j - 1][1]) * (station - fwd[j - 1][0]) / (fwd[j][0] - fwd[j - 1][0]);
                }
            }
            // Probes are stored as [side, forward], the reverse of the taper table, with one point
            // on each side per station.
            pts.add(new double[]{hb, station});
            pts.add(new double[]{-hb, station});
        }
        pts.add(new double[]{0, 28.8});  // bow apex
        // Only the inner eight transom points are added, because the side stations at -28.6
        // already supply the corners at ±3.85. In total the outline has 64 * 2 + 1 + 8 = 137
        // probes.
        for (int i = 1; i < 9; i++) {
            pts.add(new double[]{-3.85 + 7.7 * i / 9.0, -28.6});  // stern
        }
        return pts.toArray(new double[0][]);
    }

    // Bow spray points [side, forward].
    private static final double[][] SPRAY = {{1.2, 21.5}, {0.6, 25.5}};
    // Stern twin screws [x, y, z].
    private static final double[][] PROPS = {{2.09, -2.14, -25.7}, {-2.09, -2.14, -25.7}};
    private static final float[] WASH = {0.05f, 20f, 40f, 0.2f, 0.6f, 0.5f};

    public Zumwalt(class_1299<? extends AircraftEntity> type, class_1937 world) {
        super(type, world);
    }

    public class_1792 asItem() {
        return McmAircraft.ZUMWALT_ITEM;
    }

    @Override
    protected double floatHeight() {
        return 0.65;
    }

    @Override
    protected double draft() {
        return DRAFT;
    }

    @Override
    protected double airDraft() {
        return 10.1;
    }

    @Override
    protected double halfLength() {
        return HALF_LENGTH;
    }

    @Override
    protected double halfBeam() {
        return HALF_BEAM;
    }

    @Override
    protected double waterDrag() {
        return 0.0029;
    }

    @Override
    protected double turnLoss() {
        return 0.0017;
    }

    @Override
    protected double[][] turnTable() {
        return TURN;
    }

    @Override
    protected double designMaxSpeed() {
        return 0.4;
    }

    @Override
    protected double designCruiseSpeed() {
        return 0.3;
    }

    @Override
    protected double designHarbourSpeed() {
        return 0.1;
    }

    @Override
    protected double designGateSpeed() {
        return 0.08;
    }

    @Override
    protected float heelDeg() {
        return 3.0f;
    }

    /**
     * At 0.2 the trim is 0.25 deg. Only the top is capped, so going astern gives a negative trim.
     */
    @Override
    protected float trimDeg(double alongSpeed) {
        // rises with speed, capped at 0.5 deg from design max speed
        return (float) Math.min(0.5, 0.5 * alongSpeed / 0.4);
    }

    @Override
    protected float rockAmp(boolean rough) {
        return rough ? 1.5f : 0.6f;
    }

    @Override
    protected int rockPeriod() {
        return 160; // ~8 s
    }

    @Override
    protected String[] seatRoles() {
        return ROLES;
    }

    @Override
    protected int[] npcSeatOrder() {
        return NPC_ORDER;
    }

    @Override
    protected int[] displacedHelmOrder() {
        return DISPLACED_ORDER;
    }

    @Override
    protected int[] playerSeatOrder() {
        return PLAYER_ORDER;
    }

    @Override
    protected double[][] hullProbes() {
        return PROBES;
    }

    @Override
    protected double[][] bowSprayPoints() {
        return SPRAY;
    }

    @Override
    protected double[][] propellerPoints() {
        return PROPS;
    }

    @Override
    protected float sprayCount() {
        return 6f;
    }

    @Override
    protected float[] washSound() {
        return WASH;
    }

    protected float getInputInterpolationSteps() {
        return 10f;
    }

    protected float getEngineReactionSpeed() {
        return 45f;
    }

    protected class_3414 getEngineSound() {
        return Sounds.WARSHIP.get();
    }

    protected class_3414 getEngineStartSound() {
        return Sounds.ENGINE_START_WARSHIP.get();
    }

    @Override
    protected float getEngineVolume() {
        return 0.8f;
    }

    protected float getEnginePitch() {
        // Engine power 0 gives a pitch of 0.55, and power 1 gives 0.9.
        return 0.55f + 0.35f * getEnginePower();
    }

    @Override
    public double getZoom() {
        return 50.0;
    }

    @Override
    protected void onCommission(boolean atPlacement) {
        if (!atPlacement) {
            return;
        }
        var inventory = getInventory();
        // Places one boat per empty slot, up to the configured count, and stops early when no slot
        // is empty.
        for (int i = 0; i < ShipsConfig.zumwaltBoatsOnPlacement; i++) {
            int slot = emptyInventorySlot();
            if (slot < 0) {
                break;
            }
            inventory.method_5447(slot, new class_1799(McmAircraft.RUBBER_BOAT_ITEM));
        }
        inventory.method_5431();
    }

    private List<SlotDescription> inventorySlots() {
        return getInventoryDescription().getSlots(VehicleInventoryDescription.INVENTORY);
    }

    private int emptyInventorySlot() {
        var inventory = getInventory();
        for (var slot : inventorySlots()) {
            // Description slots beyond the inventory's size are skipped rather than read.
            if (slot.index() < inventory.method_5439() && inventory.method_5438(slot.index()).method_7960()) {
                return slot.index();
            }
        }
        return -1;
    }

    /** The first stowed rubber boat, or -1. */
    private int stowedSlot() {
        var inventory = getInventory();
        for (var slot : inventorySlots()) {
            if (slot.index() < inventory.method_5439()
                    && inventory.method_5438(slot.index()).method_7909() == McmAircraft.RUBBER_BOAT_ITEM) {
                return slot.index();
            }
        }
        return -1;
    }

    public int stowedBoats() {
        int count = 0;
        var inventory = getInventory();
        for (var slot : inventorySlots()) {
            if (slot.index() < inventory.method_5439()) {
                var stack = inventory.method_5438(slot.index());
                if (stack.method_7909() == McmAircraft.RUBBER_BOAT_ITEM) {
                    // Counts items across every matching stack, unlike stowedSlot, which returns
                    // only the first.
                    count += stack.method_7947();
                }
            }
        }
        return count;
    }

    /** Where a boat floats ready to board: dead astern. */
    public double[] sternPoint() {
        // Copies only x, y and z, dropping the water flag.
        var p = sternPoint(0.0);
        return new double[]{p[0], p[1], p[2]};
    }

    /**
     * Launch point offset sideways by the given distance from the stern
     * centreline. Index 1 is the water surface there, or the hull's waterline
     * if no water was found; index 3 is 1 when water was found, otherwise 0.
     */
    private double[] sternPoint(double side) {
        double yaw = Math.toRadians(method_36454());
        // Minecraft faces along (-sin yaw, cos yaw), so this moves STERN_LAUNCH astern. The side
        // offset moves along (cos yaw, sin yaw), which is +x at yaw 0. STERN_LAUNCH exceeds
        // HALF_LENGTH by 2.1, which puts the point clear of the transom.
        double x = method_23317() + STERN_LAUNCH * Math.sin(yaw) + side * Math.cos(yaw);
        double z = method_23321() - STERN_LAUNCH * Math.cos(yaw) + side * Math.sin(yaw);
        double water = waterSurfaceAt(x, z, method_23318());
        // With no water found, the height falls back to the hull's Y less floatHeight.
        return new double[]{x, Double.isNaN(water) ? method_23318() - floatHeight() : water, z,
                Double.isNaN(water) ? 0.0 : 1.0};
    }

    /** Radius around the stern point within which boats are recovered. */
    public double sternReach() {
        return STERN_REACH;
    }

    /**
     * Launch a stowed rubber boat over the stern as this ship's tender.
     * Returns the new boat, or null on the client, if the ship is making way,
     * no boat is stowed, no launch point has free water, or the boat could not
     * be spawned.
     */
    public class_1297 launchBoat() {
        var world = method_37908();
        // Launching happens only on the server, and only while the speed along the hull is under
        // 0.05 ahead or astern.
        if (world.method_8608() || Math.abs(speedAlong()) >= 0.05) {
            return null;
        }
        int slot = stowedSlot();
        if (slot < 0) {
            return null;
        }
        var inventory = getInventory();
        var stack = inventory.method_5438(slot);
        var boat = new RubberBoat(McmAircraft.RUBBER_BOAT, world);
        // The stack's data is read before positioning and spawning, so the launched boat carries
        // what was stored with it.
        boat.readItemTag(stack);
        boat.method_36456(method_36454());
        // try dead astern, then either side, until the boat fits
        boolean free = false;
        // Candidates without water are skipped. The boat is moved before the collision check so
        // that its box is tested at that point. If no candidate fits, the boat is never added to
        // the world.
        for (double side : new double[]{0.0, 2.5, -2.5}) {
            var point = sternPoint(side);
            if (point[3] == 0) {
                continue; // no water here
            }
            boat.method_5814(point[0], point[1] + boat.floatHeight(), point[2]);
            if (world.method_8587(boat, boat.method_5829())) {
                free = true;
                break;
            }
        }
        if (!free) {
            return null;
        }
        boat.commissionAsTender(method_5667());
        if (!world.method_8649(boat)) {
            return null;
        }
        // The item is spent only after the spawn succeeds, so any earlier return leaves the stowed
        // boat in place. A drained stack is replaced by the empty stack.
        stack.method_7934(1);
        inventory.method_5447(slot, stack.method_7960() ? class_1799.field_8037 : stack);
        inventory.method_5431();
        return boat;
    }

    /**
     * Take a rubber boat back aboard as an item in the first empty slot.
     * Returns false on the client, if the entity is not a living, empty rubber
     * boat, is out of reach of the stern, still has way on, or the hold is full.
     */
    public boolean recoverBoat(class_1297 entity) {
        if (method_37908().method_8608() || !(entity instanceof RubberBoat boat) || !boat.method_5805()
                || boat.method_5782()) {
            return false;
        }
        var point = sternPoint(0.0);
        double dx = boat.method_23317() - point[0];
        double dz = boat.method_23321() - point[2];
        // The squared distance avoids a square root: a 6-block radius compares against 36.
        if (dx * dx + dz * dz > STERN_REACH * STERN_REACH) {
            return false;
        }
        // A boat passes if it is stopped or its horizontal speed is below 0.05. Vertical motion is
        // ignored.
        if (!boat.isStopped()
                && Math.hypot(boat.method_18798().field_1352, boat.method_18798().field_1350) >= 0.05) {
            return false;
        }
        // Each recovered boat takes its own empty slot and is not merged into an existing boat
        // stack.
        int slot = emptyInventorySlot();
        if (slot < 0) {
            return false;
        }
        var stack = new class_1799(McmAircraft.RUBBER_BOAT_ITEM);
        // The boat's data goes into the item before the boat is discarded. A full hold returns
        // earlier and leaves the boat in the water.
        boat.addItemTag(stack);
        var inventory = getInventory();
        inventory.method_5447(slot, stack);
        inventory.method_5431();
        boat.method_31472();
        return true;
    }
}
