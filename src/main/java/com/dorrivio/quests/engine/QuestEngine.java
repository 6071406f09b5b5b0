/*
 * Tracks each player's quest progress and turns it into completions, rewards and a JSON view of
 * every quest. Criteria are granted one at a time by grantCriterion or all at once by
 * forceComplete. Both then call sweepCompletions, which completes every quest whose criteria are
 * all met and whose required quests are done. complete records the quest, saves it, messages the
 * player, runs the reward commands and sends the optional broadcast. All of these work on the
 * single PlayerProgress object that store.get returns for the player, which they change in place
 * and then save through store.save with the same key.
 */
package com.dorrivio.quests.engine;

import com.dorrivio.quests.DorrivioQuests;
import com.dorrivio.quests.model.QuestDef;
import com.dorrivio.quests.model.QuestReward;
import com.dorrivio.quests.progress.PlayerProgress;
import com.dorrivio.quests.progress.ProgressStore;
import com.dorrivio.quests.registry.QuestRegistry;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Quest logic. Every state change goes through {@link PlayerProgress}; every
 * completion runs the reward commands, a single chat line, and an optional
 * server broadcast.
 */
public class QuestEngine {
    private static final Gson GSON = new Gson();

    private final QuestRegistry registry;
    private final ProgressStore store;

    public QuestEngine(QuestRegistry registry, ProgressStore store) {
        this.registry = registry;
        this.store = store;
    }

    /** Grant one criterion. Returns true when the criterion was newly granted. */
    public boolean grantCriterion(class_3222 player, String questId, String criterion) {
        QuestDef quest = registry.get(questId);
        if (quest == null) return false;
        if (!quest.criteria.contains(criterion)) return false;

        // The criterion set below is edited on this object in place, so the store.save call with
        // the same key is what persists the change.
        PlayerProgress progress = store.get(player.method_5667());
        if (progress.isCompleted(questId)) return false;
        // Set.add returns false for a criterion that is already held, so a repeated grant returns
        // false without saving, messaging or sweeping.
        if (!progress.criteriaFor(questId).add(criterion)) return false;

        store.save(player.method_5667());

        // The count is shown only while the quest still can't complete. For example, with criteria
        // [a,b,c] and a already held, granting b prints "(2/3)". Granting c as well prints
        // nothing, and the sweep completes the quest. If a required quest is still open, the
        // message shows "(3/3)" instead.
        if (quest.showProgressCount() && !isCompletable(quest, progress)) {
            int cur = progress.criteriaFor(questId).size();
            player.method_7353(class_2561.method_43470("Quest progress: " + quest.title + " (" + cur + "/" + quest.criteria.size() + ")")
                    .method_27692(class_124.field_1065), false);
        }

        // The sweep runs after any new grant, so the quest itself and any quest that requires it
        // can complete in the same call.
        sweepCompletions(player);
        return true;
    }

    /** Mark every criterion met, then complete (cascade-aware). */
    public boolean forceComplete(class_3222 player, String questId) {
        QuestDef quest = registry.get(questId);
        if (quest == null) return false;
        PlayerProgress progress = store.get(player.method_5667());
        if (progress.isCompleted(questId)) return false;
        // complete is called directly, without isCompletable, so a forced completion ignores the
        // quest's requires list. The sweep afterwards then finishes any dependents that this
        // unlocks.
        progress.criteriaFor(questId).addAll(quest.criteria);
        complete(player, quest, progress);
        sweepCompletions(player);
        return true;
    }

    /** Fixpoint loop: completing a quest can finish requires-based dependents. */
    public void sweepCompletions(class_3222 player) {
        PlayerProgress progress = store.get(player.method_5667());
        // Repeats full passes until a pass completes nothing. This ends because each change adds
        // one quest to the finite completed set. With B requiring A, a pass that visits B before A
        // needs a second pass to complete B.
        boolean changed = true;
        while (changed) {
            changed = false;
            for (QuestDef quest : registry.all().values()) {
                if (progress.isCompleted(quest.id)) continue;
                if (isCompletable(quest, progress)) {
                    complete(player, quest, progress);
                    changed = true;
                }
            }
        }
    }

    private boolean isCompletable(QuestDef quest, PlayerProgress progress) {
        // containsAll on an empty criteria list is true, so a quest with no criteria completes as
        // soon as its requires are done.
        if (!progress.criteriaFor(quest.id).containsAll(quest.criteria)) return false;
        for (String req : quest.requires) {
            if (!progress.isCompleted(req)) return false;
        }
        return true;
    }

