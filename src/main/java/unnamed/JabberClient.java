/*
 * Identifies a Jabber client from a resource string by matching it against names loaded, together
 * with icons and titles, from bundled resources. findClient stores the match index, and getIcon
 * and getName look it up by that index. One shared instance with index -1 stands for an unknown
 * client.
 */
package unnamed;

import multime.MultiME;

public final class JabberClient {
    private static SmileSet icons;
    private static String[] clientNames;
    private static String[] clientTitles;
    public static JabberClient unknownClient;
    private byte clientIndex = -1;
    
    static {
        MultiME.classLoaded("dy");
        icons = SmileSet.load("/jabber-clients.png");
        String[][] resources = TextUtil.loadTable("/jabber-clients.txt");
        clientNames = resources[0];
        clientTitles = resources[1];
        unknownClient = new JabberClient();
    }
    
    private JabberClient() {
    }
    
    /**
     * Matches the lowercased string against clientNames in order and keeps the first name found as
     * a substring. prev is updated and returned unless it is the shared unknown instance, which a
     * fresh object replaces.
     */
    public static JabberClient findClient(JabberClient prev, String str) {
        if (prev == null || TextUtil.isEmpty(str)) {
            return unknownClient;
        }
        String lStr = str.toLowerCase();
        byte idx = -1;
        for (byte i = 0; i < clientNames.length; i = (byte) (i + 1)) {
            if (-1 != lStr.indexOf(clientNames[i])) {
                idx = i;
                break;
            }
        }
        if (-1 == idx) {
            return unknownClient;
        }
        // the shared unknown instance is never modified
        if (prev == null || unknownClient == prev) {
            prev = new JabberClient();
        }
        prev.clientIndex = idx;
        return prev;
    }
    
    public final Icon getIcon() {
        return icons.getIcon(this.clientIndex);
    }
    
    public final String getName() {
        // Index -1 means no match, so there is no title.
        if (-1 == this.clientIndex) {
            return null;
        }
        return clientTitles[this.clientIndex];
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dy");
        icons = SmileSet.load("/jabber-clients.png");
        String[][] resources = TextUtil.loadTable("/jabber-clients.txt");
        clientNames = resources[0];
        clientTitles = resources[1];
        unknownClient = new JabberClient();
    }

    public static void staticSuperCleaningRoutine() {
    }
}
