/*
 * Flies a homing projectile on the server and applies its hit and blast damage. launch builds and
 * aims it. Each server tick, method_5773 calls steer to set the new velocity, traces the step
 * against blocks and then against entities filtered by canStrike, and draws the trail. It then
 * either moves on or ends through detonate, which runs blast and explosionFx before method_31472.
 * Off the server the tick only moves it by its velocity and turns it to face that way. owner and
 * vehicle are shared by canStrike and blast so that neither hurts the launching side.
 */
package mcm.aircraft;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3856;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_5819;

public final class GuidedMissile extends class_1297 implements class_3856 {
    /**
     * Counts server ticks that end without a hit; the missile detonates in place once life passes
     * 80, so on the 81st such step.
     */
    private static final int LIFETIME = 80;
    private static final double LAUNCH_SPEED = 1.2;
    private static final double ACCELERATION = 0.4;
    /**
     * Fraction of the gap toward the target direction taken per tick in steer, so the heading
     * never snaps fully onto the target in one step.
     */
    private static final double TURN = 0.35;
    private static final class_1799 LOOK = new class_1799(class_1802.field_8639);

    private class_1297 owner;
    private class_1297 vehicle;
    private class_1297 target;
    /**
     * Unit heading set by launch; when present, steer ignores target and flies this way.
     */
    private class_243 straight;
    /**
     * Launch point, used by trail to keep smoke off the launcher; only launch sets it, so
     * method_5773 ends a missile whose origin is null.
     */
    private class_243 origin;
    private int life;
    /**
     * Set by detonate so later ticks return at once instead of striking or blasting again.
     */
    private boolean detonated;

    public GuidedMissile(class_1299<? extends GuidedMissile> type, class_1937 level) {
        super(type, level);
        method_5875(true);
    }

    /**
     * Builds a missile at origin moving at LAUNCH_SPEED along direction plus the carrier's
     * velocity. A direction whose method_1027 is at or under 1.0E-6 falls back to (0, 0, 1); a
     * zero direction with velocity (0, 0, 0.5) gives a start velocity of (0, 0, 1.7). straight
     * gets the same tiny-vector test and is kept only as its method_1029 result, otherwise null.
     * launch does not add the missile to level; that is left to the caller.
     */
    public static GuidedMissile launch(class_1937 level, class_243 origin, class_243 direction, class_243 velocity, class_1297 owner, class_1297 vehicle, class_1297 target, class_243 straight) {
        GuidedMissile missile = new GuidedMissile(McmAircraft.GUIDED_MISSILE, level);
        missile.method_33574(origin);
        class_243 base = direction.method_1027() > 1.0E-6D ? direction.method_1029() : new class_243(0.0D, 0.0D, 1.0D);
        missile.method_18799(base.method_1021(LAUNCH_SPEED).method_1019(velocity));
        missile.owner = owner;
        missile.vehicle = vehicle;
        missile.target = target;
        missile.straight = straight != null && straight.method_1027() > 1.0E-6D ? straight.method_1029() : null;
        missile.origin = origin;
        // Sets yaw and pitch from the start velocity before the first tick runs.
        missile.face(missile.method_18798());
        return missile;
    }

    protected void method_5693(class_2945.class_9222 builder) {
    }

    /**
     * Nothing is read or written here, so a missile built from saved data has no origin and is
     * ended on its first server tick.
     */
    protected void method_5749(class_2487 nbt) {
    }

    protected void method_5652(class_2487 nbt) {
    }

    public class_1799 method_7495() {
        return LOOK;
    }

    public boolean method_5863() {
        return false;
    }

    /**
     * Accepts squared distances under 65536, that is, within 256 units.
     */
    public boolean method_5640(double d) {
        return d < 65536.0D;
    }

