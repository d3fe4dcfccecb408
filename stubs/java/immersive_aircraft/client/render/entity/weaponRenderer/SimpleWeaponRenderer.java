// Stand-in for Immersive Aircraft's SimpleWeaponRenderer: a weapon renderer for one fixed model id.
package immersive_aircraft.client.render.entity.weaponRenderer;

import net.minecraft.class_2960;

public class SimpleWeaponRenderer extends WeaponRenderer {
    private final class_2960 modelId;

    public SimpleWeaponRenderer(class_2960 modelId) {
        this.modelId = modelId;
    }

    @Override
    protected class_2960 getModelId() {
        return modelId;
    }
}
