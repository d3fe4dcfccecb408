// Stand-in for Minecraft's Text (class_2561): literal or translatable text; translations come from TRANSLATIONS.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public interface class_2561 extends class_5348 {
    /** Translation key -> pattern, filled by the launcher from the lang files. */
    Map<String, String> TRANSLATIONS = new HashMap<>();

    static class_5250 method_43470(String text) {
        return new class_5250(text, null, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, null, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, null, args);
    }

    static class_5250 method_48322(String key, String fallback, Object... args) {
        return new class_5250(null, key, fallback, args);
    }
}
