// Stand-in for Minecraft's EntityRenderDispatcher (class_898): entity type -> renderer, built lazily from registered factories.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_898 {
    /** Packed light used for every entity: sky light 15, block light 0. */
    public static final int LIGHT = 15 << 20;
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    static {
        for (class_1299<? extends class_1309> type : List.of(class_1299.PLAYER, class_1299.ZOMBIE, class_1299.PIG)) {
            register(type, StandinLivingRenderer::new);
        }
    }

    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private final class_327 textRenderer;
    /** The camera of the frame being drawn. */
    public class_4184 camera;
    /** Entities whose renderer ran this frame, in order. */
    public final List<class_1297> rendered = new ArrayList<>();
    /** What the last frame drew per entity (the console's render command prints it). */
    public final List<Drawn> drawn = new ArrayList<>();
    private static Drawn current;

    public record Drawn(class_1297 entity, class_897<?> renderer, List<String> notes, Map<class_1921, Integer> vertices) {}

    /** Notes a line (a part drawn, a call a mixin cancelled) for the entity being drawn. */
    public static void note(String format, Object... args) {
        if (current != null) current.notes.add(String.format(java.util.Locale.ROOT, format, args));
    }

    public static int noteCount() {
        return current == null ? 0 : current.notes.size();
    }

    public class_898(class_327 textRenderer) {
        this.textRenderer = textRenderer;
    }

    public static <T extends class_1297> void register(class_1299<? extends T> type, class_5617<T> factory) {
        FACTORIES.put(type, factory);
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> getRenderer(T entity) {
        // Renderers are built on first request here, where the game builds all of them whenever
        // resources reload.
        class_1299<?> type = entity.method_5864();
        class_897<?> renderer = renderers.get(type);
        if (renderer == null && FACTORIES.containsKey(type)) {
            renderer = FACTORIES.get(type).create(new class_5617.class_5618(this, textRenderer));
            renderers.put(type, renderer);
        }
        return (class_897<? super T>) renderer;
    }

    /**
     * Unlike the game's dispatcher, this draws no shadow, fire or hitbox and adds no renderer
     * position offset; it only moves to the entity and calls its renderer.
     */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
                                                  class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
        rendered.add(entity);
    }

    /** Draws every entity of the world that has a renderer and passes its test, relative to the camera. */
    public void renderEntities(class_638 world, class_4184 camera, float tickDelta, class_4597 consumers, class_4604 frustum) {
        // Every entity here gets the fixed LIGHT, where the game's world renderer takes each
        // entity's light from the world at its position.
        this.camera = camera;
        rendered.clear();
        drawn.clear();
        class_243 c = camera.method_19326();
        class_4587 matrices = new class_4587();
        for (class_1297 entity : world.method_18112()) {
            if (entity == camera.getFocusedEntity() && !camera.isThirdPerson()) continue;
            class_897<? super class_1297> renderer = getRenderer(entity);
            if (renderer == null || !renderer.shouldRender(entity, frustum, c.field_1352, c.field_1351, c.field_1350)) continue;
            class_243 p = entity.method_30950(tickDelta);
            current = new Drawn(entity, renderer, new ArrayList<>(), new LinkedHashMap<>());
            Map<class_1921, Integer> before = sizes(consumers);
            method_3954(entity, p.field_1352 - c.field_1352, p.field_1351 - c.field_1351, p.field_1350 - c.field_1350,
                    entity.method_5705(tickDelta), tickDelta, matrices, consumers, LIGHT);
            if (rendered.isEmpty() || rendered.get(rendered.size() - 1) != entity) note("render call cancelled at head (mixin)");
            double low = Double.MAX_VALUE;
            for (Map.Entry<class_1921, Integer> e : sizes(consumers).entrySet()) {
                int from = before.getOrDefault(e.getKey(), 0);
                if (e.getValue() > from) current.vertices.put(e.getKey(), e.getValue() - from);
                List<class_4597.Vertex> added = ((class_4597.Recorder) consumers).buffers.get(e.getKey()).vertices.subList(from, e.getValue());
                for (class_4597.Vertex v : added) low = Math.min(low, v.y);
            }
            if (low != Double.MAX_VALUE) note("lowest vertex at y %.3f", low + c.field_1351);
            drawn.add(current);
            current = null;
        }
    }

    private static Map<class_1921, Integer> sizes(class_4597 consumers) {
        Map<class_1921, Integer> sizes = new LinkedHashMap<>();
        if (consumers instanceof class_4597.Recorder r) r.buffers.forEach((layer, b) -> sizes.put(layer, b.vertices.size()));
        return sizes;
    }
}
