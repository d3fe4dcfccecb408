// Stand-in for Immersive Aircraft's VehicleInventoryDescription: the vehicle's slots by type, laid out from the data's inventorySlots.
package immersive_aircraft.entity.inventory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import immersive_aircraft.entity.inventory.slots.SlotDescription;

import java.util.ArrayList;
import java.util.List;

public class VehicleInventoryDescription {
    public static final String WEAPON = "weapon";
    public static final String INVENTORY = "inventory";
    public static final String UPGRADE = "upgrade";
    public static final String BOILER = "boiler";

    private final List<SlotDescription> slots = new ArrayList<>();

    /** Each entry is one slot; an entry may carry cols and rows (a grid of slots). */
    public VehicleInventoryDescription(JsonArray entries) {
        if (entries == null) return;
        for (JsonElement element : entries) {
            JsonObject o = element.getAsJsonObject();
            String type = o.has("type") ? o.get("type").getAsString() : INVENTORY;
            int cols = o.has("cols") ? o.get("cols").getAsInt() : 1;
            int rows = o.has("rows") ? o.get("rows").getAsInt() : 1;
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    slots.add(new SlotDescription(type, slots.size()));
                }
            }
        }
    }

    public List<SlotDescription> getSlots(String type) {
        List<SlotDescription> out = new ArrayList<>();
        for (SlotDescription slot : slots) if (slot.type().equals(type)) out.add(slot);
        return out;
    }

    public int getInventorySize() {
        return slots.size();
    }
}
