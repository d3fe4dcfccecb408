// Stand-in for Immersive Aircraft's VehicleStat: the vehicle data property keys with their defaults.
package immersive_aircraft.item.upgrade;

public enum VehicleStat {
    /** Forward thrust per tick at full engine power. */
    ENGINE_SPEED("engineSpeed", 0.03f),
    /** Climb/descent speed per tick at full collective. */
    VERTICAL_SPEED("verticalSpeed", 0.04f),
    /** Degrees of yaw per tick at full rudder. */
    YAW_SPEED("yawSpeed", 4.0f),
    /** Fraction of horizontal speed lost per tick in the air. */
    FRICTION("friction", 0.02f),
    /** Fuel use: 1 burns a full tank in 12000 ticks at full power (0 = needs no fuel). */
    FUEL("fuel", 0.0f),
    /** Hull strength: hit points are 100 times this. */
    DURABILITY("durability", 1.0f);

    private final String key;
    private final float defaultValue;

    VehicleStat(String key, float defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public float getDefault() {
        return defaultValue;
    }
}
