package com.dorrivio.quests.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Re-lays the warp menu after its own populate finishes: warp items found in
 * the first 45 slots are moved into the interior, and the border is filled
 * with copies of the item in slot 46.
 */
@Mixin(targets = "com.conan.mods.warps.fabric.screenhandler.ServerWarpScreenHandlerFactory", remap = false)
public abstract class UwServerWarpMenuMixin {
    /**
     * These are the top row and the side columns of the first five nine-slot rows, slots 0 to 44.
     * Slots 45 and up keep whatever populate put there.
     */
    private static final int[] DORRIVIO$BORDER = {
            0, 1, 2, 3, 4, 5, 6, 7, 8,
            9, 17, 18, 26, 27, 35, 36,
            44};
    /**
     * There are 28 interior slots, so only the first 28 warps found are shown and any further ones
     * are dropped.
     */
    private static final int[] DORRIVIO$INTERIOR = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43};

    @Inject(method = "populateInventory", at = @At("TAIL"), remap = false)
    private void dorrivio$frameLayout(int cIndex, CallbackInfo ci) {
        // The handler is cast to class_1707 so the mixin can reach its inventory.
        class_1263 inv = ((class_1707) (Object) this).method_7629();
        // All warps are collected before any slot is written, so warps sitting in border slots are
        // kept and their order is preserved.
        List<class_1799> warps = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            class_1799 stack = inv.method_5438(i);
            class_9279 data = stack.method_57824(class_9334.field_49628);
            // Warp entries are recognised by a "Name" tag in their custom data
            if (data != null && data.method_57461().method_10545("Name")) {
                warps.add(stack);
            }
        }
        // The frame is copied before anything is overwritten, and every border slot gets its own
        // copy so no stack is shared between slots.
        class_1799 frame = inv.method_5438(46).method_7972();
        for (int slot : DORRIVIO$BORDER) {
            inv.method_5447(slot, frame.method_7972());
        }
        for (int i = 0; i < DORRIVIO$INTERIOR.length; i++) {
            // Interior slots past the last warp are cleared, which removes anything populate left
            // there.
            inv.method_5447(DORRIVIO$INTERIOR[i], i < warps.size() ? warps.get(i) : class_1799.field_8037);
        }
    }
}
