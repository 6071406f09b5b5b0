package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_7157;

/** Stand-in for Fabric API's CommandRegistrationCallback: commands added to a server's dispatcher. */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registryAccess, environment) ->
            listeners.forEach(l -> l.register(dispatcher, registryAccess, environment)));

    /** The environment is unused by the mod; the host passes null. */
    void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, Object environment);
}
