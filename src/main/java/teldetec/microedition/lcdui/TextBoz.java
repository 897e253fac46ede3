/*
 * A MIDP form that works as a small editor for forum posts: a main text field, a helper text
 * field, and a row of hyperlink items that each carry their own default command. When one of those
 * commands fires, commandAction wraps the helper field's text in a bracket tag and appends it to
 * the end of the main field, clears the helper field, or replaces the form contents with an about
 * screen that finish later rebuilds. getString reads two popup choice groups, saves the first
 * group's index through savef, and builds the returned text from those indexes. getf reads that
 * saved index back during construction. The remaining public methods mirror TextField methods by
 * forwarding to the main field.
 */
package teldetec.microedition.lcdui;

import java.io.IOException;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.rms.RecordStore;

public class TextBoz extends Form implements ItemCommandListener {
	/**
	 * Replaces every occurrence of from in source, scanning left to right without overlap, and
	 * returns null if any argument is null. Each pass copies the text before the match plus to,
	 * then continues with the rest. For example, replace("a", "xy", "banana") appends "bxy", then
	 * "nxy", then "nxy", and ends with an empty tail, giving "bxynxynxy".
	 */
	public static String replace(String from, String to, String source) {

		if (source == null || from == null || to == null)
			return null;

		StringBuffer bf = new StringBuffer();

		int index = -1;

		while ((index = source.indexOf(from)) != -1) {

			bf.append(source.substring(0, index) + to);

			source = source.substring(index + from.length());

			index = -1;
		}

		bf.append(source);

		return bf.toString();

	}

	private static final int gb = 0;
	private static final int gb2gbk = 1;
	private static final int gb2hx = 2;
	private static final int gbk2gb = 3;
	private static final int gbk2hx = 4;
	private static final int hx2gb = 5;
	private static final int hx2gbk = 6;
	private static final int normal = 0;
	private static final int lexun = 1;
	private static final int other = 2;
	/**
	 * Selected index of the first popup. The constructor loads it from the record store, and
	 * getString refreshes it from the popup before choosing the output.
	 */
	private int change;
	/**
	 * Selected index of the second popup, compared with lexun and other in getString.
	 */
	private int br;
	/**
	 * Main text field. The form's text methods act on this field, and the tag commands append
	 * markup to it.
	 */
	private javax.microedition.lcdui.TextField tbx;
	private String[] list = { "" };
	private String[] list2 = { "" };
	private javax.microedition.lcdui.ChoiceGroup group;
	private javax.microedition.lcdui.ChoiceGroup group2;
	/**
	 * Helper input whose current text goes inside the tag inserted by each formatting command.
	 */
	private javax.microedition.lcdui.TextField tpj;
	private javax.microedition.lcdui.Item url;
	private javax.microedition.lcdui.Item jb;
	private javax.microedition.lcdui.Item e;
	private javax.microedition.lcdui.Item i;
	private javax.microedition.lcdui.Item u;
	private javax.microedition.lcdui.Item del;
	private javax.microedition.lcdui.Item img;
	private javax.microedition.lcdui.Item big;
	private javax.microedition.lcdui.Item small;
	private javax.microedition.lcdui.Item about1;
	private javax.microedition.lcdui.Item back1;
	private javax.microedition.lcdui.Command cback;
	private javax.microedition.lcdui.Command cabout;
	private javax.microedition.lcdui.Command curl;
	private javax.microedition.lcdui.Command cb;
	private javax.microedition.lcdui.Command ce;
	private javax.microedition.lcdui.Command curl1;
	private javax.microedition.lcdui.Command cdel;
	private javax.microedition.lcdui.Command cdel1;
	private javax.microedition.lcdui.Command cu;
	private javax.microedition.lcdui.Command ci;
	private javax.microedition.lcdui.Command cimg;
	private javax.microedition.lcdui.Command cbig;
	private javax.microedition.lcdui.Command csmall;

