// Stand-in for Minecraft's DamageSources (class_8109): makes damage sources.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48819(class_1297 source, class_1297 attacker) {
        return new class_1282("explosion", source, attacker);
    }

    public class_1282 generic() {
        return new class_1282("generic", null, null);
    }
}
