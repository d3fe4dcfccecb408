/*
 * Black Hawk variant of Bell206Olive that reports no doors, its own item and a camera zoom of 11.
 */
package mcm.aircraft;

import immersive_aircraft.entity.AircraftEntity;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.velleagle.civilian_aviation.entity.Bell206Olive;

/** Black Hawk airframe on the Bell 206 base. */
public class Uh60 extends Bell206Olive {

    public Uh60(class_1299<? extends AircraftEntity> type, class_1937 world) {
        // The raw cast lets the wildcard entity type pass to the parent constructor.
        super((class_1299) type, world);
    }

    public boolean hasDoors() { return false; }

    public class_1792 asItem() {
        return McmAircraft.UH60_ITEM;
    }

    public double getZoom() {
        return 11.0;
    }
}
