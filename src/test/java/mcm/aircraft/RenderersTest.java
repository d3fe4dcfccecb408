package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Renderers beyond the helicopters: vessels drawn with their bob, tracer rounds, the missile drawn as an item. */
class RenderersTest {
    @Test
    void vesselsAreDrawnByTheVesselRendererWithTheirBob() throws Exception {
        String out = new TestGame().run("fill -8 59 -4 8 63 50 stone", "fill -8 60 0 8 63 50 water",
                "summon mcm_aircraft:rubber_boat 0.5 63.64 10", "summon mcm_aircraft:zumwalt 0.5 64.54 35", "tp 0.5 64 -2 0 0",
                "tick 13", "vessel 3", "render");
        assertTrue(out.contains(" bob -0.050\n"), out);
        // the boat stands at y 63.639; its hull is drawn 0.050 lower
        assertTrue(out.contains("rubber_boat #3 at (0.500, 63.639, 10.000): VesselRenderer\n  light block 0 sky 15\n  part body alpha 1.00\n"
                + "  lowest vertex at y 63.588\n"), out);
        assertTrue(out.contains("zumwalt #5 at (0.500, 64.539, 35.000): VesselRenderer\n"), out);
    }

    @Test
    void onlyTracerRoundsAreDrawnAndTheMissileAsItsItem() throws Exception {
        TestGame game = new TestGame();
        String gun = game.run("fill -8 63 -8 8 63 80 stone", "summon mcm_aircraft:ah64 0 64 0", "tick 4", "ride mcm_aircraft:ah64",
                "key attack down", "tick 8", "render");
        // four rounds in flight: only the third, a tracer, is drawn (two fading segments, the tail rod and its core)
        assertTrue(Pattern.compile("round #9 at [^\n]+: ApacheTracerRenderer\n  lowest vertex at y [\\d.]+\n  layer debug_quads: 32 vertices\n")
                .matcher(gun).find(), gun);
        assertTrue(gun.contains("drawn 4 entities, 32 vertices"), gun);
        String missile = game.run("key attack up", "tp 0.5 64 -6 0 0", "call 3.weapon1 fire 0,0,1", "tick", "render");
        // a camera-facing quad one block high, seen level
        Matcher m = Pattern.compile("guided_missile #\\d+ at \\([-\\d.]+, ([\\d.]+), [\\d.]+\\): class_953\n  lowest vertex at y ([\\d.]+)\n"
                + "  layer entity_no_outline\\[minecraft:textures/item/firework_rocket.png\\]: 4 vertices\n").matcher(missile);
        assertTrue(m.find(), missile);
        assertEquals(Double.parseDouble(m.group(1)) - 0.5, Double.parseDouble(m.group(2)), 0.0015, missile);
    }
}
