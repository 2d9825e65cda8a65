package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One surface of MainCanvas: it covers the screen and paints its panel (a Frame) and then the
 * shared panels of PanelList. The render loop reads the public flags.
 */
public class Layer {
    /**
     * Width and height take the screen size when the layer is built.
     */
    public int x, y, width = MainCanvas.width, height = MainCanvas.height;
    /** Border around the opaque inner area; noPadding means nothing of the layer is opaque. */
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public boolean noPadding;
    public boolean visible;
    public int zOrder;
    /** What MainCanvas.findLayer looks the layer up by. */
    public Object target = this;
    /** Set by invalidate: the render loop lays the layer out again. */
    public boolean needsUpdate;
    /** While set, the render loop calls animate every pass and sleeps at most delay ms. */
    public boolean animating;
    public int delay;
    public boolean removeRequested, removed;
    /** A repaint is pending for the area clipX..clipBottom (screen coordinates). */
    public boolean repaintPending;
    public int clipX, clipY, clipRight, clipBottom;
    public boolean occluded;
    /** Fill of the whole layer, -1 for none; textColor is the colour panels' text is drawn in. */
    public int fillColor = -1, textColor = 0;
    public boolean layoutDirty = true;
    /** Pending repaint area in layer coordinates; dirtyFresh while one is pending. */
    public int dirtyX1, dirtyY1, dirtyX2, dirtyY2;
    public boolean dirtyFresh;

    private Frame panel;

    public void setVisible(boolean visible) {
        // Only a real change calls back, so repeated setVisible(true) loads resources once.
        if (this.visible != visible) {
            this.visible = visible;
            onVisibilityChanged(visible);
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            loadResources();
        }
    }

    /** Called when the layer becomes visible. */
    protected void loadResources() {
    }

    public void setPanel(Frame frame) {
        panel = frame;
        // The frame needs this layer before the layout that invalidate brings about.
        frame.setLayer(this);
        invalidate();
    }

    /** Sets the bounds, lays out the panel and the shared panels, and repaints the whole layer. */
    public void setBounds(int newX, int newY, int newW, int newH) {
        x = newX;
        y = newY;
        width = newW;
        height = newH;
        // Cleared here so the render loop does not lay the layer out again.
        needsUpdate = false;
        layoutDirty = false;
        if (panel != null) {
            panel.layout(newW, newH);
        }
        // A filled layer is opaque throughout, so there is no padding.
        if (fillColor != -1) {
            paddingLeft = paddingTop = paddingRight = paddingBottom = 0;
            noPadding = false;
        } else if (panel != null && panel.visible && panel.background != -1) {
            // Padding is the margin around an opaque panel. On a 240 px layer, a panel at x 20 and
            // 200 wide gives left 20 and right 20.
            paddingLeft = panel.x;
            paddingTop = panel.y;
            paddingRight = newW - panel.x - panel.width;
            paddingBottom = newH - panel.y - panel.height;
            noPadding = false;
        } else {
            // Nothing is opaque, so what lies under the layer must still be painted.
            noPadding = true;
        }
        // Every layer lays out the shared panels again, at its own size.
        for (int i = 0; i < PanelList.count; i++) {
            PanelList.panels[i].layout();
        }
        refresh();
    }

    /** Fits the layer to the screen and lays it out. */
    public void relayout() {
        setBounds(0, 0, MainCanvas.width, MainCanvas.height);
    }

    /** Has the render loop lay the layer out again. */
    public void invalidate() {
        needsUpdate = true;
        layoutDirty = true;
        MainCanvas.wakeRenderThread();
    }

    /** Repaints the whole layer. */
    public void refresh() {
        repaint(0, 0, width, height);
    }

    /** Adds an area (layer coordinates) to the pending repaint. */
    public void repaint(int ax, int ay, int aw, int ah) {
        if (!dirtyFresh) {
            // The first area starts the pending box; later ones widen it to the bounding box.
            // Areas 0,0,10,10 and 20,5,5,5 give 0,0 to 25,15.
            dirtyX1 = ax;
            dirtyY1 = ay;
            dirtyX2 = ax + aw;
            dirtyY2 = ay + ah;
            dirtyFresh = true;
        } else {
            dirtyX1 = Math.min(dirtyX1, ax);
            dirtyY1 = Math.min(dirtyY1, ay);
            dirtyX2 = Math.max(dirtyX2, ax + aw);
            dirtyY2 = Math.max(dirtyY2, ay + ah);
        }
        // The clip is kept in screen coordinates by adding the layer's position.
        clipX = x + dirtyX1;
        clipY = y + dirtyY1;
        clipRight = x + dirtyX2;
        clipBottom = y + dirtyY2;
        repaintPending = true;
        MainCanvas.wakeRenderThread();
    }

    /** Called every render pass while animating; the base stops animating. */
    public void animate(long time) {
        // The base stops after one pass; a layer that keeps animating must override this.
        animating = false;
    }

    /** Type 0 press, 1 release, 2 repeat; true when taken. */
    public boolean handleKey(int type, int keyCode) {
        return panel != null && panel.visible && panel.handleKey(type, keyCode);
    }

    /** Event 3 press, 4 release, 5 drag at x, y in layer coordinates; true when taken. */
    public boolean handlePointer(int event, int px, int py) {
        return panel != null && panel.visible && panel.handleTouch(event, px, py);
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // Layout is done lazily, just before painting.
        if (layoutDirty) {
            relayout();
        }
        // Content paints in layer coordinates; the translation is undone after the shared panels.
        g.translate(x, y);
        if (fillColor != -1) {
            g.setColor(fillColor);
            g.fillRect(0, 0, width, height);
        }
        paintContent(g);
        for (int i = 0; i < PanelList.count; i++) {
            Component p = PanelList.panels[i];
            if (p.visible) {
                // Each shared panel starts with this layer's text colour.
                g.setColor(textColor);
                p.paint(g);
            }
        }
        g.translate(-x, -y);
        // The pending area is cleared after every paint, including areas that were not requested.
        dirtyX1 = dirtyY1 = dirtyX2 = dirtyY2 = 0;
        dirtyFresh = false;
        repaintPending = false;
    }

    /** Paints what the layer holds, in layer coordinates. */
    protected void paintContent(Graphics g) {
        if (panel != null && panel.visible) {
            panel.paint(g);
        }
    }
}
