// Stand-in for Minecraft's NbtList (class_2499): an ordered list of NBT elements of one type.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    @Override
    public byte getType() {
        return 9;
    }

    /** Type of the elements (10 compound, 9 list), 0 when empty. */
    public byte getElementType() {
        return isEmpty() ? 0 : get(0).getType();
    }

    /** The compound at index, or a new empty one. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 c ? c : new class_2487();
    }

    @Override
    public class_2499 copy() {
        class_2499 copy = new class_2499();
        for (class_2520 e : this) copy.add(e.copy());
        return copy;
    }
}
