package net.minecraft;

import java.util.Arrays;

/** Stand-in for Minecraft's SimpleInventory: a fixed number of slots, empty at first. */
public class class_1277 implements class_1263 {
    final class_1799[] slots;

    public class_1277(int size) {
        slots = new class_1799[size];
        Arrays.fill(slots, class_1799.field_8037);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }
}
