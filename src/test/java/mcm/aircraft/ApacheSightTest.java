/*
 * Checks the AH-64 HUD, key handling and nose sight in two ways: first through TestGame console
 * scripts that print keybinds, HUD draws, render calls and camera state, then by calling
 * ApacheSight directly on a hand-built client. seated() builds that client and seats the local
 * player with use held and one sight tick run; turn() moves the sight by mouse counts,
 * fireDirection() reads the resulting aim, and hud() collects only the text the sight draws. The
 * later tests are worked from 0.075 degrees a count and the default gun and missile limits.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import immersive_aircraft.entity.weapon.Weapon;
import mcm.aircraft.client.ApacheSight;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3218;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The AH-64 HUD, controls and nose sight through the launcher, then the nose sight's rules in the plain class loader. */
class ApacheSightTest {
    /**
     * Floor, aircraft, 20 ticks to settle, then the console player rides; callers split the script
     * on newlines.
     */
    private static final String RIDE = "fill -8 63 -8 8 63 40 stone\nsummon mcm_aircraft:ah64 0 64 0\ntick 20\nride mcm_aircraft:ah64\ntick 1";

    @Test
    void weaponKeyHudLinesAndControlsRefusedToTheOperator() throws Exception {
        TestGame g = new TestGame();
        assertTrue(g.run("keybind").contains("key key.mcm_aircraft.apache_weapon = Right Control (MCM Aircraft)"));
        String hud = g.run(RIDE.split("\n")) + g.run("hud");
        // The plain crosshair is centred at (213.5, 120.5), which the nose-sight checks use as the
        // screen centre.
        assertTrue(hud.contains("crosshair (206, 113)-(221, 128)"));
        assertTrue(hud.contains("\"Weapon: CANNON  (Right Control to switch)\""));
        // Both pods full once seated.
        assertTrue(hud.contains("\"MSL  L 4/4   R 4/4\""));
        // Another mod's fire-mode key takes the place of the mod's own: it names the key and switches.
        hud = g.run("keybind key.pointblack.firemode 86", "key key.mcm_aircraft.apache_weapon down", "tick 5",
                "key key.pointblack.firemode down", "tick 5", "hud");
        assertTrue(hud.contains("\"Weapon: MISSILE  (V to switch)\""), hud);
        // While riding, attack and use reach none of the player's own actions.
        String riding = g.run("key attack down", "key use down", "tick 2", "key attack up", "key use up", "inspect @p");
        assertTrue(riding.contains("client: attacks 0, item uses 0, block-breaking ticks 0"), riding);
        // Dismounted, the same keys give one attack, one item use and two ticks of block breaking.
        String off = g.run("dismount", "key attack down", "key use down", "tick 2", "inspect @p");
        assertTrue(off.contains("client: attacks 1, item uses 1, block-breaking ticks 2"), off);
    }

