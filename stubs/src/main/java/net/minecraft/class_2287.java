package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Minecraft's ItemStackArgumentType: an item id from the item registry. */
public final class class_2287 implements ArgumentType<class_2290> {
    private class_2287() {
    }

    public static class_2287 method_9776(class_7157 registryAccess) {
        return new class_2287();
    }

    public static <S> class_2290 method_9777(CommandContext<S> context, String name) {
        return context.getArgument(name, class_2290.class);
    }

    @Override
    public class_2290 parse(String token) throws CommandSyntaxException {
        class_2960 id = class_2960.method_12829(token);
        class_1792 item = id == null ? class_1802.field_8162 : class_7923.field_41178.method_10223(id);
        // The registry answers air for an id it does not hold.
        if (item == class_1802.field_8162) throw new CommandSyntaxException("Unknown item '" + token + "'");
        return new class_2290(item);
    }
}
