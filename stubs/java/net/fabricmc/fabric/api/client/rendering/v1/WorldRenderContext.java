// Stand-in for Fabric API's WorldRenderContext: what a world render event sees of the frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_638;
import net.minecraft.class_9779;

public record WorldRenderContext(class_638 world, class_4597 consumers, class_9779 tickCounter, class_4604 frustum) {
}
