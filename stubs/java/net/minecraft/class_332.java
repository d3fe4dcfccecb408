// Stand-in for Minecraft's DrawContext (class_332): records every HUD fill and text in screen coordinates.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class class_332 {
    /** kind is "fill", "text" or "crosshair"; text is null for fills. */
    public record Draw(String kind, int x1, int y1, int x2, int y2, int color, class_2561 text) {}

    public final List<Draw> draws = new ArrayList<>();
    private final class_4587 matrices = new class_4587();
    private final int width;
    private final int height;

    /** A 854x480 window at GUI scale 2. */
    public class_332() {
        this(427, 240);
    }

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, null);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        int w = renderer.method_27525(text);
        record("text", centerX - w / 2, y, centerX - w / 2 + w, y + renderer.fontHeight, color, text);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        int w = renderer.method_1727(text);
        record("text", x, y, x + w, y + renderer.fontHeight, color, class_2561.method_43470(text));
        return x + w;
    }

    /** Stores the rectangle after the current matrix, so scaled or moved draws keep their on-screen place. */
    public void record(String kind, int x1, int y1, int x2, int y2, int color, class_2561 text) {
        var m = matrices.method_23760().method_23761();
        Vector3f a = m.transformPosition(new Vector3f(x1, y1, 0));
        Vector3f b = m.transformPosition(new Vector3f(x2, y2, 0));
        draws.add(new Draw(kind, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color, text));
    }
}
