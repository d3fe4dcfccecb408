// Stand-in for Minecraft's Entity (class_1297): position, motion, rotation, riding, tags, synced data, NBT and
// movement against solid blocks.
package net.minecraft;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    private static int nextId;
    private static final Random UUIDS = new Random(0x5EEDL);

    private final class_1299<?> type;
    private final class_1937 world;
    private int id;
    private UUID uuid;
    protected final class_2945 field_6011;
    protected final class_5819 field_5974;
    public int field_6012;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public float field_5982;
    public float field_6004;
    public boolean field_6037;
    private ImmutableList<class_1297> field_5979 = ImmutableList.of();
    private class_1297 vehicle;
    private double x;
    private double y;
    private double z;
    private class_243 velocity = class_243.ZERO;
    private float yaw;
    private float pitch;
    private float headYaw;
    private boolean onGround;
    private boolean noGravity;
    private boolean removed;
    private class_4050 pose = class_4050.STANDING;
    private final Set<String> commandTags = new LinkedHashSet<>();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        // IDs come from one shared counter and UUIDs from one fixed-seed generator, so both repeat
        // from run to run; vanilla draws each UUID from the entity's own unseeded random.
        synchronized (UUIDS) {
            this.id = ++nextId;
            this.uuid = new UUID(UUIDS.nextLong(), UUIDS.nextLong());
        }
        // The entity's random is seeded with its id here, where vanilla's is unseeded.
        this.field_5974 = new class_5819(id);
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.build();
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    // --- identity ---

    public int method_5628() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2945 getDataTracker() {
        return field_6011;
    }

    // --- ticking ---

    /** Set by the twin sync: the next tick keeps the synced previous pose (the server's last move) instead. */
    public boolean keepPrevPose;

    /** One game tick: remembers the previous position and rotation, then ages. */
    public void method_5773() {
        // Vanilla's tick also handles fire, fluids, portals and more; this stub keeps only the
        // previous pose and the age.
        if (!keepPrevPose) {
            field_6014 = x;
            field_6036 = y;
            field_5969 = z;
            field_5982 = yaw;
            field_6004 = pitch;
        }
        keepPrevPose = false;
        field_6012++;
    }

    public boolean method_5787() {
        // Vanilla gives this to a controlling player passenger when there is one; here only the
        // server side counts.
        return !world.field_9236;
    }

    public void method_31472() {
        removed = true;
        removeAllPassengers();
        stopRiding();
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public boolean method_5863() {
        return false;
    }

    public boolean method_7325() {
        return false;
    }

    // --- position, motion, rotation ---

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_33574(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta, field_5969 + (z - field_5969) * delta);
    }

    public double method_5707(class_243 pos) {
        return method_19538().method_1025(pos);
    }

    public float getEyeHeight() {
        return method_17682() * 0.85F;
    }

    public class_243 method_33571() {
        return new class_243(x, y + getEyeHeight(), z);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_5705(float delta) {
        return delta == 1.0F ? yaw : field_5982 + (yaw - field_5982) * delta;
    }

    public float method_5695(float delta) {
        return delta == 1.0F ? pitch : field_6004 + (pitch - field_6004) * delta;
    }

    public float method_5791() {
        return headYaw;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    /** Unit look vector: yaw 0 faces +Z, yaw 90 faces -X, positive pitch looks down. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** Mouse look: 0.15 degrees per unit, pitch held within +-90. */
    public void method_5872(double dx, double dy) {
        float dPitch = (float) dy * 0.15F;
        float dYaw = (float) dx * 0.15F;
        pitch = Math.max(-90.0F, Math.min(90.0F, pitch + dPitch));
        yaw += dYaw;
        field_6004 = Math.max(-90.0F, Math.min(90.0F, field_6004 + dPitch));
        // Vanilla also lets the vehicle react to the passenger's look change; this stub does not.
        field_5982 += dYaw;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getGravity() {
        // A flat 0.04 for every entity unless a subclass overrides it; vanilla's default depends
        // on the entity class.
        return 0.04;
    }

    public double method_56989() {
        return noGravity ? 0.0 : getGravity();
    }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
    }

    public class_4050 getPose() {
        return pose;
    }

    /**
     * Moves by delta, stopped by solid blocks (Y first, then X, then Z); a blocked axis zeroes that velocity
     * component, and a downward move that is stopped sets on-ground.
     */
    public void move(class_243 delta) {
        class_238 box = method_5829();
        List<class_238> solids = world.collisionBoxes(box.method_18804(delta));
        double dy = delta.field_1351;
        for (class_238 b : solids) dy = clip(1, b, box, dy);
        box = box.offset(0, dy, 0);
        // X is always resolved before Z here, with no step-up; vanilla resolves the larger
        // horizontal move first and lets entities step up.
        double dx = delta.field_1352;
        for (class_238 b : solids) dx = clip(0, b, box, dx);
        box = box.offset(dx, 0, 0);
        double dz = delta.field_1350;
        for (class_238 b : solids) dz = clip(2, b, box, dz);
        method_5814(x + dx, y + dy, z + dz);
        boolean hitX = dx != delta.field_1352;
        boolean hitY = dy != delta.field_1351;
        boolean hitZ = dz != delta.field_1350;
        onGround = hitY && delta.field_1351 < 0;
        if (hitX || hitY || hitZ) {
            method_18800(hitX ? 0 : velocity.field_1352, hitY ? 0 : velocity.field_1351, hitZ ? 0 : velocity.field_1350);
        }
    }

    /** The part of an offset along an axis (0 x, 1 y, 2 z) that box can travel before touching solid. */
    private static double clip(int axis, class_238 solid, class_238 box, double offset) {
        double[] sMin = {solid.field_1323, solid.field_1322, solid.field_1321};
        double[] sMax = {solid.field_1320, solid.field_1325, solid.field_1324};
        double[] bMin = {box.field_1323, box.field_1322, box.field_1321};
        double[] bMax = {box.field_1320, box.field_1325, box.field_1324};
        for (int i = 0; i < 3; i++) {
            if (i != axis && (bMax[i] <= sMin[i] + 1.0E-7 || bMin[i] >= sMax[i] - 1.0E-7)) return offset;
        }
        if (offset > 0 && bMax[axis] <= sMin[axis] + 1.0E-7) return Math.min(offset, sMin[axis] - bMax[axis]);
        if (offset < 0 && bMin[axis] >= sMax[axis] - 1.0E-7) return Math.max(offset, sMax[axis] - bMin[axis]);
        return offset;
    }

    // --- size ---

    public float method_17681() {
        return type.getWidth();
    }

    public float method_17682() {
        return type.getHeight();
    }

    public class_238 method_5829() {
        double w = method_17681() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    public class_238 method_5830() {
        return method_5829();
    }

    public double method_5824() {
        return 1.0;
    }

    public boolean method_5640(double distance) {
        class_238 b = method_5829();
        double d = (b.field_1320 - b.field_1323 + b.field_1325 - b.field_1322 + b.field_1324 - b.field_1321) / 3.0;
        if (Double.isNaN(d)) d = 1.0;
        d *= 64.0 * method_5824();
        return distance < d * d;
    }

    // --- sound ---

    public class_3419 method_5634() {
        return class_3419.field_15254;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        // Vanilla skips the sound for a silent entity; there is no silent flag here.
        world.method_43128(null, x, y, z, sound, method_5634(), volume, pitch);
    }

    // --- command tags ---

    public Set<String> method_5752() {
        return commandTags;
    }

    public boolean method_5780(String tag) {
        return commandTags.size() < 1024 && commandTags.add(tag);
    }

    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }

    // --- riding ---

    public class_1297 method_5854() {
        return vehicle;
    }

    public List<class_1297> method_5685() {
        return field_5979;
    }

    public boolean method_5782() {
        return !field_5979.isEmpty();
    }

    public boolean method_5626(class_1297 passenger) {
        return field_5979.contains(passenger);
    }

    public class_1297 method_31483() {
        return field_5979.isEmpty() ? null : field_5979.get(0);
    }

    /** The first passenger when it is living. */
    public class_1309 method_5642() {
        return method_31483() instanceof class_1309 living ? living : null;
    }

    public class_1297 getRootVehicle() {
        class_1297 root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public boolean method_5794(class_1297 other) {
        return getRootVehicle() == other.getRootVehicle();
    }

    /** By default a vehicle takes a single passenger. */
    protected boolean canAddPassenger(class_1297 passenger) {
        return field_5979.isEmpty();
    }

    /** Boards vehicle (leaving any current one); false when refused. */
    public boolean startRiding(class_1297 vehicle) {
        for (class_1297 v = vehicle; v != null; v = v.vehicle) {
            if (v == this) return false;
        }
        if (this.vehicle == vehicle) return false;
        // A refused boarding still dismounts here, since the current vehicle is left before the
        // new one is asked; vanilla asks first and also resets the pose to standing.
        stopRiding();
        if (!vehicle.canAddPassenger(this)) return false;
        this.vehicle = vehicle;
        vehicle.method_5627(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        class_1297 old = vehicle;
        vehicle = null;
        old.method_5793(this);
    }

    public void removeAllPassengers() {
        for (class_1297 passenger : field_5979) passenger.stopRiding();
    }

    /** On the server a player goes in front of a first passenger that is not a player. */
    protected void method_5627(class_1297 passenger) {
        if (passenger.vehicle != this) throw new IllegalStateException("Use startRiding to add a passenger");
        List<class_1297> list = new ArrayList<>(field_5979);
        if (!world.field_9236 && passenger instanceof class_1657 && !(method_31483() instanceof class_1657)) list.add(0, passenger);
        else list.add(passenger);
        field_5979 = ImmutableList.copyOf(list);
    }

    protected void method_5793(class_1297 passenger) {
        List<class_1297> list = new ArrayList<>(field_5979);
        list.remove(passenger);
        field_5979 = ImmutableList.copyOf(list);
    }

    /** Offset of this entity's riding point when it rides vehicle. */
    public class_243 method_55668(class_1297 vehicle) {
        return class_243.ZERO;
    }

    /** Places a passenger on top of this entity's box. */
    protected void method_5865(class_1297 passenger, class_4738 positionUpdater) {
        if (!method_5626(passenger)) return;
        class_243 attach = passenger.method_55668(this);
        positionUpdater.accept(passenger, x - attach.field_1352, y + method_17682() - attach.field_1351, z - attach.field_1350);
    }

    /** Where a living passenger is put when it leaves: on top of this entity. */
    public class_243 method_24829(class_1309 passenger) {
        return new class_243(x, method_5829().field_1325, z);
    }

    // --- NBT ---

    /** Writes id, UUID, position, motion, rotation, flags, tags, non-player passengers and the custom data. */
    public class_2487 saveNbt(class_2487 nbt) {
        nbt.putString("id", type.getName());
        nbt.method_25927("UUID", uuid);
        // Separate scalar keys here, where vanilla writes Pos, Motion and Rotation lists.
        nbt.putDouble("PosX", x);
        nbt.putDouble("PosY", y);
        nbt.putDouble("PosZ", z);
        nbt.putDouble("MotionX", velocity.field_1352);
        nbt.putDouble("MotionY", velocity.field_1351);
        nbt.putDouble("MotionZ", velocity.field_1350);
        nbt.putFloat("Yaw", yaw);
        nbt.putFloat("Pitch", pitch);
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("NoGravity", noGravity);
        class_2487 tags = new class_2487();
        // Tags are a compound of true flags here, where vanilla writes a list of strings.
        for (String tag : commandTags) tags.method_10556(tag, true);
        nbt.method_10566("Tags", tags);
        class_2499 passengers = new class_2499();
        for (class_1297 passenger : field_5979) {
            if (!(passenger instanceof class_1657) && passenger.type.isSaveable()) passengers.add(passenger.saveNbt(new class_2487()));
        }
        if (!passengers.isEmpty()) nbt.method_10566("Passengers", passengers);
        method_5652(nbt);
        return nbt;
    }

    public void loadNbt(class_2487 nbt) {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        // Loaded unchecked here; vanilla rejects a non-finite position and zeroes any motion
        // component above 10 in size.
        method_5814(nbt.getDouble("PosX"), nbt.getDouble("PosY"), nbt.getDouble("PosZ"));
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        method_18800(nbt.getDouble("MotionX"), nbt.getDouble("MotionY"), nbt.getDouble("MotionZ"));
        yaw = field_5982 = nbt.getFloat("Yaw");
        pitch = field_6004 = nbt.getFloat("Pitch");
        headYaw = yaw;
        onGround = nbt.method_10577("OnGround");
        noGravity = nbt.method_10577("NoGravity");
        commandTags.clear();
        commandTags.addAll(nbt.getCompound("Tags").getKeys());
        method_5749(nbt);
    }

    /**
     * Makes the entity saved in nbt (by its "id" type) in world, with its saved passengers spawned and riding it;
     * null for an unknown type. The caller spawns the returned entity.
     */
    public static class_1297 fromNbt(class_2487 nbt, class_1937 world) {
        class_2960 id = class_2960.method_12829(nbt.getString("id"));
        class_1299<?> type = id == null ? null : class_7923.field_41177.method_10223(id);
        if (type == null || !type.getName().equals(id.toString())) return null;
        class_1297 entity = type.method_5883(world);
        if (entity == null) return null;
        entity.loadNbt(nbt);
        class_2499 passengers = nbt.method_10554("Passengers", 10);
        for (int i = 0; i < passengers.size(); i++) {
            class_1297 passenger = fromNbt(passengers.method_10602(i), world);
            // Passengers board without vanilla's force flag, so with the default canAddPassenger
            // only the first is mounted and later ones stay spawned but unmounted.
            if (passenger != null && world.method_8649(passenger)) passenger.startRiding(entity);
        }
        return entity;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s#%d(%.2f, %.2f, %.2f)", type.getName(), id, x, y, z);
    }

    /** Stand-in for Entity.PositionUpdater (class_4738): places a passenger. */
    @FunctionalInterface
    public interface class_4738 {
        void accept(class_1297 entity, double x, double y, double z);
    }
}
