/*
 * Fires guided missiles from a vehicle mount, drawing rounds from the pod's own PodMagazine or, on
 * an Ah64, from the Apache's magazine for this pod. fire checks the Apache's permission, magazine
 * readiness and a server world, aims through ApacheFireControl on an Ah64, then launches, consumes
 * a round and plays a sound. getBullet builds each missile either slaved to the Ah64 controller's
 * aim or locked by target(), a seeker that scores hostile mobs and hostile-crewed vehicles inside
 * a 30° cone.
 */
package mcm.aircraft;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.entity.weapon.BulletWeapon;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_5819;

import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * A missile pod with its own magazine, or the {@link Ah64}'s magazine when
 * mounted on one.
 */
public class MissilePod extends BulletWeapon {

    private final PodMagazine own = new PodMagazine();

    public MissilePod(VehicleEntity entity, class_1799 stack, WeaponMount mount, int slot) {
        super(entity, stack, mount, slot);
    }

    public PodMagazine magazine() {
        return getEntity() instanceof Ah64 apache ? apache.magazine(this) : own;
    }

    public void tick() {
        // Only the pod's own magazine is ticked here, and only when field_9236 is false; on an
        // Ah64 this does nothing, since that magazine comes from the Apache.
        if (!(getEntity() instanceof Ah64) && !getEntity().method_37908().field_9236) {
            own.tick();
        }
    }

    public boolean ready() {
        return magazine().ready();
    }

    @Override
    public void fire(Vector3f direction) {
        // The Apache decides whether this weapon may fire.
        if (getEntity() instanceof Ah64 apache && !apache.permitsWeapon(true)) {
            return;
        }
        PodMagazine magazine = magazine();
        // Checked before any world access, so a blocked or empty pod returns without spending a
        // round.
        if (!magazine.ready()) {
            return;
        }
        // Spawning needs the server world; on any other world the shot ends here and the magazine
        // is left untouched.
        if (!(getEntity().method_37908() instanceof class_3218 server)) {
            return;
        }
        Vector3f dir = direction;
        if (getEntity() instanceof Ah64 apache) {
            // The Apache's fire control aims the missile.
            dir = ApacheFireControl.aimedFrom(apache, direction,
                    getBarrelOffset().mul(getMount().transform()).mul(apache.getVehicleTransform()),
                    apache.getVehicleNormalTransform(), true);
        }
        // The round is consumed only after launch has spawned the missile; consuming starts the
        // launch interval and, once dry, the reload.
        launch(dir, server);
        magazine.consume();
        class_3414 fx = WeaponFx.sound("minecraft:entity.firework_rocket.launch");
        if (fx != null) {
            server.method_8396(null, getEntity().method_24515(), fx, getEntity().method_5634(), 3.0f, 0.6f);
        }
    }

    private void launch(Vector3f direction, class_3218 server) {
        VehicleEntity entity = getEntity();
        // Barrel offset in world space, pushed out along the aim by the barrel length.
        Vector4f barrelPos = getBarrelOffset();
        barrelPos.mul(getMount().transform());
        barrelPos.mul(entity.getVehicleTransform());
        float gap = getBarrelLength();
        // Scaled by the direction's own length: a unit aim of (0, 0, 1) moves the spawn point 0.8
        // along z, clear of the pod.
        barrelPos.add(direction.x() * gap, direction.y() * gap, direction.z() * gap, 0.0f);
        for (int i = 0; i < getBulletCount(); i++) {
            server.method_8649(getBullet(barrelPos, direction));
        }
        class_3414 sound = getSound();
        if (sound != null) {
            entity.method_5783(sound, 1.0f, server.field_9229.method_43057() * 0.2f + 0.9f);
        }
    }

    protected int getBulletCount() {
        return 1;
    }

    protected float getBarrelLength() {
        return 0.8f;
    }

    /**
     * A guided missile. With an Ah64 weapon controller the missile carries the aim
     * direction and no lock; otherwise the seeker picks a target in its sector.
     */
    protected class_1297 getBullet(Vector4f worldBarrelPos, Vector3f direction) {
        class_243 origin = new class_243(worldBarrelPos.x(), worldBarrelPos.y(), worldBarrelPos.z());
        class_243 dir = new class_243(direction.x(), direction.y(), direction.z());
        Ah64 ah = getEntity() instanceof Ah64 a ? a : null;
        class_1657 rider = ah != null ? ah.weaponController() : null;
        // Slaved means an Ah64 with a weapon controller: the controller owns the missile, no lock
        // is taken and the aim direction is passed as guidance. Otherwise the owner comes from
        // method_5642 and target() picks a lock, which may be null.
        boolean slaved = rider != null;
        class_1297 owner = slaved ? rider : getEntity().method_5642();
        class_1297 target = slaved ? null : target(origin, direction);
        GuidedMissile missile = GuidedMissile.launch(getEntity().method_37908(), origin, dir,
                getEntity().getSpeedVector(), owner, getEntity(), target, slaved ? dir : null);
        // Server-side launch puff, when enabled.
        if (WeaponsConfig.missileEffects && getEntity().method_37908() instanceof class_3218 server) {
            launchFx(server, origin, direction);
        }
        return missile;
    }

