// Stand-in for Minecraft's NbtElement (class_2520): a compound or list NBT element (type 10 or 9).
package net.minecraft;

public interface class_2520 {
    byte getType();

    class_2520 copy();
}
