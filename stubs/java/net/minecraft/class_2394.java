// Stand-in for Minecraft's ParticleEffect (class_2394): a particle to show; toString gives its id and data.
package net.minecraft;

public interface class_2394 {
}
