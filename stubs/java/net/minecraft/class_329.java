// Stand-in for Minecraft's InGameHud (class_329): the vanilla HUD, here only the crosshair (mod HUD callbacks follow it).
package net.minecraft;

public class class_329 {
    private final class_310 client;

    public class_329(class_310 client) {
        this.client = client;
    }

    public void render(class_332 context, class_9779 tickCounter) {
        if (!client.field_1690.field_1842) method_1736(context, tickCounter);
    }

    public void method_1736(class_332 context, class_9779 tickCounter) {
        int cx = context.method_51421() / 2, cy = context.method_51443() / 2;
        context.record("crosshair", cx - 7, cy - 7, cx + 8, cy + 8, 0xFFFFFFFF, null);
    }
}
