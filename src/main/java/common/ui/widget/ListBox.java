/*
 * Shared contract for list widgets: append items with optional hidden data, or empty them.
 */
package common.ui.widget;

/**
 * 列表控件 格式：{"w":{控件ID},"t":{控件类型},"i":[{"c":{显示文本},"d":{隐藏数据}}, ...]}
 * 
 * w=唯一标记；i=列表项，按顺序显示；c=显现标题；d=隐藏数据
 * 
 */
public interface ListBox extends Widget {
	void add(Object display);

	void add(Object display, Object hidden);

	void clear();
}
