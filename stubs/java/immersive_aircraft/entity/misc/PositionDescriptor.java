// Stand-in for Immersive Aircraft's PositionDescriptor: a vehicle-local position with rotation (from vehicle data).
package immersive_aircraft.entity.misc;

import com.google.gson.JsonObject;

public record PositionDescriptor(float x, float y, float z, float yaw, float pitch, float roll) {
    public static PositionDescriptor of(JsonObject o) {
        return new PositionDescriptor(f(o, "x"), f(o, "y"), f(o, "z"), f(o, "yaw"), f(o, "pitch"), f(o, "roll"));
    }

    private static float f(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsFloat() : 0f;
    }
}
