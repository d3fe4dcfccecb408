// Stand-in for Minecraft's BlockView (class_1922): read access to blocks and fluids, with block raycasts.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    class_3610 method_8316(class_2338 pos);

    class_3965 method_17742(class_3959 context);

    /** Floor height for dismounting into pos: 1 in a solid block, 0 above a solid block, -infinity otherwise. */
    default double method_30347(class_2338 pos) {
        if (!method_8320(pos).method_26220(this, pos).method_1110()) return 1.0;
        return method_8320(pos.method_10074()).method_26220(this, pos.method_10074()).method_1110() ? Double.NEGATIVE_INFINITY : 0.0;
    }
}
