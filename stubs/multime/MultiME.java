/*
 * Stand-in for the runtime of the tool that bundled these classes, which can't be had. It keeps
 * only the calls the program makes and hands them on to MIDP.
 */
package multime;

import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MultiME {

    private MultiME() {
    }

    /** The bundled runtime tracked loaded classes; one program alone needs nothing recorded. */
    public static void classLoaded(String name) {
    }

    /** No other bundled program wants the command. */
    public static boolean previewCommandAction(Object listener, Command command, Displayable displayable) {
        return false;
    }

    public static RecordStore openRecordStore(String name, boolean create, String owner) throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    public static void deleteRecordStore(String name, String owner) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    public static String[] listRecordStores(String owner) {
        return RecordStore.listRecordStores();
    }

    public static InputStream getResourceAsStream(Class type, String path, String owner) {
        return type.getResourceAsStream(path);
    }
}
