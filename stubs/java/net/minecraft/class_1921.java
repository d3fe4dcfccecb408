// Stand-in for Minecraft's RenderLayer (class_1921): a named layer with an optional texture id.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    public static class_1921 method_23026(class_2960 texture) {
        return new class_1921("eyes", texture);
    }

    public static class_1921 method_23588(class_2960 texture) {
        return new class_1921("entity_no_outline", texture);
    }

    public static class_1921 method_49042() {
        return new class_1921("debug_quads", null);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
