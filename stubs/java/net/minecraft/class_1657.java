// Stand-in for Minecraft's PlayerEntity (class_1657): abilities, recorded chat/action-bar messages and stats.
package net.minecraft;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    /** Every message sent to this player, in order. */
    public final List<Message> messages = new ArrayList<>();
    public final Map<class_3445, Integer> stats = new LinkedHashMap<>();

    public class_1657(class_1937 world) {
        super(class_1299.PLAYER, world);
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    public void method_7259(class_3445 stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    @Override
    public float getEyeHeight() {
        return getPose() == class_4050.STANDING ? 1.62F : method_17682() * 0.85F;
    }

    @Override
    public ImmutableList<class_4050> method_24831() {
        return ImmutableList.of(class_4050.STANDING, class_4050.CROUCHING, class_4050.SWIMMING);
    }

    /** A chat line, or an action-bar line when actionBar is set. */
    public record Message(class_2561 text, boolean actionBar) {
    }
}
