// Stand-in for Immersive Aircraft's Config: the library settings the mod reads.
package immersive_aircraft.config;

public class Config {
    private static final Config INSTANCE = new Config();

    /** Vehicle render distance in blocks (scaled by the entity's render distance multiplier). */
    public int renderDistance = 192;
    /** Multiplier on every vehicle's fuel use; 0 turns fuel off. */
    public float fuelConsumption = 1.0f;

    public static Config getInstance() {
        return INSTANCE;
    }
}
