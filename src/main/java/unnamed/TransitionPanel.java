/*
 * Container that overlays a timed animation on its children and, while active, consumes all input.
 * setTransition stops any running transition, stamps the new one's start time and picks its
 * animation by type; update ends it once its duration has passed, and paint draws it centred. Fire
 * with key state 0 returns to the controller's previous screen unless the menu child is expanded,
 * and number key 0 toggles focus onto that menu child and a label box. switchPanel moves
 * highlighting between the menu and another component's content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TransitionPanel extends Container
{
	private Controller host;
	private Transition transition;
	/**
	 * While true, handleInput and handleKey consume every event.
	 */
	boolean active;
	private boolean menuOpen = false;
	/**
	 * Index of the menu child, found in setBounds; -1 until one is found.
	 */
	private int menuIndex = -1;

	static
	{
		MultiME.classLoaded("d");
	}

	public TransitionPanel(Controller host)
	{
		super(true);
		this.host = host;
		id = 718406646;
		fillColor = 16777215;
		textColor = 16777215;
		active = false;
		visible = false;
	}

	public final void open()
	{
		active = true;
		// Type 4 with the largest int duration. Added to a long start time this does not overflow,
		// so update will not end it for about 24.8 days.
		setTransition(new Transition(4, 0x7fffffff));
		repaint();
	}

	public final void setTransition(Transition next)
	{
		if (transition != null)
		{
			transition.stop();
		}
		transition = next;
		if (next != null)
		{
			// Set when assigned, so the duration counts from here.
			next.startTime = System.currentTimeMillis();
			// the animation is created on first use, chosen by the transition type
			if (next.animation == null)
			{
				switch (next.type)
				{
					case 0:
						next.animation = Animations.opening();
						break;
					case 1:
						next.animation = Animations.closing();
						break;
					case 2:
						next.animation = Animations.forward();
						break;
					case 3:
						next.animation = Animations.backward();
						break;
					case 4:
						next.animation = Animations.busy();
						break;
					default:
						break;
				}
			}
		}
		// Set to 0 here; update raises it to 100 while a transition is present.
		setRefreshDelay(0);
		repaint();
	}

	public final boolean handleInput(int keyState, int keyCode, int type) {
        if ( active ) {
            return true;
        }
        return super.handleInput( keyState, keyCode, type );
    }

    public final boolean handleKey(int keyState, int keyCode) {
        if ( active ) {
            return true;
        }
        if ((keyCode == MainCanvas.keyFire)
                && (keyState == 0))
        {
            final Menu m = ((Menu) findById(181789952));
            if ((m != null) && (m.expanded))
            {
                m.handleKey(keyState, keyCode);
                return true;
            }
            if (host.previous != null)
            {
                host.show(null, host.previous.screen, host.previous.params());
            }
            MainCanvas.clearInput();
            return true;
        }

        if ((keyCode == 48) && (keyState == 0))
        {

            // With no active child, the first child with the menu id becomes active and the label
            // box shows; otherwise both are cleared. relayout then applies the change.
            if (activeIndex == -1)
            {
                for (int i = 0; i < childCount; i++)
                {
                    if ((children[i]).id == 181789952)
                    {
                        activeIndex = i;
                        menuOpen = true;
                        break;
                    }
                }
            }
            else
            {
                activeIndex = -1;
                menuOpen = false;
            }

            relayout();
            MainCanvas.clearInput();
            return true;
        }
        return super.handleKey( keyState, keyCode );
    }

    public final void setBounds(final int left, final int top, final int w, final int h)
    {
        // Recomputed at every layout so paint can find the menu child. If none is found, the old
        // index stays.
        super.setBounds(left, top, w, h);
        for (int i = 0; i < this.childCount; ++i) {
            if (this.children[i].id == 181789952) {
                this.menuIndex = i;
                break;
            }
        }
    }

    public final boolean switchPanel(final Component target) {
        final Component menu = this.findById(181789952);
        final Component panel = this.findById(975811233).content;
        if (target == menu) {
            // The panel selects itself and drops the selection from its first child before focus
            // moves to the menu.
            panel.select(panel);
            panel.children[0].select(null);
            this.focused = menu;
            menu.setHighlighted(true);
            panel.setHighlighted(false);
        }
        else if (target == panel || target == panel.children[0]) {
            // The reverse move: the menu keeps its own selection while focus and highlighting go
            // to the panel and its first child.
            menu.select(menu);
            this.focused = panel;
            menu.setHighlighted(false);
            panel.setHighlighted(true);
            panel.children[0].setHighlighted(true);
        }
        return true;
    }

	public final void update( long time )
	{
		super.update(time);

		if (transition != null)
		{
			// the transition ends once its duration has passed
			if (time >= transition.startTime + transition.duration)
			{
				transition.finished = true;
				transition.stop();
			}
			// Also catches transitions marked finished elsewhere; dropping the reference and
			// repainting removes the overlay.
			if (transition.finished)
			{
				transition = null;
				repaint();
			}

			setRefreshDelay( 100 );
		}
	}

	public final void paint( Graphics g )
	{
		super.paint(g);

        // the menu's label is shown in a box at the bottom right corner
        if (menuOpen && menuIndex != -1)
        {
            Menu m = (Menu) children[menuIndex];
            if (m.visible) {
                 Font2 f = m.font;
                 int w = f.stringWidth(m.label);
                 int ix = width - w - 6;
                 // With a label 40 pixels wide on a 240-pixel panel, ix is 194 and the box spans
                 // 194 to 238.
                 int iy = height - f.height - 4;

                 g.setColor(0);
                 g.drawRect(ix, iy, w + 4, f.height + 2);

                 g.setColor(0xeeeeee);
                 g.fillRect(ix + 1, iy + 1, w + 1, f.height + 1);

                 g.setColor(0x444444);
                 f.drawString(g, m.label, ix + 2, iy + 1 );
            }
        }

		if (transition != null)
		{
			if (transition.animation != null)
			{
				// Centred using the animation's own width and height.
				transition.animation.draw(g, (width - transition.animation.width) / 2, (height - transition.animation.height) / 2);
			}
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("d");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
