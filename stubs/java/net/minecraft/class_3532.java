// Stand-in for Minecraft's MathHelper (class_3532): angle helpers.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** Wraps to [-180, 180). */
    public static float method_15393(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** Interpolates along the shorter way round. */
    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }
}
