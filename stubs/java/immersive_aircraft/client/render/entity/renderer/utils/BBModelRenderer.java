// Stand-in for Immersive Aircraft's BBModelRenderer: draws a Blockbench model's bones and cubes as quads into vertex consumers.
package immersive_aircraft.client.render.entity.renderer.utils;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.resources.bbmodel.BBModel;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_898;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BBModelRenderer {
    public static final VertexConsumerProvider DEFAULT_VERTEX_CONSUMER_PROVIDER =
            (buf, object, face) -> buf.getBuffer(new class_1921("entity_cutout_no_cull", face.texture.location));

    private BBModelRenderer() {}

    @FunctionalInterface
    public interface VertexConsumerProvider {
        class_4588 get(class_4597 vertexConsumers, BBModel.BBObject object, BBModel.Face face);
    }

    /** Draws every top-level part. */
    public static <T extends VehicleEntity> void renderModel(BBModel model, class_4587 matrices, class_4597 vertexConsumers,
            int light, float tickDelta, T entity, ModelPartRenderHandler<T> handler, float red, float green, float blue, float alpha) {
        for (BBModel.BBObject object : model.root) {
            renderObject(model, object, matrices, vertexConsumers, light, tickDelta, entity, handler, red, green, blue, alpha);
        }
    }

    /** Draws a part through the handler's override for its name, or else directly. */
    public static <T extends VehicleEntity> void renderObject(BBModel model, BBModel.BBObject object, class_4587 matrices,
            class_4597 vertexConsumers, int light, float tickDelta, T entity, ModelPartRenderHandler<T> handler,
            float red, float green, float blue, float alpha) {
        if (handler != null && handler.render(model, object, vertexConsumers, entity, matrices, light, tickDelta)) return;
        renderObjectInner(model, object, matrices, vertexConsumers, light, tickDelta, entity, handler, red, green, blue, alpha);
    }

    /** Draws a part itself: rotated about its origin; a bone draws its children, a cube its faces. */
    public static <T extends VehicleEntity> void renderObjectInner(BBModel model, BBModel.BBObject object, class_4587 matrices,
            class_4597 vertexConsumers, int light, float tickDelta, T entity, ModelPartRenderHandler<T> handler,
            float red, float green, float blue, float alpha) {
        matrices.method_22903();
        float[] o = object.origin;
        matrices.method_46416(o[0], o[1], o[2]);
        matrices.method_22907(new Quaternionf().rotationZYX((float) Math.toRadians(object.rotation[2]),
                (float) Math.toRadians(object.rotation[1]), (float) Math.toRadians(object.rotation[0])));
        matrices.method_46416(-o[0], -o[1], -o[2]);
        if (object instanceof BBModel.Bone bone) {
            // Writes one line of test output for each bone drawn, for example "part body alpha
            // 1.00"; the Immersive Aircraft library's model renderer writes no such line while
            // drawing.
            class_898.note("part %s alpha %.2f", bone.name, alpha);
            for (BBModel.BBObject child : bone.children) {
                renderObject(model, child, matrices, vertexConsumers, light, tickDelta, entity, handler, red, green, blue, alpha);
            }
        } else if (object instanceof BBModel.Cube cube) {
            VertexConsumerProvider provider = handler != null ? handler.getVertexConsumerProvider() : DEFAULT_VERTEX_CONSUMER_PROVIDER;
            int color = to8(alpha) << 24 | to8(red) << 16 | to8(green) << 8 | to8(blue);
            for (BBModel.Face face : cube.faces.values()) {
                renderFace(cube, face, provider.get(vertexConsumers, cube, face), matrices, light, color);
            }
        }
        matrices.method_22909();
    }

    private static void renderFace(BBModel.Cube cube, BBModel.Face face, class_4588 consumer, class_4587 matrices, int light, int color) {
        float[] f = cube.from, t = cube.to;
        float[][] corners;
        Vector3f normal;
        switch (face.direction) {
            case "north" -> { corners = new float[][]{{t[0], t[1], f[2]}, {f[0], t[1], f[2]}, {f[0], f[1], f[2]}, {t[0], f[1], f[2]}}; normal = new Vector3f(0, 0, -1); }
            case "south" -> { corners = new float[][]{{f[0], t[1], t[2]}, {t[0], t[1], t[2]}, {t[0], f[1], t[2]}, {f[0], f[1], t[2]}}; normal = new Vector3f(0, 0, 1); }
            case "east" -> { corners = new float[][]{{t[0], t[1], t[2]}, {t[0], t[1], f[2]}, {t[0], f[1], f[2]}, {t[0], f[1], t[2]}}; normal = new Vector3f(1, 0, 0); }
            case "west" -> { corners = new float[][]{{f[0], t[1], f[2]}, {f[0], t[1], t[2]}, {f[0], f[1], t[2]}, {f[0], f[1], f[2]}}; normal = new Vector3f(-1, 0, 0); }
            case "up" -> { corners = new float[][]{{f[0], t[1], f[2]}, {t[0], t[1], f[2]}, {t[0], t[1], t[2]}, {f[0], t[1], t[2]}}; normal = new Vector3f(0, 1, 0); }
            default -> { corners = new float[][]{{f[0], f[1], t[2]}, {t[0], f[1], t[2]}, {t[0], f[1], f[2]}, {f[0], f[1], f[2]}}; normal = new Vector3f(0, -1, 0); }
        }
        Matrix4f position = matrices.method_23760().method_23761();
        Matrix3f normals = matrices.method_23760().getNormalMatrix();
        normals.transform(normal);
        float[] uv = face.uv;
        float[][] uvs = {{uv[0], uv[1]}, {uv[2], uv[1]}, {uv[2], uv[3]}, {uv[0], uv[3]}};
        for (int i = 0; i < 4; i++) {
            Vector3f p = position.transformPosition(new Vector3f(corners[i][0], corners[i][1], corners[i][2]));
            consumer.method_23919(p.x, p.y, p.z, color, uvs[i][0], uvs[i][1], class_4608.field_21444, light,
                    normal.x, normal.y, normal.z);
        }
    }

    private static int to8(float c) {
        return Math.max(0, Math.min(255, Math.round(c * 255.0f)));
    }
}
