/*
 * JUnit tests build a fresh GameModel and Scene before each test, set up ItemViews or scene
 * effects, drive Scene.update with chosen times and check pixels of painted frames. Two-colour
 * sprites show whether an icon was drawn mirrored. startedAt gives a time base close to the clock
 * the code read. A final test checks that ResourceCache decodes image bytes once and gives null
 * for bytes it can't decode.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.pixel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The board scene (120x80 model, 30 px cells, ground at 80) painted into a 120x100 image. */
public class BoardSceneTest {

    static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00ff00, YELLOW = 0xffff00;
    /**
     * SKY is the sky colour Scene.paintBackground fills; the others are colours the painted frames
     * are expected to hold.
     */
    static final int SKY = 0x8ccbf2, STRIPE = 0x4b9fdc, BADGE = 0xdc2828, BURST = 0xffe65a;

    GameModel m;
    Scene s;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        m = new GameModel(120, 80);
        s = new Scene(m, 30, 80);
    }

    /**
     * The left colour fills the first w / 2 columns and the right colour the rest, so an odd width
     * gives the right side the extra column.
     */
    static Sprite sprite(int w, int h, int left, int right) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(left);
        g.fillRect(0, 0, w / 2, h);
        g.setColor(right);
        g.fillRect(w / 2, 0, w - w / 2, h);
        return new Sprite(new ImageSource(img));
    }

    /** An item with a 20x20 icon, red on its left half and blue on its right. */
    static ItemView item(int id, int column, boolean reversed, boolean badge, boolean centered, String label) {
        ItemView v = new ItemView(id, 0, reversed, badge, label, column, centered, 0, 0xff00ff);
        // The red-left, blue-right icon shows by its colour order whether the item was drawn
        // mirrored.
        v.icon = sprite(20, 20, RED, BLUE);
        return v;
    }

    /**
     * A new image each call, painted through Scene.paint, so any running scene effect is included.
     */
    Image frame() {
        Image img = Image.createImage(120, 100);
        s.paint(img.getGraphics());
        return img;
    }

    /**
     * Runs start, which reads the clock, and returns the time just after it: the time base the
     * code used, give or take 10 ms. Should the thread be held up meanwhile, start is run again.
     */
    static long startedAt(Runnable start) {
        // Gives up after 51 runs and returns the last time even if the run was slow.
        for (int tries = 0;; tries++) {
            long before = System.currentTimeMillis();
            start.run();
            long after = System.currentTimeMillis();
            if (after - before <= 10 || tries == 50) {
                return after;
            }
        }
    }

    /**
     * Looks for an exact colour match anywhere in the w by h rectangle.
     */
    static boolean has(Image img, int color, int x, int y, int w, int h) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (pixel(img, i, j) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void itemViewPaintsIconBadgeStripesLabelBounceAndShake() {
        ItemView a = item(1, 0, false, true, false, null);
        ItemView b = item(2, 1, true, false, true, null);
        ItemView c = item(3, 2, false, false, true, "Hi");
        m.board = new ItemView[] { a, b, c };
        m.selectedItem = 3;
        a.setShake(new FrameAnimation(new Sprite[] { sprite(10, 6, GREEN, GREEN) }, 1000));
        BounceMotion bm = new BounceMotion(sprite(10, 10, YELLOW, YELLOW), 1000);
        // Marked as landed, so the bounce sprite is painted at rest.
        bm.settled = true;
        c.setBounce(bm, s, m);
        Image f = frame();
        assertEquals(SKY, pixel(f, 6, 50));
        // a: mirrored icon on the ground, badge at its top right, shake frame above it
        assertEquals(BLUE, pixel(f, 6, 75));
        assertEquals(RED, pixel(f, 24, 75));
        assertEquals(BADGE, pixel(f, 22, 62));
        assertEquals(GREEN, pixel(f, 12, 44));
        assertEquals(SKY, pixel(f, 3, 50));
        // b: centered icon unmirrored, reversed: stripes over the whole height
        assertEquals(RED, pixel(f, 41, 75));
        assertEquals(STRIPE, pixel(f, 30, 5));
        assertEquals(0xd8f0ff, pixel(f, 31, 5));
        assertEquals(0xc4981f, pixel(f, 32, 79));
        // c: the landed bounce sprite; the label only when labels show
        assertEquals(YELLOW, pixel(f, 62, 75));
        // The item's label colour, 0xff00ff, is looked for only over column 2 above y 60.
        assertFalse(has(f, 0xff00ff, 60, 0, 30, 60));
        m.showLabels = true;
        assertTrue(has(frame(), 0xff00ff, 60, 0, 30, 60));
    }

    @Test
    public void itemViewUpdateDrivesShakeAndBounce() {
        ItemView a = item(1, 0, false, false, true, null);
        m.board = new ItemView[] { a };
        long t = System.currentTimeMillis();
        FrameAnimation sh = new FrameAnimation(new Sprite[] { a.icon, a.icon }, 700);
        a.setShake(sh);
        // Pins the shake's clocks to t, so its frames follow the times given to update.
        sh.startTime = sh.lastFrameTime = t;
        BounceMotion bm = new BounceMotion(sprite(10, 10, YELLOW, YELLOW), 2000);
        a.setBounce(bm, s, m);
        // setBounce asks the scene for an update right away.
        assertTrue(s.nextUpdate <= System.currentTimeMillis());
        a.update(t, s, m);
        assertEquals(90, bm.drawY);
        a.update(t + 300, s, m);
        assertEquals(1, sh.frameIndex);
        // Fits a fall of t * t / 4000 pixels from 90: 90 - 90000 / 4000 = 68 with integer
        // division.
        assertEquals(68, bm.drawY);
        // No sound has been asked for before touchdown.
        assertEquals(-1, s.soundId);
        // touchdown at sqrt(90 * 4000) = 600 ms plays the sound, then it bounces up again
        a.update(t + 600, s, m);
        assertEquals(4, s.soundId);
        assertEquals(0, bm.drawY);
        a.update(t + 700, s, m);
        assertEquals(14, bm.drawY);
        a.update(t + 1240, s, m);
        assertTrue(sh.done);
        assertTrue(bm.settled);
        assertEquals(0, bm.drawY);
        assertEquals(700, a.update(t + 1300, s, m));
        a.update(t + 2000, s, m);
        // The bounce was built with 2000 ms, and at t + 2000 the item has let it go.
        assertNull(a.bounceMotion);
    }

    @Test
    public void flashSweepsStripesOver300ms() {
        ItemView n = item(1, 0, false, false, true, null);
        ItemView r = item(2, 1, true, false, true, null);
        m.board = new ItemView[] { n, r };
        // t is the clock just after both flashes began, so t + 75 is about a quarter of the 300 ms
        // sweep.
        long t = startedAt(() -> {
            n.flash();
            r.flash();
        });
        // During the sweep the scene asks for updates every 10 ms.
        assertEquals(10, s.update(t + 75));
        Image f = frame();
        // a quarter in: the normal item's stripes have moved up a quarter, the reversed one's three
        assertEquals(STRIPE, pixel(f, 0, 50));
        assertEquals(SKY, pixel(f, 30, 50));
        s.update(t + 350);
        // Sound 3 is chosen once the sweep is past its 300 ms.
        assertEquals(3, s.soundId);
        f = frame();
        assertEquals(SKY, pixel(f, 0, 50));
        assertEquals(STRIPE, pixel(f, 30, 50));
        // Once the sweep is over, nothing asks for another update.
        assertEquals(-1, s.update(t + 400));
    }

    /**
     * Counts start calls and leaves everything else to Animation's defaults.
     */
    static class Probe extends Animation {
        int starts;

        public void start(long now, GameModel gmod, Scene expl, ItemView com) {
            starts++;
        }
    }

    @Test
    public void entryEffectWaitsForIconAndSequenceRunsStepsInTurn() {
        ItemView v = item(1, 0, false, false, true, null);
        Sprite icon = v.icon;
        v.icon = null;
        m.board = new ItemView[] { v };
        Probe p1 = new Probe(), p2 = new Probe();
        v.setEffect(new AnimationSequence(new Animation[] { p1, p2 }), s);
        long t = System.currentTimeMillis();
        // With no icon, the entry effect waits: the scene retries in 10 ms and no step has
        // started.
        assertEquals(10, s.update(t));
        assertEquals(0, p1.starts);
        v.icon = icon;
        s.update(t + 10);
        // the default step finishes on its first update and the next begins in the same call
        assertEquals(1, p1.starts);
        assertTrue(p1.finished);
        assertEquals(1, p2.starts);
        assertFalse(p2.finished);
        s.update(t + 20);
        assertNull(v.entryEffect);
        Probe p3 = new Probe();
        v.setEffect(p3, s);
        assertEquals(1, p3.starts);
        // When the icon is already there, setEffect starts the effect at once and asks for an
        // immediate update.
        assertTrue(s.nextUpdate <= System.currentTimeMillis());
    }

    @Test
    public void rainHidesItemThenRunsTwo320msPhases() {
        ItemView v = item(1, 1, false, false, true, null);
        Sprite icon = v.icon;
        v.icon = null;
        m.board = new ItemView[] { v };
        RainEffect rain = new RainEffect();
        v.setEffect(rain, s);
        v.icon = icon;
        long t = System.currentTimeMillis();
        s.update(t);
        s.update(t + 100);
        Image f = frame();
        // Column 1 covers x 30..59, so the red icon half at x 35..44 is hidden while the rain
        // falls in its strip.
        assertFalse(has(f, RED, 35, 60, 10, 20));
        assertTrue(has(f, 0xffec67, 35, 0, 20, 80));
        s.update(t + 320);
        s.update(t + 600);
        assertFalse(rain.finished);
        // After the first phase, the icon is visible again while the second runs.
        assertEquals(RED, pixel(frame(), 37, 62));
        s.update(t + 640);
        assertTrue(rain.finished);
        assertNull(v.entryEffect);
    }

    @Test
    public void particlesBurstAroundItemUntilTheirDuration() {
        ItemView v = item(1, 1, false, false, true, null);
        m.board = new ItemView[] { v };
        s.update(System.currentTimeMillis()); // the item's first update, which would begin it anew
        long t = startedAt(() -> v.setEffect(new ParticleEffect(400, false, true), s));
        // The particles ask for updates every 20 ms.
        assertEquals(20, s.update(t + 100));
        Image f = frame();
        assertTrue(has(f, BURST, 20, 60, 50, 40));
        assertTrue(has(f, RED, 35, 60, 10, 20));
        s.update(t + 450);
        assertNull(v.entryEffect);
    }

    @Test
    public void sceneEffectsRunFreshCopiesOverTheScene() {
        m.board = new ItemView[] { item(1, 0, false, false, true, null) };
        FlashEffect fl = new FlashEffect(2);
        long t = System.currentTimeMillis();
        for (int run = 0; run < 2; run++) {
            s.startEffect(fl, t);
            assertEquals(0xffffff, pixel(frame(), 60, 50));
            s.update(t + 50);
            assertEquals(0xdddddd, pixel(frame(), 60, 50));
            s.update(t + 100);
            assertNull(s.effect);
            // The scene runs copies, so the effect passed in never finishes and can be started
            // again.
            assertFalse(fl.finished);
            assertEquals(RED, pixel(frame(), 7, 75));
        }
        // scrolled 10 px down the board: items and ground move up
        s.scrollY = 10 << 16;
        assertEquals(RED, pixel(frame(), 7, 55));
        // The ground line moves from 80 to 80 - 10 = 70, so y 75 now shows the ground colour.
        assertEquals(0x5d8a3a, pixel(frame(), 7, 75));
        // looping sparks across the screen keep cycling their frames until the duration ends
        s.startEffect(new SparkEffect(3000, true), t);
        // the sparks start below the item, which is painted under them
        assertTrue(has(frame(), RED, 5, 60, 10, 20));
        boolean seen = false;
        // Steps 50 ms at a time until the scene drops the finished effect, about 60 steps for 3000
        // ms.
        for (long now = t; s.effect != null; now += 50) {
            s.update(now);
            seen |= has(frame(), 0xffffff, 0, 0, 120, 100);
        }
        assertTrue(seen);
    }

    @Test
    public void imageCacheDecodesOnceAndRejectsBadImages() throws Exception {
        InputStream in = getClass().getResourceAsStream("/badge.png");
        // The whole resource is read in one read into a buffer sized by available().
        byte[] png = new byte[in.available()];
        in.read(png);
        ResourceCache c = new ResourceCache();
        c.putImageBytes(1, png);
        Sprite sp = c.getImage(1);
        // 8 is the badge image's width; the same Sprite is then returned again instead of a new
        // decode.
        assertEquals(8, sp.width);
        assertSame(sp, c.getImage(1));
        assertNull(c.getImage(2));
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.err is captured while bad bytes go in, and restored in finally even when an
        // assertion fails.
        System.setErr(new PrintStream(out));
        try {
            c.putImageBytes(3, new byte[] { 1, 2, 3 });
            assertNull(c.getImage(3));
            c.putImageBytes(4, new byte[0]);
            assertNull(c.getImage(4));
        } finally {
            System.setErr(err);
        }
        // The captured error output must contain this exact string.
        assertTrue(out.toString().indexOf("192563075") >= 0);
    }
}
