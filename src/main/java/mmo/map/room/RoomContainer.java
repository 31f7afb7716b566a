/*
 * Holds a set of rooms of one type, keyed by each room's own id, under an optional name; the map
 * is a concurrent one and is handed out directly by getRooms.
 */
package mmo.map.room;

import engine.utils.GConcurrentHashMap;

import java.util.Map;

public class RoomContainer <T extends Room>{
        
    private GConcurrentHashMap<Integer, T> rooms = new GConcurrentHashMap<Integer, T>();
	private String name;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
    /**
     * Keys by room.getRoomId(), so adding a second room with the same id replaces the first.
     */
    public void addRoom(T room){
        rooms.put(room.getRoomId(), room);
    }
    public T removeRooms(int key){
    	return (T) rooms.remove(Integer.valueOf(key));
    }
    public T getRoom(int key){
        return (T) rooms.get(key);
    }
    public GConcurrentHashMap<Integer,T> getRooms() {
        return rooms;
    }
    public int size(){
        return rooms.size();
    }
    
    /**
     * Calls freeRoom on every room before emptying the map, so rooms are released and not just
     * dropped.
     */
    public void clear(){
    	for(Map.Entry<Integer, T> entry : rooms.entrySet()){
    		entry.getValue().freeRoom();
    	}
    	rooms.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Writes each room as "[roomId,mapId];".
        for (Room l : rooms.values()) {
            sb.append('[').append(l.getRoomId()).append(',').append(l.getMapId()).append("];");
        }
        return sb.toString();
    }
    
}
