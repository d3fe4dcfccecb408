// Stand-in for Immersive Aircraft's VehicleEntity: data-driven vehicle with inventory, weapons from weapon slots, pilot inputs, transforms, health and seats.
package immersive_aircraft.entity;

import immersive_aircraft.WeaponRegistry;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;
import immersive_aircraft.entity.misc.PositionDescriptor;
import immersive_aircraft.entity.misc.VehicleData;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.entity.weapon.Weapon;
import immersive_aircraft.item.WeaponItem;
import immersive_aircraft.item.upgrade.VehicleStat;
import immersive_aircraft.util.InterpolatedFloat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public abstract class VehicleEntity extends class_1297 {
    /** Hull health as a fraction of full (1 = intact). */
    private static final class_2940<Float> HEALTH = class_2945.method_12791(VehicleEntity.class, class_2943.FLOAT);

    /** Pilot inputs, -1..1: X rudder/turn (+ = left), Y collective (+ = up), Z throttle/forward (+ = ahead). */
    public float movementX, movementY, movementZ;
    public final InterpolatedFloat pressingInterpolatedX = new InterpolatedFloat();
    public final InterpolatedFloat pressingInterpolatedY = new InterpolatedFloat();
    public final InterpolatedFloat pressingInterpolatedZ = new InterpolatedFloat();
    /** Roll in degrees, and its value on the previous tick. */
    public float roll, prevRoll;
    /** Passengers turn with the vehicle. */
    public boolean adaptPlayerRotation = true;

    private VehicleData data;
    private class_1277 inventory;
    private final Map<Integer, List<Weapon>> weapons = new HashMap<>();
    private final Map<Integer, class_1792> weaponItems = new HashMap<>();

    protected VehicleEntity(class_1299<? extends VehicleEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(HEALTH, 1.0f);
    }

    // --- data ---------------------------------------------------------------

    /** The vehicle data of this entity type (data/<ns>/aircraft/<path>.json). */
    public VehicleData getVehicleData() {
        if (data == null) {
            class_2960 id = class_7923.field_41177.method_10221(method_5864());
            data = VehicleData.get(id != null ? id : class_2960.method_60655("immersive_aircraft", "unknown"));
        }
        return data;
    }

    public VehicleData getProperties() {
        return getVehicleData();
    }

    /** Upgrade factor for a stat; the stand-in has no upgrade items, so always 1. */
    public float getTotalUpgrade(VehicleStat stat) {
        return 1.0f;
    }

    public VehicleInventoryDescription getInventoryDescription() {
        return getVehicleData().getInventoryDescription();
    }

    public class_1263 getInventory() {
        if (inventory == null) inventory = new class_1277(getInventoryDescription().getInventorySize());
        return inventory;
    }

    // --- weapons --------------------------------------------------------------

    /** Weapons by inventory slot index, rebuilt whenever the item in a weapon slot changes. */
    public Map<Integer, List<Weapon>> getWeapons() {
        List<SlotDescription> slots = getInventoryDescription().getSlots(VehicleInventoryDescription.WEAPON);
        List<Map<WeaponMount.Type, List<WeaponMount>>> mounts = getVehicleData().getWeaponMounts();
        for (int i = 0; i < slots.size(); i++) {
            int index = slots.get(i).index();
            class_1799 stack = getInventory().method_5438(index);
            class_1792 item = stack.method_7909();
            if (weaponItems.containsKey(index) && weaponItems.get(index) == item) continue;
            weaponItems.put(index, item);
            weapons.remove(index);
            WeaponRegistry.WeaponConstructor constructor = stack.method_7960() ? null : WeaponRegistry.get(stack);
            if (constructor == null || !(item instanceof WeaponItem weaponItem) || i >= mounts.size()) continue;
            List<Weapon> list = new ArrayList<>();
            for (WeaponMount mount : mounts.get(i).getOrDefault(weaponItem.getMountType(), List.of())) {
                list.add(constructor.create(this, stack, mount, index));
            }
            if (!list.isEmpty()) weapons.put(index, list);
        }
        return weapons;
    }

    /** Client: the rider's trigger; fires the weapons whose gunner is that rider's passenger index. */
    public void clientFireWeapons(class_1297 entity) {
        int index = method_5685().indexOf(entity);
        for (List<Weapon> list : getWeapons().values()) {
            for (Weapon weapon : list) if (weapon.getGunnerOffset() == index) weapon.clientFire(index);
        }
    }

    // --- ticking --------------------------------------------------------------

    @Override
    public void method_5773() {
        super.method_5773();
        prevRoll = roll;
        if (method_5642() == null) {
            movementX = movementY = movementZ = 0;
        }
        float steps = getInputInterpolationSteps();
        pressingInterpolatedX.update(movementX, steps);
        pressingInterpolatedY.update(movementY, steps);
        pressingInterpolatedZ.update(movementZ, steps);
        for (List<Weapon> list : getWeapons().values()) {
            for (Weapon weapon : list) weapon.tick();
        }
        updateEngine();
        if (method_5787()) {
            updateController();
            updateVelocity();
            move(method_18798());
        }
    }

    /** Ticks over which pilot inputs are eased in. */
    protected float getInputInterpolationSteps() {
        return 5.0f;
    }

    /** Engine and fuel upkeep, every tick on both sides. */
    protected void updateEngine() {
    }

    /** Turns pilot inputs into rotation and engine settings (on the side that moves the vehicle). */
    protected void updateController() {
    }

    /** Sets the velocity for this tick (on the side that moves the vehicle). */
    protected void updateVelocity() {
    }

    // --- transforms -------------------------------------------------------------

    public float getRoll() {
        return roll;
    }

    public float getRoll(float tickDelta) {
        return prevRoll + (roll - prevRoll) * tickDelta;
    }

    /** Vehicle-local to world: translation to the position, then yaw, pitch and roll. */
    public Matrix4f getVehicleTransform() {
        return new Matrix4f()
                .translate((float) method_23317(), (float) method_23318(), (float) method_23321())
                .rotateY((float) Math.toRadians(-method_36454()))
                .rotateX((float) Math.toRadians(method_36455()))
                .rotateZ((float) Math.toRadians(getRoll()));
    }

    /** The rotation part of the vehicle transform (vehicle-local directions to world). */
    public Matrix3f getVehicleNormalTransform() {
        return new Matrix3f()
                .rotateY((float) Math.toRadians(-method_36454()))
                .rotateX((float) Math.toRadians(method_36455()))
                .rotateZ((float) Math.toRadians(getRoll()));
    }

    public Vector3f getForwardDirection() {
        return getVehicleNormalTransform().transform(new Vector3f(0, 0, 1));
    }

    /** Vehicle-local +X is the port (left) side, so right is -X. */
    public Vector3f getRightDirection() {
        return getVehicleNormalTransform().transform(new Vector3f(-1, 0, 0));
    }

    /** Velocity in blocks per tick. */
    public class_243 getSpeedVector() {
        return method_18798();
    }

    public static Vector4f transformPosition(Matrix4f transform, float x, float y, float z) {
        return new Vector4f(x, y, z, 1).mul(transform);
    }

    // --- passengers ---------------------------------------------------------------

    /** Seats from the data: the layout for the current passenger count, one position per passenger. */
    @Override
    public void method_5865(class_1297 passenger, class_1297.class_4738 moveFunction) {
        if (!method_5626(passenger)) return;
        List<List<PositionDescriptor>> positions = getVehicleData().getPassengerPositions();
        int count = method_5685().size();
        int index = method_5685().indexOf(passenger);
        if (positions.isEmpty()) {
            super.method_5865(passenger, moveFunction);
            return;
        }
        List<PositionDescriptor> layout = positions.get(Math.min(count, positions.size()) - 1);
        if (index < 0 || index >= layout.size()) {
            super.method_5865(passenger, moveFunction);
            return;
        }
        PositionDescriptor d = layout.get(index);
        class_243 attach = passenger.method_55668(this);
        Vector4f out = transformPosition(getVehicleTransform(),
                d.x() - (float) attach.field_1352, d.y() - (float) attach.field_1351, d.z() - (float) attach.field_1350);
        if (adaptPlayerRotation) {
            float delta = method_36454() - field_5982;
            passenger.method_36456(passenger.method_36454() + delta);
            passenger.method_5847(passenger.method_5791() + delta);
        }
        moveFunction.accept(passenger, out.x, out.y, out.z);
        copyEntityData(passenger);
    }

    /** As many passengers as the largest seat layout holds (one without seat data). */
    @Override
    protected boolean canAddPassenger(class_1297 passenger) {
        List<List<PositionDescriptor>> positions = getVehicleData().getPassengerPositions();
        int seats = positions.isEmpty() ? 1 : positions.get(positions.size() - 1).size();
        return method_5685().size() < seats;
    }

    /** Keeps a passenger's look within 105 degrees of the vehicle's heading. */
    protected void copyEntityData(class_1297 passenger) {
        float diff = class_3532.method_15393(passenger.method_36454() - method_36454());
        float clamped = Math.max(-105.0f, Math.min(105.0f, diff));
        passenger.field_5982 += clamped - diff;
        passenger.method_36456(passenger.method_36454() + clamped - diff);
        passenger.method_5847(passenger.method_36454());
    }

    // --- health -------------------------------------------------------------------

    public float getHealth() {
        return field_6011.method_12789(HEALTH);
    }

    public void setHealth(float health) {
        field_6011.method_12778(HEALTH, Math.max(0.0f, Math.min(1.0f, health)));
    }

    @Override
    public boolean method_5863() {
        return !method_31481();
    }

    /** Damage is taken on the server against 100 x durability hit points; the vehicle is removed at zero. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || method_31481() || amount <= 0) return false;
        float hitPoints = 100.0f * Math.max(0.01f, getProperties().get(VehicleStat.DURABILITY));
        setHealth(getHealth() - amount / hitPoints);
        if (getHealth() <= 0) method_31472();
        return true;
    }

    // --- items and saving -----------------------------------------------------------

    /** The item this vehicle is placed from. */
    public abstract class_1792 asItem();

    /** Camera distance when riding; 0 = the default. */
    public double getZoom() {
        return 0.0;
    }

    /** Takes the state saved in a vehicle item (from {@link #addItemTag}). */
    public void readItemTag(class_1799 stack) {
        class_2487 tag = stack.get(class_9334.field_49622);
        if (tag != null) method_5749(tag);
    }

    /** Saves this vehicle's state into its item. */
    public void addItemTag(class_1799 stack) {
        class_2487 tag = new class_2487();
        method_5652(tag);
        stack.set(class_9334.field_49622, tag);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.putFloat("VehicleHealth", getHealth());
        class_2499 items = new class_2499();
        class_1263 inv = getInventory();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            class_2487 item = new class_2487();
            item.method_10569("Slot", i);
            item.putString("id", String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())));
            item.method_10569("Count", stack.method_7947());
            class_2487 custom = stack.get(class_9334.field_49622);
            if (custom != null) item.method_10566("Data", custom.copy());
            items.add(item);
        }
        nbt.method_10566("Inventory", items);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_10545("VehicleHealth")) setHealth(nbt.getFloat("VehicleHealth"));
        if (!nbt.method_10545("Inventory")) return;
        class_1263 inv = getInventory();
        for (int i = 0; i < inv.method_5439(); i++) inv.method_5447(i, class_1799.field_8037);
        class_2499 items = nbt.method_10554("Inventory", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 item = items.method_10602(i);
            int slot = item.method_10550("Slot");
            class_1792 type = class_7923.field_41178.method_10223(class_2960.method_60654(item.getString("id")));
            if (slot < 0 || slot >= inv.method_5439() || type == null) continue;
            class_1799 stack = new class_1799(type, item.method_10550("Count"));
            if (item.method_10545("Data")) stack.set(class_9334.field_49622, item.getCompound("Data"));
            inv.method_5447(slot, stack);
        }
    }
}
