package net.minecraft;

import java.awt.image.BufferedImage;

/** Stand-in for Minecraft's MinecraftClient: one player's client, its options and open screen. */
public class class_310 {
    public final class_315 field_1690 = new class_315();
    final class_327 textRenderer = new class_327();
    private final int width;
    private final int height;
    private class_437 screen;

    /** A window of this many GUI pixels. */
    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Opens a screen (null closes it), giving it the window's size and this client. */
    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** Runs the task on the client thread, which here is the caller's. */
    public void execute(Runnable task) {
        task.run();
    }

    public class_437 screen() {
        return screen;
    }

    /** Draws the open screen into an image, as a frame would show it. */
    public BufferedImage draw(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        context.method_25294(0, 0, width, height, 0xFF202020);
        screen.method_25394(context, mouseX, mouseY, 0);
        return image;
    }
}
