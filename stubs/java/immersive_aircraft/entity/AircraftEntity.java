// Stand-in for Immersive Aircraft's AircraftEntity: a vehicle with an engine (target -> power), fuel, engine sounds and plain flight.
package immersive_aircraft.entity;

import immersive_aircraft.Sounds;
import immersive_aircraft.config.Config;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;
import immersive_aircraft.item.upgrade.VehicleStat;
import immersive_aircraft.util.InterpolatedFloat;

import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3414;

import org.joml.Vector3f;

public abstract class AircraftEntity extends VehicleEntity {
    private static final class_2940<Float> ENGINE = class_2945.method_12791(AircraftEntity.class, class_2943.FLOAT);
    /** Fuel in the tank, as a fraction of a full tank. */
    private static final class_2940<Float> FUEL = class_2945.method_12791(AircraftEntity.class, class_2943.FLOAT);
    /** Tank fraction burned per tick at full power for each unit of the fuel property (1 = a tank per 12000 ticks). */
    private static final float BURN = 1.0f / 12000.0f;
    /** Fuel one item in a boiler slot adds. */
    private static final float FUEL_PER_ITEM = 0.25f;

    protected final boolean canExplodeOnCrash;
    private float enginePower;
    private float lastEngineTarget;
    /** Rotor/propeller angle in degrees, advancing with engine power. */
    public final InterpolatedFloat engineRotation = new InterpolatedFloat();

    public AircraftEntity(class_1299<? extends AircraftEntity> type, class_1937 world, boolean canExplodeOnCrash) {
        super(type, world);
        this.canExplodeOnCrash = canExplodeOnCrash;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ENGINE, 0.0f);
        builder.method_56912(FUEL, 1.0f);
    }

    // --- engine -------------------------------------------------------------------

    public float getEngineTarget() {
        return field_6011.method_12789(ENGINE);
    }

    public void setEngineTarget(float target) {
        field_6011.method_12778(ENGINE, Math.max(0.0f, Math.min(1.0f, target)));
    }

    public float getEnginePower() {
        return enginePower;
    }

    /** Ticks for the engine power to follow its target (larger = slower). */
    protected float getEngineReactionSpeed() {
        return 20.0f;
    }

    protected class_3414 getEngineSound() {
        return Sounds.PROPELLER.get();
    }

    protected class_3414 getEngineStartSound() {
        return Sounds.ENGINE_START.get();
    }

    protected float getEngineVolume() {
        return 1.0f;
    }

    protected float getEnginePitch() {
        return 1.0f;
    }

    /** True: the forward input works a throttle lever; false: any pilot input starts the engine at full. */
    protected boolean useAirplaneControls() {
        return true;
    }

    // --- fuel ---------------------------------------------------------------------

    public float getFuel() {
        return field_6011.method_12789(FUEL);
    }

    public void setFuel(float fuel) {
        field_6011.method_12778(FUEL, Math.max(0.0f, Math.min(1.0f, fuel)));
    }

    private boolean needsFuel() {
        return getProperties().get(VehicleStat.FUEL) > 0 && Config.getInstance().fuelConsumption > 0;
    }

    /** 1 while the engine has fuel (or needs none), 0 with an empty tank. */
    public float getFuelUtilization() {
        return !needsFuel() || getFuel() > 0 ? 1.0f : 0.0f;
    }

    public boolean isFuelLow() {
        return needsFuel() && getFuel() < 0.1f;
    }

    // --- ticking ------------------------------------------------------------------

    @Override
    protected void updateEngine() {
        boolean client = method_37908().field_9236;
        if (!client) {
            if (method_5642() == null && getEngineTarget() > 0) setEngineTarget(0);
            if (needsFuel()) {
                setFuel(getFuel() - BURN * getProperties().get(VehicleStat.FUEL) * Config.getInstance().fuelConsumption * enginePower);
                refuel();
            }
        }
        float target = getEngineTarget();
        enginePower += (target * getFuelUtilization() - enginePower) / Math.max(1.0f, getEngineReactionSpeed());
        engineRotation.update(engineRotation.getSmooth() + enginePower * 40.0f, 1.0f);
        if (client) {
            if (target > 0 && lastEngineTarget <= 0) method_5783(getEngineStartSound(), getEngineVolume(), 1.0f);
            if (enginePower > 0.05f && field_6012 % 20 == 0) method_5783(getEngineSound(), getEngineVolume() * enginePower, getEnginePitch());
        }
        lastEngineTarget = target;
    }

    /** Burns one item from a boiler slot when the tank has room for it. */
    private void refuel() {
        if (getFuel() > 1.0f - FUEL_PER_ITEM) return;
        class_1263 inv = getInventory();
        for (SlotDescription slot : getInventoryDescription().getSlots(VehicleInventoryDescription.BOILER)) {
            class_1799 stack = inv.method_5438(slot.index());
            if (stack.method_7960()) continue;
            stack.method_7934(1);
            inv.method_5447(slot.index(), stack.method_7960() ? class_1799.field_8037 : stack);
            setFuel(getFuel() + FUEL_PER_ITEM);
            return;
        }
    }

    /** Yaw from the rudder; the engine from the throttle (or any input). */
    @Override
    protected void updateController() {
        if (method_5642() == null) return;
        method_36456(method_36454() - getProperties().get(VehicleStat.YAW_SPEED) * pressingInterpolatedX.getSmooth());
        if (useAirplaneControls()) {
            setEngineTarget(getEngineTarget() + movementZ * 0.02f);
        } else if ((movementX != 0 || movementY != 0 || movementZ != 0) && getEngineTarget() < 1) {
            setEngineTarget(1);
        }
    }

    /** Thrust along the nose, air friction and gravity. */
    @Override
    protected void updateVelocity() {
        class_243 v = method_18798();
        Vector3f f = getForwardDirection();
        double thrust = getProperties().get(VehicleStat.ENGINE_SPEED) * enginePower;
        double keep = 1.0 - getProperties().get(VehicleStat.FRICTION);
        method_18800((v.field_1352 + f.x * thrust) * keep,
                (v.field_1351 + f.y * thrust) * keep - method_56989(),
                (v.field_1350 + f.z * thrust) * keep);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.putFloat("EngineTarget", getEngineTarget());
        nbt.putFloat("Fuel", getFuel());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("EngineTarget")) setEngineTarget(nbt.getFloat("EngineTarget"));
        if (nbt.method_10545("Fuel")) setFuel(nbt.getFloat("Fuel"));
    }
}
