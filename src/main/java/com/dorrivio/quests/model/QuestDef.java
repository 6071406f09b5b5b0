package com.dorrivio.quests.model;

import java.util.ArrayList;
import java.util.List;

/** One quest definition, parsed from a JSON file (Gson populates these fields directly). */
public class QuestDef {
    /**
     * Must match [a-z0-9_]+ and be unique across loaded files, or the registry rejects this quest.
     */
    public String id;
    public String title = "Unnamed Quest";
    public List<String> description = new ArrayList<>();
    public String icon = "minecraft:book";
    /** [x, y], each in 0..1. */
    public float[] pos = {0.5f, 0.5f};
    public float size = 1f;
    public List<String> requires = new ArrayList<>();
    public Boolean hidden_until_unlocked = Boolean.TRUE;
    public List<String> criteria = new ArrayList<>();
    /** "none" (default) or "count". */
    public String progress_display = "none";
    public List<QuestTrigger> triggers = new ArrayList<>();
    public List<QuestReward> rewards = new ArrayList<>();
    public String complete_broadcast;

    /**
     * True only for "count" in any letter case; null or any other value shows no count.
     */
    public boolean showProgressCount() {
        return "count".equalsIgnoreCase(progress_display);
    }
}
