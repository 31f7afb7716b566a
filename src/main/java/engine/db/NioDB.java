package engine.db;

import engine.db.sql.SQLExecuteAdapter;

public class NioDB {
	/**
	 * Queues a new row (keyCol, valueCol) = (keyValue, bean encoded); a key may have many rows.
	 */
	public static void insert(String keyCol, long keyValue, String table, String valueCol, AbstractBeanDTO bean) {
		SQLExecuteAdapter.execute("insert into " + table + "(" + keyCol + "," + valueCol + ") values(?,?)", new Object[] { keyValue, bean.encode() }, null, bean);
	}
}
