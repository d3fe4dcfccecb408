// Stand-in for Minecraft's DataComponentTypes (class_9334): the stack components src uses.
package net.minecraft;

public final class class_9334 {
    /** Saved data carried by an item, e.g. a vehicle stowed as its item. */
    public static final class_9331<class_2487> field_49622 = new class_9331<>(class_2960.method_60656("custom_data"));

    private class_9334() {
    }
}
