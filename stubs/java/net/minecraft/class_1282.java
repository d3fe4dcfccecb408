// Stand-in for Minecraft's DamageSource (class_1282): the kind of damage, what dealt it and who caused it.
package net.minecraft;

public record class_1282(String name, class_1297 source, class_1297 attacker) {
}
