package net.minecraft;

/** Stand-in for Minecraft's Item: only its max stack size. */
public class class_1792 {
    private final int maxCount;

    public class_1792(int maxCount) {
        this.maxCount = maxCount;
    }

    public int method_7882() {
        return maxCount;
    }
}
