// Stand-in for Minecraft's ItemGroup (class_1761): a creative tab with a name, an icon and entries in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_7914 entryCollector;

    private class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entryCollector) {
        this.displayName = displayName;
        this.icon = icon;
        this.entryCollector = entryCollector;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    public class_1799 getIcon() {
        return icon == null ? class_1799.field_8037 : icon.get();
    }

    /** Runs the entry collector and returns the stacks it added, in order. */
    public List<class_1799> getEntries() {
        List<class_1799> out = new ArrayList<>();
        if (entryCollector != null) entryCollector.accept(null, item -> out.add(new class_1799(item)));
        return out;
    }

    /** Stand-in for ItemGroup.Builder (class_7913). */
    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43470("");
        private Supplier<class_1799> icon;
        private class_7914 entries;

        public class_7913 method_47321(class_2561 name) {
            this.displayName = name;
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(displayName, icon, entries);
        }
    }

    /** Stand-in for ItemGroup.EntryCollector (class_7914); the display context is unused here (null). */
    @FunctionalInterface
    public interface class_7914 {
        void accept(Object displayContext, class_7704 entries);
    }

    /** Stand-in for ItemGroup.Entries (class_7704). */
    @FunctionalInterface
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
