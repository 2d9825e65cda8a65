/*
 * Drives a full-screen MIDP canvas that stacks Layer objects by zOrder, routes key and pointer
 * input to them and repaints only the screen areas that changed. UI callbacks record input as int
 * triples in inputQueue and wake one render thread. Its run loop delivers that input top-down,
 * runs calls queued by postEvent, animates and removes layers, and requests a repaint of the
 * merged dirty rectangle. paint then draws layers bottom-up, skipping those covered by upper ones.
 * layersLock guards the layer array, and repaintLock guards the dirty rectangle and is also the
 * render thread's wait monitor.
 */
package unnamed;

import com.bubuta.app.Application;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import javay.microedition.lcdui.Canvas;

import multime.FakeDisplay;
import multime.MultiME;

/**
 * Главный Canvas приложения.
 * Управляет отрисовкой слоёв, обработкой ввода и событиями.
 */
public final class MainCanvas extends Canvas implements EventHandler, Runnable, CommandListener {

    static {
        // Runs once when the class is initialized, before the field initializers that follow it in
        // the text.
        MultiME.classLoaded("bx");
    }

    /**
     * The single canvas made by create(); static methods such as postEvent, clearInput and
     * showTextBox dereference it, so create() must run before them.
     */
    public static MainCanvas instance;

    /**
     * When true, getBuffer hands out the shared off-screen image; the constructor and
     * releaseImages decide its value.
     */
    public static boolean bufferEnabled = false;
    private static Image buffer = null;
    /**
     * Key of the last getBuffer caller; -1 means nobody owns the buffer contents, so the next
     * getBuffer call with any other key resets the cache fields.
     */
    private static int bufferKey = -1;

    /**
     * Together with cacheOffsetY, cacheClipW and cacheClipH, reset to zero by getBuffer each time
     * a different key claims the buffer, so the new owner starts with an empty cached area.
     */
    public static int cacheOffsetX = 0;

    public static int cacheOffsetY = 0;

    public static int cacheClipW = 0;

    public static int cacheClipH = 0;

    /**
     * Codes that mapKey produces for the digit keys and that layers receive in handleKey.
     */
    public static int keyLeft = Canvas.LEFT;
    public static int keyRight = Canvas.RIGHT;
    public static int keyUp = Canvas.UP;
    public static int keyDown = Canvas.DOWN;
    public static int keyFire = Canvas.FIRE;
    public static int softKeyLeft = -6;
    public static int softKeyRight = -7;
    public static int keyStar = -9999;

    /**
     * keyHeld, lastKeyCode, holdDelay and lastKeyTime drive auto-repeat in run: while a key is
     * held, a repeat record is queued once holdDelay ms have passed since lastKeyTime.
     */
    private static boolean keyHeld = false;
    private static int lastKeyCode = 0;
    /**
     * The first repeat waits 200 ms; run lowers it to 100 after each repeat, and KeyPressed puts
     * it back to 200.
     */
    private static int holdDelay = 200;
    private static long lastKeyTime = 0;

    /**
     * Set by clearInput so the release of a key pressed before the clear is dropped; the next
     * KeyPressed clears it.
     */
    private static boolean ignoreNextRelease = false;
    /**
     * Wall-clock time in ms at which run next rebuilds the clock text; Long.MAX_VALUE stops clock
     * updates.
     */
    public static long nextClockUpdate = 0L;

    /**
     * Tab that run fills with the current time text and sizes to its content; its font is set in
     * the constructor.
     */
    public static Tab rootPanel = new Tab();

    /**
     * Whether paint draws the busy icon at the top-left corner; it is changed only through
     * setOverlay.
     */
    private static boolean overlayVisible = false;

    // Команды TextBox.
    private static Command okCommand = new Command("ок", Command.OK, 1);
    private static Command cancelCommand = new Command("отмена", Command.CANCEL, 0);
    private static Command formatCommand = new Command("форматирование", Command.SCREEN, 2);
    private static Command smileCommand = new Command("смайлики", Command.SCREEN, 2);
    /**
     * Turned off for good once reconfiguring the existing TextBox throws; after that, showTextBox
     * builds a new box on every call.
     */
    private static boolean reuseTextBox = true;
    private static javax.microedition.lcdui.TextBox textBox = null;
    /**
     * Caret saved when the smiley command leaves the TextBox, so that the chosen smiley is
     * inserted at that position.
     */
    private static int caretPosition = -1;
    private static javax.microedition.lcdui.List formatList = null;
    /**
     * Callback and data for the open TextBox, set by showTextBox and cleared on OK or cancel;
     * while the callback is non-null, event 470347908 brings the box back.
     */
    private static EventHandler textCallback = null;
    private static CallbackData textCallbackData = null;

    /** Заглушка для замены аргумента в callback-данных на значение из TextBox. */
    public static Object placeholder = new Object();

    /** Ширина экрана. */
    public static int width;

    /** Высота экрана. */
    public static int height;

    public static int cacheLimit = 8;

    /**
     * Set by the constructor when hasPointerEvents() reports pointer support.
     */
    public static boolean hasPointer = false;

    /** Признак поддержки альфа-канала. */
    public static boolean hasAlpha = false;

    /**
     * True once paint has run since the dirty rectangle was last stored; run then starts a new
     * rectangle instead of widening dirtyX1..dirtyY2.
     */
    private static boolean dirtyFresh = true;

    /**
     * Union, as left, top, right and bottom edges, of the areas passed to repaint but not yet
     * painted; guarded by repaintLock.
     */
    private static int dirtyX1, dirtyY1, dirtyX2, dirtyY2;

    /**
     * Guards layers and layerCount; run, paint and the layer and panel methods all take it before
     * touching them.
     */
    private static Object layersLock = new Object();

    /**
     * Layers sorted by ascending zOrder: index 0 is drawn first and layerCount-1 is on top; slots
     * at and above layerCount are null.
     */
    private static Layer[] layers = new Layer[16];

    private static int layerCount = 0;

    /**
     * A rectangle from (0, 0) to (pendingWidth, pendingHeight) waiting to be repainted; pendingX
     * is -1 when none is waiting and 0 otherwise, so pendingWidth and pendingHeight act as right
     * and bottom edges.
     */
    private static int pendingX = -1, pendingWidth, pendingHeight;

    /**
     * Monitor the render thread waits on between passes; it also guards the dirty rectangle fields
     * and the repaintCounter increments.
     */
    private static Object repaintLock = new Object();

    /**
     * Monitor the paused render thread waits on; resume notifies it.
     */
    private static Object sleepLock = new Object();

