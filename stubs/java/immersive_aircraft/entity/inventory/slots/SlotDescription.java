// Stand-in for Immersive Aircraft's SlotDescription: one vehicle inventory slot (type, inventory index).
package immersive_aircraft.entity.inventory.slots;

public record SlotDescription(String type, int index) {
}
