// Stand-in for Minecraft's GameRenderer (class_757): one frame of world rendering, recording what ran.
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
    private final class_310 client;
    private final class_4184 field_18765 = new class_4184();
    /** What the last frame did: its FOV, whether hand and view bob ran, its frustum and everything drawn. */
    public double fov;
    public boolean handRendered;
    public boolean bobbed;
    public class_4604 frustum;
    public class_4597.Recorder consumers = new class_4597.Recorder();

    public class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 method_19418() {
        return field_18765;
    }

    /** Camera update, FOV, view bob, entities through the dispatcher, then the hand. */
    public void method_3188(class_9779 tickCounter) {
        float tickDelta = tickCounter.method_60637(true);
        handRendered = bobbed = false;
        consumers = new class_4597.Recorder();
        class_1297 focused = client.field_1724;
        if (focused == null || client.field_1687 == null) return;
        this.field_18765.method_19321(client.field_1687, focused, false, false, tickDelta);
        fov = method_3196(field_18765, tickDelta, true);
        class_4587 view = new class_4587();
        method_3186(view, tickDelta);
        frustum = new class_4604(field_18765.method_19326(), field_18765.getYaw(), field_18765.getPitch(), fov, 854.0 / 480.0);
        client.entityRenderDispatcher.renderEntities(client.field_1687, field_18765, tickDelta, consumers, frustum);
        method_3172(field_18765, tickDelta, view.method_23760().method_23761());
    }

    public double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return 70.0;
    }

    public void method_3172(class_4184 camera, float tickDelta, Matrix4f positionMatrix) {
        handRendered = true;
    }

    public void method_3186(class_4587 matrices, float tickDelta) {
        bobbed = true;
    }
}
