// Stand-in for Immersive Aircraft's VehicleEntityRenderer: turns the matrices to the vehicle's attitude, draws the vehicle, then its weapons.
package immersive_aircraft.client.render.entity.renderer;

import immersive_aircraft.WeaponRendererRegistry;
import immersive_aircraft.client.render.entity.weaponRenderer.WeaponRenderer;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.weapon.Weapon;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7923;
import net.minecraft.class_898;
import net.minecraft.class_897;

import org.joml.Quaternionf;

public abstract class VehicleEntityRenderer<T extends VehicleEntity> extends class_897<T> {
    protected VehicleEntityRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public void render(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Writes the light levels into the test game's render printout (light 0xF00000 gives block
        // 0, sky 15); the library's VehicleEntityRenderer records no such notes.
        class_898.note("light block %d sky %d", light >> 4 & 15, light >> 20 & 15);
        matrices.method_22903();
        matrices.method_22907(new Quaternionf()
                .rotateY((float) Math.toRadians(-yaw))
                .rotateX((float) Math.toRadians(entity.method_5695(tickDelta)))
                .rotateZ((float) Math.toRadians(entity.getRoll(tickDelta))));
        renderLocal(entity, tickDelta, matrices, vertexConsumers, light);
        for (List<Weapon> list : entity.getWeapons().values()) {
            for (Weapon weapon : list) {
                class_2960 id = class_7923.field_41178.method_10221(weapon.getStack().method_7909());
                WeaponRenderer renderer = WeaponRendererRegistry.get(id);
                if (renderer == null) continue;
                int notes = class_898.noteCount();
                class_898.note("weapon %s (%s) through %s", weapon.getClass().getSimpleName(), id, renderer.getClass().getSimpleName());
                renderer.render(entity, weapon, matrices, vertexConsumers, light, tickDelta);
                if (class_898.noteCount() == notes + 1) class_898.note("  render cancelled at head (mixin)");
            }
        }
        matrices.method_22909();
    }

    /** Draws the vehicle in its own (rotated) frame. */
    protected abstract void renderLocal(T entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light);
}
