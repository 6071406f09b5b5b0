/*
 * Checks game behaviour that the mod's mixins change, each in its own launched JVM. Every nested
 * class has a main that launch passes to the launcher with "--main", so it runs in place of the
 * host example and prints one result line. Each test compares the whole printed output with an
 * exact string.
 */
package com.dorrivio.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.conan.mods.warps.fabric.screenhandler.ServerWarpScreenHandlerFactory;
import com.mojang.authlib.GameProfile;

import dev.roanoke.ggyms.utils.npc.GymNpcBridge;

import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1927;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 16 to 19: each nested class runs inside the launcher's class loader in place of the host
 * example, calls the game's own methods that a mixin changes and prints what they did.
 */
class MixinJobsTest {
    @TempDir
    Path run;

    /**
     * stop still types "stop", which the launched class ignores, and returns everything the class
     * printed.
     */
    private String launch(Class<?> main) throws Exception {
        return new Host(run, "--main", main.getName()).stop();
    }

    /**
     * Builds a new NPC of class cobblemon:gym_leader on each call, so no state is shared between
     * the two calls in Fluids.
     */
    private static NPCEntity npc() {
        return new NPCEntity(new NPCClass(class_2960.method_60654("cobblemon:gym_leader")));
    }

    public static final class Fluids {
        public static void main(String[] args) {
            class_1297 other = new class_1297(UUID.randomUUID(), null);
            // Prints the same two calls for an NPC and for another entity; job16 expects the NPC's
            // answers to be the reverse of the other entity's.
            System.out.println("npc " + npc().method_5675() + " " + npc().method_5659(new class_1927())
                    + ", other " + other.method_5675() + " " + other.method_5659(new class_1927()));
        }
    }

    public static final class Knockback {
        public static void main(String[] args) {
            NPCEntity npc = npc();
            class_1309 other = new class_1309(UUID.randomUUID(), null);
            // Both get the same call with the same arguments, so any difference in velocityX comes
            // from the NPC: job17 expects 0.0 against -0.5.
            npc.method_6005(0.5, 1, 0);
            other.method_6005(0.5, 1, 0);
            System.out.println("npc " + npc.velocityX + ", other " + other.velocityX);
        }
    }

    public static final class Gym {
        public static void main(String[] args) {
            new GymNpcBridge(new class_3222(null, new GameProfile(UUID.randomUUID(), "Ash"))).openResultDialogue();
            // Only this line may reach stdout, so the test passes when the call returns without
            // printing anything else.
            System.out.println("dialogue called");
        }
    }

    /** Prints the menu as six rows of nine: a warp's Name, "." empty, else the item's path; then whether stacks are shared. */
    public static final class Warps {
        public static void main(String[] args) {
            ServerWarpScreenHandlerFactory menu = new ServerWarpScreenHandlerFactory(List.of("a", "b", "c"));
            // Fills page 0 from the three warps a, b and c.
            menu.populateInventory(0);
            class_1263 inv = menu.method_7629();
            // Compared by identity, so two slots holding the same stack object count as shared,
            // while equal but separate stacks do not.
            Set<class_1799> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            boolean shared = false;
            StringBuilder grid = new StringBuilder();
            for (int i = 0; i < 54; i++) {
                class_1799 s = inv.method_5438(i);
                class_9279 data = s.method_57824(class_9334.field_49628);
                // An empty slot prints ".", a stack with custom data prints the value inside
                // "{Name=...}", and any other stack prints its item id's path.
                grid.append(s.method_7960() ? "." : data != null ? data.method_57461().toString().replaceAll("\\{Name=(.*)}", "$1")
                        : class_7923.field_41178.method_10221(s.method_7909()).path()).append(i % 9 == 8 ? "\n" : " ");
                shared |= !s.method_7960() && !seen.add(s);
            }
            System.out.print(grid + (shared ? "shared" : "distinct") + "\n");
        }
    }

    @Test
    void job16_npcsIgnoreFluidsAndExplosions() throws Exception {
        assertEquals("npc false true, other true false\n", launch(Fluids.class));
    }

    @Test
    void job17_npcsTakeNoKnockback() throws Exception {
        assertEquals("npc 0.0, other -0.5\n", launch(Knockback.class));
    }

    @Test
    void job18_gymResultDialogueNeverOpens() throws Exception {
        assertEquals("dialogue called\n", launch(Gym.class));
    }

    @Test
    void job19_warpMenuIsFramedByCopiesOfSlot46() throws Exception {
        String b = "barrier";
        assertEquals(String.join("\n",
                String.join(" ", Collections.nCopies(9, b)),
                b + " a b c . . . . " + b,
                b + " . . . . . . . " + b,
                b + " . . . . . . . " + b,
                b + " . . . . . . . " + b,
                "book " + String.join(" ", Collections.nCopies(7, b)) + " book",
                "distinct\n"), launch(Warps.class));
    }
}
