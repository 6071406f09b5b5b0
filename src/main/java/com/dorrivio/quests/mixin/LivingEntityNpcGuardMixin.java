package com.dorrivio.quests.mixin;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks knockback on Cobblemon NPCs at the HEAD of
 * {@code LivingEntity.takeKnockback}, so their position stays intact.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityNpcGuardMixin {
    @Inject(method = "takeKnockback", at = @At("HEAD"), cancellable = true)
    private void dorrivio$npcsIgnoreKnockback(double strength, double x, double z, CallbackInfo ci) {
        // Cancelling at HEAD skips the entire method for NPCs, including any velocity change.
        // Other living entities are unaffected.
        if ((Object) this instanceof NPCEntity) ci.cancel();
    }
}
