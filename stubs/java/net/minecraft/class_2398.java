// Stand-in for Minecraft's ParticleTypes (class_2398): the vanilla particle types src uses.
package net.minecraft;

public final class class_2398 {
    /** Smoke. */
    public static final Type field_11251 = new Type("smoke");
    /** Flame (muzzle sparks, launch exhaust, blast flames). */
    public static final Type field_11240 = new Type("flame");
    /** Electric sparks at the muzzle. */
    public static final Type field_27783 = new Type("electric_spark");
    /** Round impact. */
    public static final Type field_11205 = new Type("crit");
    /** Block chunks (with a block state). */
    public static final Type field_11217 = new Type("block");
    /** Item pieces (with an item stack). */
    public static final Type field_11218 = new Type("item");
    /** Missile trail. */
    public static final Type field_46911 = new Type("white_smoke");
    /** Blast flash. */
    public static final Type field_17909 = new Type("flash");
    public static final Type field_11221 = new Type("explosion_emitter");
    public static final Type field_11236 = new Type("explosion");
    public static final Type field_11237 = new Type("large_smoke");
    /** Blast debris. */
    public static final Type field_11239 = new Type("lava");
    public static final Type field_11248 = new Type("firework");
    /** Rising smoke columns. */
    public static final Type field_17431 = new Type("campfire_cosy_smoke");
    /** Shock-wave ring. */
    public static final Type field_11204 = new Type("cloud");
    public static final Type field_11203 = new Type("poof");
    /** Bow spray. */
    public static final Type field_11202 = new Type("splash");
    /** Stern wake. */
    public static final Type field_11244 = new Type("fishing");
    /** Propeller wash under water. */
    public static final Type field_11247 = new Type("bubble");

    private class_2398() {
    }

    /** A particle type; a type without data is itself the effect. */
    public static final class Type implements class_2394 {
        public final class_2960 id;

        public Type(String path) {
            this.id = class_2960.method_60656(path);
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
