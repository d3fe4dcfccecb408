/*
 * Plays the rubber boat and the Zumwalt through TestGame console commands over a shared basin and
 * checks what the vessel, call, particles and sounds commands print: placement, driving, turning,
 * beaching, seating, dismount spots, launching a boat from the ship, save and reload, and the
 * client visuals with the ships config switch. The entity numbers in the expected strings, such as
 * #5 and #11, depend on every earlier summon in the same game, so adding or reordering a summon
 * changes them.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rubber boat, the Zumwalt and their client visuals from their start in the stand-in game, through console commands. */
class BoatsTest {
    // Water 4 deep with a pier to the south and a low beach to the north.
    private static final String[] BASIN = {"fill -10 59 -14 10 59 101 stone", "fill -10 60 -10 10 63 85 water",
        "fill -10 60 -14 10 63 -11 stone", "fill -10 60 86 10 62 101 stone"};

    /**
     * Every part must appear; the full output is reported on failure.
     */
    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), out);
    }

    @Test
    void rubberBoatIsPlacedDrivenBeachedAndCrewed() throws Exception {
        TestGame game = new TestGame();
        game.run(BASIN);
        // From the pier, looking 30 degrees down at the water, the player places a boat that
        // floats at about y 63.64 and leaves the hand empty.
        has(game.run("tp 0.5 64 -11.5 0 30", "use mcm_aircraft:rubber_boat", "tick 20", "vessel @last"),
            "hand empty", "#3 at (0.500, 63.64", "speed 0.000 power 0.00 afloat stopped");
        // 40 ticks of throttle and 5 of left turn leave the boat turned 13.5 degrees to port.
        has(game.run("ride @last", "key forward down", "tick 40", "key left down", "tick 5", "key left up", "vessel 3"),
            "yaw -13.5 speed 0.431"); // under way, turned to port
        // The right turn undoes the heading, 130 straight ticks and 40 with the throttle released
        // carry the boat onto the north beach.
        has(game.run("key right down", "tick 5", "key right up", "tick 130", "key forward up", "tick 40", "vessel 3"),
            "beached stopped");
        // Five mobs are summoned and each told to ride boat 3, filling the seats after the helm.
        for (String mob : new String[] {"zombie", "pig", "zombie", "pig", "zombie"})
            game.run("summon minecraft:" + mob + " 0 70 0", "ride @last 3");
        // Zombie #5 steps off the beached boat onto the beach at z 91.4.
        has(game.run("tick", "vessel 3", "dismount 5"), "seat 0 helm: minecraft:player", "seat 4 troop: minecraft:pig #11",
            "seat 5 gunner: minecraft:zombie #13", "dismounted minecraft:zombie #5 at (3.213, 63.000, 91.399)"); // ashore
        // A fresh boat mid-basin: the pig dismounts beside it, into the water.
        has(game.run("summon mcm_aircraft:rubber_boat 0 63.64 40", "summon minecraft:pig 0 64 40", "ride @last 15", "dismount 17"),
            "dismounted minecraft:pig #17 at (1.950, 63.489, 40.000)"); // into the water
    }

    @Test
    void zumwaltIsPlacedOnOpenWaterCrewedAndKeepsItsStateThroughReload() throws Exception {
        TestGame game = new TestGame();
        game.run(BASIN);
        // A small separate pool, too small for the ship.
        game.run("fill 30 59 0 40 59 10 stone", "fill 31 60 1 39 63 9 water");
        // Three placements: looking down at the pier's stone fails, the small pool fails, open
        // basin water succeeds with two boats stowed.
        has(game.run("tp 0.5 64 -13.5 0 80", "use mcm_aircraft:zumwalt", "tp 35.5 64 0 0 30", "use mcm_aircraft:zumwalt",
            "tp 0.5 64 -11.5 0 30", "use mcm_aircraft:zumwalt", "tick 10", "call @last stowedBoats"),
            "message Must be placed on water", "message Not enough open water here", "hand empty", "stowedBoats -> 2");
        // the player boards looking at the helm an NPC holds (helm policy "look")
        has(game.run("tp mcm_aircraft:zumwalt 0.5 64.54 45", "summon minecraft:zombie 0 70 0", "ride @last mcm_aircraft:zumwalt",
            "tp 0.5 64 -11.5 0 -7", "ride mcm_aircraft:zumwalt", "tick", "vessel mcm_aircraft:zumwalt"),
            "seat 0 helm: minecraft:player", "seat 2 lookout: minecraft:zombie");
        // After moving the zombie to seat 1 and launching one boat, save and reload must keep the
        // seats, one stowed boat, and the launched boat's motherShip equal to the Zumwalt's
        // method_5667 value.
        String out = game.run("call mcm_aircraft:zumwalt moveToSeat minecraft:zombie 1", "tick", "call mcm_aircraft:zumwalt launchBoat",
            "save", "reload", "tick", "vessel mcm_aircraft:zumwalt", "call mcm_aircraft:zumwalt stowedBoats",
            "call mcm_aircraft:rubber_boat motherShip", "call mcm_aircraft:zumwalt method_5667");
        has(out, "seat 0 helm: minecraft:player", "seat 1 command: minecraft:zombie", "stowedBoats -> 1",
            "method_5667 -> " + out.replaceAll("(?s).*motherShip -> (\\S+).*", "$1"));
    }

    /**
     * Drives a boat for 40 ticks of throttle and 5 of left turn, then prints particles, sounds and
     * vessel state.
     */
    private static String drive(TestGame game) {
        game.run(BASIN);
        return game.run("summon mcm_aircraft:rubber_boat 0.5 63.64 0", "ride @last", "key forward down", "tick 40", "key left down", "tick 5",
            "particles count", "sounds", "vessel @last");
    }

    @Test
    void vesselVisualsFollowTheHullUnlessTurnedOff() throws Exception {
        String on = drive(new TestGame());
        has(on, "particles minecraft:splash", "particles minecraft:fishing", "particles minecraft:bubble",
            "paddle_water field_15254 at (0.50, 63.71, 1.93)"); // wash sound astern, lowered by the bow-up trim
        has(on, "client roll -6.21 trim -4.76 bob -0.043"); // rock and heel into the turn, bow up, bob
        // The same drive with visual.effects off must give zero roll, trim and bob and no
        // particles or wash sound.
        String off = drive(new TestGame("mcm_aircraft-ships.properties", "visual.effects=false\n"));
        has(off, "client roll 0.00 trim 0.00 bob 0.000");
        assertFalse(off.contains("client particles") || off.contains("paddle_water"), off);
    }
}
