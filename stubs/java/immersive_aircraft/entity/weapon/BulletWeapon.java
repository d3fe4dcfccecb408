// Stand-in for Immersive Aircraft's BulletWeapon: spawns a projectile at the barrel (offset x mount x vehicle transform) and plays the shot sound.
package immersive_aircraft.entity.weapon;

import immersive_aircraft.Main;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.bullet.BulletEntity;
import immersive_aircraft.entity.misc.WeaponMount;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3414;

import org.joml.Vector3f;
import org.joml.Vector4f;

public abstract class BulletWeapon extends Weapon {
    public BulletWeapon(VehicleEntity entity, class_1799 stack, WeaponMount mount, int slot) {
        super(entity, stack, mount, slot);
    }

    @Override
    public void tick() {
    }

    /** Barrel position in mount space (w = 1). */
    protected Vector4f getBarrelOffset() {
        return new Vector4f(0, 0, 0, 1);
    }

    protected float getBarrelLength() {
        return 1.0f;
    }

    public float getVelocity() {
        return 4.0f;
    }

    public float getInaccuracy() {
        return 1.0f;
    }

    public float getDamage() {
        return 4.0f;
    }

    public class_3414 getSound() {
        return null;
    }

    /** The projectile to launch from a world position along a direction. */
    protected class_1297 getBullet(Vector4f position, Vector3f direction) {
        BulletEntity bullet = new BulletEntity(Main.BULLET, getEntity().method_37908());
        bullet.method_5814(position.x(), position.y(), position.z());
        class_1297 gunner = getEntity().method_5642();
        bullet.method_7432(gunner != null ? gunner : getEntity());
        bullet.method_7485(direction.x(), direction.y(), direction.z(), getVelocity(), getInaccuracy());
        bullet.setDamage(getDamage());
        return bullet;
    }

    /** Server side: one projectile from the barrel end, pushed out by the barrel length, then the sound. */
    @Override
    public void fire(Vector3f direction) {
        VehicleEntity entity = getEntity();
        class_1937 world = entity.method_37908();
        if (world.field_9236) return;
        Vector4f position = getBarrelOffset().mul(getMount().transform()).mul(entity.getVehicleTransform());
        float length = getBarrelLength();
        position.add(direction.x() * length, direction.y() * length, direction.z() * length, 0);
        world.method_8649(getBullet(position, direction));
        class_3414 sound = getSound();
        if (sound != null) entity.method_5783(sound, 1.0f, 0.9f + world.field_9229.method_43057() * 0.2f);
    }
}
