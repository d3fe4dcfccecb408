/*
 * Drives a scripted TestGame through text commands and checks what its console prints. It places
 * the helicopters and flies one, checks the render output for rotor blur alpha at different engine
 * powers, checks which weapon models are drawn on the Apache, and checks which engine sound each
 * helicopter type gets. drawn cuts one entity's block out of a render dump so that assertions do
 * not match text from a neighbouring aircraft.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Helicopters placed and flown, rotor blur and weapon models drawn, engine sound classified. */
class HelicoptersTest {
    /** The render lines of one entity: its header up to the next entity. */
    private static String drawn(String render, String type) {
        // The leading newline makes the match start at the beginning of a line, and " #" makes it
        // a header line rather than a texture path.
        int start = render.indexOf("\n" + type + " #");
        assertTrue(start >= 0, type + " not drawn:\n" + render);
        // Searching from start + 1 skips the header just found; if no other mcm_aircraft block
        // follows, the slice ends at the "drawn" summary line.
        int end = render.indexOf("\nmcm_aircraft:", start + 1);
        return render.substring(start, end < 0 ? render.indexOf("\ndrawn ", start) : end);
    }

    @Test
    void placedHelicoptersFlyAndTheirRotorBlurFollowsEnginePower() throws Exception {
        TestGame game = new TestGame();
        // The stone floor gives placement something to land on. Each tp faces yaw 0 and pitch 30
        // before use, so every aircraft lands about 2.8 blocks ahead of the player, at z 3.306.
        String placed = game.run("fill -16 63 -16 16 63 16 stone",
                "tp 0.5 64 0.5 0 30", "use mcm_aircraft:uh60",
                "tp -5.5 64 0.5 0 30", "use mcm_aircraft:ah64",
                "tp 6.5 64 0.5 0 30", "use mcm_aircraft:v22");
        assertTrue(placed.contains("placed mcm_aircraft:uh60 #3 at (0.500, 64.000, 3.306)"), placed);
        assertTrue(placed.contains("placed mcm_aircraft:v22 #7 at (6.500, 64.000, 3.306)"), placed);
        // the player's collective starts the engine and lifts the UH-60
        String flown = game.run("ride mcm_aircraft:uh60", "key jump down", "tick 30", "key jump up", "tick", "dismount",
                "inspect mcm_aircraft:uh60");
        // Only text after "> inspect" is searched, so the placement lines printed earlier cannot
        // match. The captured y must be above 64.5 to prove the collective lifted the helicopter.
        java.util.regex.Matcher at = java.util.regex.Pattern.compile("uh60 #3 at \\(0\\.500, ([\\d.]+), 3\\.306\\)\n").matcher(flown.substring(flown.indexOf("> inspect")));
        assertTrue(at.find() && Double.parseDouble(at.group(1)) > 64.5, flown);

        // A pig riding each aircraft gives it a controller. Each aircraft gets a different engine
        // target, and 100 ticks let the power settle before the camera is moved back to draw all
        // three.
        String render = game.run("summon pig 0 64 -2", "ride @last mcm_aircraft:uh60", "call mcm_aircraft:uh60 setEngineTarget 1",
                "summon pig 0 64 -2", "ride @last mcm_aircraft:ah64", "call mcm_aircraft:ah64 setEngineTarget 0.55",
                "summon pig 0 64 -2", "ride @last mcm_aircraft:v22", "call mcm_aircraft:v22 setEngineTarget 0.3",
                "tp 0.5 66 -16 0 5", "tick 100", "render");
        String full = drawn(render, "mcm_aircraft:uh60"), half = drawn(render, "mcm_aircraft:ah64"), idle = drawn(render, "mcm_aircraft:v22");
        assertTrue(full.contains("Bell206OliveRenderer (subclass in McmAircraftClient)"), full);
        // At full power both blur parts reach alpha 0.50.
        assertTrue(full.contains("part blur_propeller_main alpha 0.50\n  part blur_propeller_rear alpha 0.50"), full);
        assertTrue(full.contains("layer entity_no_outline[mcm_aircraft:textures/entity/uh60.png]: 48 vertices"), full);
        // power 0.55 is halfway up the ramp from 0.35 to 0.75: half of the full alpha
        assertTrue(half.contains("part blur_propeller_main alpha 0.25\n  part blur_propeller_rear alpha 0.25"), half);
        // At power 0.3, below the ramp start of 0.35, there are no blur parts and no no-outline
        // layer.
        assertTrue(idle.contains("part body alpha 1.00"), idle);
        assertFalse(idle.contains("blur") || idle.contains("entity_no_outline"), idle);
    }

