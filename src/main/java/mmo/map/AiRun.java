/*
 * Runs monster AI (monAi) for each room in its array that is activated and has at least one
 * player. An exception from one room's checks is printed and the loop carries on.
 */
package mmo.map;

import engine.utils.GConcurrentHashMap;

import mmo.actor.Player;
import mmo.map.room.Room;

class AiRun implements Runnable {
	private Room[] rooms;

	public AiRun(Room... rooms) {
		this.rooms = rooms;
	}

	public void run() {
		try {
			if (rooms == null) {
				System.out.println("CollideCheck maps is null");
				return;
			}
			for (int i = 0; i < rooms.length; i++) {
				Room r = rooms[i];
				try {
					if (!r.isActivate()) {
						continue;
					}
					if (r != null && r.isActivate()) {
						GConcurrentHashMap<Long, Player> players = r
								.getPlayers();
						if (players.size() == 0) {
							continue;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				r.monAi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
