package net.minecraft;

/** Stand-in for Minecraft's GameOptions: the inventory key binding, E. */
public class class_315 {
    public final class_304 field_1822 = new class_304(69);
}
