package mcm.aircraft.client;

import immersive_aircraft.WeaponRendererRegistry;
import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderer;
import immersive_aircraft.client.render.entity.weaponRenderer.SimpleWeaponRenderer;
import immersive_aircraft.cobalt.registration.Registration;
import immersive_aircraft.entity.AircraftEntity;

import mcm.aircraft.McmAircraft;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_953;
import net.velleagle.civilian_aviation.client.Bell206OliveRenderer;
import net.velleagle.civilian_aviation.entity.Bell206Olive;

/**
 * Clientside for aircraft: registers the entity renderers, with translucent
 * ("blurred") rotor discs on the Bell 206 Olive based helicopters.
 */
public final class McmAircraftClient implements ClientModInitializer {
    /**
     * Each renderer below is an anonymous subclass. Its instance initializer runs once per
     * construction, after the superclass constructor, and attaches the blur handlers to the model
     * handler obtained with a null entity.
     */
    @Override
    public void onInitializeClient() {
        // Explicit model ids per renderer.
        Registration.register(McmAircraft.UH60, ctx -> new Bell206OliveRenderer(ctx) {
            { blurWithoutDepth(getModel((AircraftEntity) null)); }

            @Override
            protected class_2960 getModelId() {
                return McmAircraft.id("uh60");
            }
        });
        Registration.register(McmAircraft.AH64, ctx -> new Bell206OliveRenderer(ctx) {
            { blurWithoutDepth(getModel((AircraftEntity) null)); }

            @Override
            protected class_2960 getModelId() {
                return McmAircraft.id("ah64");
            }
        });
        Registration.register(McmAircraft.V22, ctx -> new Bell206OliveRenderer(ctx) {
            { blurWithoutDepth(getModel((AircraftEntity) null)); }

            @Override
            protected class_2960 getModelId() {
                return McmAircraft.id("v22");
            }
        });
        // Boats use the vessel renderer.
        Registration.register(McmAircraft.RUBBER_BOAT, ctx -> new VesselRenderer(ctx, McmAircraft.id("rubber_boat")));
        Registration.register(McmAircraft.ZUMWALT, ctx -> new VesselRenderer(ctx, McmAircraft.id("zumwalt")));
        // Apache round: tracer renderer
        Registration.register(McmAircraft.APACHE_ROUND, ApacheTracerRenderer::new);
        // Guided missile: rendered as a flying item
        Registration.register(McmAircraft.GUIDED_MISSILE, ctx -> new class_953<>(ctx, 1.0f, true));
        // These hooks are registered after the renderers. CockpitWarnings loads its config inside
        // register() before subscribing to events.
        ApacheInput.register();
        CockpitWarnings.register();
        NavLights.register();
        // Missile pod weapon renderer
        WeaponRendererRegistry.register(McmAircraft.id("missile_pod"),
                new SimpleWeaponRenderer(McmAircraft.id("missile_pod")));
    }

    /** The rotor blur parts are drawn with an alpha that follows engine power. */
    private static void blurWithoutDepth(ModelPartRenderHandler<Bell206Olive> handler) {
        // Blur parts go through their own vertex consumer provider.
        final BBModelRenderer.VertexConsumerProvider noDepth = (buf, s, face) ->
                buf.getBuffer(class_1921.method_23588(face.texture.location));
        // One consumer serves both the main and the rear blur part, so the two discs always share
        // the same alpha.
        ModelPartRenderer.RenderConsumer disc = (m, o, buf, e, s, light, tickDelta, c) -> {
            float a = blurAlpha(((Bell206Olive) e).getEnginePower());
            // At alpha 0 the part is skipped entirely rather than drawn fully transparent.
            if (a > 0) {
                // The white tint (1, 1, 1) leaves the texture colors unchanged, so only the alpha
                // varies.
                BBModelRenderer.renderObjectInner(
                        m, o, s, buf, light, tickDelta, (Bell206Olive) e,
                        new ModelPartRenderHandler().vertexConsumerProvider(noDepth),
                        1.0f, 1.0f, 1.0f, a);
            }
        };
        handler.add("blur_propeller_main", disc)
                .add("blur_propeller_rear", disc);
    }

    /** 0.35 and below -> invisible, 0.75 and up -> 0.5 alpha. */
    private static float blurAlpha(float power) {
        if (power <= 0.35f) return 0;
        if (power >= 0.75f) return 0.5f;
        // Linear ramp between the two limits, e.g. power 0.55 gives 0.5 * (0.55 - 0.35) / 0.4 = 0.25.
        return 0.5f * (power - 0.35f) / 0.4f;
    }
}
