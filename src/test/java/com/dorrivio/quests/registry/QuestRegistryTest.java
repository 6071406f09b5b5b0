/*
 * Checks what a reload of quest files reports and keeps: reload returns report lines (an OK line
 * for the accepted file, an ERROR line for each rejected file or quest, and a closing count),
 * while all() holds only the quests that survived. A quest that requires an unknown id is dropped
 * alone. A requirement cycle aborts the whole reload and keeps the previous set. NPC-defeat
 * bindings come only from quests that stayed loaded.
 */
package com.dorrivio.quests.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrivio.quests.Host;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestRegistryTest {
    @TempDir
    Path run;

    private QuestRegistry registry() {
        return new QuestRegistry(run.resolve("config"));
    }

    @Test
    void eachRuleRejectsOnlyItsOwnFile() throws IOException {
        Host.quest(run, "a.json", "{\"id\": \"first\", \"criteria\": [\"c\"], \"pos\": [0, 1]}");
        // A file without the .json suffix gets no report line at all, as the expected list shows.
        Host.quest(run, "notes.txt", "not a quest");
        List<String> expected = new ArrayList<>(List.of("OK a.json -> first"));
        // Each BAD_FILES entry holds a file name, its content and the message its ERROR line must
        // carry.
        for (String[] bad : Host.BAD_FILES) {
            Host.quest(run, bad[0], bad[1]);
            expected.add("ERROR " + bad[0] + ": " + bad[2]);
        }
        expected.add("Loaded 1 quest(s)");
        QuestRegistry registry = registry();
        assertEquals(expected, registry.reload());
        // Quests are keyed by the id inside the file, not by the file name.
        assertEquals(Set.of("first"), registry.all().keySet());
    }

    @Test
    void unknownRequirementRemovesItsQuest() throws IOException {
        Host.quest(run, "a.json", "{\"id\": \"a\", \"criteria\": [\"c\"], \"requires\": [\"ghost\"]}");
        Host.quest(run, "b.json", "{\"id\": \"b\", \"criteria\": [\"c\"]}");
        QuestRegistry registry = registry();
        assertTrue(registry.reload().contains("ERROR quest 'a': unknown requirement 'ghost' (quest removed)"));
        assertEquals(Set.of("b"), registry.all().keySet());
    }

    @Test
    void cycleAbortsTheReloadAndKeepsThePreviousSet() throws IOException {
        Host.quest(run, "a.json", "{\"id\": \"a\", \"criteria\": [\"c\"]}");
        QuestRegistry registry = registry();
        registry.reload();
        // b needs a and d, c needs b, and d needs c, so b, c and d form a loop while a is already
        // loaded.
        Host.quest(run, "b.json", "{\"id\": \"b\", \"criteria\": [\"c\"], \"requires\": [\"a\", \"d\"]}");
        Host.quest(run, "c.json", "{\"id\": \"c\", \"criteria\": [\"c\"], \"requires\": [\"b\"]}");
        Host.quest(run, "d.json", "{\"id\": \"d\", \"criteria\": [\"c\"], \"requires\": [\"c\"]}");
        List<String> report = registry.reload();
        assertEquals("ERROR dependency cycle detected — reload aborted, keeping previous quest set", report.get(report.size() - 1));
        assertEquals(Set.of("a"), registry.all().keySet());
    }

    @Test
    void npcDefeatBindingsComeFromValidQuestsOnly() throws IOException {
        // Only the first trigger can bind: the type matches ignoring case, the second defeat
        // trigger has no criterion and the third is a talk trigger, so exactly one binding is
        // expected.
        Host.quest(run, "a.json", """
                {"id": "a", "criteria": ["win", "talk"], "triggers": [
                 {"type": "NPC_DEFEAT", "npc_class": "cobblemon:gym", "criterion": "win"},
                 {"type": "npc_defeat", "npc_class": "cobblemon:gym"},
                 {"type": "npc_talk", "npc_class": "cobblemon:gym", "criterion": "talk"}]}""");
        // b would bind the same NPC class, but it is dropped for its unknown requirement.
        Host.quest(run, "b.json", """
                {"id": "b", "criteria": ["win"], "requires": ["ghost"],
                 "triggers": [{"type": "npc_defeat", "npc_class": "cobblemon:gym", "criterion": "win"}]}""");
        QuestRegistry registry = registry();
        registry.reload();
        List<String[]> bindings = registry.npcDefeatBindings("cobblemon:gym");
        assertEquals(1, bindings.size());
        // A binding is a pair of quest id and criterion.
        assertEquals(List.of("a", "win"), List.of(bindings.get(0)));
        assertTrue(registry.npcDefeatBindings("cobblemon:other").isEmpty());
    }
}
