/*
 * Starts the library and then the mod once, through TestMod, and checks what that start leaves
 * behind: the mod's entity types and items in their registries, the missile pod in the weapon
 * registry, both config files, and the creative tab with its listing. It also shows that the
 * constructor stored under the library's rotary_cannon id builds a ChainGun on an Ah64 but a plain
 * RotaryCannon on a Uh60.
 */
package mcm.aircraft;

import static org.junit.jupiter.api.Assertions.*;

import immersive_aircraft.WeaponRegistry;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.entity.weapon.RotaryCannon;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class StartupTest {
    @Test
    void initializeRegistersEverythingAndWritesConfigs() throws Exception {
        // The mod is started only on the first call in a test run; later calls reuse that start.
        class_3218 world = TestMod.world();
        for (String type : List.of("uh60", "ah64", "v22", "rubber_boat", "zumwalt", "apache_round", "guided_missile"))
            assertTrue(class_7923.field_41177.getIds().contains(McmAircraft.id(type)), type);
        for (String item : List.of("uh60", "ah64", "v22", "rubber_boat", "zumwalt", "missile_pod"))
            assertTrue(class_7923.field_41178.getIds().contains(McmAircraft.id(item)), item);
        assertTrue(WeaponRegistry.REGISTRY.containsKey(McmAircraft.id("missile_pod")));
        assertTrue(Files.exists(TestMod.configDir().resolve("mcm_aircraft-ships.properties")));
        assertTrue(Files.exists(TestMod.configDir().resolve("mcm_aircraft-weapons.properties")));

        WeaponRegistry.WeaponConstructor cannon = WeaponRegistry.REGISTRY.get(class_2960.method_60655("immersive_aircraft", "rotary_cannon"));
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("immersive_aircraft", "rotary_cannon")));
        // One mount, stack and slot 0 serve both calls, so the vehicle is the only input that
        // differs.
        WeaponMount mount = new WeaponMount(new Matrix4f());
        Object onApache = cannon.create(new Ah64(McmAircraft.AH64, world), stack, mount, 0);
        Object onBlackHawk = cannon.create(new Uh60(McmAircraft.UH60, world), stack, mount, 0);
        assertInstanceOf(ChainGun.class, onApache);
        assertInstanceOf(RotaryCannon.class, onBlackHawk);
        assertFalse(onBlackHawk instanceof ChainGun);

        assertSame(CreativeAircraft.TAB, class_7923.field_44687.method_10223(McmAircraft.id("aircraft")));
        // A fresh TestGame must print the tab's title and icon and then the six items, each with
        // count 1, in exactly this order.
        assertEquals(String.join("\n", "> creative", "tab mcm_aircraft:aircraft \"MCM Aircraft\" icon 1 mcm_aircraft:ah64",
                "  1 mcm_aircraft:uh60", "  1 mcm_aircraft:ah64", "  1 mcm_aircraft:v22", "  1 mcm_aircraft:rubber_boat",
                "  1 mcm_aircraft:zumwalt", "  1 mcm_aircraft:missile_pod", ""), new TestGame().run("creative"));
    }
}
