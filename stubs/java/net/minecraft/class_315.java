// Stand-in for Minecraft's GameOptions (class_315): the key bindings and the hidden-HUD flag.
package net.minecraft;

public class class_315 {
    public final class_304 field_1886 = new class_304("key.attack", true, 0, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", true, 1, "key.categories.gameplay");
    public class_304[] field_1839;
    public boolean field_1842;

    public class_315() {
        field_1839 = class_304.ALL.values().toArray(new class_304[0]);
    }
}
