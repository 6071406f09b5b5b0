package com.dorrivio.quests.model;

/** Binds an event to a criterion; the registry handles type "npc_defeat". */
public class QuestTrigger {
    /**
     * Matched against "npc_defeat" ignoring case; other types never enter the trigger lookup.
     */
    public String type;
    public String npc_class;
    /** must exist in the quest's `criteria` list */
    public String criterion;
}
