/*
 * Runs the AH-64's missile pods inside a scripted TestGame and reads the results from console
 * text. One test has a player fire with small magazines, checking from launch positions and the
 * HUD string that the pods take turns and reload. The other fires a pod through a direct call
 * while a zombie crews the aircraft, and checks that the missile turns toward a hostile off the
 * nose. number pulls the first number after a label out of that text.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The AH-64's missiles, fired by the player and by a caller with no player, from their start, through the console of a launched game. */
class MissilesTest {
    private static double number(String text, String label) {
        // The optional "(" lets the label be followed by either a bare number or a coordinate
        // tuple; only the first number is taken.
        Matcher m = Pattern.compile(label + " \\(?(-?[\\d.]+)").matcher(text);
        assertTrue(m.find(), text);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void playerFiresPodsInTurnAlongTheAimLineAndMagazinesRunDry() throws Exception {
        // With one round per pod and a long reload, each pod is empty after a single shot.
        TestGame game = new TestGame("mcm_aircraft-weapons.properties", "missile.pod_capacity=1\nmissile.reload_ticks=100\n");
        game.run("fill -8 63 -8 8 63 60 stone", "summon mcm_aircraft:ah64 0 64 0", "summon zombie 0 64 30",
                "summon pig 3 64 28", "tick 5", "ride 3", "key apache_weapon down", "tick", "key apache_weapon up", "tick",
                "key attack down", "tick 2");
        String first = game.run("inspect mcm_aircraft:guided_missile", "hud");
        assertTrue(number(first, "at") > 1.5, first); // the port pod (+X) fires first
        // The left pod is reloading while the right pod still holds 1 of 1.
        assertTrue(Pattern.compile("\"MSL  L RELOAD \\d+%   R 1/1\"").matcher(first).find(), first);
        String second = game.run("tick 10", "inspect mcm_aircraft:guided_missile", "hud");
        // The second missile comes from the starboard side, at negative x.
        assertTrue(number(second, "at") < -1.5, second);
        assertTrue(Pattern.compile("\"MSL  L RELOAD \\d+%   R RELOAD \\d+%\"").matcher(second).find(), second);
        String after = game.run("key attack up", "tick 20", "inspect 5", "inspect pig", "inspect @p", "inspect 3");
        // Entity 5 is gone. The pig and the player keep 20 of 20 health, and entity 3 still shows
        // 1.000.
        assertTrue(after.contains("no entity 5"), after);
        assertEquals(2, after.split("health 20.00 / 20.00").length - 1, after);
        assertTrue(after.contains("health 1.000"), after);
        // both reloaded: the turn comes back to the port pod
        String third = game.run("tick 100", "key attack down", "tick 2", "inspect mcm_aircraft:guided_missile");
        // After 100 more ticks both pods are full again, and the next shot comes from the port
        // side.
        assertTrue(number(third, "at") > 1.5, third);
    }

    @Test
    void podWithNoPlayerControllerLocksAndHomesOnAHostileOffTheNose() throws Exception {
        TestGame game = new TestGame();
        // A zombie crews the Apache while the player stands beside the other zombie at (8, 30).
        // The pod is fired through a direct call along +Z, with no player controlling it.
        game.run("fill -8 63 -8 16 63 50 stone", "summon mcm_aircraft:ah64 0 64 0", "summon zombie 0 64 -3", "ride @last 3",
                "summon zombie 8 64 30", "tp 10 64 31", "tick 5", "call 3.weapon1 fire 0,0,1");
        double yaw1 = number(game.run("tick", "inspect mcm_aircraft:guided_missile"), "yaw");
        double yaw2 = number(game.run("tick 3", "inspect mcm_aircraft:guided_missile"), "yaw");
        // A yaw that grows by more than 3 over three ticks shows the missile steering toward +X.
        assertTrue(yaw1 > 0 && yaw2 > yaw1 + 3, yaw1 + " " + yaw2);
        String after = game.run("tick 10", "inspect 7", "inspect @p");
        // The target zombie is gone, and the player next to it is unhurt.
        assertTrue(after.contains("no entity 7") && after.contains("health 20.00 / 20.00"), after);
    }
}
