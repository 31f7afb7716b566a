package engine.db;

import engine.utils.ClassType;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * A bean whose stored properties (readStorageColAndClass) are encoded together into the value
 * column, read through get&lt;Name&gt;() and written back through set&lt;Name&gt;(type of its ClassType).
 */
public abstract class AbstractBeanDTO extends AbstractDTO {

	public AbstractBeanDTO(String tableName, String valueCol, String keyCol, long keyValue) {
		super(tableName, valueCol, keyCol, keyValue);
	}

	protected abstract Map<String, ClassType> readStorageColAndClass();

	protected abstract long _readDefColKeyValue();

	/**
	 * Called once the stored properties have been read.
	 */
	public void inited() {
	}

	/**
	 * Reads the row of keyValue into this fresh bean; false when there is none.
	 */
	public boolean fill() throws SQLException {
		String value = (String) DB.dbNoCache.readNoCacheList(new ScalarHandler<String>(), selectSql(), keyValue);
		if (value == null) {
			return false;
		}
		decode(value);
		inited();
		return true;
	}

	/**
	 * Reads this fresh bean from a row map of its table.
	 */
	public void paserMap(Map<?, ?> row) {
		decode((String) row.get(valueCol));
		inited();
	}

	/**
	 * A JSON object of property name to String.valueOf(getter), null kept as null.
	 */
	public String encode() {
		JSONObject json = new JSONObject();
		try {
			for (String name : readStorageColAndClass().keySet()) {
				Object value = getClass().getMethod("get" + StringUtils.capitalize(name)).invoke(this);
				json.put(name, value == null ? JSONObject.NULL : String.valueOf(value));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	/**
	 * Sets the properties found in an encode() result; a property without a setter of its
	 * ClassType's type is skipped.
	 */
	public void decode(String text) {
		JSONObject json = new JSONObject(text);
		for (Map.Entry<String, ClassType> e : readStorageColAndClass().entrySet()) {
			String name = e.getKey();
			if (!json.has(name) || (json.isNull(name) && e.getValue() != ClassType.STR)) {
				continue;
			}
			String value = json.isNull(name) ? null : json.getString(name);
			Class<?> type;
			Object arg;
			switch (e.getValue()) {
			case INT:
				type = int.class;
				arg = Integer.valueOf(value);
				break;
			case LONG:
				type = long.class;
				arg = Long.valueOf(value);
				break;
			case BYTE:
				type = byte.class;
				arg = Byte.valueOf(value);
				break;
			case AtomicINT:
				type = AtomicInteger.class;
				arg = new AtomicInteger(Integer.parseInt(value));
				break;
			default:
				type = String.class;
				arg = value;
			}
			try {
				getClass().getMethod("set" + StringUtils.capitalize(name), type).invoke(this, arg);
			} catch (NoSuchMethodException ex) {
				continue;
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(name, ex);
			}
		}
	}
}
