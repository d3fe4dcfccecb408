// Stand-in for Immersive Aircraft's vehicle data: data/<ns>/aircraft/<path>.json read through the class loader, cached per entity type id.
package immersive_aircraft.entity.misc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.item.upgrade.VehicleStat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.slf4j.LoggerFactory;

public class VehicleData {
    private static final Map<class_2960, VehicleData> CACHE = new HashMap<>();

    private final Map<String, Float> properties = new HashMap<>();
    private final VehicleInventoryDescription inventoryDescription;
    /** Per weapon slot, in slot order: mount type -> mounts. */
    private final List<Map<WeaponMount.Type, List<WeaponMount>>> weaponMounts = new ArrayList<>();
    /** Entry n: the seat layout for n + 1 passengers. */
    private final List<List<PositionDescriptor>> passengerPositions = new ArrayList<>();

    public VehicleData(JsonObject json) {
        if (json.has("properties")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("properties").entrySet()) {
                properties.put(e.getKey(), e.getValue().getAsFloat());
            }
        }
        inventoryDescription = new VehicleInventoryDescription(json.getAsJsonArray("inventorySlots"));
        for (JsonElement slot : array(json, "weaponMounts")) {
            Map<WeaponMount.Type, List<WeaponMount>> mounts = new EnumMap<>(WeaponMount.Type.class);
            for (Map.Entry<String, JsonElement> e : slot.getAsJsonObject().entrySet()) {
                List<WeaponMount> list = new ArrayList<>();
                for (JsonElement m : e.getValue().getAsJsonArray()) list.add(WeaponMount.of(PositionDescriptor.of(m.getAsJsonObject())));
                mounts.put(WeaponMount.Type.valueOf(e.getKey().toUpperCase()), list);
            }
            weaponMounts.add(mounts);
        }
        for (JsonElement layout : array(json, "passengerPositions")) {
            List<PositionDescriptor> seats = new ArrayList<>();
            for (JsonElement p : layout.getAsJsonArray()) seats.add(PositionDescriptor.of(p.getAsJsonObject()));
            passengerPositions.add(seats);
        }
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    /** The data for an entity type id; a vehicle without a data file gets empty data (defaults). */
    public static synchronized VehicleData get(class_2960 id) {
        return CACHE.computeIfAbsent(id, VehicleData::load);
    }

    private static VehicleData load(class_2960 id) {
        String path = "data/" + id.method_12836() + "/aircraft/" + id.method_12832() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = VehicleData.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                LoggerFactory.getLogger("immersive_aircraft").warn("no vehicle data at {}", path);
                return new VehicleData(new JsonObject());
            }
            return new VehicleData(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("bad vehicle data " + path, e);
        }
    }

    public float get(VehicleStat stat) {
        return properties.getOrDefault(stat.getKey(), stat.getDefault());
    }

    public VehicleInventoryDescription getInventoryDescription() {
        return inventoryDescription;
    }

    public List<Map<WeaponMount.Type, List<WeaponMount>>> getWeaponMounts() {
        return weaponMounts;
    }

    public List<List<PositionDescriptor>> getPassengerPositions() {
        return passengerPositions;
    }
}
