// Stand-in for Minecraft's DustParticleEffect (class_2390): coloured dust of a scale.
package net.minecraft;

import org.joml.Vector3f;

public record class_2390(Vector3f color, float scale) implements class_2394 {
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "minecraft:dust{%.2f %.2f %.2f x%.2f}", color.x, color.y, color.z, scale);
    }
}