    /**
     * Bumped by every wake-up. run records it at the start of a pass and waits only if it is
     * unchanged, so a wake-up that arrives during a pass is not lost.
     */
    private static volatile int repaintCounter = 0;

    private static volatile boolean suspended = false;
    /**
     * Set by the first resume, which starts the render thread; run loops while it stays true.
     */
    private static volatile boolean running = false;
    /**
     * While true, run waits on sleepLock for up to one second per pass instead of waiting on
     * repaintLock.
     */
    private static volatile boolean paused = false;

    private static volatile int frameCounter = 0;

    /**
     * The thread running run; it is null before that thread starts and after it ends. Methods
     * compare against it to act directly instead of queueing or signalling.
     */
    public static Thread renderThread;

    /**
     * Flat int queue of three-int records: a kind (0 key, 1 pointer), a payload (a mapped key
     * code, or x in the high 16 bits and y in the low 16), and an event type (0 press, 1 release,
     * 2 repeat for keys; 3 press, 4 release, 5 drag for pointers).
     */
    private EventQueue inputQueue = new EventQueue();

    /**
     * Вектор событий, отложенных для выполнения в render thread.
     * Элементы: {EventHandler target, Integer eventId, Object[] args}
     */
    private Vector pendingCalls = new Vector();

    /**
     * Must run before show() and before any static method that uses instance.
     */
    public static void create() {
        instance = new MainCanvas();
    }

    /**
     * Makes the canvas current, then starts or unpauses the render thread.
     */
    public static void show() {
        FakeDisplay.getDisplay(Application.instance).setCurrent(instance);
        resume();
    }

    public MainCanvas() {
        // Full-screen mode is set before the size is read, so width and height cover the whole
        // display.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();

        // Marks large screens by squared diagonal. For example, 240 x 320 gives 57600 + 102400 =
        // 160000, which passes, while 176 x 220 gives 79376, which does not.
        if (width * width + height * height >= 147600) {
            Application.largeScreen = true;
        }

        long totalMemory = Runtime.getRuntime().totalMemory();

        // Проверка работы copyArea; при неверном результате буферизация отключается.
        Image tempImage = Image.createImage(1, height - height % 2);
        Graphics tempGraphics = tempImage.getGraphics();

        // Builds a one-pixel-wide column of even height h: white except its last row, with rows 0
        // to h/2-2 black, then copies the top half onto the bottom half. With h = 320, the copy
        // moves row 158, which is black, onto row 318.
        tempGraphics.setColor(0xffffff);
        tempGraphics.fillRect(0, 0, 1, tempImage.getHeight() - 1);

        tempGraphics.setColor(0);
        tempGraphics.fillRect(0, 0, 1, tempImage.getHeight() / 2 - 1);

        tempGraphics.copyArea(
            0, 0, 1, tempImage.getHeight() / 2,
            0, tempImage.getHeight() - tempImage.getHeight() / 2,
            Graphics.TOP | Graphics.LEFT
        );

        int[] pixelBuffer = new int[tempImage.getWidth() * tempImage.getHeight()];
        tempImage.getRGB(pixelBuffer, 0, tempImage.getWidth(), 0, 0, tempImage.getWidth(), tempImage.getHeight());

        // The image is one pixel wide, so index h-2 is row h-2. A correct copyArea leaves that row
        // black, so any non-zero RGB there means the copy failed.
        if ((pixelBuffer[tempImage.getHeight() - 2] & 0xffffff) != 0) {
            bufferEnabled = false;
        }

        // In this constructor, bufferEnabled becomes true only through Application.noBuffer;
        // otherwise, a total heap below 2097152 bytes (524288 * 4) forces it off.
        if (Application.noBuffer) {
            Application.nb = true;
            bufferEnabled = true;
        } else if (totalMemory < 524288 * 4) {
            Application.nb = false;
            bufferEnabled = false;
        }

        if (hasPointerEvents()) {
            hasPointer = true;
        }

        // Alpha counts as available only when the display reports more than 8 alpha levels.
        if (FakeDisplay.getDisplay(Application.instance).numAlphaLevels() > 8) {
            hasAlpha = true;
        }

        // The buffer matches the screen size; sizeChanged and showNotify recreate it on resize.
        if (bufferEnabled) {
            buffer = Image.createImage(width, height);
        }

        ResourceLoader.init();

        rootPanel.font = Font2.get(0, true, false);

        // Queues a repaint of the whole screen for the render thread's first pass.
        pendingX = 0;
        pendingWidth = width;
        pendingHeight = height;
    }

    /**
     * Drops the off-screen buffer and turns buffering off for the rest of the run; bufferKey
     * returns to -1 even when buffering was already off.
     */
    public static void releaseImages() {
        if (bufferEnabled) {
            bufferEnabled = false;
            buffer = null;
            System.gc();
        }

        bufferKey = -1;
    }

    /**
     * Ignores calls with an unchanged size. Otherwise it resizes the buffer, relays out every
     * layer under layersLock and wakes the render thread.
     */
    public final void sizeChanged(int w, int h) {
        if (width == w && height == h) {
            return;
        }

        width = w;
        height = h;
        setFullScreenMode(true);

        if (buffer != null) {
            // Dropping the old reference first lets that image be collected before the new one of
            // the new size is allocated.
            buffer = null;
            buffer = Image.createImage(width, height);
            bufferKey = -1;
        }

        synchronized (layersLock) {
            for (int i = 0; i < layerCount; i++) {
                layers[i].relayout();
            }
        }

        signalRepaint();
    }

    /**
     * The size may have changed while the canvas was hidden, so it is read again here; the buffer
     * is replaced only when its own dimensions differ.
     */
    public final void showNotify() {
        setFullScreenMode(true);

        if (getWidth() != width || getHeight() != height) {
            width = getWidth();
            height = getHeight();

            if (buffer != null && (buffer.getWidth() != width || buffer.getHeight() != height)) {
                buffer = null;
                buffer = Image.createImage(width, height);
                bufferKey = -1;
            }
        }

        resume();
    }

    /**
     * Pending input is dropped so keys held while hidden are not repeated; the render thread then
     * waits on sleepLock until resume.
     */
    public final void hideNotify() {
        clearInput();
        paused = true;
        wakeRenderThread();
    }

    public static void pause() {
        paused = true;
        wakeRenderThread();
    }

    /**
     * Synchronized so two concurrent first calls cannot start two render threads. Later calls
     * clear paused, notify sleepLock to end a paused wait, and bump repaintCounter to end a normal
     * wait.
     */
    public static synchronized void resume() {
        if (!running) {
            running = true;
            new Thread(instance).start();
        } else {
            paused = false;

            synchronized (sleepLock) {
                sleepLock.notify();
            }

            wakeRenderThread();
        }
    }

