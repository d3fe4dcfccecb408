// Stand-in for Minecraft's ComponentType (class_9331): the key of an item stack data component.
package net.minecraft;

public record class_9331<T>(class_2960 id) {
}
