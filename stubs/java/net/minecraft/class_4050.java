// Stand-in for Minecraft's EntityPose (class_4050).
package net.minecraft;

public enum class_4050 {
    STANDING,
    CROUCHING,
    SWIMMING
}
