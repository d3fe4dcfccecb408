package mcm.aircraft.mixin;

import mcm.aircraft.client.ApacheSight;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mouse turning of an entity is handed to the gunsight first; when the sight takes it, the entity itself is not
 * turned.
 */
@Mixin(value = class_1297.class, remap = false)
public abstract class ApacheAimMixin {
	@Inject(method = "method_5872(DD)V", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$aim(double deltaX, double deltaY, CallbackInfo info) {
		// Runs at the head, so when turn returns true the entity's own rotation is never applied
		// for that delta.
		if (ApacheSight.turn((class_1297) (Object) this, deltaX, deltaY)) {
			info.cancel();
		}
	}
}
