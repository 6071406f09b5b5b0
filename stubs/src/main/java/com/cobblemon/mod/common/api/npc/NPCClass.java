package com.cobblemon.mod.common.api.npc;

import net.minecraft.class_2960;

/** Stand-in for Cobblemon's NPCClass: a kind of NPC, known by its id. */
public class NPCClass {
    private final class_2960 id;

    public NPCClass(class_2960 id) {
        this.id = id;
    }

    public class_2960 getId() {
        return id;
    }
}
