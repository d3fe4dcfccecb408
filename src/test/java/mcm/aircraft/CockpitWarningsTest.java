/*
 * Checks cockpit warnings from the HUD text and the note block, bell and chime sounds the console
 * reports. hovering() sets up a UH-60 36 blocks over a long stone floor with the player at the
 * controls and its own warnings config, then clears the sound log, so each test hears only what it
 * causes. The tests cover terrain and sink warnings, which kind wins and how long each stays, when
 * tones repeat, muting on the ground, passengers and boats, teleports and the crew option.
 * untilTone() waits tick by tick where the exact onset tick is not fixed.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Cockpit warnings, through the console of the stand-in game. */
class CockpitWarningsTest {
    /**
     * Tone sounds are matched by this prefix plus a pitch.
     */
    private static final String BIT = "block.note_block.bit volume 0.60 pitch ";

    /** A UH-60 hovering 36 blocks over stone, the player at the controls, tones so far cleared. */
    private static TestGame hovering(String config) throws Exception {
        TestGame g = new TestGame("mcm_aircraft-warnings.properties", config);
        // The engine target is set and 40 ticks pass before the final "sounds" clears the spool-up
        // noise.
        g.run("fill -8 63 -8 8 63 260 stone", "summon mcm_aircraft:uh60 0 100 0 0", "ride @last",
                "call @last setEngineTarget 1", "tick 40", "sounds");
        return g;
    }

    /** Ticks one at a time until the sounds hold a tone at the given pitch; returns those sounds. */
    private static String untilTone(TestGame g, String pitch, int max) {
        for (int i = 0; i < max; i++) {
            String s = g.run("tick", "sounds");
            if (s.contains(BIT + pitch)) return s;
        }
        // fail throws, so this return is never reached; it only satisfies the return type.
        return fail("no tone at pitch " + pitch);
    }

    @Test
    void levelFlightTowardCliffWarnsTerrainThenPullUp() throws Exception {
        TestGame g = hovering("");
        // A wall rises at z 200 to 210, straight ahead, and the aircraft flies forward at its
        // hover height.
        g.run("fill -8 64 200 8 160 210 stone", "key forward down");
        String caution = g.run("tick 100", "hud", "sounds");
        assertTrue(caution.contains("\"LOW ALTITUDE\"") && caution.contains("\"TERRAIN  "), caution);
        // The caution tone is pitch 0.90; the pull-up warning below is 1.50.
        assertTrue(caution.contains(BIT + "0.90"), caution);
        String warning = g.run("tick 40", "hud", "sounds");
        assertTrue(warning.contains("\"PULL UP\"") && warning.contains("\"TERRAIN  "), warning);
        assertFalse(warning.contains("LOW ALTITUDE"), warning);
        assertTrue(warning.contains(BIT + "1.50"), warning);
    }

    @Test
    void higherKindsWinAndEveryKindHoldsTwentyTicks() throws Exception {
        TestGame g = hovering("");
        // 120 damage leaves HULL 40%, so 60% is 120 and full health is 200; 40 more is 20% of 200,
        // leaving 20%.
        String damage = g.run("damage @last 120", "tick", "hud", "sounds");
        assertTrue(damage.contains("\"DAMAGE  HULL 40%\""), damage);
        String critical = g.run("damage @last 40", "tick", "hud", "sounds");
        assertTrue(critical.contains("\"CRITICAL DAMAGE  HULL 20%\"") && !critical.contains("\"DAMAGE"), critical);
        // Only the higher kind's bell at pitch 0.60 sounds, not the lower kind's 0.80 tone.
        assertTrue(critical.contains("bell volume 0.60 pitch 0.60") && !critical.contains("pitch 0.80"), critical);
        // Healed, the critical text holds for 19 more ticks and is gone on the 20th.
        assertTrue(g.run("call @last setHealth 1", "tick 19", "hud").contains("CRITICAL DAMAGE"));
        assertFalse(g.run("tick", "hud").contains("DAMAGE"));

        // Fuel 0.05 shows FUEL LOW; empty replaces it with NO FUEL and a chime.
        assertTrue(g.run("call @last setFuel 0.05", "tick", "hud").contains("\"FUEL LOW\""));
        String out = g.run("call @last setFuel 0", "tick", "hud", "sounds");
        assertTrue(out.contains("\"NO FUEL\"") && !out.contains("FUEL LOW") && out.contains("chime volume 0.60 pitch 0.60"), out);

        // Collective down from 21 m: the sink rule cautions first, then pull-up takes the HUD and the tones.
        g.run("call @last setFuel 1", "tick 30", "tp @last 0 85 20", "velocity @last 0 0 0", "key sneak down");
        // With zero speed at y 85 and the collective down, the caution tone comes first, then the
        // 1.50 pull-up tone replaces LOW ALTITUDE with SINK.
        assertTrue(untilTone(g, "0.90", 40).contains("pitch 0.90"));
        assertTrue(g.run("hud").contains("\"LOW ALTITUDE\""));
        untilTone(g, "1.50", 40);
        String pull = g.run("hud");
        assertTrue(pull.contains("SINK") && !pull.contains("LOW ALTITUDE"), pull);
    }

