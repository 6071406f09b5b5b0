package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Minecraft's ItemStackArgument: a parsed item that makes stacks. */
public class class_2290 {
    private final class_1792 item;

    public class_2290(class_1792 item) {
        this.item = item;
    }

    public class_1792 method_9785() {
        return item;
    }

    public class_1799 method_9781(int amount, boolean checkOverstack) throws CommandSyntaxException {
        if (checkOverstack && amount > item.method_7882()) {
            throw new CommandSyntaxException("Can't give more than " + item.method_7882() + " of this item");
        }
        // No parsed components reach the stack here, unlike Minecraft's argument.
        return new class_1799(item, amount);
    }
}
