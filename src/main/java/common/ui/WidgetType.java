package common.ui;

/**
 * 控件类型, written as the widget's "t" value (the constant's name).
 */
public enum WidgetType {
	TEXTBOX, BUTTON, EDITBOX, LISTBOX, MULTILISTBOX
}
