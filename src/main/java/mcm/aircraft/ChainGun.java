package mcm.aircraft;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.entity.weapon.RotaryCannon;
import immersive_aircraft.resources.bbmodel.BBAnimationVariables;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_5819;

import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * The Apache chain gun as a {@link RotaryCannon}. {@link #fire} refits the aim to the muzzle, the live bullet is
 * {@link ApacheRound}, the fire sound can be replaced by config, and each shot spawns muzzle and casing effects.
 */
public class ChainGun extends RotaryCannon {
    /** Item shown by the ejected-casing particle. */
    private static final class_1799 CASING = new class_1799(class_1802.field_8397);

    /** Rounds fired by this gun: sets the tracer phase and the smoke cadence. */
    private int shots;
    /**
     * Last seen value of the vehicle's cannon shot counter. Roll advances only by the difference
     * from this value.
     */
    private int observedShots;

    private float previousRoll;
    private float roll;

    public ChainGun(VehicleEntity entity, class_1799 stack, WeaponMount mount, int slot) {
        super(entity, stack, mount, slot);
        // Starting from the current count stops a newly created gun from spinning for shots fired
        // earlier.
        if (entity instanceof Ah64 apache)
            this.observedShots = apache.cannonShots();
    }

    @Override
    public void tick() {
        super.tick();
        this.previousRoll = this.roll;
        if (this.getEntity() instanceof Ah64 apache) {
            final int total = apache.cannonShots();
            // Each new shot turns the barrels by 57.29578 degrees, one radian (180/π). A counter
            // that goes down adds nothing.
            this.roll += Math.max(0, total - this.observedShots) * 57.29578F;
            this.observedShots = total;
        }
    }

    @Override
    public <T extends VehicleEntity> void setAnimationVariables(T entity, float tickDelta) {
        super.setAnimationVariables(entity, tickDelta);
        // Interpolates between the previous and current tick's roll. The modulo keeps only the
        // fractional part of tickDelta.
        BBAnimationVariables.set("roll", this.previousRoll + (this.roll - this.previousRoll) * (tickDelta % 1));
    }

    @Override
    protected Vector4f getBarrelOffset() {
        return new Vector4f(0f, -0.17f, 0f, 1f);
    }

    @Override
    protected float getBarrelLength() {
        return 1.1f;
    }

    @Override
    public void fire(Vector3f direction) {
        // No shot is fired while the vehicle does not permit the weapon, and the base fire is
        // never reached.
        if (this.getEntity() instanceof Ah64 apache && !apache.permitsWeapon(false))
            return;
        // Refit the aim ray so the shot originates at the muzzle.
        Vector3f aim = direction;
        if (this.getEntity() instanceof Ah64 apache) {
            // The barrel offset goes through the mount transform, then the vehicle transform, to
            // give the muzzle's world position.
            Vector4f muzzle = this.getBarrelOffset()
                    .mul(this.getMount().transform())
                    .mul(apache.getVehicleTransform());
            aim = ApacheFireControl.aimedFrom(apache, direction, muzzle, apache.getVehicleNormalTransform(), false);
        }
        super.fire(aim);
    }

    /** The configured gunSound replaces the stock sound; blank or unparseable values fall back to it. */
    @Override
    public class_3414 getSound() {
        final class_3414 configured = configuredSound();
        return configured != null ? configured : super.getSound();
    }

    /** The configured gunSound's cached sound event; null when no valid sound is configured. */
    public static class_3414 configuredSound() {
        return gunSound();
    }

    private static String soundId;
    private static class_3414 sound;

    private static class_3414 gunSound() {
        final String id = WeaponsConfig.gunSound;
        if (id == null || id.isBlank()) return null;
        // The sound is parsed only when the configured id changes. An id that fails stays cached
        // as null and is not retried until the config value changes.
        if (!id.equals(soundId)) {
            soundId = id;
            try {
                sound = WeaponFx.sound(id);
            } catch (RuntimeException unparseable) {
                sound = null; // unparseable id: no configured sound
            }
        }
        return sound;
    }

    @Override
    public float getVelocity() {
        return (float) WeaponsConfig.gunVelocity;
    }

    @Override
    protected class_1297 getBullet(Vector4f position, Vector3f direction) {
        final ApacheRound bullet = new ApacheRound(McmAircraft.APACHE_ROUND, this.getEntity().method_37908());
        bullet.setDamage((float) WeaponsConfig.gunDamage);
        bullet.method_5814(position.x(), position.y(), position.z());
        // Damage is credited to the weapon controller when there is one, otherwise to the
        // vehicle's method_5642 result.
        final class_1297 gunner = this.getEntity() instanceof Ah64 apache && apache.weaponController() != null
                ? apache.weaponController() : this.getEntity().method_5642();
        bullet.method_7432(gunner);
        bullet.method_7485(direction.x(), direction.y(), direction.z(), this.getVelocity(), this.getInaccuracy());
        // Counted before the tracer test, so the first round is shot 1. With gunTracerEvery set to
        // 5, rounds 5, 10 and 15 are tracers, and values below 1 make every round a tracer.
        this.shots++;
        bullet.tracer(this.shots % Math.max(1, WeaponsConfig.gunTracerEvery) == 0);
        // Feeds the shot counter that tick() turns into barrel roll.
        if (this.getEntity() instanceof Ah64 apache)
            apache.cannonFired();
        if (WeaponsConfig.gunEffects
                && this.getEntity().method_37908() instanceof class_3218 serverWorld) {
            // An exception from the effects is swallowed, so the round is still returned and
            // fired.
            try {
                effects(serverWorld, new class_243(position.x(), position.y(), position.z()),
                        new class_243(direction.x(), direction.y(), direction.z()));
            } catch (RuntimeException ignored) {
                // effects failed: skip them, the round still fires
            }
        }
        return bullet;
    }

    /** Muzzle effects for one shot: a muzzle puff, sparks, a smoke puff every second shot and an ejected casing. */
    private void effects(class_3218 world, class_243 origin, class_243 direction) {
        // A near-zero direction cannot be normalized, so no effects are spawned for it.
        if (direction.method_1027() < 1.0E-6) return;
        direction = direction.method_1029();
        final class_243 velocity = this.getEntity().getSpeedVector();
        final class_5819 random = world.field_9229;

        WeaponFx.at(world, WeaponFx.MUZZLE, origin.method_1019(direction.method_1021(0.25)), 2, 0.04, 0.0);

        for (int index = 0; index < 3; index++) { // sparks carry the vehicle's velocity
            final class_243 jitter = new class_243(random.method_43059() * 0.03,
                    random.method_43059() * 0.03, random.method_43059() * 0.03);
            WeaponFx.shoot(world, index == 0 ? class_2398.field_11240 : class_2398.field_27783, origin,
                    direction.method_1021(0.25 + random.method_43058() * 0.25).method_1019(jitter)
                            .method_1019(velocity));
        }

        // shots has already been incremented, so smoke appears on even-numbered rounds.
        if ((this.shots & 1) == 0) {
            // smoke puff ahead of the muzzle
            final class_243 smokeOrigin = origin.method_1019(direction.method_1021(0.4));
            WeaponFx.shoot(world, class_2398.field_11251, smokeOrigin,
                    direction.method_1021(0.04).method_1019(velocity.method_1021(0.6)));
        }

        // ejected casing: an item particle thrown outboard from behind the muzzle
        final Vector3f right = this.getEntity().getRightDirection();
        // Outboard is the opposite of the vehicle's right direction.
        final class_243 out = new class_243(-right.x(), -right.y(), -right.z());
        // The casing starts one barrel length behind the muzzle and 0.1 lower, then is pushed 0.25
        // outboard.
        final class_243 casingOrigin = origin.method_1020(direction.method_1021(this.getBarrelLength()))
                .method_1031(0.0, -0.1, 0.0);
        final class_243 casingVelocity = out.method_1021(0.16 + random.method_43058() * 0.06)
                .method_1031(0.0, -0.04 + random.method_43058() * 0.05, 0.0)
                .method_1019(velocity);
        WeaponFx.shoot(world, new class_2392(class_2398.field_11218, CASING),
                casingOrigin.method_1019(out.method_1021(0.25)), casingVelocity);
    }
}
