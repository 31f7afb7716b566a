package engine.db;

import engine.db.sql.SQLExecuteAdapter;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * A stored object: one row of a table, found by its key column, whose single value column holds
 * the encoded object.
 */
public abstract class AbstractDTO implements Serializable {
	protected long keyValue;
	final String table;
	final String valueCol;
	final String keyCol;

	AbstractDTO(String table, String valueCol, String keyCol, long keyValue) {
		this.table = table;
		this.valueCol = valueCol;
		this.keyCol = keyCol;
		this.keyValue = keyValue;
	}

	public void setKeyValue(long keyValue) {
		this.keyValue = keyValue;
	}

	public long _readKey() {
		return keyValue;
	}

	abstract String encode();

	String selectSql() {
		return "select " + valueCol + " from " + table + " where " + keyCol + "=?";
	}

	/**
	 * Writes the row at once; it must not exist yet.
	 */
	public void insert() throws SQLException {
		DB.dbNoCache.runInsertOrUpdateSQLNoCache("insert into " + table + "(" + keyCol + "," + valueCol + ") values(?,?)", keyValue, encode());
	}

	public void flush() {
		flush(null);
	}

	/**
	 * Encodes now and queues the upsert of the row; the listener (may be null) runs on the writer
	 * thread once the write has succeeded.
	 */
	public void flush(NioDbListener listener) {
		SQLExecuteAdapter.execute("insert into " + table + "(" + keyCol + "," + valueCol + ") values(?,?) on duplicate key update " + valueCol + "=values(" + valueCol + ")",
				new Object[] { keyValue, encode() }, listener, this);
	}
}
