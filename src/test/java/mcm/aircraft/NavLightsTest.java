/*
 * Checks navigation lights first through a scripted TestGame render, then by calling
 * NavLights.render and NavLights.lit directly against a world held at night. start and defaults
 * reset NavLightsConfig's static fields around each test; start then turns off rotor tips and hull
 * wash so that only halos and lenses are recorded. bulbs moves the camera, records one render and
 * groups the quads of the "eyes" layer into halos by shared centre, marking groups of more than
 * two quads as rings (beacons and strobes). lenses counts the 24-vertex lens boxes instead. The
 * tests check flash timing, visibility sectors, day and night rules, and which aircraft get which
 * kit.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import immersive_aircraft.Main;
import immersive_aircraft.entity.AircraftEntity;

import java.util.ArrayList;
import java.util.List;

import mcm.aircraft.client.NavLights;
import mcm.aircraft.client.NavLightsConfig;

import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_4597;
import net.velleagle.civilian_aviation.CivilianAviation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Navigation lights in the game, then its rules through NavLights.render and NavLights.lit. */
class NavLightsTest {
    private class_3218 world;

    @Test
    void nightKitsDrawnOnceAndSelfLitByDayNothing() throws Exception {
        // The game starts with a navlights file that turns landing lights on.
        TestGame game = new TestGame("mcm_aircraft-navlights.properties", "landing_lights=true\nconfig.revision=1\n");
        String night = game.run("time set 18000", "fill -20 63 -5 20 63 40 stone", "summon mcm_aircraft:uh60 -6 64 20 180",
                "summon immersive_aircraft:gyrodyne 6 64 14 180", "summon immersive_aircraft:biplane 0 64 30 180", "tick", "render");
        assertTrue(night.contains("light block 9 sky 15"), night);
        assertTrue(night.contains("at (-6.000, 64.000, 20.000), drawn with its renderer: 7 lamps\n"
                + "  left     red   at (1.22, 2.20, 3.00)"), night);
        assertTrue(night.contains("  landing  white at (0.00, 0.49, 6.82)"), night);
        assertTrue(night.contains("at (6.000, 64.000, 14.000), drawn after entities: 5 lamps"), night);
        assertTrue(night.contains("at (0.000, 64.000, 30.000): none"), night);
        // each kit once: the UH-60's 404 vertices (and 24 of body) with its renderer, only the gyrodyne's 232 after entities
        assertTrue(night.contains("drawn 1 entities, 660 vertices"), night);
        String day = game.run("time set 6000", "tick", "render");
        // At time 6000 nothing is lit, and the light level drops back to block 0.
        assertTrue(day.contains("light block 0 sky 15") && day.contains("at (-6.000, 64.000, 20.000): none"), day);
    }

    @BeforeEach
    void start() throws Exception {
        world = TestMod.world();
        // Both calls create shared singletons only when they are missing, so repeated setups do
        // not create them again.
        if (CivilianAviation.BELL206_OLIVE == null) CivilianAviation.init();
        if (class_310.method_1551() == null) new class_310();
        // defaults runs here and after each test, because NavLightsConfig is static and shared
        // between tests.
        defaults();
        NavLightsConfig.rotorTips = false;
        NavLightsConfig.hullWash = 0.0;
        world.setTimeOfDay(18000);
    }

    @AfterEach
    void defaults() {
        NavLightsConfig.enabled = NavLightsConfig.rotorcraft = NavLightsConfig.strobe = NavLightsConfig.rotorTips = true;
        NavLightsConfig.allAircraft = NavLightsConfig.dayVisible = NavLightsConfig.swapLeftRight = NavLightsConfig.landingLights = false;
        NavLightsConfig.brightness = NavLightsConfig.haloSize = NavLightsConfig.hullWash = 1.0;
        NavLightsConfig.lightRange = 512.0;
        NavLightsConfig.beaconPeriodTicks = 20;
        NavLightsConfig.strobePeriodTicks = 26;
    }

    private AircraftEntity spawn(class_1299<? extends AircraftEntity> type) {
        AircraftEntity e = type.method_5883(world);
        e.method_5814(0, 64, 0);
        e.field_6014 = e.field_5969 = 0;
        e.field_6036 = 64;
        return e;
    }

    /** Halo bulbs (first of each billboard group on one centre) as {r, g, b, ring}, the camera at dx dy dz from the aircraft. */
    private static List<int[]> bulbs(AircraftEntity e, double dx, double dy, double dz, float tickDelta) {
        // The camera is placed at the given offset from the aircraft at (0, 64, 0).
        class_310.method_1551().field_1773.method_19418().method_19322(new class_243(dx, 64 + dy, dz));
        class_4597.Recorder rec = new class_4597.Recorder();
        NavLights.render(e, rec, tickDelta);
        List<int[]> out = new ArrayList<>();
        for (var b : rec.buffers.entrySet()) {
            // Only the "eyes" layer holds halos; lenses and other layers are skipped.
            if (!b.getKey().name().equals("eyes")) continue;
            List<class_4597.Vertex> v = b.getValue().vertices;
            for (int i = 0; i < v.size(); ) {
                int n = 1;
                while (i + 4 * n < v.size() && centre(v, i + 4 * n).distance(centre(v, i)) < 1e-3f) n++;
                int c = v.get(i).color;
                // The vertex colour is unpacked into red, green and blue bytes; more than two
                // stacked quads marks a ring.
                out.add(new int[] {c >> 16 & 255, c >> 8 & 255, c & 255, n > 2 ? 1 : 0});
                i += 4 * n;
            }
        }
        return out;
    }

