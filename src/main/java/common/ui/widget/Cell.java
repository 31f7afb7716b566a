package common.ui.widget;

/**
 * One list entry, either a display text alone or text with hidden data.
 */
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
		// A null caption prints as "null". d is left out while data is null.
		sb.append("{").append("\"c\":\"").append(escape(caption)).append("\"");
		if (data != null) {
			sb.append(",\"d\":\"").append(escape(data)).append("\"");
		}
		sb.append("}");
	}

	private static String escape(Object value) {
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
