// Stand-in for Minecraft's FluidState (class_3610): no fluid, or a water source.
package net.minecraft;

public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(null);
    public static final class_3610 WATER = new class_3610(class_3486.field_15517);

    private final class_6862 tag;

    private class_3610(class_6862 tag) {
        this.tag = tag;
    }

    public boolean isEmpty() {
        return tag == null;
    }

    public boolean method_15767(class_6862 tag) {
        return this.tag != null && this.tag.equals(tag);
    }

    /** Surface height in the block: 8/9 for a source, the full block when the same fluid lies above. */
    public float method_15763(class_1922 world, class_2338 pos) {
        if (isEmpty()) return 0.0F;
        return world.method_8316(pos.up()).method_15767(tag) ? 1.0F : 8.0F / 9.0F;
    }
}
