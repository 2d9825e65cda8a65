package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import multime.MultiME;

final class RefreshTask extends TimerTask {
    private static Timer timer;
    private int camX;
    private int camY;
    private RepeatHandler target;
    private int counter = 8;

    static {
        MultiME.classLoaded("dz");
        timer = new Timer();
    }
    
    /**
     * Any running timer is cancelled and replaced, so at most one repeat task is active. The first
     * run comes after 400ms and then repeats every 100ms.
     */
    public static void schedule(int x, int y, RepeatHandler timerObserver) {
        stop();
        timer = new Timer();
        RefreshTask obj = new RefreshTask(x, y, timerObserver);
        timer.schedule(obj, 400L, 100L);
    }
    
    public static void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    private RefreshTask(int x, int y, RepeatHandler observer) {
        this.camX = x;
        this.camY = y;
        this.target = observer;
    }
    
    public final void run() {
        // the first ticks fire only every other period
        if (this.counter > 0) {
            this.counter--;
            if (0 != this.counter % 2) {
                return;
            }
        }
        // Repeating ends by itself once the current screen is no longer shown; only this task is
        // cancelled, so a timer that schedule has made since keeps running.
        if (!AppScreen.getCurrent().isShown()) {
            cancel();
            return;
        }
        this.target.onRepeat(this.camX, this.camY, 2);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dz");
        timer = new Timer();
    }

    public static void staticSuperCleaningRoutine() {
        stop();
    }
}
