// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font, 6 px per character, 9 px high.
package net.minecraft;

public class class_327 {
    public final int fontHeight = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text == null ? null : text.getString());
    }
}
