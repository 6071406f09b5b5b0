package com.dorrivio.quests.progress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** One player's progress. Lives in memory for the session; Gson persists it to disk. */
public class PlayerProgress {
    public int version = 1;
    /** questId -> completed criteria ids */
    public Map<String, Set<String>> criteria = new HashMap<>();
    /** completed quest ids */
    public Set<String> completed = new HashSet<>();

    /**
     * Stores an empty set on first call, so even a read-only lookup adds an entry that later gets
     * saved.
     */
    public Set<String> criteriaFor(String questId) {
        return criteria.computeIfAbsent(questId, k -> new HashSet<>());
    }

    public boolean isCompleted(String questId) {
        return completed.contains(questId);
    }
}
