// Stand-in for Minecraft's ClientWorld (class_638): the client's world of entity twins.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638() {
        super(true);
    }

    public Iterable<class_1297> method_18112() {
        return allEntities();
    }
}
