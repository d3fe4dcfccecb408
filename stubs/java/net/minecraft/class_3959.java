// Stand-in for Minecraft's RaycastContext (class_3959): a segment to trace through blocks and how to treat fluids.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_242 fluidHandling;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.fluidHandling = fluidHandling;
    }

    public class_243 getStart() {
        return start;
    }

    public class_243 getEnd() {
        return end;
    }

    public class_242 getFluidHandling() {
        return fluidHandling;
    }

    /** Stand-in for RaycastContext.FluidHandling (class_242). */
    public enum class_242 {
        /** Fluids are passed through. */
        field_1348,
        /** Any fluid surface stops the ray. */
        field_1347
    }

    /** Stand-in for RaycastContext.ShapeType (class_3960); every block here is a full cube, so one type serves. */
    public enum class_3960 {
        /** Collision shapes. */
        field_17558
    }
}