	public TextBoz(String title, String text, int maxSize, int constraints) {
		super(title);
		this.tbx = new javax.microedition.lcdui.TextField("", text, maxSize,
				constraints);
		change = getf();
		this.br = normal;
		group = new javax.microedition.lcdui.ChoiceGroup("",
				javax.microedition.lcdui.Choice.POPUP, this.list, null);
		group2 = new javax.microedition.lcdui.ChoiceGroup("",
				javax.microedition.lcdui.Choice.POPUP, this.list2, null);
		group.setSelectedIndex(change, true);
		append(tbx);
		tpj = new javax.microedition.lcdui.TextField("助理功能", "",
				5000,
				javax.microedition.lcdui.TextField.ANY);
		append(tpj);
		url = new javax.microedition.lcdui.StringItem("", "链接",
				javax.microedition.lcdui.Item.HYPERLINK);
		curl = new javax.microedition.lcdui.Command("链接",
				javax.microedition.lcdui.Command.OK, 1);
		append(url);
		// Each hyperlink item gets its own command as its default, so commandAction can identify
		// the tool by comparing the command reference alone.
		this.url.setDefaultCommand(curl);
		url.setItemCommandListener(this);
		jb = new javax.microedition.lcdui.StringItem("", "加粗",
				javax.microedition.lcdui.Item.HYPERLINK);
		cb = new javax.microedition.lcdui.Command("加粗",
				javax.microedition.lcdui.Command.OK, 1);
		append(jb);
		jb.setDefaultCommand(cb);
		jb.setItemCommandListener(this);
		e = new javax.microedition.lcdui.StringItem("", "换行",
				javax.microedition.lcdui.Item.HYPERLINK);
		ce = new javax.microedition.lcdui.Command("换行",
				javax.microedition.lcdui.Command.OK, 1);
		append(e);
		this.e.setDefaultCommand(ce);
		e.setItemCommandListener(this);
		i = new javax.microedition.lcdui.StringItem("", "斜体",
				javax.microedition.lcdui.Item.HYPERLINK);
		ci = new javax.microedition.lcdui.Command("斜体",
				javax.microedition.lcdui.Command.OK, 1);
		append(i);
		this.i.setDefaultCommand(ci);
		i.setItemCommandListener(this);
		del = new javax.microedition.lcdui.StringItem("", "清空",
				javax.microedition.lcdui.Item.HYPERLINK);
		cdel = new javax.microedition.lcdui.Command("清空",
				javax.microedition.lcdui.Command.OK, 1);
		append(del);
		this.del.setDefaultCommand(cdel);
		del.setItemCommandListener(this);
		u = new javax.microedition.lcdui.StringItem("", "下划",
				javax.microedition.lcdui.Item.HYPERLINK);
		cu = new javax.microedition.lcdui.Command("下划",
				javax.microedition.lcdui.Command.OK, 1);
		append(u);
		this.u.setDefaultCommand(cu);
		u.setItemCommandListener(this);
		big = new javax.microedition.lcdui.StringItem("", "大字",
				javax.microedition.lcdui.Item.HYPERLINK);
		cbig = new javax.microedition.lcdui.Command("大字",
				javax.microedition.lcdui.Command.OK, 1);
		append(big);
		this.big.setDefaultCommand(cbig);
		big.setItemCommandListener(this);
		small = new javax.microedition.lcdui.StringItem("", "小字",
				javax.microedition.lcdui.Item.HYPERLINK);
		csmall = new javax.microedition.lcdui.Command("小字",
				javax.microedition.lcdui.Command.OK, 1);
		append(small);
		this.small.setDefaultCommand(csmall);
		small.setItemCommandListener(this);
		img = new javax.microedition.lcdui.StringItem("", "图片",
				javax.microedition.lcdui.Item.HYPERLINK);
		cimg = new javax.microedition.lcdui.Command("图片",
				javax.microedition.lcdui.Command.OK, 1);
		append(img);
		this.img.setDefaultCommand(cimg);
		img.setItemCommandListener(this);
		about1 = new javax.microedition.lcdui.StringItem("", "关于",
				javax.microedition.lcdui.Item.HYPERLINK);
		cabout = new javax.microedition.lcdui.Command("关于",
				javax.microedition.lcdui.Command.OK, 1);
		append(about1);
		this.about1.setDefaultCommand(cabout);
		about1.setItemCommandListener(this);
		// shown only on the about screen
		back1 = new javax.microedition.lcdui.StringItem("", "返回",
				javax.microedition.lcdui.Item.HYPERLINK);
		// tpj was just created with an empty string, so at this point nothing is added to the main
		// field.
		tbx.insert(tpj.getString(), tbx.getString().length());

	}

	/**
	 * Rebuilds the editor layout in the same order the constructor uses, after about has cleared
	 * the form. The same item objects are appended again, so the text typed into both fields is
	 * kept. back1 is left out, so the return link disappears.
	 */
	public void finish() {
		deleteAll();
		append(tbx);
		append(tpj);
		append(url);
		append(jb);
		append(e);
		append(i);
		append(del);
		append(u);
		append(big);
		append(small);
		append(img);
		append(about1);
	}

