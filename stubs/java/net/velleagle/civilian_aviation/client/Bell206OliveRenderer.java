// Stand-in for Civilian Aviation's Bell206OliveRenderer: draws the helicopter model with its main rotor turning with the engine.
package net.velleagle.civilian_aviation.client;

import immersive_aircraft.client.render.entity.renderer.AircraftEntityRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.entity.AircraftEntity;

import net.minecraft.class_2960;
import net.minecraft.class_5617;
import net.velleagle.civilian_aviation.entity.Bell206Olive;

import org.joml.Quaternionf;

public class Bell206OliveRenderer extends AircraftEntityRenderer<Bell206Olive> {
    private final ModelPartRenderHandler<Bell206Olive> model = new ModelPartRenderHandler<Bell206Olive>()
            .add("propeller_main", (m, o, buf, e, s, light, tickDelta, handler) -> {
                s.method_22903();
                s.method_46416(o.origin[0], o.origin[1], o.origin[2]);
                s.method_22907(new Quaternionf().rotateY((float) Math.toRadians(e.engineRotation.get(tickDelta))));
                s.method_46416(-o.origin[0], -o.origin[1], -o.origin[2]);
                BBModelRenderer.renderObjectInner(m, o, s, buf, light, tickDelta, e, handler, 1, 1, 1, 1);
                s.method_22909();
            });

    public Bell206OliveRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    protected ModelPartRenderHandler<Bell206Olive> getModel(AircraftEntity entity) {
        return model;
    }

    @Override
    protected class_2960 getModelId() {
        return class_2960.method_60655("civilian_aviation", "bell206_olive");
    }
}
