package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for Minecraft's DrawContext. Not a renderer: it paints plainly into an image, with
 * textures read from the class path's assets, items as small boxes and the JDK's font.
 */
public class class_332 {
    private static final int LINE_HEIGHT = 12;
    private static final Map<class_2960, BufferedImage> TEXTURES = new ConcurrentHashMap<>();

    private final Graphics2D g;

    public class_332(BufferedImage image) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a texture into the rectangle. */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        BufferedImage image = TEXTURES.computeIfAbsent(texture, class_332::readTexture);
        // The declared texture size may differ from the file's.
        float sx = image.getWidth() / (float) textureWidth, sy = image.getHeight() / (float) textureHeight;
        g.drawImage(image, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + regionWidth) * sx), Math.round((v + regionHeight) * sy), null);
    }

    /** Reads a texture from the class path's assets, once. */
    private static BufferedImage readTexture(class_2960 texture) {
        String path = "assets/" + texture.namespace() + "/" + texture.path();
        try (InputStream in = class_332.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("missing texture " + path);
            return ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** An item as a 14-pixel box in a colour of its own. */
    public void method_51427(class_1799 stack, int x, int y) {
        int hash = class_7923.field_41178.method_10221(stack.method_7909()).hashCode();
        g.setColor(new Color(0xFF000000 | (hash & 0x7F7F7F) + 0x404040, true));
        g.fillRect(x + 1, y + 1, 14, 14);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        g.setFont(textRenderer.font);
        method_25303(textRenderer, text, centerX - g.getFontMetrics().stringWidth(text) / 2, y, color);
    }

    /** Draws text with its top at y; returns the x after it. */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        g.setFont(textRenderer.font);
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + g.getFontMetrics().getAscent());
        return x + g.getFontMetrics().stringWidth(text);
    }

    /** A tooltip box beside the cursor, each line in its text's colour and style. */
    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        int width = 0;
        // Measured in bold, the widest a line is drawn.
        Font bold = textRenderer.font.deriveFont(Font.BOLD);
        for (class_2561 line : lines) width = Math.max(width, g.getFontMetrics(bold).stringWidth(line.getString()));
        int left = x + 12, top = y - 12;
        method_25294(left - 4, top - 4, left + width + 4, top + lines.size() * LINE_HEIGHT + 4, 0xF0100010);
        method_25294(left - 4, top - 4, left + width + 4, top - 3, 0xFF5000FF);
        for (int i = 0; i < lines.size(); i++) {
            int color = 0xFFFFFFFF;
            Font font = textRenderer.font;
            if (lines.get(i) instanceof class_5250 text) {
                for (class_124 f : text.formats) {
                    if (f.color != null) color = 0xFF000000 | f.color;
                }
                if (text.formats.contains(class_124.field_1067)) font = font.deriveFont(Font.BOLD);
                if (text.formats.contains(class_124.field_1056)) font = font.deriveFont(font.getStyle() | Font.ITALIC);
            }
            g.setFont(font);
            g.setColor(new Color(color, true));
            g.drawString(lines.get(i).getString(), left, top + i * LINE_HEIGHT + g.getFontMetrics().getAscent());
        }
    }
}
