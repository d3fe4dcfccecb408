// Stand-in for Immersive Aircraft's WeaponRenderer: draws a weapon's model at its mount.
package immersive_aircraft.client.render.entity.weaponRenderer;

import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.weapon.Weapon;
import immersive_aircraft.resources.bbmodel.BBModel;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

public abstract class WeaponRenderer {
    /** Model id: the model is assets/<ns>/objects/<path>.bbmodel. */
    protected abstract class_2960 getModelId();

    /** Called with the matrices in the vehicle's frame. */
    public void render(VehicleEntity entity, Weapon weapon, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta) {
        class_898.note("  model %s", getModelId());
        matrices.method_22903();
        matrices.method_23760().method_23761().mul(weapon.getMount().transform());
        matrices.method_23760().getNormalMatrix().mul(new org.joml.Matrix3f(weapon.getMount().transform()));
        weapon.setAnimationVariables(entity, tickDelta);
        BBModelRenderer.renderModel(BBModel.get(getModelId()), matrices, vertexConsumers, light, tickDelta, entity,
                null, 1.0f, 1.0f, 1.0f, 1.0f);
        matrices.method_22909();
    }
}
