// Stand-in for Minecraft's KeyBinding (class_304): a named key whose pressed state the game loop sets.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    /** Every binding by translation key; a newer binding with the same key replaces the older. */
    public static final Map<String, class_304> ALL = new LinkedHashMap<>();

    private final String translationKey;
    private final int code;
    private final boolean mouse;
    private final String category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this(translationKey, false, code, category);
    }

    /** A mouse-button binding (code 0 left, 1 right, 2 middle) when mouse is true. */
    public class_304(String translationKey, boolean mouse, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.mouse = mouse;
        this.category = category;
        ALL.put(translationKey, this);
    }

    public String method_1431() {
        return translationKey;
    }

    public boolean method_1434() {
        return pressed;
    }

    public String getCategory() {
        return category;
    }

    public void setPressed(boolean down) {
        if (down && !pressed) timesPressed++;
        pressed = down;
    }

    /** True once per press since the last call. */
    public boolean wasPressed() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public class_2561 method_16007() {
        return class_2561.method_43470(keyName());
    }

    private String keyName() {
        if (mouse) return code == 0 ? "Left Button" : code == 1 ? "Right Button" : code == 2 ? "Middle Button" : "Button " + (code + 1);
        if (code >= 65 && code <= 90 || code >= 48 && code <= 57) return String.valueOf((char) code);
        return switch (code) {
            case 32 -> "Space";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            case 344 -> "Right Shift";
            case 345 -> "Right Control";
            case 346 -> "Right Alt";
            default -> "Key " + code;
        };
    }

    /** The binding whose translation key is name or ends with "." + name, or null. */
    public static class_304 find(String name) {
        for (class_304 key : ALL.values()) {
            if (key.translationKey.equals(name) || key.translationKey.endsWith("." + name)) return key;
        }
        return null;
    }
}
