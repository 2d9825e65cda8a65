/*
 * Holds a text value with an owner, kind, level and short x/y position; the position stays -1
 * unless the owner-taking constructor sets it.
 */
package unnamed;

import multime.MultiME;

public final class TextCell {
    public String text;
    public CellOwner owner;
    short x = -1;
    short y = -1;
    public byte level;
    public byte kind;

    static {
        MultiME.classLoaded("dp");
    }

    TextCell() {
        kind = 0;
        level = 0;
    }

    TextCell(String t, byte k, byte l) {
        text = t;
        kind = k;
        level  = l;
    }

    public TextCell(CellOwner owner, String t, int x, int y) {
        this.owner = owner;
        text = t;
        // The short cast wraps out-of-range values, so 40000 becomes -25536.
        this.x = (short) x;
        this.y = (short) y;
    }

    /**
     * Repeats the static initializer's call on demand.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dp");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
