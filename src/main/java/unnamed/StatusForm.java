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
		this.itemList = new StatusCursor();
		this.okButton = new InputBox("P2", (byte) 0);
		this.owner = entry;
		
		this.itemList.select(-1);
		
		final String ttl = this.itemList.getTitle();
		final Region pic = this.itemList.getIcon();
		
		// Item 0 is the entry at cursor position -1; every other item stores cursor position + 1,
		// which applyChanges undoes.
		addItem(ttl, pic, 0);
		
		for(int i = 0; i < StatusCursor.count(); ++i){
			this.itemList.select(i);
			// Positions with an empty id are left out of the list.
			if(!TextUtil.isEmpty(this.itemList.getId())){
				addItem(this.itemList.getTitle(), this.itemList.getIcon(), i + 1);
			}
		}
		
		// Restores the last saved choice.
		this.setSelection(PrefStore.getInt(92));
		this.setListener(this);
		this.okButton.addCommand("C1");
		this.okButton.listener = this;
	}
	
	public final void onItemAction(final FormBase form, final int index){
		// Choice 0 is saved at once with empty text; other choices first show the text field,
		// prefilled with the stored text, and wait for OK.
		if(index == 0){
			saveRecord(index, "");
			Navigator.back();
			this.close();
		}else{
			this.okButton.setText(PrefStore.getString(19));
			this.okButton.show();
		}
	}
	
	private void saveRecord(final int listSelection, final String temp){
		PrefStore.setInt(92, listSelection);
		
		// Choice 0 leaves the stored text as it was.
		if(listSelection != 0){
			PrefStore.setString(19, temp);
		}
		
		PrefStore.save();
		
		// Must follow the PrefStore writes: applyChanges reads the choice and text back from
		// PrefStore, not from these arguments.
		applyChanges(this.owner);
	}
	
	public final void commandAction(final Command command, final Displayable d){
		// A true result means the command was already handled.
		if(MultiME.previewCommandAction(this, command, d)){
			return;
		}
		
		if(command == this.okButton.command){
			saveRecord(this.getSelection(), this.okButton.getText());
			
			Navigator.back();
			this.close();
		}
	}
	
	public static void applyChanges(final RecordEntry recordEntry){
		final StatusCursor optionId = new StatusCursor();
		final int selection = PrefStore.getInt(92);
		final String temp = PrefStore.getString(19);
		
		// A saved choice of 0 selects position -1, the same entry shown as the first list item.
		optionId.select(selection - 1);
		
		final String itemId = optionId.getId();
		
		final RecordEntry recordForUpdates = recordEntry;
		final String inputBuffer = temp;
		final String owner = recordEntry.text;
		final String itemId2 = itemId;
		
		// Rebuilds the entry's text from its current text, the item id and the stored text.
		recordForUpdates.text = StatusCursor.compose(owner, itemId2, inputBuffer);
		
		if(recordForUpdates.view != null){
			recordForUpdates.view.setText(recordForUpdates.text);
		}
	}
	
	public static void staticClinitSuperClone(){
		MultiME.classLoaded("dg");
	}
	
	public static void staticSuperCleaningRoutine(){}
	
	private RecordEntry owner;
	private InputBox okButton;
	private StatusCursor itemList;
}
