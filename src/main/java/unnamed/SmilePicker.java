/*
 * Shows the smile images as a grid inside a MenuList and moves a row-and-column cursor with keys.
 * When the user confirms, it closes itself and hands itself to its listener. MenuList tracks the
 * row and this class tracks the column; setSelection updates both and then refreshes. The labels
 * array sets the number of cells and the SmileSet supplies the images.
 */
package unnamed;

import multime.MultiME;

/**
 * Grid picker: each list item is one row of `columns` cells, and selectedColumn is the column
 * within the selected row.
 */
public final class SmilePicker extends MenuList {
	static {
		MultiME.classLoaded("df");
	}

	public SmilePicker(final SmileSet smiles, final String[] labels, final String[] codes){
		this.smileSet = smiles;
		this.labels = labels;
		this.codes = codes;
		
		// Usable width is the list width minus the scroll bar and a 2-pixel margin.
		int w = this.getWidth() - Control.scrollBarWidth - 2;
		
		// Example: frames 16 wide give 21-pixel cells; 120 usable pixels then give 5 columns.
		this.cellWidth = smiles.frameWidth + 5;
		this.columns = w / this.cellWidth;
		// Ceiling division: 23 labels in 5 columns need 5 rows, the last holding 3 cells.
		this.rowCount = (this.labels.length + this.columns - 1) / this.columns;
		this.setSelection(0, 0);
	}
	
	protected final void paintItem(PaintHelper g, int index, int y0, int x0, int h){
		int j, x, y;
		
		// Label index of this row's first cell.
		j = index * this.columns;
		x = 2;
		
		final int frameCount = this.smileSet.size();
		final boolean activeRow = (this.getSelectedIndex() == index);
		
		// Stops at the last label, so the final row may be short.
		for(int i = 0; i < this.columns && j < this.labels.length; ++i, ++j){
			final int cellX = x;
			x += this.cellWidth;
			
			// The highlight gradient is drawn before the icon so the image stays on top of it.
			if(activeRow && i == this.selectedColumn){
				final int col1 = PaintHelper.getPaletteColor((byte) 2);
				
				g.drawGradient(col1, PaintHelper.shiftColor(col1, -32), cellX, y0, cellWidth - 1, h - y0 - 1);
			}
			
			// Cells whose index has no frame in the set stay empty.
			if(j < frameCount){
				y = (y0 + h) / 2;
				g.drawIconCentered(this.smileSet.getFrame(j), cellX + this.cellWidth / 2, y);
			}
			
			// The border is drawn last, over the icon.
			if(activeRow && i == this.selectedColumn){
				g.setPaletteColor((byte) 13);
				g.setStrokeWidth(1);
				g.drawRect(cellX, y0, cellWidth - 1, h - y0 - 1);
			}
		}
	}
	
	/**
	 * Reports no row as selected; the selected cell is painted by paintItem instead.
	 */
	protected final boolean isSelected(final int index){
		return false;
	}
	
	private void setSelection(final int i, final int index){
		this.setSelectedIndex(index);
		this.selectedColumn = i;
		this.refresh();
	}
	
	/**
	 * Rows are as tall as a cell is wide.
	 */
	protected final int getItemHeight(final int index){
		return this.cellWidth;
	}
	
	protected final int getItemCount(){
		return this.rowCount;
	}
	
	public final void handleKey(final int keyCode, final int gameAction, final int type){
		// Key events of type 3 are ignored.
		if(3 == type){
			return;
		}
		
		switch(KeyMapper.translateKey(keyCode)){
			// Confirms the current cell through confirmChoice.
			case 1048576:
				this.confirmChoice();
				return;
				
			case 1048577:
			case 1048579:
				this.close();
				return;
		}
		
		int curSmile;
		int yTotal = curSmile = getSelectedIndex();
		int xTotal = this.selectedColumn;
		int rowCount = this.rowCount;
		
		switch(gameAction){
			// Advances one cell, wrapping to the next row; stepping past the last label returns to
			// the first cell.
			case 1048585:
				if(xTotal < this.columns - 1){
					++xTotal;
				}else{
					xTotal = 0;
					++yTotal;
				}
				
				if(xTotal + yTotal * this.columns >= this.labels.length){
					xTotal = 0;
					yTotal = 0;
				}
				
				break;
				
			// Steps one row back; from the top row it wraps to the last row and one column left,
			// with column 0 going to the last column.
			case 1048587:
				if(--yTotal < 0){
					yTotal = rowCount - 1;
					
					if(xTotal == 0){
						xTotal = this.columns;
					}
					
					--xTotal;
				}
				
				break;
				
			// Steps one row forward; past the last filled row it returns to row 0 in the next
			// column, wrapping that column to 0.
			case 1048588:
				++yTotal;
				
				if(xTotal + yTotal * this.columns >= this.labels.length){
					yTotal = 0;
					
					if(xTotal < this.columns - 1){
						++xTotal;
					}else{
						xTotal = 0;
					}
				}
				
				break;
				
			case 1048589:
				this.confirmChoice();
				return;
				
			// Steps one cell back; before the first cell it targets the last label. With 23 labels
			// in 5 columns that gives column 2, row 5, and the check below pulls the row back to
			// 4.
			case 1048586:
				if(xTotal != 0){
					--xTotal;
				}else{
					xTotal = this.columns - 1;
					--yTotal;
				}
				
				if(yTotal < 0){
					xTotal = (this.labels.length - 1) % this.columns;
					yTotal = rowCount;
				}
				
				break;
				
			default:
				// Number keys jump to the first row, page back, jump to the last row or page
				// forward, and keep the current column.
				switch(keyCode){
					case '1':
						this.setSelectedIndex(0);
						break;
						
					case '3':
						this.moveSelection(-this.getVisibleCount());
						break;
						
					case '7':
						this.setSelectedIndex(this.rowCount - 1);
						break;
						
					case '9':
						this.moveSelection(this.getVisibleCount());
						break;
						
					default:
						return;
				}
				
				yTotal = getSelectedIndex();
		}
		
		curSmile = xTotal + yTotal * this.columns;
		
		// A target past the last label moves up one row. Example: 23 labels, column 4, row 4 gives
		// index 24, so row 3 is used.
		if(this.labels.length <= curSmile){
			--yTotal;
		}
		
		this.setSelection(xTotal, yTotal);
	}
	
	/**
	 * The listener is cleared even when none was set, so a later confirm does nothing until
	 * openPicker sets one again.
	 */
	private void confirmChoice(){
		if(this.pickerListener != null){
			this.close();
			this.pickerListener.onChosen(this);
		}
		
		this.pickerListener = null;
	}
	
	protected final void addCommands(){
		KeyMapper.setSoftKeys("k2", null, "u");
	}
	
	public static void staticClinitSuperClone(){
		MultiME.classLoaded("df");
	}
	
	public static void staticSuperCleaningRoutine(){}
	
	private String[] labels;
	private SmileSet smileSet;
	String[] codes;
	public PickerListener pickerListener;
	int selectedColumn;
	int columns;
	private int rowCount;
	private int cellWidth;
}
