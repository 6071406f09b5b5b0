/*
 * Draws a pannable, zoomable quest map from a JSON snapshot. parse turns the snapshot into Node
 * records once, at construction. On every frame, layout recomputes the art rectangle from window
 * size, zoom and pan, and then the background, connector lines, nodes and hover tooltip are drawn
 * in that order. Node x and y are fractions of the art's width and height, so nodes move with pan
 * and zoom. Left-drag and scroll only change pan and zoom, and layout clamps the pan on the next
 * frame.
 */
package com.dorrivio.quests.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public class QuestScreen extends class_437 {
    private static final class_2960 BACKGROUND =
        class_2960.method_60655("cobbledonquests", "textures/gui/quest_bg.png");

    /** Native size of the quest-map background PNG. */
    private static final int BG_TEX_W = 1379;
    private static final int BG_TEX_H = 979;

    /** Node diameter in native texture pixels; scaled with the map. */
    private static final int BASE_NODE = 26;

    /**
     * x and y are fractions of the art size, and size multiplies BASE_NODE. state is compared
     * against COMPLETED, AVAILABLE and LOCKED, and any other value is drawn gray.
     */
    private record Node(String id, String title, List<String> desc, String icon,
                        float x, float y, float size, String state, boolean showProgress, int cur, int max,
                        List<String> rewards,
                        List<String> requires) {}

    private final List<Node> nodes = new ArrayList<>();

    /**
     * These are recomputed by layout each frame and read by drawing and scrolling. artW stays 0
     * until the first render, which is why scrolling checks artW > 0.
     */
    private int artX, artY, artW, artH;

    // ---- Pan / zoom state ----
    private double panX = 0;   // pixel offset of the art from its centered position
    private double panY = 0;
    private float zoom = 1.0f; // 1.0 = fit-to-screen; >1 zooms in toward the cursor

    public QuestScreen(String snapshotJson) {
        super(class_2561.method_43470("DorriVio Quests"));
        parse(snapshotJson);
    }

    /**
     * id, title, icon, x, y, state and desc are required, and a missing one throws, so the whole
     * map is cleared, including nodes already parsed. If absent, rewards and requires become
     * empty, size becomes 1.0, cur and max become 0, and showProgress becomes false.
     */
    private void parse(String json) {
        try {
            JsonObject root = new Gson().fromJson(json, JsonObject.class);
            for (JsonElement el : root.getAsJsonArray("quests")) {
                JsonObject q = el.getAsJsonObject();
                List<String> desc = new ArrayList<>();
                for (JsonElement d : q.getAsJsonArray("desc")) desc.add(d.getAsString());
                List<String> rewards = new ArrayList<>();
                JsonArray rw = q.getAsJsonArray("rewards");
                if (rw != null) for (JsonElement r : rw) rewards.add(r.getAsString());
                List<String> requires = new ArrayList<>();
                JsonArray rq = q.getAsJsonArray("requires");
                if (rq != null) for (JsonElement r : rq) requires.add(r.getAsString());
                nodes.add(new Node(q.get("id").getAsString(), q.get("title").getAsString(), desc,
                    q.get("icon").getAsString(), q.get("x").getAsFloat(), q.get("y").getAsFloat(),
                    q.has("size") ? q.get("size").getAsFloat() : 1.0f,
                    q.get("state").getAsString(),
                    q.has("showProgress") && q.get("showProgress").getAsBoolean(),
                    q.has("cur") ? q.get("cur").getAsInt() : 0,
                    q.has("max") ? q.get("max").getAsInt() : 0,
                    rewards, requires));
            }
        } catch (Exception e) {
            nodes.clear(); // malformed payload -> render empty map
        }
    }

    private void layout() {
        // Fits 92% of the window on the tighter axis, then applies zoom. Example: for a 1000x600
        // window, min(920/1379, 552/979) is about 0.5638, giving artW 778 and artH 552 at zoom 1.
        float scale = Math.min(this.field_22789 * 0.92f / BG_TEX_W, this.field_22790 * 0.92f / BG_TEX_H) * zoom;
        artW = Math.round(BG_TEX_W * scale);
        artH = Math.round(BG_TEX_H * scale);
        // Pan from drag or scroll is corrected here, before it is used. The 0.5 and 0.22 must
        // match the placement fractions in the two lines below.
        panX = clampPan(panX, artW, this.field_22789, 0.5);
        panY = clampPan(panY, artH, this.field_22790, 0.22);
        // Centered horizontally; vertically placed nearer the top of the free space.
        artX = (this.field_22789 - artW) / 2 + (int) Math.round(panX);
        // Continuing the example, artX is (1000-778)/2 = 111 with integer division, and artY is
        // round(48*0.22) = 11, each plus the pan.
        artY = (int) Math.round((this.field_22790 - artH) * 0.22) + (int) Math.round(panY);
    }

    /** Keep the art filling the viewport instead of panning into empty space. */
    private static double clampPan(double pan, int artSize, int viewSize, double place) {
        if (artSize <= viewSize) return 0; // smaller than the window: keep it at its base place
        // place is the share of the free space above or left of the art, as in layout(). Example:
        // art 1500 wide in a 1000 view at 0.5 allows pan from -250 to 250, and 1500 high at 0.22
        // from -390 to 110, keeping both edges off-screen.
        double over = artSize - viewSize;
        return Math.max(-(1 - place) * over, Math.min(place * over, pan));
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (button == 0) { // left drag pans the map
            // Raw deltas are added with no limit; the next layout call clamps them.
            panX += dx;
            panY += dy;
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmount, double vAmount) {
        float oldZoom = zoom;
        // A positive vertical amount zooms in by 1.15, and any other amount divides by 1.15.
        float factor = vAmount > 0 ? 1.15f : (1f / 1.15f);
        // The range is 1 to 3, so 2.9*1.15 = 3.335 becomes 3.0. At a limit the zoom does not
        // change, and the pan is left alone.
        zoom = Math.max(1.0f, Math.min(3.0f, zoom * factor));
        if (zoom != oldZoom && artW > 0) {
            // Zoom toward the cursor: keep the map point under the cursor fixed.
            double fx = (mx - artX) / artW;
            double fy = (my - artY) / artH;
            // Must stay the same as the scale formula in layout, or the cursor point would drift.
            float scale = Math.min(this.field_22789 * 0.92f / BG_TEX_W, this.field_22790 * 0.92f / BG_TEX_H) * zoom;
            int newW = Math.round(BG_TEX_W * scale);
            int newH = Math.round(BG_TEX_H * scale);
            // This inverts the placement in layout(), so the point under the cursor stays put
            // unless clamping moves it.
            panX = mx - fx * newW - (this.field_22789 - newW) / 2.0;
            panY = my - fy * newH - (this.field_22790 - newH) * 0.22;
        }
        // The scroll is consumed even when zoom is already at a limit.
        return true;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        // Called every frame so window resizes and pan or zoom changes are applied before anything
        // is drawn.
        layout();

        // Background at native PNG aspect ratio.
        g.method_25293(BACKGROUND, artX, artY, artW, artH, 0, 0, BG_TEX_W, BG_TEX_H, BG_TEX_W, BG_TEX_H);

        drawConnectors(g);

        Node hovered = null;
        for (Node n : nodes) {
            // Per-node size multiplier.
            int size = Math.round(BASE_NODE * n.size() * (artW / (float) BG_TEX_W) * 2);
            size = Math.max(size, 18);
            int cx = artX + Math.round(n.x() * artW);
            int cy = artY + Math.round(n.y() * artH);
            int x = cx - size / 2, y = cy - size / 2;

            int frame = switch (n.state()) {
                case "COMPLETED" -> 0xFF3FBF5A;
                case "AVAILABLE" -> 0xFFE0B341;
                default -> 0xFF4A4A55;
            };
            // The frame is a rectangle one pixel larger on each side, and the dark fill drawn next
            // covers all but that border.
            g.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, frame);
            g.method_25294(x, y, x + size, y + size, 0xE0101018);
            class_1799 icon = iconStack(n);
            int icoSize = 16;
            // The icon is always 16 pixels and centered, whatever the node size.
            int icoX = cx - icoSize / 2, icoY = cy - icoSize / 2;
            g.method_51427(icon, icoX, icoY);
            if (n.state().equals("LOCKED")) {
                // The translucent overlay is drawn after the icon so it dims it, and the "?" goes
                // on top.
                g.method_25294(x, y, x + size, y + size, 0x99000000);
                g.method_25300(field_22793, "?", cx, cy - 4, 0xFF888888);
            }
            if (n.state().equals("COMPLETED")) {
                g.method_25303(field_22793, "✔", x + size - 8, y + 1, 0xFF3FBF5A);
            }
            // Live progress count under nodes that track it.
            if (n.showProgress() && !n.state().equals("LOCKED")) {
                String prog = n.cur() + "/" + n.max();
                g.method_25300(field_22793, prog, cx, y + size + 3,
                    n.state().equals("COMPLETED") ? 0xFF3FBF5A : 0xFFE0B341);
            }

            // The box is half-open. When nodes overlap, the later one in the list wins, which
            // matches the one drawn on top.
            if (mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size) hovered = n;
        }

        // Tooltip last so it draws on top.
        if (hovered != null) g.method_51434(field_22793, tooltipFor(hovered), mouseX, mouseY);
    }

    private void drawConnectors(class_332 g) {
        // Centers use the same formula as the node loop, so lines end at node centers. They are
        // drawn before the nodes, which cover the line ends. A duplicate id keeps the later node's
        // center.
        Map<String, int[]> centers = new HashMap<>();
        for (Node n : nodes) {
            centers.put(n.id(), new int[]{artX + Math.round(n.x() * artW), artY + Math.round(n.y() * artH)});
        }
        for (Node n : nodes) {
            int[] to = centers.get(n.id());
            for (String req : n.requires()) {
                int[] from = centers.get(req);
                // A requirement that is not in the snapshot gets no line.
                if (from == null) continue;
                // A path is colored by the state of its destination (here).
                int color = switch (n.state()) {
                    case "COMPLETED" -> 0xFF3FBF5A;
                    case "AVAILABLE" -> 0xFFE0B341;
                    default -> 0xFF4A4A55;
                };
                drawLine(g, from[0], from[1], to[0], to[1], color);
            }
        }
    }

    /** Line drawn as tiny filled rects, stepping along the longer axis. */
    private void drawLine(class_332 g, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1, dy = y2 - y1;
        // One dot per pixel along the longer axis. From (0,0) to (10,4) that makes 11 dots, with y
        // advancing by 0.4 each step and rounded.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // Skips zero-length lines, which would otherwise divide by zero.
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            int px = x1 + Math.round(dx * (float) i / steps);
            int py = y1 + Math.round(dy * (float) i / steps);
            // A 2x2 rectangle around each point gives the line some thickness.
            g.method_25294(px - 1, py - 1, px + 1, py + 1, color);
        }
    }

    private class_1799 iconStack(Node n) {
        class_2960 id = class_2960.method_12829(n.icon());
        // An icon string that does not parse gives a null id and falls back to field_8529, and a
        // lookup that yields field_8162 falls back to field_8529 as well.
        class_1792 item = id == null ? class_1802.field_8529 : class_7923.field_41178.method_10223(id);
        if (item == class_1802.field_8162) item = class_1802.field_8529;
        return new class_1799(item);
    }

    private List<class_2561> tooltipFor(Node n) {
        List<class_2561> lines = new ArrayList<>();
        class_124 titleColor = switch (n.state()) {
            case "COMPLETED" -> class_124.field_1060;
            case "AVAILABLE" -> class_124.field_1054;
            default -> class_124.field_1063;
        };
        lines.add(class_2561.method_43470(n.title()).method_27695(titleColor, class_124.field_1067));
        for (String d : n.desc()) lines.add(class_2561.method_43470(d).method_27692(class_124.field_1080));
        // Same condition as the progress label drawn under the node.
        if (n.showProgress() && !n.state().equals("LOCKED")) {
            lines.add(class_2561.method_43470("Progress: " + n.cur() + "/" + n.max()).method_27692(class_124.field_1075));
        }
        // The "Rewards:" header is shown only when there is at least one reward line.
        if (!n.rewards().isEmpty()) {
            lines.add(class_2561.method_43470("Rewards:").method_27692(class_124.field_1065));
            for (String r : n.rewards()) {
                lines.add(class_2561.method_43470("  • " + r).method_27692(class_124.field_1065));
            }
        }
        if (n.state().equals("COMPLETED")) {
            lines.add(class_2561.method_43470("Completed ✔").method_27695(class_124.field_1060, class_124.field_1056));
        }
        return lines;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // A key that matches the binding in field_1690.field_1822 closes the screen. field_22787
        // is checked for null first, and every other key goes to the superclass.
        if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
