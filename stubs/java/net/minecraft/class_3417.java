// Stand-in for Minecraft's SoundEvents (class_3417): the vanilla sound events src uses, registered by id.
package net.minecraft;

public final class class_3417 {
    /** Water wash along a moving hull. */
    public static final class_3414 field_15171 = register("entity.boat.paddle_water");
    /** Hull sound in a hard turn. */
    public static final class_3414 field_14737 = register("entity.generic.splash");
    public static final class_3414 FIREWORK_ROCKET_LAUNCH = register("entity.firework_rocket.launch");
    public static final class_3414 GENERIC_EXPLODE = register("entity.generic.explode");
    public static final class_3414 LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");

    private class_3417() {
    }

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60656(path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