    public void method_5773() {
        super.method_5773();
        class_1937 level = method_37908();
        class_243 pos = method_19538();

        // Off the server only position and facing follow the velocity; steering, hits and damage
        // happen on the server alone.
        if (!(level instanceof class_3218 serverLevel)) {
            method_33574(pos.method_1019(method_18798()));
            face(method_18798());
            return;
        }

        if (detonated) {
            return;
        }
        if (origin == null) {
            method_31472();
            return;
        }

        // Steering runs first so the ray and entity checks below use this tick's new velocity.
        steer();
        class_243 motion = method_18798();
        class_243 end = pos.method_1019(motion);

        class_239 hit = serverLevel.method_17742(new class_3959(pos, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (hit.method_17783() != class_239.class_240.field_1333) {
            // A block hit shortens end to the hit point, so the entity search below never looks
            // past the block.
            end = hit.method_17784();
        }

        // The search box is the missile's box stretched along motion and grown by 1 on each side;
        // an entity found here wins over any block hit.
        class_3966 entityHit = class_1675.method_18077(serverLevel, this, pos, end, method_5829().method_18804(motion).method_1014(1.0D), this::canStrike);
        trail(serverLevel, pos, entityHit != null ? entityHit.method_17784() : end);

        if (entityHit != null) {
            method_33574(entityHit.method_17784());
            strike(serverLevel, entityHit.method_17782());
            detonate(serverLevel, entityHit.method_17784());
            return;
        }

        method_33574(end);
        // ++life is reached only when no block was hit, since || skips its right side once the
        // left is true; either case ends the flight at end.
        if (hit.method_17783() != class_239.class_240.field_1333 || ++life > LIFETIME) {
            detonate(serverLevel, end);
            return;
        }
        face(motion);
        field_6037 = true;
    }

    /**
     * Speed is current.method_1033() plus ACCELERATION, capped at WeaponsConfig.missileSpeed and
     * floored at 0.5. With a current length of 1.2 and missileSpeed 3.0 the new speed is 1.6; a
     * missileSpeed under 0.5 still yields 0.5. The direction is straight if set, else a heading
     * blended toward a target passing method_5805 and failing method_31481, else the current
     * heading, with (0, 0, 1) when velocity is near zero.
     */
    private void steer() {
        class_243 current = method_18798();
        double speed = Math.max(0.5D, Math.min(WeaponsConfig.missileSpeed, current.method_1033() + ACCELERATION));
        class_243 dir;
        if (straight != null) {
            dir = straight;
        } else if (target != null && target.method_5805() && !target.method_31481()) {
            class_243 toTarget = target.method_5829().method_1005().method_1020(method_19538());
            class_243 base = current.method_1027() > 1.0E-6D ? current.method_1029() : toTarget.method_1029();
            if (toTarget.method_1027() > 1.0E-6D) {
                // Moves base TURN of the way toward the target direction and renormalises: heading
                // (1, 0, 0) with target direction (0, 0, 1) becomes (0.65, 0, 0.35) before
                // method_1029, about 28 degrees of turn.
                base = base.method_1019(toTarget.method_1029().method_1020(base).method_1021(TURN)).method_1029();
            }
            dir = base;
        } else {
            dir = current.method_1027() > 1.0E-6D ? current.method_1029() : new class_243(0.0D, 0.0D, 1.0D);
        }
        method_18799(dir.method_1021(speed));
    }

    /**
     * Yaw is atan2 of field_1352 over field_1350 and pitch is atan2 of field_1351 over the
     * horizontal length, both in degrees; a vector along +field_1350 gives yaw 0, and a
     * straight-up one gives pitch 90. Both values also go into field_5982 and field_6004 so the
     * two pairs agree.
     */
    private void face(class_243 vec) {
        double horizontal = Math.sqrt(vec.field_1352 * vec.field_1352 + vec.field_1350 * vec.field_1350);
        float yaw = (float) (Math.atan2(vec.field_1352, vec.field_1350) * (180.0D / Math.PI));
        float pitch = (float) (Math.atan2(vec.field_1351, horizontal) * (180.0D / Math.PI));
        method_36456(yaw);
        method_36457(pitch);
        field_5982 = yaw;
        field_6004 = pitch;
    }

    /**
     * True for owner, for vehicle itself, and for anything whose method_5794(vehicle) holds;
     * canStrike and blast both rely on it.
     */
    private boolean own(class_1297 entity) {
        return entity == owner || entity == vehicle || vehicle != null && entity.method_5794(vehicle);
    }

    private boolean canStrike(class_1297 entity) {
        // class_1657 instances are never struck here, and blast skips them too, whatever
        // MissilePod.foe would say.
        if (entity == this || !entity.method_5805() || entity.method_7325() || own(entity) || entity instanceof class_1657) {
            return false;
        }
        // class_1309 entities must pass MissilePod.foe; anything else counts only if
        // MissilePod.hostileAircraft accepts it.
        return entity instanceof class_1309 living ? MissilePod.foe(living) : MissilePod.hostileAircraft(entity);
    }

    /**
     * Direct hit damage on top of the blast, which detonate still applies even when
     * missileDirectDamage is zero or less. Targets that are not class_1309 take
     * missileAircraftBlastFactor times the direct value, so 20 with a factor of 0.5 gives 10.
     */
    private void strike(class_3218 level, class_1297 entity) {
        double direct = WeaponsConfig.missileDirectDamage;
        if (direct <= 0.0D) {
            return;
        }
        class_1282 source = level.method_48963().method_48819(this, owner);
        if (!(entity instanceof class_1309)) {
            direct *= WeaponsConfig.missileAircraftBlastFactor;
        }
        entity.method_5643(source, (float) direct);
    }

    private void detonate(class_3218 level, class_243 pos) {
        detonated = true;
        blast(level, pos);
        method_31472();
    }

    /**
     * Damage falls linearly from full at the center to 40 percent at the edge. At distance 2 in
     * radius 4, falloff is 0.5, amount is damage times 0.7 and knockback strength is 0.25 + 0.5 ×
     * 0.5 = 0.5. When radius or damage is zero or less no entity is touched, but the effects still
     * play if missileEffects is on.
     */
    private void blast(class_3218 level, class_243 center) {
        double radius = WeaponsConfig.missileBlastRadius;
        double damage = WeaponsConfig.missileBlastDamage;
        if (radius > 0.0D && damage > 0.0D) {
            class_1282 source = level.method_48963().method_48819(this, owner);
            // The query box is a cube whose corners reach past radius; the distToBox check below
            // trims it to radius, measured to each entity's box.
            List<class_1297> near = level.method_8333(this, new class_238(center, center).method_1014(radius), class_1297::method_5805);
            for (class_1297 entity : near) {
                if (own(entity) || entity instanceof class_1657) {
                    continue;
                }
                double distance = MissilePod.distToBox(entity.method_5829(), center);
                if (distance > radius) {
                    continue;
                }
                double falloff = 1.0D - distance / radius;
                float amount = (float) (damage * (0.4D + 0.6D * falloff));
                // class_1309 non-foes are spared; other entities are hurt only when
                // MissilePod.hostileAircraft accepts them, scaled by missileAircraftBlastFactor
                // and with no knockback.
                if (entity instanceof class_1309 living) {
                    if (!MissilePod.foe(living)) {
                        continue;
                    }
                    living.method_5643(source, amount);
                    double velocity = 0.25D + 0.5D * falloff;
                    living.method_6005(velocity, center.field_1352 - living.method_23317(), center.field_1350 - living.method_23321());
                } else if (MissilePod.hostileAircraft(entity)) {
                    entity.method_5643(source, (float) (amount * WeaponsConfig.missileAircraftBlastFactor));
                }
            }
        }

        if (WeaponsConfig.missileEffects) {
            explosionFx(level, center, radius);
        }
    }

    /**
     * Places up to six smoke points along this tick's path, one per unit of length rounded up: a
     * 3.2-long span gives 4 points at 0.125, 0.375, 0.625 and 0.875 of the way. A zero-length span
     * still gets one point. Points nearer origin than missileSmokeDelay are skipped, but the
     * exhaust at end is always placed.
     */
    private void trail(class_3218 level, class_243 start, class_243 end) {
        if (!WeaponsConfig.missileEffects) {
            return;
        }
        class_243 span = end.method_1020(start);
        int count = (int) Math.min(6.0D, Math.max(1.0D, Math.ceil(span.method_1033())));
        double launch = WeaponsConfig.missileSmokeDelay;
        double launchSq = launch * launch;
        for (int index = 0; index < count; index++) {
            class_243 point = start.method_1019(span.method_1021((index + 0.5D) / count));
            if (point.method_1025(origin) < launchSq) {
                continue;
            }
            WeaponFx.at(level, class_2398.field_46911, point, 1, 0.12D, 0.005D);
            // Adds the second particle only on every third life count and at every other point.
            if (life % 3 == 0 && index % 2 == 0) {
                WeaponFx.at(level, class_2398.field_11251, point, 1, 0.15D, 0.0D);
            }
        }
        WeaponFx.at(level, WeaponFx.EXHAUST, end, 1, 0.02D, 0.0D);
    }

    /**
     * Explosion visuals and sounds sized by r = max(2.5, blastRadius) × max(0.25, explosionScale),
     * each particle count growing with r up to a fixed cap. With blastRadius 4 and scale 1, r is
     * 4, giving 28 puffs, 22 chunks and 8 spikes. It is static and package-private, so other
     * classes in mcm.aircraft can call it.
     */
    static void explosionFx(class_3218 level, class_243 c, double blastRadius) {
        double scale = Math.max(0.25D, WeaponsConfig.explosionScale);
        double r = Math.max(2.5D, blastRadius) * scale;
        class_5819 rng = level.field_9229;

        WeaponFx.at(level, class_2398.field_17909, c, 2, r * 0.1D, 0.0D);
        WeaponFx.at(level, class_2398.field_11221, c, 1, 0.0D, 0.0D);
        WeaponFx.at(level, class_2398.field_11236, c, (int) Math.min(24.0D, 4.0D + r * 1.5D), r * 0.35D, 0.0D);

        int puffs = (int) Math.min(48.0D, 12.0D + r * 4.0D);
        for (int i = 0; i < puffs; i++) {
            class_243 dir = new class_243(rng.method_43059(), rng.method_43059() * 0.7D + 0.25D, rng.method_43059());
            // Drops near-zero random vectors so method_1029 below only sees vectors of usable
            // length.
            if (dir.method_1027() < 1.0E-4D) {
                continue;
            }
            class_243 velocity = dir.method_1029().method_1021((0.15D + rng.method_43058() * 0.35D) * Math.min(2.0D, r / 4.0D));
            WeaponFx.shoot(level, class_2398.field_11240, c, velocity);
        }

        WeaponFx.at(level, class_2398.field_11237, c, (int) Math.min(30.0D, 8.0D + r * 2.0D), r * 0.3D, 0.05D);

        if (WeaponsConfig.explosionDebris) {
            WeaponFx.at(level, class_2398.field_11239, c, (int) Math.min(30.0D, 6.0D + r * 2.0D), r * 0.2D, 0.0D);
            WeaponFx.at(level, class_2398.field_11248, c, (int) Math.min(30.0D, 6.0D + r * 2.0D), 0.2D, 0.35D);

            // Uses the block at the floored center, or the one from method_10074 when the first
            // passes method_26215; chunks spawn only if the chosen state fails method_26215.
            class_2338 at = new class_2338((int) Math.floor(c.field_1352), (int) Math.floor(c.field_1351), (int) Math.floor(c.field_1350));
            class_2680 state = level.method_8320(at);
            if (state.method_26215()) {
                state = level.method_8320(at.method_10074());
            }
            if (!state.method_26215()) {
                int chunks = (int) Math.min(40.0D, 10.0D + r * 3.0D);
                for (int i = 0; i < chunks; i++) {
                    class_243 velocity = new class_243(rng.method_43059() * 0.35D, 0.35D + rng.method_43058() * 0.6D, rng.method_43059() * 0.35D);
                    WeaponFx.shoot(level, new class_2388(class_2398.field_11217, state), c.method_1031(0.0D, 0.3D, 0.0D), velocity.method_1021(Math.min(2.0D, r / 4.0D)));
                }
            }
        }

        int spikes = (int) Math.min(16.0D, 4.0D + r);
        for (int i = 0; i < spikes; i++) {
            class_243 spawn = c.method_1031(rng.method_43059() * r * 0.25D, rng.method_43058() * r * 0.4D, rng.method_43059() * r * 0.25D);
            WeaponFx.shoot(level, class_2398.field_17431, spawn, new class_243(rng.method_43059() * 0.01D, 0.06D + rng.method_43058() * 0.05D, rng.method_43059() * 0.01D));
        }

        if (WeaponsConfig.explosionShockwave) {
            // Ring particles sit 2π·i/ring apart with speed capped at 1.6; r of 4 gives 28
            // particles at speed 0.77.
            int ring = (int) Math.min(48.0D, 16.0D + r * 3.0D);
            double ringSpeed = Math.min(1.6D, 0.45D + r * 0.08D);
            for (int i = 0; i < ring; i++) {
                double angle = (Math.PI * 2.0D) * i / ring;
                class_243 ringVelocity = new class_243(Math.cos(angle) * ringSpeed, 0.01D, Math.sin(angle) * ringSpeed);
                WeaponFx.shoot(level, class_2398.field_11204, c.method_1031(0.0D, 0.2D, 0.0D), ringVelocity);
                if (i % 2 == 0) {
                    WeaponFx.shoot(level, class_2398.field_11203, c.method_1031(0.0D, 0.4D, 0.0D), ringVelocity.method_1021(0.7D));
                }
            }
        }

        WeaponFx.sound(level, c, WeaponFx.sound("minecraft:entity.generic.explode"), 8.0F, 0.55F + rng.method_43057() * 0.1F);
        WeaponFx.sound(level, c, WeaponFx.sound("minecraft:entity.lightning_bolt.thunder"), 3.0F, 1.6F + rng.method_43057() * 0.2F);
    }
}
