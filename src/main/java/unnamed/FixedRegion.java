/*
 * Wraps a single child region in a region of fixed width and height and forwards painting to that
 * child at the same screen position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class FixedRegion extends Region {
	static {
		MultiME.classLoaded("dh");
	}

	public FixedRegion(final Region child, final int width, final int height){
		// No parent region is passed; the size is fixed by the constructor arguments rather than
		// taken from the child.
		super(null, 0, 0, width, height);
		this.setChild(child);
	}
	
	public final void paint(final Graphics g, final int screenX, final int screenY){
		if(child != null)
			child.paint(g, screenX, screenY);
	}
	
	/**
	 * Null is ignored, so once a child is set it stays until replaced by another non-null region.
	 */
	public final void setChild(final Region box){
		if(box != null)
			this.child = box;
	}
	
	public static void staticClinitSuperClone(){
		MultiME.classLoaded("dh");
	}
	
	public static void staticSuperCleaningRoutine(){}
	
	private Region child;
}
