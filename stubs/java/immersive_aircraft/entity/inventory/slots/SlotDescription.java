// Stand-in for Immersive Aircraft's SlotDescription: one vehicle inventory slot (type, inventory index, screen position).
package immersive_aircraft.entity.inventory.slots;

public record SlotDescription(String type, int index, int x, int y) {
}
