// Stand-in for Minecraft's MinecraftServer: the tick counter, the task queue run each tick, and the overworld.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.class_3218;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_3218 overworld;
    private int ticks;

    public MinecraftServer() {
        overworld = new class_3218(this);
    }

    public class_3218 getOverworld() {
        return overworld;
    }

    public int method_3780() {
        return ticks;
    }

    /** Queues a task for the next server tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks (including any they queue). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One server tick: queued tasks, then the world (time and entities). */
    public void tick() {
        ticks++;
        runTasks();
        overworld.tick();
    }
}
