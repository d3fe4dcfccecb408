// Stand-in for Immersive Aircraft's ModelPartRenderHandler: per-part render overrides by part name, plus the vertex consumer choice.
package immersive_aircraft.client.render.entity.renderer.utils;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.resources.bbmodel.BBModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

public class ModelPartRenderHandler<T extends VehicleEntity> {
    private final Map<String, ModelPartRenderer.RenderConsumer<T>> parts = new HashMap<>();
    private BBModelRenderer.VertexConsumerProvider vertexConsumerProvider = BBModelRenderer.DEFAULT_VERTEX_CONSUMER_PROVIDER;

    /** Draws the part with this name through the consumer instead of the default drawing. */
    public ModelPartRenderHandler<T> add(String name, ModelPartRenderer.RenderConsumer<T> consumer) {
        parts.put(name, consumer);
        return this;
    }

    public ModelPartRenderHandler<T> vertexConsumerProvider(BBModelRenderer.VertexConsumerProvider provider) {
        this.vertexConsumerProvider = provider;
        return this;
    }

    public BBModelRenderer.VertexConsumerProvider getVertexConsumerProvider() {
        return vertexConsumerProvider;
    }

    /** Runs the override for this part, if any; true when it ran. */
    public boolean render(BBModel model, BBModel.BBObject object, class_4597 vertexConsumers, T entity,
                          class_4587 matrices, int light, float tickDelta) {
        ModelPartRenderer.RenderConsumer<T> consumer = parts.get(object.name);
        if (consumer == null) return false;
        consumer.render(model, object, vertexConsumers, entity, matrices, light, tickDelta, this);
        return true;
    }
}
