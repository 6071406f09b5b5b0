/*
 * Encodes a payload with the codec and decodes it again, checking that the version and the
 * non-ASCII JSON text survive unchanged.
 */
package com.dorrivio.quests.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.Test;

class QuestSyncPayloadTest {
    @Test
    void codecRoundTripsTheVersionAndUtf8Json() {
        QuestSyncPayload payload = new QuestSyncPayload(QuestSyncPayload.PROTOCOL, "{\"title\": \"Café ✔\"}");
        ByteBuf buf = Unpooled.buffer();
        QuestSyncPayload.CODEC.encode(buf, payload);
        assertEquals(payload, QuestSyncPayload.CODEC.decode(buf));
        // No bytes are left over, so decode read exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
    }
}
