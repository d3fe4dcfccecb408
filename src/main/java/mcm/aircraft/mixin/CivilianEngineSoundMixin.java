package mcm.aircraft.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives the heli keys uh60/ah64/v22 the Civilian Aviation EngineType.ALLISON250 profile when the library leaves them
 * unclassified. The engine type is looked up reflectively, so a missing type just keeps the library's result.
 */
@Pseudo
@Mixin(targets = "net.velleagle.civilian_aviation.sound.CivilianSoundHandler", remap = false)
public abstract class CivilianEngineSoundMixin {
	@Unique
	private static Object mcm$turbine;

	@Unique
	private static Object mcm$turbine() {
		// Cached after the first successful lookup; a failed lookup stores nothing, so it is
		// retried on every later call.
		if (mcm$turbine == null) {
			try {
				Class<?> engineType = Class.forName("net.velleagle.civilian_aviation.sound.CivilianSoundHandler$EngineType");
				mcm$turbine = Enum.valueOf((Class) engineType, "ALLISON250");
			} catch (ReflectiveOperationException | RuntimeException ignored) {
				return null; // the engine type is optional
			}
		}
		return mcm$turbine;
	}

	@Inject(method = "classifyHeli", at = @At("RETURN"), cancellable = true, require = 1, remap = false)
	private static void mcm$classifyHeli(String type, CallbackInfoReturnable<Object> returnable) {
		// A classification the library already made is kept, and a null type is left alone.
		if (returnable.getReturnValue() != null || type == null) {
			return;
		}
		if (type.equals("uh60") || type.equals("ah64") || type.equals("v22")) {
			// If the lookup fails, the library's null result stays unchanged.
			Object turbine = mcm$turbine();
			if (turbine != null) {
				returnable.setReturnValue(turbine);
			}
		}
	}
}
