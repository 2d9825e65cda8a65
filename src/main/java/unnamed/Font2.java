package unnamed;

import com.bubuta.app.Application;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A MIDP font with the measuring and drawing calls the program uses.
 */
public final class Font2 {
    public Font font;
    public int height;

    private Font2(Font font) {
        this.font = font;
        // Height is read once here; every call to styled makes a new Font2.
        height = font.getHeight();
    }

    /** Face is a MIDP face (0 system); the size is medium on a large screen, else small. */
    public static Font2 get(int face, boolean bold, boolean italic) {
        // With neither flag set the style is 0, the MIDP plain style.
        int style = (bold ? Font.STYLE_BOLD : 0) | (italic ? Font.STYLE_ITALIC : 0);
        return new Font2(Font.getFont(face, style, Application.largeScreen ? Font.SIZE_MEDIUM : Font.SIZE_SMALL));
    }

    /** The same font in bold. */
    public Font2 bold() {
        // Replaces the whole style, so an italic font loses its italic.
        return styled(Font.STYLE_BOLD);
    }

    /** The same face and size with the given MIDP style. */
    Font2 styled(int style) {
        // Keeps face and size; only the style comes from the argument.
        return new Font2(Font.getFont(font.getFace(), style, font.getSize()));
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    /** Draws with the top left at x, y in the current colour. */
    public void drawString(Graphics g, String s, int x, int y) {
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
