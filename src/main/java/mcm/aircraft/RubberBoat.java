/*
 * Configures a Vessel as a small boat through overrides: seat roles and fill order, hull size and
 * probe points, a speed table and speed tiers, speed-dependent trim, rocking, effect points, and
 * engine sound and feel.
 */
package mcm.aircraft;

import immersive_aircraft.Sounds;
import immersive_aircraft.entity.AircraftEntity;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_3414;

/**
 * The rubber boat: a helm, four troop seats and a gunner.
 */
public class RubberBoat extends Vessel {

    /**
     * Index 0 is the helm and index 5 the gunner; ORDER lists seats 1 to 5, leaving out the helm,
     * and is returned for NPC, displaced-helm and player seating alike.
     */
    private static final String[] ROLES = {"helm", "troop", "troop", "troop", "troop", "gunner"};
    private static final int[] ORDER = {1, 2, 3, 4, 5};

    /**
     * Rows pair a speed, from 0 up to 0.65 matching designMaxSpeed, with a second value that peaks
     * at 3.5 at speed 0.3.
     */
    private static final double[][] TURN = {
            {0.0, 0.8}, {0.1, 2.0}, {0.2, 3.0}, {0.3, 3.5}, {0.4, 3.4}, {0.65, 3.0}};

    /** Hull probe points along the sides, bow and stern. */
    private static final double[][] PROBES = {
            {0.95, -2.3},
            {-0.95, -2.3},
            {0.95, 0.0},
            {-0.95, 0.0},
            {0.95, 2.0},
            {-0.95, 2.0},
            {0.0, 2.45},
            {0.0, -2.45},
    };

    /** Bow spray point. */
    private static final double[][] SPRAY = {{0.6, 1.9}};

    /** A single outboard at the stern. */
    private static final double[][] PROPS = {{0.0, -0.1, -2.06}};

    private static final float[] WASH = {0.3f, 6.0f, 10.0f, 0.15f, 0.35f, 1.1f};

    public RubberBoat(class_1299<? extends AircraftEntity> type, class_1937 world) {
        super(type, world);
    }

    public class_1792 asItem() {
        return McmAircraft.RUBBER_BOAT_ITEM;
    }

    // -------- Vessel shape / model --------

    @Override protected double floatHeight() { return -0.25; }
    /**
     * halfLength and halfBeam match the outermost PROBES, ±2.45 at bow and stern and ±0.95 at the
     * sides.
     */
    @Override protected double halfLength() { return 2.45; }
    @Override protected double halfBeam() { return 0.95; }
    @Override protected double draft() { return 0.4; }
    @Override protected double airDraft() { return 1.6; }

    @Override protected boolean canBeach() { return true; }
    @Override protected double waterDrag() { return 0.03; }

    @Override protected double turnLoss() { return 0.018; }
    @Override protected double[][] turnTable() { return TURN; }
    /**
     * Speed tiers descend from max 0.65 through cruise 0.45, harbour 0.20 and gate 0.15 to beach
     * 0.12.
     */
    @Override protected double designMaxSpeed() { return 0.65; }

    @Override
    protected double designCruiseSpeed() { return 0.45; }

    @Override
    protected double designHarbourSpeed() { return 0.20; }

    @Override
    protected double designGateSpeed() { return 0.15; }

    @Override
    protected double designBeachSpeed() { return 0.12; }

    @Override
    protected float heelDeg() { return -8.0f; }

    @Override
    protected float trimDeg(double alongSpeed) {
        // Trim rises from 0° at rest to 6° at speed 0.25, then drops 3° over the next 0.40,
        // with a floor of 3°. At 0.45 this gives 6 − 3 × 0.2 / 0.4 = 4.5°.
        if (alongSpeed <= 0.25) {
            // Linear climb: speed 0.125 gives 3°; both branches give 6° at 0.25, so the curve has
            // no jump.
            return (float) (6.0 * alongSpeed / 0.25); // climbs onto the plane
        }
        // The 3° floor is reached at exactly 0.65, the design maximum, and holds above it.
        return (float) Math.max(3.0, 6.0 - 3.0 * (alongSpeed - 0.25) / 0.40);
    }

    /**
     * Rough water rocks 5° and calm water 2°, with a period of 60.
     */
    @Override protected float rockAmp(boolean rough) { return rough ? 5.0f : 2.0f; }
    @Override protected int rockPeriod() { return 60; }
    @Override protected float bobAmp() { return 0.05f; }

    @Override protected String[] seatRoles() { return ROLES; }
    @Override protected int[] npcSeatOrder() { return ORDER; }
    @Override protected int[] displacedHelmOrder() { return ORDER; }
    @Override protected int[] playerSeatOrder() { return ORDER; }

    @Override protected double[][] hullProbes() { return PROBES; }
    @Override protected double[][] bowSprayPoints() { return SPRAY; }
    @Override protected double[][] propellerPoints() { return PROPS; }
    @Override protected float sprayCount() { return 3.0f; }

    @Override protected float[] washSound() { return WASH; }

    // -------- engine / movement --------

    protected float getInputInterpolationSteps() {
        return 2;
    }

    protected float getEngineReactionSpeed() {
        return 4.5f;
    }

    protected class_3414 getEngineSound() {
        return Sounds.PROPELLER_SMALL.get();
    }

    protected class_3414 getEngineStartSound() {
        return Sounds.ENGINE_START.get();
    }

    protected float getEngineVolume() {
        return 0.5f;
    }

    /**
     * Pitch grows linearly with engine power: power 0 gives 0.9, power 0.5 gives 1.35.
     */
    protected float getEnginePitch() {
        return 0.9f + 0.9f * getEnginePower();
    }

    public double getZoom() {
        return 6;
    }
}
