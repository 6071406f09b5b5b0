/*
 * Tests the quest engine directly on a chain of three quests: a, b requiring a, and c requiring b.
 * Each test starts with a fresh registry loaded from the written files and an empty progress
 * store. Grants, forced completions and snapshots are checked through the store's completed set
 * and the parsed snapshot JSON.
 */
package com.dorrivio.quests.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrivio.quests.Host;
import com.dorrivio.quests.progress.ProgressStore;
import com.dorrivio.quests.registry.QuestRegistry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestEngineTest {
    @TempDir
    Path dir;
    private ProgressStore store;
    private QuestEngine engine;
    private final class_3222 player = new class_3222(null, new GameProfile(UUID.randomUUID(), "Alex"));

    @BeforeEach
    void setUp() throws IOException {
        Host.quest(dir, "a.json", "{\"id\": \"a\", \"criteria\": [\"x\", \"y\"]}");
        Host.quest(dir, "b.json", "{\"id\": \"b\", \"criteria\": [\"z\"], \"requires\": [\"a\"]}");
        Host.quest(dir, "c.json", """
                {"id": "c", "title": "Secret", "description": ["hidden"], "criteria": ["w"], "requires": ["b"],
                 "rewards": [{"command": "say hi", "display": "A hat"}]}""");
        // Reads from dir/config, the same folder Host.quest writes under.
        QuestRegistry registry = new QuestRegistry(dir.resolve("config"));
        registry.reload();
        store = new ProgressStore(dir.resolve("world"));
        engine = new QuestEngine(registry, store);
    }

    private Set<String> completed() {
        return store.get(player.method_5667()).completed;
    }

    @Test
    void grantCompletesOnTheLastCriterionAndCascadesThroughRequires() {
        // b's only criterion is granted while a is unfinished, so b is not completed yet. A repeat
        // grant or an unknown criterion returns false.
        assertTrue(engine.grantCriterion(player, "b", "z"));
        assertFalse(engine.grantCriterion(player, "b", "z"));
        assertFalse(engine.grantCriterion(player, "a", "unknown"));
        assertTrue(engine.grantCriterion(player, "a", "x"));
        assertEquals(Set.of(), completed());
        // y finishes a, and b follows at once because z is already held; c is not completed, since
        // w was never granted.
        engine.grantCriterion(player, "a", "y");
        assertEquals(Set.of("a", "b"), completed());
        assertFalse(engine.grantCriterion(player, "a", "x"));
    }

    @Test
    void forceCompleteSkipsRequiresAndCascades() {
        engine.grantCriterion(player, "c", "w");
        // w was granted earlier, so forcing b, which skips its unmet requirement on a, cascades to
        // c; a itself stays incomplete.
        assertTrue(engine.forceComplete(player, "b"));
        assertEquals(Set.of("b", "c"), completed());
        assertFalse(engine.forceComplete(player, "b"));
        assertFalse(engine.forceComplete(player, "nope"));
    }

    @Test
    void snapshotCensorsHiddenLockedQuests() {
        engine.grantCriterion(player, "a", "x");
        // Indexes 0 and 2 are a and c, the order the quests were loaded.
        JsonArray quests = JsonParser.parseString(engine.buildSnapshotJson(player)).getAsJsonObject().getAsJsonArray("quests");
        JsonObject a = quests.get(0).getAsJsonObject(), c = quests.get(2).getAsJsonObject();
        assertEquals("AVAILABLE", a.get("state").getAsString());
        assertEquals(1, a.get("cur").getAsInt());
        assertEquals(2, a.get("max").getAsInt());
        // A locked c is sent with title, icon, description and rewards replaced, but its requires
        // list is kept.
        assertEquals("LOCKED", c.get("state").getAsString());
        assertEquals("???", c.get("title").getAsString());
        assertEquals("minecraft:barrier", c.get("icon").getAsString());
        assertEquals("Complete previous quests", c.getAsJsonArray("desc").get(0).getAsString());
        assertEquals(0, c.getAsJsonArray("rewards").size());
        assertEquals("b", c.getAsJsonArray("requires").get(0).getAsString());
    }
}
