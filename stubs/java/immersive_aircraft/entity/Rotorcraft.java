// Stand-in for Immersive Aircraft's Rotorcraft: lift from engine power holds altitude, collective climbs/descends, forward input tilts and drives.
package immersive_aircraft.entity;

import immersive_aircraft.item.upgrade.VehicleStat;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_243;

public abstract class Rotorcraft extends AircraftEntity {
    public Rotorcraft(class_1299<? extends AircraftEntity> type, class_1937 world, boolean canExplodeOnCrash) {
        super(type, world, canExplodeOnCrash);
    }

    @Override
    protected boolean useAirplaneControls() {
        return false;
    }

    /** Full engine power cancels gravity; the collective adds climb; forward input tilts the nose and pushes along the heading. */
    @Override
    protected void updateVelocity() {
        class_243 v = method_18798();
        float power = getEnginePower();
        double gravity = method_56989();
        double climb = getProperties().get(VehicleStat.VERTICAL_SPEED) * pressingInterpolatedY.getSmooth();
        double vy = (v.field_1351 - gravity + power * (gravity + climb)) * 0.9;
        double thrust = getProperties().get(VehicleStat.ENGINE_SPEED) * power * pressingInterpolatedZ.getSmooth();
        double yaw = Math.toRadians(method_36454());
        double keep = method_24828() ? 0.5 : 1.0 - getProperties().get(VehicleStat.FRICTION);
        method_18800((v.field_1352 - Math.sin(yaw) * thrust) * keep, vy, (v.field_1350 + Math.cos(yaw) * thrust) * keep);
        method_36457(10.0f * pressingInterpolatedZ.getSmooth() * power);
        roll = -10.0f * pressingInterpolatedX.getSmooth() * power;
    }
}
