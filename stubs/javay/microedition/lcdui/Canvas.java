/*
 * Stand-in for the runtime of the tool that bundled these classes, which can't be had: MIDP's
 * Canvas whose key events reach the subclass's KeyPressed and KeyReleased.
 */
package javay.microedition.lcdui;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

    protected final void keyPressed(int keyCode) {
        KeyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        KeyReleased(keyCode);
    }

    public abstract void KeyPressed(int keyCode);

    public abstract void KeyReleased(int keyCode);
}
