// Stand-in for Minecraft's HitResult (class_239): where a trace ended and what it hit.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_17784() {
        return pos;
    }

    public abstract class_240 method_17783();

    /** Stand-in for HitResult.Type (class_240): as in the game, name() answers MISS, BLOCK and ENTITY. */
    public static final class class_240 {
        public static final class_240 field_1333 = new class_240("MISS");
        public static final class_240 field_1332 = new class_240("BLOCK");
        public static final class_240 field_1331 = new class_240("ENTITY");
        private final String name;

        private class_240(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }
    }
}
