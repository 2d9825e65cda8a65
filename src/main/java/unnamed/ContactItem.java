/*
 * Plain data holder for one contact entry; the static block and hooks only report the class to
 * MultiME under "dj".
 */
package unnamed;

import multime.MultiME;

public final class ContactItem {
	static {
		MultiME.classLoaded("dj");
	}

	protected ContactItem(){
		// client starts as the unknown-client value, never null.
		this.client = JabberClient.unknownClient;
	}
	
	public static void staticClinitSuperClone(){
		MultiME.classLoaded("dj");
	}
	
	public static void staticSuperCleaningRoutine(){}
	
	public String label;
	public String title;
	public int index;
	public Icon icon;
	public JabberClient client;
}
