// Stand-in for Minecraft's Items (class_1802): the vanilla items src uses, registered under minecraft ids.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8054 = register("gunpowder");
    /** Shown by the ejected-casing particle. */
    public static final class_1792 field_8397 = register("gold_nugget");
    /** Drawn as the guided missile. */
    public static final class_1792 field_8639 = register("firework_rocket");

    private class_1802() {
    }

    private static class_1792 register(String path) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), new class_1792(new class_1792.class_1793()));
    }
}
