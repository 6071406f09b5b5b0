package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreenHandler: a chest menu of nine slots a row. */
public class class_1707 {
    private final class_1263 inventory;

    public class_1707(int rows) {
        inventory = new class_1277(rows * 9);
    }

    public class_1263 method_7629() {
        return inventory;
    }
}
