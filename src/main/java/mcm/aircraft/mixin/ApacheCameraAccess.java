package mcm.aircraft.mixin;

import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Camera writers for gunsight aim: rotation, position and the detached flag.
 */
@Mixin(value = class_4184.class, remap = false)
public interface ApacheCameraAccess {
	@Invoker("method_19325")
	void mcm$rotation(float yaw, float pitch);

	@Invoker("method_19322")
	void mcm$position(class_243 position);

	/**
	 * Writes the field directly; unlike the two invokers, no camera method runs when the flag
	 * changes.
	 */
	@Accessor("field_18719")
	void mcm$detached(boolean detached);
}
