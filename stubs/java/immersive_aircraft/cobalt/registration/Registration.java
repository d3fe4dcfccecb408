// Stand-in for Immersive Aircraft's cobalt Registration: hands entity renderer factories to the render dispatcher.
package immersive_aircraft.cobalt.registration;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;
import net.minecraft.class_898;

public final class Registration {
    private Registration() {}

    public static <T extends class_1297> void register(class_1299<? extends T> type, class_5617<T> factory) {
        class_898.register(type, factory);
    }
}
