// Stand-in for Minecraft's VertexConsumerProvider (class_4597), plus a recorder that keeps each layer's vertices.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recorder and its buffers exist only in this stub: they keep each layer's vertices in order and
 * never draw them.
 */
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Records every vertex per layer; the console's render command prints it. */
    final class Recorder implements class_4597 {
        public final Map<class_1921, Buffer> buffers = new LinkedHashMap<>();

        @Override
        public Buffer getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer, l -> new Buffer());
        }

        public int vertexCount() {
            return buffers.values().stream().mapToInt(b -> b.vertices.size()).sum();
        }
    }

    final class Vertex {
        public float x, y, z, u, v;
        public int color = -1, light, overlay;
        public float normalY;
    }

    final class Buffer implements class_4588 {
        public final List<Vertex> vertices = new ArrayList<>();

        private Vertex last() {
            if (vertices.isEmpty()) throw new IllegalStateException("no vertex started");
            return vertices.get(vertices.size() - 1);
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            Vertex v = new Vertex();
            v.x = x;
            v.y = y;
            v.z = z;
            vertices.add(v);
            return this;
        }

        @Override
        public class_4588 color(int argb) {
            last().color = argb;
            return this;
        }

        @Override
        public class_4588 texture(float u, float v) {
            last().u = u;
            last().v = v;
            return this;
        }

        @Override
        public class_4588 overlay(int overlay) {
            last().overlay = overlay;
            return this;
        }

        @Override
        public class_4588 normal(float x, float y, float z) {
            // Keeps only the normal's y; x and z are dropped.
            last().normalY = y;
            return this;
        }

        @Override
        public class_4588 light(int light) {
            last().light = light;
            return this;
        }
    }
}
