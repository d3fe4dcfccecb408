/*
 * Unit tests for the rules under the AH-64's weapons: ApacheFireControl's shot spacing,
 * permission, aim checks and aim limits, the server receivers for Fire and Select packets, and
 * PodMagazine's packing and reload. Tests that depend on intervals, limits or magazine size call
 * defaults() first, because WeaponsConfig holds them in static fields that other tests share.
 * send() calls the registered receiver directly and then drains queued server tasks, so a packet's
 * effect can be asserted as soon as send returns.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.joml.Matrix3f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The rules under the AH-64's weapons: fire control, the server's packet checks, pod magazines. */
class ApacheRulesTest {
    /**
     * Sets the static config values that every worked number in these tests assumes.
     */
    private static void defaults() {
        WeaponsConfig.gunFireInterval = 2;
        WeaponsConfig.missileTriggerInterval = 10;
        WeaponsConfig.gunAimAzimuth = 110;
        WeaponsConfig.gunAimElevationUp = 20;
        WeaponsConfig.gunAimElevationDown = 80;
        WeaponsConfig.missileAimCone = 30;
        WeaponsConfig.missilePodCapacity = 4;
        WeaponsConfig.missileReloadTicks = 300;
        WeaponsConfig.missilePodInterval = 20;
    }

    @Test
    void claimSpacesShotsPerModeAndPermitsOnlyManualSelectedFire() {
        defaults();
        ApacheFireControl c = new ApacheFireControl();
        // With a gun interval of 2, a claim at tick 10 blocks tick 11.
        assertTrue(c.claim(false, 10));
        assertFalse(c.claim(false, 11));
        assertTrue(c.claim(true, 11)); // the missile clock is separate
        // The missile interval of 10 from the claim at tick 11 makes 21 the first ready tick.
        assertFalse(c.ready(true, 20));
        assertTrue(c.ready(true, 21));
        assertTrue(c.claim(false, 13)); // a late shot in a burst keeps the cadence: next at 14
        assertTrue(c.ready(false, 14));
        assertTrue(c.claim(false, 30)); // after a pause the cadence restarts from now
        assertFalse(c.ready(false, 31));
        // With the first flag set, the second and third flags must both hold too; with it clear,
        // the call passes even when those two are false.
        assertTrue(ApacheFireControl.permits(false, false, false, true));
        assertTrue(ApacheFireControl.permits(true, true, true, true));
        assertFalse(ApacheFireControl.permits(true, false, true, true));
        assertFalse(ApacheFireControl.permits(true, true, false, true));
    }

    @Test
    void aimMustBeFiniteAndNearUnit() {
        // Lengths 1 and 0.95 pass while 0 and 1.2 fail, so only lengths near 1 are accepted; NaN
        // and huge components fail as well.
        assertTrue(ApacheFireControl.validAim(0, 0, 1));
        assertTrue(ApacheFireControl.validAim(0.95f, 0, 0));
        assertFalse(ApacheFireControl.validAim(0, 0, 0));
        assertFalse(ApacheFireControl.validAim(0, 1.2f, 0));
        assertFalse(ApacheFireControl.validAim(Float.NaN, 0, 1));
        assertFalse(ApacheFireControl.validAim(1e20f, 1e20f, 0));
    }

    @Test
    void clampLocalKeepsMissilesInTheConeAndTheGunInItsRectangle() {
        defaults();
        // A sideways missile aim is pulled onto the 30 degree cone edge: x = sin 30 = 0.5, z = cos
        // 30 = 0.866.
        assertVec(0.5f, 0, 0.866f, ApacheFireControl.clampLocal(new Vector3f(1, 0, 0), true));
        // Straight back clamps to straight ahead.
        assertVec(0, 0, 1, ApacheFireControl.clampLocal(new Vector3f(0, 0, -1), true));
        // About 5.7 degrees off the nose, this aim is inside the cone and is only normalised.
        assertVec(0.0995f, 0, 0.995f, ApacheFireControl.clampLocal(new Vector3f(0.1f, 0, 1), true));
        // A NaN aim in gun mode falls back to straight ahead.
        assertVec(0, 0, 1, ApacheFireControl.clampLocal(new Vector3f(Float.NaN, 0, 1), false));
        // Gun mode clamps each angle on its own: azimuth 150 to 110, elevation up to 20, down to
        // -80.
        assertAzEl(110, 10, ApacheFireControl.clampLocal(ApacheFireControl.local(150, 10), false));
        assertAzEl(-30, 20, ApacheFireControl.clampLocal(ApacheFireControl.local(-30, 45), false));
        assertAzEl(60, -80, ApacheFireControl.clampLocal(ApacheFireControl.local(60, -85), false));
    }

    @Test
    void worldPitchStaysWithin88Degrees() {
        Matrix3f noseUp = new Matrix3f().rotateX((float) Math.toRadians(-60));
        // A 60 degree nose-up attitude plus 40 degrees of aim would reach 100; the result 28 is
        // what brings the world pitch to 60 + 28 = 88.
        float limited = ApacheFireControl.limitWorldPitch(noseUp, 0, 40);
        assertEquals(28, limited, 0.01);
        assertTrue(noseUp.transform(ApacheFireControl.local(0, limited)).y <= Math.sin(Math.toRadians(88)));
        // 60 + 20 = 80 is under the limit, so 20 comes back unchanged.
        assertEquals(20, ApacheFireControl.limitWorldPitch(noseUp, 0, 20));
        assertEquals(-30, ApacheFireControl.limitWorldPitch(new Matrix3f(), 0, -30));
        // Even level aim is past the limit: nothing helps, the pitch comes back as asked.
        assertEquals(10, ApacheFireControl.limitWorldPitch(new Matrix3f().rotateX((float) Math.toRadians(-89)), 0, 10));
    }

