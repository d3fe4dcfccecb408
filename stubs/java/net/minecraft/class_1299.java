// Stand-in for Minecraft's EntityType (class_1299): makes entities of one kind and knows their size.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    /**
     * Unlike Minecraft, whose player type has a factory that gives null, this factory builds a
     * client player in a client world and a server player in any other.
     */
    public static final class_1299<class_1657> PLAYER = register("player",
            class_1300.method_5903((class_4049<class_1657>) (t, w) -> w.field_9236 ? new class_746((class_638) w) : new class_3222((class_3218) w), class_1311.field_17715).method_17687(0.6F, 1.8F).method_5904());
    public static final class_1299<StandinZombie> ZOMBIE = register("zombie",
            class_1300.method_5903(StandinZombie::new, class_1311.MONSTER).method_17687(0.6F, 1.95F));
    public static final class_1299<StandinPig> PIG = register("pig",
            class_1300.method_5903(StandinPig::new, class_1311.CREATURE).method_17687(0.9F, 0.9F));

    private final class_4049<T> factory;
    private final float width;
    private final float height;
    private final boolean saveable;
    private final String name;

    private class_1299(class_1300<T> b, String name) {
        this.factory = b.factory;
        this.width = b.width;
        this.height = b.height;
        this.saveable = b.saveable;
        this.name = name;
    }

    private static <T extends class_1297> class_1299<T> register(String path, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(path), builder.method_5905("minecraft:" + path));
    }

    /** A new entity of this type in world (not yet spawned); null for a type without a factory (players). */
    public T method_5883(class_1937 world) {
        return factory == null ? null : factory.create(this, world);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isSaveable() {
        return saveable;
    }

    /** The id given to build. */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Stand-in for EntityType.EntityFactory (class_4049). */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    /** Stand-in for EntityType.Builder (class_1300); the spawn group, fire immunity and tracking are not kept. */
    public static final class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean saveable = true;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_1300<T> method_27299(int range) {
            return this;
        }

        public class_1300<T> method_27300(int interval) {
            return this;
        }

        public class_1300<T> method_19947() {
            return this;
        }

        public class_1300<T> method_5904() {
            this.saveable = false;
            return this;
        }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(this, id);
        }
    }
}
