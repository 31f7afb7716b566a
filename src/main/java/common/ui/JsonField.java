package common.ui;

/**
 * A named value that JsonWriter writes as "name":value.
 */
public interface JsonField {

	String getFieldName();

	Object getValue();
}
