/*
 * Draws ApacheRound entities flagged as tracers as crossed quads along their velocity: a bright
 * core over a solid tail rod, plus two fainter segments behind once the tail is long. Nothing is
 * drawn with gun effects off, beyond min(192, gunTracerRange) from the camera, or before the round
 * has flown 2.2 blocks.
 */
package mcm.aircraft.client;

import mcm.aircraft.ApacheRound;
import mcm.aircraft.WeaponsConfig;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ApacheTracerRenderer extends class_897<ApacheRound> {
    private static final class_2960 TEX =
            class_2960.method_60656("textures/misc/white.png");

    public ApacheTracerRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.field_4673 = 0;
    }

    @Override
    public class_2960 method_3931(ApacheRound entity) {
        return TEX;
    }

    @Override
    public void method_3936(ApacheRound r, float yaw, float pt, class_4587 pose, class_4597 buf, int light) {
        if (!WeaponsConfig.gunEffects || !r.tracer()) return;

        double tracerRange = Math.min(192.0, WeaponsConfig.gunTracerRange);
        // Compares squared distances to avoid a square root; 192 caps the range whatever the
        // config says.
        if (r.method_5707(class_310.method_1551().field_1773.method_19418().method_19326()) > tracerRange * tracerRange) return;

        // Two fading tail segments behind a solid tail rod, with a thin
        // bright core drawn over it.
        double travelledSinceFrame = r.flown - r.previousFlown;
        // Interpolated distance flown less 2.2, e.g. previousFlown 10, flown 16, pt 0.5 gives 13 -
        // 2.2 = 10.8; the tail never reaches behind that point.
        double behind = r.previousFlown + travelledSinceFrame * pt - 2.2;
        if (behind <= 0) return;
        class_243 velocity = r.method_18798();
        // Zero velocity has no direction to align with.
        if (velocity.method_1027() < 1.0e-8) return;
        class_243 dir = velocity.method_1029();

        pose.method_22903();
        try {
            // Turns local +X onto the velocity, so negative X lies behind the round.
            pose.method_22907(new Quaternionf()
                    .rotationTo(1f, 0f, 0f, (float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350));
            Matrix4f mat = pose.method_23760().method_23761();
            class_4588 vc = buf.getBuffer(class_1921.method_49042());

            // Capped at 14, e.g. behind 10.8 gives -10.8.
            float tailLength = -(float) Math.min(14, behind);
            for (int layerIndex = 2; layerIndex >= 1; layerIndex--) {
                float layer = tailLength - 1.5f * layerIndex;
                // Segments only appear once the tail is capped: layer 1 needs behind ≥ 15.5, layer
                // 2 needs ≥ 17.
                if (-layer > behind) continue;
                // the farther segment is thinner and fainter
                float opacity = layerIndex == 1 ? 0.22f : 0.10f;
                // Half-widths 0.05 for layer 1 and 0.025 for layer 2.
                rod(vc, mat, layer, layer + 1.5f, 0.075f * (1.0f - layerIndex / 3.0f),
                        1f, 0.55f, 0.18f, opacity);
            }
            rod(vc, mat, tailLength, 0.3f, 0.075f, 1f, 0.55f, 0.18f, 0.45f);
            // Core half-width 0.03, ending at most 13.7 back, just inside the 14 tail.
            rod(vc, mat, -(float) Math.min(13.7, behind), 0.3f, 0.03f,
                    1f, 0.98f, 0.92f, 0.95f);
        } finally {
            pose.method_22909();
        }
    }

    /**
     * Two quads crossed along X, one in the XY plane and one in XZ, so the rod shows width from
     * most side angles.
     */
    private static void rod(class_4588 vc, Matrix4f mat,
                            float x0, float x1, float r, float red, float green, float blue, float alpha) {
        vc.method_22918(mat, x0, -r, 0).method_22915(red, green, blue, alpha);
        vc.method_22918(mat, x1, -r, 0).method_22915(red, green, blue, alpha);
        vc.method_22918(mat, x1,  r, 0).method_22915(red, green, blue, alpha);
        vc.method_22918(mat, x0,  r, 0).method_22915(red, green, blue, alpha);

        vc.method_22918(mat, x0, 0, -r).method_22915(red, green, blue, alpha);
        vc.method_22918(mat, x1, 0, -r).method_22915(red, green, blue, alpha);
        vc.method_22918(mat, x1, 0,  r).method_22915(red, green, blue, alpha);
        vc.method_22918(mat, x0, 0,  r).method_22915(red, green, blue, alpha);
    }
}
