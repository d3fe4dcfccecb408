// Stand-in for Minecraft's FlyingItemEntityRenderer (class_953): draws the entity's item as one camera-facing quad.
package net.minecraft;

import org.joml.Matrix4f;

public class class_953<T extends class_1297 & class_3856> extends class_897<T> {
    private final float scale;
    private final boolean lit;

    public class_953(class_5617.class_5618 ctx, float scale, boolean lit) {
        super(ctx);
        this.scale = scale;
        this.lit = lit;
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (!entity.method_7495().method_7960()) {
            matrices.method_22903();
            matrices.method_22905(scale, scale, scale);
            if (dispatcher.camera != null) matrices.method_22907(dispatcher.camera.method_23767());
            Matrix4f m = matrices.method_23760().method_23761();
            // The game draws the item's model through its item renderer; this stub instead draws
            // one flat quad with the texture at textures/item/<path>.png.
            class_4588 out = vertexConsumers.getBuffer(class_1921.method_23588(method_3931(entity)));
            int l = lit ? 0xF000F0 : light;
            float[][] corners = {{-0.5f, -0.5f, 0, 1}, {0.5f, -0.5f, 1, 1}, {0.5f, 0.5f, 1, 0}, {-0.5f, 0.5f, 0, 0}};
            for (float[] c : corners) {
                out.method_22918(m, c[0], c[1], 0).color(-1).texture(c[2], c[3]).overlay(class_4608.field_21444).light(l).normal(0, 0, 1);
            }
            matrices.method_22909();
        }
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** The item's texture, e.g. mcm_aircraft:textures/item/guided_missile.png. */
    @Override
    public class_2960 method_3931(T entity) {
        class_2960 id = class_7923.field_41178.method_10221(entity.method_7495().method_7909());
        return class_2960.method_60655(id.method_12836(), "textures/item/" + id.method_12832() + ".png");
    }
}
