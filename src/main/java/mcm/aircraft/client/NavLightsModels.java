package mcm.aircraft.client;

import static mcm.aircraft.client.NavLights.lens;

/**
 * Lamp kits per airframe, in model space (blocks; +X port, -X starboard, +Z nose, -Z tail).
 * Roles: 0 left (red), 1 right (green), 2 tail (white), 3 beacon (red), 4 strobe (white),
 * 5 landing.
 */
public final class NavLightsModels {
    private NavLightsModels() {}

    /**
     * One lens: role, box centre, outward unit normal, half of its largest extent, and its six
     * faces as 72 floats (24 xyz corners).
     */
    public record Lamp(int role, float cx, float cy, float cz, float nx, float ny, float nz,
                       float size, float[] quads) {}

    /** Black Hawk: side lights on the cabin, tail light on the fin, strobe on the fin top. */
    static final Lamp[] UH60 = {
        lens(0, 1.2F, 2.2F, 3.0F, 1, 0, 0, 0.05F, 0.12F, 0.16F),
        lens(1, -1.2F, 2.2F, 3.0F, -1, 0, 0, 0.05F, 0.12F, 0.16F),
        lens(2, 0, 2.8F, -11.0F, 0, 0, -1, 0.05F, 0.10F, 0.10F),
        lens(3, 0, 3.4F, -1.5F, 0, 1, 0, 0.07F, 0.16F, 0.16F),
        lens(3, 0, 0.2F, 1.0F, 0, -1, 0, 0.07F, 0.16F, 0.16F),
        lens(4, 0, 4.2F, -10.6F, 0, 1, 0, 0.05F, 0.12F, 0.12F),
        lens(5, 0, 0.5F, 6.8F, 0, -0.4F, 1, 0.05F, 0.18F, 0.18F),
    };

    /** Apache: side lights and strobes on the stub-wing tips, tail light on the tail wheel fin. */
    static final Lamp[] AH64 = {
        lens(0, 2.6F, 1.8F, 0.8F, 1, 0, 0, 0.05F, 0.10F, 0.14F),
        lens(1, -2.6F, 1.8F, 0.8F, -1, 0, 0, 0.05F, 0.10F, 0.14F),
        lens(2, 0, 2.0F, -9.2F, 0, 0, -1, 0.05F, 0.10F, 0.10F),
        lens(3, 0, 3.2F, -1.2F, 0, 1, 0, 0.07F, 0.14F, 0.14F),
        lens(3, 0, 0.3F, 0.5F, 0, -1, 0, 0.07F, 0.14F, 0.14F),
        lens(4, 2.6F, 1.8F, 0.5F, 1, 0, 0, 0.05F, 0.10F, 0.10F),
        lens(4, -2.6F, 1.8F, 0.5F, -1, 0, 0, 0.05F, 0.10F, 0.10F),
        lens(5, 0, 0.6F, 4.6F, 0, -0.4F, 1, 0.05F, 0.16F, 0.16F),
    };

    /** Osprey: side lights on the outboard nacelle faces, strobes on the twin fin tops. */
    static final Lamp[] V22 = {
        lens(0, 9.8F, 4.2F, 0.5F, 1, 0, 0, 0.06F, 0.14F, 0.18F),
        lens(1, -9.8F, 4.2F, 0.5F, -1, 0, 0, 0.06F, 0.14F, 0.18F),
        lens(2, 0, 2.6F, -8.4F, 0, 0, -1, 0.05F, 0.12F, 0.12F),
        lens(3, 0, 4.8F, -1.0F, 0, 1, 0, 0.08F, 0.18F, 0.18F),
        lens(3, 0, 0.1F, 0.5F, 0, -1, 0, 0.08F, 0.18F, 0.18F),
        lens(4, 2.8F, 4.6F, -8.0F, 0, 1, 0, 0.05F, 0.12F, 0.12F),
        lens(4, -2.8F, 4.6F, -8.0F, 0, 1, 0, 0.05F, 0.12F, 0.12F),
        lens(5, 0, 0.8F, 8.4F, 0, -0.4F, 1, 0.05F, 0.18F, 0.18F),
    };

    /** Civilian Aviation's Bell 206: side lights on the stabiliser end plates. */
    static final Lamp[] BELL206 = {
        lens(0, 1.0F, 1.5F, -5.0F, 1, 0, 0, 0.04F, 0.08F, 0.12F),
        lens(1, -1.0F, 1.5F, -5.0F, -1, 0, 0, 0.04F, 0.08F, 0.12F),
        lens(2, 0, 1.6F, -7.2F, 0, 0, -1, 0.04F, 0.08F, 0.08F),
        lens(3, 0, 2.9F, -1.2F, 0, 1, 0, 0.06F, 0.12F, 0.12F),
        lens(3, 0, 0.15F, 0.3F, 0, -1, 0, 0.06F, 0.12F, 0.12F),
        lens(4, 0, 2.4F, -7.0F, 0, 1, 0, 0.04F, 0.10F, 0.10F),
        lens(5, 0, 0.6F, 2.4F, 0, -0.4F, 1, 0.04F, 0.14F, 0.14F),
    };

    /** Civilian Aviation's Bell 47G: side lights on the saddle tanks, tail light at the truss end. */
    static final Lamp[] BELL47G = {
        lens(0, 0.9F, 1.8F, 0.0F, 1, 0, 0, 0.04F, 0.08F, 0.12F),
        lens(1, -0.9F, 1.8F, 0.0F, -1, 0, 0, 0.04F, 0.08F, 0.12F),
        lens(2, 0, 1.4F, -7.0F, 0, 0, -1, 0.04F, 0.08F, 0.08F),
        lens(3, 0, 2.6F, -0.8F, 0, 1, 0, 0.06F, 0.12F, 0.12F),
        lens(3, 0, 0.2F, 0.2F, 0, -1, 0, 0.06F, 0.12F, 0.12F),
        lens(4, 0, 1.6F, -7.0F, 0, 1, 0, 0.04F, 0.10F, 0.10F),
        lens(5, 0, 0.7F, 1.6F, 0, -0.4F, 1, 0.04F, 0.12F, 0.12F),
    };
}
