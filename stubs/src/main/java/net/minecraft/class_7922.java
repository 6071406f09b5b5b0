package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's DefaultedRegistry: ids to values, the default value for an unknown id. */
public class class_7922<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    void register(class_2960 id, T value) {
        // Repeated ids overwrite here; Minecraft's registry throws on a duplicate key.
        byId.put(id, value);
        ids.put(value, id);
    }

    public class_2960 method_10221(T value) {
        return ids.getOrDefault(value, defaultId);
    }

    public T method_10223(class_2960 id) {
        T value = byId.get(id);
        return value != null ? value : byId.get(defaultId);
    }
}
