/*
 * Blocks attack, block breaking and item use while the local player rides an Ah64 as its weapon
 * controller and no screen is open. All three hooks run at the head of their targets and share one
 * check, which is evaluated again on every call.
 */
package mcm.aircraft.mixin;

import mcm.aircraft.Ah64;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Attack, mining and use are refused for the weapon operator of an Apache while no screen is open.
 */
@Mixin(value = class_310.class, remap = false)
public abstract class ApacheControlsMixin {
	/**
	 * The player null check comes before its vehicle is read. The controller is matched by
	 * reference, so any other occupant keeps normal controls.
	 */
	private static boolean mcm$operating() {
		class_310 client = class_310.method_1551();
		return client.field_1755 == null
			&& client.field_1724 != null
			&& client.field_1724.method_5854() instanceof Ah64 ah
			&& ah.weaponController() == client.field_1724;
	}

	@Inject(method = "method_1536()Z", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$attack(CallbackInfoReturnable<Boolean> returnable) {
		if (mcm$operating()) {
			// Setting a return value also cancels, so the attack method returns false without
			// running its body.
			returnable.setReturnValue(false);
		}
	}

	@Inject(method = "method_1590(Z)V", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$mining(boolean breaking, CallbackInfo info) {
		if (mcm$operating()) {
			info.cancel();
		}
	}

	@Inject(method = "method_1583()V", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$use(CallbackInfo info) {
		if (mcm$operating()) {
			info.cancel();
		}
	}
}
