// Stand-in for Minecraft's Frustum (class_4604): a view cone from the camera position, direction and field of view.
package net.minecraft;

public class class_4604 {
    private final class_243 pos;
    private final double fx, fy, fz;
    private final double halfAngle;

    /** fov is the vertical field of view in degrees; aspect is width / height. */
    public class_4604(class_243 pos, float yaw, float pitch, double fov, double aspect) {
        this.pos = pos;
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        fx = -Math.sin(y) * Math.cos(p);
        fy = -Math.sin(p);
        fz = Math.cos(y) * Math.cos(p);
        double t = Math.tan(Math.toRadians(fov) / 2);
        halfAngle = Math.atan(t * Math.sqrt(1 + aspect * aspect));
    }

    public boolean method_23093(class_238 box) {
        double dx = (box.field_1323 + box.field_1320) / 2 - pos.field_1352;
        double dy = (box.field_1322 + box.field_1325) / 2 - pos.field_1351;
        double dz = (box.field_1321 + box.field_1324) / 2 - pos.field_1350;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double sx = box.field_1320 - box.field_1323, sy = box.field_1325 - box.field_1322, sz = box.field_1324 - box.field_1321;
        double radius = Math.sqrt(sx * sx + sy * sy + sz * sz) / 2;
        if (dist <= radius) return true;
        double angle = Math.acos(Math.max(-1, Math.min(1, (dx * fx + dy * fy + dz * fz) / dist)));
        return angle <= halfAngle + Math.asin(radius / dist);
    }
}
