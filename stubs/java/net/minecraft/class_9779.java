// Stand-in for Minecraft's RenderTickCounter (class_9779): the partial tick of the frame, set by the game loop.
package net.minecraft;

public class class_9779 {
    public float tickDelta = 1.0f;

    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }
}
