package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the widgets. Bounds are relative to the parent (a top component's to its layer).
 * Plain components stack their children from top to bottom at full width; the last visible
 * child takes the height left over. A parent measures its children (measure) before it
 * places them (setBounds).
 */
public class Component {
    public int id;
    public int x, y, width, height;
    /** Size worked out by measure, padding included. */
    public int itemWidth, itemHeight;
    /** Size of the content alone, worked out by layoutSizes. */
    public int prefWidth, prefHeight;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /** Fill of the whole bounds when there is no colour scheme, -1 for none. */
    public int backColor = -1;
    public ColorScheme colorScheme;
    public int colorSchemeRevision;
    public boolean layoutDirty = true;
    public boolean visible = true;
    public Object layoutTag;
    public EventHandler eventHandler;
    /** Area changed since the last paint, in this component's coordinates. */
    public int dirtyX1, dirtyY1, dirtyX2, dirtyY2;
    /**
     * Starts with room for 2 and doubles in append when full.
     */
    public Component[] children = new Component[2];
    public int childCount;
    /** The child that holds a panel's main content, set by whoever builds the panel. */
    public Component content;

    Component parent;
    /** The layer a top component is shown on. */
    Layer layer;
    /** Top and height of the area marked last (a selection a scrolling frame keeps in view). */
    int markedY, markedH;
    boolean selectedState;
    boolean highlightedState;
    private Component chosen;

    /** Works out prefWidth and prefHeight for the given content width and height (0: no limit). */
    public void layoutSizes(int widthHint, int heightHint) {
        prefWidth = 0;
        prefHeight = 0;
        for (int i = 0; i < childCount; i++) {
            Component c = children[i];
            if (c.visible) {
                // The at-most flag with the width; 0 stays "no limit". Height is always left free
                // for stacking.
                c.measure(widthHint == 0 ? 0 : 0x80000000 | widthHint, 0);
                prefWidth = Math.max(prefWidth, c.itemWidth);
                // Stacked: widths take the widest child, heights add up.
                prefHeight += c.itemHeight;
            }
        }
    }

    /**
     * Measures into itemWidth and itemHeight. A spec is 0 for the preferred size,
     * 0x80000000 | n for at most n, or n for exactly n.
     */
    public void measure(int widthSpec, int heightSpec) {
        if (colorScheme != null) {
            // The scheme's padding overwrites the component's own at every measure.
            paddingLeft = colorScheme.paddingLeft;
            paddingTop = colorScheme.paddingTop;
            paddingRight = colorScheme.paddingRight;
            paddingBottom = colorScheme.paddingBottom;
        }
        int padW = paddingLeft + paddingRight;
        int padH = paddingTop + paddingBottom;
        int w = widthSpec & 0x7fffffff;
        int h = heightSpec & 0x7fffffff;
        // Math.max(1, ...) keeps a limit from turning into 0 ("no limit") when the padding is as
        // large as the spec.
        layoutSizes(w == 0 ? 0 : Math.max(1, w - padW), h == 0 ? 0 : Math.max(1, h - padH));
        // With a content of 40 and padding 4: spec 0 gives 44, at most 30 gives 30, exactly 50
        // gives 50.
        itemWidth = fit(prefWidth + padW, widthSpec);
        itemHeight = fit(prefHeight + padH, heightSpec);
    }

    private static int fit(int size, int spec) {
        int limit = spec & 0x7fffffff;
        if (spec == 0) {
            return size;
        }
        // A negative spec carries the at-most flag in its sign bit. 0x80000000 alone means at most
        // 0 and gives 0.
        return spec < 0 ? Math.min(size, limit) : limit;
    }

    public void setBounds(int newX, int newY, int newW, int newH) {
        x = newX;
        y = newY;
        width = newW;
        height = newH;
        // Cleared before the children are placed, so paint does not lay this component out again.
        layoutDirty = false;
        int top = paddingTop;
        int innerW = newW - paddingLeft - paddingRight;
        // The last visible child is found first because it is the one that takes the height left
        // over.
        int last = -1;
        for (int i = 0; i < childCount; i++) {
            if (children[i].visible) {
                last = i;
            }
        }
        for (int i = 0; i <= last; i++) {
            Component c = children[i];
            if (c.visible) {
                // With newH 100, paddingBottom 2 and top 60, the last child gets max(itemHeight,
                // 38). It never shrinks below its measure, so it can run past the bottom.
                int h = i == last ? Math.max(c.itemHeight, newH - paddingBottom - top) : c.itemHeight;
                c.setBounds(paddingLeft, top, innerW, h);
                top += h;
            }
        }
        requestRepaint();
    }

    /** Measures again and lays the children out in the present bounds. */
    public void layout() {
        // The present size is passed as an exact spec; a width or height of 0 therefore measures
        // the preferred size, not zero.
        measure(width, height);
        setBounds(x, y, width, height);
    }

    /** Adds an area (this component's coordinates) to the one to repaint. */
    public void markDirty(int ax, int ay, int aw, int ah) {
        // markedY and markedH keep the last area given, even when it is merged into a larger one.
        markedY = ay;
        markedH = ah;
        // An empty dirty area (x2 <= x1 or y2 <= y1) starts afresh instead of merging with its
        // stale zeros.
        if (dirtyX2 <= dirtyX1 || dirtyY2 <= dirtyY1) {
            dirtyX1 = ax;
            dirtyY1 = ay;
            dirtyX2 = ax + aw;
            dirtyY2 = ay + ah;
        } else {
            dirtyX1 = Math.min(dirtyX1, ax);
            dirtyY1 = Math.min(dirtyY1, ay);
            dirtyX2 = Math.max(dirtyX2, ax + aw);
            dirtyY2 = Math.max(dirtyY2, ay + ah);
        }
    }

    /** Asks the layer for a repaint of the dirty area, or of the whole component when none is marked. */
    public void requestRepaint() {
        int ax = x;
        int ay = y;
        Component top = this;
        // Adds every ancestor's offset to reach layer coordinates, since each x and y is relative
        // to its parent.
        while (top.parent != null) {
            top = top.parent;
            ax += top.x;
            ay += top.y;
        }
        // A tree not yet on a layer has nothing to repaint.
        if (top.layer == null) {
            return;
        }
        if (dirtyX2 > dirtyX1 && dirtyY2 > dirtyY1) {
            top.layer.repaint(ax + dirtyX1, ay + dirtyY1, dirtyX2 - dirtyX1, dirtyY2 - dirtyY1);
        } else {
            top.layer.repaint(ax, ay, width, height);
        }
    }

    public void invalidate(int ax, int ay, int aw, int ah) {
        markDirty(ax, ay, aw, ah);
        requestRepaint();
    }

    public void setSelected(boolean selected) {
        if (selectedState != selected) {
            selectedState = selected;
            requestRepaint();
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (highlightedState != highlighted) {
            highlightedState = highlighted;
            requestRepaint();
        }
    }

    /** Selects one child (or this component itself, or null for none) and deselects the one before. */
    public void select(Component c) {
        if (chosen != null && chosen != this) {
            chosen.setSelected(false);
        }
        chosen = c;
        if (c != null && c != this) {
            c.setSelected(true);
        }
    }

    /** Type 0 press, 1 release, 2 repeat. The chosen child gets the key first, then the others from the top. */
    public boolean handleKey(int type, int keyCode) {
        // A component that chose itself passes null, so it does not hand the key back to itself
        // without end.
        return handleKey(children, childCount, chosen == this ? null : chosen, type, keyCode);
    }

    /** Gives the key to first (null for none), then to the other visible ones of list from the top. */
    static boolean handleKey(Component[] list, int count, Component first, int type, int keyCode) {
        // A first that is invisible or declines falls back to the loop, which skips it.
        if (first != null && first.visible && first.handleKey(type, keyCode)) {
            return true;
        }
        // From the top: the last added child, painted last, is tried first.
        for (int i = count - 1; i >= 0; i--) {
            Component c = list[i];
            if (c != first && c.visible && c.handleKey(type, keyCode)) {
                return true;
            }
        }
        return false;
    }

    /** Action 3 press, 4 release, 5 drag; x and y relative to this component. */
    public boolean handleTouch(int action, int tx, int ty) {
        return handleTouch(children, childCount, null, action, tx, ty);
    }

    /**
     * Gives the touch (x and y in the coordinates the components of list are placed in) to first
     * (null for none), then to the others from the top, each only when it is visible and hit.
     */
    static boolean handleTouch(Component[] list, int count, Component first, int action, int tx, int ty) {
        if (first != null && touch(first, action, tx, ty)) {
            return true;
        }
        for (int i = count - 1; i >= 0; i--) {
            if (list[i] != first && touch(list[i], action, tx, ty)) {
                return true;
            }
        }
        return false;
    }

    private static boolean touch(Component c, int action, int tx, int ty) {
        // The hit test is in the parent's coordinates; the touch is then moved into c's own.
        return c.visible && tx >= c.x && ty >= c.y && tx < c.x + c.width && ty < c.y + c.height
            && c.handleTouch(action, tx - c.x, ty - c.y);
    }

    public void addChild(Component c) {
        // childCount++ passes the old count as the slot, then counts the new child.
        children = append(children, childCount++, c);
        c.parent = this;
        layoutDirty = true;
    }

    /** Puts c at index count of list, grown when full; returns the list to keep. */
    static Component[] append(Component[] list, int count, Component c) {
        if (count == list.length) {
            // Doubling: 2, 4, 8. A zero-length list would stay zero long here, so lists start at
            // 2.
            Component[] bigger = new Component[count * 2];
            System.arraycopy(list, 0, bigger, 0, count);
            list = bigger;
        }
        list[count] = c;
        return list;
    }

    /** Searches the children and their children, not this component. */
    public Component findById(int wanted) {
        return find(children, childCount, wanted);
    }

    /** The first of the count components of list, or of their children, with the id wanted. */
    static Component find(Component[] list, int count, int wanted) {
        for (int i = 0; i < count; i++) {
            Component c = list[i];
            // Depth first: a child is checked before its own children, then the next child.
            if (c.id == wanted) {
                return c;
            }
            c = c.findById(wanted);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** Paints the background over the bounds (parent coordinates), then the children inside them. */
    public void paint(Graphics g) {
        if (layoutDirty) {
            layout();
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // clipRect narrows the caller's clip; the saved clip is put back after the children.
        g.clipRect(x, y, width, height);
        paintBackground(g);
        // Children's bounds are relative to this component, so they paint after the translate.
        g.translate(x, y);
        for (int i = 0; i < childCount; i++) {
            if (children[i].visible) {
                children[i].paint(g);
            }
        }
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
        // The dirty area is cleared once painted, so the next markDirty starts a fresh area.
        dirtyX1 = dirtyY1 = dirtyX2 = dirtyY2 = 0;
    }

    void paintBackground(Graphics g) {
        if (colorScheme != null) {
            colorScheme.setRevision(colorSchemeRevision);
            colorScheme.paint(g, x, y, width, height);
        } else if (backColor != -1) {
            g.setColor(backColor);
            g.fillRect(x, y, width, height);
        }
    }
}
