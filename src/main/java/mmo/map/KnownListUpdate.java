/*
 * Calls syncActors on each non-null, activated room in its array; a Throwable from one room is
 * printed, so the remaining rooms are still synced.
 */
package mmo.map;

import mmo.map.room.Room;

class KnownListUpdate implements Runnable {
	private Room[] rooms;

	public KnownListUpdate(Room... rooms) {
		this.rooms = rooms;
	}
 
	public void run() {
		try {
			if (rooms == null) {
				System.out.println("KnownListUpdate maps is null");
				return;
			}
			for (int i = 0; i < rooms.length; i++) {
				Room r = rooms[i];
				if (r == null || !r.isActivate()) {
					continue;
				}
				try {
					r.syncActors();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}
}
