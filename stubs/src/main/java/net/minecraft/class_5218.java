package net.minecraft;

/** Stand-in for Minecraft's WorldSavePath: a path inside the world folder. */
public final class class_5218 {
    /** The world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");

    public final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }
}
