/*
 * Keeps images and other objects by integer id. Image entries are stored as encoded bytes and
 * turned into a Sprite only on the first getImage call for that id. The Sprite then replaces the
 * bytes in the table, so later calls return the same Sprite without decoding again.
 */
package unnamed;

import com.bubuta.app.Application;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ResourceCache {

    private Hashtable imageData = new Hashtable();
    public Hashtable objects = new Hashtable();

    static {
        MultiME.classLoaded("ac");
    }

    public final void putImageBytes(int id, byte[] data) {
        // Storing bytes for an id replaces any Sprite already decoded for it, so the new bytes are
        // decoded on the next getImage.
        imageData.put(new Integer(id), data);
    }

    public final void putObject(int id, Object obj) {
        objects.put(new Integer(id), obj);
    }

    public final Sprite getImage(int id) {
        Hashtable imageData = this.imageData;
        Integer key = new Integer(id);
        Object data = imageData.get(key);
        if (data == null) {
            return null;
        }

        if (data instanceof byte[]) {
            // parse the image data
            try {
                // A decode that throws is logged and gives null; the bytes stay in the table, so
                // the next call tries again. An image with zero width or height also gives null
                // and is not cached.
                Image image = Image.createImage((byte[])data, 0, ((byte[])data).length);
                if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
                    return null;
                }
                Sprite sprite = new Sprite(new ImageSource(image));
                imageData.put(key, sprite);
                return sprite;
            }
            catch (Throwable e) {
                Application.logError(e, 192563075);
            }
            return null;
        }

        if (data instanceof Sprite) {
            return (Sprite)data;
        }

        return null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ac");
    }

    public static void staticSuperCleaningRoutine() {}

}
