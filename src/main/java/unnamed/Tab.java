/*
 * Lays out marked-up text into positioned pieces and paints them inside a box with margin, inset
 * and padding, scrolling and firing a callback on keys or touch. setText only marks the layout
 * dirty. setBounds, or failing that paint, rebuilds the pieces Vector, and paint reads those
 * pieces with scrollY. textHeight and scrollY together bound scrolling. The styled-font cache is
 * rebuilt whenever the base font object changes.
 */
package unnamed;

import com.bubuta.app.Application;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text component. The text may carry [b] [i] [u] [color=#rrggbb] [bgcolor=#rrggbb], their
 * closings, and ::Smile_N:: (icon N of the smile strip). From the outside in: margin, the box
 * (style, else background), inset and padding, text.
 */
public class Tab extends Component {
    public Object tag;
    public Font2 font;
    /** Text colour; null for the colour the painter was given. */
    public Color foreground;
    /** Fill of the box, when there is no style. */
    public Color background;
    public ColorScheme style;
    public int marginX, marginY, inset;
    public boolean selectable = true, clickable, highlightable, wrap = true, scrollable;
    public CallbackData callback;
    public EventHandler callbackTarget;
    /** Set on the clock: such a tab is painted only while MenuState.current is set. */
    public Object showClock;
    /** Whole size worked out by layout(w, h). */
    public int contentWidth, contentHeight;

    private String text = "";
    /** Laid-out pieces: {String or null, int[] {x, y, width, style, color, bgcolor, smile}}. */
    private Vector pieces = new Vector();
    /**
     * Height of all laid-out lines, without margins, inset or padding; handleKey uses it to bound
     * scrollY.
     */
    private int textHeight;
    /**
     * Pixels the text is moved up in paint, kept from 0 to textHeight less the visible text
     * height.
     */
    private int scrollY;
    /** font in each MIDP style (bold, italic, underlined bits). */
    private Font2[] fonts = new Font2[8];

    public Tab() {
    }

    public Tab(String text) {
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        layoutDirty = true;
        requestRepaint();
    }

    /** Left, right, top, bottom. */
    public void setInsets(int left, int right, int top, int bottom) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
    }

    /**
     * A zero hint stays 0, meaning no wrap limit; any other hint gets the horizontal padding added
     * back, because layout takes extraW(), padding included, off the width it is given.
     */
    public void layoutSizes(int widthHint, int heightHint) {
        layout(widthHint == 0 ? 0 : widthHint + paddingLeft + paddingRight, heightHint);
    }

    public void setBounds(int newX, int newY, int newW, int newH) {
        // Lays out again only when the text changed or the new width differs from contentWidth,
        // the whole width the last layout measured.
        if (layoutDirty || newW != contentWidth) {
            layout(newW, newH);
        }
        x = newX;
        y = newY;
        width = newW;
        height = newH;
        layoutDirty = false;
        requestRepaint();
    }

    /**
     * For example, marginX 2, inset 1 and padding 3 on each side give 4 + 2 + 6 = 12 pixels.
     */
    private int extraW() {
        return 2 * marginX + 2 * inset + paddingLeft + paddingRight;
    }

    private int extraH() {
        return 2 * marginY + 2 * inset + paddingTop + paddingBottom;
    }

    private Font2 font() {
        if (font == null) {
            font = Assets.getFont();
        }
        return font;
    }

    /**
     * Slots are MIDP style bit sets 0..7 (bold 1, italic 2, underlined 4). fonts[0] is compared by
     * reference with the base font, so the cache is dropped when font is replaced.
     */
    private Font2 font(int fontStyle) {
        if (fonts[0] != font()) {
            fonts = new Font2[8];
            fonts[0] = font;
        }
        if (fonts[fontStyle] == null) {
            fonts[fontStyle] = font.styled(fontStyle);
        }
        return fonts[fontStyle];
    }

    /** Breaks the text into lines for a whole width w (0: no limit) and sets contentWidth/Height. */
    public void layout(int w, int h) {
        Font2 base = font();
        // At least 1, so even a box narrower than its extras still places one piece on each line.
        int maxW = w == 0 || !wrap ? Integer.MAX_VALUE : Math.max(1, w - extraW());
        // A smile icon is 24 pixels square, or 48 when the application is double-scaled; the same
        // size is used in paint.
        int icon = (Application.doubleScale ? 2 : 1) * 24;
        // Built anew and swapped in at the end, so a paint on another thread sees whole lines.
        Vector pieces = new Vector();
        // -1 marks no colour or background set by markup.
        int fontStyle = 0, color = -1, bg = -1;
        int cx = 0, cy = 0, lineH = base.height, widest = 0;
        String s = text;
        int len = s.length();
        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);
            if (ch == '\n') {
                cy += lineH;
                lineH = base.height;
                cx = 0;
                i++;
                continue;
            }
            // A '[' with no closing ']', or one that starts an unknown tag, falls through and is
            // laid out as ordinary text.
            if (ch == '[') {
                int end = s.indexOf(']', i);
                if (end > 0) {
                    String t = s.substring(i + 1, end);
                    // applyTag works on this copy, and the running state takes it over only when
                    // the tag is recognised.
                    int[] st = { fontStyle, color, bg };
                    if (applyTag(t, st)) {
                        fontStyle = st[0];
                        color = st[1];
                        bg = st[2];
                        i = end + 1;
                        continue;
                    }
                }
            }
            // An invalid number makes smileAt give -1, so the whole ::Smile_ run is then laid out
            // as text.
            int smile = s.startsWith("::Smile_", i) ? smileAt(s, i) : -1;
            int j;
            String word = null;
            int pw;
            if (smile >= 0) {
                // For "::Smile_5::" at i, the closing "::" is found at i + 9, so j becomes i + 11,
                // just past it.
                j = s.indexOf("::", i + 8) + 2;
                pw = icon;
            } else {
                // A word runs to its space or to the next markup.
                j = i + 1;
                // j starts at i + 1, so every piece takes at least one character. The word keeps
                // its trailing space and stops before '[', a newline or a smile; "ab cd" gives "ab
                // " and "cd".
                while (j < len && s.charAt(j - 1) != ' ' && "[\n".indexOf(s.charAt(j)) < 0 && !s.startsWith("::Smile_", j)) {
                    j++;
                }
                word = s.substring(i, j);
                pw = font(fontStyle).stringWidth(word);
            }
            // Wraps only when the line already holds something, so a piece wider than maxW sits
            // alone on its own line.
            if (cx > 0 && cx + pw > maxW) {
                cy += lineH;
                lineH = base.height;
                cx = 0;
            }
            pieces.addElement(new Object[] { word, new int[] { cx, cy, pw, fontStyle, color, bg, smile } });
            cx += pw;
            widest = Math.max(widest, cx);
            if (smile >= 0) {
                // A smile makes its line at least icon-high, so the next wrap or newline steps
                // down by that height.
                lineH = Math.max(lineH, icon);
            }
            i = j;
        }
        // Swapped in whole only once it is built, so paint's loop never sees a half-built list.
        this.pieces = pieces;
        // Adds the last line, which no newline or wrap has counted.
        textHeight = cy + lineH;
        contentWidth = widest + extraW();
        contentHeight = textHeight + extraH();
        prefWidth = contentWidth - paddingLeft - paddingRight;
        prefHeight = contentHeight - paddingTop - paddingBottom;
    }

    /** The N of ::Smile_N:: at i, or -1 when that is no smile of the strip. */
    private static int smileAt(String s, int i) {
        // No closing "::" gives end -1, and the substring then throws; that exception, like a bad
        // number, is caught below.
        int end = s.indexOf("::", i + 8);
        try {
            int n = Integer.parseInt(s.substring(i + 8, end));
            // Paint takes frames from rows of 8, so 0..95 covers 12 rows.
            return n >= 0 && n < 96 ? n : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Applies a known tag to st = {font style, color, bgcolor}; false for anything else. */
    private static boolean applyTag(String t, int[] st) {
        if (t.equals("b") || t.equals("i") || t.equals("u")) {
            // Style bits are not counted, so "[b][b]x[/b]y" leaves y plain.
            st[0] |= flag(t);
        } else if (t.equals("/b") || t.equals("/i") || t.equals("/u")) {
            st[0] &= ~flag(t.substring(1));
        } else if (t.equals("/color")) {
            st[1] = -1;
        } else if (t.equals("/bgcolor")) {
            st[2] = -1;
        } else if (t.startsWith("color=#") || t.startsWith("bgcolor=#")) {
            try {
                // The first letter picks the slot: 'c' for text colour, else background.
                // "color=#ff0000" stores 0xff0000. A bad hex number returns false, so the tag is
                // shown as text.
                st[t.charAt(0) == 'c' ? 1 : 2] = Integer.parseInt(t.substring(t.indexOf('#') + 1), 16) & 0xffffff;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private static int flag(String t) {
        return t.equals("b") ? Font.STYLE_BOLD : t.equals("i") ? Font.STYLE_ITALIC : Font.STYLE_UNDERLINED;
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected && selectable);
    }

    /** A clickable tab fires on the fire key; a scrollable one scrolls on up and down and fires too. */
    public boolean handleKey(int type, int keyCode) {
        // Key events of type 1 are never handled. Firing needs type 0, but scrolling takes any
        // other type.
        if (type == 1) {
            return false;
        }
        if (clickable && type == 0 && keyCode == MainCanvas.keyFire) {
            fire();
            return true;
        }
        if (scrollable && (keyCode == MainCanvas.keyUp || keyCode == MainCanvas.keyDown)) {
            int step = font().height;
            // For example, textHeight 100, height 60 and extraH() 10 give a limit of 50, reached
            // in steps of one base font height.
            int max = Math.max(0, textHeight - (height - extraH()));
            scrollY = Math.max(0, Math.min(max, scrollY + (keyCode == MainCanvas.keyUp ? -step : step)));
            requestRepaint();
            fire();
            return true;
        }
        return false;
    }

    public boolean handleTouch(int action, int tx, int ty) {
        if (clickable && action == 3) {
            fire();
            return true;
        }
        return false;
    }

    private void fire() {
        // Both the callback and its target must be set, or nothing fires.
        if (callback != null && callbackTarget != null) {
            callbackTarget.handleEvent(this, callback.eventId, callback.getArgs());
        }
    }

    public void paint(Graphics g) {
        // A tab with showClock set paints nothing, not even its box, while MenuState.current is
        // null.
        if (showClock != null && MenuState.current == null) {
            return;
        }
        if (layoutDirty) {
            layout(width, height);
            layoutDirty = false;
        }
        // The painter's colour is read before the box changes it; it is the last fallback for text
        // colour.
        int textColor = g.getColor();
        // The clip is saved because clipRect can only narrow it; it is restored after the text.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        paintBackground(g);
        int bx = x + marginX, by = y + marginY, bw = width - 2 * marginX, bh = height - 2 * marginY;
        // Highlight wins over style, and style over background.
        if (highlightable && (selectedState || highlightedState)) {
            g.setColor(0xdddddd);
            g.fillRect(bx, by, bw, bh);
        } else if (style != null) {
            style.paint(g, bx, by, bw, bh);
        } else if (background != null) {
            g.setColor(background.rgb);
            g.fillRect(bx, by, bw, bh);
        }
        // The width works out to bw less both insets and the left and right padding, the inner
        // text area, so scrolled text can't spill over the box edges.
        g.clipRect(bx + inset + paddingLeft, by + inset + paddingTop, bw - extraW() + 2 * marginX, bh - extraH() + 2 * marginY);
        int ox = bx + inset + paddingLeft;
        int oy = by + inset + paddingTop - scrollY;
        Font2 base = font();
        int icon = (Application.doubleScale ? 2 : 1) * 24;
        // Read once into a local, so a layout that swaps in new pieces during the loop leaves this
        // pass whole.
        Vector pieces = this.pieces;
        for (int i = 0; i < pieces.size(); i++) {
            Object[] p = (Object[]) pieces.elementAt(i);
            int[] v = (int[]) p[1];
            int px = ox + v[0], py = oy + v[1];
            if (v[5] != -1) {
                g.setColor(v[5]);
                // The background under a smile is icon-high, under text one base font height.
                g.fillRect(px, py, v[2], v[6] >= 0 ? icon : base.height);
            }
            if (v[6] >= 0) {
                Image strip = Assets.iconSource.image;
                // The icon strip is loaded on first need; if it stays null, the smile is skipped
                // but keeps its space.
                if (strip == null) {
                    Assets.loadIcons(0);
                    strip = Assets.iconSource.image;
                }
                if (strip != null) {
                    // Frame n is at column n % 8 and row n / 8; at single scale, frame 10 starts
                    // at (48, 24).
                    g.drawRegion(strip, v[6] % 8 * icon, v[6] / 8 * icon, icon, icon, 0, px, py, Graphics.TOP | Graphics.LEFT);
                }
                continue;
            }
            // Colour comes from the piece's markup, else foreground, else the painter's colour
            // read above.
            g.setColor(v[4] != -1 ? v[4] : foreground != null ? foreground.rgb : textColor);
            font(v[3]).drawString(g, (String) p[0], px, py);
            if ((v[3] & Font.STYLE_UNDERLINED) != 0) {
                // The underline is drawn by hand across the piece width, on the bottom pixel row
                // of the base font height.
                g.drawLine(px, py + base.height - 1, px + v[2] - 1, py + base.height - 1);
            }
        }
        g.setClip(cx, cy, cw, ch);
        // The dirty area is cleared after a full paint.
        dirtyX1 = dirtyY1 = dirtyX2 = dirtyY2 = 0;
    }
}