    public final void run() {
        renderThread = Thread.currentThread();

        long lastGcTime = System.currentTimeMillis();

        try {
            while (running) {
                try {
                    int previousFrame = repaintCounter;
                    long currentTime = System.currentTimeMillis();

                    // Once 2000 ms have passed since the last collection, runs System.gc when free
                    // heap is below 15 percent of the total; 100000 free of 1000000 is 10 percent,
                    // so a collection runs. lastGcTime moves only when a collection happens, so
                    // the check repeats every pass until then.
                    if (currentTime >= lastGcTime + 2000) {
                        long freeMemory = Runtime.getRuntime().freeMemory();
                        long totalMemory = Runtime.getRuntime().totalMemory();
                        int freePercent = (int) (freeMemory * 100L / totalMemory);

                        if (totalMemory != 0 && freePercent < 15) {
                            System.gc();
                            lastGcTime = currentTime;
                        }
                    }

                    boolean updatedClock = false;
                    // Default wait of 10 seconds; clock updates, key repeat and animation can only
                    // shorten it.
                    int sleepTime = 10000;

                    // The clock text is rebuilt once per minute and only while MenuState.current
                    // is set; rootPanel receives both the text and that menu state.
                    if (Application.showClock && currentTime >= nextClockUpdate) {
                        Calendar calendar = Calendar.getInstance();

                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        // Shifts by the configured zone and wraps around midnight. An hour of 23
                        // with a zone of +2 shows 01, and an hour of 1 with a zone of -2 shows 23.
                        hour = (hour + Application.timeZone % 24 + 24) % 24;

                        StringBuffer sb = new StringBuffer();
                        // Zero-pads both fields, so 9:05 becomes "09:05".
                        sb.append(hour < 10 ? "0" : "").append(hour).append(":");
                        sb.append(minute < 10 ? "0" : "").append(minute);
                        String timeString = sb.toString();

                        // Rounds the current time down to a whole minute and adds one. For
                        // example, 125000 ms gives 180000 ms, so the next update lands on the next
                        // minute boundary.
                        nextClockUpdate = calendar.getTime().getTime() / 60000L * 60000L + 60000L;
                        updatedClock = true;
                        // A sleep of 0 is raised to the 15 ms minimum at the wait below.
                        sleepTime = 0;

                        if (MenuState.current != null) {
                            rootPanel.showClock = MenuState.current;
                            rootPanel.setText(timeString);
                            rootPanel.layout(0, 0);
                            rootPanel.setBounds(0, 0, rootPanel.contentWidth, rootPanel.contentHeight);
                        } else {
                            // With no menu state, the clock stops until something else resets
                            // nextClockUpdate.
                            nextClockUpdate = Long.MAX_VALUE;
                        }
                    }

                    /* --- Обрабатываем отложенные события из pendingCalls --- */
                    Vector calls = pendingCalls;
                    // Handlers run while the vector is locked, so other threads calling postEvent
                    // block until the batch ends. A handler that posts from this thread runs its
                    // call at once through postEvent instead of appending it. Each failure is
                    // logged, and the remaining calls still run.
                    synchronized (calls) {
                        int callCount = calls.size();
                        for (int i = 0; i < callCount; i++) {
                            Object[] entry = (Object[]) calls.elementAt(i);
                            try {
                                EventHandler handler = (EventHandler) entry[0];
                                int eventId = ((Integer) entry[1]).intValue();
                                handler.handleEvent(null, eventId, (Object[]) entry[2]);
                            } catch (Throwable t) {
                                Application.logError(t, 764529988);
                            }
                        }

                        // The vector is emptied after the batch, so each queued call runs only
                        // once.
                        if (callCount != 0) {
                            calls.removeAllElements();
                        }
                    }

                    /* --- Авто-репит клавиш --- */
                    if (keyHeld) {
                        // The first repeat comes holdDelay = 200 ms after the press, and later
                        // repeats come every 100 ms. Until then the sleep is cut to the time left;
                        // for example, 50 ms when the key went down 150 ms ago.
                        if (currentTime - lastKeyTime >= holdDelay) {
                            synchronized (inputQueue) {
                                // A repeat reuses the held key's mapped code with event type 2.
                                inputQueue.push(0);
                                inputQueue.push(lastKeyCode);
                                inputQueue.push(2);
                            }

                            lastKeyTime = currentTime;
                            holdDelay = 100;
                            sleepTime = 100;
                        } else {
                            sleepTime = (int) (holdDelay - (currentTime - lastKeyTime));
                        }
                    }

                    int dirtyMinX, dirtyMinY, dirtyMaxX, dirtyMaxY;
                    // A dirtyMinX of -1 marks an empty rectangle; the first area found replaces
                    // it, and later areas widen it.
                    dirtyMinX = -1;
                    dirtyMinY = 0;
                    dirtyMaxX = 0;
                    dirtyMaxY = 0;

                    // Input is delivered under both locks, so layers cannot be added or removed
                    // and no new input can be queued while records are handed out.
                    synchronized (layersLock) {
                        synchronized (inputQueue) {
                            int queueSize = inputQueue.size;

                            if (queueSize != 0) {
                                int[] data = inputQueue.data;

                                // Each record spans three ints, so idx also advances by 2 inside
                                // the body.
                                for (int idx = 0; idx < queueSize; idx++) {
                                    int type = data[idx];

                                    if (type == 0) {
                                        int key = data[idx + 1];
                                        int eventType = data[idx + 2];

                                        // Событие получает верхний видимый слой, который его обработал.
                                        for (int l = layerCount - 1; l >= 0; l--) {
                                            // Layers are tried from the top down; the first
                                            // visible layer whose handleKey returns true consumes
                                            // the key.
                                            Layer layer = layers[l];
                                            if (layer.visible && layer.handleKey(eventType, key)) {
                                                break;
                                            }
                                        }

                                        idx += 2;
                                    } else {
                                        int packedPointer = data[idx + 1];
                                        // Unpacks the coordinates packed by the pointer callbacks.
                                        // For example, (100 << 16) | 200 = 6553800 gives x 100 and
                                        // y 200; both values are assumed to lie in 0..65535.
                                        int pointerX = (packedPointer >> 16) & 0xffff;
                                        int pointerY = packedPointer & 0xffff;
                                        int pointerEvent = data[idx + 2];

                                        for (int l = layerCount - 1; l >= 0; l--) {
                                            Layer layer = layers[l];
                                            if (layer.visible &&
                                                layer.handlePointer(pointerEvent, pointerX - layer.x, pointerY - layer.y)) {
                                                break;
                                            }
                                        }

                                        idx += 2;
                                    }
                                }

                                // The queue is cleared only after all records are delivered;
                                // callbacks that blocked on the lock meanwhile append to the
                                // emptied queue.
                                inputQueue.clear();
                            }
                        }

                        // Starts the dirty rectangle from the area queued by the constructor or
                        // setOverlay, which is consumed here only once.
                        if (pendingX != -1) {
                            dirtyMinX = pendingX;
                            dirtyMinY = 0;
                            dirtyMaxX = pendingWidth;
                            dirtyMaxY = pendingHeight;
                            pendingX = -1;
                        }

                        // Once one layer needs repainting, every layer after it in the array adds
                        // its clip area too, because those layers are drawn over the changed
                        // region.
                        boolean needFullRepaint = false;
                        Layer[] layerSnapshot = layers;
                        int layerCountSnapshot = layerCount;

                        for (int i = 0; i < layerCountSnapshot; i++) {
                            Layer layer = layerSnapshot[i];

                            // Layers flagged needsUpdate are relaid out before they animate in the
                            // same pass.
                            if (layer.needsUpdate) {
                                layer.relayout();
                            }

                            if (layer.animating) {
                                layer.animate(currentTime);

                                // An animating layer shortens the sleep to its delay, so its next
                                // frame comes on time.
                                if (layer.animating && layer.delay < sleepTime) {
                                    sleepTime = layer.delay;
                                }
                            }

                            // A removal request becomes a removal within this same pass.
                            if (layer.removeRequested) {
                                layer.removed = true;
                                wakeRenderThread();
                            }

                            // A removed layer dirties its whole bounds, since whatever lay below
                            // it shows again.
                            if (layer.removed) {
                                int x = layer.x;
                                int y = layer.y;
                                int right = x + layer.width;
                                int bottom = y + layer.height;

                                if (dirtyMinX == -1) {
                                    dirtyMinX = x;
                                    dirtyMinY = y;
                                    dirtyMaxX = right;
                                    dirtyMaxY = bottom;
                                } else {
                                    if (x < dirtyMinX) {
                                        dirtyMinX = x;
                                    }

                                    if (y < dirtyMinY) {
                                        dirtyMinY = y;
                                    }

                                    if (right > dirtyMaxX) {
                                        dirtyMaxX = right;
                                    }

                                    if (bottom > dirtyMaxY) {
                                        dirtyMaxY = bottom;
                                    }
                                }

                                // removeLayer shifts later layers down one slot in this same
                                // array, so the count and index are decremented to revisit slot i.
                                // It takes layersLock again, which this thread already holds.
                                removeLayer(layer);
                                layerCountSnapshot--;
                                i--;
                            } else if (layer.repaintPending || needFullRepaint) {
                                needFullRepaint = true;

                                // A repainting layer adds its clip rectangle, kept as left, top,
                                // right and bottom edges.
                                int clipLeft = layer.clipX;
                                int clipTop = layer.clipY;
                                int clipRight = layer.clipRight;
                                int clipBottom = layer.clipBottom;

                                if (dirtyMinX == -1) {
                                    dirtyMinX = clipLeft;
                                    dirtyMinY = clipTop;
                                    dirtyMaxX = clipRight;
                                    dirtyMaxY = clipBottom;
                                } else {
                                    if (clipLeft < dirtyMinX) {
                                        dirtyMinX = clipLeft;
                                    }

                                    if (clipTop < dirtyMinY) {
                                        dirtyMinY = clipTop;
                                    }

                                    if (clipRight > dirtyMaxX) {
                                        dirtyMaxX = clipRight;
                                    }

                                    if (clipBottom > dirtyMaxY) {
                                        dirtyMaxY = clipBottom;
                                    }
                                }
                            }
                        }
                    }

                    // Clamps to the screen; an empty rectangle (-1, 0, 0, 0) becomes (0, 0, 0, 0)
                    // and is skipped below.
                    if (dirtyMinX < 0) {
                        dirtyMinX = 0;
                    }

                    if (dirtyMaxX > width) {
                        dirtyMaxX = width;
                    }

                    if (dirtyMinY < 0) {
                        dirtyMinY = 0;
                    }

                    if (dirtyMaxY > height) {
                        dirtyMaxY = height;
                    }

                    // A clock update repaints the whole screen.
                    if (updatedClock) {
                        dirtyMinX = 0;
                        dirtyMaxX = width;
                        dirtyMinY = 0;
                        dirtyMaxY = height;
                    }

                    // Areas with zero width or zero height request nothing.
                    if (dirtyMinX != dirtyMaxX && dirtyMinY != dirtyMaxY) {
                        synchronized (repaintLock) {
                            // If paint has not run since the last request, the new area is widened
                            // to include the old one, so a merged or delayed repaint still covers
                            // both.
                            if (!dirtyFresh) {
                                if (dirtyX1 < dirtyMinX) {
                                    dirtyMinX = dirtyX1;
                                }

                                if (dirtyY1 < dirtyMinY) {
                                    dirtyMinY = dirtyY1;
                                }

                                if (dirtyX2 > dirtyMaxX) {
                                    dirtyMaxX = dirtyX2;
                                }

                                if (dirtyY2 > dirtyMaxY) {
                                    dirtyMaxY = dirtyY2;
                                }
                            }

                            dirtyX1 = dirtyMinX;
                            dirtyY1 = dirtyMinY;
                            dirtyX2 = dirtyMaxX;
                            dirtyY2 = dirtyMaxY;
                            dirtyFresh = false;
                        }

                        // repaint takes a width and height, derived here from the right and bottom
                        // edges.
                        repaint(dirtyMinX, dirtyMinY, dirtyMaxX - dirtyMinX, dirtyMaxY - dirtyMinY);
                    }

                    // A paused loop still makes one pass at least every second.
                    if (paused) {
                        synchronized (sleepLock) {
                            sleepLock.wait(1000);
                        }
                    } else {
                        synchronized (repaintLock) {
                            // Waits only if no wake-up came during this pass, and for at least 15
                            // ms, so the loop never spins.
                            if (previousFrame == repaintCounter) {
                                repaintLock.wait(sleepTime < 15 ? 15 : sleepTime);
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any failure in a pass is logged, and the loop goes on with the next pass.
                    Application.logError(t, 852206122);
                }
            }
        } finally {
            // Lets later checks against renderThread see that no render thread is running.
            renderThread = null;
        }
    }

    /**
     * Returns the lowest layer whose target is the same object as the argument, or null for a null
     * argument or when nothing matches.
     */
    public static Layer findLayer(Object target) {
        if (target == null) {
            return null;
        }

        Layer result = null;

        synchronized (layersLock) {
            for (int i = 0; i < layerCount; i++) {
                if (layers[i].target == target) {
                    result = layers[i];
                    break;
                }
            }
        }

        return result;
    }

    /**
     * On the render thread, the handler runs at once and its errors are logged. From any other
     * thread, the call is queued as {handler, event, args} behind those already queued, and the
     * render thread is woken to run it in its next pass.
     */
    public static void postEvent(EventHandler handler, int event, Object[] args) {
        if (Thread.currentThread() == renderThread) {
            try {
                handler.handleEvent(null, event, args);
            } catch (Throwable t) {
                Application.logError(t, 561548878);
            }

            return;
        }

        MainCanvas instance = MainCanvas.instance;
        synchronized (instance.pendingCalls) {
            instance.pendingCalls.addElement(new Object[] { handler, new Integer(event), args });
        }

        wakeRenderThread();
    }

    /**
     * A layer already in the stack is only made visible again, so it keeps its position and no
     * duplicate is added.
     */
    public static void addLayer(Layer layer) {
        if (layer == null) {
            return;
        }

        synchronized (layersLock) {
            for (int i = layerCount - 1; i >= 0; i--) {
                if (layers[i] == layer) {
                    layer.setVisible(true);
                    return;
                }
            }

            // Grows while one slot is still free, to layerCount + 8 slots; for example, 15 layers
            // in 16 slots become 23 slots.
            if (layerCount + 1 >= layers.length) {
                Layer[] newLayers = new Layer[layerCount + 8];
                System.arraycopy(layers, 0, newLayers, 0, layers.length);
                layers = newLayers;
            }

            // Keeps layers sorted by ascending zOrder. A new layer goes just above the last
            // existing layer whose zOrder is not greater than its own, so equal zOrders keep
            // insertion order. If no such layer exists, it goes into slot 0, below all of them.
            if (layerCount != 0) {
                // With zOrders 0, 5 and 10 and a new layer at 5, the scan stops at index 1, and
                // the new layer lands at index 2, ahead of the 10.
                int i = layerCount - 1;

                while (i >= -1) {
                    if (i < 0 || layers[i].zOrder <= layer.zOrder) {
                        if (i == layerCount - 1) {
                            layers[layerCount] = layer;
                        } else {
                            System.arraycopy(layers, i + 1, layers, i + 2, layerCount - i - 1);
                            layers[i + 1] = layer;
                        }

                        break;
                    }

                    i--;
                }

                layerCount++;
            } else {
                layers[layerCount++] = layer;
            }

            layer.setVisible(true);
            // Clears the removal flags, so a layer removed earlier and added again is not dropped
            // in the next pass, and moves it to (0, 0) with its current size.
            layer.removed = layer.removeRequested = false;
            layer.setBounds(0, 0, layer.width, layer.height);
        }

        signalRepaint();
    }

    /**
     * Used by run while it holds layersLock. Hides the layer first, then closes the gap by
     * shifting later entries down, so zOrder sorting is kept; an absent layer changes nothing but
     * still signals a repaint.
     */
    private static void removeLayer(Layer layer) {
        if (layer == null) {
            return;
        }

        layer.setVisible(false);

        synchronized (layersLock) {
            for (int i = 0; i < layerCount; i++) {
                if (layers[i] == layer) {
                    for (int j = i; j < layerCount - 1; j++) {
                        layers[j] = layers[j + 1];
                        layers[j + 1] = null;
                    }

                    layers[layerCount - 1] = null;
                    layerCount--;
                    break;
                }
            }
        }

        signalRepaint();
    }

    /**
     * Wakes the render thread for another pass. It does nothing on the render thread itself, which
     * is already awake and waits only after finishing its pass.
     */
    public static void signalRepaint() {
        if (Thread.currentThread() == renderThread) {
            return;
        }

        synchronized (repaintLock) {
            repaintCounter++;
            repaintLock.notifyAll();
        }
    }

    /**
     * Only a change of state has an effect; the 16 x 16 top-left area where paint draws the busy
     * icon is queued for repaint.
     */
    public static void setOverlay(boolean visible) {
        if (overlayVisible != visible) {
            overlayVisible = visible;

            int size = 16;

            pendingX = 0;
            pendingWidth = size;
            pendingHeight = size;

            // On the render thread, the counter is bumped without a notify, so the coming wait is
            // skipped and the corner is redrawn in the next pass.
            if (Thread.currentThread() == renderThread) {
                repaintCounter++;
            } else {
                synchronized (repaintLock) {
                    repaintCounter++;
                    repaintLock.notifyAll();
                }
            }
        }
    }

    /**
     * Returns the shared screen-sized image, or null when buffering is off. A key that differs
     * from the previous caller's takes ownership and zeroes the cache fields, so the new owner
     * treats the contents as unknown; the same key keeps them.
     */
    public static Image getBuffer(int key) {
        if (bufferEnabled) {
            if (bufferKey == key) {
                return buffer;
            }

            bufferKey = key;
            cacheOffsetX = 0;
            cacheOffsetY = 0;
            cacheClipW = 0;
            cacheClipH = 0;

            return buffer;
        }

        return null;
    }

    public static void wakeRenderThread() {
        if (Thread.currentThread() == renderThread) {
            return;
        }

        synchronized (repaintLock) {
            repaintCounter++;
            repaintLock.notifyAll();
        }
    }

    /**
     * Digits 2, 4, 5, 6 and 8 act as up, left, fire, right and down, 1 and 3 act as the soft keys,
     * and * becomes keyStar; #, 0, 7 and 9 keep their character codes. Other codes pass through
     * getGameAction unless they already equal a soft key or keyStar value.
     */
    private int mapKey(int keyCode) {
        switch (keyCode) {
            case '#':
            case '0':
            case '7':
            case '9':
                break;

            case '*':
                keyCode = keyStar;
                break;

            case '1':
                keyCode = softKeyLeft;
                break;

            case '2':
                keyCode = keyUp;
                break;

            case '3':
                keyCode = softKeyRight;
                break;

            case '4':
                keyCode = keyLeft;
                break;

            case '5':
                keyCode = keyFire;
                break;

            case '6':
                keyCode = keyRight;
                break;

            case '8':
                keyCode = keyDown;
                break;

            default:
                if (keyCode != softKeyLeft &&
                    keyCode != softKeyRight &&
                    keyCode != keyStar) {
                    keyCode = getGameAction(keyCode);
                }
                break;
        }

        return keyCode;
    }

    /**
     * Runs under the input queue lock, so the render thread never sees a half-cleared queue. It
     * stops auto-repeat and arms ignoreNextRelease for the key that may still be down.
     */
    public static void clearInput() {
        synchronized (instance.inputQueue) {
            instance.inputQueue.clear();
            keyHeld = false;
            lastKeyCode = -1;
            ignoreNextRelease = true;
        }
    }

    public final void KeyPressed(int keyCode) {
        // A new press cancels any release that clearInput asked to ignore.
        ignoreNextRelease = false;

        // Проверка секретной последовательности клавиш для вывода отладочной информации.
        if (keyCode == cheatCode[cheatIndex]) {
            // Raw key codes are matched against cheatCode one step per press, and a non-matching
            // key resets the count. A full match adds a layer on top that shows heap figures and
            // Application debug info.
            if (++cheatIndex >= cheatLength) {
                cheatIndex = 0;

                System.gc();
                Application.debugMode = true;

                Layer debugLayer = new Layer();

                // This large zOrder places the layer above any layer with a smaller zOrder.
                debugLayer.zOrder = 10000000;

                Frame debugFrame = new Frame(false, true);

                debugFrame.borderColor = 0xffffff;
                debugFrame.background = 0xffffff;
                debugFrame.visible = true;

                Tab debugTab = new Tab();

                debugTab.setText(
                    new StringBuffer("Heap: ")
                        .append(Runtime.getRuntime().freeMemory())
                        .append("/")
                        .append(Runtime.getRuntime().totalMemory())
                        .append("\n")
                        .append(Application.instance.debugInfo())
                        .toString()
                );

                debugTab.visible = true;
                debugTab.scrollable = true;
                debugTab.wrap = false;
                debugTab.background = new Color(0xffffff);
                // The callback carries the event id that handleEvent answers by refreshing the
                // layer found for debugLayer.target.
                debugTab.callback = new CallbackData(1455559308, new Object[] { debugLayer.target });
                debugTab.callbackTarget = this;

                debugFrame.add(debugTab);

                debugLayer.setPanel(debugFrame);
                addLayer(debugLayer);
            }
        } else {
            cheatIndex = 0;
        }

        // The mapped code, not the raw one, is queued and remembered for auto-repeat.
        int mappedKey = mapKey(keyCode);

        keyHeld = true;
        // Restarts the 200 ms delay before the first repeat.
        lastKeyTime = System.currentTimeMillis();
        lastKeyCode = mappedKey;
        holdDelay = 200;

        synchronized (inputQueue) {
            inputQueue.push(0);
            inputQueue.push(mappedKey);
            inputQueue.push(0);
        }

        wakeRenderThread();

        if (Thread.currentThread() == renderThread) {
            return;
        }
    }

    /**
     * Queues a release (type 1) for the mapped key and ends auto-repeat; a release flagged by
     * clearInput is swallowed instead.
     */
    public final void KeyReleased(int keyCode) {
        if (ignoreNextRelease) {
            ignoreNextRelease = false;
            return;
        }

        int mappedKey = mapKey(keyCode);

        keyHeld = false;

        synchronized (inputQueue) {
            inputQueue.push(0);
            inputQueue.push(mappedKey);
            inputQueue.push(1);
        }

        wakeRenderThread();

        if (Thread.currentThread() == renderThread) {
            return;
        }
    }

    /**
     * Queues a pointer press (type 3) with coordinates packed as (x << 16) | y.
     */
    public final void pointerPressed(int x, int y) {
        synchronized (inputQueue) {
            inputQueue.push(1);
            inputQueue.push((x << 16) | y);
            inputQueue.push(3);
        }

        wakeRenderThread();
    }

    /**
     * Same packing as pointerPressed, with event type 5 for a drag.
     */
    public final void pointerDragged(int x, int y) {
        synchronized (inputQueue) {
            inputQueue.push(1);
            inputQueue.push((x << 16) | y);
            inputQueue.push(5);
        }

        wakeRenderThread();
    }

    /**
     * Same packing as pointerPressed, with event type 4 for a release.
     */
    public final void pointerReleased(int x, int y) {
        synchronized (inputQueue) {
            inputQueue.push(1);
            inputQueue.push((x << 16) | y);
            inputQueue.push(4);
        }

        wakeRenderThread();
    }

    /**
     * Clears pending input, then shows a TextBox with the given text; a maxSize of -1 means 4096
     * characters. On OK, the callback receives data's args with every placeholder entry replaced
     * by the entered text.
     */
    public static void showTextBox(String text, int constraints, int maxSize, boolean allowFormat, boolean allowSmile, EventHandler callback, CallbackData data) {
        clearInput();

        boolean createNew = true;

        if (textBox != null && reuseTextBox) {
            try {
                // Commands are removed before being added again below, so a reused box does not
                // keep commands from the previous call.
                textBox.removeCommand(formatCommand);
                textBox.removeCommand(smileCommand);
                textBox.removeCommand(okCommand);
                textBox.removeCommand(cancelCommand);
                // Emptying the box first keeps the old text from clashing with the new constraints
                // or size limit.
                textBox.setString("");
                textBox.setConstraints(constraints);
                textBox.setMaxSize(maxSize == -1 ? 4096 : maxSize);
                textBox.setString(text);
                createNew = false;
            } catch (Throwable t) {
                reuseTextBox = false;
            }
        }

        if (createNew) {
            textBox = new TextBox("Введите текст:", text, maxSize == -1 ? 4096 : maxSize, constraints);
        }

        if (allowSmile) {
            textBox.addCommand(smileCommand);
        }

        if (allowFormat) {
            textBox.addCommand(formatCommand);
        }

        textBox.addCommand(okCommand);
        textBox.addCommand(cancelCommand);
        // instance receives the commands because this method is static.
        textBox.setCommandListener(instance);

        textCallback = callback;
        textCallbackData = data;

        FakeDisplay.getDisplay(Application.instance).setCurrent(textBox);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        // MultiME.previewCommandAction may take the command; when it returns true, nothing else
        // happens.
        if (MultiME.previewCommandAction(this, cmd, displayable)) {
            return;
        }

        if (displayable != null && displayable == textBox) {
            if (cmd == okCommand) {
                if (textCallback != null) {
                    // Placeholder entries in the array from getArgs are replaced by the text. The
                    // callback then runs on this thread, not through postEvent.
                    Object[] args = textCallbackData.getArgs();

                    for (int i = 0; i < args.length; i++) {
                        if (args[i] == placeholder) {
                            args[i] = ((TextBox) displayable).getString();
                        }
                    }

                    textCallback.handleEvent(null, textCallbackData.eventId, textCallbackData.getArgs());
                }

                // Clearing the callback marks that no text entry is pending, so event 470347908
                // will not return to the box.
                textCallback = null;
                textCallbackData = null;
            } else if (cmd == formatCommand) {
                // The format list is built once and reused; its OK and cancel are the TextBox's
                // own commands.
                if (formatList == null) {
                    formatList = new javax.microedition.lcdui.List(
                        "форматирование",
                        javax.microedition.lcdui.List.IMPLICIT,
                        new String[] { "жирный [b]", "курсив [i]", "подчеркивание [u]", "цвет [color]", "фон [bgcolor]" },
                        null
                    );

                    formatList.addCommand(okCommand);
                    formatList.addCommand(cancelCommand);
                    formatList.setCommandListener(this);
                }

                FakeDisplay.getDisplay(Application.instance).setCurrent(formatList);
                return;
            } else if (cmd == smileCommand) {
                // The caret is saved before switching to the canvas, because the smiley arrives
                // later through handleEvent.
                caretPosition = textBox.getCaretPosition();
                FakeDisplay.getDisplay(Application.instance).setCurrent(instance);
                Application.instance.smileListener = this;
                addLayer(Application.instance.smileSelector);
                return;
            } else if (cmd != cancelCommand) {
                return;
            } else {
                textCallback = null;
                textCallbackData = null;
            }
        } else if (displayable != null && displayable == formatList) {
            // Choosing an entry or pressing OK appends the tag pair to the end of the text, not at
            // the caret; cancel changes nothing. Either way, the TextBox is shown again.
            if ((cmd == List.SELECT_COMMAND || cmd == okCommand) && textBox != null) {
                int selected = formatList.getSelectedIndex();

                if (selected == 0) {
                    textBox.setString(textBox.getString() + "[b][/b]");
                } else if (selected == 1) {
                    textBox.setString(textBox.getString() + "[i][/i]");
                } else if (selected == 2) {
                    textBox.setString(textBox.getString() + "[u][/u]");
                } else if (selected == 3) {
                    textBox.setString(textBox.getString() + "[color=#000000][/color]");
                } else if (selected == 4) {
                    textBox.setString(textBox.getString() + "[bgcolor=#ffffff][/bgcolor]");
                }
            }

            if (textBox != null) {
                FakeDisplay.getDisplay(Application.instance).setCurrent(textBox);
                return;
            }
        } else {
            // Commands from any other screen are ignored.
            return;
        }

        // OK, cancel, or a format list with no TextBox returns to the canvas.
        FakeDisplay.getDisplay(Application.instance).setCurrent(instance);
    }

    public final void paint(Graphics graphics) {
        // Only the clip area is cleared to white and considered for drawing.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        graphics.setColor(0xffffff);
        graphics.fillRect(clipX, clipY, clipWidth, clipHeight);

        synchronized (layersLock) {
            if (layerCount != 0) {
                Layer[] layersSnapshot = layers;

                // The top layer's box minus its padding starts the opaque area; a top layer with
                // noPadding leaves that area empty at (0, 0, 0, 0).
                Layer topLayer = layersSnapshot[layerCount - 1];
                int opaqueLeft = 0;
                int opaqueTop = 0;
                int opaqueRight = 0;
                int opaqueBottom = 0;

                if (!topLayer.noPadding) {
                    opaqueLeft = topLayer.x + topLayer.paddingLeft;
                    opaqueTop = topLayer.y + topLayer.paddingTop;
                    opaqueRight = opaqueLeft + topLayer.width - topLayer.paddingLeft - topLayer.paddingRight;
                    opaqueBottom = opaqueTop + topLayer.height - topLayer.paddingTop - topLayer.paddingBottom;
                }

                // The top layer is skipped only when it lies wholly outside the clip.
                topLayer.occluded =
                    topLayer.x > clipX + clipWidth ||
                    topLayer.y > clipY + clipHeight ||
                    topLayer.x + topLayer.width < clipX ||
                    topLayer.y + topLayer.height < clipY;

                for (int i = layerCount - 2; i >= 0; i--) {
                    Layer layer = layersSnapshot[i];

                    // Going down the stack, a layer touching the clip is skipped when the clip
                    // lies inside the opaque area found so far. Otherwise it will be drawn, and
                    // its own padded box widens that area to the bounding box of both.
                    if (layer.x <= clipX + clipWidth &&
                        layer.y <= clipY + clipHeight &&
                        layer.x + layer.width >= clipX &&
                        layer.y + layer.height >= clipY) {

                        if (clipX >= opaqueLeft && clipY >= opaqueTop &&
                            clipX + clipWidth <= opaqueRight &&
                            clipY + clipHeight <= opaqueBottom) {

                            layer.occluded = true;
                        } else {
                            if (!layer.noPadding) {
                                int left = layer.x + layer.paddingLeft;
                                int top = layer.y + layer.paddingTop;
                                int right = layer.x + layer.width - layer.paddingRight;
                                int bottom = layer.y + layer.height - layer.paddingBottom;

                                if (opaqueLeft > left) {
                                    opaqueLeft = left;
                                }

                                if (opaqueTop > top) {
                                    opaqueTop = top;
                                }

                                if (opaqueRight < right) {
                                    opaqueRight = right;
                                }

                                if (opaqueBottom < bottom) {
                                    opaqueBottom = bottom;
                                }
                            }

                            layer.occluded = false;
                        }
                    } else {
                        // Layers wholly outside the clip are skipped as well.
                        layer.occluded = true;
                    }
                }

                // Draws from bottom to top; each skipped layer loses its pending repaint, and its
                // occluded flag is reset for the next paint.
                for (int i = 0; i < layerCount; i++) {
                    Layer layer = layersSnapshot[i];

                    if (layer.occluded) {
                        layer.repaintPending = false;
                        layer.occluded = false;
                        continue;
                    }

                    if (layer.x <= clipX + clipWidth &&
                        layer.y <= clipY + clipHeight &&
                        layer.x + layer.width >= clipX &&
                        layer.y + layer.height >= clipY) {
                        layer.paint(graphics);
                    }
                }
            }
        }

        // The busy icon is drawn over all layers.
        if (overlayVisible) {
            Assets.getBusyIcon().draw(graphics, 0, 0);
        }

        // Restores the full-screen clip after layers may have narrowed it.
        graphics.setClip(0, 0, width, height);

        // Marks the stored dirty rectangle as painted, so run's next request starts a fresh one.
        synchronized (repaintLock) {
            dirtyFresh = true;
        }
    }

    /**
     * Adds the panel to PanelList only if it is absent, growing the array by exactly one slot when
     * it is full, then invalidates every layer; a duplicate changes nothing.
     */
    public static void addPanel(Component panel) {
        synchronized (layersLock) {
            boolean exists = false;

            for (int i = 0; i < PanelList.count; i++) {
                if (PanelList.panels[i] == panel) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                if (PanelList.panels.length < PanelList.count + 1) {
                    Component[] newPanels = new Component[PanelList.count + 1];
                    System.arraycopy(PanelList.panels, 0, newPanels, 0, PanelList.count);
                    PanelList.panels = newPanels;
                }

                PanelList.panels[PanelList.count++] = panel;

                for (int i = 0; i < layerCount; i++) {
                    layers[i].invalidate();
                }
            }
        }
    }

    /**
     * Removal is posted, so it runs on the render thread: at once if called there, otherwise in
     * its next pass.
     */
    public static void removePanel(Component panel) {
        postEvent(instance, 1130629246, new Object[] { panel });
    }

    /**
     * Dispatches events posted to this canvas by id; unknown ids are ignored.
     */
    public final void handleEvent(Object source, int eventId, Object[] args) {
        if (eventId == 1455559308) {
            synchronized (layersLock) {
                // findLayer takes layersLock again, which this thread already holds.
                Layer layer = findLayer(args[0]);

                if (layer != null) {
                    layer.refresh();
                }
            }
        } else if (eventId == 1553429423) {
            if (textBox != null) {
                // Inserts the marker "::Smile_N::" at the saved caret, where N is the integer in
                // args[0]; for example, 3 gives "::Smile_3::".
                textBox.insert(
                    new StringBuffer("::Smile_")
                        .append(((Integer) args[0]).intValue())
                        .append("::")
                        .toString(),
                    caretPosition
                );
            }
        } else if (eventId == 470347908) {
            // Returns to the TextBox when a text entry is still waiting for OK or cancel.
            if (textCallback != null) {
                FakeDisplay.getDisplay(Application.instance).setCurrent(textBox);
            }
        } else if (eventId == 1130629246) {
            Component removedPanel = (Component) args[0];

            synchronized (layersLock) {
                for (int i = 0; i < PanelList.count; i++) {
                    // Removes the first matching entry, or the very first entry when the argument
                    // is null, and shifts later ones down. Every layer is then invalidated,
                    // whether or not anything was removed.
                    if (removedPanel == null || PanelList.panels[i] == removedPanel) {
                        PanelList.panels[i] = null;

                        if (i != PanelList.count - 1) {
                            System.arraycopy(PanelList.panels, i + 1, PanelList.panels, i, PanelList.count - i - 1);
                        }

                        PanelList.count--;
                        break;
                    }
                }

                for (int i = 0; i < layerCount; i++) {
                    layers[i].invalidate();
                }
            }
        }
    }

    /**
     * Restores static fields to their declared starting values, creating new locks, commands,
     * layer array, root Tab, placeholder and cheat sequence. It leaves instance, width, height,
     * buffer, textBox, formatList, the text callback, lastKeyTime, renderThread and the cache and
     * pending-size fields as they are.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bx");
        bufferEnabled = false;
        bufferKey = -1;
        keyLeft = Canvas.LEFT;
        keyRight = Canvas.RIGHT;
        keyUp = Canvas.UP;
        keyDown = Canvas.DOWN;
        keyFire = Canvas.FIRE;
        softKeyLeft = -6;
        softKeyRight = -7;
        keyStar = -9999;
        keyHeld = false;
        lastKeyCode = 0;
        holdDelay = 200;
        ignoreNextRelease = false;
        nextClockUpdate = 0L;
        rootPanel = new Tab();
        overlayVisible = false;
        okCommand = new Command("ок", Command.OK, 1);
        cancelCommand = new Command("отмена", Command.CANCEL, 0);
        formatCommand = new Command("форматирование", Command.SCREEN, 2);
        smileCommand = new Command("смайлики", Command.SCREEN, 2);
        reuseTextBox = true;
        caretPosition = -1;
        placeholder = new Object();
        cacheLimit = 8;
        hasPointer = false;
        hasAlpha = false;
        dirtyFresh = true;
        layersLock = new Object();
        layers = new Layer[16];
        layerCount = 0;
        pendingX = -1;
        repaintLock = new Object();
        sleepLock = new Object();
        repaintCounter = 0;
        suspended = false;
        running = false;
        paused = false;
        frameCounter = 0;
        cheatCode = new int[] {
            '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0',
            '8', '2', '8', '2', '0'
        };
        cheatIndex = 0;
        cheatLength = cheatCode.length;
    }

    /**
     * Sets every static field it names to zero, false or null, including the locks and the layer
     * array. Any method that synchronizes on layersLock, repaintLock or sleepLock throws until
     * staticClinitSuperClone has run again. cheatLength keeps its value.
     */
    public static void staticSuperCleaningRoutine() {
        instance = null;
        bufferEnabled = false;
        buffer = null;
        bufferKey = 0;
        cacheOffsetX = 0;
        cacheOffsetY = 0;
        cacheClipW = 0;
        cacheClipH = 0;
        keyLeft = 0;
        keyRight = 0;
        keyUp = 0;
        keyDown = 0;
        keyFire = 0;
        softKeyLeft = 0;
        softKeyRight = 0;
        keyStar = 0;
        keyHeld = false;
        lastKeyCode = 0;
        holdDelay = 0;
        lastKeyTime = 0L;
        ignoreNextRelease = false;
        nextClockUpdate = 0L;
        rootPanel = null;
        overlayVisible = false;
        okCommand = null;
        cancelCommand = null;
        formatCommand = null;
        smileCommand = null;
        reuseTextBox = false;
        textBox = null;
        caretPosition = 0;
        formatList = null;
        textCallback = null;
        textCallbackData = null;
        width = 0;
        height = 0;
        cacheLimit = 0;
        hasPointer = false;
        hasAlpha = false;
        dirtyFresh = false;
        dirtyX1 = 0;
        dirtyY1 = 0;
        dirtyX2 = 0;
        dirtyY2 = 0;
        layersLock = null;
        layers = null;
        layerCount = 0;
        pendingX = 0;
        pendingWidth = 0;
        pendingHeight = 0;
        repaintLock = null;
        sleepLock = null;
        repaintCounter = 0;
        suspended = false;
        running = false;
        paused = false;
        frameCounter = 0;
        renderThread = null;
        cheatCode = null;
        cheatIndex = 0;
    }

    /**
     * Raw key codes that KeyPressed must see in a row to open the debug layer.
     */
    private static int[] cheatCode = new int[] {
        '0', '0', '0', '0', '0',
        '0', '0', '0', '0', '0',
        '8', '2', '8', '2', '0'
    };

    /**
     * Position reached in cheatCode; reset on a mismatch or after a full match.
     */
    private static int cheatIndex = 0;

    /**
     * Initialized from cheatCode, which works because static initializers run in textual order and
     * cheatCode is declared first.
     */
    private static int cheatLength = cheatCode.length;
}
