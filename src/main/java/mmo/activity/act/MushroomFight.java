/*
 * Opens the mushroom-siege instance rooms. For each id in Def.mushroom_instances that has no room
 * id in the shared params map, run() creates an instance room, stores its start time and room id,
 * and sets an end time on the room. MushroomMonter links each of the ids 127 to 130 to its monster
 * list in Def.mushroom_monster, picked by position.
 */
package mmo.activity.act;

import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.utils.Def;

/**
 * 蘑菇攻城
 * 
 * 
 */
public class MushroomFight extends AbsActivityFun {
	public enum MushroomMonter {
		room_1(127) {
			void init() {
				mon = Def.mushroom_monster[0];
			}
		},
		room_2(128) {
			void init() {
				mon = Def.mushroom_monster[1];
			}
		},
		room_3(129) {
			void init() {
				mon = Def.mushroom_monster[2];
			}
		},
		room_4(130) {
			void init() {
				mon = Def.mushroom_monster[3];
			}
		};
		public int[] mon;
		private int instanceId;

		abstract void init();

		private MushroomMonter(int instId) {
			instanceId = instId;
			// Calls the constant's own init(), so mon is set while the enum is loaded and
			// Def.mushroom_monster needs at least four entries.
			init();
		}

		public static MushroomMonter getValueOf(int instanceId) {
			switch (instanceId) {
			case (127):
				return MushroomMonter.room_1;
			case (128):
				return MushroomMonter.room_2;
			case (129):
				return MushroomMonter.room_3;
			case (130):
				return MushroomMonter.room_4;
			// Unlike the holy-war mapping, an unknown id gives null here, so callers must check
			// the result before reading mon.
			default:
				return null;
			}
		}
	}

	@Override
	public void run(Object... obj) {
		for (int i = 0; i < Def.mushroom_instances.length; i++) {
			// An existing entry means this instance is already open and is left alone.
			if (params.get(Def.mushroom_instances[i]) == null) {
				Room[] r = RoomMgr.createRoom(RoomMgr.Type.instance,
						Def.mushroom_instances[i]);
				InstanceRoom room = (InstanceRoom) RoomMgr.getRoomById(r[0]
						.getRoomId());
				params.put("begin_" + Def.mushroom_instances[i],
						System.currentTimeMillis());
				// The end time comes from ActivityService for this instance and is kept on the
				// room itself.
				room.putParam("endTime", ActivityService.getRemainTime(
						Def.mushroom_instances[i],
						5));
				params.put(Def.mushroom_instances[i], r[0].getRoomId());
			}
		}
	}
}
