/*
 * Opens the holy-war instance rooms. run() walks the instance ids in Def.jyhad_instances, and for
 * each id with no room recorded in the shared params map it creates an instance room, records the
 * start time and room id under that id, and gives the room an end time. JyhadMon maps an instance
 * id to that instance's monster list, taken from Def.jyhad_moster by position.
 */
package mmo.activity.act;

import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.utils.Def;

/**
 * 圣战
 * 
 * 
 */
public class Jyhad extends AbsActivityFun {

	public enum JyhadMon {
		Instance_1(131) {
			@Override
			void init() {
				mon = Def.jyhad_moster[0];
			}
		},
		Instance_2(132) {
			@Override
			void init() {
				mon = Def.jyhad_moster[1];
			}
		},
		Instance_3(133) {
			@Override
			void init() {
				mon = Def.jyhad_moster[2];
			}
		},
		Instance_4(134) {
			@Override
			void init() {
				mon = Def.jyhad_moster[3];
			}
		},
		Instance_5(135) {
			@Override
			void init() {
				mon = Def.jyhad_moster[4];
			}
		};

		private int instanceId;
		public int[] mon;

		abstract void init();

		private JyhadMon(int instId) {
			instanceId = instId;
			// Each constant's own init() body runs here, so mon is filled as the enum is built;
			// Def.jyhad_moster must already hold at least five entries by then.
			init();
		}

		public static JyhadMon getValueOf(int instanceId) {
			switch (instanceId) {
			case (131):
				return JyhadMon.Instance_1;
			case (132):
				return JyhadMon.Instance_2;
			case (133):
				return JyhadMon.Instance_3;
			case (134):
				return JyhadMon.Instance_4;
			// Any id other than 131 to 134 falls through to Instance_5, including ids that are not
			// 135.
			default:
				return JyhadMon.Instance_5;
			}
		}
	}

	@Override
	public void run(Object... obj) {
		for (int i = 0; i < Def.jyhad_instances.length; i++) {
			// A stored room id marks the instance as already open, so calling run again skips it
			// instead of creating a second room.
			if (params.get(Def.jyhad_instances[i]) == null) {
				Room[] rr = RoomMgr.createRoom(RoomMgr.Type.instance,
						Def.jyhad_instances[i]);
				InstanceRoom room = (InstanceRoom) RoomMgr
						.getRoomById(rr[0].getRoomId());
				params.put("begin_" + Def.jyhad_instances[i],
						System.currentTimeMillis());
				// The room holds its own end time, which ActivityService works out for this
				// instance id.
				room.putParam("endTime", ActivityService.getRemainTime(
						Def.jyhad_instances[i], 6));
				params.put(Def.jyhad_instances[i], rr[0].getRoomId());
				// The shared point table is emptied whenever a room is newly created in this pass.
				ActivityService.jyhadPoint.clear();
			}
		}
	}
}
