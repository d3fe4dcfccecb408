// Stand-in for Minecraft's GameEvent (class_5712): a named world event.
package net.minecraft;

public record class_5712(String id) {
    /** An entity was placed. */
    public static final class_6880<class_5712> field_28738 = new class_6880<>(new class_5712("minecraft:entity_place"));
}
