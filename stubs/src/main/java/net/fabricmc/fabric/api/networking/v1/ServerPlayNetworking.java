package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Stand-in for Fabric API's ServerPlayNetworking. The network is the host's map from a player to
 * the client it joined with; a payload crosses it as the bytes its registered codec writes.
 */
public final class ServerPlayNetworking {
    private static final Map<class_3222, class_310> CLIENTS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    /** The host connects a player who joined with a client that has the mod. */
    public static void connect(class_3222 player, class_310 client) {
        CLIENTS.put(player, client);
    }

    public static void disconnect(class_3222 player) {
        CLIENTS.remove(player);
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return CLIENTS.containsKey(player) && ClientPlayNetworking.canReceive(id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_310 client = CLIENTS.get(player);
        if (client == null) return;
        ByteBuf buf = Unpooled.buffer();
        PayloadTypeRegistry.playS2C().codec(payload.method_56479()).encode(buf, payload);
        ClientPlayNetworking.receive(client, payload.method_56479(), buf);
    }
}
