/*
 * Sends a protocol version and a JSON string as one record payload, identified by a fixed
 * namespaced id and serialized through a paired codec.
 */
package com.dorrivio.quests.net;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → client quest sync: a protocol version plus a JSON string. */
public record QuestSyncPayload(int protocolVersion, String json) implements class_8710 {
    /** Wire protocol version. */
    public static final int PROTOCOL = 1;

    /**
     * Built once from the namespace and path strings, and method_56479 returns this same instance
     * for every payload.
     */
    public static final class_8710.class_9154<QuestSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cobbledonquests", "sync"));

    /**
     * The json travels as raw bytes, written with getBytes(UTF_8) and rebuilt with the same
     * charset, so non-ASCII text survives the round trip.
     */
    public static final class_9139<ByteBuf, QuestSyncPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, QuestSyncPayload::protocolVersion,
            class_9135.field_48987.method_56432(b -> new String(b, StandardCharsets.UTF_8),
                    s -> s.getBytes(StandardCharsets.UTF_8)), QuestSyncPayload::json,
            QuestSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
