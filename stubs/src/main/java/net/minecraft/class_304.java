package net.minecraft;

/** Stand-in for Minecraft's KeyBinding: one bound key code. */
public class class_304 {
    private final int keyCode;

    public class_304(int keyCode) {
        this.keyCode = keyCode;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }
}
