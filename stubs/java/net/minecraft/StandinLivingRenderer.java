// Stand-in for Minecraft's mob and player renderers: the entity's box drawn as six quads with the type's texture.
package net.minecraft;

import org.joml.Matrix4f;

public class StandinLivingRenderer extends class_897<class_1309> {
    public StandinLivingRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public void method_3936(class_1309 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_4588 buffer = vertexConsumers.getBuffer(new class_1921("entity_cutout", method_3931(entity)));
        Matrix4f m = matrices.method_23760().method_23761();
        float w = entity.method_5864().getWidth() / 2;
        float[][] box = {{-w, 0, -w}, {w, entity.method_5864().getHeight(), w}};
        for (int axis = 0; axis < 3; axis++) {
            for (int side = 0; side < 2; side++) {
                for (int k = 0; k < 4; k++) {
                    float[] p = new float[3];
                    p[axis] = box[side][axis];
                    p[(axis + 1) % 3] = box[k == 1 || k == 2 ? 1 : 0][(axis + 1) % 3];
                    p[(axis + 2) % 3] = box[k / 2][(axis + 2) % 3];
                    // Every vertex gets white colour and the given light but no texture
                    // coordinates, overlay or normal, which vanilla entity vertices carry.
                    buffer.method_22918(m, p[0], p[1], p[2]).color(-1).light(light);
                }
            }
        }
    }

    @Override
    public class_2960 method_3931(class_1309 entity) {
        class_2960 id = class_2960.method_12829(entity.method_5864().getName());
        return class_2960.method_60655(id.method_12836(), "textures/entity/" + id.method_12832() + ".png");
    }
}
