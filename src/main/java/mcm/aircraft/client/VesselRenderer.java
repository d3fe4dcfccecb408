/*
 * Renders a Vessel through the aircraft renderer, shifting the whole model vertically by the
 * vessel's per-frame visual bob before handing off to the superclass render. Each renderer
 * instance holds its own model handler and model id, and returns them from its lookup hooks.
 */
package mcm.aircraft.client;

import immersive_aircraft.client.render.entity.renderer.AircraftEntityRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.entity.AircraftEntity;

import mcm.aircraft.Vessel;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;

/**
 * Renderer for the mod's vessels, using the aircraft model rendering with the
 * vessel's visual bob applied.
 */
public class VesselRenderer extends AircraftEntityRenderer<Vessel> {
  private final class_2960 modelId;
  /**
   * One handler serves every vessel this renderer draws, since getModel ignores its entity
   * argument.
   */
  private final ModelPartRenderHandler<Vessel> model = new ModelPartRenderHandler<>();

  public VesselRenderer(class_5617.class_5618 context, class_2960 modelId) {
    super(context);
    this.modelId = modelId;
  }

  protected ModelPartRenderHandler<Vessel> getModel(AircraftEntity entity) {
    return this.model;
  }

  protected class_2960 getModelId() {
    return this.modelId;
  }

  @Override
  public class_2960 method_3931(Vessel entity) {
    return this.getTextureLocation(entity);
  }

  @Override
  public void render(Vessel vessel, float entityYaw, float tickDelta, class_4587 matrices,
                     class_4597 vertexConsumers, int light) {
    float bob = vessel.visualBob(tickDelta);
    // A bob of exactly zero skips the matrix push and translate; a bob of 0.1, for example,
    // offsets the model by 0.1 on the y axis.
    if (bob == 0.0F) {
      super.render(vessel, entityYaw, tickDelta, matrices, vertexConsumers, light);
      return;
    }
    // Shift the whole render vertically by the bob.
    matrices.method_22903();
    matrices.method_22904(0, bob, 0);
    super.render(vessel, entityYaw, tickDelta, matrices, vertexConsumers, light);
    // The matching pop restores the stack, so the offset does not carry into whatever is rendered
    // next.
    matrices.method_22909();
  }
}