	/**
	 * Clears the form and shows the logo, the given text, a separator and the return link. If the
	 * logo cannot be loaded, the stack trace is printed and the screen is built without it. A new
	 * cback is created on every call, and commandAction compares against the latest one.
	 */
	private void about(String info) {
		this.deleteAll();
		try {
			append(Image.createImage("/logo.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		append(info);
		append("\n---------------------------\n");
		cback = new javax.microedition.lcdui.Command("",
				javax.microedition.lcdui.Command.OK, 1);
		append(back1);
		this.back1.setDefaultCommand(cback);
		back1.setItemCommandListener(this);

	}

	/**
	 * Every tool command appends its markup at the end of the main field, never at the caret, so
	 * the caret position does not affect where text lands. Markup that would pass the field's
	 * maximum size is left out.
	 */
	public void commandAction(javax.microedition.lcdui.Command cmd,
			javax.microedition.lcdui.Item item) {
		// No return follows finish, but cback matches none of the later checks, so nothing else
		// runs.
		if (cmd == cback)
			finish();

		if (cmd == cabout) {
			about("\n论坛发帖助理:\n是一款论坛发帖的辅助工具。\n泡椒发帖助理\n版本:1.0\n作者：示例作者\nQQ:10000000\n");
		}

		String strp;
		if (cmd == curl | cmd == curl1) {
			strp = "(url=" + tpj.getString() + ")" + "点击链接" + "(/url)";
			appendToMain(strp);
		}

		if (cmd == cdel | cmd == cdel1)
			tpj.setString("");
		if (cmd == ce) {
			strp = "//";
			appendToMain(strp);
		}
		if (cmd == cb) {
			strp = "(b)" + tpj.getString() + "(/b)";
			appendToMain(strp);
		}

		if (cmd == ci) {
			strp = "(i)" + tpj.getString() + "(/i)";
			appendToMain(strp);
		}

		if (cmd == cu) {
			strp = "(u)" + tpj.getString() + "(/u)";
			appendToMain(strp);
		}

		if (cmd == cbig) {
			strp = "(big)" + tpj.getString() + "(/big)";
			appendToMain(strp);
		}

		if (cmd == csmall) {
			strp = "(small)" + tpj.getString() + "(/small)";
			appendToMain(strp);

		}
		if (cmd == cimg) {
			strp = "(img)" + tpj.getString() + "(/img)";
			appendToMain(strp);
		}
	}

	/** Appends markup at the end of the main field, unless it would pass the maximum size. */
	private void appendToMain(String strp) {
		// For example, with a maximum of 100 and 90 characters present, "(b)abc(/b)" (10
		// characters) fits exactly. An 11-character tag would be dropped whole rather than cut
		// short.
		if (tbx.size() + strp.length() <= tbx.getMaxSize())
			tbx.insert(strp, tbx.getString().length());
	}

	/**
	 * The selections are saved before the text is built, so the first popup's index is kept even
	 * when the returned string is empty.
	 */
	public String getString() {
		String news = new String();
		change = group.getSelectedIndex();
		br = group2.getSelectedIndex();
		savef();
		// only the plain mode returns the text; other selections yield an empty string
		switch (change) {
		case gb:
			news = tbx.getString();
			break;
		default:
			break;

		}

		// The second popup adjusts the text after it has been chosen by the first popup.
		switch (br) {
		case lexun:
			news = replace("", "", news);
			break;
		case other:
			news = replace("", "", news);
			break;
		default:
			break;

		}

		return news;
	}

	public void setString(String text) {
		tbx.setString(text);
	}

	public void delete(int offset, int length) {
		tbx.delete(offset, length);
	}

	/**
	 * Stores the popup's selected index as decimal text in record 1 of the "font" store, so getf
	 * can read it back on the next start. Any record-store failure is swallowed, the store is
	 * closed and the choice is simply not kept.
	 */
	private void savef() {
		byte[] fontbyte;
		// The index is stored as decimal text, such as "0" as a single byte, which getf parses
		// back with Integer.parseInt.
		fontbyte = String.valueOf(group.getSelectedIndex()).getBytes();

		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("font", true);
			// A new store starts with record ID 1, so the first save creates that record.
			// setRecord then writes the same bytes to it.
			if (rs.getNumRecords() < 1)
				rs.addRecord(fontbyte, 0, fontbyte.length);

			rs.setRecord(1, fontbyte, 0, fontbyte.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null)
				try {
					rs.closeRecordStore();
				} catch (Exception e1) {
				}
		}

	}

	/**
	 * Sets the change field as a side effect and returns it. If the store does not exist (it is
	 * opened without create), the record is missing, or the text does not parse, the result falls
	 * back to gb.
	 */
	private int getf() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("font", false);
			byte[] data = rs.getRecord(1);
			change = Integer.parseInt(new String(data));
			rs.closeRecordStore();
		} catch (Exception e) {
			change = gb;
			if (rs != null)
				try {
					rs.closeRecordStore();
				} catch (Exception e1) {
				}
		}

		// Only the local reference is cleared. If the read failed after opening, the store was
		// closed above.
		rs = null;
		return change;
	}

	/**
	 * The methods from here on only delegate to the main field, so offsets, sizes and constraints
	 * refer to its content and not to the form.
	 */
	public int getCaretPosition() {
		return tbx.getCaretPosition();
	}

	public int getConstraints() {
		return tbx.getConstraints();
	}

	public int getMaxSize() {
		return tbx.getMaxSize();
	}

	public void insert(char[] data, int offset, int length, int position) {
		tbx.insert(data, offset, length, position);
	}

	public void insert(String str, int pos) {
		tbx.insert(str, pos);
	}

	public int setMaxSize(int maxSize) {
		return tbx.setMaxSize(maxSize);
	}

	public void setConstraints(int constraints) {
		tbx.setConstraints(constraints);
	}

	public void setChars(char[] data, int offset, int length) {
		this.tbx.setChars(data, offset, length);
	}
}
