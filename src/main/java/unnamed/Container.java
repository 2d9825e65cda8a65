package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A layer that holds widgets. Each child covers the whole container; they are painted in
 * order with the active child last, and the active (else focused) child takes input first.
 */
public class Container extends Layer {
    public int id;
    public Component[] children = new Component[2];
    public int childCount;
    /** Index of the active child, -1 for none. */
    public int activeIndex = -1;
    public Component focused;

    /** An opaque container fills itself white and hides the layers below. */
    public Container(boolean opaque) {
        // -1 means no fill, so the layers below show through.
        fillColor = opaque ? 0xffffff : -1;
    }

    public void addChild(Component c) {
        children = Component.append(children, childCount++, c);
        // No parent and a layer set make each child a top component whose repaints reach this
        // container.
        c.parent = null;
        c.layer = this;
        layoutDirty = true;
    }

    /** Searches the children and their children. */
    public Component findById(int wanted) {
        return Component.find(children, childCount, wanted);
    }

    public void setBounds(int newX, int newY, int newW, int newH) {
        super.setBounds(newX, newY, newW, newH);
        for (int i = 0; i < childCount; i++) {
            // Each child is measured exactly at the container's size and covers it from 0, 0.
            children[i].measure(newW, newH);
            children[i].setBounds(0, 0, newW, newH);
        }
    }

    public void repaint() {
        refresh();
    }

    /** Has the render loop call update again in ms milliseconds (at the soonest). */
    public void setRefreshDelay(int ms) {
        delay = ms;
        // animating set true keeps the render loop calling animate; the wake makes it notice now.
        animating = true;
        MainCanvas.wakeRenderThread();
    }

    public final void animate(long time) {
        update(time);
    }

    /** Called while animating; the base stops, a subclass asks again with setRefreshDelay. */
    public void update(long time) {
        // The base update stops after one call; a subclass that wants more frames calls
        // setRefreshDelay again.
        animating = false;
    }

    private Component first() {
        // An active child wins over the focused one.
        return activeIndex != -1 ? children[activeIndex] : focused;
    }

    public boolean handleKey(int type, int keyCode) {
        // The children get the key before the layer's own handling.
        return Component.handleKey(children, childCount, first(), type, keyCode) || super.handleKey(type, keyCode);
    }

    public final boolean handlePointer(int event, int px, int py) {
        return handleInput(event, px, py);
    }

    /** Pointer input (event 3 press, 4 release, 5 drag) in layer coordinates. */
    public boolean handleInput(int event, int px, int py) {
        return Component.handleTouch(children, childCount, first(), event, px, py) || super.handlePointer(event, px, py);
    }

    protected void paintContent(Graphics g) {
        super.paintContent(g);
        // The active child is painted last, over the others.
        Component active = activeIndex != -1 ? children[activeIndex] : null;
        for (int i = 0; i < childCount; i++) {
            Component c = children[i];
            if (c != active && c.visible) {
                // Set before every child, since a child may leave another colour behind.
                g.setColor(textColor);
                c.paint(g);
            }
        }
        if (active != null && active.visible) {
            g.setColor(textColor);
            active.paint(g);
        }
    }
}
