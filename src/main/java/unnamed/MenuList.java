/*
 * Abstract full-screen scrolling list. Subclasses supply the item count, per-item heights and item
 * painting. This class tracks the selection and the first shown index (topIndex), maps keys to
 * movement, and paints the title bar, scroll bar, background, items and a frame around the
 * selection. Every selection change goes through setSelectedIndex, which clamps the index, moves
 * topIndex so the selection fits, repaints and notifies the listener. Because item heights vary,
 * the number of rows that fit is found by summing heights against the screen height minus a margin
 * that is static and shared by all lists.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public abstract class MenuList extends Control
{
	private ListListener listener;
	/**
	 * Only passed to the title bar; the item count comes from getItemCount.
	 */
	private Icon[] items;
	private int selectedIndex = 0;
	protected int topIndex = 0;
	private int fontSize = 8;
	private Font[] fonts = PaintHelper.getFonts( fontSize );
	private String title;
	/**
	 * Starts at -1; getMargin replaces it with at least 0 on first use.
	 */
	private static int margin;

	static
	{
		MultiME.classLoaded("db");
		margin = -1;
	}

	protected abstract int getItemCount();

	public final Font getFont( int index )
	{
		// Past the cached array, the index itself is used as the style of a system font at the
		// current size.
		if (index < fonts.length)
		{
			return fonts[index];
		}
		return Font.getFont(Font.FACE_SYSTEM, index, fontSize);
	}

	public final Font[] getFonts()
	{
		return fonts;
	}

	public final Font getDefaultFont()
	{
		return fonts[0];
	}

	private int getUsableHeight()
	{
		return getHeight() - getMargin();
	}

	public final void setFontSize( int size )
	{
		if (this.fontSize == size)
		{
			return;
		}
		this.fontSize = size;
		fonts = PaintHelper.getFonts(this.fontSize);
		adjustTopIndex();
	}

	public final void setItems(Icon[] items)
	{
		this.items = items;
		invalidate();
	}

	public final void setListener(ListListener listener)
	{
		this.listener = listener;
	}

	/**
	 * From topIndex it counts the rows that fit and returns at the first overflow. That loop never
	 * reaches the last item. With heights 10, usable height 25 and top 0 of 5 items, it finds 10
	 * and 20 within the limit and then 30 over it, so it returns 2.
	 */
	public final int getVisibleCount()
	{
		int itemCount = getItemCount();
		if (itemCount == 0)
			return 0;
		int usableHeight = getUsableHeight();
		int startIndex = Math.min(Math.max(topIndex, 0), itemCount - 1);
		int usedHeight = 0;
		int downCount = 0;
		for (int i = startIndex; i < itemCount - 1; i++)
		{
			usedHeight += getItemHeight(i);
			if (usedHeight > usableHeight)
				return downCount;
			downCount++;
		}
		// Reached only when everything from top through the second-to-last item fits, so it counts
		// instead how many fit going up from the end. With top 3 of 5 items of height 10 and
		// usable height 25, the count is 25-10=15, then 5, then -5, which stops it, giving 2.
		int upRemaining = usableHeight;
		int upCount = 0;
		for (int i = itemCount - 1; i >= 0; i--)
		{
			upRemaining -= getItemHeight(i);
			if (upRemaining < 0)
				break;
			upCount++;
		}
		return upCount;
	}

	protected abstract int getItemHeight(int index);

	private void adjustTopIndex()
	{
		int itemCount = getItemCount();
		if (itemCount == 0)
		{
			topIndex = 0;
			this.selectedIndex = 0;
			return;
		}
		// Clamps first so an out-of-range selection cannot drive the walk below.
		this.selectedIndex = Math.max(Math.min(this.selectedIndex, itemCount - 1), 0);
		if (this.selectedIndex > topIndex)
		{
			// scroll down just far enough for the selected item to fit
			int remaining = getUsableHeight();
			int candidate = this.selectedIndex;
			// Walks up from the selection, adding heights, until the usable height runs out; the
			// item after that becomes the new top, though never one past the selection itself, and
			// the top never moves up in this branch.
			while (candidate >= topIndex)
			{
				remaining -= getItemHeight(candidate);
				candidate--;
				if (remaining <= 0)
				{
					candidate += 1;
					break;
				}
			}
			// With heights 10, usable height 25, top 0 and selection 4, the walk stops at
			// candidate 2 after adding 1 back. The increment makes it 3, and topIndex becomes
			// max(min(3,4),0)=3.
			candidate++;
			topIndex = Math.max(Math.min(candidate, this.selectedIndex), topIndex);
			return;
		}
		// A selection at or above the top becomes the top itself.
		topIndex = this.selectedIndex;
	}

	protected final boolean isVisible(int index)
	{
		if (index < topIndex)
			return false;
		if (index > topIndex + getVisibleCount())
			return false;
		return true;
	}

	public final void setSelectedIndex(int index)
	{
		int previousIndex = this.selectedIndex;
		// With no items, getItemCount()-1 is -1 and the max gives 0. Moving past an end leaves the
		// value unchanged, so nothing is repainted or notified.
		this.selectedIndex = Math.max(Math.min(index, getItemCount() - 1), 0);
		if (previousIndex != this.selectedIndex)
		{
			adjustTopIndex();
			invalidate();
			if (listener != null)
				listener.selectionChanged(this);
		}
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void moveSelection(int delta)
	{
		setSelectedIndex(selectedIndex + delta);
	}

	protected void onSelect()
	{
	}

	public void handleKey(int keyCode, int gameAction, int type)
	{
		// For type 1 only, the listener sees the key first, and a true return consumes it.
		if ((listener != null) && (1 == type) && (listener.keyPressed(this, keyCode, gameAction)))
			return;
		switch (type)
		{
			case 1:
			case 2:
				switch (gameAction)
				{
					case 1048587:
						moveSelection(-1);
						break;
					case 1048588:
						moveSelection(1);
						break;
					case 1048589:
						onSelect();
						if (listener != null)
							listener.itemActivated(this);
						break;
				}
				// number keys: 1 first, 7 last, 3 page up, 9 page down
				switch (keyCode)
				{
					case Canvas.KEY_NUM1:
						setSelectedIndex(0);
						break;
					case Canvas.KEY_NUM7:
						setSelectedIndex(getItemCount() - 1);
						break;
					case Canvas.KEY_NUM3:
						// Paging moves by the current visible count; setSelectedIndex clamps the
						// result at the ends.
						moveSelection(-getVisibleCount());
						break;
					case Canvas.KEY_NUM9:
						moveSelection(getVisibleCount());
						break;
				}
		}
	}

	public final void setTitle(String title)
	{
		if (this.title == title)
			return;
		this.title = title;
	}

	private static int getMargin()
	{
		return margin = Math.max(margin, 0);
	}

	protected boolean isSelected(int index)
	{
		return selectedIndex == index;
	}

	public void paint( PaintHelper g )
	{
		// This local copy of the margin shadows the static field.
		int margin = getMargin();

		g.drawTitleBar(this.items, this.title, margin);

		g.drawScrollBar(getWidth() - Control.scrollBarWidth, margin, Control.scrollBarWidth, getHeight() - margin, topIndex, getVisibleCount(), getItemCount());

		g.setPaletteColor((byte) 0);
		g.fillRect(0, margin, getWidth() - Control.scrollBarWidth, getHeight() - margin);

		if (Skin.background != null)
		{
			g.setClip(0, margin, getWidth() - Control.scrollBarWidth, getHeight() - margin);

			g.drawImage(Skin.background, (getWidth() - Control.scrollBarWidth) / 2, (getHeight() + margin) / 2, Graphics.HCENTER | Graphics.VCENTER);

			g.setClip(0, 0, getWidth() - Control.scrollBarWidth, getHeight());
		}

		// The first pass only measures the selection's vertical span and stops once rows reach the
		// bottom of the screen.
		int selectionStartY = -1;
		int selectionEndY = -1;
		int accumulatedHeight = margin;
		int itemCount = getItemCount();

		for (int i = topIndex; i < itemCount; i++)
		{
			int itemHeight = getItemHeight(i);
			if (isSelected(i))
			{
				if (selectionStartY == -1)
				{
					selectionStartY = accumulatedHeight;
				}
				selectionEndY = accumulatedHeight + itemHeight - 1;
			}
			accumulatedHeight += itemHeight;
			if (accumulatedHeight >= getHeight())
			{
				break;
			}
		}

		int yPos = margin;

		for (int i = topIndex; i < itemCount; i++)
		{
			int itemHeight = getItemHeight(i);
			g.setStrokeWidth( 0 );
			// The right edge stops 2 pixels before the scroll bar, which is where the frame's side
			// lines go.
			paintItem(g, i, yPos, getWidth() - Control.scrollBarWidth - 2, yPos + itemHeight);
			yPos += itemHeight;
			if (yPos >= getHeight())
			{
				break;
			}
		}

		if (selectionStartY != -1)
		{
			g.setStrokeWidth(1);
			g.setPaletteColor( (byte) 13 );
			// Skips the top edge when the row above is also selected, so adjoining selected rows
			// share one frame.
			if ((topIndex <= 0) || (!isSelected(topIndex - 1)))
				g.drawLine(1, selectionStartY, getWidth() - Control.scrollBarWidth - 2, selectionStartY);
			g.drawLine(0, selectionStartY + 1, 0, selectionEndY - 1);
			g.drawLine(getWidth() - Control.scrollBarWidth - 1, selectionStartY + 1, getWidth() - Control.scrollBarWidth - 1, selectionEndY - 1);
			g.drawLine(1, selectionEndY, getWidth() - Control.scrollBarWidth - 2, selectionEndY);
		}
	}

	protected abstract void paintItem(PaintHelper g, int item, int top, int right, int bottom);

	protected int getHeight()
	{
		return AppScreen.getHeight();
	}

	public int getWidth()
	{
		return AppScreen.getWidth();
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("db");
		margin = -1;
	}

	public static void staticSuperCleaningRoutine()
	{
		margin = 0;
	}
}
