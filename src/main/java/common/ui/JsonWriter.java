/*
 * Appends JSON text piece by piece to a StringBuilder supplied by the caller. A single comma flag
 * decides separators: methods that finish a value or close a bracket set it, methods that open a
 * bracket or write a field name clear it, and anything written while it is set first gets a
 * leading comma. Callers must pair start and end calls themselves, and field names are written as
 * given, without escaping.
 */
package common.ui;

import java.util.Collection;

/**
 * 一个拼装Json数据的工具类
 */
public class JsonWriter {

	private StringBuilder sb;
	/**
	 * True after a complete value or closing bracket; false at the start and right after an
	 * opening bracket or field name.
	 */
	private boolean comma;

	private JsonWriter() {
	}

	public static JsonWriter newInstance(StringBuilder sb) {
		JsonWriter writer = new JsonWriter();
		writer.sb = sb;
		return writer;
	}

	public void writeStartObject() {
		if (comma) {
			sb.append(",");
		}
		sb.append("{");
		comma = false;
	}

	public void writeObjectFieldStart(String fieldName) {
		writeFieldName(fieldName);
		sb.append("{");
		comma = false;
	}

	public void writeEndObject() {
		sb.append("}");
		comma = true;
	}

	public void writeStringField(String fieldName, String value) {
		writeFieldName(fieldName);
		writeString(value);
	}

	public void writeNumberField(String fieldName, Number value) {
		writeFieldName(fieldName);
		writeNumber(value);
		comma = true;
	}
	
	public void writeString(String text) {
		if (comma) {
			sb.append(",");
		}
		if (text == null) {
			text = "";
		}
		// Backslashes are doubled first so that the backslashes added by the later escapes are not
		// doubled again; curly double quotes then become escaped straight quotes.
		text = text.replace("\\", "\\\\");
		text = text.replace("\"", "\\\"");
		text = escapeControl(text);
		text = text.replace("“", "\\\"");
		text = text.replace("”", "\\\"");
		
		sb.append("\"").append(text).append("\"");
		comma = true;
	}

	private static String escapeControl(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	public void writeNumber(Number value) {
		if (comma) {
			sb.append(",");
		}
		sb.append(value);
		comma = true;
	}

	public void writeJsonField(JsonField field) {
		writeFieldName(field.getFieldName());
		writeValue(field.getValue());
	}

	public void writeStartArray() {
		if (comma) {
			sb.append(",");
		}
		sb.append("[");
		comma = false;
	}

	public void writeArrayFieldStart(String fieldName) {
		writeFieldName(fieldName);
		sb.append("[");
		comma = false;
	}

	public void writeEndArray() {
		sb.append("]");
		comma = true;
	}

	/**
	 * Example: writeArray("a", 1, null) appends ["a",1,""]; the first element gets no comma
	 * because the flag is cleared after the opening bracket.
	 */
	public void writeArray(Object... array) {
		if (comma) {
			sb.append(",");
		}
		sb.append("[");
		comma = false;
		for (Object obj : array) {
			writeValue(obj);
		}
		sb.append("]");
		comma = true;
	}

	public void writeCollection(Collection<?> col) {
		if (comma) {
			sb.append(",");
		}
		sb.append("[");
		comma = false;
		for (Object obj : col) {
			writeValue(obj);
		}
		sb.append("]");
		comma = true;
	}

	public void writeFieldName(String fieldName) {
		if (comma) {
			sb.append(",");
		}
		sb.append("\"").append(fieldName).append("\":");
		comma = false;
	}

	/**
	 * null becomes an empty string and nested Object arrays or collections recurse; any other
	 * type, such as Boolean, throws IllegalStateException.
	 */
	public void writeValue(Object value) {
		if (value == null) {
			writeString("");
		} else if (value instanceof String) {
			writeString((String) value);
		} else if (value instanceof Number) {
			writeNumber((Number) value);
		} else if (value instanceof Object[]) {
			writeArray((Object[]) value);
		} else if (value instanceof Collection<?>) {
			writeCollection((Collection<?>) value);
		} else if (value instanceof JsonField) {
			writeJsonField((JsonField) value);
		} else {
			throw new IllegalStateException("Not support Java Type :" + value.getClass());
		}
	}

	public void writeObjectField(String fieldName, Object... params) {
		writeFieldName(fieldName);
		writeObject(params);
	}

	public void writeObject(Object... params) {
		writeStartObject();
		write(params);
		writeEndObject();
		comma = true;
	}

	/**
	 * Params alternate name and value, with names taken via toString; an odd count throws
	 * ArrayIndexOutOfBoundsException on the missing value.
	 */
	public void write(Object... params) {
		for (int i = 0; i < params.length; i += 2) {
			writeFieldName(params[i].toString());
			writeValue(params[i + 1]);
		}
	}

	/**
	 * Empties the builder itself, so text that other code put into it is removed as well.
	 */
	public void reset() {
		sb.delete(0, sb.length());
		comma = false;
	}

	@Override
	public String toString() {
		return sb.toString();
	}

}
