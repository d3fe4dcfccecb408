/*
 * Hands the renderer's camera to ApacheSight every frame and, while the sight is visible,
 * overrides three view effects. The camera hook runs first in the frame's setup, and the FOV, hand
 * and bobbing hooks each read the same visibility flag on their own.
 */
package mcm.aircraft.mixin;

import mcm.aircraft.client.ApacheSight;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gunsight view: the camera is handed to the sight after its vanilla update, and while the sight is visible the FOV
 * is fixed at 50 and hand rendering and view bobbing are skipped.
 */
@Mixin(value = class_757.class, remap = false, priority = 500)
public abstract class ApacheSightRendererMixin {
	/**
	 * The renderer's own camera instance, which is passed to ApacheSight so the sight writes
	 * straight into what the frame renders with.
	 */
	@Shadow @Final private class_4184 field_18765;

	/**
	 * Injecting after the camera's update call means the sight's values overwrite the vanilla
	 * ones. Before that call they would be replaced by the update itself.
	 */
	@Inject(method = "method_3188(Lnet/minecraft/class_9779;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19321(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V", shift = At.Shift.AFTER), require = 1)
	private void mcm$camera(class_9779 tickCounter, CallbackInfo info) {
		// The second argument is read from the frame's tick counter with false.
		ApacheSight.camera(this.field_18765, tickCounter.method_60637(false));
	}

	/**
	 * At return, the vanilla FOV is still computed in full and then replaced, so any change it
	 * would have made is discarded while the sight is up.
	 */
	@Inject(method = "method_3196(Lnet/minecraft/class_4184;FZ)D", at = @At("RETURN"), cancellable = true, require = 1)
	private void mcm$fov(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Double> returnable) {
		if (ApacheSight.visible()) {
			returnable.setReturnValue(50.0);
		}
	}

	/**
	 * Cancelling at the head removes the first-person hands from the sight view.
	 */
	@Inject(method = "method_3172(Lnet/minecraft/class_4184;FLorg/joml/Matrix4f;)V", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$hands(class_4184 camera, float tickDelta, Matrix4f positionMatrix, CallbackInfo info) {
		if (ApacheSight.visible()) {
			info.cancel();
		}
	}

	/**
	 * Bobbing is cancelled so the sight view does not sway while the player moves.
	 */
	@Inject(method = "method_3186(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$bob(class_4587 matrices, float tickDelta, CallbackInfo info) {
		if (ApacheSight.visible()) {
			info.cancel();
		}
	}
}
