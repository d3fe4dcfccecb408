/*
 * Places a water vehicle only where its hull fits on water. A look ray that can end on a fluid
 * must hit a water block; the item then tries two centres along the player's facing, accepting the
 * first whose grid-sampled footprint has water at the surface and no collision down past the
 * draft. The vehicle is built from the stack, positioned, checked for space, then spawned and paid
 * for on the server.
 */
package mcm.aircraft;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.item.VehicleItem;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3468;
import net.minecraft.class_3486;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5712;

/** Deploys vehicles only from a water surface large enough for their collision footprint. */
public class WaterOnlyVehicleItem extends VehicleItem {
    private final VehicleConstructor constructor;
    private final double halfLength;
    private final double halfBeam;
    private final double draft;

    public WaterOnlyVehicleItem(class_1792.class_1793 settings, VehicleConstructor constructor,
                                double halfLength, double halfBeam, double draft) {
        super(settings, constructor, true);
        this.constructor = constructor;
        this.halfLength = halfLength;
        this.halfBeam = halfBeam;
        this.draft = draft;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        class_3965 hit = method_7872(world, player, class_3959.class_242.field_1347);
        // A ray that hits no block, such as one aimed at the sky, gets the standard VehicleItem
        // behaviour.
        if (hit.method_17783() != class_239.class_240.field_1332) {
            return super.method_7836(world, player, hand);
        }
        if (!world.method_8316(hit.method_17777()).method_15767(class_3486.field_15517)) {
            player.method_7353(class_2561.method_43471("mcm_aircraft.tooltip.needs_water")
                    .method_27692(class_124.field_1061), true);
            return class_1271.method_22431(stack);
        }
        class_243 center = hit.method_17784();
        int waterY = hit.method_17777().method_10264();
        float yaw = player.method_36454();
        double rad = Math.toRadians(yaw);
        // Forward unit vector from yaw: yaw 0 gives (0, 1), facing +z, and yaw 90 gives (-1, 0).
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad);
        class_243 placeAt = null;
        // Try with the stern at the hit point first, then centred on the hit point.
        for (double shift: new double[] {halfLength, 0.0}) {
            // Shifting by halfLength puts the hull's centre ahead of the hit point, e.g. 2.45
            // ahead for a half-length of 2.45; the height stays at the hit point's.
            class_243 candidate = new class_243(center.field_1352 + fx * shift, center.field_1351, center.field_1350 + fz * shift);
            if (footprintIsWater(world, candidate, waterY, yaw)) {
                placeAt = candidate;
                break;
            }
        }
        if (placeAt == null) {
            player.method_7353(class_2561.method_43471("mcm_aircraft.tooltip.needs_open_water")
                    .method_27692(class_124.field_1061), true);
            return class_1271.method_22431(stack);
        }
        VehicleEntity vehicle = constructor.create(world);
        vehicle.readItemTag(stack);
        // Position and yaw are set before the space check, so method_8587 tests the box from
        // method_5829 at the placement point.
        vehicle.method_5814(placeAt.field_1352, placeAt.field_1351, placeAt.field_1350);
        vehicle.method_36456(yaw);
        if (!world.method_8587(vehicle, vehicle.method_5829())) {
            player.method_7353(class_2561.method_43471("immersive_aircraft.tooltip.no_space")
                    .method_27692(class_124.field_1061), true);
            return class_1271.method_22431(stack);
        }
        // Spawning and item use happen only when method_8608 is false; the client still returns
        // success with its stack.
        if (!world.method_8608()) {
            world.method_8649(vehicle);
            world.method_33596(player, class_5712.field_28738, class_2338.method_49638(placeAt));
            if (!player.method_31549().field_7477) {
                stack.method_7934(1);
            }
        }
        player.method_7259(class_3468.field_15372.method_14956(this));
        return class_1271.method_29237(stack, world.method_8608());
    }

    private boolean footprintIsWater(class_1937 world, class_243 center, int waterY, float yaw) {
        double rad = Math.toRadians(yaw);
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad);
        double rx = Math.cos(rad);
        double rz = Math.sin(rad);
        // Steps keep samples at most 0.9 apart: a half-length of 2.45 gives ceil(4.9 / 0.9) = 6
        // steps, 7 rows, and a half-beam of 0.95 gives 3 steps, 4 columns, 28 points in all.
        int longSteps = (int) Math.ceil(2.0 * halfLength / 0.9);
        int beamSteps = (int) Math.ceil(2.0 * halfBeam / 0.9);
        // Sample the hull footprint on a grid: each point needs water at the surface
        // and no collision from just below it down to the draft.
        double minDepth = Math.max(0.6, draft + 0.5);
        for (int li = 0; li <= longSteps; li++) {
            double lx = -halfLength + 2.0 * halfLength * li / longSteps;
            for (int bi = 0; bi <= beamSteps; bi++) {
                double bx = -halfBeam + 2.0 * halfBeam * bi / beamSteps;
                double sx = center.field_1352 + fx * lx + rx * bx;
                double sz = center.field_1350 + fz * lx + rz * bx;
                class_2338 surface = class_2338.method_49637(sx, waterY, sz);
                if (!world.method_8316(surface).method_15767(class_3486.field_15517)) {
                    return false;
                }
                // Adds the fluid's height at that block, so the depths below are measured from the
                // actual water surface.
                double topY = waterY + world.method_8316(surface).method_15763(world, surface);
                // Depths run 0.6, then up in 1.0 steps capped at minDepth, which is always the
                // last one checked: minDepth 0.9 checks 0.6 and 0.9, minDepth 2.5 checks 0.6, 1.6
                // and 2.5.
                for (double depth = 0.6; ; depth = Math.min(minDepth, depth + 1.0)) {
                    class_2338 below = class_2338.method_49637(sx, topY - depth, sz);
                    // Any block with a collision shape at that depth, such as a shallow bed,
                    // rejects the spot.
                    if (!world.method_8320(below).method_26220(world, below).method_1110()) {
                        return false;
                    }
                    if (depth >= minDepth) {
                        break;
                    }
                }
            }
        }
        return true;
    }
}
