// Stand-in for Minecraft's VertexConsumer (class_4588): receives vertices with colour, uv, overlay, light, normal.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    /** Colour as packed ARGB. */
    class_4588 color(int argb);

    /**
     * These defaults drop their arguments; Minecraft makes texture and normal abstract and passes
     * one-int overlay and light to two-int forms.
     */
    default class_4588 texture(float u, float v) {
        return this;
    }

    default class_4588 overlay(int overlay) {
        return this;
    }

    default class_4588 light(int light) {
        return this;
    }

    default class_4588 normal(float x, float y, float z) {
        return this;
    }

    default class_4588 method_22915(float r, float g, float b, float a) {
        return color(to8(a) << 24 | to8(r) << 16 | to8(g) << 8 | to8(b));
    }

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(new Vector3f(x, y, z));
        return method_22912(v.x, v.y, v.z);
    }

    default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float nx, float ny, float nz) {
        method_22912(x, y, z).color(color).texture(u, v).overlay(overlay).light(light).normal(nx, ny, nz);
    }

    private static int to8(float c) {
        return Math.max(0, Math.min(255, (int) (c * 255.0f)));
    }
}
