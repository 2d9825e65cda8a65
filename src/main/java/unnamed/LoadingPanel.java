/*
 * Draws a full-screen loading panel: a black background with a vertically centred block that holds
 * a coloured band between two white lines, a picture loaded from city.png with a sprite drawn over
 * it, a caption, and a 25-cell progress bar. Colours and font are prepared by loadResources, and
 * paint relies on them having been set. The picture is loaded lazily on the first paint and
 * released when the panel is hidden, so it is read again the next time the panel is shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class LoadingPanel extends Layer {

    private ColorScheme panelColors;
    private Font2 font;
    private int titleWidth;

    private int contentHeight;
    private Sprite cityImage;
    private int progress;

    static {
        MultiME.classLoaded("ae");
    }

    public LoadingPanel() {
        super();
        fillColor = 0xffffff;
        textColor = 0xffffff;
    }

    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            // release layer resources
            if (cityImage != null) {
                cityImage.source.image = null;
                cityImage = null;
            }
        }
    }

    protected final void loadResources() {
        font = Assets.getFont();
        // Width of the caption without its trailing dots, so the text is centred on the words and
        // the dots extend past the centre.
        titleWidth = font.stringWidth("Load the mod by ModMaker...")
                -  font.stringWidth("...");

        // Block height: 115 pixels for the picture area, then the caption line, then 8 more pixels
        // for the progress bar row. paint centres this block vertically.
        contentHeight = 115 + font.height + 2 + 1 + 4 + 1;

        panelColors = ColorScheme.of(0x7ac8f6, 0xcfe6f2, 0xcfe6f2, 0x75c8f8, 50);
    }

    /**
     * Progress is a percentage from 0 to 100. setBounds is called again with the current size only
     * when the value changes.
     */
    public final void setProgress(int value) {
        if (value != progress) {
            progress = value;
            setBounds(0, 0, width, height);
        }
    }

    public final void paint(Graphics g) {
        if (layoutDirty) {
            relayout();
        }

        dirtyX1 = dirtyY1 = dirtyX2 = dirtyY2 = 0;
        dirtyFresh = false;

        int x = this.x, y = this.y,
            w = this.width, h = this.height;
        g.translate(x, y);

        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);

        int top = (h - contentHeight) / 2;

        g.setColor(0xffffff);
        g.drawLine(0, top, w, top);

        g.drawLine(0, top + 115 - 5, w, top + 115 - 5);

        // The band fills the space between the two white lines, from top + 2 down to top + 108.
        panelColors.paint(g, 0, top + 2, w, 107);

        // A failed load is ignored and cityImage stays null, so the load is tried again on every
        // paint until it succeeds; until then the default sprite is centred on its own width.
        if (cityImage == null) {
            try {
                cityImage = new Sprite(new ImageSource(ResourceLoader.load("city.png")));
            }
            catch (Throwable e) {
                // ignore errors
            }
        }
        if (cityImage != null) {
            // paint the logo and the image
            cityImage.draw(g, (w - cityImage.width) / 2, top + 3);
            Assets.getDefaultSprite().draw(g, (w - cityImage.width) / 2 + 7, top + 3 + 63);
        }
        else {
            Assets.getDefaultSprite().draw(g, (w - Assets.getDefaultSprite().width) / 2 + 7, top + 3 + 63);
        }

        g.setColor(0xffffff);
        font.drawString(g, "Load the mod by ModMaker...", (w - titleWidth) / 2, top + 115);
        top += 115 + font.height + 2;

        // The bar is 25 cells of 4 pixels, each followed by a 1-pixel gap, which makes it 125
        // pixels wide; it is centred horizontally.
        int left = (w - (4 + 1) * 25) / 2;

        g.setColor(0x999999);
        for (int i = 0; i < 25; i++) {
            g.fillRect(left + i * (4 + 1) + 1, top + 1, 4, 4);
        }

        // Lit cells are the progress scaled to 25 and rounded down: progress 50 lights 12 cells,
        // 100 lights all 25, and any value under 4 lights none.
        int litCells = progress * 25 / 100;
        for (int i = 0; i < litCells; i++) {
            // paint blue bar
            g.setColor(0x005083);
            g.fillRect(left + i * (4 + 1) + 1,  top + 1, 4, 4);
            g.setColor(0xace0ff);
            g.drawRect(left + i * (4 + 1),  top, 4 + 1, 4 + 1);
        }

        g.translate(-x, -y);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ae");
    }

    public static void staticSuperCleaningRoutine() {}

}
