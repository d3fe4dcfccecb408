/*
 * Registers the mod's entity types, items and weapon constructors when onInitialize runs, after
 * ShipsConfig and WeaponsConfig load. Each public static field stays null until then, and other
 * classes read them directly; GuidedMissile.launch, for one, uses GUIDED_MISSILE. It also routes
 * the rotary cannon for Ah64 vehicles to ChainGun, then ends with ApacheNetwork.register and
 * CreativeAircraft.register.
 */
package mcm.aircraft;

import immersive_aircraft.Items;
import immersive_aircraft.WeaponRegistry;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.item.DyeableAircraftItem;
import immersive_aircraft.item.VehicleItem;
import immersive_aircraft.item.WeaponItem;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.slf4j.LoggerFactory;

public final class McmAircraft implements ModInitializer {
    public static final String ID = "mcm_aircraft";

    public static class_1299<Uh60> UH60;
    public static class_1299<Ah64> AH64;
    public static class_1299<ApacheRound> APACHE_ROUND;
    public static class_1299<GuidedMissile> GUIDED_MISSILE;
    public static class_1299<V22> V22;
    public static class_1299<RubberBoat> RUBBER_BOAT;
    public static class_1299<Zumwalt> ZUMWALT;

    public static class_1792 UH60_ITEM;
    public static class_1792 AH64_ITEM;
    public static class_1792 V22_ITEM;
    public static class_1792 RUBBER_BOAT_ITEM;
    public static class_1792 ZUMWALT_ITEM;
    public static class_1792 MISSILE_POD;

    /**
     * Builds identifiers in the ID namespace; every registry key in onInitialize goes through it.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(ID, path);
    }

    @Override
    public void onInitialize() {
        // Both configs load before any registration below.
        ShipsConfig.load();
        WeaponsConfig.load();

        // The vehicle types share one builder chain and differ only in name, factory, the
        // method_17687 size and the method_27299 value.
        UH60 = class_2378.method_10230(class_7923.field_41177, id("uh60"),
                class_1299.class_1300.method_5903(Uh60::new, class_1311.field_17715)
                        .method_17687(1.0F, 1.0F)
                        .method_27299(12)
                        .method_19947()
                        .method_5905(ID + ":uh60"));

        AH64 = class_2378.method_10230(class_7923.field_41177, id("ah64"),
                class_1299.class_1300.method_5903(Ah64::new, class_1311.field_17715)
                        .method_17687(1.0F, 1.0F)
                        .method_27299(12)
                        .method_19947()
                        .method_5905(ID + ":ah64"));

        V22 = class_2378.method_10230(class_7923.field_41177, id("v22"),
                class_1299.class_1300.method_5903(V22::new, class_1311.field_17715)
                        .method_17687(1.0F, 1.0F)
                        .method_27299(12)
                        .method_19947()
                        .method_5905(ID + ":v22"));

        RUBBER_BOAT = class_2378.method_10230(class_7923.field_41177, id("rubber_boat"),
                class_1299.class_1300.method_5903(RubberBoat::new, class_1311.field_17715)
                        .method_17687(1.8F, 0.9F)
                        .method_27299(10)
                        .method_19947()
                        .method_5905(ID + ":rubber_boat"));

        ZUMWALT = class_2378.method_10230(class_7923.field_41177, id("zumwalt"),
                class_1299.class_1300.method_5903(Zumwalt::new, class_1311.field_17715)
                        .method_17687(6.0F, 3.5F)
                        .method_27299(16)
                        .method_19947()
                        .method_5905(ID + ":zumwalt"));

        // Each item lambda reads its type field when it runs, so the item needs the matching type
        // registered first, as done above.
        UH60_ITEM = class_2378.method_10230(class_7923.field_41178, id("uh60"),
                new DyeableAircraftItem(Items.baseProps().method_7889(1),
                        level -> new Uh60(UH60, level)));

        AH64_ITEM = class_2378.method_10230(class_7923.field_41178, id("ah64"),
                new DyeableAircraftItem(Items.baseProps().method_7889(1),
                        level -> new Ah64(AH64, level)));

        V22_ITEM = class_2378.method_10230(class_7923.field_41178, id("v22"),
                new DyeableAircraftItem(Items.baseProps().method_7889(1),
                        level -> new V22(V22, level)));

        RUBBER_BOAT_ITEM = class_2378.method_10230(class_7923.field_41178, id("rubber_boat"),
                new VehicleItem(Items.baseProps().method_7889(1), level -> new RubberBoat(RUBBER_BOAT, level), true));

        // WaterOnlyVehicleItem receives the Zumwalt's HALF_LENGTH, HALF_BEAM and DRAFT next to the
        // factory.
        ZUMWALT_ITEM = class_2378.method_10230(class_7923.field_41178, id("zumwalt"),
                new WaterOnlyVehicleItem(Items.baseProps().method_7889(1), level -> new Zumwalt(ZUMWALT, level),
                        Zumwalt.HALF_LENGTH, Zumwalt.HALF_BEAM, Zumwalt.DRAFT));

        MISSILE_POD = class_2378.method_10230(class_7923.field_41178, id("missile_pod"),
                new WeaponItem(new class_1792.class_1793().method_7889(1),
                        WeaponMount.Type.FRONT));
        // Registers MissilePod::new under the same id as the item above, so the registry builds a
        // MissilePod for that item.
        WeaponRegistry.register(id("missile_pod"), MissilePod::new);

        // The AH-64 gets its own chain gun in place of the rotary cannon; other vehicles keep the original.
        class_2960 cannonId = class_2960.method_60655("immersive_aircraft", "rotary_cannon");
        // The existing constructor is read before re-registering, so the wrapper delegates to it
        // rather than to itself; if nothing is registered under that id, no swap happens.
        WeaponRegistry.WeaponConstructor vanillaCannon = WeaponRegistry.REGISTRY.get(cannonId);
        if (vanillaCannon != null) {
            WeaponRegistry.register(cannonId, (vehicle, stack, mount, slot) ->
                    vehicle instanceof Ah64
                            ? new ChainGun(vehicle, stack, mount, slot)
                            : vanillaCannon.create(vehicle, stack, mount, slot));
        }

        // Projectile types add method_27300(1) to the shared chain, and the missile further calls
        // method_5904.
        APACHE_ROUND = class_2378.method_10230(class_7923.field_41177, id("apache_round"),
                class_1299.class_1300.method_5903(ApacheRound::new, class_1311.field_17715)
                        .method_17687(0.25F, 0.25F)
                        .method_27299(12)
                        .method_27300(1)
                        .method_19947()
                        .method_5905(ID + ":apache_round"));

        GUIDED_MISSILE = class_2378.method_10230(class_7923.field_41177, id("guided_missile"),
                class_1299.class_1300.method_5903(GuidedMissile::new, class_1311.field_17715)
                        .method_17687(0.4F, 0.4F)
                        .method_27299(16)
                        .method_27300(1)
                        .method_19947()
                        .method_5904()
                        .method_5905(ID + ":guided_missile"));

        ApacheNetwork.register();
        CreativeAircraft.register();
        // Logs once, after every registration above has completed.
        LoggerFactory.getLogger(ID).info("[mcm_aircraft] UH-60 / AH-64 / V-22 / rubber boat / Zumwalt registered");
    }
}
