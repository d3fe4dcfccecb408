// Stand-in for Immersive Aircraft's ModelPartRenderer: the callback shape for drawing a named model part yourself.
package immersive_aircraft.client.render.entity.renderer.utils;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.resources.bbmodel.BBModel;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

public final class ModelPartRenderer {
    private ModelPartRenderer() {}

    @FunctionalInterface
    public interface RenderConsumer<T extends VehicleEntity> {
        void render(BBModel model, BBModel.BBObject object, class_4597 vertexConsumers, T entity, class_4587 matrices,
                    int light, float tickDelta, ModelPartRenderHandler<T> handler);
    }
}
