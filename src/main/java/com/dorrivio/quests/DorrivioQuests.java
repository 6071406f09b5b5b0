/*
 * Sets up the quest mod on startup: it registers the quest sync payload type, builds the quest
 * registry from the config directory, and hooks server and connection events. The progress store,
 * engine and reward locker are created only once the server has started, so their static accessors
 * return null before then. The join handler does nothing while engine is null. On join, the
 * player's store entry is fetched, completions are swept and unclaimed rewards are announced. On
 * disconnect that player's progress is saved and evicted, and on server stop all progress is
 * saved.
 */
package com.dorrivio.quests;

import com.dorrivio.quests.command.QuestCommands;
import com.dorrivio.quests.delivery.RewardLocker;
import com.dorrivio.quests.engine.QuestEngine;
import com.dorrivio.quests.hooks.CobblemonBattleListener;
import com.dorrivio.quests.net.QuestSyncPayload;
import com.dorrivio.quests.progress.ProgressStore;
import com.dorrivio.quests.registry.QuestRegistry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DorrivioQuests implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("cobbledonquests");

    /**
     * Shared through the static accessors below. registry is set once in onInitialize, while the
     * other three are replaced on every SERVER_STARTED, all built on the same save path.
     */
    private static QuestRegistry registry;
    private static ProgressStore store;
    private static QuestEngine engine;
    private static RewardLocker locker;

    public static QuestRegistry registry() { return registry; }
    public static ProgressStore store() { return store; }
    public static QuestEngine engine() { return engine; }
    public static RewardLocker locker() { return locker; }

    @Override
    public void onInitialize() {
        // This runs in the common initializer, so the type is registered on both sides, and the
        // receiver in DorrivioQuestsClient can decode the same ID.
        PayloadTypeRegistry.playS2C().register(QuestSyncPayload.ID, QuestSyncPayload.CODEC);

        registry = new QuestRegistry(FabricLoader.getInstance().getConfigDir());

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            store = new ProgressStore(server.method_27050(class_5218.field_24188));
            engine = new QuestEngine(registry, store);
            locker = new RewardLocker(server.method_27050(class_5218.field_24188));
            // reload runs after the engine and store exist, and each line it returns is logged.
            for (String line : registry.reload()) LOGGER.info("[cobbledonquests] {}", line);
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // store is still null if the server stops before SERVER_STARTED has run.
            if (store != null) store.saveAll();
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (engine == null) return;
            // The result is discarded, so this call is made only for its effect on the store
            // before sweepCompletions reads it.
            store.get(handler.method_32311().method_5667());
            engine.sweepCompletions(handler.method_32311());
            // Notify pending rewards on login.
            int pending = locker.pendingCount(handler.method_32311().method_5667());
            // A count of zero or less sends no message.
            if (pending > 0) {
                handler.method_32311().method_7353(
                    class_2561.method_43470("You have " + pending + " unclaimed reward item(s)! Use /rewards to claim.")
                        .method_27692(class_124.field_1065),
                    false);
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (store != null) store.saveAndEvict(handler.method_32311().method_5667());
        });

        QuestCommands.register();
        CobblemonBattleListener.register();

        LOGGER.info("[cobbledonquests] initialized");
    }
}
