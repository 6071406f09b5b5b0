package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's Entity: its UUID, its server, and two of its physics answers. */
public class class_1297 {
    private final UUID uuid;
    private final MinecraftServer server;

    public class_1297(UUID uuid, MinecraftServer server) {
        this.uuid = uuid;
        this.server = server;
    }

    public UUID method_5667() {
        return uuid;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    /** Is pushed by fluids. */
    public boolean method_5675() {
        return true;
    }

    /** Is immune to the explosion. */
    public boolean method_5659(class_1927 explosion) {
        return false;
    }
}
