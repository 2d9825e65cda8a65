/*
 * Draws skinned interface parts onto a Graphics set with setGraphics: palette-coloured boxes,
 * gradients, scroll bars, title bars and labels flanked by icons, plus thin wrappers over Graphics
 * calls. Colours come from the Skin palette read at class load, and fonts from small caches filled
 * on first use. The label, gradient, box and image title-bar drawing saves the clip, clips to its
 * own area and restores the clip afterwards. clear drops the Graphics, and
 * staticSuperCleaningRoutine drops the shared palette and fonts.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class PaintHelper {
    private Graphics graphics;
    private static int[] palette;
    private static Font[] defaultFonts;
    private static Font[] zeroFonts;
    private static Font[] sixteenFonts;
    private static Font systemFont;
    
    static {
        MultiME.classLoaded("dx");
        palette = Skin.getPalette();
        systemFont = Font.getFont(64, 0, 8);
    }
    
    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }
    
    public final void setPaletteColor(byte colorIndex) {
        this.graphics.setColor(palette[colorIndex]);
    }

    public static int getPaletteColor(byte colorIndex) {
        return palette[colorIndex];
    }

    /**
     * Keeps three caches: one for size 0, one for 16, and one shared by every other size, built
     * with whichever other size is asked first and returned unchanged for later ones.
     */
    public static Font[] getFonts(int size) {
        Font[] fonts;
        switch (size) {
            case 0:
                if (zeroFonts == null) {
                    zeroFonts = createFonts(size);
                }
                fonts = zeroFonts;
                break;
            case 16:
                if (sixteenFonts == null) {
                    sixteenFonts = createFonts(size);
                }
                fonts = sixteenFonts;
                break;
            default:
                if (defaultFonts == null) {
                    defaultFonts = createFonts(size);
                }
                fonts = defaultFonts;
                break;
        }
        return fonts;
    }

    /**
     * Two fonts of face 0 and the given size, differing only in style 0 and 1.
     */
    private static Font[] createFonts(int size) {
        Font[] fonts = new Font[2];
        fonts[0] = Font.getFont(0, 0, size);
        fonts[1] = Font.getFont(0, 1, size);
        return fonts;
    }

    /**
     * Adds shift to each of the three colour channels and clamps each to 0..255; bits above the
     * low 24 are dropped. Example: 0x10F0FF with shift 32 gives 0x30FFFF.
     */
    public static int shiftColor(int color, int shift) {
        return Math.min(Math.max((color & 0xFF) + shift, 0), 255) | (Math.min(Math.max(((color >> 8) & 0xFF) + shift, 0), 255) << 8)| (Math.min(Math.max(((color >> 16) & 0xFF) + shift, 0), 255) << 16);
    }

    /**
     * Left icons start at x and right icons end at the right edge. The label is clipped to the
     * space between them and centred vertically by the current font height; a null label draws
     * nothing.
     */
    public final void drawLabelWithIcons(Icon[] leftIcons, String label, Icon[] rightIcons, int x, int y, int width, int height) {
        if (label == null) {
            return;
        }
        int clipX = this.graphics.getClipX();
        int clipY = this.graphics.getClipY();
        int clipHeight = this.graphics.getClipHeight();
        int clipWidth = this.graphics.getClipWidth();
        this.graphics.setClip(x, y, width, height);
        int leftOffset;
        // drawIcons returns the width used without its trailing gap, so one pixel is added to
        // space the label; icons 10 and 12 wide give 23, then 24.
        if ((leftOffset = drawIcons(leftIcons, x, y, height)) > 0) {
            leftOffset++;
        }
        Icon[] icons = rightIcons;
        int rightWidth = 0;
        int i = 0;
        if (icons != null) {
            for (int j = 0; j < icons.length; j++) {
                if (null != icons[j]) {
                    rightWidth += icons[j].width + 1;
                    // Each present right icon adds its width plus a gap; setting i to -1 takes
                    // back the gap after the last one, so two icons 8 wide need 17 pixels.
                    i = -1;
                }
            }
        }
        i += rightWidth;
        drawIcons(rightIcons, x + width - i, y, height);
        this.graphics.setClip(x + leftOffset, y, width - leftOffset - i, height);
        this.graphics.drawString(label, x + leftOffset, y + (height - this.graphics.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        this.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws non-null icons left to right with one pixel between them, each centred vertically in
     * height, and returns the width covered less the last gap, or -1 when none is drawn.
     */
    private int drawIcons(Icon[] icons, int x, int y, int height) {
        int offset = 0;
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                if (null != icons[i]) {
                    icons[i].draw(this.graphics, x + offset, y + (height - icons[i].height) / 2);
                    offset += icons[i].width + 1;
                }
            }
        }
        return offset - 1;
    }

    public final void drawGradient(int startColor, int endColor, int x, int y, int width, int height) {
        int startRed = (startColor >> 16) & 0xFF;
        int startGreen = (startColor >> 8) & 0xFF;
        int startBlue = startColor & 0xFF;
        int endRed = (endColor >> 16) & 0xFF;
        int endGreen = (endColor >> 8) & 0xFF;
        int endBlue = endColor & 0xFF;
        int clipX = this.graphics.getClipX();
        int clipY = this.graphics.getClipY();
        int clipHeight = this.graphics.getClipHeight();
        int clipWidth = this.graphics.getClipWidth();
        this.graphics.setClip(x, y, width, height);
        // Always nine bands, each ceil(height / 9) tall and at least one. Band i takes i/8 of the
        // way from start to end colour, so the last band is exactly endColor. With height 20 the
        // bands are 3 tall, and the clip cuts off what passes the box.
        int steps = 9;
        int stepHeight = Math.max((height + steps - 1) / 9, 1);
        for (int i = 0; i < 9; i++) {
            this.graphics.setColor((i * (endRed - startRed)) / (9 - 1) + startRed, (i * (endGreen - startGreen)) / (9 - 1) + startGreen, (i * (endBlue - startBlue)) / (9 - 1) + startBlue);
            this.graphics.fillRect(x, y + i * stepHeight, width, stepHeight);
        }
        this.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void drawScrollBar(int x, int y, int width, int height, int scroll, int visible, int total) {
        height++;
        // The thumb is drawn only when content exceeds the view; scroll is capped at total -
        // visible, so the thumb cannot pass the end.
        boolean enabled = total > visible && total > 0;
        int lineCount = Math.min(total - visible, scroll);
        // Shifting up then down by 32 caps each channel at 223, e.g. 0xFFFFFF becomes 0xDFDFDF; a
        // result of 0 is replaced by a fixed colour.
        int color = shiftColor(shiftColor(palette[12], 32), -32);
        if (color == 0) {
            color = 8421504;
        }
        this.graphics.setStrokeStyle(0);
        this.graphics.setColor(color);
        this.graphics.fillRect(x + 1, y, width - 1, height);
        if (enabled) {
            int thumbSize;
            int thumbTop;
            // With no more lines than pixels, each line gets height / total whole pixels and the
            // thumb absorbs the remainder; otherwise size and position are proportional. Example:
            // height 100, total 20, visible 5, scroll 3 give 5 pixels per line and a 25-pixel
            // thumb at 15.
            if (total <= height) {
                int px = height / total;
                thumbSize = Math.max(7, px * visible + (height % total));
                thumbTop = px * lineCount;
            } else {
                thumbSize = Math.max(7, height * visible / total);
                thumbTop = height * lineCount / total;
            }
            int thumbBottom = thumbTop + thumbSize;
            // A thumb raised to the 7-pixel minimum could run past the track, so it is pulled back
            // to end at the bottom.
            if (height < thumbBottom) {
                thumbTop = height - thumbSize;
                thumbBottom = height;
            }
            int actualY = thumbTop + y;
            int actualBottom = thumbBottom + y;
            // Dark outline, then light lines along the left and top inside it, for a raised look.
            this.graphics.setColor(shiftColor(color, -192));
            this.graphics.drawRect(x, actualY, width - 1, thumbSize - 1);
            this.graphics.setColor(shiftColor(color, 96));
            this.graphics.drawLine(x + 1, actualY + 1, x + 1, actualBottom - 2);
            this.graphics.drawLine(x + 1, actualY + 1, (x + width) - 2, actualY + 1);
        }
        // The track's left edge is drawn last, over the thumb outline.
        this.graphics.setColor(shiftColor(color, -64));
        this.graphics.drawLine(x, y, x, (y + height) - 1);
    }

    public final void drawShadowedBox(int x, int y, int width, int height, byte bgColorIndex, byte borderColorIndex, byte shadowColorIndex) {
        int clipX = this.graphics.getClipX();
        int clipY = this.graphics.getClipY();
        int clipHeight = this.graphics.getClipHeight();
        int clipWidth = this.graphics.getClipWidth();
        // The clip spans 4 extra pixels: 3 for the shadow offset and 1 because drawRect covers
        // width + 1 pixels.
        this.graphics.setClip(x, y, width + 3 + 1, height + 3 + 1);
        // Shadow first, offset 3 pixels right and down, so the fill and border drawn after it
        // cover the overlapping part.
        setPaletteColor(shadowColorIndex);
        this.graphics.fillRect(x + width, y + 3, 3, height);
        this.graphics.fillRect(x + 3, y + height, width, 3);
        setPaletteColor(bgColorIndex);
        this.graphics.fillRect(x, y, width, height);
        setPaletteColor(borderColorIndex);
        this.graphics.drawRect(x, y, width, height);
        this.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void setStrokeWidth(int width) {
        this.graphics.setStrokeStyle(width);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x, y, width, height);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        this.graphics.drawImage(image, x, y, anchor);
    }

    public final void setColor(int rgb) {
        this.graphics.setColor(rgb);
    }
    
    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public final int getColor() {
        return this.graphics.getColor();
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(x, y, width, height);
    }
    
    public final void drawString(String str, int x, int y, int anchor) {
        this.graphics.drawString(str, x, y, anchor);
    }

    public final void drawIcon(Icon icon, int x, int y) {
        if (icon != null) {
            icon.draw(this.graphics, x, y);
        }
    }

    public final void drawIconCentered(Icon icon, int x, int y) {
        if (icon != null) {
            icon.draw(this.graphics, x - icon.width / 2, y - icon.height / 2);
        }
    }

    public final int getClipY() {
        return this.graphics.getClipY();
    }

    public final int getClipX() {
        return this.graphics.getClipX();
    }

    public final int getClipWidth() {
        return this.graphics.getClipWidth();
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight();
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x, y, width, height);
    }

    public final void clipRect(int x, int y, int width, int height) {
        this.graphics.clipRect(x, y, width, height);
    }

    public final void setFont(Font font) {
        this.graphics.setFont(font);
    }

    /**
     * Without a title image, draws a gradient from palette entry 2 to 32 steps darker plus a
     * darker bottom line. The title is then drawn in systemFont with palette colour 3, inset 2
     * pixels left and 1 from the top.
     */
    public final void drawTitleBar(Icon[] leftIcons, String title, int height) {
        if (height <= 0) {
            return;
        }
        int width = AppScreen.getWidth();
        if (Skin.titleImage == null) {
            int startColor = palette[2];
            drawGradient(startColor, shiftColor(startColor, -32), 0, 0, width, height);
            setColor(shiftColor(startColor, -128));
            drawLine(0, height - 1, width, height - 1);
        } else {
            Image image = Skin.titleImage;
            int clipX = this.graphics.getClipX();
            int clipY = this.graphics.getClipY();
            int clipHeight = this.graphics.getClipHeight();
            int clipWidth = this.graphics.getClipWidth();
            this.graphics.setClip(0, 0, width, height);
            // A negative x centres an image wider than the bar, cropping it equally on both sides;
            // a narrower one is tiled.
            if (width < image.getWidth()) {
                this.graphics.drawImage(image, (width - image.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                // tile the background image across the bar
                for (int x = 0; x < width; x += image.getWidth()) {
                    this.graphics.drawImage(image, x, 0, Graphics.TOP | Graphics.LEFT);
                }
            }
            this.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        this.graphics.setFont(systemFont);
        setPaletteColor((byte) 3);
        drawLabelWithIcons(leftIcons, title, null, 2, 1, width - 2, height - 2);
    }

    /**
     * Until setGraphics is called again, every method that draws would hit a null reference.
     */
    public final void clear() {
        this.graphics = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dx");
        palette = Skin.getPalette();
        systemFont = Font.getFont(64, 0, 8);
    }

    /**
     * getFonts rebuilds its caches on demand, but palette and systemFont come back only through
     * staticClinitSuperClone.
     */
    public static void staticSuperCleaningRoutine() {
        palette = null;
        defaultFonts = null;
        zeroFonts = null;
        sixteenFonts = null;
        systemFont = null;
    }
}
