// Stand-in for Minecraft's Registry (class_2378): a two-way map between ids and values, in registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final String name;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2378(String name) {
        this.name = name;
    }

    /** Registers value under id; an existing entry with the same id is replaced. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        V old = registry.byId.put(id, value);
        if (old != null) registry.ids.remove(old);
        registry.ids.put(value, id);
        return value;
    }

    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public Set<class_2960> getIds() {
        return byId.keySet();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
