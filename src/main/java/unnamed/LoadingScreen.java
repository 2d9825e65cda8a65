/*
 * Draws a header with two stacked text tabs at the bottom left and two framed boxes at the right,
 * each of which can show a clipped icon. The title tab (id 1) sits directly on top of the second
 * tab (id 2), which is pinned to the bottom edge; both are looked up by id, so the two children
 * added by the constructor must stay. splitRatio, the share of the height above the second tab's
 * text, sets both the split point of the background scheme and the split between the two green
 * bands in the boxes. The left box border follows the app theme and the right box border follows
 * the side passed to the constructor. The right box gets the green fill only after
 * setRightActive(true).
 */
package unnamed;

import com.bubuta.app.Application;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class LoadingScreen extends Component {

    private int splitRatio = 60;

    private Sprite leftIcon = null;
    private Sprite rightIcon = null;
    private boolean rightActive;
    private int sideState;

    static {
        MultiME.classLoaded("aa");
    }

    public LoadingScreen(String title, int side) {
        super();
        backColor = 0xffffff;
        this.sideState = side;

        Tab tab = new Tab(title);
        tab.id = 1;
        tab.font = Assets.getFont().bold();
        tab.foreground = new Color(0x352c24);
        tab.background = new Color(0xdddddd);
        tab.marginX = 1;
        tab.marginY = 1;
        tab.inset = tab.font.height / 4;
        addChild(tab);

        Tab chatTab = new Tab("приватный чат");
        chatTab.id = 2;
        chatTab.font = Assets.getFont().bold();
        chatTab.foreground = new Color(0xded9d4);
        chatTab.setInsets(0, 0, chatTab.font.height / 8, chatTab.font.height / 4);
        addChild(chatTab);

        // splitRatio is the percentage of the height left above the second tab, measured against a
        // total of at least 45 pixels. Example with both fonts 16 pixels high: (16 + 2 + 4) * 100
        // / max(45, 32) = 48, so splitRatio is 52.
        splitRatio = 100 - (chatTab.font.height + chatTab.font.height / 8 + chatTab.font.height / 4) * 100 / Math.max(45, tab.font.height + chatTab.font.height);

        ColorScheme scheme = ColorScheme.of(0xdbd2ca, 0xb8ac9f, 0x9d8b79, 0x897560, splitRatio);
        scheme.highlightColor = 0xa59685;
        scheme.shadowColor = 0x6a5846;
        colorScheme = scheme;
    }

    public final void setRightActive(boolean active) {
        rightActive = active;
        requestRepaint();
    }

    public final void setIcon(boolean left, Sprite icon) {
        if (left) {
            leftIcon = icon;
        }
        else {
            rightIcon = icon;
        }
        requestRepaint();
    }

    public final void layoutSizes(int widthHint, int heightHint) {
        Component title = findById(1);
        Component chat = findById(2);
        // Both tabs are measured against the width minus 79, which keeps their text left of the
        // boxes; the boxes start 74 pixels from the right edge.
        title.measure(0x80000000 | widthHint - 79, 0);
        chat.measure(0x80000000 | widthHint - 79, 0);

        prefWidth = widthHint;
        prefHeight = chat.itemHeight + title.itemHeight;
        // The header is never shorter than 46 pixels, whatever the tab heights.
        if (prefHeight < 33 + 13) {
            prefHeight = 33 + 13;
        }
    }

    public final void setBounds(int newX, int newY, int newW, int newH) {
        layoutDirty = false;
        x = newX;
        y = newY;
        width = newW;
        height = newH;

        Component title = findById(1);
        Component chat = findById(2);

        // The second tab is placed first because the title's position is computed from its y.
        chat.setBounds(2, newH - chat.itemHeight, chat.itemWidth, chat.itemHeight);
        title.setBounds(2, chat.y - title.itemHeight, title.itemWidth, title.itemHeight);
    }

    public final void paint(Graphics g) {
        super.paint(g);

        g.translate(x, y);
        // The clip is read after the translation, so the saved values are in the same coordinates
        // that setClip later restores.
        int savedClipX = g.getClipX(),
            savedClipY = g.getClipY(),
            savedClipW = g.getClipWidth(),
            savedClipH = g.getClipHeight();
        int w = width, h = height;
        int labelX = w - 74;
        int labelY = (h - 39) / 2;

        Sprite leftImage = leftIcon;
        Sprite rightImage = rightIcon;
        // Split height in pixels within this component; the two green bands of a box meet at this
        // y. Example: h 46 and splitRatio 52 give 23.
        int hSplit = splitRatio * h / 100;

        g.setColor(0xffffff);
        g.drawRect(labelX, labelY, 33, 39);
        
        int sideState = this.sideState;
        if (Application.theme == 1) {
            g.setColor(0x91d7);
        }
        else if (Application.theme == 2) {
            g.setColor(0xfd3ffd);
        }
        else {
            g.setColor(0xaaaaaa);
        }
        g.drawRect(labelX + 1, labelY + 1, 33 - 1 - 1, 39 - 1 - 1);
        g.setColor(0x7ad686);
        // The upper band runs from the top of the box interior down to hSplit, and the lower band
        // runs from hSplit to the interior bottom at labelY + 38.
        g.fillRect(labelX + 1 + 1, labelY + 1 + 1, 33 - 1 - 1 - 1, hSplit - 1 - 1 - labelY);
        g.setColor(0x45c558);
        g.fillRect(labelX + 1 + 1, hSplit, 33 - 1 - 1 - 1, 39 - 1 - hSplit + labelY);

        // Moves to the right box, 36 pixels further along.
        labelX += 35 + 1;

        g.setColor(0xffffff);
        g.drawRect(labelX, labelY, 33, 39);

        if (sideState == 1) {
            g.setColor(0x91d7);
        }
        else if (sideState == 2) {
            g.setColor(0xfd3ffd);
        }
        else {
            g.setColor(0xaaaaaa);
        }
        g.drawRect(labelX + 1, labelY + 1, 33 - 1 - 1, 39 - 1 - 1);

        if (rightActive) {
            g.setColor(0x7ad686);
            g.fillRect(labelX + 1 + 1, labelY + 1 + 1, 33 - 1 - 1 - 1, hSplit - 1 - 1 - labelY);
            g.setColor(0x45c558);
            g.fillRect(labelX + 1 + 1, hSplit, 33 - 1 - 1 - 1, 39 - 1 - hSplit + labelY);
        }
        else {
            // An inactive right box is filled with one plain colour over its whole interior.
            g.setColor(0xe7e5e3);
            g.fillRect(labelX + 1 + 1, labelY + 1 + 1, 33 - 1 - 1 - 1, 39 - 1 - 1 - 1);
        }
        
        if (leftImage != null) {
            // paint left side icon
            g.clipRect(labelX - (35 + 1) + 1 + 1, labelY + 1 + 1, 33 - 1 - 1 - 1, 39 - 1 - 1 - 1);
            leftImage.draw(g, labelX - (35 + 1) + (33 - leftImage.width) / 2, labelY + 4);
            g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        }
        if (rightImage != null) {
            // paint right side icon
            g.clipRect(labelX + 1 + 1, labelY + 1 + 1, 33 - 1 - 1 - 1, 39 - 1 - 1 - 1);
            rightImage.draw(g, labelX + (33 - rightImage.width) / 2, labelY + 4);
            g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        }

        g.translate(-x, -y);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("aa");
    }

    public static void staticSuperCleaningRoutine() {}

}
