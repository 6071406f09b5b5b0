package net.minecraft;

/** Stand-in for Minecraft's PlayerInventory: the player's 36 main slots. */
public class class_1661 extends class_1277 {
    public class_1661() {
        super(36);
    }

    /**
     * Tops up stacks of the same item to their max, then fills empty slots; what did not fit
     * stays in the given stack.
     */
    public boolean method_7394(class_1799 stack) {
        class_1792 item = stack.method_7909();
        int max = item.method_7882();
        for (class_1799 slot : slots) {
            if (stack.method_7960()) break;
            if (!slot.method_7960() && slot.method_7909() == item && slot.count < max) {
                int moved = Math.min(max - slot.count, stack.count);
                slot.count += moved;
                stack.count -= moved;
            }
        }
        for (int i = 0; i < slots.length && !stack.method_7960(); i++) {
            if (slots[i].method_7960()) {
                int moved = Math.min(max, stack.count);
                slots[i] = new class_1799(item, moved);
                stack.count -= moved;
            }
        }
        return stack.method_7960();
    }
}
