package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

import com.bubuta.app.Application;

import multime.FakeDisplay;

/**
 * A text field with one command: its title and the command's label are keys of the program's
 * texts, passed on as they are; the listener hears the command.
 */
public final class InputBox extends TextBox {
	public Command command;
	public CommandListener listener;

	/** constraints: a TextField constraint (0 is any text). */
	public InputBox(String key, byte constraints) {
		// Holds at most 256 characters. The key is shown as the title as it is.
		super(key, "", 256, constraints);
	}

	public final void addCommand(String key) {
		// Each call adds another command; the field keeps only the last.
		command = new Command(key, Command.OK, 1);
		addCommand(command);
	}

	public final void setText(String text) {
		setString(text);
	}

	public final String getText() {
		return getString();
	}

	public final void show() {
		// The listener is attached only here, so setting it after show has no effect until the
		// next show.
		setCommandListener(listener);
		FakeDisplay.getDisplay(Application.instance).setCurrent(this);
	}
}
