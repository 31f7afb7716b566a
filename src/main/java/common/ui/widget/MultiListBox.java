/*
 * List widget that groups its cells into rows of col cells, written as an array of arrays under
 * "i". Cells keep the order in which they were added, and each add wraps the display value and any
 * hidden data in a Cell.
 */
package common.ui.widget;

import common.ui.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class MultiListBox extends AbsWidget implements ListBox {

	private List<Cell> items = new ArrayList<Cell>();

	private int col;// 列数

	public MultiListBox(String widget, int col) {
		super(WidgetType.MULTILISTBOX, widget);
		this.col = col;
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

		int size = items.size();
		if (size > 0) {
			// 每col个单元格组成一行
			for (int i = 0; i < size; i += col) {
				sb.append("[");
				for (int j = 0; j < col && i + j < size; j++) {
					items.get(i + j).write(sb);
					sb.append(",");
				}
				if (col > 0)
					sb.deleteCharAt(sb.length() - 1);
				sb.append("],");
			}
			// Removes the comma after the last row.
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]").append("}");

	}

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
