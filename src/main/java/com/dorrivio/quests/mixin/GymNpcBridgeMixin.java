package com.dorrivio.quests.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels GGyms' {@code GymNpcBridge.openResultDialogue()} at HEAD so its
 * native result dialogue is never opened. Other GGyms paths stay untouched.
 */
@Mixin(targets = "dev.roanoke.ggyms.utils.npc.GymNpcBridge", remap = false)
public class GymNpcBridgeMixin {

    /**
     * remap is false because the target is a mod class whose names are not remapped.
     */
    @Inject(method = "openResultDialogue", at = @At("HEAD"), cancellable = true, remap = false)
    private void dorrivio$skipNativeResultDialogue(CallbackInfo ci) {
        // The cancel is unconditional, so the native result dialogue never opens from this method.
        ci.cancel();
    }
}
