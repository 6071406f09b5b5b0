/*
 * Checks the quest map screen on a client that has the mod. The host saves each drawing of a
 * player's screen as a numbered image, Alex-1.png, Alex-2.png and so on. The tests read pixels at
 * node positions computed from the quests' pos values. The protocol test runs in this JVM instead:
 * it registers the payload, starts the client, connects a player to it, sends a payload with
 * another version and captures stderr.
 */
package com.dorrivio.quests;

import static com.dorrivio.quests.Host.FIRST;
import static com.dorrivio.quests.Host.SECOND;
import static com.dorrivio.quests.Host.assertLines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrivio.quests.client.DorrivioQuestsClient;
import com.dorrivio.quests.client.QuestScreen;
import com.dorrivio.quests.net.QuestSyncPayload;
import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5 and 6: the quest map screen on a client that has the mod. */
class QuestScreenJobsTest {
    // Where the 1000x700 client puts a node at pos (x, y) at zoom 1: the art is 907x644 at (46, 12).
    private static int nodeX(double x) {
        // For x = 0.5: 46 + round(453.5) = 46 + 454 = 500.
        return 46 + (int) Math.round(x * 907);
    }

    private static int nodeY(double y) {
        // For y = 0.3: 12 + round(193.2) = 12 + 193 = 205.
        return 12 + (int) Math.round(y * 644);
    }

    private static int rgb(BufferedImage image, int x, int y) {
        // Drops the alpha byte so pixels compare as plain 0xRRGGBB values.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void job05_questFromAModdedClientDrawsTheMap(@TempDir Path run) throws Exception {
        Host.quest(run, "a.json", FIRST);
        Host.quest(run, "b.json", SECOND);
        Host.quest(run, "c.json", "{\"id\": \"welcome\", \"title\": \"Welcome\", \"criteria\": [\"hi\"], \"pos\": [0.2, 0.7]}");
        // "client" makes Alex join with the modded client, so /quest opens the map screen instead
        // of the chat list.
        String out = Host.run(run, "join Alex client", "/cdq complete Alex welcome", "Alex /quest");
        assertLines(out, "[host] Alex's screen QuestScreen drawn to screens/Alex-1.png (game not paused)");
        BufferedImage image = Host.screen(run, "Alex-1.png");
        assertEquals(1000, image.getWidth());
        assertEquals(0x2E3440, rgb(image, 60, 600)); // the placeholder background
        // The left edge of each node's frame (a node is 34 pixels wide here), coloured by its state.
        assertEquals(0xE0B341, rgb(image, nodeX(0.5) - 18, nodeY(0.3)));
        assertEquals(0x4A4A55, rgb(image, nodeX(0.6) - 18, nodeY(0.5)));
        assertEquals(0x3FBF5A, rgb(image, nodeX(0.2) - 18, nodeY(0.7)));
    }

    @Test
    void job05_otherProtocolVersionIsLoggedAndTheScreenStillOpens() {
        // The payload type is registered before the client starts and anything is sent.
        PayloadTypeRegistry.playS2C().register(QuestSyncPayload.ID, QuestSyncPayload.CODEC);
        new DorrivioQuestsClient().onInitializeClient();
        class_310 client = new class_310(1000, 700);
        class_3222 player = new class_3222(null, new GameProfile(UUID.randomUUID(), "Alex"));
        ServerPlayNetworking.connect(player, client);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures stderr in memory so the mismatch message can be checked; finally restores the
        // real stream even if send throws.
        System.setErr(new PrintStream(log, true));
        try {
            // Version 2, where the expected message shows the client at 1.
            ServerPlayNetworking.send(player, new QuestSyncPayload(2, "{\"quests\": []}"));
        } finally {
            System.setErr(err);
        }
        assertInstanceOf(QuestScreen.class, client.screen());
        assertTrue(log.toString().contains("protocol mismatch (server 2, client 1)"), log.toString());
    }

    @Test
    void job06_hoverZoomDragAndTheInventoryKey(@TempDir Path run) throws Exception {
        Host.quest(run, "a.json", FIRST);
        // The node of "first", at pixel (500, 205).
        int x = nodeX(0.5), y = nodeY(0.3);
        // Drawings 1 to 6 follow open, hover, zoom at the node, moving away, a 15-pixel drag and a
        // 2000-pixel drag down. Key 69 then closes the screen, so the last mouse move finds none.
        String out = Host.run(run, "join Alex client", "Alex /quest", "Alex mouse " + x + " " + y,
                "Alex scroll " + x + " " + y + " 1", "Alex mouse 900 650", "Alex drag 15 0", "Alex drag 0 2000", "Alex key 69", "Alex mouse 1 1");
        assertLines(out, "[host] Alex's screen QuestScreen drawn to screens/Alex-5.png (game not paused)",
                "[host] Alex's screen closed", "[host] Alex has no open screen");
        int tooltipEdge = 0x5000FF;
        // The tooltip's edge colour appears at this point only once the mouse is over the node.
        assertFalse(rgb(Host.screen(run, "Alex-1.png"), x + 10, y - 16) == tooltipEdge);
        assertEquals(tooltipEdge, rgb(Host.screen(run, "Alex-2.png"), x + 10, y - 16));
        int icon = rgb(Host.screen(run, "Alex-2.png"), x, y);
        // Zoomed toward the cursor: the node's icon stays under it; then the drag pans it.
        assertEquals(icon, rgb(Host.screen(run, "Alex-3.png"), x, y));
        // The drag moves the icon 15 pixels right, and its old left side no longer shows the icon
        // colour.
        assertEquals(icon, rgb(Host.screen(run, "Alex-5.png"), x + 15, y));
        assertFalse(rgb(Host.screen(run, "Alex-5.png"), x - 8, y) == icon);
        // Dragged down as far as it goes, the zoomed map still reaches the top edge.
        assertEquals(0x2E3440, rgb(Host.screen(run, "Alex-6.png"), 5, 0));
    }
}
