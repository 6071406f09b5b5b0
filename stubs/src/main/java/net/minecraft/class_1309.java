package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's LivingEntity: a horizontal velocity that knockback changes. */
public class class_1309 extends class_1297 {
    public double velocityX;
    public double velocityZ;

    public class_1309(UUID uuid, MinecraftServer server) {
        super(uuid, server);
    }

    /** Knockback away from the direction (x, z). */
    public void method_6005(double strength, double x, double z) {
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0 || length == 0) return;
        velocityX = velocityX / 2 - x / length * strength;
        velocityZ = velocityZ / 2 - z / length * strength;
    }
}
