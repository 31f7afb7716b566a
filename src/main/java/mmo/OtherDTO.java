/*
 * Periodic flush timer that saves every key of PlayerService's "other" cache into the OtherCache
 * table.
 */
package mmo;

import engine.db.DB;
import engine.db.IFlushTimer;

import java.sql.SQLException;

public class OtherDTO implements IFlushTimer {
	public void run() {
		// Keys are taken before writeOtherCache runs, so only keys present at that moment are
		// saved.
		Object[] keys = PlayerService.getOtherCacheKeys();
		PlayerService.writeOtherCache();
		for (Object item :	keys){
			String key = (String)item;
			String value = PlayerService.getOtherCache(key);
			// A missing value is stored as an empty string rather than skipped.
			if(value == null)
				value = "";
			
			try {
					int row = DB.dbNoCache.runInsertOrUpdateSQLNoCache("update OtherCache set params=?  where keyValue=?"
							, new Object[]{value,key});
					
					// An update that touches no row means the key is new, so it is inserted
					// instead; a failing key is printed and the loop goes on.
					if(row==0){
						DB.dbNoCache.runInsertOrUpdateSQLNoCache("insert into OtherCache(keyValue,params) value (?,?)"
								, new Object[]{key,value});
					}

			} catch (SQLException e) {
				e.printStackTrace();
			}		
		}
	}

	public int delay() {
		return 3600;
	}
	/**
	 * Puts the current time in milliseconds under "stopTime" in the cache; it reaches the table on
	 * the next run.
	 */
	public static void saveStopServerTime(){
		long time=System.currentTimeMillis();
	  PlayerService.setOtherCache("stopTime", String.valueOf(time));
		
	}

}
