package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless mode, so that Image, Font,
 * Graphics and RecordStore work and MainCanvas runs as the program joins it.
 */
public final class Phone {

    private static boolean started;

    public static synchronized void start() throws InterruptedException {
        if (!started) {
            // The flag is set before the thread starts, so a second call never launches the MIDlet
            // again. Every caller still waits below.
            started = true;
            Thread thread = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "com.bubuta.app.Application" }));
            // A daemon thread keeps the emulator from holding the test JVM open.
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
        // False if the display has not run the callback within 10 s.
        return done.await(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Waits up to 10 s for the condition; true once it holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so a check up to 20 ms late can still
            // succeed.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** A field of the owner (null for a static one), private or not. */
    public static Object get(Class type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // This is needed for private fields.
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The colour at x, y as 0xrrggbb. */
    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte.
        return rgb[0] & 0xffffff;
    }
}
