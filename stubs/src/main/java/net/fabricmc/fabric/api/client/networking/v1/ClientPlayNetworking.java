package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Stand-in for Fabric API's ClientPlayNetworking: global receivers of server payloads. */
public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Whether a receiver is registered for the id, which the server side asks before sending. */
    public static boolean canReceive(class_8710.class_9154<?> id) {
        return RECEIVERS.containsKey(id);
    }

    /** Decodes the bytes with the id's codec, then hands the payload to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710.class_9154<?> id, ByteBuf buf) {
        class_8710 payload = PayloadTypeRegistry.playS2C().codec(id).decode(buf);
        ((PlayPayloadHandler<class_8710>) RECEIVERS.get(id)).receive(payload, () -> client);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