    @Test
    void holdingUseLooksAndFiresThroughTheNoseSight() throws Exception {
        TestGame g = new TestGame();
        // The pig takes a seat so its render can be checked while the sight is open.
        g.run((RIDE + "\nsummon pig 0 64 -2\nride @last mcm_aircraft:ah64").split("\n"));
        String open = g.run("key use down", "tick 1", "render", "hud");
        assertTrue(open.contains("minecraft:pig #5 at (0.000, 65.200, 3.000): StandinLivingRenderer\n  render call cancelled at head (mixin)\n"), open);
        // The camera moves 4.5 blocks forward of the aircraft, to the nose, with a 50 degree field
        // of view and no hand or view bob.
        assertTrue(open.contains("camera at (0.000, 65.850, 4.500)"), open);
        assertTrue(open.contains("detached true, fov 50.0, hand false, view bob false"));
        assertFalse(open.contains("crosshair ("));
        assertTrue(open.contains("\"AH-64  /  NOSE SIGHT  /  STAB  /  CANNON\""));
        assertTrue(open.contains("fill (210, 116)-(219, 117) #FF8BFFC5"), "nose box at the centre");
        // A block at the nose pulls the camera back into the aircraft, which is still not drawn.
        String back = g.run("setblock 0 65 1 stone", "tick 1", "render"); // the AH-64, the player and the pig
        // Splitting on the phrase gives one more piece than there are matches, so three cancelled
        // renders.
        assertEquals(3, back.split("render call cancelled at head").length - 1, back);
        // 400 counts at 0.075 degrees each turn the sight 30 degrees, while the player's own yaw
        // stays at 0.
        String turned = g.run("setblock 0 65 1 air", "mouse 400 0", "tick 1", "hud", "render");
        assertTrue(turned.contains("player yaw 0.00 pitch 0.00"));
        assertTrue(turned.contains("AZ +030  EL +00"), turned);
        // project: the nose lies 30 degrees left, 257 px per unit tangent at FOV 50 on a 240 px screen.
        assertTrue(turned.contains("fill (61, 116)-(70, 117) #FF8BFFC5"), turned);
        assertTrue(turned.contains("yaw 30.00 pitch"), turned);
        String fired = g.run("key attack down", "tick 2", "key attack up", "inspect mcm_aircraft:apache_round");
        // Reads the yaw of the fired round, which must lie within a degree of the sight's 30.
        Matcher m = Pattern.compile("\n  yaw (\\S+) pitch").matcher(fired);
        assertTrue(m.find(), fired);
        assertEquals(30, Float.parseFloat(m.group(1)), 1.0);
        // Releasing use restores the normal view, and from then on mouse counts turn the player
        // instead: 100 counts give yaw 15.
        String closed = g.run("key use up", "tick 1", "render", "hud", "mouse 100 0");
        assertTrue(closed.contains("detached false, fov 70.0, hand true, view bob true"), closed);
        assertTrue(closed.contains("crosshair (206, 113)-(221, 128)"));
        assertTrue(closed.contains("\"MSL  L 4/4   R 4/4\""), closed);
        assertTrue(closed.contains("player yaw 15.00"));
        // The pig is drawn again instead of being cancelled.
        assertTrue(closed.contains("StandinLivingRenderer\n  lowest vertex"), closed);
    }

    // --- ApacheSight rules, plain class loader (no mixins: no camera, so the HUD draws no nose box) ---

    private class_746 player;

    /** The local player in the gunner seat of a fresh AH-64 at the given yaw, use held, one client tick run. */
    private Ah64 seated(float yaw) throws Exception {
        // TestMod.world() runs before the client objects are built; the world returned is not the
        // one used here.
        TestMod.world();
        class_310 mc = new class_310();
        class_638 world = new class_638();
        mc.field_1687 = world;
        player = new class_746(world);
        mc.field_1724 = player;
        Ah64 a = new Ah64(McmAircraft.AH64, world);
        // The yaw and field_5982 are both set to the same value.
        a.method_36456(yaw);
        a.field_5982 = yaw;
        world.method_8649(a);
        world.method_8649(player);
        player.startRiding(a);
        // Presses use, which the tick below reads to open the sight.
        mc.field_1690.field_1904.setPressed(true);
        ApacheSight.tick(mc);
        return a;
    }

    private static void assertYawPitch(float yaw, float pitch, Vector3f dir) {
        // Yaw is atan2(-x, z) and pitch is -asin(y), so a positive pitch points down.
        assertEquals(yaw, Math.toDegrees(Math.atan2(-dir.x, dir.z)), 0.05);
        assertEquals(pitch, Math.toDegrees(-Math.asin(dir.y)), 0.05);
    }

    private String hud() {
        class_332 g = new class_332();
        ApacheSight.hud(g);
        StringBuilder s = new StringBuilder();
        // Only draws that carry text are kept, joined with "|".
        for (class_332.Draw d : g.draws) if (d.text() != null) s.append(d.text().getString()).append('|');
        return s.toString();
    }

