/*
 * Describes one named client dialog and sends it. Widgets are added in order through the bind and
 * add methods, and encode renders them as a JSON array in that order. Separately, a free-form
 * payload lives in sb, either set whole by addCustomData or built with the writer from
 * getJsonWriter. The hidden and close flags and closeMsg travel with the object when send hands it
 * to SCCompressJsonUi, and static helpers build a throwaway instance to answer or close a dialog
 * in one call.
 */
package common.ui;

import common.ui.widget.Button;
import common.ui.widget.EditBox;
import common.ui.widget.ListBox;
import common.ui.widget.MultiListBox;
import common.ui.widget.SingleListBox;
import common.ui.widget.TextBox;
import common.ui.widget.Widget;

import java.util.ArrayList;
import java.util.List;

import protocol.serverpackets.SCCompressJsonUi;

public class JsonUi {
	private String name;// 对话框唯一标识

	private List<Widget> widgets = new ArrayList<Widget>();// 控件列表

	private boolean hidden;// 是否隐藏

	private boolean close;// 是否关闭

	private String closeMsg;// 关闭提示信息

	// 临时结构
	private JsonWriter writer;

	/**
	 * Holds the custom payload, filled by addCustomData or by the lazily created writer; encode
	 * never touches it.
	 */
	private StringBuilder sb;

	public JsonUi(String name) {
		this.name = name;
	}

	/**
	 * 文本框控件 说明：显示描述
	 * 
	 * @param widget
	 * @return
	 */
	public static TextBox createTextBox(String widget) {
		return new TextBox(widget);
	}

	/**
	 * bindTextBox( "0.__Text1")
	 * 
	 * @param widget
	 * @return
	 */
	public TextBox bindTextBox(String widget) {
		TextBox tb = createTextBox(widget);
		bindWidget(tb);
		return tb;
	}

	public TextBox addTextBox(String widget, Object content) {
		TextBox tb = createTextBox(widget);
		bindWidget(tb);
		tb.caption(content);
		return tb;
	}

	/**
	 * 设置自定义字符串数据，替换当前已有的数据
	 * 
	 * 例如：SYS_ITEM|9
	 * 
	 * @param customData
	 */
	public void addCustomData(String customData) {
		// Replaces sb outright; a writer already obtained from getJsonWriter keeps appending to
		// the previous builder, not to this one.
		sb = new StringBuilder(customData);
	}

	// ------------------------------------------Button
	// start-------------------------------------//
	public static Button createButton(String widget) {
		return new Button(widget);
	}

	public Button bindButton(String widget) {
		Button btn = createButton(widget);
		bindWidget(btn);
		return btn;
	}

	public Button bindButton(String widget, String command) {
		Button btn = createButton(widget);
		btn.setCommand(command);
		bindWidget(btn);
		return btn;
	}

	// ------------------------------------------Button
	// end-------------------------------------//

	// ------------------------------------------EditBox
	// start-------------------------------------//
	public static EditBox createEditBox(String widget) {
		return new EditBox(widget);
	}

	public EditBox bindEditBox(String widget) {
		EditBox eb = createEditBox(widget);
		bindWidget(eb);
		return eb;
	}

	// ------------------------------------------EditBox
	// ENd-------------------------------------//

	// ------------------------------------------ListBox
	// start-------------------------------------//
	public static ListBox createListBox(String widget, int colNum) {
		ListBox lb;
		// Any colNum above 1 yields a MultiListBox with that many columns; 1, 0 or a negative
		// value yields a single-column SingleListBox.
		if (colNum > 1) {
			lb = new MultiListBox(widget, colNum);
		} else {
			lb = new SingleListBox(widget);
		}
		return lb;
	}

	public ListBox bindListBox(String widget, int colNum) {
		ListBox lb = createListBox(widget, colNum);
		bindWidget(lb);
		return lb;
	}

	// ------------------------------------------ListBox
	// End-------------------------------------//

	public JsonWriter getJsonWriter() {
		// Builder and writer are created together on the first call and reused after that, so
		// repeated calls append to one sb; if addCustomData ran before the first call, its data is
		// replaced by the new empty builder.
		if (writer == null) {
			sb = new StringBuilder();
			writer = JsonWriter.newInstance(sb);
		}
		return writer;
	}

	/**
	 * Sends a one-off dialog whose payload is a single object; params alternate name and value.
	 * Example: response(id, "shop", 1, "buy", "item", 5) writes {"t":1,"cmd":"buy","item":5} into
	 * sb and then sends it.
	 */
	public static void response(long uuid, String name, int type, String cmd, Object... params) {
		JsonUi ui = new JsonUi(name);
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.write("t", type, "cmd", cmd);
		writer.write(params);
		writer.writeEndObject();
		ui.send(uuid);
	}

	public String encode() {

		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (Widget widget : widgets) {
			widget.write(sb);
			sb.append(",");
		}
		// Drops the comma after the last widget; with no widgets the result is just [].
		if (widgets.size() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		return sb.toString();
	}

	public void close(long uuid, String closeMsg) {
		this.closeMsg = closeMsg;
		close(uuid);
	}

	/**
	 * Sends the whole current state with close set, so the widgets and custom data go out as well.
	 */
	public void close(long uuid) {
		close = true;
		send(uuid);
	}

	public void bindWidget(Widget widget) {
		widgets.add(widget);
	}

	public void bindWidgets(List<Widget> widgets) {
		this.widgets.addAll(widgets);
	}

	/**
	 * Sends a fresh, empty instance that carries only the name and the close flag.
	 */
	public static void closeUi(long uuid, String uiName) {
		JsonUi ui = new JsonUi(uiName);
		ui.close(uuid);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so changes made through it show up in the next encode.
	 */
	public List<Widget> getWidgets() {
		return widgets;
	}

	public void setWidgets(List<Widget> widgets) {
		this.widgets = widgets;
	}

	public void send(long uuid) {
		SCCompressJsonUi.send(uuid, this);
	}

	public String getCloseMsg() {
		return closeMsg;
	}

	public boolean isClose() {
		return close;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public StringBuilder getSb() {
		return sb;
	}

	public void setSb(StringBuilder sb) {
		this.sb = sb;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * One-way: nothing here sets hidden back to false.
	 */
	public void hidden() {
		hidden = true;
	}

}
