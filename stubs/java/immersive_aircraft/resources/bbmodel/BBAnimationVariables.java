// Stand-in for Immersive Aircraft's BBAnimationVariables: named values set before a model is drawn (e.g. a weapon's barrel roll).
package immersive_aircraft.resources.bbmodel;

import java.util.HashMap;
import java.util.Map;

public final class BBAnimationVariables {
    private static final Map<String, Float> VALUES = new HashMap<>();

    private BBAnimationVariables() {}

    public static void set(String name, float value) {
        VALUES.put(name, value);
    }

    public static float get(String name) {
        return VALUES.getOrDefault(name, 0.0f);
    }
}
