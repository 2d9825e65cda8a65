package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless mode, so that Image, Font,
 * Graphics and RecordStore work and MainCanvas runs as the program joins it.
 */
public final class Phone {

    private static boolean started;

    public static synchronized void start() throws InterruptedException {
        if (!started) {
            started = true;
            Thread thread = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "com.bubuta.app.Application" }));
            thread.setDaemon(true);
            thread.start();
        }
        // MainCanvas may load only once the phone has made its device, as startApp does.
        waitFor(() -> com.bubuta.app.Application.instance != null);
        waitFor(() -> MainCanvas.renderThread != null);
    }

    /**
     * Waits until the phone has handled every display change asked for so far: it sends show and
     * hide notices in order, and a hide notice clears the canvas's input.
     */
    public static boolean settle() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        javax.microedition.lcdui.Display.getDisplay(com.bubuta.app.Application.instance).callSerially(done::countDown);
        return done.await(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Waits up to 10 s for the condition; true once it holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
}
