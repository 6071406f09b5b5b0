package com.dorrivio.quests.progress;

import com.dorrivio.quests.DorrivioQuests;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player progress with lazy load + explicit-save lifecycle.
 *
 * Loaded on the first get() for a player and cached afterwards. Save is an explicit
 * call and is best-effort: on failure the progress stays in memory and the next
 * save re-writes the whole file.
 */
public class ProgressStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path playersDir;
    private final Map<UUID, PlayerProgress> cache = new ConcurrentHashMap<>();

    public ProgressStore(Path worldRoot) {
        this.playersDir = worldRoot.resolve("dorrivio-quests").resolve("players");
    }

    /** Cached progress for a player, loading from disk on first access. */
    public PlayerProgress get(UUID uuid) {
        // Runs the disk read at most once per cached uuid; concurrent calls for the same player
        // wait on that one load.
        return cache.computeIfAbsent(uuid, this::loadFromDisk);
    }

    private PlayerProgress loadFromDisk(UUID uuid) {
        Path f = playersDir.resolve(uuid + ".json");
        if (Files.exists(f)) {
            try {
                PlayerProgress p = GSON.fromJson(Files.readString(f), PlayerProgress.class);
                // An empty file parses to null and falls through to fresh progress without being
                // renamed or logged.
                if (p != null) return p;
            } catch (Exception e) {
                DorrivioQuests.LOGGER.error("[cobbledonquests] failed to read progress for {} — starting fresh (old file kept as .corrupt)", uuid, e);
                try {
                    // Moving the unreadable file aside keeps the next save from overwriting it; if
                    // the move fails, that save will.
                    Files.move(f, playersDir.resolve(uuid + ".json.corrupt"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ignored) {}
            }
        }
        return new PlayerProgress();
    }

    /** Write one player's progress to disk (atomic via temp file + move). Best-effort. */
    public void save(UUID uuid) {
        PlayerProgress p = cache.get(uuid);
        // Nothing to write for a player never loaded or already evicted.
        if (p == null) return;
        try {
            Files.createDirectories(playersDir);
            // Writing a temp file and renaming it means a crash mid-write leaves the previous
            // .json intact; a filesystem without atomic move throws here and the save is only
            // logged.
            Path tmp = playersDir.resolve(uuid + ".json.tmp");
            Files.writeString(tmp, GSON.toJson(p));
            Files.move(tmp, playersDir.resolve(uuid + ".json"),
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            DorrivioQuests.LOGGER.error("[cobbledonquests] failed to save progress for {}", uuid, e);
        }
    }

    /** Save and drop from cache. */
    public void saveAndEvict(UUID uuid) {
        // Must save before removing, since save reads from the cache.
        save(uuid);
        cache.remove(uuid);
    }

    /** Save every cached player. */
    public void saveAll() {
        for (UUID uuid : cache.keySet()) save(uuid);
    }
}
