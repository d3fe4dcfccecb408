/*
 * Lets ApacheSight veto drawing any single entity each frame.
 */
package mcm.aircraft.mixin;

import mcm.aircraft.client.ApacheSight;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips rendering of entities the gunsight asks to hide. */
@Mixin(value = class_898.class, remap = false)
public abstract class ApacheSightEntityMixin {
	/**
	 * Every entity passes through this dispatcher call, so ApacheSight.hide is asked once per
	 * entity per frame. A true answer cancels that entity's whole call before anything is drawn
	 * for it.
	 */
	@Inject(method = "method_3954(Lnet/minecraft/class_1297;DDDFFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$hideOwn(class_1297 entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo info) {
		if (ApacheSight.hide(entity)) {
			info.cancel();
		}
	}
}
