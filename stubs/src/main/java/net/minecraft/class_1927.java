package net.minecraft;

/** Stand-in for Minecraft's Explosion: only passed to entities. */
public class class_1927 {
}
