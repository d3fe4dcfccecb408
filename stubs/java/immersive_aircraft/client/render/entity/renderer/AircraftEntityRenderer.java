// Stand-in for Immersive Aircraft's AircraftEntityRenderer: draws the aircraft's Blockbench model through its part handler.
package immersive_aircraft.client.render.entity.renderer;

import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.resources.bbmodel.BBModel;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;

public abstract class AircraftEntityRenderer<T extends AircraftEntity> extends VehicleEntityRenderer<T> {
    protected AircraftEntityRenderer(class_5617.class_5618 context) {
        super(context);
    }

    /** Part overrides used when drawing this entity's model. */
    protected abstract ModelPartRenderHandler<T> getModel(AircraftEntity entity);

    /** Model id: the model is assets/<ns>/objects/<path>.bbmodel. */
    protected abstract class_2960 getModelId();

    @Override
    protected void renderLocal(T entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        BBModelRenderer.renderModel(BBModel.get(getModelId()), matrices, vertexConsumers, light, tickDelta, entity,
                getModel(entity), 1.0f, 1.0f, 1.0f, 1.0f);
    }

    public class_2960 getTextureLocation(T entity) {
        class_2960 id = getModelId();
        return class_2960.method_60655(id.method_12836(), "textures/entity/" + id.method_12832() + ".png");
    }

    @Override
    public class_2960 method_3931(T entity) {
        return getTextureLocation(entity);
    }
}
