/*
 * Brightens aircraft whose nav lights are lit by raising the packed light argument before
 * rendering, then draws the nav lights once the vehicle's render returns. Both hooks target the
 * same render method and test for AircraftEntity.
 */
package mcm.aircraft.mixin;

import immersive_aircraft.client.render.entity.renderer.VehicleEntityRenderer;
import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.VehicleEntity;

import mcm.aircraft.client.NavLights;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Aircraft with lit nav lights are rendered with a block light of at least 9 (sky light kept), and their nav lights
 * are drawn after the vehicle.
 */
@Mixin(value = VehicleEntityRenderer.class, remap = false)
public abstract class VehicleNavLightsRendererMixin {
	/**
	 * Rewrites the first int argument at the head. Because require is 0, a missing target leaves
	 * rendering unchanged instead of failing.
	 */
	@ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
	private int mcm$selfLight(int light, VehicleEntity entity) {
		if (entity instanceof AircraftEntity ae && NavLights.lit(ae)) {
			// Block light sits in bits 4 to 7 and sky light in bits 20 to 23. For example,
			// 0x00F00030 (sky 15, block 3) with a floor of 9 becomes 9 << 4 | 15 << 20 =
			// 0x00F00090. Bits outside those two fields are dropped.
			return Math.max(light >> 4 & 0xF, NavLights.SELF_LIGHT) << 4 | (light >> 20 & 0xF) << 20;
		}
		return light;
	}

	/**
	 * Runs at return so the lights are drawn after the vehicle. This hook does not check lit, so
	 * NavLights.render is called for every aircraft.
	 */
	@Inject(method = "render", at = @At("RETURN"), require = 1)
	private void mcm$navLights(VehicleEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo info) {
		if (entity instanceof AircraftEntity ae) {
			NavLights.render(ae, vertexConsumers, tickDelta);
		}
	}
}
