package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The look of lists: the palette, and optional images for the title bar (tiled) and the list
 * background (centred). Null images give the plain palette look.
 */
public final class Skin {
	public static Image titleImage;
	public static Image background;

	/**
	 * 0 list background, 1 text, 2 title bar and highlight, 3 title text, 4..11 spare shades,
	 * 12 scroll bar, 13 selection frame.
	 */
	private static int[] palette = { 0xFFFFFF, 0x000000, 0x5078B4, 0xFFFFFF, 0xE8E8E8, 0xC0C0C0,
			0x808080, 0x404040, 0xFF0000, 0x00A000, 0x0000FF, 0xFFFFC0, 0xC8C8C8, 0x1E3C8C };

	/**
	 * No instances; all state is static.
	 */
	private Skin() {
	}

	/**
	 * Returns the array itself, so a caller's change alters the look of every list.
	 */
	public static int[] getPalette() {
		return palette;
	}
}
