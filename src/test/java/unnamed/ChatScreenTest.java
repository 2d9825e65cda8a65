/*
 * Drives the chat screen two ways: through the running phone, and by building its parts one at a
 * time. The first test finds the TransitionPanel among MainCanvas's layers, presses keys and fills
 * a TextBox so that an outgoing row is added. The other tests build ChatMessage rows, the
 * LoadingScreen header, a ListLayout and a TransitionPanel with its Controller directly, then
 * check positions, pixels and events. Private fields are read through Phone.get, and Events keeps
 * the last event so its id and arguments can be asserted. Settings changed on the shared
 * Application class are put back after use.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.get;
import static unnamed.Phone.pixel;

import com.bubuta.app.Application;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatScreenTest {

    @BeforeClass
    public static void phone() throws Exception {
        // Runs once for the whole class, so every test runs against one started phone and its
        // shared MainCanvas state.
        Phone.start();
    }

    /**
     * Reads Tab's text field by reflection, so rows typed as Component can be checked without a
     * cast; the component passed must be a Tab.
     */
    static String text(Component tab) throws Exception {
        return (String) get(Tab.class, tab, "text");
    }

    /** Records the last event it gets. */
    static class Events implements EventHandler {
        /**
         * count grows with every event, while id and args keep only the latest, so a test can tell
         * one event from several.
         */
        int count, id;
        Object[] args;

        public void handleEvent(Object source, int eventId, Object[] a) {
            count++;
            id = eventId;
            args = a;
        }
    }

    /**
     * Reads MainCanvas's static layers (hence the null instance) and returns the first
     * TransitionPanel, or null before one exists.
     */
    static TransitionPanel chatPanel() throws Exception {
        Layer[] layers = (Layer[]) get(MainCanvas.class, null, "layers");
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] instanceof TransitionPanel) {
                return (TransitionPanel) layers[i];
            }
        }
        return null;
    }

    /**
     * Sends a key down and then up straight to the canvas, and does not wait for whatever the key
     * starts.
     */
    static void press(int key) {
        MainCanvas.instance.KeyPressed(key);
        MainCanvas.instance.KeyReleased(key);
    }

    @Test
    public void startShowsChatAndMenuWritesAnOutgoingRow() throws Exception {
        // A null panel or holder throws inside the lambda and counts as not ready yet, instead of
        // failing the test.
        assertTrue(Phone.waitFor(() -> { try { return chatPanel().findById(975811233).content != null; } catch (Exception e) { return false; } }));
        final TransitionPanel panel = chatPanel();
        final Menu menu = (Menu) panel.findById(181789952);
        Component view = panel.findById(975811233).content;
        // In the chat view the header is the first child and the message list the second; at start
        // the list already holds two rows.
        final ListLayout list = (ListLayout) view.children[1];
        assertTrue(view.children[0] instanceof LoadingScreen);
        assertEquals(2, list.count);
        assertTrue(text(list.items[0]).startsWith("[b][color=#cc3300]"));
        // While the panel is active it reports keys as handled but does nothing with them, so the
        // test waits for it to go idle first.
        assertTrue(Phone.waitFor(() -> !panel.active));

        // '0' toggles the panel: activeIndex goes from -1 to 1 here, and back to -1 at the end of
        // the test.
        press('0');
        assertTrue(Phone.waitFor(() -> panel.activeIndex == 1));
        press('1');
        // '1' expands the menu and '5' picks an entry that puts a TextBox on the display and
        // collapses the menu.
        assertTrue(Phone.waitFor(() -> menu.expanded));
        press('5');
        Display display = Display.getDisplay(Application.instance);
        assertTrue(Phone.waitFor(() -> display.getCurrent() instanceof TextBox));
        assertFalse(menu.expanded);

        TextBox box = (TextBox) display.getCurrent();
        box.setString("[i]hi[/i] ::Smile_3::");
        // Fires the canvas's own okCommand, read from a static field, as if the box had been
        // confirmed; the row is added before the call returns, so no wait is needed.
        MainCanvas.instance.commandAction((Command) get(MainCanvas.class, null, "okCommand"), box);
        assertEquals(3, list.count);
        assertEquals("[i]hi[/i] ::Smile_3::", text(list.items[2]));
        // The alignRight tag makes ListLayout place the outgoing row against its right padding.
        assertSame(ListLayout.alignRight, list.items[2].layoutTag);
        assertTrue(Phone.settle());
        press('0');
        assertTrue(Phone.waitFor(() -> panel.activeIndex == -1));
    }

    @Test
    public void rowsCarryNickTimeAndClick() throws Exception {
        // An outgoing row is just the text and is not clickable, so no handler is needed and null
        // is passed.
        ChatMessage out = new ChatMessage("a [b]b[/b]", 7, true, 0);
        Tab row = (Tab) out.buildMessage(null);
        assertEquals("a [b]b[/b]", text(row));
        assertFalse(row.clickable);

        // The last argument is seconds since the epoch: 2*3600 + 5*60 = 7505 s, which is 02:05
        // UTC.
        ChatMessage in = new ChatMessage("hi", 42, false, 3600 * 2 + 60 * 5);
        in.nick = "bob";
        in.color = 0x12ab;
        Events h = new Events();
        // Setting timeZone to -3 minus the machine's offset makes the two offsets add up to -3
        // hours on any machine, so 02:05 is expected to show as 23:05.
        int zone = java.util.TimeZone.getDefault().getRawOffset() / 3600000;
        Application.timeZone = -3 - zone;
        // The finally block restores the shared settings even if an assertion fails, so later
        // tests see the defaults.
        try {
            assertEquals("[b][color=#12ab]bob[/color][/b] [color=#999999](23:05)[/color]: hi", text(in.buildMessage(h)));
            Application.showMessageTime = false;
            row = (Tab) in.buildMessage(h);
            assertEquals("[b][color=#12ab]bob[/color][/b]: hi", text(row));
        } finally {
            Application.timeZone = 0;
            Application.showMessageTime = true;
        }
        // Touching an incoming row fires event 598114841, with the sender id 42 from the
        // constructor as its first argument.
        assertTrue(row.handleTouch(3, 1, 1));
        assertEquals(598114841, h.id);
        assertEquals(new Integer(42), h.args[0]);
    }

    @Test
    public void headerStacksTabsAndPaintsBoxes() throws Exception {
        LoadingScreen header = new LoadingScreen("title", 2);
        Image red = Image.createRGBImage(new int[] { 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000 }, 2, 2, false);
        header.setIcon(true, new Sprite(new ImageSource(red)));
        header.measure(200, 0);
        header.setBounds(0, 0, 200, 46);
        // Id 1 is the title and id 2 the chat line; they stack so the chat line ends at the
        // header's bottom, 46, and both are indented 2 px.
        Component title = header.findById(1), chat = header.findById(2);
        assertEquals(46, chat.y + chat.height);
        assertEquals(chat.y, title.y + title.height);
        assertEquals(2, title.x);
        assertEquals(2, chat.x);

        Image img = Image.createImage(200, 46);
        Graphics g = img.getGraphics();
        // Theme 1 is used only for this paint and is reset straight after, because
        // Application.theme is shared.
        Application.theme = 1;
        header.paint(g);
        Application.theme = 0;
        // Box positions are taken from the right edge: left = 200 - 74 = 126, right = 126 + 36 =
        // 162, and top = (46 - 39) / 2 = 3 centres a box 39 px high.
        int left = 200 - 74, right = left + 36, top = (46 - 39) / 2;
        assertEquals(0xffffff, pixel(img, left, top));
        assertEquals(0x0091d7, pixel(img, left + 1, top + 1));
        assertEquals(0xfd3ffd, pixel(img, right + 1, top + 1));
        assertEquals(0x7ad686, pixel(img, left + 3, top + 3));
        assertEquals(0x45c558, pixel(img, left + 3, top + 36));
        // The 2x2 red icon set above appears inside the left box.
        assertEquals(0xff0000, pixel(img, left + 16, top + 4));
        // While inactive, the right box is a flat grey; setRightActive gives it the same green
        // gradient as the left box.
        assertEquals(0xe7e5e3, pixel(img, right + 3, top + 3));
        assertEquals(0xe7e5e3, pixel(img, right + 3, top + 36));

        header.setRightActive(true);
        header.paint(g);
        assertEquals(0x7ad686, pixel(img, right + 3, top + 3));
        assertEquals(0x45c558, pixel(img, right + 3, top + 36));

        // painted away from 0,0 with an icon, the header hands the clip back as it found it
        header.setBounds(5, 7, 200, 46);
        header.paint(g);
        assertArrayEquals(new int[] { 0, 0, 200, 46 }, new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
    }

    /**
     * ListLayout stacks children by their itemWidth and itemHeight, not by their current width and
     * height.
     */
    static Component box(int w, int h) {
        Component c = new Component();
        c.itemWidth = w;
        c.itemHeight = h;
        return c;
    }

    @Test
    public void listStacksCollapsesFocusedAndAutoSelectsOnce() {
        ListLayout list = new ListLayout();
        list.paddingLeft = 3;
        list.paddingTop = 4;
        list.paddingRight = 5;
        list.spacing = 2;
        Component a = box(10, 10), b = box(20, 11), c = box(30, 12), d = box(40, 13);
        // c is hidden but still takes its 12 px plus spacing in the stack, as d.y shows; d is
        // right-aligned.
        c.visible = false;
        d.layoutTag = ListLayout.alignRight;
        list.addChild(a);
        list.addChild(b);
        list.addChild(c);
        list.addChild(d);
        // With focusIndex 0 and autoSelect on, a is laid out as 0x0 but keeps its 10 px slot, and
        // b becomes the selection, firing callback id 5 with b as its argument.
        list.focusIndex = 0;
        list.autoSelect = true;
        list.callback = new CallbackData(5, null);
        Events h = new Events();
        list.eventHandler = h;
        list.setBounds(0, 0, 100, 200);

        assertEquals(0, a.width);
        assertEquals(0, a.height);
        assertEquals(3, b.x);
        assertEquals(4 + 10 + 2, b.y);
        assertEquals(4 + 10 + 2 + 11 + 2 + 12 + 2, d.y);
        // Right alignment: 100 - paddingRight 5 - width 40 = 55.
        assertEquals(100 - 5 - 40, d.x);
        assertSame(b, list.selected);
        assertEquals(1, h.count);
        assertEquals(5, h.id);
        assertSame(b, h.args[0]);
        // A second layout with the same bounds does not fire the auto-select again, so the count
        // stays at 1.
        list.setBounds(0, 0, 100, 200);
        assertEquals(1, h.count);
    }

    /**
     * Links the panel and its Controller both ways, adds the holder under the id the tests look
     * up, and adds a two-entry menu that is later found by id 181789952, although no id is set
     * here.
     */
    static TransitionPanel panel(Controller host) {
        TransitionPanel p = new TransitionPanel(host);
        host.panel = p;
        Component holder = new Component();
        holder.id = 975811233;
        p.addChild(holder);
        Menu m = new Menu("menu", new String[] { "one", "two" }, new CallbackData[] { new CallbackData(1, null), new CallbackData(2, null) });
        p.addChild(m);
        return p;
    }

    static Component screen() {
        Component s = new Component();
        s.addChild(new Component());
        return s;
    }

    @Test
    public void panelBusyTransitionsAndMenuToggle() throws Exception {
        Controller host = new Controller();
        TransitionPanel p = panel(host);
        Menu m = (Menu) p.findById(181789952);
        Events h = new Events();
        m.eventHandler = h;
        // Right after open the panel is busy: keys and touches are reported as handled, but
        // activeIndex stays -1.
        p.open();
        assertTrue(p.handleKey(0, '0'));
        assertTrue(p.handleInput(3, 1, 1));
        assertEquals(-1, p.activeIndex);

        Component a = screen();
        // Showing a screen ends the busy state.
        host.show(null, a, null);
        assertFalse(p.active);
        Transition t1 = new Transition(2, 100);
        p.setTransition(t1);
        assertNotNull(t1.animation);
        Transition t2 = new Transition(3, 100);
        // Setting a second transition finishes the first at once.
        p.setTransition(t2);
        assertTrue(t1.finished);
        // t2 lasts 100 ms: it is still running at startTime + 99 and finished at + 100, so the end
        // is inclusive.
        p.update(t2.startTime + 99);
        assertFalse(t2.finished);
        p.update(t2.startTime + 100);
        assertTrue(t2.finished);

        assertTrue(p.handleKey(0, '0'));
        assertEquals(1, p.activeIndex);
        p.setVisible(true);
        p.setBounds(0, 0, 100, 80);
        Image img = Image.createImage(100, 80);
        p.paint(img.getGraphics());
        // The menu label is drawn at the bottom right, with a black border 6 px left of the text
        // and 4 px above the font height, and a light fill one pixel inside that border.
        int w = m.font.stringWidth("menu");
        assertEquals(0, pixel(img, 100 - w - 6, 80 - m.font.height - 4));
        assertEquals(0xeeeeee, pixel(img, 100 - w - 5, 80 - m.font.height - 3));

        // The left soft key opens the menu and moves focus to it; down then fire picks the second
        // entry, which closes the menu, gives focus back to the screen and sends callback id 2.
        p.handleKey(0, MainCanvas.softKeyLeft);
        assertTrue(m.expanded);
        assertSame(m, p.focused);
        p.handleKey(0, MainCanvas.keyDown);
        p.handleKey(0, MainCanvas.keyFire);
        assertFalse(m.expanded);
        assertSame(a, p.focused);
        assertEquals(2, h.id);
        assertTrue(p.handleKey(0, '0'));
        assertEquals(-1, p.activeIndex);
    }

    @Test
    public void fireClosesMenuFirstThenGoesBack() {
        Controller host = new Controller();
        TransitionPanel p = panel(host);
        Menu m = (Menu) p.findById(181789952);
        Component a = screen(), b = screen();
        Object[] params = new Object[0];
        // Showing b after a keeps a and its params as host.previous, and the holder now shows b.
        host.show(null, a, params);
        host.show(null, b, null);
        assertSame(a, host.previous.screen);
        assertSame(b, p.findById(975811233).content);

        // The first fire only closes the open menu and stays on b.
        p.handleKey(0, MainCanvas.softKeyRight);
        assertTrue(p.handleKey(0, MainCanvas.keyFire));
        assertFalse(m.expanded);
        assertSame(b, host.screen);

        // The next fire goes back to a with the same params object and clears previous, so one
        // more fire has nowhere to go: it stays on a but still reports the key as handled.
        assertTrue(p.handleKey(0, MainCanvas.keyFire));
        assertSame(a, host.screen);
        assertSame(params, host.params());
        assertSame(a, p.findById(975811233).content);
        assertNull(host.previous);
        assertTrue(p.handleKey(0, MainCanvas.keyFire));
        assertSame(a, host.screen);
    }
}