    @Test
    void serverDropsFireAndSelectRequestsThatFailItsChecks() throws Exception {
        defaults();
        class_3218 world = TestMod.world();
        MinecraftServer server = world.getServer();
        // The second aircraft sits 20 blocks away so the pilot can move to it at the end.
        Ah64 a = new Ah64(McmAircraft.AH64, world), b = new Ah64(McmAircraft.AH64, world);
        b.method_5814(20, 0, 0);
        class_3222 pilot = new class_3222(world), other = new class_3222(world);
        for (var e : new class_1297[] {a, b, pilot, other}) world.method_8649(e);
        pilot.startRiding(a);
        // The pilot mounts first and takes the front seat; the second player is a passenger.
        other.startRiding(a);
        // Five ticks, one more than the four after which the console test finds the weapons
        // fitted.
        for (int i = 0; i < 5; i++) server.tick();
        Vector3f f = a.getForwardDirection().normalize();
        // Each of these four is refused for a different reason: an unknown entity id, a sender who
        // is not the pilot, the missile flag while the cannon is selected, and an aim of length 2.
        send(server, pilot, new ApacheNetwork.Fire(a.method_5628() + 1000, false, f.x, f.y, f.z));
        send(server, other, new ApacheNetwork.Fire(a.method_5628(), false, f.x, f.y, f.z));
        send(server, pilot, new ApacheNetwork.Fire(a.method_5628(), true, f.x, f.y, f.z));
        send(server, pilot, new ApacheNetwork.Fire(a.method_5628(), false, 0, 0, 2));
        assertEquals(0, a.cannonShots());
        send(server, pilot, new ApacheNetwork.Fire(a.method_5628(), false, f.x, f.y, f.z)); // refused ones took no turn
        assertEquals(1, a.cannonShots());
        // Select is refused for an unknown id and for a non-pilot, and accepted from the pilot.
        send(server, pilot, new ApacheNetwork.Select(a.method_5628() + 1000));
        send(server, other, new ApacheNetwork.Select(a.method_5628()));
        assertFalse(a.missilesSelected());
        send(server, pilot, new ApacheNetwork.Select(a.method_5628()));
        assertTrue(a.missilesSelected());
        // A second fire request from the same player in one server tick, even for another aircraft.
        pilot.stopRiding();
        pilot.startRiding(b);
        // Refused because the pilot already fired in this server tick; one server tick later the
        // same request fires.
        send(server, pilot, new ApacheNetwork.Fire(b.method_5628(), false, f.x, f.y, f.z));
        assertEquals(0, b.cannonShots());
        server.tick();
        send(server, pilot, new ApacheNetwork.Fire(b.method_5628(), false, f.x, f.y, f.z));
        assertEquals(1, b.cannonShots());
    }

    @Test
    void podMagazinePacksSavesAndLoads() {
        defaults();
        PodMagazine m = new PodMagazine();
        // Four rounds sit in the low six bits and 100 percent above them: 4 | 6400 = 6404.
        assertEquals(4 | 100 << 6, m.pack());
        m.consume();
        assertFalse(m.ready());
        PodMagazine loaded = new PodMagazine();
        loaded.load(m.save(), true);
        assertEquals(3, loaded.rounds());
        for (int i = 0; i < 3; i++) m.consume();
        // With all four rounds spent, 150 of the 300 reload ticks bring the pack to 0 rounds and
        // 50 percent.
        for (int i = 0; i < 150; i++) m.tick();
        assertEquals(0, PodMagazine.packedRounds(m.pack()));
        assertEquals(50, PodMagazine.packedPercent(m.pack()));
        loaded.load(m.save(), true);
        assertEquals(50, loaded.percent());
        // The loaded copy resumes at 50 percent, so another 150 ticks finish the reload with 4
        // rounds.
        for (int i = 0; i < 150; i++) loaded.tick();
        assertEquals(4, loaded.rounds());
        assertTrue(loaded.ready());
        loaded.load(0, true); // saved empty and idle: the reload starts over
        assertTrue(loaded.reloading());
        loaded.load(0, false); // nothing saved: a full magazine
        assertEquals(4, loaded.rounds());
        assertFalse(loaded.reloading());
    }

    /**
     * Looks up the receiver registered for the payload's type id, calls it with a context for the
     * player, then runs the server tasks it queued.
     */
    private static void send(MinecraftServer server, class_3222 player, class_8710 payload) {
        ServerPlayNetworking.<class_8710>receiver(payload.method_56479().id()).receive(payload, new ServerPlayNetworking.Context(player, server));
        server.runTasks();
    }

    private static void assertVec(float x, float y, float z, Vector3f v) {
        assertEquals(x, v.x, 1e-3);
        assertEquals(y, v.y, 1e-3);
        assertEquals(z, v.z, 1e-3);
    }

    private static void assertAzEl(float az, float el, Vector3f v) {
        assertEquals(az, ApacheFireControl.azimuth(v), 1e-2);
        assertEquals(el, ApacheFireControl.elevation(v), 1e-2);
    }
}
