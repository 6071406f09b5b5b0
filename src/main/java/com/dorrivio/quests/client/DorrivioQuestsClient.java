/*
 * Registers the client receiver for quest sync payloads. Each payload is handled through the
 * client's execute, and the quest screen opens with the payload's JSON. A protocol mismatch only
 * logs a warning.
 */
package com.dorrivio.quests.client;

import com.dorrivio.quests.DorrivioQuests;
import com.dorrivio.quests.net.QuestSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class DorrivioQuestsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(QuestSyncPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                if (payload.protocolVersion() != QuestSyncPayload.PROTOCOL) {
                    DorrivioQuests.LOGGER.warn("[cobbledonquests] protocol mismatch (server {}, client {}) — update the modpack",
                        payload.protocolVersion(), QuestSyncPayload.PROTOCOL);
                }
                // This is still reached after a mismatch; if the JSON cannot be read, parse leaves
                // the map empty.
                context.client().method_1507(new QuestScreen(payload.json()));
            });
        });
    }
}
