// Stand-in for Minecraft's Dismounting (class_5275): where a rider may be put down.
package net.minecraft;

public final class class_5275 {
    private class_5275() {
    }

    /** A finite floor height below the top of the block. */
    public static boolean method_27932(double height) {
        return !Double.isInfinite(height) && height < 1.0;
    }

    /** The entity's box in that pose, standing at pos, meets no solid block. */
    public static boolean method_33353(class_1941 world, class_243 pos, class_1309 entity, class_4050 pose) {
        class_4050 old = entity.getPose();
        entity.method_18380(pose);
        double w = entity.method_17681() / 2.0;
        double h = entity.method_17682();
        entity.method_18380(old);
        class_238 box = new class_238(pos.field_1352 - w, pos.field_1351, pos.field_1350 - w, pos.field_1352 + w, pos.field_1351 + h, pos.field_1350 + w);
        return world.method_8587(entity, box.method_1014(-1.0E-5));
    }
}
