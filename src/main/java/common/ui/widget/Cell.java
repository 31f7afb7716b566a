/*
 * A single list entry, written as {"c":...} with the escaped caption, plus "d" with the escaped
 * hidden data only when data is not null; both list boxes build their items from these.
 */
package common.ui.widget;

public class Cell implements Widget {

	private Object caption;

	private Object data;

	public Cell(Object caption) {
		this.caption = caption;
	}

	public Cell(Object caption, Object data) {
		this.caption = caption;
		this.data = data;
	}

	@Override
	public void write(StringBuilder sb) {
		sb.append("{").append("\"c\":\"").append(AbsWidget.escape(caption)).append("\"");
		if (data != null) {
			sb.append(",\"d\":\"").append(AbsWidget.escape(data)).append("\"");
		}
		sb.append("}");
	}

	public Object getCaption() {
		return caption;
	}

	public void setCaption(Object caption) {
		this.caption = caption;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