    private static org.joml.Vector3f centre(List<class_4597.Vertex> v, int i) {
        // This is the sum of opposite corners 0 and 2, which is twice the midpoint. Callers only
        // compare these sums with one another, so the factor of two does not matter.
        return new org.joml.Vector3f(v.get(i).x + v.get(i + 2).x, v.get(i).y + v.get(i + 2).y, v.get(i).z + v.get(i + 2).z);
    }

    /** Lens boxes drawn (24 vertices each) and the first one's centre relative to the aircraft (yaw 0). */
    private static float[] lenses(AircraftEntity e) {
        class_310.method_1551().field_1773.method_19418().method_19322(new class_243(0, 70, 30));
        class_4597.Recorder rec = new class_4597.Recorder();
        NavLights.render(e, rec, 1f);
        // The lens boxes are read from the buffer the recorder holds for method_49042.
        List<class_4597.Vertex> v = rec.getBuffer(class_1921.method_49042()).vertices;
        float x = 0, y = 0;
        for (int i = 0; i < Math.min(24, v.size()); i++) {
            x += v.get(i).x / 24;
            y += v.get(i).y / 24;
        }
        // Vertex positions are relative to the camera at y 70 while the aircraft sits at y 64, so
        // adding 6 makes y relative to the aircraft. x needs no shift because both are at x 0.
        return new float[] {v.size() / 24f, x, y + 6};
    }

    private static int channel(List<int[]> bulbs, boolean red) {
        // The first ring whose red is more than three times its green counts as the beacon, and
        // its red is returned. Otherwise the first other ring counts as the strobe, and its blue
        // is returned. -1 means none was found.
        for (int[] b : bulbs) if (b[3] == 1 && (b[0] > 3 * b[1]) == red) return red ? b[0] : b[2];
        return -1;
    }

    @Test
    void beaconsDoubleFlashPerPeriodStrobesHalfAPeriodLaterOverAFloor() {
        AircraftEntity uh60 = spawn(McmAircraft.UH60);
        // Seen from straight above: the top beacon (red ring) and the fin-top strobe (white ring), both fully in view.
        float[][] beacon = {{0.3f, 128}, {0.6f, 255}, {3f, 102}, {6.2f, 255}, {12f, 102}, {20.6f, 255}, {-19.4f, 255}};
        for (float[] c : beacon) assertEquals(c[1], channel(bulbs(uh60, 0, 60, -1.5, c[0]), true), 2, "beacon at " + c[0]);
        // With a period of 26, the strobe is full at 13.6, half a period after 0.6, and rests at
        // 64 elsewhere.
        float[][] strobe = {{0.6f, 64}, {13.6f, 255}, {20.88f, 255}, {17f, 64}};
        for (float[] c : strobe) assertEquals(c[1], channel(bulbs(uh60, 0, 60, -1.5, c[0]), false), 2, "strobe at " + c[0]);
        NavLightsConfig.beaconPeriodTicks = 10; // the second flash stays at least 3 ticks after the first
        // With a period of 10, the second flash falls at 0.6 + 3 = 3.6, held 3 ticks after the
        // first.
        assertEquals(255, channel(bulbs(uh60, 0, 60, -1.5, 3.6f), true), 2);
        assertEquals(255, channel(bulbs(uh60, 0, 60, -1.5, 10.6f), true), 2);
        NavLightsConfig.strobe = false;
        assertEquals(-1, channel(bulbs(uh60, 0, 60, -1.5, 13.6f), false));
    }

    /** Which of red side (no ring), green side and white tail (no ring) halos show from a direction. */
    private String sides(AircraftEntity e, double dx, double dy, double dz) {
        StringBuilder s = new StringBuilder();
        // tickDelta 12 is used throughout; rings are skipped so only side and tail lamps are
        // named.
        for (int[] b : bulbs(e, dx, dy, dz, 12f)) {
            if (b[3] == 1) continue;
            // A lamp is green when green is more than twice red, red when red is more than twice
            // green, and white otherwise.
            s.append(b[1] > 2 * b[0] ? "green " : b[0] > 2 * b[1] ? "red " : "white ");
        }
        return s.toString().trim();
    }