    @Test
    void tonesSoundAtOnsetThenRepeatOnlyForThePilotInTheAir() throws Exception {
        TestGame g = hovering("");
        // 160 damage gives a hit drum and the critical bell in the same tick.
        String hit = g.run("damage @last 160", "tick", "sounds");
        assertTrue(hit.contains("basedrum volume 0.60 pitch 0.70") && hit.contains("bell volume 0.60 pitch 0.60"), hit);
        // Nothing sounds for 59 ticks, and the bell repeats on the 60th.
        assertFalse(g.run("tick 59", "sounds").contains("client ui sound"));
        assertTrue(g.run("tick", "sounds").contains("bell volume 0.60 pitch 0.60"));

        // Pull-up: a beep, its second beep 3 ticks later, again 16 ticks after the first.
        g.run("call @last setHealth 1", "tp @last 0 85 20", "velocity @last 0 0 0", "key sneak down");
        untilTone(g, "1.50", 60);
        // Taking the first beep as tick 0, the ticks here land on 2, 3, 15 and 16.
        assertFalse(g.run("tick 2", "sounds").contains(BIT));
        assertTrue(g.run("tick", "sounds").contains(BIT + "1.50"));
        assertFalse(g.run("tick 12", "sounds").contains(BIT));
        assertTrue(g.run("tick", "sounds").contains(BIT + "1.50"));

        // On the ground the text stays and the tones go; a passenger (crew=false) and a boat's pilot get nothing.
        String ground = g.run("key sneak up", "tp @last 0 64 20", "velocity @last 0 0 0", "tick 40", "sounds",
                "damage @last 40", "tick", "hud", "sounds");
        assertTrue(ground.contains("\"HIT -20%\"") && !ground.contains("client ui sound"), ground);
        // Another player takes the AH-64's controls and the console player rides as a passenger,
        // so with crew off no text or tone reaches it.
        String passenger = g.run("dismount", "summon minecraft:player 0 64 30", "summon mcm_aircraft:ah64 0 90 30",
                "ride minecraft:player @last", "ride @last", "tick 20", "damage @last 150", "tick", "hud", "sounds");
        assertFalse(passenger.contains("text (") || passenger.contains("client ui sound"), passenger);
        String boat = g.run("dismount", "summon mcm_aircraft:rubber_boat 0 64 40", "ride @last", "damage @last 60", "tick", "hud");
        assertFalse(boat.contains("text ("), boat);
    }

    @Test
    void teleportIsNoSinkAndCrewOptionShowsPassengers() throws Exception {
        TestGame g = hovering("crew=true\nmute_on_ground=false\n");
        // A 33 block teleport drop is not counted as sinking.
        String tp = g.run("tp @last 0 67 20", "tick 3", "hud", "sounds");
        assertFalse(tp.contains("text (") || tp.contains("client ui sound"), tp);
        // set down, the pilot still hears a hit (mute_on_ground=false)
        String ground = g.run("tp @last 0 64 20", "tick 40", "damage @last 40", "tick", "hud", "sounds");
        assertTrue(ground.contains("\"HIT -20%\"") && ground.contains("basedrum volume 0.60 pitch 0.70"), ground);

        // With crew=true a passenger gets the hit text and drum; 50 damage shows as -20% on the
        // AH-64.
        String seen = g.run("dismount", "summon minecraft:player 0 64 30", "summon mcm_aircraft:ah64 0 64 30",
                "ride minecraft:player @last", "ride @last", "tick 20", "damage @last 50", "tick", "hud", "sounds");
        assertTrue(seen.contains("\"HIT -20%\"") && seen.contains("basedrum volume 0.60 pitch 0.70"), seen);
    }
}
