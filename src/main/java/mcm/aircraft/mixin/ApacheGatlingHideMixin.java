/*
 * Skips the weapon renderer's draw for one weapon when the vehicle is an Ah64 and the weapon is a
 * ChainGun. Every other weapon, and chain guns on other vehicles, render normally.
 */
package mcm.aircraft.mixin;

import immersive_aircraft.client.render.entity.weaponRenderer.WeaponRenderer;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.weapon.Weapon;

import mcm.aircraft.Ah64;
import mcm.aircraft.ChainGun;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The chain gun's weapon model is not rendered on the Apache. Only the rendering is skipped; the weapon itself is
 * untouched.
 */
@Mixin(value = WeaponRenderer.class, remap = false)
public abstract class ApacheGatlingHideMixin {
	/**
	 * The hook sits at the head, so a cancelled call draws nothing for that weapon.
	 */
	@Inject(method = "render(Limmersive_aircraft/entity/VehicleEntity;Limmersive_aircraft/entity/weapon/Weapon;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V", at = @At("HEAD"), cancellable = true, require = 1)
	private void mcm$hideGatling(VehicleEntity entity, Weapon weapon, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta, CallbackInfo info) {
		// Both tests must pass; the weapon is tested through Object, so the check does not depend
		// on how ChainGun relates to Weapon.
		if (entity instanceof Ah64 && (Object) weapon instanceof ChainGun) {
			info.cancel();
		}
	}
}
