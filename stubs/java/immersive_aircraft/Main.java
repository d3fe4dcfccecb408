// Stand-in for Immersive Aircraft's Main: the library's registrations (run by the launcher before the mod), the client camera hook and the client's fire call.
package immersive_aircraft;

import immersive_aircraft.client.render.entity.weaponRenderer.SimpleWeaponRenderer;
import immersive_aircraft.entity.BiplaneEntity;
import immersive_aircraft.entity.GyrodyneEntity;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.bullet.BulletEntity;
import immersive_aircraft.entity.weapon.RotaryCannon;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public final class Main {
    public static final String MOD_ID = "immersive_aircraft";
    /** Client only: where the camera is; null on a server. */
    public static CameraGetter cameraGetter;
    public static class_1299<BulletEntity> BULLET;
    public static class_1299<GyrodyneEntity> GYRODYNE;
    public static class_1299<BiplaneEntity> BIPLANE;
    /** Client: the vehicle the player rides and for how many ticks. */
    private static class_1297 ridden;
    private static int riddenTicks;

    private Main() {}

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    static <V, T extends V> T register(class_2378<V> registry, String name, T value) {
        return class_2378.method_10230(registry, id(name), value);
    }

    /** Common start-up: sounds, the rotary cannon item and weapon, the bullet entity type. */
    public static void init() {
        Sounds.CANNON.get();
        Items.register();
        WeaponRegistry.register(id("rotary_cannon"), RotaryCannon::new);
        BULLET = register(class_7923.field_41177, "bullet",
                class_1299.class_1300.method_5903(BulletEntity::new, class_1311.field_17715)
                        .method_17687(0.25f, 0.25f).method_5904().method_5905(MOD_ID + ":bullet"));
        GYRODYNE = register(class_7923.field_41177, "gyrodyne", class_1299.class_1300.method_5903(GyrodyneEntity::new,
                class_1311.field_17715).method_17687(1.6f, 2.2f).method_5905(MOD_ID + ":gyrodyne"));
        BIPLANE = register(class_7923.field_41177, "biplane", class_1299.class_1300.method_5903(BiplaneEntity::new,
                class_1311.field_17715).method_17687(3.0f, 2.0f).method_5905(MOD_ID + ":biplane"));
    }

    /** Client start-up: the camera hook, the rotary cannon's weapon renderer and the fire call. */
    public static void initClient() {
        cameraGetter = () -> class_310.method_1551().field_1773.method_19418().method_19326();
        WeaponRendererRegistry.register(id("rotary_cannon"), new SimpleWeaponRenderer(id("rotary_cannon")));
        // The library's use binding is on the game's use button: held with an empty main hand by a
        // player who has ridden the vehicle for more than 20 ticks, it fires the vehicle's weapons.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            class_1297 vehicle = client.field_1724 == null ? null : client.field_1724.method_5854();
            riddenTicks = vehicle != null && vehicle == ridden ? riddenTicks + 1 : 0;
            ridden = vehicle;
            if (riddenTicks > 20 && vehicle instanceof VehicleEntity v && client.field_1690.field_1904.method_1434()
                    && client.field_1724.method_5998(class_1268.MAIN_HAND).method_7960()) {
                v.clientFireWeapons(client.field_1724);
            }
        });
    }

    @FunctionalInterface
    public interface CameraGetter {
        class_243 getPosition();
    }
}
