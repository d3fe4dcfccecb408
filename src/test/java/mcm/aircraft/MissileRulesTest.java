/*
 * Tests missile and pod behaviour directly against a plain server world, with no console. Each
 * test starts from a fresh TestMod world, tunes WeaponsConfig's static fields, and has them
 * restored afterwards. Helpers spawn entities and crewed UH-60s, launch a GuidedMissile heading +Z
 * and call method_5773 on it once, and fire a MissilePod, so steering, target filtering, blast
 * falloff, seeker choice and magazine timing can each be checked by position and health.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import immersive_aircraft.entity.misc.WeaponMount;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The missile and pod rules, in a plain server world. */
class MissileRulesTest {
    /**
     * Every launch in this class points along +Z.
     */
    private static final class_243 AHEAD = new class_243(0, 0, 1);
    private class_3218 world;
    /**
     * These copies of the static WeaponsConfig values are taken before each test and written back
     * after it, because the tests overwrite them.
     */
    private double speed, direct, radius, blast, factor;
    private int capacity, interval, reload;

    @BeforeEach
    void start() throws Exception {
        world = TestMod.world();
        speed = WeaponsConfig.missileSpeed;
        direct = WeaponsConfig.missileDirectDamage;
        radius = WeaponsConfig.missileBlastRadius;
        blast = WeaponsConfig.missileBlastDamage;
        factor = WeaponsConfig.missileAircraftBlastFactor;
        capacity = WeaponsConfig.missilePodCapacity;
        interval = WeaponsConfig.missilePodInterval;
        reload = WeaponsConfig.missileReloadTicks;
    }

    @AfterEach
    void restore() {
        WeaponsConfig.missileSpeed = speed;
        WeaponsConfig.missileDirectDamage = direct;
        WeaponsConfig.missileBlastRadius = radius;
        WeaponsConfig.missileBlastDamage = blast;
        WeaponsConfig.missileAircraftBlastFactor = factor;
        WeaponsConfig.missilePodCapacity = capacity;
        WeaponsConfig.missilePodInterval = interval;
        WeaponsConfig.missileReloadTicks = reload;
    }

    private <T extends class_1297> T spawn(T e, double x, double y, double z) {
        e.method_5814(x, y, z);
        world.method_8649(e);
        return e;
    }

    private class_1297 zombie(double x, double y, double z) {
        return spawn(class_1299.ZOMBIE.method_5883(world), x, y, z);
    }

    /**
     * A null crew leaves the helicopter empty, so the strike rules treat it differently from a
     * crewed one.
     */
    private Uh60 crewed(double x, double z, class_1297 crew) {
        Uh60 heli = spawn(new Uh60(McmAircraft.UH60, world), x, 64, z);
        if (crew != null) assertTrue(crew.startRiding(heli));
        return heli;
    }

    /**
     * Carrier velocity is zero. The missile is added to the world, and method_5773 is called once,
     * so callers read its velocity and removal state after that one call.
     */
    private GuidedMissile fly(double x, double y, double z, class_1297 vehicle, class_1297 target, class_243 straight) {
        GuidedMissile m = GuidedMissile.launch(world, new class_243(x, y, z), AHEAD, new class_243(0, 0, 0), null, vehicle, target, straight);
        world.method_8649(m);
        m.method_5773();
        return m;
    }

    @Test
    void steeringStraightWinsTurnsTowardTargetAndKeepsSpeedBetweenFloorAndCap() {
        class_1297 side = zombie(60, 64, 0); // centre at y 64.975, due +X of the missiles
        // With a straight direction given, the missile ignores the zombie due +X and keeps 1.6
        // along +Z.
        assertEquals(new class_243(0, 0, 1.6), fly(0, 64.975, 0, null, side, AHEAD).method_18798());
        class_243 turned = fly(0, 64.975, 0, null, side, null).method_18798();
        // The expected heading is (0.35, 0, 0.65) normalised, which is about (0.474, 0, 0.880): a
        // partial turn toward +X, still at speed 1.6.
        class_243 expected = new class_243(0.35, 0, 0.65).method_1029().method_1021(1.6);
        assertEquals(0, turned.method_1022(expected), 1e-6, turned.toString());
        WeaponsConfig.missileSpeed = 1.5;
        assertEquals(1.5, fly(0, 70, 0, null, null, AHEAD).method_18798().method_1033(), 1e-9);
        WeaponsConfig.missileSpeed = 0.2;
        // A configured speed of 0.2 is raised to a floor of 0.5.
        assertEquals(0.5, fly(0, 70, 0, null, null, AHEAD).method_18798().method_1033(), 1e-9);
    }