    @Test
    void stabilisedAxisRoundTripsAndPinsAtTheGunLimit() throws Exception {
        Ah64 a = seated(20);
        assertYawPitch(20, 0, ApacheSight.fireDirection(a));
        assertTrue(ApacheSight.turn(player, 200, 40)); // 0.075 degrees a count
        // 200 counts × 0.075 = 15 degrees of yaw, 40 counts = 3 degrees of pitch, down.
        assertYawPitch(35, 3, ApacheSight.fireDirection(a));
        assertFalse(hud().contains("LIMIT"));
        // Held in world space while the airframe turns.
        a.method_36456(30);
        a.field_5982 = 30;
        assertYawPitch(35, 3, ApacheSight.fireDirection(a));
        ApacheSight.turn(player, 2000, 0); // 150 degrees asked, 110 allowed
        // The aim was 5 degrees off the nose; adding 150 makes 155, clamped to 110, which is world
        // yaw 30 + 110 = 140.
        assertYawPitch(140, 3, ApacheSight.fireDirection(a));
        assertTrue(hud().contains("LIMIT"));
        ApacheSight.turn(player, -400, 0); // 30 back from the pinned limit
        // 110 - 30 = 80 off the nose, which is world yaw 110; EL -03 is the 3 degrees of downward
        // pitch.
        assertYawPitch(110, 3, ApacheSight.fireDirection(a));
        assertTrue(hud().contains("AZ +080  EL -03"), hud());
        assertFalse(hud().contains("LIMIT"));
        // A player in no aircraft cannot turn the sight.
        assertFalse(ApacheSight.turn(new class_746(new class_638()), 100, 0));
    }

    @Test
    void unstabilisedSightFollowsTheAirframe() throws Exception {
        // The flag is static, so the finally block puts it back for other tests.
        WeaponsConfig.sightStabilised = false;
        try {
            Ah64 a = seated(0);
            ApacheSight.turn(player, 200, 0);
            a.method_36456(30);
            // Unstabilised, the 15 degree aim moves with the airframe: 30 + 15 = 45.
            assertYawPitch(45, 0, ApacheSight.fireDirection(a));
            // -1000 × 0.075 asks for 75 degrees up; the 20 degree upper limit gives pitch -20.
            ApacheSight.turn(player, 0, -1000); // 75 up asked, 20 allowed
            assertEquals(-20, Math.toDegrees(-Math.asin(ApacheSight.fireDirection(a).y)), 0.05);
            assertTrue(hud().contains("LIMIT"));
        } finally {
            WeaponsConfig.sightStabilised = true;
        }
    }

    @Test
    void missileModeKeepsTheSightInsideTheCone() throws Exception {
        Ah64 a = seated(0);
        a.toggleWeapon();
        ApacheSight.turn(player, 600, 0); // 45 asked, 30 allowed
        Vector3f dir = ApacheSight.fireDirection(a);
        // At airframe yaw 0 the nose is +Z, so acos of z is the angle off the nose.
        assertEquals(30, Math.toDegrees(Math.acos(dir.z)), 0.05);
        assertTrue(hud().contains("MISSILE") && hud().contains("LIMIT"));
        // Releasing use and ticking closes the sight: no HUD text, turns refused, and the fire
        // direction back on the nose.
        class_310.method_1551().field_1690.field_1904.setPressed(false);
        ApacheSight.tick(class_310.method_1551());
        assertEquals("", hud());
        assertFalse(ApacheSight.turn(player, 100, 0));
        assertYawPitch(0, 0, ApacheSight.fireDirection(a));
    }

    @Test
    void podTextShowsEachPodsRoundsOrReload() throws Exception {
        class_3218 world = TestMod.world();
        Ah64 a = new Ah64(McmAircraft.AH64, world);
        world.method_8649(a);
        // A freshly spawned aircraft has no pod text until it has ticked and armed.
        assertNull(ApacheSight.podText(a));
        for (int i = 0; i < 5; i++) world.tick();
        assertEquals("MSL  L 4/4   R 4/4", ApacheSight.podText(a));
        for (List<Weapon> list : a.getWeapons().values())
            for (Weapon w : list) if (w instanceof MissilePod && Ah64.podSide(w) == 0) for (int i = 0; i < 4; i++) a.magazine(w).consume();
        world.tick();
        assertTrue(ApacheSight.podText(a).matches("MSL  L RELOAD \\d+%   R 4/4"), ApacheSight.podText(a));
        assertNull(ApacheSight.podText(null));
    }
}
