package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The panel of a layer: a box holding components stacked from top to bottom. It fills the
 * layer, or with shrink takes its content's size, centred. Content taller than the box scrolls
 * on keys so that the area a child marked last (its selection) stays in view.
 */
public final class Frame {
    public int background = -1;
    public int borderColor = -1;
    public boolean visible = true;
    int x, y, width, height;

    private boolean shrink;
    private boolean bordered;
    private Component body = new Component();

    public Frame(boolean shrink, boolean bordered) {
        this.shrink = shrink;
        this.bordered = bordered;
    }

    public void add(Component c) {
        body.addChild(c);
    }

    void setLayer(Layer layer) {
        body.layer = layer;
    }

    /** Places the frame in a layer of w by h and lays out its content. */
    void layout(int w, int h) {
        int b = bordered ? 1 : 0;
        // With shrink, the high bit marks the width as a limit, as in ListBase.layoutSizes.
        body.measure(shrink ? 0x80000000 | (w - 2 * b) : w - 2 * b, 0);
        width = w;
        height = h;
        if (shrink) {
            width = body.itemWidth + 2 * b;
            // Capped at h, so content taller than the layer is clipped and scrolls instead.
            height = Math.min(h, body.itemHeight + 2 * b);
        }
        // Centres a shrunk frame; a full-size frame gets 0, 0.
        x = (w - width) / 2;
        y = (h - height) / 2;
        // The body is at least as tall as its content and may reach below the frame. Scrolling
        // moves body.y.
        body.setBounds(x + b, y + b, width - 2 * b, Math.max(body.itemHeight, height - 2 * b));
    }

    boolean handleKey(int type, int keyCode) {
        for (int i = 0; i < body.childCount; i++) {
            // Cleared first so only marks made while handling this key count.
            body.children[i].markedH = 0;
        }
        if (!body.handleKey(type, keyCode)) {
            return false;
        }
        // Scrolls to the area the child that took the key marked last.
        int b = bordered ? 1 : 0;
        for (int i = 0; i < body.childCount; i++) {
            Component c = body.children[i];
            if (c.markedH > 0) {
                int top = body.y + c.y + c.markedY;
                // Scrolls down just enough to show the mark's bottom. With y 0, height 100, border
                // 1, a mark at 90 of height 20 gives 11.
                int shift = Math.max(0, top + c.markedH - (y + height - b));
                // Capping at the distance from the top keeps the mark's top in view. A mark above
                // the top gives a negative shift, which scrolls up.
                shift = Math.min(shift, top - (y + b));
                if (shift != 0) {
                    body.y -= shift;
                    body.layer.refresh();
                }
                // Only the first marked child is scrolled to.
                break;
            }
        }
        return true;
    }

    boolean handleTouch(int action, int px, int py) {
        if (px < x || py < y || px >= x + width || py >= y + height) {
            return false;
        }
        // Points outside the frame are refused; the rest go to the body relative to its origin.
        return body.handleTouch(action, px - body.x, py - body.y);
    }

    void paint(Graphics g) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        if (background != -1) {
            g.setColor(background);
            // Fills the whole frame, the border line included.
            g.fillRect(x, y, width, height);
        }
        if (bordered && borderColor != -1) {
            g.setColor(borderColor);
            g.drawRect(x, y, width - 1, height - 1);
        }
        int b = bordered ? 1 : 0;
        // Clips inside the border; the caller's clip is restored after the body paints.
        g.clipRect(x + b, y + b, width - 2 * b, height - 2 * b);
        g.setColor(body.layer.textColor);
        body.paint(g);
        g.setClip(cx, cy, cw, ch);
    }
}
