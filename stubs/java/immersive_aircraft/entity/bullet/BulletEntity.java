// Stand-in for Immersive Aircraft's BulletEntity: a projectile flying by its velocity, hitting the first block or entity on its path, with a lifetime.
package immersive_aircraft.entity.bullet;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3959;
import net.minecraft.class_3966;

public class BulletEntity extends class_1297 {
    /** Ticks before an unspent bullet is removed. */
    private static final int LIFETIME = 100;
    private class_1297 owner;
    private float damage = 1.0f;

    public BulletEntity(class_1299<? extends BulletEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        damage = nbt.getFloat("Damage");
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.putFloat("Damage", damage);
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Aims along (x, y, z) at speed blocks per tick, spread by a gaussian scaled by divergence. */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_243 dir = new class_243(x, y, z).method_1029();
        class_243 v = dir.method_1031(field_5974.method_43059() * 0.0075 * divergence,
                field_5974.method_43059() * 0.0075 * divergence,
                field_5974.method_43059() * 0.0075 * divergence).method_1021(speed);
        method_18799(v);
        float yaw = (float) Math.toDegrees(Math.atan2(-v.field_1352, v.field_1350));
        float pitch = (float) -Math.toDegrees(Math.atan2(v.field_1351, Math.hypot(v.field_1352, v.field_1350)));
        method_36456(yaw);
        method_36457(pitch);
        field_5982 = yaw;
        field_6004 = pitch;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6012 > LIFETIME) {
            method_31472();
            return;
        }
        class_243 start = method_19538();
        class_243 velocity = method_18798();
        class_243 end = start.method_1019(velocity);
        class_239 hit = method_37908().method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (hit.method_17783() != class_239.class_240.field_1333) end = hit.method_17784();
        class_3966 entityHit = class_1675.method_18077(method_37908(), this, start, end,
                method_5829().method_18804(velocity).method_1014(1.0), this::canHit);
        if (entityHit != null) hit = entityHit;
        if (hit.method_17783() != class_239.class_240.field_1333) {
            method_5814(hit.method_17784().field_1352, hit.method_17784().field_1351, hit.method_17784().field_1350);
            method_7488(hit);
        } else {
            method_5814(end.field_1352, end.field_1351, end.field_1350);
        }
    }

    /** Living, hittable, and not the shooter or anything riding with the shooter. */
    protected boolean canHit(class_1297 entity) {
        return entity != owner && entity.method_5805() && entity.method_5863() && !entity.method_7325()
                && (owner == null || !entity.method_5794(owner));
    }

    /** Damages a hit entity (server side), then the bullet is spent. */
    protected void method_7488(class_239 hit) {
        if (!method_37908().field_9236 && hit instanceof class_3966 entityHit) {
            entityHit.method_17782().method_5643(new class_1282("bullet", this, owner), damage);
        }
        method_31472();
    }
}
