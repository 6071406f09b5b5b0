package dev.roanoke.ggyms.utils.npc;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Stand-in for GGyms' GymNpcBridge: shows its native result dialogue as a chat line. */
public class GymNpcBridge {
    private final class_3222 player;

    public GymNpcBridge(class_3222 player) {
        this.player = player;
    }

    public void openResultDialogue() {
        player.method_7353(class_2561.method_43470("[GGyms] Battle result: open the dialogue to continue"), false);
    }
}
