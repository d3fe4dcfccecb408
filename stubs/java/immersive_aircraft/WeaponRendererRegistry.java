// Stand-in for Immersive Aircraft's WeaponRendererRegistry: weapon item id -> weapon renderer.
package immersive_aircraft;

import immersive_aircraft.client.render.entity.weaponRenderer.WeaponRenderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class WeaponRendererRegistry {
    public static final Map<class_2960, WeaponRenderer> REGISTRY = new HashMap<>();

    private WeaponRendererRegistry() {}

    public static void register(class_2960 id, WeaponRenderer renderer) {
        REGISTRY.put(id, renderer);
    }

    public static WeaponRenderer get(class_2960 id) {
        return REGISTRY.get(id);
    }
}
