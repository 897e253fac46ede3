package teldetec.example;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import teldetec.microedition.lcdui.TextBoz;

/**
 * The calling program's part: uses TextBoz where it would use a TextBox, and prints the text on
 * OK.
 */
public class Example extends MIDlet implements CommandListener {
	private TextBoz box;

	protected void startApp() {
		// startApp runs again after each pause; creating the box only once keeps the typed text.
		if (box == null) {
			box = new TextBoz("发帖", "", 1000, TextField.ANY);
			box.addCommand(new Command("OK", Command.OK, 1));
			box.setCommandListener(this);
		}
		Display.getDisplay(this).setCurrent(box);
	}

	public void commandAction(Command cmd, Displayable d) {
		// Prints for any command, since OK is the only one added.
		System.out.println(box.getString());
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
