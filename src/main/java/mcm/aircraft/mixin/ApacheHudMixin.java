/*
 * Drops the whole crosshair draw call on any frame where ApacheSight reports itself visible.
 */
package mcm.aircraft.mixin;

import mcm.aircraft.client.ApacheSight;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The vanilla crosshair is not drawn while the gunsight is visible. */
@Mixin(value = class_329.class, remap = false)
public abstract class ApacheHudMixin {
	/**
	 * Visibility is asked at the head each frame, so the crosshair returns on the first frame the
	 * sight reports it is hidden.
	 */
	@Inject(method = "method_1736(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$crosshair(class_332 context, class_9779 tickCounter, CallbackInfo info) {
		if (ApacheSight.visible()) {
			info.cancel();
		}
	}
}
