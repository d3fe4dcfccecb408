// Stand-in for Civilian Aviation's start-up: its helicopter entity types and, on the client, the Bell 206 renderer.
package net.velleagle.civilian_aviation;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_898;
import net.velleagle.civilian_aviation.client.Bell206OliveRenderer;
import net.velleagle.civilian_aviation.entity.Bell206Olive;

public final class CivilianAviation {
    public static class_1299<Bell206Olive> BELL206_OLIVE;
    public static class_1299<Bell206Olive> BELL47G;

    private CivilianAviation() {}

    public static void init() {
        BELL206_OLIVE = register("bell206_olive", 2.5f, 3.0f);
        BELL47G = register("bell47g", 2.0f, 2.8f);
    }

    /** The Bell 47G has no renderer in the stand-in. */
    public static void initClient() {
        class_898.register(BELL206_OLIVE, Bell206OliveRenderer::new);
    }

    private static class_1299<Bell206Olive> register(String path, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("civilian_aviation", path),
                class_1299.class_1300.<Bell206Olive>method_5903(Bell206Olive::new, class_1311.field_17715)
                        .method_17687(width, height).method_5905("civilian_aviation:" + path));
    }
}
