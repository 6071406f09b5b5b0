/*
 * Registers the /quest and /rewards player commands and a /cdq admin tree that calls into the
 * shared registry, engine, store and locker reached through DorrivioQuests. Admin subcommands
 * first resolve their target with requireOnline, so they act only on a player who is online under
 * that exact name. Those that take a quest id then check it against the registry before changing
 * progress. Each handler sends feedback to the command source and returns 1 for success or a
 * change, and 0 for failure or no change.
 */
package com.dorrivio.quests.command;

import com.dorrivio.quests.DorrivioQuests;
import com.dorrivio.quests.model.QuestDef;
import com.dorrivio.quests.net.QuestSyncPayload;
import com.dorrivio.quests.progress.PlayerProgress;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2287;
import net.minecraft.class_2290;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Registers the player and admin commands; all state is reached through the DorrivioQuests
 * accessors, so the class holds no fields.
 */
public final class QuestCommands {
    private QuestCommands() {
    }

    public static void register() {
        // Registration runs inside the callback, so the item argument parser is built from the
        // registryAccess the event supplies. The cdq tree requires method_9259(2). deliver's count
        // is bounded to 1..6400 and defaults to 1 when it is left out. reset without a quest
        // argument passes null, which means all quests.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Player-facing
            dispatcher.register(class_2170.method_9247("quest").executes(ctx -> {
                // A null player means the source is not a player, as from the console; the command
                // returns 0 and points to the admin status command instead.
                class_3222 player = ctx.getSource().method_44023();
                if (player == null) {
                    ctx.getSource().method_9226(() -> class_2561.method_43470("/quest is for players (use /cdq status <player> from console)"), false);
                    return 0;
                }
                openFor(player);
                return 1;
            }));
            dispatcher.register(class_2170.method_9247("rewards").executes(ctx -> {
                class_3222 player = ctx.getSource().method_44023();
                if (player == null) {
                    ctx.getSource().method_9226(() -> class_2561.method_43470("/rewards is for players"), false);
                    return 0;
                }
                // Returns 1 only if claim handed out at least one item; an empty locker or a full
                // inventory yields 0, while claim itself tells the player why.
                return DorrivioQuests.locker().claim(player) > 0 ? 1 : 0;
            }));

            // Admin
            dispatcher.register(class_2170.method_9247("cdq").requires(src -> src.method_9259(2))
                    .then(class_2170.method_9247("reload").executes(QuestCommands::reload))
                    .then(class_2170.method_9247("deliver")
                            .then(class_2170.method_9244("player", StringArgumentType.word())
                                    .then(class_2170.method_9244("item", class_2287.method_9776(registryAccess))
                                            .executes(ctx -> deliver(ctx, 1))
                                            .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 6400))
                                                    .executes(ctx -> deliver(ctx, IntegerArgumentType.getInteger(ctx, "count")))))))
                    .then(class_2170.method_9247("criterion")
                            .then(class_2170.method_9244("player", StringArgumentType.word())
                                    .then(class_2170.method_9244("quest", StringArgumentType.word())
                                            .then(class_2170.method_9244("criterion", StringArgumentType.word())
                                                    .executes(QuestCommands::criterion)))))
                    .then(class_2170.method_9247("complete")
                            .then(class_2170.method_9244("player", StringArgumentType.word())
                                    .then(class_2170.method_9244("quest", StringArgumentType.word())
                                            .executes(QuestCommands::complete))))
                    .then(class_2170.method_9247("reset")
                            .then(class_2170.method_9244("player", StringArgumentType.word())
                                    .executes(ctx -> reset(ctx, null))
                                    .then(class_2170.method_9244("quest", StringArgumentType.word())
                                            .executes(ctx -> reset(ctx, StringArgumentType.getString(ctx, "quest"))))))
                    .then(class_2170.method_9247("status")
                            .then(class_2170.method_9244("player", StringArgumentType.word())
                                    .executes(QuestCommands::status))));
        });
    }

    /**
     * Splits count into batches no larger than the item's method_7882() value, and sends each to
     * deliverOrQueue. For example, 130 with a limit of 64 becomes 64, 64 and 2. queuedAny records
     * whether any batch overflowed into the locker.
     */
    private static int deliver(CommandContext<class_2168> ctx, int count) {
        class_3222 target = requireOnline(ctx);
        if (target == null) return 0;
        class_2290 item;
        int remaining;
        boolean queuedAny;
        // Parsing the item sits in its own try so a bad item argument is reported apart from a
        // failure during delivery.
        try {
            item = class_2287.method_9777(ctx, "item");
            remaining = count;
            queuedAny = false;
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43470("Bad item argument: " + e.getMessage()));
            return 0;
        }
        try {
            // If a later batch throws, the earlier batches stay delivered or queued; the error is
            // reported and 0 returned without undoing them.
            while (remaining > 0) {
                int batch = Math.min(remaining, item.method_9785().method_7882());
                class_1799 stack = item.method_9781(batch, false);
                queuedAny |= DorrivioQuests.locker().deliverOrQueue(target, stack);
                remaining -= batch;
            }
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43470("Deliver failed: " + e.getMessage()));
            return 0;
        }
        // Copied into an effectively final local because the feedback lambda cannot capture the
        // reassigned queuedAny.
        boolean queued = queuedAny;
        ctx.getSource().method_9226(() -> class_2561.method_43470("Delivered " + count + "x to " + target.method_7334().getName()
                + (queued ? " (some queued in locker)" : "")), true);
        return 1;
    }

    /**
     * Each line of the registry's reload report is echoed, coloured field_1061 if it starts with
     * ERROR and field_1060 otherwise. After that, every online player is swept so quests already
     * satisfied under the new definitions complete at once.
     */
    private static int reload(CommandContext<class_2168> ctx) {
        List<String> report = DorrivioQuests.registry().reload();
        for (String line : report) {
            boolean err = line.startsWith("ERROR");
            ctx.getSource().method_9226(() -> class_2561.method_43470(line)
                    .method_27692(err ? class_124.field_1061 : class_124.field_1060), false);
        }
        // Re-check completions for everyone online against the reloaded quest set.
        for (class_3222 player : ctx.getSource().method_9211().method_3760().method_14571()) {
            DorrivioQuests.engine().sweepCompletions(player);
        }
        return 1;
    }

    /**
     * Unknown quest ids are rejected before the engine is touched. An unknown criterion within a
     * known quest makes grantCriterion return false, the same as an existing grant, hence the
     * combined no-change message.
     */
    private static int criterion(CommandContext<class_2168> ctx) {
        class_3222 target = requireOnline(ctx);
        if (target == null) return 0;
        String quest = StringArgumentType.getString(ctx, "quest");
        String criterion = StringArgumentType.getString(ctx, "criterion");
        if (DorrivioQuests.registry().get(quest) == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown quest: " + quest));
            return 0;
        }
        boolean granted = DorrivioQuests.engine().grantCriterion(target, quest, criterion);
        ctx.getSource().method_9226(() -> class_2561.method_43470(granted
                ? "Granted " + quest + "/" + criterion + " to " + target.method_7334().getName()
                : "No change (already granted/completed, or unknown criterion)"), true);
        return granted ? 1 : 0;
    }

    /**
     * Same order as criterion: online target, then known quest, then forceComplete, whose false
     * result is reported as already completed.
     */
    private static int complete(CommandContext<class_2168> ctx) {
        class_3222 target = requireOnline(ctx);
        if (target == null) return 0;
        String quest = StringArgumentType.getString(ctx, "quest");
        if (DorrivioQuests.registry().get(quest) == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown quest: " + quest));
            return 0;
        }
        boolean done = DorrivioQuests.engine().forceComplete(target, quest);
        ctx.getSource().method_9226(() -> class_2561.method_43470(done
                ? "Completed " + quest + " for " + target.method_7334().getName()
                : "No change (already completed)"), true);
        return done ? 1 : 0;
    }

    /**
     * Prints one line per registered quest, either COMPLETED or met/total followed by the met set.
     * For example, one of three criteria met gives "q1: 1/3 [x]".
     */
    private static int status(CommandContext<class_2168> ctx) {
        class_3222 target = requireOnline(ctx);
        if (target == null) return 0;
        PlayerProgress progress = DorrivioQuests.store().get(target.method_5667());
        for (QuestDef def : DorrivioQuests.registry().all().values()) {
            Set<String> met = progress.criteriaFor(def.id);
            String line = def.id + ": "
                    + (progress.isCompleted(def.id) ? "COMPLETED" : (met.size() + "/" + def.criteria.size() + " " + met));
            ctx.getSource().method_9226(() -> class_2561.method_43470(line), false);
        }
        return 1;
    }

    /**
     * A null questId clears every criterion and completion; otherwise only that quest's entries
     * are removed, after checking the quest exists.
     */
    private static int reset(CommandContext<class_2168> ctx, String questId) {
        class_3222 target = requireOnline(ctx);
        if (target == null) return 0;
        PlayerProgress progress = DorrivioQuests.store().get(target.method_5667());
        if (questId == null) {
            progress.criteria.clear();
            progress.completed.clear();
        } else {
            if (DorrivioQuests.registry().get(questId) == null) {
                ctx.getSource().method_9213(class_2561.method_43470("Unknown quest: " + questId));
                return 0;
            }
            progress.criteria.remove(questId);
            progress.completed.remove(questId);
        }
        // Saved immediately so the reset persists; the unknown-quest path returns before this, so
        // nothing is written then.
        DorrivioQuests.store().save(target.method_5667());
        ctx.getSource().method_9226(() -> class_2561.method_43470("Reset " + (questId == null ? "ALL quests" : questId)
                + " for " + target.method_7334().getName()), true);
        return 1;
    }

    /**
     * Looks up the "player" argument among online players by name. On a miss it reports the error
     * itself, so callers simply return 0 on null.
     */
    private static class_3222 requireOnline(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "player");
        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(name);
        if (target == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Player not online: " + name));
        }
        return target;
    }

    /**
     * Open the quest screen: the full UI snapshot for clients that can receive it,
     * or a plain chat checklist for those that can't.
     */
    private static void openFor(class_3222 player) {
        // A client that can receive QuestSyncPayload gets the engine's JSON snapshot tagged with
        // PROTOCOL and nothing else; the chat checklist below runs only when it cannot.
        if (ServerPlayNetworking.canSend(player, QuestSyncPayload.ID)) {
            ServerPlayNetworking.send(player, new QuestSyncPayload(QuestSyncPayload.PROTOCOL,
                    DorrivioQuests.engine().buildSnapshotJson(player)));
            return;
        }
        PlayerProgress progress = DorrivioQuests.store().get(player.method_5667());
        player.method_7353(class_2561.method_43470("— DorriVio Quests —")
                .method_27695(class_124.field_1065, class_124.field_1067), false);
        for (QuestDef def : DorrivioQuests.registry().all().values()) {
            boolean completed = progress.isCompleted(def.id);
            // Dependencies count as met when every id in requires is completed, so an empty
            // requires list is always met.
            boolean depsMet = def.requires.stream().allMatch(progress::isCompleted);
            // The title is masked as ??? only when the quest is incomplete, its dependencies are
            // unmet and hidden_until_unlocked is exactly TRUE, so a null flag shows the title.
            String title = (!completed && !depsMet
                    && Boolean.TRUE.equals(def.hidden_until_unlocked)) ? "???" : def.title;
            // Completed quests get a tick. Others show met/total only when showProgressCount
            // allows it, e.g. " (2/5)".
            String suffix = completed ? " ✔"
                    : def.showProgressCount()
                            ? " (" + progress.criteriaFor(def.id).size() + "/" + def.criteria.size() + ")"
                            : "";
            // The § formatting codes colour completed quests green, unlocked ones yellow and
            // locked ones dark grey.
            player.method_7353(class_2561.method_43470(
                    (completed ? "§a" : depsMet ? "§e" : "§8") + title + suffix), false);
        }
        player.method_7353(class_2561.method_43470("Install the DorriVio modpack update for the full quest screen.")
                .method_27695(class_124.field_1080, class_124.field_1056), false);
    }
}
