// Stand-in for Minecraft's Camera (class_4184): position and rotation taken from the focused entity each frame.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();
    private boolean field_18719;
    private class_1922 area;
    private class_1297 focusedEntity;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.area = area;
        this.focusedEntity = focusedEntity;
        this.field_18719 = thirdPerson;
        method_19325(focusedEntity.method_5705(tickDelta) + (inverseView ? 180 : 0),
                inverseView ? -focusedEntity.method_5695(tickDelta) : focusedEntity.method_5695(tickDelta));
        class_243 eyeOffset = focusedEntity.method_33571().method_1020(focusedEntity.method_19538());
        method_19322(focusedEntity.method_30950(tickDelta).method_1019(eyeOffset));
        if (thirdPerson) {
            // Pulled back 4 blocks behind the view direction (no block clipping here).
            Vector3f back = new Vector3f(0, 0, -4).rotate(rotation);
            method_19322(pos.method_1031(back.x, back.y, back.z));
        }
    }

    public void method_19322(class_243 pos) {
        this.pos = pos;
    }

    /** Yaw 0 looks along +Z, positive pitch looks down; the quaternion turns camera space (-Z forward) into world space. */
    public void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0);
    }

    public class_243 method_19326() {
        return pos;
    }

    public Quaternionf method_23767() {
        return rotation;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public boolean isThirdPerson() {
        return field_18719;
    }

    public class_1297 getFocusedEntity() {
        return focusedEntity;
    }
}
