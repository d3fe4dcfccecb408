// Stand-in for Minecraft's EntityRenderer (class_897): base of every entity renderer.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected final class_898 dispatcher;
    protected float field_4673;

    protected class_897(class_5617.class_5618 ctx) {
        this.dispatcher = ctx.getRenderDispatcher();
    }

    /** In render distance (the entity's own test on the squared camera distance) and inside the frustum. */
    public boolean shouldRender(T entity, class_4604 frustum, double x, double y, double z) {
        if (!entity.method_5640(entity.method_5707(new class_243(x, y, z)))) return false;
        return frustum == null || frustum.method_23093(entity.method_5830().method_1014(0.5));
    }

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
    }

    public abstract class_2960 method_3931(T entity);
}
