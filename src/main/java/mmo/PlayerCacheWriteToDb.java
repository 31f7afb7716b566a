/*
 * Flush timer that writes all cached player data to the database through PlayerService.
 */
package mmo;

import engine.db.IFlushTimer;

class PlayerCacheWriteToDb implements IFlushTimer{

	@Override
	public int delay() {
		return 3600;
	}

	@Override
	public void run() {
		PlayerService.flushAllCacheToDb();
		
	}

}
