// Stand-in for Minecraft's zombie: a hostile mob (class_1569) that stands and falls under gravity.
package net.minecraft;

public class StandinZombie extends class_1309 implements class_1569 {
    public StandinZombie(class_1299<StandinZombie> type, class_1937 world) {
        super(type, world);
    }
}
