/*
 * Fluent builder for a button widget that serializes itself as one JSON object. w and t are always
 * written; c, p, e, v and m only when set; and s always, as the string "1" or "0". Caption and
 * command pass through escape, while the image is written as is.
 */
package common.ui.widget;

import common.ui.WidgetType;

/**
 * 
 * 按钮--Button w=唯一标记；t=控件类型；c=显现标题；p=按钮图标；e=0不可用 1可用；v=0不可见 1可见；
 * m=命令结果值；s=关闭标记，1=关闭当前ui；
 * 
 * {"w":{控件ID},"t":{控件类型},"c":{控件标题},"p":{控件图标},"e":{是否可用},
 * "v":{是否可见},"m":{点击结果},"s":{关闭标记}}
 * 
 */
public class Button extends AbsWidget {

	private Object caption;// 按钮标题

	private Object img;// 按钮图标

	private Object command;// 按钮命令 面板回调,接收到回调的类型

	private boolean closeUi = false;

	public Button(String widget) {
		super(WidgetType.BUTTON, widget);
	}

	public Button caption(Object caption) {
		setCaption(caption);
		return this;
	}

	public Button img(Object img) {
		setImg(img);
		return this;
	}

	public Button enable(boolean enable) {
		// Stored as 1 or 0; until enable or visible is called the value stays null and its key is
		// left out of the output.
		this.enable = enable ? 1 : 0;
		return this;
	}

	public Button command(Object command) {
		this.command = command;
		return this;
	}

	public Button closeUi() {
		this.closeUi = true;
		return this;
	}

	public Button closeUi(boolean close) {
		this.closeUi = close;
		return this;
	}

	public Button visible(boolean visible) {
		this.visible = visible ? 1 : 0;
		return this;
	}

	@Override
	public void write(StringBuilder sb) {

		sb.append("{\"w\":\"").append(widget).append("\"").append(",\"t\":\"").append(type).append("\"");

		if (caption != null) {
			sb.append(",\"c\":\"").append(escape(caption)).append("\"");
		}

		if (img != null) {
			sb.append(",\"p\":\"").append(img).append("\"");
		}

		if (enable != null) {
			sb.append(",\"e\":").append(enable);
		}
		if (visible != null) {
			sb.append(",\"v\":").append(visible);
		}

		if (command != null) {
			sb.append(",\"m\":\"").append(escape(command)).append("\"");
		}

		// A closing button always carries m: with no command an empty one is added, e.g. new
		// Button("x").closeUi() ends with ,"s":"1","m":""}.
		if (closeUi) {
			sb.append(",\"s\":\"").append(1).append("\"");
			if (command == null) {
				sb.append(",\"m\":\"").append("").append("\"");
			}
		} else {
			sb.append(",\"s\":\"").append(0).append("\"");
		}

		sb.append("}");
	}

	public Object getCaption() {
		return caption;
	}

	public void setCaption(Object caption) {
		this.caption = caption;
	}

	public Object getImg() {
		return img;
	}

	public void setImg(Object img) {
		this.img = img;
	}

	public Object getCommand() {
		return command;
	}

	public void setCommand(Object command) {
		this.command = command;
	}

	public boolean isCloseUi() {
		return closeUi;
	}

	public void setCloseUi(boolean closeUi) {
		this.closeUi = closeUi;
	}

}
