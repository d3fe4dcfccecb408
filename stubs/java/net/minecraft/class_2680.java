// Stand-in for Minecraft's BlockState (class_2680): air, water, or a solid full-cube block, by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2680 extends class_4970.class_4971 {
    private static final Map<class_2960, class_2680> BY_ID = new HashMap<>();
    public static final class_2680 AIR = new class_2680(class_2960.method_60656("air"), false, class_3610.EMPTY);
    public static final class_2680 WATER = new class_2680(class_2960.method_60656("water"), false, class_3610.WATER);
    public static final class_2680 STONE = new class_2680(class_2960.method_60656("stone"), true, class_3610.EMPTY);

    private final class_2960 id;
    private final boolean solid;
    private final class_3610 fluid;

    private class_2680(class_2960 id, boolean solid, class_3610 fluid) {
        this.id = id;
        this.solid = solid;
        this.fluid = fluid;
        BY_ID.put(id, this);
    }

    /** The state for a block id; any id other than air and water is a solid full cube. */
    public static class_2680 of(String id) {
        class_2960 key = class_2960.method_60654(id);
        class_2680 state = BY_ID.get(key);
        // Any new id, even cave_air, which the game treats as air with no collision shape, becomes
        // a solid full cube here, kept in BY_ID for later calls.
        return state != null ? state : new class_2680(key, true, class_3610.EMPTY);
    }

    public class_2960 getId() {
        return id;
    }

    @Override
    public boolean method_26215() {
        return this == AIR;
    }

    public boolean isSolid() {
        return solid;
    }

    @Override
    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return solid ? class_265.FULL_CUBE : class_265.EMPTY;
    }

    public class_3610 getFluidState() {
        return fluid;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
