/*
 * Stacks the list's children from top to bottom, starting at the top padding, each at its own item
 * height plus the list spacing and aligned to the left or right padding edge. The child at
 * focusIndex is not placed: its size is zeroed, but its height and spacing are still reserved,
 * leaving a gap in the column. After placement the list may auto-select its first visible child,
 * and it then invalidates the union of its old and new bounds.
 */
package unnamed;

import multime.MultiME;

public final class ListLayout extends ListBase {

    /**
     * Marker compared by identity against a child's layoutTag; a new instance is created each time
     * the static state is set up.
     */
    public static Object alignRight;

    static {
        MultiME.classLoaded("ab");
        alignRight = new Object();
    }

    public ListLayout() {
        super(true);
        wrapContent = false;
    }

    public final void setBounds(int newX, int newY, int newW, int newH) {
        layoutDirty = false;
        // Union of the old and new bounds, taken before the fields are overwritten, so the area
        // the list leaves is repainted too. Example: moving from x 0 to x 20 with width 100 gives
        // left 0 and right 120.
        int left1 = x < newX ? x : newX,
            top1 = y < newY ? y : newY,
            right1 = (x + width) > (newX + newW) ? (x + width) : (newX + newW),
            bottom1 = (y + height) > (newY + newH) ? (y + height) : (newY + newH);
        x = newX;
        y = newY;
        width = newW;
        height = newH;

        int nextY = paddingTop;
        // first pass: find the widest and the tallest child item
        // clear the size of the focused item
        int maxChildWidth = -1;
        int maxChildHeight = -1;
        for (int i = 0; i < count; i++) {
            Component child = items[i];
            if (focusIndex == i) {
                // The focused child gets zero size and is left out of the width measure.
                child.height = 0;
                child.width = 0;
                child.layoutDirty = false;
                continue;
            }
            if (vertical && maxChildHeight < child.itemHeight) {
                maxChildHeight = child.itemHeight;
            }
            // The widest child width is collected only for horizontal lists; otherwise it stays -1
            // and each child keeps its own width.
            if (horizontal && maxChildWidth < child.itemWidth) {
                maxChildWidth = child.itemWidth;
            }
        }

        // second pass: assign children bounds
        int spacing = this.spacing;
        for (int i = 0; i < count; i++) {
            if (i == focusIndex) {
                // Reserves the focused child's slot so that the children below it keep their
                // positions.
                nextY += items[i].itemHeight + spacing;
                continue;
            }
            int childMaxWidth = maxChildWidth != -1 ? maxChildWidth : items[i].itemWidth;
            // Children tagged with the shared alignRight object are aligned to the right padding edge.
            // All other children align to the left padding edge.
            if (items[i].layoutTag == alignRight) {
                items[i].setBounds(width - paddingRight - childMaxWidth, nextY,
                        childMaxWidth, items[i].itemHeight);
            } else {
                items[i].setBounds(paddingLeft, nextY,
                        childMaxWidth, items[i].itemHeight);
            }
            nextY += items[i].itemHeight + spacing;
        }

        // With autoSelect set and nothing selected, the first visible child other than the focused
        // one is selected and reported to the callback's event, with that child as the only
        // argument.
        if (autoSelect && selected == null) {
            for (int i = 0; i < count; i++) {
                if (i != focusIndex && items[i].visible) {
                    selected = items[i];
                    selected.setSelected(true);
                    if (callback != null && eventHandler != null) {
                        eventHandler.handleEvent(this, callback.eventId, new Object[]{selected});
                    }
                    break;
                }
            }
        }

        if (selected != null) {
            markDirty(selected.x, selected.y,
                    selected.width, selected.height);
        }

        // The invalidated area is given relative to the new origin, so it starts at a negative
        // offset when the list moved right or down.
        invalidate(left1 - newX, top1 - newY, right1 - left1, bottom1 - top1);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ab");
        alignRight = new Object();
    }

    public static void staticSuperCleaningRoutine() {}

}
