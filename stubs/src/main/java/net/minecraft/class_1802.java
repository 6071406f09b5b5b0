package net.minecraft;

/** Stand-in for Minecraft's Items: the few items the mod, the jobs and the tests use. */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air", 64);
    public static final class_1792 field_8529 = register("book", 64);
    public static final class_1792 field_20391 = register("stone", 64);
    public static final class_1792 field_8477 = register("diamond", 64);
    public static final class_1792 field_8634 = register("ender_pearl", 16);
    public static final class_1792 field_8802 = register("diamond_sword", 1);
    public static final class_1792 field_8077 = register("barrier", 64);

    private class_1802() {
    }

    private static class_1792 register(String path, int maxCount) {
        // The item carries only its max stack size, unlike Minecraft's Item, which is built from
        // settings.
        class_1792 item = new class_1792(maxCount);
        class_7923.field_41178.register(class_2960.method_60655("minecraft", path), item);
        return item;
    }
}
