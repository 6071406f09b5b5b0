package net.minecraft;

/** Stand-in for Minecraft's Screen: size, client, text renderer, and default input answers. */
public abstract class class_437 {
    private static final int KEY_ESCAPE = 256;

    protected final class_2561 title;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.textRenderer;
        field_22789 = width;
        field_22790 = height;
    }

    /**
     * Draws nothing, whereas Minecraft's Screen renders its added widgets.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** Escape closes the screen. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Minecraft also checks shouldCloseOnEsc and moves focus on Tab; not here.
        if (keyCode == KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    /** Whether the game pauses while this screen is open. */
    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
