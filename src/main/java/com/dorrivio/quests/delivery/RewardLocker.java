/*
 * Holds each player's overflow reward items in a JSON file and hands them back on request.
 * deliverOrQueue inserts a stack into the inventory and passes any leftover to queue, which merges
 * counts by item id. claim later reloads the file, inserts what fits batch by batch and writes
 * back what remains. Every operation reads the file fresh through load and persists through save,
 * so no counts are kept in memory between calls. queue and claim are synchronized on the locker so
 * their read-modify-write cycles do not interleave.
 */
package com.dorrivio.quests.delivery;

import com.dorrivio.quests.DorrivioQuests;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Anti-void item delivery. Disk is the source of truth for pending items; rewards always try inventory
 * first and overflow into the locker instead of being dropped anywhere.
 */
public class RewardLocker {
    /**
     * Pretty printing keeps locker files readable; each file holds an array of id/count objects.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * One JSON file per player UUID under <world>/dorrivio-quests/lockers.
     */
    private final Path lockersDir;

    public RewardLocker(Path worldRoot) {
        this.lockersDir = worldRoot.resolve("dorrivio-quests").resolve("lockers");
    }

    /**
     * An item registry id string plus a count; the no-argument constructor gives Gson a way to
     * build instances from JSON.
     */
    public static class Entry {
        public String id;
        public int count;

        public Entry() {}

        public Entry(String id, int count) {
            this.id = id;
            this.count = count;
        }
    }

    /**
     * Reward delivery: inventory first, overflow to locker.
     *
     * @return true if anything went to the locker.
     */
    public boolean deliverOrQueue(class_3222 player, class_1799 stack) {
        String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        player.method_31548().method_7394(stack); // inserts what fits; the leftover stays in `stack`
        if (stack.method_7960()) {
            return false;
        }
        // Only the leftover count is queued: offering 64 with room for 40 queues 24.
        queue(player.method_5667(), id, stack.method_7947());
        player.method_7353(class_2561.method_43470(
                "Your inventory is full! Reward stored — use /rewards to claim it."
        ).method_27692(class_124.field_1065), false);
        return true;
    }

    /**
     * Adds to an existing entry with the same id rather than appending a second one, then rewrites
     * the whole list.
     */
    public synchronized void queue(UUID uuid, String id, int count) {
        List<Entry> entries = load(uuid);
        for (Entry e : entries) {
            if (e.id.equals(id)) {
                e.count += count;
                save(uuid, entries);
                return;
            }
        }
        entries.add(new Entry(id, count));
        save(uuid, entries);
    }

    /** Attempt to hand everything queued to this player. Whatever doesn't fit stays in the locker. */
    public synchronized int claim(class_3222 player) {
        List<Entry> entries = load(player.method_5667());
        if (entries.isEmpty()) {
            player.method_7353(class_2561.method_43470("Your reward locker is empty.").method_27692(class_124.field_1080), false);
            return 0;
        }
        int delivered = 0;
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(e.id));
            // An id that resolves to field_8162 is treated as unknown, and the entry is dropped
            // with a warning instead of being kept.
            if (item == class_1802.field_8162) {
                DorrivioQuests.LOGGER.warn("[cobbledonquests] locker entry with unknown item '{}' for {} — dropping entry",
                        e.id, player.method_5667());
                it.remove();
                continue;
            }
            // Inserts in batches capped by method_7882(). A batch that inserts nothing stops this
            // entry and leaves the rest for a later claim. For example, 100 pending with a limit
            // of 64 and room for 70 inserts 64, then 6, then 0, leaving 30.
            while (e.count > 0) {
                int batch = Math.min(e.count, item.method_7882());
                class_1799 stack = new class_1799(item, batch);
                player.method_31548().method_7394(stack); // insert what fits, the rest stays in `stack`
                int inserted = batch - stack.method_7947();
                if (inserted == 0) {
                    break; // inventory truly full for this item
                }
                e.count -= inserted;
                delivered += inserted;
            }
            if (e.count <= 0) {
                it.remove();
            }
        }
        // One save after the loop writes all removals and reductions together; if everything was
        // claimed, the empty list deletes the file.
        save(player.method_5667(), entries);
        if (delivered > 0) {
            player.method_7353(class_2561.method_43470("Claimed " + delivered + " reward item(s)!")
                    .method_27692(class_124.field_1060), false);
        }
        if (!entries.isEmpty()) {
            player.method_7353(class_2561.method_43470(
                    "Some rewards are still stored — free up space and run /rewards again."
            ).method_27692(class_124.field_1065), false);
        }
        return delivered;
    }

    public int pendingCount(UUID uuid) {
        int total = 0;
        for (Entry e : load(uuid)) total += e.count;
        return total;
    }

    /**
     * Entries with a null id or a non-positive count are filtered out. A file that fails to parse
     * is moved aside as .corrupt, and the player starts from an empty list that the next save
     * replaces.
     */
    private List<Entry> load(UUID uuid) {
        Path file = lockersDir.resolve(uuid + ".json");
        if (Files.exists(file)) {
            try {
                Entry[] arr = GSON.fromJson(Files.readString(file), Entry[].class);
                if (arr != null) {
                    List<Entry> list = new ArrayList<>();
                    for (Entry e : arr) {
                        if (e != null && e.id != null && e.count > 0) {
                            list.add(e);
                        }
                    }
                    return list;
                }
            } catch (Exception e) {
                DorrivioQuests.LOGGER.error("[cobbledonquests] failed to read locker for {} — starting fresh (old file kept as .corrupt)", uuid, e);
                try {
                    Files.move(file, lockersDir.resolve(uuid + ".json.corrupt"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ignored) {
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Writes to a .tmp file and moves it atomically over the real one, so an interrupted write
     * leaves the previous file in place. IO failures are logged and not rethrown.
     */
    private void save(UUID uuid, List<Entry> entries) {
        try {
            Files.createDirectories(lockersDir);
            Path file = lockersDir.resolve(uuid + ".json");
            if (entries.isEmpty()) {
                Files.deleteIfExists(file);
                return;
            }
            Path tmp = lockersDir.resolve(uuid + ".json.tmp");
            Files.writeString(tmp, GSON.toJson(entries));
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            DorrivioQuests.LOGGER.error("[cobbledonquests] failed to save locker for {}", uuid, e);
        }
    }
}
