package example;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_437;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host example: plays the server and its players' clients for the mod, one typed line at a
 * time (see ../shared/jobs.md). Started by the launcher after the mod's entrypoints.
 */
public final class HostExample {
    private static final Logger LOG = LoggerFactory.getLogger("host");

    private final Path runDir = FabricLoader.getInstance().getGameDir();
    private final MinecraftServer server = new MinecraftServer(runDir.resolve("world"));
    private final Map<String, class_310> clients = new HashMap<>();
    private final Map<String, class_437> drawnScreens = new HashMap<>();
    private final Map<String, int[]> mice = new HashMap<>();
    private int shots;

    public static void main(String[] args) throws Exception {
        new HostExample().run();
    }

    private void run() throws Exception {
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().getDispatcher(), new class_7157(), null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                handle(line.strip());
            } catch (Exception e) {
                LOG.error("[host] input '{}' failed", line, e);
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("/")) {
            server.method_3734().method_44252(server.method_3739(), line);
            return;
        }
        String[] w = line.split(" +");
        if (w[0].equals("join") && w.length >= 2) {
            join(w[1], w.length > 2 && w[2].equals("client"));
            return;
        }
        String name = w[0].equals("leave") || w[0].equals("battle") ? w[1] : w[0];
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) {
            System.out.println("[host] " + name + " is not online");
            return;
        }
        name = player.method_7334().getName();
        if (w[0].equals("leave")) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
            server.method_3760().method_14571().remove(player);
            ServerPlayNetworking.disconnect(player);
            clients.remove(name);
            drawnScreens.remove(name);
            mice.remove(name);
        } else if (w[0].equals("battle")) {
            NPCEntity npc = new NPCEntity(new NPCClass(class_2960.method_60654(w[2])));
            CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(
                    List.of(new PlayerBattleActor(player)), List.of(new NPCBattleActor(npc))));
        } else if (w[1].startsWith("/")) {
            server.method_3734().method_44252(new class_2168(server, player, 0), line.substring(w[0].length()).strip());
        } else if (w[1].equals("inventory")) {
            class_1661 inv = player.method_31548();
            List<String> stacks = new ArrayList<>();
            for (int i = 0; i < 36; i++) {
                class_1799 s = inv.method_5438(i);
                if (!s.method_7960()) stacks.add(s.method_7947() + " " + class_7923.field_41178.method_10221(s.method_7909()));
            }
            System.out.println("[" + name + "] inventory: " + String.join(", ", stacks));
        } else {
            screenInput(name, w);
            return;
        }
        drawScreens(null);
    }

    private void join(String name, boolean withClient) throws Exception {
        if (server.method_3760().method_14566(name) != null) {
            System.out.println("[host] " + name + " is already online");
            return;
        }
        // An offline-mode server gives a name the same UUID at every join.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(server, new GameProfile(id, name));
        server.method_3760().method_14571().add(player);
        if (withClient) {
            class_310 client = new class_310(1000, 700);
            clients.put(name, client);
            ServerPlayNetworking.connect(player, client);
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
        drawScreens(null);
    }

    /** mouse X Y, drag DX DY, scroll X Y AMOUNT, key CODE: then the screen is drawn again. */
    private void screenInput(String name, String[] w) throws Exception {
        class_310 client = clients.get(name);
        class_437 screen = client == null ? null : client.screen();
        if (screen == null) {
            System.out.println("[host] " + name + " has no open screen");
            return;
        }
        int[] mouse = mice.computeIfAbsent(name, k -> new int[]{-1, -1});
        switch (w[1]) {
            case "mouse" -> mouse = new int[]{Integer.parseInt(w[2]), Integer.parseInt(w[3])};
            case "drag" -> screen.method_25403(mouse[0], mouse[1], 0, Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "scroll" -> {
                mouse = new int[]{Integer.parseInt(w[2]), Integer.parseInt(w[3])};
                screen.method_25401(mouse[0], mouse[1], 0, Double.parseDouble(w[4]));
            }
            case "key" -> screen.method_25404(Integer.parseInt(w[2]), 0, 0);
            default -> {
                System.out.println("[host] unknown input: " + String.join(" ", w));
                return;
            }
        }
        mice.put(name, mouse);
        drawScreens(name);
    }

    /**
     * Writes each newly shown screen, and the one of the player named to redraw, to
     * screens/NAME-N.png; says when one closed.
     */
    private void drawScreens(String redraw) throws Exception {
        for (Map.Entry<String, class_310> e : clients.entrySet()) {
            String name = e.getKey();
            class_437 screen = e.getValue().screen();
            if (screen == null) {
                if (drawnScreens.remove(name) != null) System.out.println("[host] " + name + "'s screen closed");
                continue;
            }
            if (drawnScreens.get(name) == screen && !name.equals(redraw)) continue;
            int[] mouse = mice.getOrDefault(name, new int[]{-1, -1});
            Path file = runDir.resolve("screens").resolve(name + "-" + ++shots + ".png");
            Files.createDirectories(file.getParent());
            ImageIO.write(e.getValue().draw(mouse[0], mouse[1]), "png", file.toFile());
            drawnScreens.put(name, screen);
            System.out.println("[host] " + name + "'s screen " + screen.getClass().getSimpleName() + " drawn to "
                    + runDir.relativize(file) + (screen.method_25421() ? " (game paused)" : " (game not paused)"));
        }
    }
}
