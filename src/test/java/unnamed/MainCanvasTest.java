/*
 * Tests the running program's main canvas from outside: the class starts the phone once, and each
 * test adds transparent recording layers to the live canvas, feeds it keys, touches, commands and
 * size changes, then polls with Phone.waitFor until the render thread shows the effect. Every
 * layer a test adds goes into the shared added list, and the @After step flags each one for
 * removal and waits until it is gone. Before each test, the @Before step waits for the canvas to
 * be shown and settled. Paint results are checked by painting the canvas into an offscreen image
 * on the test thread and reading its pixels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.pixel;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bubuta.app.Application;

/** The main canvas jobs, driven through the started program. */
public class MainCanvasTest {

    /** A transparent layer that logs the input it takes. */
    static class Rec extends Layer {
        /**
         * Log of input as "type:code " for keys and "p<event>:x,y " for touches, read by the test
         * thread while the render thread appends, which is why it is a StringBuffer.
         */
        final StringBuffer keys = new StringBuffer();
        /**
         * When false the layer refuses keys, so the canvas must offer them to a lower layer.
         */
        boolean takesKeys = true;
        /**
         * Counters the tests zero and then poll to see that the canvas called paint, relayout or
         * refresh.
         */
        int paints, relayouts, refreshes;
        /**
         * Clip rectangle of the last paint as x, y, width, height, used to check that a partial
         * repaint covers the asked area.
         */
        int[] clip;

        /**
         * Returning takesKeys both decides whether the key is logged and tells the canvas whether
         * this layer consumed it.
         */
        public boolean handleKey(int type, int key) {
            if (takesKeys) {
                keys.append(type).append(':').append(key).append(' ');
            }
            return takesKeys;
        }

        /**
         * Touches are always taken, so no layer below a Rec sees them.
         */
        public boolean handlePointer(int event, int x, int y) {
            keys.append('p').append(event).append(':').append(x).append(',').append(y).append(' ');
            return true;
        }

        public void paint(Graphics g) {
            paints++;
            // The clip is recorded before super.paint so it reflects what the canvas set for this
            // layer.
            clip = new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
            super.paint(g);
        }

        public void relayout() {
            relayouts++;
            super.relayout();
        }

        public void refresh() {
            refreshes++;
            super.refresh();
        }
    }

