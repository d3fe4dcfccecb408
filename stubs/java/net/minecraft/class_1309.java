// Stand-in for Minecraft's LivingEntity (class_1309): health, damage and death, knockback, hands, poses, and
// server-side gravity with drag.
package net.minecraft;

import com.google.common.collect.ImmutableList;

public abstract class class_1309 extends class_1297 {
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_10545("Health")) health = nbt.getFloat("Health");
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.putFloat("Health", health);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    @Override
    public boolean method_5863() {
        return !method_31481();
    }

    @Override
    protected double getGravity() {
        return 0.08;
    }

    /** Lowers health (server side); at 0 the entity dies and is removed. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || !method_5805() || amount <= 0.0F) return false;
        setHealth(health - amount);
        if (health <= 0.0F) method_31472();
        return true;
    }

    /** Pushes away from the direction (x, z) points to, with a hop when on the ground. */
    public void method_6005(double strength, double x, double z) {
        if (strength <= 0.0) return;
        field_6037 = true;
        class_243 v = method_18798();
        class_243 push = new class_243(x, 0.0, z).method_1029().method_1021(strength);
        method_18800(v.field_1352 / 2.0 - push.field_1352,
                method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351,
                v.field_1350 / 2.0 - push.field_1350);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.MAIN_HAND ? mainHand : offHand;
    }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ImmutableList<class_4050> method_24831() {
        return ImmutableList.of(class_4050.STANDING);
    }

    /** Height in the current pose: 1.5 crouching (at most), the width when swimming. */
    @Override
    public float method_17682() {
        return switch (getPose()) {
            case CROUCHING -> Math.min(1.5F, super.method_17682());
            case SWIMMING -> method_17681();
            default -> super.method_17682();
        };
    }

    /** Server side and not riding: gravity, movement against blocks, then drag. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236 || method_5854() != null) return;
        class_243 v = method_18798().method_1031(0.0, -method_56989(), 0.0);
        method_18799(v);
        move(v);
        v = method_18798();
        double drag = method_24828() ? 0.5 : 0.91;
        method_18800(v.field_1352 * drag, v.field_1351 * 0.98, v.field_1350 * drag);
    }

    /** Leaves the vehicle and stands where the vehicle puts it. */
    @Override
    public void stopRiding() {
        class_1297 vehicle = method_5854();
        super.stopRiding();
        if (vehicle != null) method_33574(vehicle.method_24829(this));
    }
}