    @Test
    void visibilitySectorsFollowEachLensAndSwapOnlyChangesColours() {
        AircraftEntity uh60 = spawn(McmAircraft.UH60);
        assertEquals("red green", sides(uh60, 0, 2, 40), "ahead");
        assertEquals("red white", sides(uh60, 40, 2, -8), "port, a little aft");
        assertEquals("green white", sides(uh60, -40, 2, -8), "starboard, a little aft");
        assertEquals("white", sides(uh60, 0, 2, -40), "behind");
        // Beacons: the top one from above, the bottom one from below; strobe on the fin top from above only.
        assertEquals(2, bulbs(uh60, 0, 60, -1.5, 12f).stream().filter(b -> b[3] == 1).count());
        // From below, only the bottom beacon shows.
        assertEquals(1, bulbs(uh60, 0, -60, 1, 12f).stream().filter(b -> b[3] == 1).count());
        NavLightsConfig.swapLeftRight = true;
        assertEquals("green white", sides(uh60, 40, 2, -8), "port shows green when swapped");
        NavLightsConfig.landingLights = true;
        // The landing light shows as an extra white halo, and its place in the order reflects the
        // render order.
        assertEquals("green red white", sides(uh60, 0, -2, 40), "landing light ahead");
    }

    @Test
    void litAtNightFromSunsetToSunriseInThunderOrWhenDayVisible() {
        AircraftEntity uh60 = spawn(McmAircraft.UH60);
        // Night runs from 12300 up to 23700. Times wrap by 24000, so 42000 and -6000 both act as
        // 18000 (night) and -13000 acts as 11000 (day).
        long[][] times = {{12299, 0}, {12300, 1}, {23699, 1}, {23700, 0}, {6000, 0}, {42000, 1}, {-6000, 1}, {-13000, 0}};
        for (long[] t : times) {
            world.setTimeOfDay(t[0]);
            assertEquals(t[1] == 1, NavLights.lit(uh60), "time " + t[0]);
            // A lit UH-60 without landing lights draws 6 lens boxes.
            assertEquals(t[1] == 1 ? 6 : 0, lenses(uh60)[0], "lenses at " + t[0]);
        }
        world.setRaining(true);
        assertFalse(NavLights.lit(uh60), "rain by day");
        world.setThundering(true);
        assertTrue(NavLights.lit(uh60), "thunder by day");
        world.setThundering(false);
        NavLightsConfig.dayVisible = true;
        assertTrue(NavLights.lit(uh60));
        NavLightsConfig.enabled = false;
        assertFalse(NavLights.lit(uh60), "master switch off");
        assertEquals(0, lenses(uh60)[0]);
    }

    @Test
    void kitPerTypeGenericFromBoundsFixedWingOnlyWithAllAircraft() {
        NavLightsConfig.landingLights = true;
        // {type, lamps, first (left) lens x and y}
        Object[][] kits = {{McmAircraft.UH60, 7, 1.219f, 2.2f}, {McmAircraft.AH64, 8, 2.619f, 1.8f}, {McmAircraft.V22, 8, 9.824f, 4.2f},
                {CivilianAviation.BELL206_OLIVE, 7, 1.014f, 1.5f}, {CivilianAviation.BELL47G, 7, 0.914f, 1.8f},
                {Main.GYRODYNE, 5, 0.819f, 1.21f}};
        for (Object[] k : kits) {
            @SuppressWarnings("unchecked")
            float[] l = lenses(spawn((class_1299<? extends AircraftEntity>) k[0]));
            assertArrayEquals(new float[] {(int) k[1], (float) k[2], (float) k[3]}, l, 0.01f, String.valueOf(k[0]));
            assertTrue(NavLights.lit(spawn((class_1299<? extends AircraftEntity>) k[0])));
        }
        AircraftEntity biplane = spawn(Main.BIPLANE);
        // The biplane is fixed-wing and gets nothing while allAircraft is off.
        assertFalse(NavLights.lit(biplane));
        assertEquals(0, lenses(biplane)[0]);
        NavLightsConfig.rotorcraft = false;
        // Clearing the rotorcraft flag drops the Bell 47G, while the mod's own V-22 stays lit.
        assertFalse(NavLights.lit(spawn(CivilianAviation.BELL47G)), "other rotorcraft need the rotorcraft flag");
        assertTrue(NavLights.lit(spawn(McmAircraft.V22)));
        NavLightsConfig.allAircraft = true;
        assertTrue(NavLights.lit(spawn(Main.GYRODYNE)));
        // With allAircraft set, the biplane gets a generic 5-lamp kit sized from its 3 x 2 bounds.
        assertArrayEquals(new float[] {5, 1.519f, 1.1f}, lenses(biplane), 0.01f, "generic kit from 3 x 2 bounds");
        NavLightsConfig.lightRange = 16.0;
        // The camera at (0, 70, 30) is about sqrt(6² + 30²) ≈ 30.6 from the aircraft, which is
        // beyond a range of 16, so no lenses are drawn.
        assertEquals(0, lenses(biplane)[0], "beyond light_range");
    }
}
