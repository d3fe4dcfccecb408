// Stand-in for Civilian Aviation's CivilianSoundHandler: picks a helicopter's engine sound by classifying its entity type path.
package net.velleagle.civilian_aviation.sound;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class CivilianSoundHandler {
    private CivilianSoundHandler() {}

    public enum EngineType {
        /** Turbine (Bell 206). */
        ALLISON250("engine.allison250"),
        /** Piston (Bell 47G). */
        LYCOMING("engine.lycoming");

        private final class_3414 sound;

        EngineType(String name) {
            this.sound = class_3414.method_47908(class_2960.method_60655("civilian_aviation", name));
        }

        public class_3414 sound() {
            return sound;
        }
    }

    /** The engine type for a helicopter entity type path; null for types the library does not know. */
    public static EngineType classifyHeli(String type) {
        if (type == null) return null;
        if (type.startsWith("bell206")) return EngineType.ALLISON250;
        if (type.startsWith("bell47g")) return EngineType.LYCOMING;
        return null;
    }

    /** The engine sound for a helicopter, by its entity type path; null when unclassified. */
    public static class_3414 engineSound(class_1297 helicopter) {
        class_2960 id = class_7923.field_41177.method_10221(helicopter.method_5864());
        EngineType type = classifyHeli(id == null ? null : id.method_12832());
        return type == null ? null : type.sound();
    }
}
