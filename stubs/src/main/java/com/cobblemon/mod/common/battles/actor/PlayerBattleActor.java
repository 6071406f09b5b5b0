package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import net.minecraft.class_3222;

/** Stand-in for Cobblemon's PlayerBattleActor: a player in a battle. */
public class PlayerBattleActor extends BattleActor {
    private final class_3222 player;

    public PlayerBattleActor(class_3222 player) {
        this.player = player;
    }

    public class_3222 getEntity() {
        return player;
    }
}
