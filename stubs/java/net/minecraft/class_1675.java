// Stand-in for Minecraft's ProjectileUtil (class_1675): entity raycasts along a segment.
package net.minecraft;

import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    /** Nearest entity in box passing the predicate whose box the segment hits, within maxDistanceSq of start. */
    public static class_3966 method_18075(class_1297 entity, class_243 start, class_243 end, class_238 box,
                                          Predicate<class_1297> predicate, double maxDistanceSq) {
        return nearest(entity.method_37908(), entity, start, end, box, predicate, 0.0, maxDistanceSq);
    }

    /** Nearest entity in box passing the predicate whose box, grown by 0.3, the segment hits. */
    public static class_3966 method_18077(class_1937 world, class_1297 entity, class_243 start, class_243 end, class_238 box,
                                          Predicate<class_1297> predicate) {
        return nearest(world, entity, start, end, box, predicate, 0.3, Double.MAX_VALUE);
    }

    private static class_3966 nearest(class_1937 world, class_1297 except, class_243 start, class_243 end, class_238 box,
                                      Predicate<class_1297> predicate, double margin, double maxDistanceSq) {
        class_3966 best = null;
        double bestSq = maxDistanceSq;
        for (class_1297 e : world.method_8333(except, box, predicate)) {
            class_243 hit = e.method_5829().method_1014(margin).raycast(start, end);
            if (hit == null) continue;
            double sq = start.method_1025(hit);
            if (sq < bestSq || best == null && sq <= bestSq) {
                best = new class_3966(e, hit);
                bestSq = sq;
            }
        }
        return best;
    }
}
