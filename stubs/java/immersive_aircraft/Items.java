// Stand-in for Immersive Aircraft's Items: the item settings base and the library's own rotary cannon item.
package immersive_aircraft;

import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.item.WeaponItem;

import net.minecraft.class_1792;

public final class Items {
    private Items() {}

    public static class_1792.class_1793 baseProps() {
        return new class_1792.class_1793();
    }

    static void register() {
        Main.register(net.minecraft.class_7923.field_41178, "rotary_cannon",
                new WeaponItem(baseProps().method_7889(1), WeaponMount.Type.ROTATING));
    }
}
