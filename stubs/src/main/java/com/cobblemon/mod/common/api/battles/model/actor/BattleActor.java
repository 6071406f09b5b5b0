package com.cobblemon.mod.common.api.battles.model.actor;

/** Stand-in for Cobblemon's BattleActor: one side of a battle. */
public abstract class BattleActor {
}
