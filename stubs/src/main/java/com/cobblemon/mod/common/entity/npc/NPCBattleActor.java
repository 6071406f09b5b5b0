package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

/** Stand-in for Cobblemon's NPCBattleActor: an NPC in a battle. */
public class NPCBattleActor extends BattleActor {
    private final NPCEntity npc;

    public NPCBattleActor(NPCEntity npc) {
        this.npc = npc;
    }

    public NPCEntity getEntity() {
        return npc;
    }
}