    @Test
    void strikesOnlyHostileMobsAndHostileCrewedVehiclesNeverPlayersOrItsOwnCarrier() {
        // Blast damage is 0, so only a direct hit changes health. The 0.5 factor halves that hit
        // for aircraft.
        WeaponsConfig.missileDirectDamage = 100;
        WeaponsConfig.missileAircraftBlastFactor = 0.5;
        WeaponsConfig.missileBlastDamage = 0;
        // The launching helicopter, crewed by a zombie so it would otherwise count as hostile.
        class_1297 own = crewed(50, 1.5, zombie(50, 64, 1.2));
        // Everything sits in a lane at z 1.5, and each missile starts at the same x at z 0. The
        // fourth helicopter's zombie is spawned far away but then rides it, so the helicopter
        // counts as crewed.
        class_1297[] inLane = {zombie(0, 64, 1.5), spawn(class_1299.PIG.method_5883(world), 10, 64, 1.5),
                spawn(new class_3222(world), 20, 64, 1.5), crewed(30, 1.5, zombie(30, 64, -40)), crewed(40, 1.5, null), own};
        // Only the zombie and the zombie-crewed helicopter are struck; the pig, the player, the
        // empty helicopter and the missile's own carrier are not.
        boolean[] struck = {true, false, false, true, false, false};
        for (int i = 0; i < inLane.length; i++) {
            GuidedMissile m = fly(inLane[i].method_23317(), 65, 0, i == 5 ? own : null, null, AHEAD);
            assertEquals(struck[i], m.method_31481(), inLane[i].toString());
        }
        // 100 x 0.5 = 50 of 200 hit points is a quarter, which leaves 0.75.
        assertEquals(0.75f, ((Uh60) inLane[3]).getHealth(), 1e-6); // an aircraft takes 100 x 0.5 of its 200 hit points
    }

    @Test
    void blastFallsOffWithDistanceAndSparesPeacefulMobsPlayersAndTheFiringAircraft() {
        WeaponsConfig.missileDirectDamage = 0;
        WeaponsConfig.missileBlastRadius = 4;
        WeaponsConfig.missileBlastDamage = 10;
        // The missile starts at z 2.0 heading +Z, so it hits this block on its first call.
        world.setBlockState(new class_2338(0, 64, 3), class_2680.STONE); // the missile detonates at (0.5, 64.5, 3)
        // The box is 2 from the detonation centre with radius 4: 10 x (0.4 + 0.6 x (1 - 2/4)) = 7
        // damage, so 20 becomes 13.
        class_1309 near = (class_1309) zombie(2.8, 64, 3); // box 2 from the centre: 10 x (0.4 + 0.6 x 0.5)
        // 4.5 away is beyond the radius of 4, so this zombie is untouched even though it is inside
        // the search box.
        class_1309 corner = (class_1309) zombie(4.0, 64, -0.5); // 4.5 away, inside the query cube
        class_1309 pig = (class_1309) spawn(class_1299.PIG.method_5883(world), -0.95, 64, 3);
        class_3222 player = spawn(new class_3222(world), 0.5, 64, 4.3);
        Uh60 firing = crewed(-1.5, 1.5, zombie(-1.5, 64, 1.5));
        Uh60 hostile = crewed(0.5, 5.5, zombie(0.5, 64, 20));
        GuidedMissile m = fly(0.5, 64.5, 2.0, firing, null, AHEAD);
        assertTrue(m.method_31481());
        assertEquals(13f, near.getHealth(), 1e-4);
        assertEquals(20f, corner.getHealth());
        assertEquals(20f, pig.getHealth());
        assertEquals(20f, player.getHealth());
        // The firing helicopter is crewed by a hostile but still keeps full health.
        assertEquals(1f, firing.getHealth());
        assertTrue(hostile.getHealth() < 1f);
    }

