/*
 * Creates and tracks rooms in one RoomContainer. Never rooms are looked up by their map template
 * id and built only on first request. Instance rooms get ids above start_inst_id, either from a
 * counter or from the queue that freeInstance fills. All rooms of one instance share a single
 * array through setInstRooms. isInstance depends on this split of id ranges.
 */
package mmo.map;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.actor.Gate;
import mmo.actor.Player;
import mmo.map.room.InstanceRoom;
import mmo.map.room.NeverRoom;
import mmo.map.room.Room;
import mmo.map.room.RoomContainer;
import mmo.templet.InstanceTemplate;
import mmo.templet.MapTemplate;
import mmo.utils.StaticData;

public class RoomMgr {

	static private RoomContainer<Room> rooms = new RoomContainer<Room>();
	/**
	 * isInstance tests roomId > start_inst_id, so fixed room ids must stay at or below this value.
	 */
	public static int start_inst_id = 1000;
	/**
	 * Holds the last instance id handed out; incrementAndGet makes the first new instance 1001.
	 */
	public static AtomicInteger instancesPoint = new AtomicInteger(start_inst_id);
	private static AtomicInteger mapIds = new AtomicInteger();
	/**
	 * Ids of freed instance rooms, taken before the counter grows.
	 */
	private static ConcurrentLinkedQueue<Integer> freeInstances = new ConcurrentLinkedQueue<Integer>();

	public static enum Type {
		never, instance
	}

	/**
	 * objs is parsed from its toString as an int: a map template id for never and an instance
	 * template id for instance. The never case returns a one-element array.
	 */
	public static Room[] createRoom(Type t, Object objs) {
		switch (t) {
		case never:
			return new Room[] { activateNeverRoom(Integer.parseInt(objs
					.toString())) };
		case instance:
			return activateInstance(Integer.parseInt(objs.toString()));
		default:
			throw new RuntimeException("createRoom enum is not support.");
		}
	}

	/**
	 * Returns the room already in the container for this template id. Otherwise it creates the
	 * room, registers it, and only then initialises it.
	 */
	private static NeverRoom activateNeverRoom(int mapTempletId) {
		NeverRoom room = (NeverRoom) rooms.getRoom(mapTempletId);
		if (room != null)
			return room;
		room = new NeverRoom(mapTempletId);
		rooms.addRoom(room);
		room.initRoom(null, mapTempletId);
		return room;
	}

	/* 管理房间容器 */
	private static InstanceRoom[] activateInstance(int instTempId) {
		// Builds one room per map id in the instance template. If no freed id is available and the
		// counter is past 30000, the rooms already built in this call are freed and null is
		// returned.
		InstanceTemplate inst = StaticData.getInstance(instTempId);
		int[] mIds = inst.getMapId();

		InstanceRoom[] rtrooms = new InstanceRoom[mIds.length];
		for (int i = 0; i < mIds.length; i++) {
			// A freed id is used before a new one; the cast below expects the container to still
			// hold that id's InstanceRoom.
			Integer instanceId = freeInstances.poll();
			InstanceRoom instance;
			if (instanceId == null) {
				// The counter is read before it is incremented, so at exactly 30000 one more id,
				// 30001, is still issued.
				if (30000 < instancesPoint.get()) {
					System.out.println(" Instance count over :30000");
					// Arrays.copyOf(rtrooms, i) passes only the i rooms filled so far, so
					// freeInstance gets no null slot.
					freeInstance(Arrays.copyOf(rtrooms, i));
					return null;
				}
				System.out.println("new Instance count :"
						+ instancesPoint.get());
				instanceId = instancesPoint.incrementAndGet();
				instance = new InstanceRoom(instanceId, mIds[i]);
				rooms.addRoom(instance);
			} else {
				instance = (InstanceRoom) rooms.getRoom(instanceId);
			}

			// The template and initRoom are applied to new and reused rooms alike.
			instance.setinstTemplate(StaticData.getInstance(instTempId));
			instance.initRoom(null, mIds[i]);
			rtrooms[i] = instance;
		}

		// Every room in the set receives the same array.
		for (InstanceRoom r : rtrooms) {
			r.setInstRooms(rtrooms);
		}
		return rtrooms;
	}

	public static Room getRoomById(int roomId) {
		return rooms.getRoom(roomId);
	}

	public static RoomContainer<Room> getRoom() {
		return rooms;
	}

	/**
	 * Each id is queued before freeRoom runs; activateInstance takes queued ids first.
	 */
	public static void freeInstance(Room[] instances) {
		for (Room instance : instances) {
			freeInstances.offer(instance.getRoomId());
			instance.freeRoom();
		}
	}

	public static void doQuitInstance(Player player) {
		player.getSceneAttribute();
	}

	public static void playerEnter(Player player, Gate g) {
		g.playerEnter(player);
	}

	/**
	 * For example, room 1001 gives true and room 1000 gives false.
	 */
	public static boolean isInstance(int roomId) {
		return roomId > start_inst_id;
	}

	/* 缓存静态地图模板 */
	public static void loadNeverRoom() {
		// Builds a never room for each never-type template. An exception is printed, and the
		// remaining templates are not loaded.
		try {
			Map<Integer, MapTemplate> maps = StaticData
					.getMapTemplateByType(MapTemplate.RoomType.never);
			rooms.setName("Rooms");
			/* 初始化静态地图 */
			for (Map.Entry<Integer, MapTemplate> entry : maps.entrySet()) {
				MapTemplate mt = entry.getValue();
				NeverRoom room = activateNeverRoom(mt.getId());
				if (room == null) {
					throw new RuntimeException("MapTemplate id error :"
							+ mt.getId());
				}
				rooms.addRoom(room);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sequential ids starting at 0, separate from room ids.
	 */
	public static int getNewMap() {
		return mapIds.getAndIncrement();
	}

}
