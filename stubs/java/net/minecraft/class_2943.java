// Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): the tracked value kinds.
package net.minecraft;

/**
 * Each kind here is only a name, without the game's packet codecs.
 */
public final class class_2943 {
    public static final class_2941<Boolean> field_13323 = new class_2941<>("boolean");
    public static final class_2941<String> field_13326 = new class_2941<>("string");
    public static final class_2941<Integer> field_13327 = new class_2941<>("integer");
    public static final class_2941<Float> FLOAT = new class_2941<>("float");

    private class_2943() {
    }
}
