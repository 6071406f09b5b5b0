package com.conan.mods.warps.fabric.screenhandler;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Stand-in for the warps mod's warp menu: a six-row chest whose pages hold one item per warp from
 * slot 0 on, with frame and page buttons in the bottom row.
 */
public class ServerWarpScreenHandlerFactory extends class_1707 {
    private static final int PER_PAGE = 45;

    private final List<String> warps;

    public ServerWarpScreenHandlerFactory(List<String> warps) {
        super(6);
        this.warps = warps;
    }

    public void populateInventory(int page) {
        class_1263 inv = method_7629();
        for (int slot = 0; slot < PER_PAGE; slot++) {
            int index = page * PER_PAGE + slot;
            inv.method_5447(slot, index < warps.size() ? warpItem(warps.get(index)) : class_1799.field_8037);
        }
        for (int slot = PER_PAGE; slot < 54; slot++) inv.method_5447(slot, new class_1799(class_1802.field_8077));
        inv.method_5447(45, new class_1799(class_1802.field_8529)); // previous page
        inv.method_5447(53, new class_1799(class_1802.field_8529)); // next page
    }

    private static class_1799 warpItem(String name) {
        class_1799 stack = new class_1799(class_1802.field_8634);
        class_2487 nbt = new class_2487();
        nbt.put("Name", name);
        stack.set(class_9334.field_49628, new class_9279(nbt));
        return stack;
    }
}
