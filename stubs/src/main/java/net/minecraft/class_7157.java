package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess: handed to argument types, which read the static registries. */
public final class class_7157 {
}
