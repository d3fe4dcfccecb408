// Stand-in for Immersive Aircraft's Weapon: a weapon item fitted on one mount of a vehicle's weapon slot.
package immersive_aircraft.entity.weapon;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;

import net.minecraft.class_1799;

import org.joml.Vector3f;

public abstract class Weapon {
    private final VehicleEntity entity;
    private final class_1799 stack;
    private final WeaponMount mount;
    /** Index of the gunner in the vehicle's passenger list. */
    protected int gunnerOffset;

    public Weapon(VehicleEntity entity, class_1799 stack, WeaponMount mount, int slot) {
        this.entity = entity;
        this.stack = stack;
        this.mount = mount;
    }

    public VehicleEntity getEntity() {
        return entity;
    }

    public class_1799 getStack() {
        return stack;
    }

    public WeaponMount getMount() {
        return mount;
    }

    public int getGunnerOffset() {
        return gunnerOffset;
    }

    public void setGunnerOffset(int gunnerOffset) {
        this.gunnerOffset = gunnerOffset;
    }

    /** Called every vehicle tick. */
    public abstract void tick();

    /** Fires along a world direction. */
    public abstract void fire(Vector3f direction);

    /** Client-side trigger by the gunner with the given index; nothing by default. */
    public void clientFire(int index) {
    }

    /** Sets the model animation variables before the weapon model is drawn. */
    public <T extends VehicleEntity> void setAnimationVariables(T entity, float tickDelta) {
    }
}
