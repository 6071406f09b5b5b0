package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.api.npc.NPCClass;

import java.util.UUID;

import net.minecraft.class_1309;

/** Stand-in for Cobblemon's NPCEntity: a living entity of an NPC class. */
public class NPCEntity extends class_1309 {
    private final NPCClass npc;

    public NPCEntity(NPCClass npc) {
        super(UUID.randomUUID(), null);
        this.npc = npc;
    }

    public NPCClass getNpc() {
        return npc;
    }
}
