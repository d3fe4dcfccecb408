/*
 * Calls the vessel rules of RubberBoat and Zumwalt directly: the turn-rate lookup, one velocity
 * update afloat and in the air, stopping at a shore and slowing in shallows, running aground, seat
 * assignment with reservations and the helm policy, reading the synced seat string, placing the
 * Zumwalt item, and launching and recovering the boat. Each test gets its world from TestMod
 * before it runs and builds the water it needs with fill and basin.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_3218;
import net.minecraft.class_638;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The vessel rules the rubber boat and the Zumwalt rest on, in a plain server world. */
class VesselRulesTest {
    private static final class_2680 STONE = class_2680.STONE;
    /**
     * Set before each test; clientSeatMapSkipsMalformedEntries swaps in a class_638, and the
     * helpers below then spawn into that.
     */
    private class_1937 world;

    @BeforeEach
    void start() throws Exception {
        world = TestMod.world();
    }

    /**
     * Both corners are inclusive: fill(-8, 60, 29, 8, 63, 45, STONE) sets 17 by 4 by 17 = 1156
     * blocks.
     */
    private void fill(int x1, int y1, int z1, int x2, int y2, int z2, class_2680 state) {
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++)
            world.setBlockState(new class_2338(x, y, z), state);
    }

    /**
     * A stone floor at y 59 with water in the four layers y 60 to 63 above it.
     */
    private void basin(int x1, int z1, int x2, int z2) {
        fill(x1, 59, z1, x2, 59, z2, STONE);
        fill(x1, 60, z1, x2, 63, z2, class_2680.WATER);
    }

    private <T extends class_1297> T at(T e, double x, double y, double z) {
        e.method_5814(x, y, z);
        world.method_8649(e);
        return e;
    }

    private class_1297 pig() {
        return at(class_1299.PIG.method_5883(world), 0, 70, 0);
    }

    /**
     * Spawns at y 63 + 0.889 + 0.65 = 64.539, the height RenderersTest also shows for a Zumwalt.
     */
    private Zumwalt zumwalt() {
        return at(new Zumwalt(McmAircraft.ZUMWALT, world), 0, 63 + 8 / 9.0 + 0.65, 0);
    }

    private static double[] v(class_1297 e) {
        return new double[] {e.method_18798().field_1352, e.method_18798().field_1351, e.method_18798().field_1350};
    }

    /**
     * One seat index per rider, in the riders' order; a rider with no seat reads -1, as the
     * seat-map test shows.
     */
    private static int[] seats(Vessel vessel, class_1297... riders) {
        int[] seats = new int[riders.length];
        for (int i = 0; i < seats.length; i++) seats[i] = vessel.seatOf(riders[i]);
        return seats;
    }

    @Test
    void turnRateInterpolatesFromThePowerScaledFirstRow() {
        RubberBoat boat = new RubberBoat(McmAircraft.RUBBER_BOAT, world); // engine power 0
        assertEquals(0.0, boat.turnRate(0.0), 1e-9);
        assertEquals(1.0, boat.turnRate(0.05), 1e-9); // from the scaled first row (0), not 0.8
        assertEquals(2.5, boat.turnRate(-0.15), 1e-9);
        assertEquals(3.0, boat.turnRate(0.9), 1e-9);
    }

    @Test
    void updateVelocityFloatsDampsAndFalls() {
        basin(-5, -5, 5, 5);
        RubberBoat boat = at(new RubberBoat(McmAircraft.RUBBER_BOAT, world), 0, 62.5, 0);
        boat.method_18800(0.1, 0, 0.5);
        boat.updateVelocity();
        assertTrue(boat.isAfloat()); // drift damped, buoyancy capped, water drag
        // The expectation amounts to x scaled by 0.7 (0.1 to 0.07), z by 0.97 (0.5 to 0.485) and y
        // set to 0.08; in the air below, z is scaled by 0.99 instead.
        assertArrayEquals(new double[] {0.07, 0.08, 0.485}, v(boat), 1e-9);
        boat.method_5814(0, 80, 0);
        boat.method_18800(0, 0, 0.5);
        boat.updateVelocity();
        assertFalse(boat.isAfloat());
        assertArrayEquals(new double[] {0, -0.04, 0.495}, v(boat), 1e-9);
    }

    @Test
    void shoreStopsShallowsSlowAndContactGoesAground() {
        basin(-8, -45, 8, 45);
        fill(-8, 60, 29, 8, 63, 45, STONE); // shore just past the bow
        fill(-8, 60, -45, 8, 60, -30, STONE); // shallow bank astern
        // The ship sits at z 0 between the shore, which starts at z 29, and the bank at z -45 to
        // -30, where stone fills y 60.
        Zumwalt ship = zumwalt();
        ship.method_18800(0, 0, 0.1);
        ship.updateVelocity();
        assertEquals(0.0, v(ship)[2], 1e-9);
        ship.method_18800(0, 0, -0.1);
        ship.updateVelocity();
        assertTrue(ship.shallowAhead());
        // -0.1 × 0.9971 × 0.85 = -0.0847535.
        assertEquals(-0.1 * 0.9971 * 0.85, v(ship)[2], 1e-9);
        ship.method_18800(0, 0, -0.011);
        ship.updateVelocity();
        assertEquals(0.0, v(ship)[2], 1e-9); // a crawl in shallows is stopped
        ship.method_18800(0, 0, 0);
        pig().startRiding(ship);
        // With a pig aboard and movementZ at 1 the ship drives toward the shore; it is not aground
        // after 25 ticks but is after 35.
        ship.movementZ = 1;
        for (int i = 0; i < 25; i++) world.tick();
        assertFalse(ship.isAground());
        for (int i = 0; i < 10; i++) world.tick();
        assertTrue(ship.isAground());
    }

    @Test
    void seatsFollowOrdersReservationsAndTheHelmPolicy() {
        Zumwalt ship = zumwalt();
        class_1297 a = pig(), b = pig(), c = pig(), d = pig(), e = pig();
        a.startRiding(ship);
        b.startRiding(ship);
        assertTrue(ship.reserveSeat(c, 4));
        assertFalse(ship.reserveSeat(d, 6)); // held
        c.startRiding(ship);
        assertTrue(ship.reserveSeat(d, 0));
        d.startRiding(ship); // a helm reservation displaces the helm to a lookout seat
        assertArrayEquals(new int[] {2, 6, 4, 0}, seats(ship, a, b, c, d)); // NPCs fill troop seats first
        assertFalse(ship.moveToSeat(d, 5));
        // moveToSeat(b, 4) moves b from 6 to 4 and c from 4 to 6; takeHelm(c) then swaps c at 6
        // with d at the helm seat 0.
        assertTrue(ship.moveToSeat(b, 4) && ship.takeHelm(c)); // b and c swap, then c and d
        assertArrayEquals(new int[] {2, 4, 0, 6}, seats(ship, a, b, c, d));
        c.stopRiding(); // the next in line takes the helm
        ship.reserveSeat(e, 17);
        // 201 ticks outlast e's reservation of seat 17, so e takes seat 6, freed when d moved to
        // the helm.
        for (int i = 0; i < 201; i++) world.tick();
        e.startRiding(ship); // the reservation expired
        assertArrayEquals(new int[] {2, 4, 0, 6}, seats(ship, a, b, d, e));
        class_3222 player = at(new class_3222((class_3218) world), 0, 70, 100); // every seat behind its eyes
        String policy = ShipsConfig.playerTakesHelm;
        // The policy is a static shared by every test, so it is restored in finally even if an
        // assertion fails.
        try {
            // Under never the player takes seat 1 and d keeps the helm; under always the player
            // takes seat 0 and d moves to seat 3.
            ShipsConfig.playerTakesHelm = "never";
            player.startRiding(ship);
            assertArrayEquals(new int[] {0, 1}, seats(ship, d, player));
            player.stopRiding();
            ShipsConfig.playerTakesHelm = "always";
            player.startRiding(ship);
            assertArrayEquals(new int[] {3, 0}, seats(ship, d, player));
        } finally {
            ShipsConfig.playerTakesHelm = policy;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void clientSeatMapSkipsMalformedEntries() throws Exception {
        world = new class_638();
        RubberBoat boat = at(new RubberBoat(McmAircraft.RUBBER_BOAT, world), 0, 64, 0);
        class_1297 a = pig(), b = pig(), c = pig();
        for (class_1297 p : new class_1297[] {a, b, c}) p.startRiding(boat);
        // SEATS is a private static tracker key in Vessel, read by reflection so the test can set
        // the seat string itself.
        Field seats = Vessel.class.getDeclaredField("SEATS");
        seats.setAccessible(true);
        class_2940<String> key = (class_2940<String>) seats.get(null);
        // Entries are id:seat separated by semicolons; junk, an entry with no id and a non-numeric
        // seat are skipped, so c reads -1.
        boat.getDataTracker().method_12778(key, a.method_5628() + ":3;" + b.method_5628() + ":2;junk;:4;" + c.method_5628() + ":x");
        assertArrayEquals(new int[] {0, 2, -1}, seats(boat, a, b, c)); // the head holds the helm
        boat.getDataTracker().method_12778(key, b.method_5628() + ":9;" + c.method_5628() + ":5");
        assertArrayEquals(new int[] {-1, 5}, seats(boat, b, c));
    }

    /** The Zumwalt item used from (x, 66, z) facing +z: the refusal, else where the hull went. */
    private String place(double x, double z, float pitch) {
        // A message to the player means the item refused, and its first translation key is
        // returned; otherwise the last Zumwalt in the entity list is reported.
        class_3222 player = at(new class_3222((class_3218) world), x, 66, z);
        player.method_36457(pitch);
        player.setStackInHand(class_1268.MAIN_HAND, new class_1799(McmAircraft.ZUMWALT_ITEM));
        McmAircraft.ZUMWALT_ITEM.method_7836(world, player, class_1268.MAIN_HAND);
        if (!player.messages.isEmpty()) return ((class_5250) player.messages.get(0).text()).getKey();
        Zumwalt ship = null;
        for (class_1297 e : world.allEntities()) if (e instanceof Zumwalt s) ship = s;
        ship.method_31472();
        return "placed at " + Math.round(ship.method_23321());
    }

    @Test
    void zumwaltItemNeedsOpenDeepWater() {
        basin(-8, -40, 8, 40);
        assertEquals("placed at 2", place(0, -30, 50)); // stern at the hit point
        assertEquals("placed at 8", place(0, 5, 50)); // no room ahead: centred on it
        fill(0, 61, -40, 0, 61, 40, STONE); // a reef within the draft
        assertEquals("mcm_aircraft.tooltip.needs_open_water", place(0, -30, 50));
    }

    @Test
    void launchAndRecoverRefuseWhatTheyCannotDo() {
        // Each refusal below changes one condition from the step before, so each null or false
        // points to its own cause.
        basin(-8, -45, 8, 40);
        Zumwalt ship = zumwalt();
        assertNull(ship.launchBoat()); // nothing stowed
        ship.getInventory().method_5447(3, new class_1799(McmAircraft.RUBBER_BOAT_ITEM));
        ship.method_18800(0, 0, 0.1);
        world.tick();
        world.tick();
        assertNull(ship.launchBoat()); // making way
        ship.method_18800(0, 0, 0);
        world.tick();
        RubberBoat boat = (RubberBoat) ship.launchBoat();
        assertEquals(ship.method_5667(), boat.motherShip());
        assertEquals(0, ship.stowedBoats());
        double y = boat.method_23318(), z = boat.method_23321();
        boat.method_5814(0, y, z + 7);
        assertFalse(ship.recoverBoat(boat)); // out of reach
        boat.method_5814(0, y, z);
        boat.method_18800(0.1, 0, 0);
        assertFalse(ship.recoverBoat(boat)); // still has way on
        boat.method_18800(0, 0, 0);
        class_1297 crew = pig();
        crew.startRiding(boat);
        assertFalse(ship.recoverBoat(boat)); // manned
        crew.stopRiding();
        // Slots 3 to 18, sixteen in all, are filled; emptying slot 3 next leaves the one free slot
        // that lets recovery succeed.
        for (int i = 3; i < 19; i++) ship.getInventory().method_5447(i, new class_1799(McmAircraft.ZUMWALT_ITEM));
        assertFalse(ship.recoverBoat(boat)); // hold full
        ship.getInventory().method_5447(3, class_1799.field_8037);
        assertTrue(ship.recoverBoat(boat));
        assertTrue(boat.method_31481());
        // Stone now fills y 60 to 63 from z -45 to -25, all the water astern of the ship.
        fill(-8, 60, -45, 8, 63, -25, STONE);
        assertNull(ship.launchBoat()); // no water astern
    }
}
