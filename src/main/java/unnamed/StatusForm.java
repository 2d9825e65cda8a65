/*
 * Lets the user pick a status and optional message. The list holds a first entry from
 * StatusCursor.select(-1) and then each status whose id is not empty. The first entry saves
 * selection 0 at once. Any other entry opens a text box filled with the saved text, and its
 * command saves the selection and text. Values are stored under PrefStore keys 92 and 19, and
 * applyChanges composes them into the record entry's text and view.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import multime.MultiME;

public final class StatusForm extends FormBase implements PickerListener, CommandListener {
	static {
		MultiME.classLoaded("dg");
	}

	public StatusForm(final RecordEntry entry){
		this.cursor = new StatusCursor();
		this.textBox = new InputBox("P2", (byte) 0);
		this.entry = entry;
		
		// Cursor position -1 supplies the title and icon of list item 0.
		this.cursor.select(-1);
		
		addItem(this.cursor.getTitle(), this.cursor.getIcon(), 0);
		
		for(int i = 0; i < StatusCursor.count(); ++i){
			this.cursor.select(i);
			if(!TextUtil.isEmpty(this.cursor.getId())){
				addItem(this.cursor.getTitle(), this.cursor.getIcon(), i + 1);
			}
		}
		
		this.setSelection(PrefStore.getInt(92));
		this.setListener(this);
		this.textBox.addCommand("C1");
		this.textBox.listener = this;
	}
	
	public final void onItemAction(final FormBase form, final int index){
		if(index == 0){
			saveRecord(index, "");
			Navigator.back();
			this.close();
		}else{
			this.textBox.setText(PrefStore.getString(19));
			this.textBox.show();
		}
	}
	
	private void saveRecord(final int listSelection, final String text){
		PrefStore.setInt(92, listSelection);
		
		// Choosing item 0 leaves the saved text unchanged.
		if(listSelection != 0){
			PrefStore.setString(19, text);
		}
		
		PrefStore.save();
		
		applyChanges(this.entry);
	}
	
	public final void commandAction(final Command command, final Displayable d){
		if(MultiME.previewCommandAction(this, command, d)){
			return;
		}
		
		if(command == this.textBox.command){
			saveRecord(this.getSelection(), this.textBox.getText());
			
			Navigator.back();
			this.close();
		}
	}
	
	public static void applyChanges(final RecordEntry recordEntry){
		final StatusCursor cursor = new StatusCursor();
		final int selection = PrefStore.getInt(92);
		final String text = PrefStore.getString(19);
		
		// The stored selection is one above the cursor index, so selection 0 maps to -1.
		cursor.select(selection - 1);
		
		final String itemId = cursor.getId();
		
		recordEntry.text = StatusCursor.compose(recordEntry.text, itemId, text);
		
		if(recordEntry.view != null){
			recordEntry.view.setText(recordEntry.text);
		}
	}
	
	public static void staticClinitSuperClone(){
		MultiME.classLoaded("dg");
	}
	
	public static void staticSuperCleaningRoutine(){}
	
	private RecordEntry entry;
	private InputBox textBox;
	private StatusCursor cursor;
}
