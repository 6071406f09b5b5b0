package net.minecraft;

/** Stand-in for Minecraft's Text: a chat component whose plain string the host prints. */
public interface class_2561 {
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** The plain text, siblings included. */
    String getString();
}
