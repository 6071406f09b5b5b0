package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerPlayerEntity: profile, inventory, and chat printed by the host. */
public class class_3222 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(profile.getId(), server);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    /** Chat to this player, printed as "[NAME] text". */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[" + profile.getName() + "] " + message.getString());
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
