// Stand-in for Immersive Aircraft's Sounds: the library's sound events, registered when the class loads.
package immersive_aircraft;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class Sounds {
    public static final Supplier<class_3414> ENGINE_START = of("engine_start");
    public static final Supplier<class_3414> ENGINE_START_WARSHIP = of("engine_start_warship");
    public static final Supplier<class_3414> PROPELLER = of("propeller");
    public static final Supplier<class_3414> PROPELLER_SMALL = of("propeller_small");
    public static final Supplier<class_3414> WARSHIP = of("warship");
    public static final Supplier<class_3414> CANNON = of("cannon");

    private Sounds() {}

    private static Supplier<class_3414> of(String name) {
        class_2960 id = class_2960.method_60655(Main.MOD_ID, name);
        class_3414 sound = Main.register(class_7923.field_41172, name, class_3414.method_47908(id));
        return () -> sound;
    }
}
