// Stand-in for Immersive Aircraft's DyeableAircraftItem: an aircraft item (placed on solid ground); dyeing is not stood in.
package immersive_aircraft.item;

import net.minecraft.class_1792;

public class DyeableAircraftItem extends VehicleItem {
    public DyeableAircraftItem(class_1792.class_1793 settings, VehicleConstructor constructor) {
        super(settings, constructor, false);
    }
}