    private void complete(class_3222 player, QuestDef quest, PlayerProgress progress) {
        progress.completed.add(quest.id);
        // Saved before the server check, so the completion stays recorded even when messages and
        // rewards are skipped.
        store.save(player.method_5667());

        MinecraftServer server = player.method_5682();
        if (server == null) return;

        player.method_7353(
                class_2561.method_43470("Quest complete: ")
                        .method_27695(class_124.field_1060, class_124.field_1067)
                        .method_10852(class_2561.method_43470(quest.title).method_27692(class_124.field_1054)),
                false);

        for (QuestReward reward : quest.rewards) {
            String cmd = reward.command.replace("{player}", player.method_7334().getName());
            // A failing command is logged and the loop moves on to the next reward. The quest
            // stays completed and no reward is retried.
            try {
                server.method_3734().method_44252(
                        server.method_3739(), cmd);
            } catch (Exception e) {
                DorrivioQuests.LOGGER.error("[cobbledonquests] reward command failed for {}: {}",
                        quest.id, cmd, e);
            }
        }

        if (quest.complete_broadcast != null && !quest.complete_broadcast.isBlank()) {
            // Replacing '&' with '§' lets the configured text use ampersands for Minecraft
            // formatting codes.
            String msg = quest.complete_broadcast
                    .replace("{player}", player.method_7334().getName())
                    .replace('&', '§');
            server.method_3760().method_43514(class_2561.method_43470(msg), false);
        }

        DorrivioQuests.LOGGER.info("[cobbledonquests] {} completed quest {}",
                player.method_7334().getName(), quest.id);
    }

    /** Snapshot of every quest's state for this player, as JSON. */
    public String buildSnapshotJson(class_3222 player) {
        PlayerProgress progress = store.get(player.method_5667());
        JsonObject root = new JsonObject();
        JsonArray arr = new JsonArray();

        for (QuestDef quest : registry.all().values()) {
            String state;
            if (progress.isCompleted(quest.id)) {
                state = "COMPLETED";
            } else {
                // allMatch on an empty requires list is true, so a quest with no requirements is
                // AVAILABLE.
                boolean depsMet = quest.requires.stream().allMatch(progress::isCompleted);
                state = depsMet ? "AVAILABLE" : "LOCKED";
            }
            // Boolean.TRUE.equals treats a null flag as false, so only LOCKED quests explicitly
            // marked hidden have their title, description, icon and rewards replaced.
            boolean censor = state.equals("LOCKED") && Boolean.TRUE.equals(quest.hidden_until_unlocked);

            JsonObject q = new JsonObject();
            q.addProperty("id", quest.id);
            q.addProperty("title", censor ? "???" : quest.title);

            JsonArray desc = new JsonArray();
            if (censor) {
                desc.add("Complete previous quests");
                desc.add("to reveal this quest.");
            } else {
                for (String line : quest.description) desc.add(line);
            }
            q.add("desc", desc);

            q.addProperty("icon", censor ? "minecraft:barrier" : quest.icon);
            q.addProperty("x", quest.pos[0]);
            q.addProperty("y", quest.pos[1]);
            q.addProperty("size", quest.size);
            q.addProperty("state", state);
            q.addProperty("showProgress", quest.showProgressCount());

            Set<String> met = progress.criteriaFor(quest.id);
            // Only criteria that belong to the quest are counted. With criteria [a,b,c] and met
            // {a,x}, cur is 1. A completed quest always reports cur equal to max.
            q.addProperty("cur", state.equals("COMPLETED") ? quest.criteria.size()
                    : (int) quest.criteria.stream().filter(met::contains).count());
            q.addProperty("max", quest.criteria.size());

            JsonArray rewards = new JsonArray();
            if (!censor) {
                for (QuestReward reward : quest.rewards) {
                    if (reward.display != null && !reward.display.isBlank()) {
                        rewards.add(reward.display);
                    }
                }
            }
            q.add("rewards", rewards);

            JsonArray requires = new JsonArray();
            // Required quest ids are sent even for censored quests.
            for (String req : quest.requires) requires.add(req);
            q.add("requires", requires);

            arr.add(q);
        }

        root.add("quests", arr);
        return GSON.toJson(root);
    }
}
