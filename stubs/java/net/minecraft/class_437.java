// Stand-in for Minecraft's Screen (class_437): only its presence (a screen is open) matters here.
package net.minecraft;

public class class_437 {
}
