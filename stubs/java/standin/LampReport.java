// Part of the stand-in game console (render command): reads the last frame's navigation-light quads back as lamps, rotor tips and glows per aircraft.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import immersive_aircraft.entity.AircraftEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class LampReport {
    private final Console c;
    private final class_243 cam;
    private final Map<AircraftEntity, Kit> kits = new LinkedHashMap<>();

    private static final class Kit {
        final List<Lamp> lamps = new ArrayList<>();
        final List<class_4597.Vertex[]> discs = new ArrayList<>(); // hull wash, and ground glow (its back copy faces down)
        final List<Vector3f> tips = new ArrayList<>();
        String pass = "";
        int haloNext; // the first lamp that may take the next halo
    }

    private static final class Lamp {
        AircraftEntity owner;
        Vector3f pos, cam, normal;
        int color;
        float halo = -1, bright;
        boolean ring;
    }

    private LampReport(Console c) {
        this.c = c;
        cam = c.client.field_1773.method_19418().method_19326();
        for (class_1297 e : c.clientWorld.method_18112()) if (e instanceof AircraftEntity a) kits.put(a, new Kit());
    }

    /** The lamps of every aircraft of the client world, or of only one (by id). */
    static void print(Console c, class_1297 only) {
        LampReport r = new LampReport(c);
        r.run(only == null ? -1 : only.method_5628());
    }

    private void run(int only) {
        class_4597.Recorder rec = c.client.field_1773.consumers;
        for (Map.Entry<class_1921, class_4597.Buffer> b : rec.buffers.entrySet()) {
            class_1921 layer = b.getKey();
            boolean lenses = layer.equals(class_1921.method_49042());
            if (!lenses && !(layer.name().equals("eyes") && layer.texture().method_12832().endsWith("navlight_halo.png"))) continue;
            List<class_4597.Vertex> v = b.getValue().vertices;
            int start = 0;
            for (class_898.Drawn d : c.client.entityRenderDispatcher.drawn) {
                int n = d.vertices().getOrDefault(layer, 0);
                if (d.entity() instanceof AircraftEntity a) parse(v.subList(start, start + n), a, lenses);
                start += n;
            }
            parse(v.subList(start, v.size()), null, lenses);
        }
        kits.forEach((a, k) -> {
            if (only >= 0 && a.method_5628() != only) return;
            if (k.lamps.isEmpty() && k.tips.isEmpty()) {
                c.print("navlights %s: none", c.describe(a));
                return;
            }
            c.print("navlights %s, drawn%s: %d lamps", c.describe(a), k.pass, k.lamps.size());
            for (Lamp l : k.lamps) {
                c.print("  %-8s %-5s at %s%s", role(l), colour(l.color), vec(l.pos),
                        l.halo < 0 ? " no halo" : String.format(java.util.Locale.ROOT, " halo %.2f bright %.2f%s", l.halo, l.bright, l.ring ? " ring" : ""));
            }
            if (!k.tips.isEmpty()) c.print("  rotor tips %d marks, first at %s", k.tips.size(), vec(k.tips.get(0)));
            List<class_4597.Vertex[]> ground = k.discs.stream().filter(d -> d[4].normalY < 0).toList();
            c.print("  hull wash %d quads", k.discs.size() - ground.size());
            float best = 0;
            for (class_4597.Vertex[] d : ground) best = Math.max(best, bright(d[0].color));
            if (ground.isEmpty()) c.print("  ground glow none");
            else c.print("  ground glow %d quads at y %.2f, brightest %.2f", ground.size(), ground.get(0)[0].y + cam.field_1351, best);
        });
    }

    // Lens boxes (24 vertices) and rotor-tip crosses (8) in the lens layer; halo billboards (4) and discs (8) in the halo layer.
    private void parse(List<class_4597.Vertex> v, AircraftEntity owner, boolean lenses) {
        String pass = owner == null ? " after entities" : " with its renderer";
        for (int i = 0; i + 4 <= v.size(); ) {
            Vector3f a = mean(v, i), b = i + 8 <= v.size() ? mean(v, i + 4) : null;
            if (lenses && b != null && a.distance(b) < 1e-4f) {
                kit(owner, a, pass).tips.add(local(owner != null ? owner : nearest(a), a));
                i += 8;
            } else if (lenses && i + 24 <= v.size()) {
                Lamp l = new Lamp();
                l.cam = mean(v, i, 24);
                l.owner = owner != null ? owner : nearest(l.cam);
                kit(l.owner, l.cam, pass).lamps.add(l);
                l.pos = local(l.owner, l.cam);
                l.normal = local(l.owner, new Vector3f(b).sub(a).add(l.cam)).sub(l.pos).normalize();
                l.color = v.get(i).color;
                i += 24;
            } else if (b != null && reversed(v, i)) {
                class_4597.Vertex[] d = v.subList(i, i + 8).toArray(new class_4597.Vertex[0]);
                kit(owner, a, pass).discs.add(d);
                i += 8;
            } else if (!lenses) {
                int n = 1; // the bulb, its glint, and for beacons and strobes a wide ring, all on one centre
                while (i + 4 * n + 4 <= v.size() && mean(v, i + 4 * n).distance(a) < 1e-4f && !reversed(v, i + 4 * n)) n++;
                Lamp l = lampFor(kit(owner, a, pass), a, v.get(i).color);
                if (l != null) {
                    l.halo = size(v, i);
                    l.bright = bright(v.get(i).color);
                    l.ring = n > 2;
                }
                i += 4 * n;
            } else {
                break;
            }
        }
    }

    // NavLights draws an aircraft's halos in the order of its lenses, skipping the lamps it does not show from here:
    // a halo's lamp is the next one of its colour that lines up with it best.
    private static Lamp lampFor(Kit k, Vector3f centre, int color) {
        int best = -1;
        float bestAngle = Float.MAX_VALUE;
        String want = colour(color);
        for (int j = k.haloNext; j < k.lamps.size(); j++) {
            Lamp l = k.lamps.get(j);
            if (!colour(l.color).equals(want)) continue;
            float angle = attitude(l.owner).transform(new Vector3f(l.normal)).mul(0.1f).add(l.cam).angle(centre);
            if (angle < bestAngle) {
                bestAngle = angle;
                best = j;
            }
        }
        if (best < 0) return null;
        k.haloNext = best + 1;
        return k.lamps.get(best);
    }

    private Kit kit(AircraftEntity owner, Vector3f at, String pass) {
        Kit k = kits.get(owner != null ? owner : nearest(at));
        if (!k.pass.contains(pass)) k.pass += k.pass.isEmpty() ? pass : " and" + pass;
        return k;
    }

    // The aircraft nearest to a camera-relative point, measured level (ground glow lies below it).
    private AircraftEntity nearest(Vector3f at) {
        AircraftEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (AircraftEntity a : kits.keySet()) {
            class_243 p = a.method_30950(1f).method_1020(cam);
            double d = Math.hypot(p.field_1352 - at.x, p.field_1350 - at.z);
            if (d < bestD) {
                bestD = d;
                best = a;
            }
        }
        return best;
    }

    private static Quaternionf attitude(AircraftEntity a) {
        return new Quaternionf().rotationY((float) Math.toRadians(-a.method_5705(1f)))
                .rotateX((float) Math.toRadians(a.method_5695(1f))).rotateZ((float) Math.toRadians(a.getRoll(1f)));
    }

    // Camera-relative point -> the aircraft's model space (+X port, +Z nose).
    private Vector3f local(AircraftEntity a, Vector3f at) {
        class_243 p = a.method_30950(1f).method_1020(cam);
        return attitude(a).transformInverse(new Vector3f(at).sub((float) p.field_1352, (float) p.field_1351, (float) p.field_1350));
    }

    private static String role(Lamp l) {
        String colour = colour(l.color);
        Vector3f n = l.normal;
        if (!colour.equals("white") && Math.abs(n.x) > 0.9f) return n.x > 0 ? "left" : "right";
        if (colour.equals("red")) return "beacon";
        if (n.z < -0.9f) return "tail";
        return Math.abs(n.x) > 0.9f || Math.abs(n.y) > 0.9f ? "strobe" : "landing";
    }

    private static String colour(int argb) {
        int r = argb >> 16 & 255, g = argb >> 8 & 255, b = argb & 255;
        if (g > 1.3f * r && g > 1.3f * b) return "green";
        return r > 1.3f * g && r > 1.3f * b ? "red" : "white";
    }

    private static float bright(int argb) {
        return Math.max(argb >> 16 & 255, Math.max(argb >> 8 & 255, argb & 255)) / 255f;
    }

    // A disc is a quad drawn again in reverse order.
    private static boolean reversed(List<class_4597.Vertex> v, int i) {
        if (i + 8 > v.size()) return false;
        for (int k = 0; k < 4; k++) {
            class_4597.Vertex a = v.get(i + k), b = v.get(i + 7 - k);
            if (a.x != b.x || a.y != b.y || a.z != b.z) return false;
        }
        return true;
    }

    // Half the edge of a square quad.
    private static float size(List<class_4597.Vertex> v, int i) {
        class_4597.Vertex a = v.get(i), b = v.get(i + 1);
        return new Vector3f(a.x - b.x, a.y - b.y, a.z - b.z).length() / 2;
    }

    private static float r(float x) {
        return Math.round(x * 100) / 100f + 0f;
    }

    private static Vector3f mean(List<class_4597.Vertex> v, int i) {
        return mean(v, i, 4);
    }

    private static Vector3f mean(List<class_4597.Vertex> v, int i, int n) {
        Vector3f m = new Vector3f();
        for (int k = i; k < i + n; k++) m.add(v.get(k).x, v.get(k).y, v.get(k).z);
        return m.div(n);
    }

    private static String vec(Vector3f v) {
        return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", r(v.x), r(v.y), r(v.z));
    }
}
