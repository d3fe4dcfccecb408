// Stand-in for Minecraft's BlockPos (class_2338): an immutable block position.
package net.minecraft;

/**
 * Unlike the game's BlockPos, this stub offers only flooring, down and up.
 */
public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_2374 p) {
        return method_49637(p.getX(), p.getY(), p.getZ());
    }

    /** The block below. */
    public class_2338 method_10074() {
        return new class_2338(getX(), method_10264() - 1, getZ());
    }

    public class_2338 up() {
        return new class_2338(getX(), method_10264() + 1, getZ());
    }
}
