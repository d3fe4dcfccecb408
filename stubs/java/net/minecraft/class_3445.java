// Stand-in for Minecraft's Stat (class_3445): a statistic of a type about one value.
package net.minecraft;

public record class_3445(class_3448 type, Object value) {
}
