package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's NbtCompound: named string tags. */
public final class class_2487 {
    private final Map<String, String> tags = new HashMap<>();

    public void put(String key, String value) {
        tags.put(key, value);
    }

    /**
     * Prints as Java's map form, not SNBT.
     */
    @Override
    public String toString() {
        return tags.toString();
    }

    public boolean method_10545(String key) {
        return tags.containsKey(key);
    }
}
