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
}
