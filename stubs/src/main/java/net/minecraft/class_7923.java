package net.minecraft;

/** Stand-in for Minecraft's Registries: the item registry, defaulting to air. */
public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60655("minecraft", "air"));

    static {
        // Items register themselves when their class initialises; a lookup must not come first.
        try {
            Class.forName(class_1802.class.getName(), true, class_7923.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private class_7923() {
    }
}
