package net.minecraft;

import java.awt.Font;

/** Stand-in for Minecraft's TextRenderer: the JDK's sans-serif font at GUI text size. */
public class class_327 {
    final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
}
