// Stand-in for Minecraft's SoundCategory (class_3419).
package net.minecraft;

public enum class_3419 {
    /** Neutral: entities' and the weapons' sounds. */
    field_15254
}
