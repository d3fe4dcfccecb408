// Stand-in for Minecraft's ItemStackParticleEffect (class_2392): a particle showing an item.
package net.minecraft;

public record class_2392(class_2398.Type type, class_1799 stack) implements class_2394 {
    @Override
    public String toString() {
        return type + "{" + stack.method_7909() + "}";
    }
}
