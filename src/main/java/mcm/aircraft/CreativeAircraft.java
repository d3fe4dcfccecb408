/*
 * Registers one creative tab that holds the mod's aircraft items and the missile pod, and stores
 * it in TAB.
 */
package mcm.aircraft;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

/**
 * The aircraft creative-inventory tab, listing the aircraft items and the missile pod.
 */
public final class CreativeAircraft {
    /**
     * Null until register() has run.
     */
    public static class_1761 TAB;

    private CreativeAircraft() {
    }

    public static void register() {
        // Registered under McmAircraft.id("aircraft") with a translated title and the AH64 item as
        // its icon; the item fields are read only when the icon and entries lambdas are invoked.
        TAB = class_2378.method_10230(class_7923.field_44687, McmAircraft.id("aircraft"),
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471("itemGroup.mcm_aircraft.aircraft"))
                        .method_47320(() -> new class_1799(McmAircraft.AH64_ITEM))
                        .method_47317((context, entries) -> {
                            // Entries appear in the tab in the order they are added here.
                            entries.method_45421(McmAircraft.UH60_ITEM);
                            entries.method_45421(McmAircraft.AH64_ITEM);
                            entries.method_45421(McmAircraft.V22_ITEM);
                            entries.method_45421(McmAircraft.RUBBER_BOAT_ITEM);
                            entries.method_45421(McmAircraft.ZUMWALT_ITEM);
                            entries.method_45421(McmAircraft.MISSILE_POD);
                        })
                        .method_47324());
    }
}
