// Stand-in for Immersive Aircraft's WeaponRegistry: weapon item id -> weapon constructor.
package immersive_aircraft;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.entity.weapon.Weapon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class WeaponRegistry {
    public static final Map<class_2960, WeaponConstructor> REGISTRY = new HashMap<>();

    private WeaponRegistry() {}

    /** Registers (or replaces) the constructor for a weapon item id. */
    public static void register(class_2960 id, WeaponConstructor constructor) {
        REGISTRY.put(id, constructor);
    }

    /** The constructor for the item in the stack, or null. */
    public static WeaponConstructor get(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return id == null ? null : REGISTRY.get(id);
    }

    @FunctionalInterface
    public interface WeaponConstructor {
        Weapon create(VehicleEntity vehicle, class_1799 stack, WeaponMount mount, int slot);
    }
}
