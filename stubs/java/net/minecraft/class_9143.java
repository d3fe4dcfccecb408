// Stand-in for Minecraft's value-first packet encoder (class_9143): writes a value into a buffer.
package net.minecraft;

@FunctionalInterface
public interface class_9143<B, V> {
    void encode(V value, B buf);
}
