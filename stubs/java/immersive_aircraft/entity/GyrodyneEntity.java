// Stand-in for Immersive Aircraft's gyrodyne: a plain rotorcraft of the library (no item, no renderer here).
package immersive_aircraft.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

public class GyrodyneEntity extends Rotorcraft {
    public GyrodyneEntity(class_1299<? extends GyrodyneEntity> type, class_1937 world) {
        super(type, world, true);
    }

    @Override
    public class_1792 asItem() {
        return class_1802.field_8162;
    }
}
