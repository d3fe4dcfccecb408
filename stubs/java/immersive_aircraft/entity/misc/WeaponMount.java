// Stand-in for Immersive Aircraft's WeaponMount: a weapon's vehicle-local transform and the mount kinds.
package immersive_aircraft.entity.misc;

import org.joml.Matrix4f;

public record WeaponMount(Matrix4f transform) {
    /** Translation to the mount position, then yaw, pitch and roll (degrees, same convention as the vehicle). */
    public static WeaponMount of(PositionDescriptor p) {
        return new WeaponMount(new Matrix4f().translate(p.x(), p.y(), p.z())
                .rotateY((float) Math.toRadians(-p.yaw()))
                .rotateX((float) Math.toRadians(p.pitch()))
                .rotateZ((float) Math.toRadians(p.roll())));
    }

    public enum Type {
        FRONT, ROTATING
    }
}
