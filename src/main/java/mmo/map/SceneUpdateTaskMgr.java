/*
 * Schedules repeating room tasks with TimerManager.scheduleMany: KnownListUpdate with 500 and
 * AiRun with 200, both in Def.update_timeUnit_mill. With no rooms, nothing is scheduled and null
 * is returned.
 */
package mmo.map;

import common.TimerManager;

import java.util.concurrent.ScheduledFuture;

import mmo.map.room.Room;
import mmo.utils.Def;

public class SceneUpdateTaskMgr {
	public static ScheduledFuture updateKnownList(Room... rs) {
		ScheduledFuture sf = null;
		if (rs.length > 0)
			sf = TimerManager.scheduleMany(new KnownListUpdate(rs), 500,
					Def.update_timeUnit_mill);
		return sf;
	}

	public static ScheduledFuture collideCheck(Room... rs) {
		ScheduledFuture sf = null;
		if (rs.length > 0)
			sf = TimerManager.scheduleMany(new AiRun(rs), 200,
					Def.update_timeUnit_mill);
		return sf;
	}
}
