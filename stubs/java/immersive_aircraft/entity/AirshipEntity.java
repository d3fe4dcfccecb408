// Stand-in for Immersive Aircraft's AirshipEntity: a lighter-than-air rotorcraft kind (only its type is used by the mod).
package immersive_aircraft.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

public abstract class AirshipEntity extends Rotorcraft {
    public AirshipEntity(class_1299<? extends AircraftEntity> type, class_1937 world, boolean canExplodeOnCrash) {
        super(type, world, canExplodeOnCrash);
    }
}
