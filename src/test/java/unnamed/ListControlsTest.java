package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.pixel;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.bubuta.app.Application;

/** List controls, smiles, clients, through the running MIDlet. */
public class ListControlsTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A key pressed and released on the phone. */
    static void press(int key) throws Exception {
        display().keyPressed(key);
        display().keyReleased(key);
        // settle waits until the phone has handled the key.
        assertTrue(Phone.settle());
    }

    static void shown(Control c) throws Exception {
        c.show();
        // show takes effect later, on the phone's thread.
        assertTrue(Phone.waitFor(() -> AppScreen.canvas.isShown()));
    }

    /** 30 rows of 20 px, each with a green mark at its top left. */
    static class Rows extends MenuList {
        /**
         * height is a field so a test can make rows as tall as the list.
         */
        int selects, height = 20;
        protected int getItemCount() { return 30; }
        protected int getItemHeight(int i) { return height; }
        protected void onSelect() { selects++; }
        protected void paintItem(PaintHelper g, int i, int top, int right, int bottom) {
            g.setColor(0x00FF00);
            g.fillRect(3, top + 3, 4, 4);
        }
    }

    @Test
    public void menuListMovesPaintsAndTellsItsListener() throws Exception {
        final StringBuffer heard = new StringBuffer();
        final boolean[] swallow = new boolean[1];
        Rows list = new Rows();
        list.setListener(new ListListener() {
            public void selectionChanged(MenuList l) { heard.append("s"); }
            // Returning true keeps the key from the list, as the DOWN at the end shows.
            public boolean keyPressed(MenuList l, int k, int action) { heard.append("k"); return swallow[0]; }
            public void itemActivated(MenuList l) { heard.append("a"); }
        });
        shown(list);
        press(DOWN);
        press(FIRE);
        assertEquals(1, list.getSelectedIndex());
        assertEquals(1, list.selects);
        // DOWN asks the listener (k), then reports the move (s). FIRE asks again (k), then
        // activates (a).
        assertEquals("kska", heard.toString());
        // '7' selects the last row, '1' the first, '9' moves a page down and '3' a page up.
        press('7');
        assertEquals(29, list.getSelectedIndex());
        press('1');
        press('9');
        int page = list.getVisibleCount();
        assertTrue(page > 1);
        assertEquals(page, list.getSelectedIndex());
        press('3');
        assertEquals(0, list.getSelectedIndex());
        swallow[0] = true;
        press(DOWN);
        assertEquals(0, list.getSelectedIndex());
        // an item as high as the list or higher becomes the top when selected by moving down
        Rows tall = new Rows();
        tall.height = AppScreen.getHeight();
        tall.moveSelection(1);
        assertEquals(1, tall.topIndex);

        // selection frame on row 0's left edge, the item's mark, the scroll bar track at the right
        Image img = Image.createImage(AppScreen.canvas.getWidth(), AppScreen.canvas.getHeight());
        // a repaint the phone is still running would share AppScreen's painter with this one
        AppScreen.canvas.serviceRepaints();
        AppScreen.paint(img.getGraphics());
        assertEquals(Skin.getPalette()[13], pixel(img, 0, 10));
        // Row 1 begins at y 20, so its mark covers y 23 to 26.
        assertEquals(0x00FF00, pixel(img, 4, 24));
        assertEquals(0xC8C8C8, pixel(img, AppScreen.getWidth() - 3, AppScreen.getHeight() - 3));
        list.close();

        // the title bar: a gradient from palette 2, or the skin's image tiled
        PaintHelper g = new PaintHelper();
        g.setGraphics(img.getGraphics());
        g.drawTitleBar(null, "P2", 12);
        assertEquals(Skin.getPalette()[2], pixel(img, 100, 0));
        Skin.titleImage = Image.createImage(4, 12);
        g.drawTitleBar(null, null, 12);
        Skin.titleImage = null;
        // A new mutable image is all white, so the tiled title shows white where the gradient
        // showed palette 2.
        assertEquals(0xFFFFFF, pixel(img, 100, 0));
    }

    @Test
    public void smilesTableMatchesCodesToFrames() {
        SmileTable.instance.load();
        assertTrue(SmileTable.isLoaded());
        // matchAt gives the table index of the code that starts at that offset, or -1 when none
        // does.
        TextCell cell = SmileTable.getSmile(SmileTable.matchAt("hi :-) you", 3));
        assertEquals(":-)", cell.text);
        assertEquals(16, ((Region) cell.owner).width);
        // a longer code is listed before the shorter one it begins with; codes of one line share a frame
        TextCell laugh = SmileTable.getSmile(SmileTable.matchAt(":))", 0)), laugh2 = SmileTable.getSmile(SmileTable.matchAt(":-))", 0));
        assertEquals(":))", laugh.text);
        assertEquals(":-))", laugh2.text);
        assertSame(laugh.owner, laugh2.owner);
        assertNotSame(laugh.owner, cell.owner);
        assertSame(cell.owner, SmileTable.getSmile(SmileTable.matchAt(":)", 0)).owner);
        assertSame(SmileTable.getSmile(SmileTable.matchAt(":-P", 0)).owner, SmileTable.getSmile(SmileTable.matchAt(":p", 0)).owner);
        assertNotSame(SmileTable.getSmile(SmileTable.matchAt(":-P", 0)).owner, SmileTable.getSmile(SmileTable.matchAt(":-(", 0)).owner);
        assertEquals(-1, SmileTable.matchAt("hi", 0));
        // an image that can't be read gives no frames, which SmileTable.load takes as failure
        SmileSet none = new SmileSet();
        none.load("/none.png", 16, 16);
        assertEquals(0, none.size());
    }

    @Test
    public void smilePickerWrapsAndChoosesOnce() throws Exception {
        final int[] chosen = new int[1];
        SmileTable.instance.load();
        SmileTable.openPicker(new PickerListener() {
            public void onItemAction(FormBase f, int v) { }
            public void onChosen(Control c) { chosen[0]++; }
        });
        assertTrue(Phone.waitFor(() -> AppScreen.canvas.isShown()));
        SmilePicker p = (SmilePicker) AppScreen.current;
        // The wrap checks below need a short last row, hence n % cols != 0.
        int cols = p.columns, n = p.codes.length;
        assertEquals(12, n);
        assertEquals("k2", KeyMapper.leftLabel);
        assertTrue(n % cols != 0);
        press(LEFT);
        assertEquals(n - 1, cell(p));
        press(RIGHT);
        assertEquals(0, cell(p));
        press(UP); // to the last column of the last row, pulled up a row as that row is short
        // The last row is short. UP from cell 0 therefore lands on the last column of the row
        // above it: with 12 codes in 5 columns, (2 - 1) * 5 + 4 = 9.
        assertEquals((n / cols - 1) * cols + cols - 1, cell(p));
        press(DOWN); // past the end: the next column (here the first) of row 0
        assertEquals(0, cell(p));
        press(RIGHT);
        press('7');
        // '7' jumps to the last row and keeps column 1: with 12 codes in 5 columns, 11 / 5 * 5 + 1
        // = 11.
        assertEquals((n - 1) / cols * cols + 1, cell(p));
        press(FIRE);
        assertEquals(1, chosen[0]);
        assertNotSame(p, AppScreen.current);
        // A FIRE after the picker has closed must not choose again.
        p.handleKey(FIRE, 1048589, 1);
        assertEquals(1, chosen[0]);
    }

    static int cell(SmilePicker p) {
        // The cell number is row times columns plus column.
        return p.getSelectedIndex() * p.columns + p.selectedColumn;
    }

    @Test
    public void optionFormSavesChoiceAndText() throws Exception {
        // A store of its own leaves the application's settings untouched. A failed delete only
        // means none was left over.
        PrefStore.storeName = "listtest";
        try {
            RecordStore.deleteRecordStore("listtest");
        } catch (Exception e) {
            // none left over
        }
        PrefStore.load();
        PrefStore.setInt(92, 3);
        PrefStore.setString(19, "old");
        RecordEntry entry = new RecordEntry();
        entry.text = "Alice [xa] old";
        final String[] viewText = new String[1];
        entry.view = new Tab() {
            public void setText(String text) { viewText[0] = text; }
        };
        StatusForm form = new StatusForm(entry);
        assertEquals(5, form.getItemCount()); // position -1 and four states; the empty id is left out
        assertEquals(3, form.getSelection());

        shown(form);
        press(DOWN);
        press(FIRE);
        assertTrue(Phone.waitFor(() -> Display.getDisplay(Application.instance).getCurrent() instanceof InputBox));
        InputBox box = (InputBox) Display.getDisplay(Application.instance).getCurrent();
        assertEquals("old", box.getText());
        box.setText("brb");
        display().commandAction(box.command, box);
        assertTrue(Phone.settle());
        // Saving replaces the bracketed state and the text after it, and passes the new text to
        // the entry's view.
        assertEquals("Alice [dnd] brb", entry.text);
        assertEquals(entry.text, viewText[0]);
        assertTrue(Phone.waitFor(() -> !AppScreen.canvas.isShown()));

        // a restart reads both back from the store
        PrefStore.setInt(92, 0);
        PrefStore.load();
        assertEquals(4, PrefStore.getInt(92));
        assertEquals("brb", PrefStore.getString(19));

        // choice 0 is saved at once and keeps the text
        form = new StatusForm(entry);
        shown(form);
        press('1');
        press(FIRE);
        PrefStore.load();
        assertEquals(0, PrefStore.getInt(92));
        assertEquals("brb", PrefStore.getString(19));
        // Choice 0 leaves only the name.
        assertEquals("Alice", entry.text);
        assertNull(AppScreen.current);
        RecordStore.deleteRecordStore("listtest");
    }

    @Test
    public void clientsFoundByNameInTableOrder() {
        JabberClient unknown = JabberClient.unknownClient;
        // Matching ignores case, as "psi 0.15" below finds "Psi".
        JabberClient c = JabberClient.findClient(unknown, "Psi+ 1.4 (Linux)");
        assertNotSame(unknown, c);
        assertEquals("Psi+", c.getName());
        // A known client passed in is updated and returned as the same object. A null, empty or
        // unmatched name gives unknownClient.
        assertSame(c, JabberClient.findClient(c, "psi 0.15"));
        assertEquals("Psi", c.getName());
        assertEquals(16, c.getIcon().width);
        assertSame(unknown, JabberClient.findClient(null, "psi"));
        assertSame(unknown, JabberClient.findClient(c, ""));
        assertSame(unknown, JabberClient.findClient(c, "telnet"));
        assertNull(unknown.getName());
        assertNull(unknown.getIcon());
        assertSame(unknown, new ContactItem().client);
    }

    @Test
    public void regionWrapperPaintsChildWhereAsked() {
        final int[] at = new int[2];
        Region child = new Region(null, 0, 0, 4, 4) {
            public void paint(Graphics g, int x, int y) { at[0] = x; at[1] = y; }
        };
        FixedRegion box = new FixedRegion(child, 10, 10);
        // setChild(null) leaves the child in place, so it is still painted at the point asked.
        box.setChild(null);
        box.paint(null, 5, 7);
        assertArrayEquals(new int[] { 5, 7 }, at);
        // With no child, paint does nothing.
        new FixedRegion(null, 3, 3).paint(null, 0, 0);
    }

    /**
     * The most repeats a task scheduled elapsed ms ago can have made: its timer ticks no earlier
     * than 400 ms and then at least 100 ms apart (it runs on the same clock), the first eight ticks
     * repeat only every other one, every tick after that.
     */
    static int mostRepeats(long elapsed) {
        // At 1000 ms: (600 / 100) + 1 = 7 ticks, and 7 / 2 = 3 repeats. At 1500 ms: 12 ticks, and
        // 4 + 12 - 8 = 8 repeats.
        int ticks = elapsed < 400 ? 0 : (int) ((elapsed - 400) / 100) + 1;
        return ticks <= 8 ? ticks / 2 : 4 + ticks - 8;
    }

    /** Repeats heard by one handler, and the place and type of the last one. */
    static class Repeats implements RepeatHandler {
        final AtomicInteger count = new AtomicInteger();
        volatile int x, y, type;

        public void onRepeat(int x, int y, int type) {
            this.x = x;
            this.y = y;
            this.type = type;
            count.incrementAndGet();
        }

        /** The count now, checked against the most the rules allow since scheduled. */
        int checked(long scheduled) {
            int n = count.get(); // read before the clock, so the bound is never too tight
            long elapsed = System.currentTimeMillis() - scheduled;
            assertTrue(n + " repeats after " + elapsed + " ms", n <= mostRepeats(elapsed));
            return n;
        }

        /** Waits until a tick that may be running has ended, then checks none follow. */
        void assertNoMore() throws InterruptedException {
            Thread.sleep(200);
            int n = count.get();
            Thread.sleep(700);
            assertEquals(n, count.get());
        }
    }

    @Test
    public void pointerRepeatRunsWhileScreenShown() throws Exception {
        Rows rows = new Rows();
        shown(rows);
        final Repeats first = new Repeats(), got = new Repeats();
        // Scheduling again replaces the earlier task, so first never runs.
        RefreshTask.schedule(1, 1, first);
        long scheduled = System.currentTimeMillis();
        RefreshTask.schedule(3, 4, got);
        // Nothing for the first 400 ms and the first tick is skipped, then every other tick
        // repeats; each count is checked against the time it was read at, so a thread that
        // oversleeps only checks less, and the repeats are waited for however slow they come.
        Thread.sleep(300);
        got.checked(scheduled);
        assertTrue(Phone.waitFor(() -> got.checked(scheduled) >= 2));
        assertArrayEquals(new int[] { 3, 4, 2 }, new int[] { got.x, got.y, got.type });
        // the task scheduled first was replaced before it ran
        assertEquals(0, first.count.get());

        // stop() ends them
        RefreshTask.stop();
        got.assertNoMore();

        // and so does the screen no longer being shown
        final Repeats again = new Repeats();
        long rescheduled = System.currentTimeMillis();
        RefreshTask.schedule(5, 6, again);
        assertTrue(Phone.waitFor(() -> again.checked(rescheduled) >= 1));
        assertArrayEquals(new int[] { 5, 6, 2 }, new int[] { again.x, again.y, again.type });
        rows.close();
        while (AppScreen.current != null) { // anything another test left under it
            AppScreen.current.close();
        }
        assertTrue(Phone.waitFor(() -> !AppScreen.canvas.isShown()));
        again.assertNoMore();
        assertEquals(0, first.count.get());
    }
}
