// Stand-in for Minecraft's Position (class_2374): anything with double x/y/z coordinates.
package net.minecraft;

public interface class_2374 {
    double getX();

    double getY();

    double getZ();
}
