/*
 * Stand-in for the runtime of the tool that bundled these classes, which can't be had: the
 * MIDlet's display is MIDP's own Display.
 */
package multime;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class FakeDisplay {

    private FakeDisplay() {
    }

    public static Display getDisplay(MIDlet midlet) {
        return Display.getDisplay(midlet);
    }
}
