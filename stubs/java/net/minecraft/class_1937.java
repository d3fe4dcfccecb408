// Stand-in for Minecraft's World (class_1937): blocks and fluids, entities and their ticking, raycasts, time and
// weather, and recorders for the sounds and particles it plays.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1941 {
    public final boolean field_9236;
    public final class_5819 field_9229 = new class_5819(0L);
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    private long time;
    private long timeOfDay;
    private boolean raining;
    private boolean thundering;
    /** Sounds played, in order; the console prints and clears them. */
    public final List<Sound> sounds = new ArrayList<>();
    /** Particles shown, in order; the console prints and clears them. */
    public final List<Particle> particles = new ArrayList<>();

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public boolean method_8608() {
        return field_9236;
    }

    /** Advances time and ticks every entity. */
    public void tick() {
        time++;
        timeOfDay++;
        tickEntities();
    }

    // --- blocks and fluids ---

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2680.AIR);
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        if (state == null || state.method_26215()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).getFluidState();
    }

    /** Unit boxes of the solid blocks touching box. */
    public List<class_238> collisionBoxes(class_238 box) {
        List<class_238> out = new ArrayList<>();
        int x0 = (int) Math.floor(box.field_1323 - 1.0E-7), x1 = (int) Math.floor(box.field_1320 + 1.0E-7);
        int y0 = (int) Math.floor(box.field_1322 - 1.0E-7), y1 = (int) Math.floor(box.field_1325 + 1.0E-7);
        int z0 = (int) Math.floor(box.field_1321 - 1.0E-7), z1 = (int) Math.floor(box.field_1324 + 1.0E-7);
        if ((long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1) > blocks.size()) {
            for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
                class_2338 p = e.getKey();
                if (e.getValue().isSolid() && p.getX() >= x0 && p.getX() <= x1 && p.method_10264() >= y0 && p.method_10264() <= y1
                        && p.getZ() >= z0 && p.getZ() <= z1) out.add(new class_238(p.getX(), p.method_10264(), p.getZ(), p.getX() + 1, p.method_10264() + 1, p.getZ() + 1));
            }
            return out;
        }
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    if (method_8320(new class_2338(x, y, z)).isSolid()) out.add(new class_238(x, y, z, x + 1, y + 1, z + 1));
                }
            }
        }
        return out;
    }

    /** No solid block overlaps the box. */
    @Override
    public boolean method_8587(class_1297 entity, class_238 box) {
        for (class_238 solid : collisionBoxes(box)) {
            if (solid.intersects(box.method_1014(-1.0E-7))) return false;
        }
        return true;
    }

    /**
     * Traces the segment block by block: the first solid cube it enters, or with field_1347 the first fluid
     * surface (water up to its height), is the hit; otherwise a miss at the end point.
     */
    @Override
    public class_3965 method_17742(class_3959 context) {
        class_243 from = context.getStart();
        class_243 to = context.getEnd();
        boolean fluids = context.getFluidHandling() == class_3959.class_242.field_1347;
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - o[0], to.field_1351 - o[1], to.field_1350 - o[2]};
        int[] cell = {(int) Math.floor(o[0]), (int) Math.floor(o[1]), (int) Math.floor(o[2])};
        int[] end = {(int) Math.floor(to.field_1352), (int) Math.floor(to.field_1351), (int) Math.floor(to.field_1350)};
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[i]);
            double boundary = step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i];
            tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : boundary * tDelta[i];
        }
        for (int guard = 0; guard < 100000; guard++) {
            class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
            class_243 hit = hitIn(pos, from, to, fluids);
            if (hit != null) return new class_3965(hit, pos, false);
            if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) break;
            int axis = tMax[0] <= tMax[1] && tMax[0] <= tMax[2] ? 0 : tMax[1] <= tMax[2] ? 1 : 2;
            if (tMax[axis] > 1.0) break;
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
        }
        return new class_3965(to, class_2338.method_49638(to), true);
    }

    private class_243 hitIn(class_2338 pos, class_243 from, class_243 to, boolean fluids) {
        class_2680 state = method_8320(pos);
        int x = pos.getX(), y = pos.method_10264(), z = pos.getZ();
        if (state.isSolid()) return new class_238(x, y, z, x + 1, y + 1, z + 1).raycast(from, to);
        class_3610 fluid = state.getFluidState();
        if (fluids && !fluid.isEmpty()) return new class_238(x, y, z, x + 1, y + fluid.method_15763(this, pos), z + 1).raycast(from, to);
        return null;
    }

    // --- entities ---

    /** Adds the entity; false when it is removed or its UUID is already present. */
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481()) return false;
        for (class_1297 e : entities) {
            if (e.method_5667().equals(entity.method_5667()) && !e.method_31481()) return false;
        }
        entities.add(entity);
        return true;
    }

    /** Every entity not removed, in spawn order. */
    public List<class_1297> allEntities() {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) if (!e.method_31481()) out.add(e);
        return out;
    }

    public class_1297 getEntityById(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id && !e.method_31481()) return e;
        return null;
    }

    /** Entities other than except whose box meets box and which pass the predicate. */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : allEntities()) {
            if (e != except && e.method_5829().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    /** As method_8333, leaving out spectators. */
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        return method_8333(except, box, e -> !e.method_7325());
    }

    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : allEntities()) if (e instanceof class_1657 p) out.add(p);
        return out;
    }

    /** Ticks each entity that rides nothing, then its passengers (placed by their vehicle); drops removed ones. */
    public void tickEntities() {
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e.method_31481() || e.method_5854() != null) continue;
            e.method_5773();
            tickPassengers(e);
        }
        entities.removeIf(class_1297::method_31481);
    }

    private void tickPassengers(class_1297 vehicle) {
        for (class_1297 passenger : vehicle.method_5685()) {
            if (passenger.method_31481() || passenger.method_5854() != vehicle) continue;
            passenger.method_18799(class_243.ZERO);
            passenger.method_5773();
            if (passenger.method_5854() == vehicle) vehicle.method_5865(passenger, class_1297::method_5814);
            tickPassengers(passenger);
        }
    }

    // --- time, weather, damage ---

    public long method_8510() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void setTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public boolean method_8419() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean method_8546() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    // --- sounds, particles, game events ---

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(new Sound(sound.getId().toString(), category, x, y, z, volume, pitch));
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.getX() + 0.5, pos.method_10264() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        method_43128(null, x, y, z, sound, category, volume, pitch);
    }

    /** One particle with velocity (vx, vy, vz): recorded as count 1 with the velocity as the spread. */
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new Particle(effect.toString(), x, y, z, 1, vx, vy, vz, 0.0));
    }

    public void method_33596(class_1297 entity, class_6880<class_5712> event, class_2338 pos) {
    }

    /** A played sound. */
    public record Sound(String id, class_3419 category, double x, double y, double z, float volume, float pitch) {
    }

    /** Shown particles: count 0 means one particle moving along (dx, dy, dz) x speed, else scattered by dx/dy/dz. */
    public record Particle(String effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    }
}
