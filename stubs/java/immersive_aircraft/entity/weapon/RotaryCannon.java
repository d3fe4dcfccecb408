// Stand-in for Immersive Aircraft's RotaryCannon: a fast-firing bullet weapon with its own cooldown, velocity, spread and sound.
package immersive_aircraft.entity.weapon;

import immersive_aircraft.Sounds;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;

import net.minecraft.class_1799;
import net.minecraft.class_3414;

import org.joml.Vector3f;

public class RotaryCannon extends BulletWeapon {
    /** Ticks between shots. */
    private static final int COOLDOWN = 1;
    private int cooldown;

    public RotaryCannon(VehicleEntity entity, class_1799 stack, WeaponMount mount, int slot) {
        super(entity, stack, mount, slot);
    }

    @Override
    public void tick() {
        if (cooldown > 0) cooldown--;
    }

    @Override
    public void fire(Vector3f direction) {
        if (cooldown > 0) return;
        cooldown = COOLDOWN;
        super.fire(direction);
    }

    @Override
    public float getVelocity() {
        return 6.0f;
    }

    @Override
    public float getInaccuracy() {
        return 1.0f;
    }

    @Override
    public float getDamage() {
        return 3.0f;
    }

    @Override
    public class_3414 getSound() {
        return Sounds.CANNON.get();
    }
}
