package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A two-tone background: the upper part runs from c1 to c2 down to the stop, the lower part
 * from c3 to c4. The padding is what a component keeps free inside it.
 */
public final class ColorScheme {
    private int c1, c2, c3, c4, stop;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int revision;
    /** Line drawn where the two tones meet, -1 for none. */
    public int highlightColor = -1;
    /** Line drawn along the bottom edge, -1 for none. */
    public int shadowColor = -1;

    public static ColorScheme of(int c1, int c2, int c3, int c4, int stopPercent) {
        ColorScheme s = new ColorScheme();
        s.c1 = c1;
        s.c2 = c2;
        s.c3 = c3;
        s.c4 = c4;
        // A percentage of the height; 100 leaves no lower part, which is how solid works.
        s.stop = stopPercent;
        return s;
    }

    public static ColorScheme solid(int color) {
        return of(color, color, color, color, 100);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void paint(Graphics g, int x, int y, int w, int h) {
        // With h 20 and stop 50, rows 0 to 9 are upper and rows 10 to 19 lower.
        int split = h * stop / 100;
        // All four equal: one fillRect instead of a line for every row.
        if (c1 == c2 && c2 == c3 && c3 == c4) {
            g.setColor(c1);
            g.fillRect(x, y, w, h);
        } else {
            for (int i = 0; i < h; i++) {
                // n is never 0: the upper blend runs only while i < split, and the lower only
                // while i >= split, so h - split > 0.
                g.setColor(i < split ? blend(c1, c2, i, split) : blend(c3, c4, i - split, h - split));
                g.drawLine(x, y + i, x + w - 1, y + i);
            }
        }
        // Only when the split lies strictly inside the box.
        if (highlightColor != -1 && split > 0 && split < h) {
            g.setColor(highlightColor);
            g.drawLine(x, y + split, x + w - 1, y + split);
        }
        if (shadowColor != -1) {
            g.setColor(shadowColor);
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        }
    }

    /** The colour step of n steps from a towards b. */
    private static int blend(int a, int b, int step, int n) {
        int r = 0;
        // Blue, green and red in turn; step 0 gives a exactly, and the result never reaches b.
        for (int shift = 0; shift <= 16; shift += 8) {
            int ca = (a >> shift) & 0xff;
            int cb = (b >> shift) & 0xff;
            r |= (ca + (cb - ca) * step / n) << shift;
        }
        return r;
    }

    /** Integer square root, rounded down; 0 for values below 1. */
    public static int sqrt(int value) {
        // Also keeps the loop from dividing by zero.
        if (value < 1) {
            return 0;
        }
        int r = value;
        // Starts at half the value, rounded up. For 10: 5, then 3, then 3 again, so it returns 3.
        int next = (r >> 1) + (r & 1);
        while (next < r) {
            r = next;
            next = (r + value / r) / 2;
        }
        return r;
    }
}
