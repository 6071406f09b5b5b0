/*
 * Tests the reward locker on its own: deliverOrQueue puts a stack in the player's inventory or
 * queues it under the world folder, and claim moves queued items back into free space.
 */
package com.dorrivio.quests.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RewardLockerTest {
    @TempDir
    Path world;
    private final class_3222 player = new class_3222(null, new GameProfile(UUID.randomUUID(), "Alex"));

    @Test
    void overflowGoesToTheLockerAndAClaimKeepsWhatDoesNotFit() {
        RewardLocker locker = new RewardLocker(world);
        // The 36 full stacks fill every slot, and false means each one went straight into the
        // inventory.
        for (int i = 0; i < 36; i++) assertFalse(locker.deliverOrQueue(player, new class_1799(class_1802.field_20391, 64)));
        assertTrue(locker.deliverOrQueue(player, new class_1799(class_1802.field_20391, 40)));
        assertTrue(locker.deliverOrQueue(player, new class_1799(class_1802.field_8477, 3)));
        // All three are queued: 40 + 3 + 30 = 73 pending.
        assertTrue(locker.deliverOrQueue(player, new class_1799(class_1802.field_20391, 30)));
        assertEquals(73, locker.pendingCount(player.method_5667()));
        // Clears slot 5, so the claim can put 64 items there, leaving 73 - 64 = 9 pending.
        player.method_31548().method_5447(5, class_1799.field_8037);
        assertEquals(64, locker.claim(player));
        assertEquals(9, locker.pendingCount(player.method_5667()));
        assertEquals(64, player.method_31548().method_5438(5).method_7947());
    }

    @Test
    void unreadableLockerIsKeptAsCorrupt() throws IOException {
        Path lockers = Files.createDirectories(world.resolve("dorrivio-quests/lockers"));
        // Invalid JSON reads as an empty locker, and the file is kept with a .corrupt suffix and
        // its content unchanged.
        Files.writeString(lockers.resolve(player.method_5667() + ".json"), "[{");
        assertEquals(0, new RewardLocker(world).pendingCount(player.method_5667()));
        assertEquals("[{", Files.readString(lockers.resolve(player.method_5667() + ".json.corrupt")));
    }
}
