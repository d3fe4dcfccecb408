/*
 * Drives an AH-64 through TestGame console scripts and checks its weapons from the text each run
 * prints: what auto-arm fits, the HUD weapon line, cannon rounds with their sounds and hits, and
 * pod counts across save and reload. ARMED lays a stone floor with a wall 36 blocks ahead, spawns
 * the aircraft and seats the console player. PRESS is one full tap of the weapon key. Each test
 * builds its own TestGame, so state carries over only between runs inside one test.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** AH-64 auto-arm, weapon select, cannon, save and reload played in the stand-in game: keys, packets and ticks, read back from the console. */
class Ah64WeaponsTest {
    private static final String[] ARMED = {"fill -8 63 -8 8 63 40 stone", "fill -6 64 36 6 72 36 stone",
            "summon mcm_aircraft:ah64 0 64 0", "tick 4", "ride mcm_aircraft:ah64"};
    /**
     * Down and up each get their own tick, so one call is one key edge.
     */
    private static final String[] PRESS = {"key apache_weapon down", "tick", "key apache_weapon up", "tick"};

    @Test
    void autoArmFitsCannonPodsAndGunpowder() throws Exception {
        // Two inspects four ticks apart: the first sees the aircraft before auto-arm has run, the
        // second after.
        String early = new TestGame().run("summon mcm_aircraft:ah64 0 64 0", "tick 2", "inspect mcm_aircraft:ah64", "tick 2",
                "inspect mcm_aircraft:ah64");
        // Searching for "> tick 2" from the first inspect finds the second tick echo, so before
        // holds only the first inspect and after holds the rest.
        String before = early.substring(0, early.indexOf("> tick 2", early.indexOf("> inspect")));
        String after = early.substring(before.length());
        assertTrue(before.contains("slot 0 weapon: empty"), before);
        // Expected after arming: the cannon item in weapon slot 0, one ChainGun and two
        // MissilePods, gunpowder in inventory slots 6 and 7, and slot 8 still empty.
        for (String line : new String[] {"slot 0 weapon: 1 immersive_aircraft:rotary_cannon", "weapons slot 0: [mcm.aircraft.ChainGun]",
                "weapons slot 1: [mcm.aircraft.MissilePod]", "weapons slot 2: [mcm.aircraft.MissilePod]",
                "slot 6 inventory: 64 minecraft:gunpowder", "slot 7 inventory: 64 minecraft:gunpowder", "slot 8 inventory: empty"})
            assertTrue(after.contains(line), line + "\n" + after);
    }

    @Test
    void modeKeyTogglesOncePerPressForTheControllerOnly() throws Exception {
        TestGame g = new TestGame();
        g.run(ARMED);
        g.run("tick");
        assertTrue(g.run("hud").contains("\"Weapon: CANNON  (Right Control to switch)\""));
        g.run(PRESS);
        assertTrue(g.run("hud").contains("Weapon: MISSILE"));
        g.run(PRESS); // within 3 ticks of the first: ignored
        assertTrue(g.run("hud").contains("Weapon: MISSILE"));
        // Two more ticks take the next press past the 3-tick window, so it switches back to
        // CANNON.
        g.run("tick 2");
        g.run(PRESS);
        assertTrue(g.run("hud").contains("Weapon: CANNON"));
        // Another player takes the front seat: the console player, now a plain passenger, cannot select.
        g.run("dismount", "summon player 0 64 0", "ride @last mcm_aircraft:ah64", "ride mcm_aircraft:ah64", "tick 4");
        g.run(PRESS);
        // A plain passenger gets no weapon line at all.
        assertFalse(g.run("hud").contains("Weapon:"));
        g.run("dismount @last", "tick 4");
        // CANNON is still set after the other player leaves, so the passenger's press changed
        // nothing.
        assertTrue(g.run("hud").contains("Weapon: CANNON"));
    }

    @Test
    void heldAttackFiresRoundsThatHitHostilesOnly() throws Exception {
        // The weapons config sets a 3-tick gun interval and pitch 0.5, which the sound checks
        // below are worked from.
        TestGame g = new TestGame("mcm_aircraft-weapons.properties", "gun.sound=immersive_aircraft:cannon\ngun.sound_pitch=0.5\ngun.fire_interval=3\n");
        // Three targets 16 blocks ahead: a zombie on the centreline, another zombie at x 1.6 and a
        // pig at x -1.6.
        g.run("summon zombie 1.6 64 16", "summon pig -1.6 64 16", "summon zombie 0 64 16");
        g.run(ARMED);
        // The first "sounds" clears the log, so only the sounds of this burst are counted later.
        g.run("tick", "sounds", "key attack down", "tick 5");
        assertTrue(g.run("inspect mcm_aircraft:apache_round").contains("data [false]"));
        g.run("tick 3");
        assertTrue(g.run("inspect mcm_aircraft:apache_round").contains("data [true]")); // every third round
        g.run("tick 2", "key attack up", "tick 4");
        String sounds = g.run("sounds");
        Matcher m = Pattern.compile("server sound immersive_aircraft:cannon \\S+ at \\S+ \\S+ \\S+ volume (\\S+) pitch (\\S+)").matcher(sounds);
        int shots = 0;
        while (m.find()) {
            shots++;
            assertEquals("2.00", m.group(1));
            assertEquals(0.5, Double.parseDouble(m.group(2)), 0.051);
        }
        assertEquals(4, shots, sounds); // 10 ticks held, one round every 3 ticks
        // The zombie in line died of the direct hit, the one beside took splash, the pig nothing.
        String zombie = g.run("inspect zombie");
        assertTrue(zombie.contains("zombie #") && zombie.contains("at (1.600"), zombie);
        // Takes the number after "health " from the inspect text.
        double health = Double.parseDouble(zombie.replaceAll("(?s).*health (\\S+) / .*", "$1"));
        assertTrue(health > 0 && health < 20, zombie);
        assertTrue(g.run("inspect pig").contains("health 20.00 / 20.00"));
    }

    @Test
    void saveAndReloadKeepModeAndMagazines() throws Exception {
        TestGame g = new TestGame();
        g.run(ARMED);
        g.run(PRESS);
        g.run("key attack down", "tick", "key attack up", "tick 2");
        // Switched to missiles, one attack tick fires a single missile from the left pod, leaving
        // it at 3 of 4.
        assertTrue(g.run("hud").contains("L 3/4   R 4/4"));
        g.run("save", "reload", "tick");
        assertTrue(g.run("hud").contains("Weapon: MISSILE"));
        assertTrue(g.run("hud").contains("L 3/4   R 4/4"));
    }
}
