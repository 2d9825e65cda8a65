package unnamed;

import com.bubuta.app.Application;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The shared fonts, message styles and images, made on first use.
 */
public final class Assets {
    /** The strip of 96 smile icons, 8 a row; its image is null until loadIcons. */
    public static ImageSource iconSource = new ImageSource(null);

    private static Assets instance;
    private static Font2 font, messageFont;
    private static ColorScheme incoming, outgoing;
    private static Sprite busyIcon, defaultSprite;

    /** The first call loads the fonts and images. */
    public static Assets getInstance() {
        // Loads every lazily made asset once; instance is set last, so a failed load leaves it
        // null for the next call.
        if (instance == null) {
            getFont();
            messageFont();
            getBusyIcon();
            getDefaultSprite();
            instance = new Assets();
        }
        return instance;
    }

    public static Font2 getFont() {
        if (font == null) {
            font = Font2.get(Font.FACE_SYSTEM, false, false);
        }
        return font;
    }

    public static Font2 messageFont() {
        if (messageFont == null) {
            messageFont = Font2.get(Font.FACE_PROPORTIONAL, false, false);
        }
        return messageFont;
    }

    /** Box of an incoming chat message. */
    public static ColorScheme incomingStyle() {
        if (incoming == null) {
            // Stop 50 splits the box into two tones at half its height.
            incoming = ColorScheme.of(0xf4f1ee, 0xebe6e1, 0xebe6e1, 0xe2dbd4, 50);
        }
        return incoming;
    }

    /** Box of an outgoing chat message. */
    public static ColorScheme outgoingStyle() {
        if (outgoing == null) {
            outgoing = ColorScheme.of(0xeef6fc, 0xdfeefa, 0xdfeefa, 0xd0e6f7, 50);
        }
        return outgoing;
    }

    /** 16 by 16, drawn at the top left while MainCanvas's overlay is on. */
    public static Sprite getBusyIcon() {
        if (busyIcon == null) {
            // A missing file throws a RuntimeException through load; unlike Animations, it never
            // gives null.
            busyIcon = new Sprite(new ImageSource(load("busy.png")));
        }
        return busyIcon;
    }

    /** The logo drawn on the loading panel. */
    public static Sprite getDefaultSprite() {
        if (defaultSprite == null) {
            defaultSprite = new Sprite(new ImageSource(load("logo.png")));
        }
        return defaultSprite;
    }

    /**
     * Loads the strip of 24-pixel icons into iconSource, scaled to size pixels an icon; 0 means
     * 24, or 48 with Application.doubleScale.
     */
    public static void loadIcons(int size) {
        // 0 picks the size from doubleScale; any other value is taken as given.
        if (size == 0) {
            size = Application.doubleScale ? 48 : 24;
        }
        Image strip = load("smiles-strip.png");
        if (size != 24) {
            int w = strip.getWidth(), h = strip.getHeight();
            // The full strip is 8 icons of 24 across and 12 rows, 192 by 288; at 48 it becomes 384
            // by 576.
            int sw = w * size / 24, sh = h * size / 24;
            int[] src = new int[w * h];
            int[] dst = new int[sw * sh];
            strip.getRGB(src, 0, w, 0, 0, w, h);
            for (int y = 0; y < sh; y++) {
                for (int x = 0; x < sw; x++) {
                    // Nearest neighbour: target pixel (x, y) takes source (x*24/size, y*24/size);
                    // at 48 each source pixel fills a 2 by 2 block.
                    dst[y * sw + x] = src[y * 24 / size * w + x * 24 / size];
                }
            }
            // true keeps the alpha channel, so the smiles stay transparent.
            strip = Image.createRGBImage(dst, sw, sh, true);
        }
        // Only the image is replaced; the ImageSource object stays, so whatever holds iconSource
        // sees the new strip.
        iconSource.image = strip;
    }

    private static Image load(String name) {
        try {
            return ResourceLoader.load(name);
        } catch (java.io.IOException e) {
            // Unchecked so the getters need no throws clause; the message names the file.
            throw new RuntimeException(name + ": " + e);
        }
    }
}
