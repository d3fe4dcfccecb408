/*
 * Bell206Olive subclass that only changes its item, reports no doors and sets a zoom of 16.
 */
package mcm.aircraft;

import immersive_aircraft.entity.AircraftEntity;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.velleagle.civilian_aviation.entity.Bell206Olive;

public class V22 extends Bell206Olive {

    public V22(class_1299<? extends AircraftEntity> type, class_1937 world) {
        // The raw cast passes the wildcard type to the parent constructor.
        super((class_1299) type, world);
    }

    public class_1792 asItem() {
        return McmAircraft.V22_ITEM;
    }

    public boolean hasDoors() {
        return false;
    }

    public double getZoom() {
        return 16;
    }
}
