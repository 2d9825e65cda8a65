/*
 * One column item in the scene: its icon, label and optional bounce, shake, entry and flash
 * effects. update advances each running effect, merges their delays into the smallest one and
 * drops each effect when it is done. Until an icon exists, effects wait; the first update with an
 * icon begins them. While an entry effect runs, paint hands drawing to it, and its paint may call
 * back into paintItem.
 */
package unnamed;

import com.bubuta.app.Application;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ItemView
{
	/**
	 * Compared with model.selectedItem; the label is shown only on a match.
	 */
	public int itemWidth;
	public int slot;
	public int level;
	public boolean reversed;
	public boolean finished;
	public boolean showBadge;
	public boolean iconCentered;
	public String label;
	private int labelWidth;	
	private int labelColor;
	
	public int column;

	// 16.16 fixed-point fraction of the item height covered by the flash stripes
	private int flashOffset;
	private boolean flashing;
	private long flashStart;
	private long startTime;
	private FrameAnimation shakeAnim;

	public BounceMotion bounceMotion;
	public Animation entryEffect;
	public Animation idleEffect;
	public Animation exitEffect;

	public Sprite icon;
	private Font2 font;
	private boolean firstUpdate;

	public ItemView(int itemWidth, int slot, boolean reversed, boolean showBadge, String label, int column, boolean iconCentered, int level, int labelColor)
	{
		this.itemWidth = itemWidth;
		this.slot = slot;
		this.reversed = reversed;
		this.showBadge = showBadge;
		this.label = label;
		this.column = column;
		this.iconCentered = iconCentered;
		this.level = level;
		// -1 means not yet measured; paintItem measures the label once and caches the width.
		labelWidth = -1;
		firstUpdate = true;
		startTime  = 0;
		flashing = false;
		// 65536 is 1.0 in 16.16. A reversed item starts at 0, so its stripes cover the full height
		// and are drawn even when not flashing.
		flashOffset = (this.reversed) ? 0 : 65536;
		this.labelColor = labelColor;
		font = Assets.getInstance().getFont();
	}

	public final void setShake(FrameAnimation fa)
	{
		shakeAnim = fa;
		// Both timestamps start now, so the first frame change comes period ms later.
		if (shakeAnim != null) {
			long now = System.currentTimeMillis();
			shakeAnim.startTime = now;
			shakeAnim.lastFrameTime = now;
		}
	}

	public final void setEffect(Animation anim, Scene scene)
	{
		entryEffect = anim;
		// Without an icon the effect is only stored; the first update with an icon begins it.
		if (icon == null) {
			this.firstUpdate = true;
			return;
		}
		if (entryEffect != null) {
			this.entryEffect.begin(System.currentTimeMillis(), scene.model, scene, this);
			// Requests an update with delay 0 so the effect's first step follows at once.
			scene.scheduleUpdate(0);
		}
	}

	public final void flash()
	{
		this.flashing = true;
		this.flashStart = System.currentTimeMillis();
		// The flash sweeps away from the resting offset: reversed items go from 1.0 down to 0,
		// others from 0 up to 1.0, over 300 ms.
		this.flashOffset = (this.reversed) ? 65536 : 0;
	}

	public final void setBounce(BounceMotion bx, Scene scene, GameModel model)
	{
		bounceMotion = bx;
		// Starts even before an icon exists; the first update with an icon starts it again.
		bx.start(System.currentTimeMillis(), model.height);
		scene.scheduleUpdate(0);
	}

	// Returns the delay in milliseconds until the next update is wanted, or -1 if none.
	final int update(long now, Scene scene, GameModel model)
	{
		// -1 means nothing pending; each running part lowers ret to its own delay when that is
		// smaller.
		int ret = -1;
		if (icon == null) {
			// No icon yet: poll every 10 ms, and record the time of the first such call in
			// startTime.
			ret = 10;
			if (startTime == 0) {
				startTime = now;
				return 10;
			}
		} else {
			if (firstUpdate) {
				firstUpdate = false;
				if (entryEffect != null) {
					entryEffect.begin(now, model, scene, this);
				}
				if (bounceMotion != null) {
					bounceMotion.start(now, model.height);
				}
				ret = 0;
			}

			if (shakeAnim != null) {
				FrameAnimation anim = shakeAnim;
				if (now >= anim.lastFrameTime + anim.period) {
					// Wraps to frame 0 after the last, so frames must be non-null and non-empty
					// here.
					anim.frameIndex = (anim.frameIndex + 1) % anim.frames.length;
					anim.lastFrameTime = now;
				}
				if (now > anim.startTime + anim.duration) {
					anim.done = true;
				}
				// Delay until the next frame change; with period 300, 120 ms after a change this
				// gives 180.
				int delta = (int)(anim.lastFrameTime + anim.period - now);
				if (ret == -1 || delta < ret) {
					ret = delta;
				}
				if (shakeAnim.done == true) {
					shakeAnim = null;
				}
			}

			if (bounceMotion != null) {
				BounceMotion bounce = bounceMotion;
				int elapsed = (int)(now - bounce.startTime);
				int delta = 20;
				// The whole motion ends after bounceFrames ms whatever its phase; a settled motion
				// only waits out the rest.
				if (elapsed >= bounce.bounceFrames) {
					bounce.done = true;
				} else if (bounce.settled == true) {
					delta = bounce.bounceFrames - elapsed;
				} else {
					if (!bounce.falling) {
						// Drop: drawY = initialY - t²/4000, so with initialY 100 it reaches 0 near
						// 632 ms, which matches fallStart = sqrt(100 * 4000).
						bounce.drawY = bounce.initialY - elapsed * 5 * elapsed / 20000;
						bounce.offsetY = bounce.velocity * (bounce.totalTime - elapsed) / bounce.totalTime;
						if (bounce.drawY <= 0) {
							boolean largeScreen = Application.largeScreen;
							int soundID = largeScreen ? 8 : 4;
							// Landing sound; both arguments depend on screen size.
							scene.playSound(soundID, largeScreen ? 14 : 7);
							bounce.drawY = 0;
							bounce.falling = true;
							bounce.initialY = 0;
						}
					} else {
						// Hop measured from fallStart: 16t/100 - 5t²/20000 in integers, which
						// peaks at about 26 px at t = 320 and returns to 0 at 640 ms.
						bounce.drawY = bounce.gravity * (elapsed - bounce.fallStart) / 100 - 5 * (elapsed - bounce.fallStart) * (elapsed - bounce.fallStart) / 20000;
						bounce.offsetY = bounce.velocity * (bounce.totalTime - elapsed) / bounce.totalTime;
						// Settling leaves done unset; done comes only when bounceFrames ms have
						// passed.
						if (elapsed >= bounce.totalTime) {
							bounce.settled = true;
							bounce.offsetY = 0;
							bounce.drawY = 0;
						}
					}
				}
				// While moving, the bounce asks for 20 ms steps.
				if (ret == -1 || delta < ret) {
					ret = delta;
				}
				if (bounceMotion.done == true) {
					bounceMotion = null;
				}
			}

			if (entryEffect != null) {
				int delta = entryEffect.update(now, model, scene, this);
				if (ret == -1 || delta < ret) {
					ret = delta;
				}
				if (entryEffect.finished) {
					entryEffect = null;
				}
			}

			if (flashing) {
				int elapsed = (int) (now - this.flashStart);
				// The flash lasts 300 ms, and a reversed item plays a sound when it ends.
				if (elapsed >= 300) {
					elapsed = 300;
					flashing = false;
					if (reversed) {
						scene.playSound(3, 10);
					}
				}
				if (reversed) {
					// At 150 ms both directions give 32768, half the height; the result is 0 for
					// reversed items and 1.0 for others at 300 ms.
					flashOffset = 65536 * (300 - elapsed) / 300;
				} else {
					flashOffset = (elapsed << 16) / 300;
				}
				// Sets ret to 10 outright, replacing any delay found above.
				ret = 10;
			}
		}
		return ret;
	}

	public final void paint(Graphics g, GameModel model, Scene scene)
	{
		if (entryEffect != null && icon != null) {
			entryEffect.paint(g, model, scene, this);
		} else {
			paintItem(g, model, scene);
		}
	}

	public final void paintItem(Graphics g, GameModel model, Scene scene)
	{
		// Nothing at all is drawn without a model and board.
		if (model == null || model.board == null) {
			return;
		}
		int clipX = g.getClipX();
		int clipRight = clipX + g.getClipWidth();

		int drawW = scene.cellWidth;
		int itx = this.column * drawW; // translateX
		
		// Draws only when the column, widened by one cell on each side, touches the clip span; the
		// translation is undone at the end.
		if (itx + drawW + drawW >= clipX && itx - drawW <= clipRight) {
			g.translate(itx, 0);
			
			Sprite bm = icon;
			int baseY = scene.baseY;
			if (bm != null) {
				if (iconCentered) {
					bm.draw(g, (drawW - bm.width) / 2, baseY - bm.height);
				} else {
					// Both branches centre the icon horizontally; iconCentered only chooses
					// between plain and flipped drawing.
					bm.drawFlipped(g, (drawW - bm.width) / 2, baseY - bm.height, true, false);
				}
				if (showBadge) {
					SpriteBank.getBadge().draw(g, drawW / 2 + bm.width / 3, baseY - bm.height);
				}
				if (flashing || reversed) {
					// Example: flashOffset 32768 on height 200 gives stripeY -100, so stripes span
					// y -100 to 100.
					int stripeY = -(flashOffset * model.height >> 16);
					// One group of three coloured lines every 6 px across the cell.
					int len = drawW / 6;
					for (int i = 0; i < len; i++) {
						g.setColor(0x4B9FDC);
						g.drawLine(i * 6, stripeY, i * 6, stripeY + model.height);
						g.setColor(0xD8F0FF);
						g.drawLine(i * 6 + 1, stripeY, i * 6 + 1, stripeY + model.height);
						g.setColor(0xC4981F);
						g.drawLine(i * 6 + 2, stripeY, i * 6 + 2, stripeY + model.height);
					}
				}
				if (bounceMotion != null) {
					BounceMotion bounce = bounceMotion;
					if (icon != null) {
						// The bounce image sits half its own width left of the icon's left edge,
						// shifted by offsetY and raised by drawY.
						bounce.image.draw(g, drawW / 2 - icon.width / 2 - bounce.imageWidth / 2 + bounce.offsetY, baseY - bounce.imageHeight - bounce.drawY);
					}
				}

				// scrollY is 16.16; its integer part keeps the shake frames and the label from
				// being placed above the visible top.
				int scrollTop = scene.scrollY >> 16;
				if (shakeAnim != null) {
					int x = (drawW - shakeAnim.frameWidth) / 2;
					int y = baseY - bm.height - 10 - shakeAnim.frameHeight - 2;
					if (y < scrollTop) {
						y = scrollTop;
					}
					if (shakeAnim.frames != null) {
						shakeAnim.frames[shakeAnim.frameIndex].draw(g, x, y);
					}
				}

				// Shown only when labels are on and this item's itemWidth equals the selected
				// item.
				if (label != null && model.showLabels && itemWidth == model.selectedItem) {
					Font2 font = this.font;
					if (labelWidth == -1) {
						labelWidth = font.stringWidth(label);
					}
					int labx = (drawW - labelWidth) / 2;
					int laby = baseY - bm.height - font.height - 7;
					if (laby < scrollTop) {
						laby = scrollTop;
					}
					g.setColor(0x222222);
					// A shadow one pixel down and right goes first, then the label in its own
					// colour.
					font.drawString(g, label, labx + 1, laby + 1);
					g.setColor(labelColor);
					font.drawString(g, label, labx, laby);
				}
			}

			g.translate(-itx, 0);
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("af");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("af");
	}
}
