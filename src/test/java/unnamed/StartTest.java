/*
 * Checks the start of the program: the phone is started and the render thread must be running, the
 * canvas becomes the current screen, and the loading panel gives way to the chat screen's
 * transition panel. The loading panel is read before the wait so its final progress and removal
 * can be checked afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import com.bubuta.app.Application;

public class StartTest {

    /**
     * Scans only the first layerCount slots of the canvas's private layer array, the ones in use.
     */
    private static boolean hasLayer(Class type) throws Exception {
        Layer[] layers = (Layer[]) get(MainCanvas.class, null, "layers");
        int count = ((Integer) get(MainCanvas.class, null, "layerCount")).intValue();
        for (int i = 0; i < count; i++) {
            if (type.isInstance(layers[i])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsLoadingPanelThenChatScreen() throws Exception {
        Phone.start();
        assertTrue(MainCanvas.renderThread.isAlive());
        assertTrue(Phone.waitFor(() -> Display.getDisplay(Application.instance).getCurrent() == MainCanvas.instance));

        LoadingPanel loading = (LoadingPanel) get(Application.class, Application.instance, "loadingPanel");
        assertTrue(Phone.waitFor(() -> {
            try {
                return hasLayer(TransitionPanel.class) && !hasLayer(LoadingPanel.class);
            } catch (Exception e) {
                return false;
            }
        }));
        // The loading panel must reach 100 percent progress and be removed.
        assertEquals(100, ((Integer) get(LoadingPanel.class, loading, "progress")).intValue());
        assertTrue(loading.removed);
    }
}
