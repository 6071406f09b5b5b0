package com.dorrivio.quests.mixin;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1927;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps Cobblemon NPCs in place: returning {@code false} from
 * {@code isPushedByFluids} at HEAD means no water current can push them.
 */
@Mixin(class_1297.class)
public abstract class EntityNpcGuardMixin {
    @Inject(method = "isPushedByFluids", at = @At("HEAD"), cancellable = true)
    private void dorrivio$npcsIgnoreFluids(CallbackInfoReturnable<Boolean> cir) {
        // Only NPCEntity instances are affected. Every other entity falls through to the normal
        // check.
        if ((Object) this instanceof NPCEntity) cir.setReturnValue(false);
    }

    /**
     * Makes Cobblemon NPCs immune to every explosion type, unconditionally.
     */
    @Inject(method = "isImmuneToExplosion", at = @At("HEAD"), cancellable = true)
    private void dorrivio$npcsIgnoreExplosions(class_1927 explosion,
                                                CallbackInfoReturnable<Boolean> cir) {
        // Setting the result at HEAD skips the whole vanilla check for NPCs.
        if ((Object) this instanceof NPCEntity) {
            cir.setReturnValue(true);
        }
    }
}
