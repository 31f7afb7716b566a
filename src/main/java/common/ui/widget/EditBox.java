/*
 * Input box widget written as an object with w, t and c. Unlike TextBox, c is written on every
 * call even when no caption was set, and there are no enable or visible keys.
 */
package common.ui.widget;

import common.ui.WidgetType;

/**
 * 
 * 输入框--EditBox 格式：{"w":{控件ID},"t":{控件类型},"c":{当前值}}
 * w=唯一标记；t=控件类型；c=当前默认值
 * 
 *
 */
public class EditBox extends AbsWidget {

	private Object caption;

	public EditBox(String widget) {
		super(WidgetType.EDITBOX, widget);
	}

	public EditBox caption(Object caption) {
		setCaption(caption);
		return this;
	}

	@Override
	public void write(StringBuilder sb) {
		sb.append("{\"w\":\"").append(widget).append("\"").append(",\"t\":\"").append(type).append("\"").append(",\"c\":\"").append(escape(caption)).append("\"}");
	}

	public Object getCaption() {
		return caption;
	}

	public void setCaption(Object caption) {
		this.caption = caption;
	}

}
