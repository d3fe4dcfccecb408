// Stand-in for Minecraft's TagKey (class_6862): the id of a tag.
package net.minecraft;

public record class_6862(class_2960 id) {
}
