// Stand-in for Minecraft's DataTracker (class_2945): an entity's synced values by id, ids counted per class hierarchy.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Object[] values;

    private class_2945(Object[] values) {
        this.values = values;
    }

    /** A new id for entityClass: one past the last id of the class or its nearest registering superclass. */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        int id = 0;
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            Integer last = LAST_ID.get(c);
            if (last != null) {
                id = last + 1;
                break;
            }
        }
        LAST_ID.put(entityClass, id);
        return new class_2940<>(id, handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (data.id() >= values.length || values[data.id()] == null) throw new IllegalArgumentException("Unknown tracked data " + data);
        return (T) values[data.id()];
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        method_12789(data);
        values[data.id()] = value;
    }

    /** Values by id (null for an unused id). */
    public List<Object> values() {
        return Arrays.asList(values.clone());
    }

    /** Copies every value from a tracker of the same entity class (the client twin's sync). */
    public void copyFrom(class_2945 other) {
        for (int i = 0; i < values.length && i < other.values.length; i++) {
            if (other.values[i] != null) values[i] = other.values[i];
        }
    }

    /** Stand-in for DataTracker.Builder (class_9222): collects default values during initDataTracker. */
    public static class class_9222 {
        private final class_1297 entity;
        private final List<Object> values = new ArrayList<>();

        public class_9222(class_1297 entity) {
            this.entity = entity;
        }

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            while (values.size() <= data.id()) values.add(null);
            if (values.get(data.id()) != null) {
                throw new IllegalArgumentException("Duplicate id " + data.id() + " in " + entity.getClass().getName());
            }
            values.set(data.id(), value);
            return this;
        }

        public class_2945 build() {
            return new class_2945(values.toArray());
        }
    }
}
