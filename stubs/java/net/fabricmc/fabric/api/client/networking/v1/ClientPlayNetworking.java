// Stand-in for Fabric API's ClientPlayNetworking: send encodes the payload, decodes it "on the server" and
// calls the server receiver with the connected server player (the console connects them).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private static MinecraftServer server;
    private static class_3222 player;

    private ClientPlayNetworking() {
    }

    public static void connect(MinecraftServer server, class_3222 player) {
        ClientPlayNetworking.server = server;
        ClientPlayNetworking.player = player;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playC2S().codec(id);
        if (codec == null) throw new IllegalArgumentException("unregistered payload " + id);
        if (server == null) throw new IllegalStateException("not connected");
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        class_8710 received = codec.decode(buf);
        ServerPlayNetworking.PlayPayloadHandler<class_8710> handler = ServerPlayNetworking.receiver(id);
        // Fabric API sends the packet to the server, which handles it later on its own thread;
        // here the receiver runs at once on the caller's thread.
        if (handler != null) handler.receive(received, new ServerPlayNetworking.Context(player, server));
    }
}
