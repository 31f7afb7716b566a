/*
 * List widget that writes its cells as one flat array under "i", in the order they were added; add
 * wraps the display value and any hidden data in a Cell.
 */
package common.ui.widget;

import common.ui.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class SingleListBox extends AbsWidget implements ListBox {

	private List<Cell> items = new ArrayList<Cell>();

	public SingleListBox(String widget) {
		super(WidgetType.LISTBOX, widget);
	}

	public void add(Object display) {
		items.add(new Cell(display));
	}

	public void add(Object display, Object hidden) {
		items.add(new Cell(display, hidden));
	}

	@Override
	public void write(StringBuilder sb) {

		sb.append("{\"w\":\"").append(widget).append("\"").append(",\"t\":\"").append(type).append("\",\"i\":[");

		for (Cell cell : items) {
			cell.write(sb);
			sb.append(",");
		}

		// Removes the trailing comma only when a cell was written, so an empty list gives "i":[].
		if (items.size() > 0)
			sb.deleteCharAt(sb.length() - 1);

		sb.append("]").append("}");

	}

	/**
	 * Returns the live list, so changes made through it appear in the next write.
	 */
	public List<Cell> getItems() {
		return items;
	}

	public void setItems(List<Cell> items) {
		this.items = items;
	}

	@Override
	public void clear() {
		this.items.clear();
	}

}
