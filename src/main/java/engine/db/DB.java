package engine.db;

import engine.Config;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.MapHandler;

/**
 * Synchronous SQL on a new connection per call, made from Config's dbUrl, dbUser and dbPassword.
 */
public class DB {
	public static DB dbNoCache = new DB();

	private final QueryRunner runner = new QueryRunner(true);

	private Connection connect() throws SQLException {
		return DriverManager.getConnection(Config.getResKey("dbUrl"), Config.getResKey("dbUser"), Config.getResKey("dbPassword"));
	}

	public int runInsertOrUpdateSQLNoCache(String sql, Object... params) throws SQLException {
		try (Connection conn = connect()) {
			return runner.update(conn, sql, params);
		}
	}

	public Object readNoCacheList(ResultSetHandler<?> handler, String sql, Object... params) throws SQLException {
		try (Connection conn = connect()) {
			return runner.query(conn, sql, handler, params);
		}
	}

	public Object readNoCacheListMap(ResultSetHandler<?> handler, String sql, Object... params) throws SQLException {
		return readNoCacheList(handler, sql, params);
	}

	/**
	 * The first row as a column map, null when there is none.
	 */
	public Object readNoCacheMap(String sql, Object... params) throws SQLException {
		return readNoCacheList(new MapHandler(), sql, params);
	}

	/**
	 * The first row of "select * from &lt;table of pojoClass&gt; &lt;whereClause&gt;" as a pojoClass,
	 * null when there is none.
	 */
	public Object read(Class<?> pojoClass, String whereClause, Object... params) throws SQLException {
		return readNoCacheList(new BeanHandler<>(pojoClass), "select * from " + table(pojoClass) + " " + whereClause, params);
	}

	/**
	 * Inserts pojo's readable and writable properties into the table of its class.
	 */
	public int insert(Object pojo) throws SQLException {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(pojo.getClass(), Object.class).getPropertyDescriptors()) {
				if (p.getReadMethod() == null || p.getWriteMethod() == null) {
					continue;
				}
				cols.append(cols.length() == 0 ? "" : ",").append(p.getName());
				marks.append(marks.length() == 0 ? "?" : ",?");
				values.add(p.getReadMethod().invoke(pojo));
			}
		} catch (Exception e) {
			throw new SQLException(e);
		}
		return runInsertOrUpdateSQLNoCache("insert into " + table(pojo.getClass()) + "(" + cols + ") values(" + marks + ")", values.toArray());
	}

	public int[] updates(String sql, Object[][] params) throws SQLException {
		try (Connection conn = connect()) {
			return runner.batch(conn, sql, params);
		}
	}

	/**
	 * PayBean -> Pay.
	 */
	private static String table(Class<?> pojoClass) {
		String name = pojoClass.getSimpleName();
		return name.endsWith("Bean") ? name.substring(0, name.length() - 4) : name;
	}
}