    private MissilePod pod(Uh60 heli) {
        // A pod on the given helicopter with an identity mount matrix.
        return new MissilePod(heli, new class_1799(McmAircraft.MISSILE_POD), new WeaponMount(new Matrix4f()), 0);
    }

    private List<GuidedMissile> missiles() {
        List<GuidedMissile> out = new ArrayList<>();
        for (class_1297 e : world.allEntities()) if (e instanceof GuidedMissile m) out.add(m);
        return out;
    }

    /** Zombies at (x, z) from the tube level with it; fires the pod of an empty UH-60 and returns the locked one's index, or -1. */
    private int lock(double... xz) throws Exception {
        // Each call gets a fresh world, so missiles from an earlier call cannot be picked by
        // missiles().get(0).
        world = TestMod.world();
        List<class_1297> zombies = new ArrayList<>();
        // Height 63.025 and the 0.8 z offset place each zombie relative to the pod's tube, so the
        // given offsets are measured from the tube.
        for (int i = 0; i < xz.length; i += 2) zombies.add(zombie(xz[i], 63.025, 0.8 + xz[i + 1]));
        pod(crewed(0, 0, null)).fire(new Vector3f(0, 0, 1));
        Field target = GuidedMissile.class.getDeclaredField("target");
        target.setAccessible(true);
        // target is private and is read through reflection; indexOf gives -1 when the missile has
        // no target or one outside the list.
        return zombies.indexOf(target.get(missiles().get(0)));
    }

    @Test
    void seekerLocksInsideTheConeBeyondMinimumRangePreferringNearAndOnAxis() throws Exception {
        double sin25 = Math.sin(Math.toRadians(25)), cos25 = Math.cos(Math.toRadians(25));
        double sin35 = Math.sin(Math.toRadians(35)), cos35 = Math.cos(Math.toRadians(35));
        // A target 25° off axis locks and one 35° off does not, so the cone edge lies between
        // those angles.
        assertEquals(0, lock(20 * sin25, 20 * cos25));
        assertEquals(-1, lock(20 * sin35, 20 * cos35));
        // The target 3.5 ahead is inside the minimum range, so the one 10 ahead is chosen.
        assertEquals(1, lock(0, 3.5, 0, 10));
        double sin29 = Math.sin(Math.toRadians(29)), cos29 = Math.cos(Math.toRadians(29));
        // A target on axis at 20 beats one at 18 but 29° off, so a large angle costs more than 2
        // blocks of extra range.
        assertEquals(0, lock(0, 20, 18 * sin29, 18 * cos29));
        // At 0.17 rad (about 9.7°), the target at 15 beats the one on axis at 20.
        assertEquals(1, lock(0, 20, 15 * Math.sin(0.17), 15 * Math.cos(0.17)));
    }

    @Test
    void podMagazineSpendsARoundPerLaunchWaitsTheIntervalAndReloadsWhenDry() {
        WeaponsConfig.missilePodCapacity = 2;
        WeaponsConfig.missilePodInterval = 3;
        WeaponsConfig.missileReloadTicks = 5;
        MissilePod pod = pod(crewed(0, 0, null));
        // fire is tried every tick. Tick 0 launches (1 round left), ticks 1 and 2 wait out the
        // interval, tick 3 launches the last round, ticks 4 to 7 reload, and tick 8 launches
        // again.
        int[] expected = {1, 1, 1, 2, 2, 2, 2, 2, 3};
        for (int tick = 0; tick < expected.length; tick++) {
            pod.fire(new Vector3f(0, 0, 1));
            assertEquals(expected[tick], missiles().size(), "tick " + tick);
            pod.tick();
        }
        // The reload refilled both rounds and tick 8 spent one.
        assertEquals(1, pod.magazine().rounds());
    }
}
