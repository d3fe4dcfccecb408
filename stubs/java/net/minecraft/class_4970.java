// Stand-in for Minecraft's AbstractBlock (class_4970): holds the block-state base class.
package net.minecraft;

public abstract class class_4970 {
    private class_4970() {
    }

    /** Stand-in for AbstractBlock.AbstractBlockState (class_4971). */
    public abstract static class class_4971 {
        public abstract boolean method_26215();

        public abstract class_265 method_26220(class_1922 world, class_2338 pos);
    }
}