    /** Launch exhaust and smoke puff at the tube. */
    private void launchFx(class_3218 server, class_243 origin, Vector3f direction) {
        class_243 dir = new class_243(direction.x(), direction.y(), direction.z());
        // A zero or near-zero direction (squared length under 1e-6) cannot be normalised, so no
        // effects are drawn.
        if (dir.method_1027() < 1.0E-6) {
            return;
        }
        dir = dir.method_1029();
        class_243 bleed = getEntity().getSpeedVector();
        WeaponFx.at(server, WeaponFx.EXHAUST,
                origin.method_1019(dir.method_1021(0.4)),
                4, 0.12, 0.0);
        WeaponFx.at(server, class_2398.field_11240, origin, 4, 0.12, 0.02);
        class_243 emitter = origin.method_1020(dir.method_1021(1.0));
        class_5819 random = server.field_9229;
        for (int i = 0; i < 5; i++) {
            class_243 off = new class_243(random.method_43059() * 0.06, random.method_43059() * 0.06,
                    random.method_43059() * 0.06);
            // Five puffs from one block behind the tube, each jittered by a Gaussian of 0.06 per
            // axis, shot backwards at 0.5 to 0.8 and offset by the vehicle's speed vector.
            WeaponFx.shoot(server, class_2398.field_11240, emitter,
                    dir.method_1021(-(0.5 + random.method_43058() * 0.3)).method_1019(off).method_1019(bleed));
        }
    }

    /** Distance from a point to a box (0 when inside it). */
    static double distToBox(class_238 box, class_243 p) {
        // Each axis gap is the outside distance clamped at zero: for a box spanning x 0 to 2 and
        // p.x = 5, dx = max(max(0 − 5, 0), 5 − 2) = 3.
        double dx = Math.max(Math.max(box.field_1323 - p.field_1352, 0.0), p.field_1352 - box.field_1320);
        double dy = Math.max(Math.max(box.field_1322 - p.field_1351, 0.0), p.field_1351 - box.field_1325);
        double dz = Math.max(Math.max(box.field_1321 - p.field_1350, 0.0), p.field_1350 - box.field_1324);
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    // Any hostile mob counts as a foe.
    static boolean foe(class_1309 mob) {
        return mob instanceof class_1569;
    }

    /** A vehicle crewed by a hostile mob is a target too. */
    static boolean hostileAircraft(class_1297 entity) {
        return entity instanceof VehicleEntity vehicle
                && vehicle.method_31483() instanceof class_1569;
    }

    /** The seeker: nearest target within ±30° of the nose and in range. */
    private class_1297 target(class_243 origin, Vector3f direction) {
        double range = WeaponsConfig.missileLockRange;
        class_243 nose = new class_243(direction.x(), direction.y(), direction.z()).method_1029();
        class_1297 best = null;
        double bestScore = Double.MAX_VALUE;
        for (class_1297 entity : getEntity().method_37908().method_8335(getEntity(),
                getEntity().method_5829().method_1014(range))) {
            boolean target = (entity instanceof class_1309 mob && entity.method_5805() && foe(mob))
                    || hostileAircraft(entity);
            // Targets are alive hostile mobs or hostile-crewed vehicles; anything for which
            // method_5794 holds with the launching vehicle is skipped.
            if (!target || entity.method_5794(getEntity())) {
                continue;
            }
            // Vector to the centre of the target's bounding box.
            class_243 toCentre = entity.method_5829().method_1005().method_1020(origin);
            double distance = toCentre.method_1033();
            // Targets closer than 4 blocks are ignored, as are those in the box's corners beyond
            // range.
            if (distance < 4.0 || distance > range) {
                continue;
            }
            double cosAng = toCentre.method_1021(1.0 / distance).method_1026(nose);
            // 0.866 is cos 30°, giving the ±30° cone around the normalised nose.
            if (cosAng < 0.866) {
                continue;
            }
            // Distance weighted by 2 − cos: a target 40 away dead ahead scores 40, while one 35
            // away at 30° scores 35 × 1.134 ≈ 39.7 and wins; ties keep the first found.
            double score = distance * (2.0 - cosAng); // nearest, then most on-axis
            if (score < bestScore) {
                bestScore = score;
                best = entity;
            }
        }
        return best;
    }

    public void clientFire(int shooter) {
    }
}
