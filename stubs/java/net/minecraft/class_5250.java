// Stand-in for Minecraft's MutableText (class_5250): a text with formattings; getString resolves translations.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the game's MutableText, which merges a formatting into the text's style, this stub only
 * adds it to a list that getString never reads, and it holds a literal or a translation key itself
 * rather than a content object.
 */
public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<class_124> formattings = new ArrayList<>();

    class_5250(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    public class_5250 method_27692(class_124 formatting) {
        formattings.add(formatting);
        return this;
    }

    public String getKey() {
        return key;
    }

    /** The text, with a translation key resolved (else the fallback, else the key) and %s / %n$s / %d / %% filled in. */
    @Override
    public String getString() {
        if (key == null) return literal;
        String pattern = TRANSLATIONS.getOrDefault(key, fallback != null ? fallback : key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            int index = -1;
            if (j < pattern.length() && pattern.charAt(j) == '$' && j > i + 1) {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                j++;
            } else if (j > i + 1) {
                out.append(c);
                continue;
            }
            char conv = j < pattern.length() ? pattern.charAt(j) : ' ';
            if (conv == '%' && j == i + 1) {
                out.append('%');
            } else if (conv == 's' || conv == 'd') {
                if (index < 0) index = next++;
                Object arg = index < args.length ? args[index] : "";
                out.append(arg instanceof class_5348 text ? text.getString() : String.valueOf(arg));
            } else {
                out.append(pattern, i, j + 1);
            }
            i = j;
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
