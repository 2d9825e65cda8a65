/*
 * Shows a fixed set of 96 icons, cut from one shared sprite sheet, as a grid whose column count
 * comes from the width hint, and lets the user move a highlight over them by keys or touch.
 * layoutSizes must run before the other methods, since it sets the columns and rows that every
 * cell position is computed from. The highlight index is static, so it is shared by all grids and
 * kept between them until staticSuperCleaningRoutine resets it. Confirming the highlighted icon,
 * by key code 8 or by touching it again, passes the selection callback's event id and arguments to
 * the event handler. Moves only mark the old and new cells dirty and request a repaint.
 */
package unnamed;

import com.bubuta.app.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class IconGrid extends Component {

    /**
     * Grid size set by layoutSizes; rows is 96 divided by columns, rounded up.
     */
    private int columns;
    private int rows;
    public static int selectedIndex = 0;
    /**
     * Callback whose event id and arguments are sent when the highlighted icon is confirmed; while
     * it is null, confirming does nothing.
     */
    public CallbackData selection;
    /**
     * Gap in pixels between cells; half of it is also the padding on each side, so the selection
     * frame drawn spacing/2 outside a cell stays inside the component.
     */
    private int spacing = 4;

    static {
        MultiME.classLoaded("ad");
    }

    public IconGrid() {
        super();

        colorScheme = ColorScheme.solid(0xffffff);
        if (MainCanvas.hasPointer) {
            spacing = 4;
        }
        colorScheme.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
        backColor = 0xffffff;
    }

    public final void layoutSizes(int widthHint, int heightHint) {
        // Cells are 24 pixels square, or 48 when doubleScale is set. Example: widthHint 240,
        // 24-pixel cells and spacing 4 give 240 / 28 = 8 columns, 96 / 8 = 12 rows, prefWidth 8*24
        // + 7*4 = 220 and prefHeight 12*24 + 11*4 = 332. widthHint must fit at least one cell plus
        // spacing, because columns is used as a divisor here and in the other methods.
        int emoticonSize = (Application.doubleScale ? 2 : 1) * 24;
        columns = widthHint / (emoticonSize + spacing);
        rows = 96 / columns;
        // Rounds up so a partly filled last row is counted: with 7 columns, 96 / 7 gives 13 rows,
        // plus one row for the 5 leftover icons.
        if (96 % columns != 0) {
            rows++;
        }
        prefWidth = columns * emoticonSize + (columns - 1) * spacing;
        prefHeight = rows * emoticonSize + (rows - 1) * spacing;
    }

    public final void setBounds(int newX, int newY, int newW, int newH) {
        super.setBounds(newX, newY, newW, newH);


        int emoticonSize = (Application.doubleScale ? 2 : 1) * 24;
        // Marks the highlighted cell, in coordinates relative to the grid, so that it is redrawn
        // at the new bounds.
        markDirty(selectedIndex % columns * (emoticonSize + spacing), selectedIndex / columns * (emoticonSize + spacing),
            emoticonSize, emoticonSize);
    }

    public final boolean handleTouch(int touchAction, int x, int y) {
        if (touchAction == 3) {
            int emoticonSize = (Application.doubleScale ? 2 : 1) * 24;
            // Maps the touch point to a cell by dividing by the cell pitch. Example with 24-pixel
            // cells, spacing 4 and 8 columns: x 60, y 30 gives column 2, row 1, index 1*8 + 2 =
            // 10.
            int newCol = x / (emoticonSize + spacing),
                newRow = y / (emoticonSize + spacing),
                newSelected = newRow * columns + newCol;
            // Rejects points outside the grid, and cells in the last row that lie past the 96th
            // icon.
            if (newSelected >= 0 && newCol >= 0 && newRow >= 0
                && newCol < columns && newRow < rows && newSelected < 96) {

                // A second touch on the icon that is already highlighted confirms it instead of
                // moving the highlight.
                if (newSelected == selectedIndex) {
                    if (eventHandler != null && selection != null) {
                        eventHandler.handleEvent(null, selection.eventId, selection.getArgs());
                    }
                    return true;
                }

                // select the touched icon; the old cell is marked too, to clear its frame
                markDirty(selectedIndex % columns * (emoticonSize + spacing), selectedIndex / columns * (emoticonSize + spacing),
                    emoticonSize + spacing, emoticonSize + spacing);
                selectedIndex = newSelected;
                markDirty(selectedIndex % columns * (emoticonSize + spacing), selectedIndex / columns * (emoticonSize + spacing),
                    emoticonSize + spacing, emoticonSize + spacing);
                requestRepaint();
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean handleKey(int type, int keyCode) {
        // Only key event types 0 and 2 are handled; any other type returns false so the key can be
        // handled elsewhere.
        if (type == 0 || type == 2) {
            int dx = 0,
                dy = 0;
            if (keyCode == MainCanvas.keyLeft) {
                dx = -1;
            }
            else if (keyCode == MainCanvas.keyRight) {
                dx = 1;
            }
            else if (keyCode == MainCanvas.keyUp) {
                dy = -1;
            }
            else if (keyCode == MainCanvas.keyDown) {
                dy = 1;
            }
            else if (keyCode == 8) {
                // Input is cleared before the event is sent. The key counts as consumed even when
                // there is no handler or callback.
                MainCanvas.clearInput();
                if (eventHandler != null && selection != null) {
                    eventHandler.handleEvent(null, selection.eventId, selection.getArgs());
                }
                return true;
            }
            if (dx != 0) {
                int emoticonSize = (Application.doubleScale ? 2 : 1) * 24;
                // The old cell is marked too, so its selection frame is painted over.
                markDirty(selectedIndex % columns * (emoticonSize + spacing), selectedIndex / columns * (emoticonSize + spacing),
                    emoticonSize + spacing, emoticonSize + spacing);
                selectedIndex += dx;
                // Horizontal moves wrap through the whole list: left from icon 0 goes to 95, and
                // right from 95 goes to 0.
                if (selectedIndex < 0) {
                    selectedIndex = 96 - 1;
                }
                if (selectedIndex >= 96) {
                    selectedIndex = 0;
                }

                markDirty(selectedIndex % columns * (emoticonSize + spacing), selectedIndex / columns * (emoticonSize + spacing),
                    emoticonSize + spacing, emoticonSize + spacing);
                requestRepaint();
                return true;
            }
            if (dy != 0) {
                int emoticonSize = (Application.doubleScale ? 2 : 1) * 24;
                markDirty(selectedIndex % columns * (emoticonSize + spacing), selectedIndex / columns * (emoticonSize + spacing),
                    emoticonSize + spacing, emoticonSize + spacing);
                // A vertical move jumps one row, but leaving the grid does not keep the column: up
                // from the first row always lands on icon 95, and down past the end always lands
                // on icon 0. Example with 8 columns: down from 92 gives 100, which becomes 0.
                selectedIndex += dy * columns;

                if (selectedIndex < 0) {
                    selectedIndex = 96 - 1;
                }
                if (selectedIndex >= 96) {
                    selectedIndex = 0;
                }

                markDirty(selectedIndex % columns * (emoticonSize + spacing), selectedIndex / columns * (emoticonSize + spacing),
                    emoticonSize + spacing, emoticonSize + spacing);
                requestRepaint();
                return true;
            }
            return false;
        }
        return false;
    }

    public final void paint(Graphics g) {
        if (layoutDirty) {
            layout();
        }

        // paint the background
        if (colorScheme != null) {
            if (colorScheme.revision != colorSchemeRevision) {
                colorScheme.setRevision(colorSchemeRevision);
            }
            colorScheme.paint(g, x, y, width, height);
        }

        // Cells are drawn relative to the padded content origin, so every return path must undo
        // this translation.
        g.translate(x + paddingLeft, y + paddingTop);
        int cellCountX = columns;
        int cellCountY = rows;

        // Icons come from the shared sheet in Assets. If it is not loaded yet, one load is tried;
        // if there is still no image, only the background is drawn.
        Image image = Assets.iconSource.image;
        if (image == null) {
            Assets.loadIcons(0);
            image = Assets.iconSource.image;
            if (image == null) {
                g.translate(-x - paddingLeft, -y - paddingTop);
                return;
            }
        }
        // Vertical clip range, used to skip rows that lie wholly outside the area being repainted.
        int clipY1 = g.getClipY(),
            clipY2 = clipY1 + g.getClipHeight();

        int emoticonSize = (Application.doubleScale ? 2 : 1) * 24;
        int spacing = this.spacing;

        int selectedIndex = IconGrid.selectedIndex;

        int currentIconIndex = 0;

        rowLoop:
        for (int row = 0; row < cellCountY; row++) {
            // A skipped row still advances the icon index by a full row, so later rows draw the
            // right icons.
            if (row * (emoticonSize + 3) > clipY2 || (row + 1) * (emoticonSize + spacing) < clipY1) {
                // skip the row
                currentIconIndex += cellCountX;
                continue;
            }
            for (int column = 0; column < cellCountX; column++) {
                // Stops once all 96 icons are drawn, leaving the remaining cells of the last row
                // empty.
                if (currentIconIndex > (96 - 1)) {
                    break rowLoop;
                }

                // The highlight is a square one cell pitch wide, centred on the icon and with its
                // corners left open. It is filled before the icon so that the icon is drawn on
                // top.
                if (currentIconIndex == selectedIndex) {
                    // mark selected icon
                    int x1 = column * (emoticonSize + spacing) - spacing / 2,
                        y1 = row * (emoticonSize + spacing) - spacing / 2,
                        size = emoticonSize + spacing;
                    g.setColor(0xa6a6a6);
                    g.drawLine(x1 + 1, y1, x1 + size - 2, y1);
                    g.drawLine(x1 + 1, y1 + size - 1, x1 + size - 2, y1 + size - 1);
                    g.drawLine(x1, y1 + 1, x1, y1 + size - 2);
                    g.drawLine(x1 + size - 1, y1 + 1, x1 + size - 1, y1 + size - 2);
                    g.setColor(0xa6a6a6);
                    g.fillRect(x1 + 1, y1 + 1, size - 2, size - 2);

                }
                // The sheet holds eight icons per row whatever the grid's column count, so icon 10
                // is taken from sheet column 2, row 1.
                int srcY = currentIconIndex / 8 * emoticonSize;
                // draw the icon
                g.drawRegion(image, currentIconIndex % 8 * emoticonSize, srcY, emoticonSize, emoticonSize, 0,
                    column * (emoticonSize + spacing), row * (emoticonSize + spacing), Graphics.TOP | Graphics.LEFT);
                currentIconIndex++;
            }
        }

        g.translate(-x - paddingLeft, -y - paddingTop);
        // Clears the dirty rectangle once the whole grid has been painted.
        dirtyX2 = dirtyY2 = dirtyY1 = dirtyX1 = 0;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ad");
    }

    /**
     * Resets the shared highlight to the first icon.
     */
    public static void staticSuperCleaningRoutine() {
        selectedIndex = 0;
    }
}
