// Stand-in for Minecraft's Registries (class_7923): the game registries, filled with the vanilla entries src needs.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>("sound_event");
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>("entity_type", "minecraft:pig");
    public static final class_7922<class_1792> field_41178 = new class_7922<>("item", "minecraft:air");
    public static final class_2378<class_1761> field_44687 = new class_2378<>("item_group");

    static {
        // Registries exist before the vanilla entries register into them (as the game's bootstrap).
        bootstrap(class_1802.field_8162, class_3417.field_15171, class_1299.PIG);
    }

    private class_7923() {
    }

    private static void bootstrap(Object... loaded) {
    }
}
