/*
 * Tests run TextBoz inside a headless MicroEmulator started once per class, and each test builds
 * its own box. The editor's items are laid out as the main text field at index 0, a helper field
 * at index 1, and the ten link items from index 2. Links are fired by reading each item's default
 * command through reflection and passing it to the box's commandAction. Markup tests type into the
 * helper field and read the result from the main field.
 */
package teldetec.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class TextBozTest {
	/**
	 * The order matches item positions 2 + i, so link 6 is LINKS[4] (清空) and link 11 is LINKS[9]
	 * (关于).
	 */
	private static final String[] LINKS = { "链接", "加粗", "换行", "斜体", "清空", "下划", "大字", "小字",
			"图片", "关于" };

	@BeforeClass
	public static void startEmulator() {
		// The system class loader lets the LCDUI and RecordStore calls in these tests run against
		// the emulator.
		Headless.main(new String[] { "--appclassloader", "system", "teldetec.example.Example" });
	}

	/** Selects a link the way the emulator does: the form hears the link's default command. */
	private static void press(TextBoz box, int index) throws Exception {
		// defaultCommand is read reflectively and handed over with its item, as the form would
		// receive it on selection.
		Field field = Item.class.getDeclaredField("defaultCommand");
		field.setAccessible(true);
		Item item = box.get(index);
		box.commandAction((Command) field.get(item), item);
	}

	private static TextField main(TextBoz box) {
		return (TextField) box.get(0);
	}

	private static TextField helper(TextBoz box) {
		return (TextField) box.get(1);
	}

	private static void assertEditor(TextBoz box, String text) {
		// The two text fields plus ten links make 12 items.
		assertEquals(2 + LINKS.length, box.size());
		assertEquals(text, main(box).getString());
		assertEquals("助理功能", helper(box).getLabel());
		for (int i = 0; i < LINKS.length; i++)
			assertEquals(LINKS[i], ((StringItem) box.get(2 + i)).getText());
	}

	/**
	 * Each call starts a fresh box whose main text is "a", so the asserted strings never carry
	 * over between calls.
	 */
	private static String pressWith(String helperText, int link) throws Exception {
		TextBoz box = new TextBoz("t", "a", 1000, TextField.ANY);
		helper(box).setString(helperText);
		press(box, link);
		return main(box).getString();
	}

	@Test
	public void editorHoldsTextHelperAndLinks() {
		assertEditor(new TextBoz("t", "abc", 100, TextField.ANY), "abc");
	}

	@Test
	public void markupLinksAppendToMainText() throws Exception {
		// Link 2 appends a fixed label instead of the helper text. Link 4 appends "//" and ignores
		// the helper text.
		assertEquals("a(url=x)点击链接(/url)", pressWith("x", 2));
		assertEquals("a(b)x(/b)", pressWith("x", 3));
		assertEquals("a//", pressWith("x", 4));
		assertEquals("a(i)x(/i)", pressWith("x", 5));
		assertEquals("a(u)x(/u)", pressWith("x", 7));
		assertEquals("a(big)x(/big)", pressWith("x", 8));
		assertEquals("a(small)x(/small)", pressWith("x", 9));
		assertEquals("a(img)x(/img)", pressWith("x", 10));
		assertEquals("a(b)(/b)", pressWith("", 3));
		// With a maximum size of 5, "a(b)x(/b)" would need 9 characters, so the main text stays
		// "a" rather than being cut short.
		TextBoz full = new TextBoz("t", "a", 5, TextField.ANY);
		helper(full).setString("x");
		press(full, 3);
		assertEquals("a", main(full).getString());
	}

	@Test
	public void clearEmptiesOnlyTheHelper() throws Exception {
		TextBoz box = new TextBoz("t", "a", 1000, TextField.ANY);
		helper(box).setString("x");
		press(box, 6);
		assertEquals("", helper(box).getString());
		assertEquals("a", main(box).getString());
	}

	@Test
	public void aboutShowsInfoAndBackRestoresEditor() throws Exception {
		TextBoz box = new TextBoz("t", "a", 1000, TextField.ANY);
		TextField main = main(box);
		helper(box).setString("x");
		// Two visits check that about and back can repeat; assertSame shows the original main
		// field object comes back, and the helper keeps "x".
		for (int visit = 0; visit < 2; visit++) {
			press(box, 11);
			assertEquals(4, box.size());
			assertTrue(box.get(0) instanceof ImageItem);
			assertTrue(((StringItem) box.get(1)).getText().startsWith("\n论坛发帖助理:"));
			assertEquals("\n---------------------------\n", ((StringItem) box.get(2)).getText());
			assertEquals("返回", ((StringItem) box.get(3)).getText());
			// In the about view, index 3 is the 返回 item.
			press(box, 3);
			assertEditor(box, "a");
			assertSame(main, main(box));
			assertEquals("x", helper(box).getString());
		}
	}

	@Test
	public void getStringReturnsTextAndSavesPlainMode() throws Exception {
		// With no store, getString writes "0" to record 1. The later cases set record 1 to "x" and
		// then delete record 1 from the store, and the text must still come back.
		deleteFontStore();
		assertEquals("abc", new TextBoz("t", "abc", 100, TextField.ANY).getString());
		RecordStore rs = RecordStore.openRecordStore("font", false);
		assertEquals("0", new String(rs.getRecord(1)));
		rs.setRecord(1, "x".getBytes(), 0, 1);
		rs.closeRecordStore();
		assertEquals("def", new TextBoz("t", "def", 100, TextField.ANY).getString());
		deleteFontStore();
		rs = RecordStore.openRecordStore("font", true);
		rs.addRecord(null, 0, 0);
		rs.addRecord(null, 0, 0);
		rs.deleteRecord(1);
		rs.closeRecordStore();
		assertEquals("ghi", new TextBoz("t", "ghi", 100, TextField.ANY).getString());
		RecordStore.deleteRecordStore("font");
	}

	private static void deleteFontStore() {
		try {
			RecordStore.deleteRecordStore("font");
		} catch (Exception absent) {
		}
	}

	@Test
	public void textBoxCallsActOnMainField() {
		TextBoz box = new TextBoz("t", "a", 100, TextField.ANY);
		TextField main = main(box);
		// "abc", then "d" inserted at 3, then chars 1..2 of "xefx" ("ef") inserted at 4 gives
		// "abcdef". delete(1, 2) removes "bc".
		box.setString("abc");
		box.insert("d", 3);
		box.insert("xefx".toCharArray(), 1, 2, 4);
		assertEquals("abcdef", main.getString());
		box.delete(1, 2);
		assertEquals("adef", main.getString());
		box.setChars("xyz".toCharArray(), 1, 2);
		assertEquals("yz", main.getString());
		assertEquals(main.getCaretPosition(), box.getCaretPosition());
		assertEquals(50, box.setMaxSize(50));
		assertEquals(50, main.getMaxSize());
		assertEquals(50, box.getMaxSize());
		box.setConstraints(TextField.NUMERIC);
		assertEquals(TextField.NUMERIC, main.getConstraints());
		assertEquals(TextField.NUMERIC, box.getConstraints());
	}

	@Test
	public void replaceScansOnceAndRejectsNull() {
		// Replacements are not rescanned: "xax" becomes "xaax", not a growing run of a's.
		assertEquals("cbbc", TextBoz.replace("a", "bb", "cac"));
		assertEquals("xaax", TextBoz.replace("a", "aa", "xax"));
		assertNull(TextBoz.replace("a", "b", null));
	}
}
