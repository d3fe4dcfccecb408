// Stand-in for Minecraft's MinecraftClient (class_310): the client singleton with its world, player, options and renderers.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_898 entityRenderDispatcher = new class_898(field_1772);
    public final class_757 field_1773 = new class_757(this);
    public final class_329 inGameHud = new class_329(this);
    public final class_1144 soundManager = new class_1144();
    public final class_9779 tickCounter = new class_9779();
    public boolean paused;
    /** Counts of attacks, item uses and block-breaking ticks that went through. */
    public int attacks;
    public int itemUses;
    public int blockBreaks;

    /** The new client becomes the instance method_1551 returns. */
    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public boolean method_1493() {
        return paused;
    }

    public boolean method_1536() {
        if (field_1724 == null) return false;
        attacks++;
        return true;
    }

    public void method_1583() {
        if (field_1724 == null) return;
        itemUses++;
    }

    public void method_1590(boolean breaking) {
        if (breaking && field_1724 != null) blockBreaks++;
    }

    /** Per tick, as the game's input handling: attack and use per key press, mining while attack is held. */
    public void handleInputEvents() {
        class_304 attack = field_1690.field_1886, use = field_1690.field_1904;
        boolean free = field_1755 == null;
        while (attack.wasPressed()) if (free) method_1536();
        while (use.wasPressed()) if (free) method_1583();
        method_1590(free && attack.method_1434());
    }
}