    @Test
    void chainGunModelIsHiddenOnTheApacheWhileItsPodsAreDrawn() throws Exception {
        // The Bell 206 carrying the same rotary cannon item is the control case: it should show
        // that the item draws normally off the Apache.
        String render = new TestGame().run("summon civilian_aviation:bell206_olive 6 64 6",
                "item civilian_aviation:bell206_olive 0 immersive_aircraft:rotary_cannon",
                "summon mcm_aircraft:ah64 0.5 64 0", "tp 0.5 66 -12 0 5", "tick 5", "render");
        // on another vehicle the rotary cannon is drawn
        assertTrue(render.contains(": Bell206OliveRenderer\n  light block 0 sky 15\n"
                + "  weapon RotaryCannon (immersive_aircraft:rotary_cannon) through SimpleWeaponRenderer\n    model immersive_aircraft:rotary_cannon\n"), render);
        String apache = drawn(render, "mcm_aircraft:ah64");
        assertTrue(apache.contains("weapon ChainGun (immersive_aircraft:rotary_cannon) through SimpleWeaponRenderer\n"
                + "    render cancelled at head (mixin)\n"
                + "  weapon MissilePod (mcm_aircraft:missile_pod) through SimpleWeaponRenderer\n    model mcm_aircraft:missile_pod\n"
                + "  part body alpha 1.00\n"
                + "  weapon MissilePod (mcm_aircraft:missile_pod) through SimpleWeaponRenderer\n    model mcm_aircraft:missile_pod\n"), apache);
        // Splitting with limit -1 keeps trailing empties, so the piece count minus one is exactly
        // the number of "cancelled" lines; only the chain gun may be cancelled.
        assertEquals(1, apache.split("cancelled", -1).length - 1, apache);
        assertTrue(apache.contains("layer entity_cutout_no_cull[mcm_aircraft:textures/entity/missile_pod.png]: 48 vertices"), apache);
    }

    @Test
    void modHelicoptersSoundAsAllison250WhileOtherTypesKeepTheLibraryAnswer() throws Exception {
        TestGame game = new TestGame();
        // Once the V-22's engine has run for 25 ticks, sounds lists the client sounds playing, and
        // each classify prints what classifyHeli returns for a type name.
        String out = game.run("summon mcm_aircraft:v22 0.5 64 0", "summon pig 0 64 -2", "ride @last mcm_aircraft:v22",
                "call mcm_aircraft:v22 setEngineTarget 1", "tick 25", "sounds",
                "classify uh60", "classify ah64", "classify bell206_olive", "classify bell47g", "classify zumwalt", "classify uh60x");
        assertTrue(out.contains("client sound civilian_aviation:engine.allison250"), out);
        assertFalse(out.contains("immersive_aircraft:propeller"), out);
        assertTrue(out.contains("classifyHeli(uh60) -> ALLISON250\n"), out);
        assertTrue(out.contains("classifyHeli(ah64) -> ALLISON250\n"), out);
        assertTrue(out.contains("classifyHeli(bell206_olive) -> ALLISON250\n"), out);
        assertTrue(out.contains("classifyHeli(bell47g) -> LYCOMING\n"), out);
        // A ship type and "uh60x" both give null, so only whole, known helicopter names map to a
        // sound.
        assertTrue(out.contains("classifyHeli(zumwalt) -> null\n"), out);
        assertTrue(out.contains("classifyHeli(uh60x) -> null\n"), out);
    }
}
