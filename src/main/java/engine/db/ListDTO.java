package engine.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.dbutils.handlers.ColumnListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.json.JSONArray;

/**
 * A thread-safe list of beans stored as one row per key: the value column holds a JSON array of
 * the beans' encodings.
 */
public class ListDTO<T extends AbstractBeanDTO> extends AbstractDTO {
	private final Class<T> beanClass;
	private final List<T> list = new CopyOnWriteArrayList<T>();

	public ListDTO(Class<T> beanClass, String table, String valueCol, String keyCol) {
		super(table, valueCol, keyCol, 0L);
		this.beanClass = beanClass;
	}

	/**
	 * Adds the beans of the row of keyValue; no row leaves the list as it is.
	 */
	public void fill() throws SQLException {
		String value = (String) DB.dbNoCache.readNoCacheList(new ScalarHandler<String>(), selectSql(), keyValue);
		if (value == null) {
			return;
		}
		JSONArray array = new JSONArray(value);
		List<T> beans = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			beans.add(newBean(array.getString(i)));
		}
		list.addAll(beans);
	}

	/**
	 * Adds one bean per row of keyValue, for tables holding a bean per row (Offlines).
	 */
	public void fillOffline() throws SQLException {
		@SuppressWarnings("unchecked")
		List<String> values = (List<String>) DB.dbNoCache.readNoCacheList(new ColumnListHandler<String>(), selectSql(), keyValue);
		List<T> beans = new ArrayList<T>();
		for (String value : values) {
			beans.add(newBean(value));
		}
		list.addAll(beans);
	}

	/**
	 * The 4-arg constructor when the class has one, else the no-arg one and setKeyValue.
	 */
	private T newBean(String value) {
		T bean;
		try {
			try {
				bean = beanClass.getConstructor(String.class, String.class, String.class, long.class).newInstance(table, valueCol, keyCol, keyValue);
			} catch (NoSuchMethodException e) {
				bean = beanClass.getConstructor().newInstance();
				bean.setKeyValue(keyValue);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		bean.decode(value);
		bean.inited();
		return bean;
	}

	@Override
	String encode() {
		JSONArray array = new JSONArray();
		for (T bean : list) {
			array.put(bean.encode());
		}
		return array.toString();
	}

	public T get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	public void add(T bean) {
		list.add(bean);
	}

	public T remove(int index) {
		return list.remove(index);
	}

	public boolean remove(T bean) {
		return list.remove(bean);
	}

	public void clear() {
		list.clear();
	}

	/**
	 * The live list.
	 */
	public List<T> getList() {
		return list;
	}
}
