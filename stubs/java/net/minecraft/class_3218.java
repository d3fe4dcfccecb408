// Stand-in for Minecraft's ServerWorld (class_3218): the server's world, sending particles to players in range.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : allEntities()) if (e instanceof class_3222 p) out.add(p);
        return out;
    }

    /** Sends particles to one player if within 512 blocks (force) or 32; true when sent. */
    public <T extends class_2394> boolean method_14166(class_3222 viewer, T effect, boolean force, double x, double y, double z,
                                                      int count, double dx, double dy, double dz, double speed) {
        double range = force ? 512.0 : 32.0;
        if (viewer.method_5707(new class_243(x, y, z)) >= range * range) return false;
        particles.add(new Particle(effect.toString(), x, y, z, count, dx, dy, dz, speed));
        return true;
    }
}
