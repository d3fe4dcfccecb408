// Stand-in for Fabric API's KeyBindingHelper: adds a mod key binding to the client options' key list.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Arrays;

import net.minecraft.class_304;
import net.minecraft.class_315;
import net.minecraft.class_310;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 key) {
        class_315 options = class_310.method_1551().field_1690;
        class_304[] keys = Arrays.copyOf(options.field_1839, options.field_1839.length + 1);
        keys[keys.length - 1] = key;
        options.field_1839 = keys;
        return key;
    }
}
