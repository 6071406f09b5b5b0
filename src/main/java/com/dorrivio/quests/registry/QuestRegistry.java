package com.dorrivio.quests.registry;

import com.dorrivio.quests.DorrivioQuests;
import com.dorrivio.quests.model.QuestDef;
import com.dorrivio.quests.model.QuestReward;
import com.dorrivio.quests.model.QuestTrigger;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Quest loader: reads JSON files from config/dorrivio-quests/quests/, one quest
 * per file, in filename order. Each quest's id comes from its JSON "id" field.
 */
public class QuestRegistry {

    private static final Pattern ID_PATTERN = Pattern.compile("[a-z0-9_]+");
    private static final Gson GSON = new Gson();

    private final Path questsDir;
    /**
     * Both maps are replaced whole, never mutated in place after publishing, so lock-free readers
     * see a complete old or new map.
     */
    private volatile LinkedHashMap<String, QuestDef> quests = new LinkedHashMap<>();
    /** npc_class -> [ {questId, criterion}, ... ] precomputed from valid quests only */
    private volatile Map<String, List<String[]>> npcDefeatTriggers = new HashMap<>();

    public QuestRegistry(Path configDir) {
        this.questsDir = configDir.resolve("dorrivio-quests").resolve("quests");
    }

    /**
     * Load every file in the quests dir. A file with schema errors is skipped and
     * reported; returns a human-readable report either way.
     */
    public synchronized List<String> reload() {
        List<String> report = new ArrayList<>();
        // Built separately and published only at the end, so every early return keeps the previous
        // quest set.
        LinkedHashMap<String, QuestDef> loaded = new LinkedHashMap<>();
        try {
            Files.createDirectories(questsDir);
        } catch (IOException e) {
            report.add("ERROR creating " + questsDir + ": " + e.getMessage());
            return report;
        }

        List<Path> files;
        try (Stream<Path> s = Files.list(questsDir)) {
            files = s.filter(p -> p.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .toList();
        } catch (IOException e) {
            report.add("ERROR listing quests dir: " + e.getMessage());
            return report;
        }

        for (Path f : files) {
            String name = f.getFileName().toString();
            try {
                // Gson yields null for an empty file; validate reports that as invalid JSON.
                QuestDef def = GSON.fromJson(Files.readString(f), QuestDef.class);
                String err = validate(def, loaded);
                if (err != null) {
                    report.add("ERROR " + name + ": " + err);
                    continue;
                }
                loaded.put(def.id, def);
                report.add("OK " + name + " -> " + def.id);
            } catch (Exception e) {
                report.add("ERROR " + name + ": " + e.getMessage());
            }
        }

        // requires must reference loaded quests: a dangling requirement would never
        // be met and the quest could never be started. Repeated until nothing is removed, so a
        // quest that requires a removed one goes too, whatever the file order.
        boolean removed = true;
        while (removed) {
            removed = false;
            for (QuestDef def : new ArrayList<>(loaded.values())) {
                for (String req : def.requires) {
                    if (!loaded.containsKey(req)) {
                        report.add("ERROR quest '" + def.id + "': unknown requirement '" + req + "' (quest removed)");
                        loaded.remove(def.id);
                        removed = true;
                    }
                }
            }
        }

        // cycles make quests permanently locked; reject the whole set and keep the old one
        if (hasCycle(loaded)) {
            report.add("ERROR dependency cycle detected — reload aborted, keeping previous quest set");
            return report;
        }

        // rebuild the npc_defeat trigger lookup from the valid set only
        Map<String, List<String[]>> triggerMap = new HashMap<>();
        // Built from the final set, so removed or rejected quests never bind triggers.
        for (QuestDef def : loaded.values()) {
            for (QuestTrigger t : def.triggers) {
                // Triggers missing npc_class or criterion are dropped here without a report.
                if ("npc_defeat".equalsIgnoreCase(t.type) && t.npc_class != null && t.criterion != null) {
                    triggerMap.computeIfAbsent(t.npc_class, k -> new ArrayList<>())
                            .add(new String[]{def.id, t.criterion});
                }
            }
        }

        this.quests = loaded;
        this.npcDefeatTriggers = triggerMap;
        report.add("Loaded " + loaded.size() + " quest(s)");
        DorrivioQuests.LOGGER.info("[cobbledonquests] quest registry loaded: {} quest(s)", loaded.size());
        return report;
    }

    /** @return null if valid, else a one-line reason. */
    private String validate(QuestDef def, Map<String, QuestDef> already) {
        if (def == null) return "empty or invalid JSON";
        // Whole-string match; an empty id fails because the pattern needs at least one character.
        if (def.id == null || !ID_PATTERN.matcher(def.id).matches()) return "bad or missing id";
        // Holds only quests from earlier files, so the first file by name keeps the id.
        if (already.containsKey(def.id)) return "duplicate id '" + def.id + "'";
        if (def.criteria == null || def.criteria.isEmpty()) return "criteria must be non-empty";
        // ["a", "a"] gives a set of size 1 against a list of size 2.
        if (new HashSet<>(def.criteria).size() != def.criteria.size()) return "duplicate criteria entries";
        // Bounds are inclusive: 0 and 1 are accepted.
        if (def.pos == null || def.pos.length != 2
                || def.pos[0] < 0 || def.pos[0] > 1 || def.pos[1] < 0 || def.pos[1] > 1) {
            return "pos must be [x,y] each in 0..1";
        }
        for (QuestTrigger t : def.triggers) {
            // A null criterion passes here; the trigger lookup ignores it later.
            if (t.criterion != null && !def.criteria.contains(t.criterion)) {
                return "trigger criterion '" + t.criterion + "' not in criteria";
            }
        }
        for (QuestReward r : def.rewards) {
            if (r.command == null || r.command.isBlank()) return "reward with empty command";
        }
        return null;
    }

    /** DFS cycle check over requires-edges (only edges pointing at loaded quests exist here). */
    private boolean hasCycle(Map<String, QuestDef> defs) {
        // done holds nodes fully explored with no cycle; inStack holds the current DFS path.
        Set<String> done = new HashSet<>();
        Set<String> inStack = new HashSet<>();
        for (String id : defs.keySet()) {
            if (dfsCycle(id, defs, done, inStack)) return true;
        }
        return false;
    }

    private boolean dfsCycle(String id, Map<String, QuestDef> defs, Set<String> done, Set<String> inStack) {
        if (done.contains(id)) return false;
        if (!inStack.add(id)) return true; // back-edge -> cycle
        QuestDef def = defs.get(id);
        // A requirement absent from defs has no outgoing edges and is treated as a leaf.
        if (def != null) {
            for (String req : def.requires) {
                if (dfsCycle(req, defs, done, inStack)) return true;
            }
        }
        // Leaves the path before being marked done, so later visits from other roots return early
        // instead of reporting a false cycle.
        inStack.remove(id);
        done.add(id);
        return false;
    }

    public Map<String, QuestDef> all() { return quests; }

    /**
     * Null for an unknown id.
     */
    public QuestDef get(String id) { return quests.get(id); }

    /** Quests with an npc_defeat trigger bound to this NPC class: list of [questId, criterion]. */
    public List<String[]> npcDefeatBindings(String npcClassId) {
        // Unknown classes get an immutable empty list; callers must not modify the result.
        return npcDefeatTriggers.getOrDefault(npcClassId, List.of());
    }
}
