/*
 * Subscribes once, through register, to Cobblemon's battle-victory event and turns NPC defeats
 * into quest criteria. For each losing NPC actor, the registry maps the NPC's id string to (quest,
 * criterion) bindings. Each binding is granted through QuestEngine to every winning player actor.
 * Any other loser or winner types are skipped.
 */
package com.dorrivio.quests.hooks;

import com.dorrivio.quests.DorrivioQuests;
import com.dorrivio.quests.engine.QuestEngine;
import com.dorrivio.quests.registry.QuestRegistry;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;

import java.util.List;

import kotlin.Unit;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * For each loser that is a Cobblemon NPC, look up its id in the registry and
 * grant the matching quest criteria to each winning {@link PlayerBattleActor}.
 * Only {@link NPCBattleActor} losers are processed.
 */
public final class CobblemonBattleListener {
    private CobblemonBattleListener() {}

    public static void register() {
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL,
                (BattleVictoryEvent event) -> {
                    QuestEngine engine = DorrivioQuests.engine();
                    QuestRegistry registry = DorrivioQuests.registry();
                    // The handler does nothing until both the engine and the registry are
                    // available, so victories that happen before then grant nothing.
                    if (engine == null || registry == null) return Unit.INSTANCE;

                    try {
                        for (BattleActor loser : event.getLosers()) {
                            if (!(loser instanceof NPCBattleActor npcActor)) continue;

                            class_2960 npcClassId = npcActor.getEntity().getNpc().getId();
                            if (npcClassId == null) continue;

                            // NPCs with no bindings are skipped before the winners are examined.
                            List<String[]> bindings = registry.npcDefeatBindings(npcClassId.toString());
                            if (bindings.isEmpty()) continue;

                            for (BattleActor winner : event.getWinners()) {
                                if (!(winner instanceof PlayerBattleActor playerActor)) continue;

                                class_3222 player = playerActor.getEntity();
                                if (player == null) continue;

                                for (String[] binding : bindings) {
                                    // Element 0 is the quest id and element 1 the criterion.
                                    // Unknown, repeated or already-completed grants return false
                                    // and are ignored here.
                                    engine.grantCriterion(player, binding[0], binding[1]);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // One exception stops all remaining grants for this event but does not
                        // propagate into Cobblemon's event dispatch.
                        DorrivioQuests.LOGGER.error("[cobbledonquests] battle victory handler failed", e);
                    }
                    // The Kotlin subscriber must return Unit, so every path returns Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
    }
}
