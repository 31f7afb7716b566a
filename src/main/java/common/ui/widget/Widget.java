package common.ui.widget;

/**
 * 
 * 
 * w==控件唯一标签； t==控件类型； c==描述文本； e==是否可用；
 * v==是否可见；
 *
 */
public interface Widget {
	/**
	 * Appends one JSON object to sb. Callers add the separators between widgets.
	 */
	void write(StringBuilder sb);
}