    /**
     * Every layer a test adds, kept so removeLayers can take it off the canvas even when the test
     * fails.
     */
    private final Vector added = new Vector();
    private int calls;
    private Object[] calledArgs;
    /**
     * Counts calls and keeps the last args, so the text box tests can check that OK calls it only
     * once and passes its own array.
     */
    private final EventHandler handler = new EventHandler() {
        public void handleEvent(Object source, int eventId, Object[] args) {
            calls++;
            calledArgs = args;
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        // The smile selector is built late in the start, so waiting for it means the program has
        // fully started before any test runs.
        Phone.waitFor(() -> Application.instance.smileSelector != null);
    }

    @After
    public void removeLayers() throws Exception {
        // All layers are flagged before the single wake-up, so one render pass can remove them
        // together.
        for (int i = 0; i < added.size(); i++) {
            ((Layer) added.elementAt(i)).removeRequested = true;
        }
        MainCanvas.wakeRenderThread();
        for (int i = 0; i < added.size(); i++) {
            Layer layer = (Layer) added.elementAt(i);
            // Each removal is awaited, so the next test starts with only the program's own layers.
            assertTrue(Phone.waitFor(() -> layer.removed));
        }
    }

    /**
     * Adds a recording layer at the given z-order; test orders start at 5001 to sit above the
     * program's own layers.
     */
    private Rec add(int zOrder) {
        Rec rec = new Rec();
        rec.zOrder = zOrder;
        MainCanvas.addLayer(rec);
        added.addElement(rec);
        return rec;
    }

    private static Layer[] layers() throws Exception {
        // The canvas keeps its layers in a private array that can be longer than the count; only
        // the first layerCount slots are in use.
        Layer[] all = (Layer[]) get(MainCanvas.class, null, "layers");
        Layer[] result = new Layer[((Integer) get(MainCanvas.class, null, "layerCount")).intValue()];
        System.arraycopy(all, 0, result, 0, result.length);
        return result;
    }

    /**
     * Sends a press then a release for each character, so the expected log shows "0:code 1:code"
     * pairs.
     */
    private static void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            MainCanvas.instance.KeyPressed(digits.charAt(i));
            MainCanvas.instance.KeyReleased(digits.charAt(i));
        }
    }

    /** The key log without auto-repeats, once it ends with the expected text. */
    private static String keyLog(Rec rec, String ending) throws Exception {
        // Held keys produce repeat entries of type 2 on their own timing; stripping "2:code "
        // keeps the log comparable, and the pattern also covers negative codes.
        Phone.waitFor(() -> rec.keys.toString().replaceAll("2:-?\\d+ ", "").endsWith(ending));
        return rec.keys.toString().replaceAll("2:-?\\d+ ", "");
    }

    private static Image shot() {
        // Paints on the calling thread into a canvas-sized image, so the result does not depend on
        // when the render thread last painted.
        Image image = Image.createImage(MainCanvas.width, MainCanvas.height);
        MainCanvas.instance.paint(image.getGraphics());
        return image;
    }

    private static Displayable current() {
        return Display.getDisplay(Application.instance).getCurrent();
    }

    /** Waits until the display shows a screen of the type (setCurrent takes effect later). */
    private static Displayable showing(Class type) throws Exception {
        // Polls because a screen change requested with setCurrent is applied later by the display.
        assertTrue(Phone.waitFor(() -> type.isInstance(current())));
        return current();
    }

    /** Waits for the canvas to be shown and settled, so no late hideNotify clears the input. */
    @Before
    public void canvas() throws Exception {
        showing(MainCanvas.class);
        // settle returns only after the display has run every queued show and hide notice, so none
        // can arrive mid-test.
        assertTrue(Phone.settle());
    }

    private static Command command(String name) throws Exception {
        // The commands are private static fields of MainCanvas, read by reflection to pass to
        // commandAction.
        return (Command) get(MainCanvas.class, null, name);
    }

    @Test
    public void layersKeepZOrderSkipOccludedAndLeaveOnRemoveRequest() throws Exception {
        // c and d share z-order 5002, so their positions show that equal orders keep insertion
        // order.
        Rec a = add(5001), b = add(5003), c = add(5002), d = add(5002);
        Layer[] l = layers();
        int n = l.length;
        // The added layers sort above the program's layers by ascending z-order: a (5001), c and d
        // (5002), then b (5003) on top.
        assertSame(a, l[n - 4]);
        assertSame(c, l[n - 3]);
        assertSame(d, l[n - 2]);
        assertSame(b, l[n - 1]);

        // An opaque fill on the topmost layer is expected to hide a completely, so a paint pass
        // skips it.
        b.fillColor = 0xffffff;
        b.relayout();
        // A render-thread paint begun before the relayout may still paint a; retry until one
        // shot taken on this thread with no such paint in between leaves a unpainted.
        assertTrue(Phone.waitFor(() -> {
            a.paints = 0;
            shot();
            return a.paints == 0;
        }));
        // With noPadding set, b is no longer expected to hide a, and the next shot paints it
        // again.
        b.noPadding = true;
        shot();
        assertTrue(a.paints > 0);

        Thread.sleep(100);
        a.paints = 0;
        // The area is x 5 to 12 and y 6 to 14, so the wait accepts any clip that contains that
        // rectangle.
        a.repaint(5, 6, 7, 8);
        assertTrue(Phone.waitFor(() -> a.paints > 0 && a.clip[0] <= 5 && a.clip[1] <= 6
            && a.clip[0] + a.clip[2] >= 12 && a.clip[1] + a.clip[3] >= 14));

        b.removeRequested = true;
        MainCanvas.wakeRenderThread();
        assertTrue(Phone.waitFor(() -> b.removed));
        // A removed layer is also expected to be hidden.
        assertFalse(b.visible);
        // With b gone, d stays in the slot just below the top.
        assertSame(d, layers()[n - 2]);
    }

    @Test
    public void sizeChangedRelaysOutEveryLayer() throws Exception {
        Rec a = add(5001);
        try {
            // sizeChanged is expected to relayout each layer once, synchronously, and give it the
            // new full size.
            MainCanvas.instance.sizeChanged(200, 240);
            assertEquals(1, a.relayouts);
            assertEquals(200, a.width);
            assertEquals(240, a.height);
        } finally {
            // Restores the size the other tests expect, even if an assertion failed.
            MainCanvas.instance.sizeChanged(176, 220);
        }
    }

    @Test
    public void digitKeysAreMappedAndGoToTheTopVisibleLayerThatTakesThem() throws Exception {
        Rec low = add(5001);
        // This layer refuses keys and the hidden one above it must not get them, so only low logs
        // them.
        add(5002).takesKeys = false;
        Rec hidden = add(5003);
        hidden.setVisible(false);
        keys("2468513*0");
        // One pair per digit in the order sent: 2→1, 4→2, 6→5, 8→6, 5→8, 1→-6, 3→-7, *→-9999, and
        // 0→48.
        String expected = "0:1 1:1 0:2 1:2 0:5 1:5 0:6 1:6 0:8 1:8 0:-6 1:-6 0:-7 1:-7 0:-9999 1:-9999 0:48 1:48 ";
        assertEquals(expected, keyLog(low, "1:48 "));
        assertEquals("", hidden.keys.toString());
    }

    @Test
    public void heldKeyRepeatsUntilReleased() throws Exception {
        Rec rec = add(5001);
        MainCanvas.instance.KeyPressed('6');
        // '6' maps to code 5; at least two repeats of type 2 must follow the press before the key
        // is released.
        boolean repeated = Phone.waitFor(() -> rec.keys.toString().startsWith("0:5 2:5 2:5 "));
        assertTrue(rec.keys.toString(), repeated);
        MainCanvas.instance.KeyReleased('6');
        boolean released = Phone.waitFor(() -> rec.keys.toString().endsWith("1:5 "));
        assertTrue(rec.keys.toString(), released);
        // Well past the 100-200 ms repeat interval, so a repeat after the release would show.
        Thread.sleep(600);
        String log = rec.keys.toString();
        // After the sleep the log must still start the same way and end with the release, so no
        // repeat came after it.
        assertTrue(log, log.startsWith("0:5 2:5 2:5 "));
        assertTrue(log, log.endsWith("1:5 "));
    }

    /** A key, then a touch, that comes while a pass runs is handled after it without a long sleep. */
    @Test
    public void inputArrivingMidPassWakesTheNextPass() throws Exception {
        // inPass tells the test that the layer is held inside a pass; resume lets that pass
        // finish.
        Semaphore inPass = new Semaphore(0), resume = new Semaphore(0);
        Rec rec = new Rec() {
            int passes;
            // held on its second pass, which begins after the wake-up that set it animating
            public void animate(long time) {
                // The first pass after a wake-up is let through and the second is held, then the
                // counter resets so the next loop round holds again.
                if (++passes == 2) {
                    passes = 0;
                    // Animation stops here so the render thread would otherwise sleep, making a
                    // prompt response depend on the input waking it.
                    animating = false;
                    inPass.release();
                    resume.acquireUninterruptibly();
                }
            }
        };
        // the start's loading and the chat screen's slide-in, which keep the sleeps short, end first
        assertTrue(Phone.waitFor(() -> {
            try {
                // Reading the layers can fail while they change, so a failure counts as not yet
                // ready.
                return Arrays.stream(layers()).noneMatch(l -> l.animating || l instanceof LoadingPanel);
            } catch (Exception e) {
                return false;
            }
        }));
        rec.zOrder = 5001;
        MainCanvas.addLayer(rec);
        added.addElement(rec);
        // Round 0 sends a key ('4' logs as code 2) and round 1 a touch, each while the pass is
        // held.
        for (int i = 0; i < 2; i++) {
            rec.animating = true;
            MainCanvas.wakeRenderThread();
            assertTrue(inPass.tryAcquire(10, TimeUnit.SECONDS));
            String heard = i == 0 ? "0:2 1:2 " : "p3:1,2 ";
            if (i == 0) {
                keys("4");
            } else {
                MainCanvas.instance.pointerPressed(1, 2);
            }
            long sent = System.currentTimeMillis();
            resume.release();
            assertTrue(Phone.waitFor(() -> rec.keys.toString().endsWith(heard)));
            // Two seconds is the bound for the input to be handled after the held pass ends.
            assertTrue(System.currentTimeMillis() - sent < 2000);
        }
    }

    @Test
    public void pointerEventsReachTheLayerUnpacked() throws Exception {
        Rec rec = add(5001);
        // Touch events log as 3 for press, 5 for drag and 4 for release, with coordinates
        // unchanged.
        MainCanvas.instance.pointerPressed(10, 20);
        MainCanvas.instance.pointerDragged(11, 200);
        MainCanvas.instance.pointerReleased(175, 0);
        assertEquals("p3:10,20 p5:11,200 p4:175,0 ", keyLog(rec, "p4:175,0 "));
    }

    @Test
    public void clearInputSwallowsTheNextRelease() throws Exception {
        Rec rec = add(5001);
        // '4' maps to code 2; the wait for "0:2 " ensures the press was handled before clearInput.
        MainCanvas.instance.KeyPressed('4');
        keyLog(rec, "0:2 ");
        MainCanvas.clearInput();
        // This release is expected to be dropped, so the log holds no "1:2" until the next full
        // press and release.
        MainCanvas.instance.KeyReleased('4');
        keys("4");
        assertEquals("0:2 0:2 1:2 ", keyLog(rec, "1:2 "));
    }

    @Test
    public void okReplacesThePlaceholderAndCallsTheHandlerOnce() throws Exception {
        // The placeholder slot is where the entered text is expected to be written before the
        // handler runs.
        Object[] args = { "x", MainCanvas.placeholder };
        MainCanvas.showTextBox("hello", TextField.ANY, -1, false, false, handler, new CallbackData(7, args));
        TextBox box = (TextBox) showing(TextBox.class);
        assertEquals("hello", box.getString());
        // A maximum of -1 is expected to give a text box holding 4096 characters.
        assertEquals(4096, box.getMaxSize());
        MainCanvas.instance.commandAction(command("okCommand"), box);
        // The second OK on the same box must not call the handler again.
        MainCanvas.instance.commandAction(command("okCommand"), box);
        assertEquals(1, calls);
        assertSame(args, calledArgs);
        // The handler gets the very array it was given, with the placeholder replaced by the text.
        assertEquals("hello", args[1]);
        showing(MainCanvas.class);

        // Reuses args, whose placeholder slot now holds "hello"; cancel closes the box, so the
        // later OK must not call the handler.
        MainCanvas.showTextBox("no", TextField.ANY, 10, false, false, handler, new CallbackData(7, args));
        box = (TextBox) showing(TextBox.class);
        MainCanvas.instance.commandAction(command("cancelCommand"), box);
        MainCanvas.instance.commandAction(command("okCommand"), box);
        assertEquals(1, calls);
        showing(MainCanvas.class);
    }

    @Test
    public void formatListAppendsAnEmptyTagPair() throws Exception {
        // The fourth argument, true, gives the box a format command.
        MainCanvas.showTextBox("a", TextField.ANY, -1, true, false, handler, new CallbackData(7, new Object[0]));
        TextBox box = (TextBox) showing(TextBox.class);
        MainCanvas.instance.commandAction(command("formatCommand"), box);
        List list = (List) showing(List.class);
        // Index 4 is expected to be the background-colour entry, which appends an empty tag pair
        // after the existing text.
        list.setSelectedIndex(4, true);
        MainCanvas.instance.commandAction(List.SELECT_COMMAND, list);
        assertSame(box, showing(TextBox.class));
        assertEquals("a[bgcolor=#ffffff][/bgcolor]", box.getString());
        MainCanvas.instance.commandAction(command("cancelCommand"), box);
        showing(MainCanvas.class);
    }

    /** Opens the smile selector from a text box holding "ab"; returns the box and the saved caret. */
    private TextBox openSmiles() throws Exception {
        // The fifth argument, true, gives the box a smile command; choosing a smile returns to
        // this box.
        MainCanvas.showTextBox("ab", TextField.ANY, -1, false, true, handler, new CallbackData(7, new Object[0]));
        TextBox box = (TextBox) showing(TextBox.class);
        MainCanvas.instance.commandAction(command("smileCommand"), box);
        // The smile selector is drawn on the canvas, so the test waits for the canvas to be shown
        // and settled before sending keys.
        canvas();
        assertTrue(Application.instance.smileSelector.visible);
        return box;
    }

    private void assertChosen(TextBox box, int index) throws Exception {
        // Choosing closes the selector; only after its removal is the text checked.
        assertTrue(Phone.waitFor(() -> Application.instance.smileSelector.removed));
        int caret = ((Integer) get(MainCanvas.class, null, "caretPosition")).intValue();
        String smile = "::Smile_" + index + "::";
        // The smile text is inserted at the caret saved when the selector opened, for example at
        // caret 1 giving "a::Smile_1::b".
        assertEquals("ab".substring(0, caret) + smile + "ab".substring(caret), box.getString());
        assertSame(box, showing(TextBox.class));
        // Cancel closes the box so the next test starts back on the canvas.
        MainCanvas.instance.commandAction(command("cancelCommand"), box);
        showing(MainCanvas.class);
    }

    @Test
    public void smileSelectorChoosesWithKeys() throws Exception {
        IconGrid.selectedIndex = 0;
        TextBox box = openSmiles();
        keys("6");
        // '6' maps to code 5, expected to move the selection one cell right.
        assertTrue(Phone.waitFor(() -> IconGrid.selectedIndex == 1));
        // '5' maps to code 8, expected to choose the selected smile.
        keys("5");
        assertChosen(box, 1);
    }

    @Test
    public void smileSelectorChoosesByTouchingTheSelectedIcon() throws Exception {
        IconGrid.selectedIndex = 0;
        TextBox box = openSmiles();
        // The selector layer's panel is a Frame whose body holds the icon grid as its first child.
        Component body = (Component) get(Frame.class, get(Layer.class, Application.instance.smileSelector, "panel"), "body");
        Component grid = body.children[0];
        // The point lies 12 px into the third cell of the first row (cells are 28 px), so it lies
        // on index 2.
        int x = body.x + grid.x + grid.paddingLeft + 2 * 28 + 12;
        int y = body.y + grid.y + grid.paddingTop + 12;
        MainCanvas.instance.pointerPressed(x, y);
        assertTrue(Phone.waitFor(() -> IconGrid.selectedIndex == 2));
        // The first touch only moves the selection; the selector stays open.
        assertFalse(Application.instance.smileSelector.removed);
        MainCanvas.instance.pointerPressed(x, y);
        assertChosen(box, 2);
    }

    @Test
    public void smileGridMarksTheOldCellWithTheNewForRepaint() {
        IconGrid grid = new IconGrid();
        // At width 200, 200 / 28 gives 7 columns, so index 8 is row 1, column 1, the cell from
        // (28,28) to (56,56).
        grid.layoutSizes(200, 0); // 7 columns of 28 px cells
        IconGrid.selectedIndex = 8;
        grid.handleKey(0, MainCanvas.keyRight);
        // Moving right to index 9 (column 2) marks both cells: x 28 to 84, y 28 to 56.
        assertDirty(grid, 28, 28, 84, 56);
        grid.handleKey(0, MainCanvas.keyDown);
        // Moving down to index 16 (row 2, column 2) joins (56,28)-(84,56) with (56,56)-(84,84).
        assertDirty(grid, 56, 28, 84, 84);
        // A touch at (5,5) selects index 0, so the dirty area spans from cell 0 to the old cell
        // 16.
        grid.handleTouch(3, 5, 5);
        assertDirty(grid, 0, 0, 84, 84);
    }

    /**
     * Checks the dirty rectangle as x1, y1, x2, y2 and zeroes it, so each following check sees
     * only the newest change.
     */
    private static void assertDirty(Component c, int... rect) {
        assertArrayEquals(rect, new int[] { c.dirtyX1, c.dirtyY1, c.dirtyX2, c.dirtyY2 });
        c.dirtyX1 = c.dirtyY1 = c.dirtyX2 = c.dirtyY2 = 0;
    }

    @Test
    public void clockShowsShiftedTimeOnEveryLayerWhileAMenuStateIsSet() throws Exception {
        Rec top = add(5001);
        // White text on a blue layer makes the clock's white pixels stand out against everything
        // else.
        top.fillColor = 0x0000ff;
        top.textColor = 0xffffff;
        top.relayout();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // An offset of -hour-1 takes the shown hour one below zero, which wraps to 23; for example
        // hour 14 with offset -15 gives 23.
        Application.timeZone = -hour - 1;
        try {
            // A non-null menu state is what makes the clock show.
            MenuState.current = new Object();
            // Zeroing the next update time makes the woken render thread update the clock at once.
            MainCanvas.nextClockUpdate = 0;
            MainCanvas.wakeRenderThread();
            Tab clock = MainCanvas.rootPanel;
            // The render thread sets the text and then lays the clock out in the same pass; once
            // the text shows, a posted event runs only after that pass's layout.
            assertTrue(Phone.waitFor(() -> MainCanvas.nextClockUpdate != 0 && clockText(clock).startsWith("23:")));
            renderPassDone();
            // The clock is expected to be laid out with a width that fits its text.
            assertTrue(clock.width > 0 && clock.width == clock.contentWidth);
            assertTrue(whitePixels(shot()) > 0);

            MenuState.current = null;
            MainCanvas.nextClockUpdate = 0;
            MainCanvas.wakeRenderThread();
            // Without a menu state the next update is pushed to Long.MAX_VALUE, so the clock
            // stops.
            assertTrue(Phone.waitFor(() -> MainCanvas.nextClockUpdate == Long.MAX_VALUE));
            assertEquals(0, whitePixels(shot()));
        } finally {
            // Restores the offset for the other tests even if an assertion failed.
            Application.timeZone = 0;
        }
    }

    private static String clockText(Tab clock) {
        try {
            return String.valueOf(get(Tab.class, clock, "text"));
        } catch (Exception e) {
            // A reflection failure becomes an assertion error so it can be used inside a waitFor
            // condition.
            throw new AssertionError(e);
        }
    }

    /** Waits until the render thread runs an event posted now, so its current pass is over. */
    private static void renderPassDone() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        // Events posted to the canvas run on the render thread between passes, so this one running
        // shows the pass in progress has ended.
        MainCanvas.postEvent((source, eventId, args) -> ran.set(true), 0, null);
        assertTrue(Phone.waitFor(ran::get));
    }

    private static int whitePixels(Image image) {
        int count = 0;
        // Only pixels inside the root panel's area are counted, which is where the clock draws.
        for (int x = 0; x < MainCanvas.rootPanel.width; x++) {
            for (int y = 0; y < MainCanvas.rootPanel.height; y++) {
                count += pixel(image, x, y) == 0xffffff ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void panelIsAddedOncePaintedWithLayersAndRemovedLater() throws Exception {
        final int[] paints = new int[1];
        Component panel = new Component() {
            public void paint(Graphics g) {
                paints[0]++;
            }
        };
        // PanelList.count is read first so the test holds however many panels are already open.
        int count = PanelList.count;
        add(5001);
        add(5002);
        MainCanvas.addPanel(panel);
        // Adding the same panel twice is expected to register it only once.
        MainCanvas.addPanel(panel);
        assertEquals(count + 1, PanelList.count);
        shot();
        // The test expects at least two paints of the panel from one shot with its two layers
        // present.
        assertTrue(paints[0] >= 2);

        MainCanvas.removePanel(panel);
        // Removal is expected to take effect later on the render thread, hence the wait.
        assertTrue(Phone.waitFor(() -> PanelList.count == count));
        // The root panel stays first after removal.
        assertSame(MainCanvas.rootPanel, PanelList.panels[0]);
    }

    @Test
    public void keySequenceOpensTheDebugLayerWhoseCallbackRefreshesIt() throws Exception {
        // This key sequence is expected to open a debug layer at z-order 10000000, above every
        // other layer.
        keys("#000000000082820");
        assertTrue(Phone.waitFor(() -> {
            try {
                return layers()[layers().length - 1].zOrder == 10000000;
            } catch (Exception e) {
                return false;
            }
        }));
        Layer debug = layers()[layers().length - 1];
        // Registering the debug layer lets removeLayers take it off after the test.
        added.addElement(debug);
        assertTrue(Application.debugMode);
        // The sequence also turns debug mode on; it is switched off again so later tests run in
        // the normal mode.
        Application.debugMode = false;
        Tab tab = (Tab) ((Component) get(Frame.class, get(Layer.class, debug, "panel"), "body")).children[0];
        assertTrue(((String) get(Tab.class, tab, "text")).startsWith("Heap: "));
        // The tab's callback carries a fixed event id and, as its first argument, the target name
        // of the debug layer.
        assertEquals(1455559308, tab.callback.eventId);
        assertSame(debug, MainCanvas.findLayer(tab.callback.getArgs()[0]));

        Rec rec = add(5001);
        rec.target = "rec";
        rec.refreshes = 0;
        // Pointing the callback at "rec" makes the next key refresh the recording layer instead.
        tab.callback.getArgs()[0] = "rec";
        keys("8");
        assertTrue(Phone.waitFor(() -> rec.refreshes > 0));
    }

    @Test
    public void overlayDrawsTheBusyIconAtTheTopLeft() throws Exception {
        Rec top = add(5001);
        top.fillColor = 0x0000ff;
        top.relayout();
        // While the overlay is on, the busy icon covers the top-left pixels up to (15,15), while
        // (16,16) still shows the blue layer.
        MainCanvas.setOverlay(true);
        Image on = shot();
        MainCanvas.setOverlay(false);
        Image off = shot();
        assertEquals(0x808080, pixel(on, 15, 15));
        assertEquals(0x0000ff, pixel(on, 16, 16));
        assertEquals(0x0000ff, pixel(off, 15, 15));
    }

    @Test
    public void bufferIsOneImageWhoseOffsetsResetForANewKey() throws Exception {
        // The shared buffer is a private static field, set by reflection so the test controls the
        // image.
        Field buffer = MainCanvas.class.getDeclaredField("buffer");
        buffer.setAccessible(true);
        Image image = Image.createImage(MainCanvas.width, MainCanvas.height);
        buffer.set(null, image);
        MainCanvas.bufferEnabled = true;
        // The first request for key 1 returns the one buffer image.
        assertSame(image, MainCanvas.getBuffer(1));
        MainCanvas.cacheOffsetX = 5;
        assertSame(image, MainCanvas.getBuffer(1));
        // Asking again with the same key keeps the offset the caller set.
        assertEquals(5, MainCanvas.cacheOffsetX);
        assertSame(image, MainCanvas.getBuffer(2));
        // A different key returns the same image but resets the offset to 0.
        assertEquals(0, MainCanvas.cacheOffsetX);
        MainCanvas.releaseImages();
        // After releaseImages the buffer is gone and requests return null.
        assertNull(MainCanvas.getBuffer(2));
        assertNull(buffer.get(null));
    }

    @Test
    public void tabMarkupSetsStylesAndSmilesAndWraps() throws Exception {
        Font2 font = Assets.getFont();
        // Smile 5 is drawn as a 24 px icon, while "::Smile_96::" and "[q]" are expected to stay as
        // plain text, and bold and colour tags add no width of their own.
        Tab tab = new Tab("a::Smile_5::b [q] ::Smile_96:: [b]c[/b][color=#ff0000]d[/color]");
        tab.layout(0, 0);
        int width = font.stringWidth("a") + 24 + font.stringWidth("b ") + font.stringWidth("[q] ")
            + font.stringWidth("::Smile_96:: ") + font.bold().stringWidth("c") + font.stringWidth("d");
        assertEquals(width, tab.contentWidth);
        // The height is expected to be 24, the icon's height.
        assertEquals(24, tab.contentHeight);

        tab.setText("aa bb");
        // One pixel less than the text's width makes "aa bb" wrap into two lines of font height.
        tab.layout(font.stringWidth("aa bb") - 1, 0);
        assertEquals(2 * font.height, tab.contentHeight);
    }
}
