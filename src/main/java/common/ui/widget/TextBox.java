/*
 * Text widget that always writes w and t, and writes c, e and v only when set; e and v are the
 * numbers 1 or 0.
 */
package common.ui.widget;

import common.ui.WidgetType;

/**
 * 
 * 文本控件--TextBox w=唯一标记；t=控件类型；c=显示内容；e=是否可用；v=是否可见；
 * {"w":{控件ID},"t":{控件类型},"c":{描述文本},"e":{是否可用},"v":{是否可见}}，备注：注意控件ID 全局唯一
 * 
 */
public class TextBox extends AbsWidget {

	private Object caption; // 显示内容

	public TextBox(String widget) {
		super(WidgetType.TEXTBOX, widget);
	}

	public TextBox caption(Object caption) {
		setCaption(caption);
		return this;
	}

	public TextBox enable(boolean enable) {
		this.enable = enable ? 1 : 0;
		return this;
	}
	
	public TextBox visible(boolean visible) {
		this.visible = visible ? 1 : 0;
		return this;
	}

	@Override
	public void write(StringBuilder sb) {

		sb.append("{\"w\":\"").append(widget).append("\"").append(",\"t\":\"").append(type).append("\"");

		if (caption != null) {
			sb.append(",\"c\":\"").append(escape(caption)).append("\"");
		}

		if (enable != null) {
			sb.append(",\"e\":").append(enable);
		}
		
		// Example: new TextBox("t1").visible(false) adds ,"v":0 and writes no c or e keys.
		if (visible != null) {
			sb.append(",\"v\":").append(visible);
		}

		sb.append("}");

	}

	public Object getCaption() {
		return caption;
	}

	public void setCaption(Object caption) {
		this.caption = caption;
	}

}
