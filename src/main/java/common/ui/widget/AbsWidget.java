package common.ui.widget;

import common.ui.WidgetType;

/**
 * Common part of the widgets: w (widget), t (type), and e / v, which stay null, and so unwritten,
 * until set.
 */
public abstract class AbsWidget implements Widget {

	protected WidgetType type;// 控件类型

	protected String widget;// 控件ID

	protected Integer enable;// 1可用 0不可用

	protected Integer visible;// 1可见 0不可见

	public AbsWidget(WidgetType type, String widget) {
		this.type = type;
		this.widget = widget;
	}

	public void setVisible(boolean visible) {
		this.visible = visible ? 1 : 0;
	}

	/**
	 * The value as the text of a JSON string: quotes and backslashes escaped, control characters as
	 * four-digit unicode escapes.
	 */
	static String escape(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}
}
