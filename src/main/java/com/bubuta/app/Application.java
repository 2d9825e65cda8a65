package com.bubuta.app;

import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Assets;
import unnamed.CallbackData;
import unnamed.ChatMessage;
import unnamed.Component;
import unnamed.Controller;
import unnamed.EventHandler;
import unnamed.Frame;
import unnamed.IconGrid;
import unnamed.Layer;
import unnamed.ListLayout;
import unnamed.LoadingPanel;
import unnamed.LoadingScreen;
import unnamed.MainCanvas;
import unnamed.Menu;
import unnamed.SpriteBank;
import unnamed.TransitionPanel;
import unnamed.SmileTable;

/**
 * The MIDlet that the phone starts: it holds the settings the program reads and sets the main
 * canvas, the loading panel and the chat screen going.
 */
public class Application extends MIDlet implements Runnable {

    /**
     * Set once by the first startApp. A later startApp, such as a resume after pauseApp, finds it
     * set and only shows the canvas again.
     */
    public static Application instance;

    // Settings, with plain defaults.
    public static boolean largeScreen = false;
    public static boolean doubleScale = false;
    public static int theme = 0;
    public static boolean showMessageTime = true;
    public static String encoding = "UTF-8";
    public static boolean showClock = true;
    public static int timeZone = 0;
    public static boolean noBuffer = false;
    public static boolean nb = false;
    public static boolean debugMode = false;

    /** Hears the smile chosen in smileSelector (event 1553429423 with the index). */
    public EventHandler smileListener;
    public Layer smileSelector;

    public static void logError(Throwable t, int code) {
        System.err.println("error " + code + ": " + t);
        if (debugMode) {
            t.printStackTrace();
        }
    }

    public String debugInfo() {
        return "";
    }

    private LoadingPanel loadingPanel;

    protected void startApp() {
        // Runs again on every resume. A non-null instance means the canvas, the panels and the
        // loader already exist and must not be built twice.
        if (instance != null) {
            MainCanvas.show();
            return;
        }

        // Set before anything else, because AppScreen.showCurrent reaches the display through
        // Application.instance.
        instance = this;
        MainCanvas.create();
        MainCanvas.show();
        MainCanvas.addPanel(MainCanvas.rootPanel);
        // Built once here but not added to MainCanvas; whoever opens it adds the layer and sets
        // smileListener.
        smileSelector = createSmileSelector();

        loadingPanel = new LoadingPanel();
        MainCanvas.addLayer(loadingPanel);
        // The loading runs on its own thread so that startApp returns and the canvas can paint the
        // panel's progress meanwhile.
        new Thread(this).start();
    }

    /** Loads the assets, the sprites and the smiles table behind the loading panel, then shows the chat. */
    public void run() {
        // The progress steps of 10, 40, 70 and 100 follow the four loads in order: assets, icons,
        // badge sprite, smiles table.
        loadingPanel.setProgress(10);
        Assets.getInstance();
        // Size 0 lets loadIcons pick 24 pixels an icon, or 48 with doubleScale.
        Assets.loadIcons(0);
        loadingPanel.setProgress(40);
        SpriteBank.getBadge();
        loadingPanel.setProgress(70);
        SmileTable.instance.load();
        loadingPanel.setProgress(100);

        // The chat goes on the canvas before the loading panel is marked for removal, so the
        // screen never shows neither.
        showChatScreen();
        loadingPanel.removeRequested = true;
        // Wakes the render loop so it acts on removeRequested now rather than at its next tick.
        MainCanvas.wakeRenderThread();
    }

    // ---- smileSelector ----
    private Layer createSmileSelector() {
        // Final so the grid's handler can mark this same layer for removal.
        final Layer layer = new Layer();
        layer.zOrder = 1000;
        Frame frame = new Frame(true, true);
        frame.background = 0xffffff;
        frame.borderColor = 0x999999;
        IconGrid grid = new IconGrid();
        grid.selection = new CallbackData(1553429423, null);
        // The choice closes the layer, hands the index to the listener and has it show its
        // text box again (470347908).
        grid.eventHandler = new EventHandler() {
            public void handleEvent(Object source, int eventId, Object[] args) {
                layer.removeRequested = true;
                // eventId is the grid's selection id, handed on unchanged. IconGrid.selectedIndex
                // is static and read when the choice fires, boxed because Object[] holds no int.
                MainCanvas.postEvent(smileListener, eventId, new Object[] { new Integer(IconGrid.selectedIndex) });
                MainCanvas.postEvent(smileListener, 470347908, null);
            }
        };
        frame.add(grid);
        layer.setPanel(frame);
        return layer;
    }

    // ---- the chat screen ----
    /**
     * Puts the chat on MainCanvas: a TransitionPanel whose screen (975811233) holds the header
     * over the message list, and whose menu (181789952) writes a message through the text box.
     * OK appends it as an outgoing row; a click on an incoming row opens the text box too.
     */
    private void showChatScreen() {
        Controller host = new Controller();
        final TransitionPanel panel = new TransitionPanel(host);
        host.panel = panel;
        Component screen = new Component();
        screen.id = 975811233;
        panel.addChild(screen);
        final ListLayout messages = new ListLayout();
        messages.paddingLeft = messages.paddingTop = messages.paddingRight = 2;
        messages.spacing = 2;
        // 2 is OK in the text box (args[0] the text); 1 (the menu's item) and 598114841 (a click
        // on an incoming row, with the user id) open the text box.
        EventHandler chat = new EventHandler() {
            public void handleEvent(Object source, int eventId, Object[] args) {
                if (eventId == 2) {
                    // Built with this handler, so events from the row come back to the same
                    // switch.
                    Component row = new ChatMessage((String) args[0], 0, true, 0).buildMessage(this);
                    // Outgoing rows go to the right; the greeting rows keep the default tag.
                    row.layoutTag = ListLayout.alignRight;
                    messages.addChild(row);
                    // Without invalidate the new row is neither laid out nor painted until
                    // something else repaints the panel.
                    panel.invalidate();
                } else {
                    // Any id but 2 lands here, so both the menu item and a row click open an empty
                    // text box whose OK returns here as event 2.
                    MainCanvas.showTextBox("", TextField.ANY, -1, true, true, this,
                            new CallbackData(2, new Object[] { MainCanvas.placeholder }));
                }
            }
        };
        Menu menu = new Menu("меню", new String[] { "написать" }, new CallbackData[] { new CallbackData(1, null) });
        menu.eventHandler = chat;
        panel.addChild(menu);
        MainCanvas.addLayer(panel);
        panel.open();

        LoadingScreen header = new LoadingScreen("чат", 1);
        header.setIcon(true, Assets.getDefaultSprite());
        header.setIcon(false, SpriteBank.getBadge());
        // Seconds since the epoch, cast to int.
        int now = (int) (System.currentTimeMillis() / 1000);
        ChatMessage hello = new ChatMessage("добро пожаловать! ::Smile_0::", 1, false, now);
        hello.nick = "система";
        hello.color = 0xcc3300;
        messages.addChild(hello.buildMessage(chat));
        ChatMessage help = new ChatMessage("меню открывает [b]левая клавиша[/b], [u]0[/u] показывает его имя", 1, false, now);
        help.nick = "система";
        help.color = 0xcc3300;
        messages.addChild(help.buildMessage(chat));
        Component view = new Component();
        view.addChild(header);
        view.addChild(messages);
        host.show(null, view, null);
        panel.switchPanel(view);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
