/*
 * A bullet that records how far it has flown and carries a synced tracer flag. On impact it deals
 * falloff damage to nearby qualifying living entities and spawns effects, then passes the hit to
 * BulletEntity. The flag starts true, can be set with tracer(boolean), and reads false once the
 * round has hit. Splash and effects run only on a class_3218 world.
 */
package mcm.aircraft;

import immersive_aircraft.entity.bullet.BulletEntity;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3965;

/**
 * A chain-gun round with an optional tracer and configured proximity splash damage on impact.
 */
public final class ApacheRound extends BulletEntity {
    /**
     * Synced boolean slot whose default of true is set in method_5693, so rounds are tracers
     * unless switched off.
     */
    private static final class_2940<Boolean> TRACER =
            class_2945.method_12791(ApacheRound.class, class_2943.field_13323);

    /**
     * Running path length, raised each update by the straight-line distance moved; previousFlown
     * keeps the value from before the latest update.
     */
    public double flown;
    public double previousFlown;
    /**
     * Set at impact so tracer() returns false from then on.
     */
    private boolean hit;

    public ApacheRound(class_1299<? extends ApacheRound> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(TRACER, true);
    }

    private void splash(class_3218 world, class_243 origin) {
        double radius = WeaponsConfig.gunSplashRadius;
        double damage = WeaponsConfig.gunSplashDamage;
        if (radius <= 0 || damage <= 0) {
            return;
        }
        class_1282 source = world.method_48963().method_48819(this, this.method_24921());
        // The query box reaches radius along each axis, so entities in its corners that are
        // farther than radius from origin are dropped by the distance check below.
        for (class_1297 hit : world.method_8333(this, new class_238(origin, origin).method_1014(radius),
                class_1297::method_5805)) {
            if (!(hit instanceof class_1309 living) || hit instanceof class_1657 || !MissilePod.foe(living)) {
                continue;
            }
            double d = MissilePod.distToBox(hit.method_5829(), origin);
            if (d > radius) {
                continue;
            }
            // Damage falls linearly from full at distance 0 to 40% at the edge: with radius 4 and
            // d 2, the factor is 0.4 + 0.6 * 0.5 = 0.7, so 10 damage becomes 7.
            living.method_5643(source, (float) (damage * (0.4 + 0.6 * (1 - d / radius))));
        }
    }

    public void tracer(boolean tracer) {
        this.field_6011.method_12778(TRACER, tracer);
    }

    public boolean tracer() {
        return !this.hit && this.field_6011.method_12789(TRACER);
    }

    @Override
    public boolean method_5640(final double distance) {
        // The argument is compared as a squared distance, and the range is capped at 192: a config
        // of 256 gives a threshold of 36864.
        final double range = Math.min(192, WeaponsConfig.gunTracerRange);
        return distance < range * range;
    }

    @Override
    public void method_5773() {
        class_243 previous = this.method_19538();
        this.previousFlown = this.flown;
        super.method_5773();
        this.flown += this.method_19538().method_1022(previous);
    }

    @Override
    protected void method_7488(class_239 hitResult) {
        this.hit = true;
        // Splash runs whether or not gunEffects is on; the effects block below is gated
        // separately.
        if (this.method_37908() instanceof class_3218 serverWorld)
            splash(serverWorld, hitResult.method_17784());
        if (WeaponsConfig.gunEffects && this.method_37908() instanceof class_3218 serverWorld) {
            class_243 hitPos = hitResult.method_17784();
            WeaponFx.at(serverWorld, class_2398.field_11205, hitPos, 5, 0.10, 0.25);
            WeaponFx.at(serverWorld, class_2398.field_11251, hitPos, 2, 0.12, 0.02);
            if (hitResult instanceof class_3965 blockHit) {
                class_2680 state = serverWorld.method_8320(blockHit.method_17777());
                if (!state.method_26215()) {
                    WeaponFx.at(serverWorld, new class_2388(class_2398.field_11217, state), hitPos, 6, 0.12, 0.15);
                }
            }
        }
        super.method_7488(hitResult);
    }
}
