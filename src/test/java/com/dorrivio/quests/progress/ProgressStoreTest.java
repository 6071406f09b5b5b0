/*
 * Checks that player progress outlives its store: what one store saves for a UUID is read back by
 * a fresh store over the same world folder. A progress file that does not parse is renamed with a
 * .corrupt suffix, and the player starts with empty progress.
 */
package com.dorrivio.quests.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgressStoreTest {
    @TempDir
    Path world;
    private final UUID id = UUID.randomUUID();

    @Test
    void progressRoundTripsThroughItsFile() {
        ProgressStore store = new ProgressStore(world);
        store.get(id).criteriaFor("a").add("x");
        store.get(id).completed.add("b");
        store.saveAndEvict(id);
        PlayerProgress loaded = new ProgressStore(world).get(id);
        assertEquals(Set.of("x"), loaded.criteriaFor("a"));
        assertTrue(loaded.isCompleted("b"));
    }

    @Test
    void unreadableFileIsKeptAsCorruptAndPlayStartsFresh() throws IOException {
        Path players = Files.createDirectories(world.resolve("dorrivio-quests/players"));
        // The object is never closed, so the file cannot parse as JSON.
        Files.writeString(players.resolve(id + ".json"), "{\"completed\": 7");
        assertTrue(new ProgressStore(world).get(id).completed.isEmpty());
        // The renamed file keeps the text exactly as written.
        assertEquals("{\"completed\": 7", Files.readString(players.resolve(id + ".json.corrupt")));
        assertFalse(Files.exists(players.resolve(id + ".json")));
    }
}
