// Stand-in for Minecraft's pig: a peaceful mob that stands and falls under gravity.
package net.minecraft;

public class StandinPig extends class_1309 {
    public StandinPig(class_1299<StandinPig> type, class_1937 world) {
        super(type, world);
    }
}
