/*
 * Item animation of vertical lines over the icon, in two phases of 320 ms each. In phase 0 lines
 * grow down from random starts above the top until they reach the scene height, and near the end
 * the item slides into place. In phase 1 the lines are seeded again and shrink toward their lower
 * ends. update blends each line between lengths and targets, and paint draws the shifted item and
 * the lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class RainEffect extends Animation
{
	private int lineColor;
    private boolean drawLines;
    private int tailColor;
    private boolean redrawItem;
    private int[] xPositions;
    private int[] yPositions;
    private int[] horizontalPositions;
    private long startTime;
    private int phase;
    private int count;
    private int offset;
    private int width;
    private int height;
    private int[] lengths;
    private int[] targets;
    private int[] colors;

    public RainEffect()
    {
    	// Two fixed colours; start picks one of them at random for each line.
    	lineColor = 16772199;
    	tailColor = 16777215;
    	redrawItem = true;
    	drawLines = true;
        // begin plays sound 1 before start.
        soundId = 1;
    }
    
    public final Animation copy() {
        RainEffect e = new RainEffect();
        e.redrawItem = redrawItem;
        e.drawLines = drawLines;
        e.soundId = soundId;
        return e;
    }

    public final void start(long now, GameModel model, Scene scene, ItemView item) {
        // Needs an item with an icon; the lines span the icon width, so width 32 gives 48 lines.
        width = item.icon.width;
        height = model.height;
        count = 3 * width / 2;

        colors = new int[count];
        yPositions = new int[count];
        // x and y offset of each line, interleaved
        horizontalPositions = new int[count << 1];
        lengths = new int[count];
        targets = new int[count];
        int i = 0;
        while (i < count) {
            colors[i] = ResourceLoader.randomInt(0, 1) == 0 ? lineColor : tailColor;
            horizontalPositions[i << 1] = ResourceLoader.randomInt(0, width - 1);
            // Each line starts up to half the scene height above the top, and its target length
            // takes its end exactly to the scene height.
            horizontalPositions[(i << 1) + 1] = -ResourceLoader.randomInt(0, height / 2);
            yPositions[i] = lengths[i] = 0;
            targets[i] = height - horizontalPositions[(i << 1) + 1];
            ++i;
        }

        startTime = now;
        phase = 0;
        // -1 keeps the item hidden in paint until the slide-in begins.
        offset = -1;
    }

    public final int update(long now, GameModel model, Scene scene, ItemView item) {
        int elapsed;
        // Elapsed is capped at 320 ms both for blending and for the phase switch below.
        if ((elapsed = (int)(now - this.startTime)) > 320) {
            elapsed = 320;
        }

        if (this.phase == 0) {
            int n = this.count;
            
            int i = 0;
            while (i < n) {
                // Linear blend from lengths to targets: at 160 ms a line with target 300 is 150
                // long.
                this.yPositions[i] = (this.lengths[i] * (320 - elapsed) + this.targets[i] * elapsed) / 320;
                ++i;
            }
            
            // Slide-in during the last 106 ms of phase 0: offset is 39 at 215 ms and 0 at 320 ms,
            // and paint draws the item offset pixels higher.
            if (elapsed > 214) {
                int late = (int)(now - this.startTime - 214L);
                this.offset = -40 * (late - 106) / 106;
            }
        } else {
            int n = this.count;
            
            int i = 0;
            while (i < n) {
                this.yPositions[i] = (this.lengths[i] * (320 - elapsed) + this.targets[i] * elapsed) / 320;
                ++i;
            }
        }

        if (elapsed >= 320) {
            if(this.phase == 0) {
	            this.phase = 1;
	            this.offset = 0;
	            int i = 0;
	            while (i < this.count) {
	                // Lower ends are now between the scene height and 1.5 times it, and each line
	                // shrinks from that full length to 0.
	                this.horizontalPositions[(i << 1) + 1] = ResourceLoader.randomInt(this.height, this.height * 3 / 2);
	                this.yPositions[i] = this.lengths[i] = this.horizontalPositions[(i << 1) + 1];
	                this.targets[i] = 0;
	                ++i;
	            }
	            // Restarts the clock so phase 1 gets its own 320 ms.
	            this.startTime = now;
	            return 20;
	        }
	        // After phase 1, paint draws nothing.
	        this.finished = true;
        }

        return 20;
    }

    public final void paint(Graphics g, GameModel model, Scene scene, ItemView item) {
        if (this.finished) {
            return;
        }
        if (this.redrawItem) {
            // The item is drawn only once the slide-in has begun, or in phase 1.
            if(this.phase == 1 || this.offset != -1) {
	            g.translate(0, -this.offset);
	            item.paintItem(g, model, scene);
	            g.translate(0, this.offset);
          }
        }
        if (this.drawLines) {
            // Lines start at the icon's left edge inside the column cell, with y measured from 0.
            int left = item.column * scene.cellWidth + (scene.cellWidth - item.icon.width) / 2;
            int top = 0;
            int n = this.count;
            
            int i = 0;
            while (i < n) {
                g.setColor(this.colors[i]);
                int x = left + this.horizontalPositions[i << 1];
                int y = top + this.horizontalPositions[(i << 1) + 1];
                if (this.phase == 0) {
                    g.drawLine(x, y, x, y + this.yPositions[i]);
                } else {
                    // Phase 1 draws up from the fixed lower end, so the top end moves down as
                    // yPositions falls to 0.
                    g.drawLine(x, y - this.yPositions[i], x, y);
                }
                ++i;
            }
        }
    }

    public static void staticClinitSuperClone()
    {
    	MultiME.classLoaded("aj");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

    static
    {
    	MultiME.classLoaded("aj");
    }
}
