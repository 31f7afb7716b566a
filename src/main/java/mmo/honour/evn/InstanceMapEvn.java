/*
 * Counts the distinct maps entered inside instance rooms. The seen map ids are kept as a
 * comma-terminated list in the bean's "map" parameter, and the honour completes when the count
 * reaches the configured number.
 */
package mmo.honour.evn;

import java.util.HashSet;
import java.util.Set;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.map.RoomMgr;
import mmo.map.room.InstanceRoom;

/** 进入过的不同副本地图数量 */
public class InstanceMapEvn extends AbsHonourEvn {

	public static final String key = "instanceMap";
	private String string;
	private int num;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
		String[] split = str.split(",");
		this.num = Integer.parseInt(split[1]);
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// 不在副本房间中
		if (evn.room.getRoomId() < RoomMgr.start_inst_id) {
			return;
		}
		// 副本id小于100的不计
		if (((InstanceRoom) evn.room).getInstTemplate().getInstanceId() < 100) {
			return;
		}
		String map = hb.getParamStr("map");
		// The set is rebuilt from the parameter on each call; "3,7," splits to ["3","7"] because
		// String.split drops trailing empty strings.
		Set<Integer> mapSet = new HashSet<>();
		if(map != null){
			String[] ss = map.split(",");
			for(String str : ss){
				mapSet.add(Integer.parseInt(str));
			}
			mapSet.add(evn.room.getMapId());
			// Value doubles as the stored set size: with "3,7," and value 2, a visit to map 7
			// leaves the size at 2 and returns.
			if(value == mapSet.size()){
				return ;
			}
			// HashSet iteration order is not fixed, so the stored list may come back reordered,
			// each entry still followed by a comma.
			StringBuilder sb = new StringBuilder();
			for(int m : mapSet){
				sb.append(m).append(",");
			}
			hb.setParam("map", sb.toString());
			value++;
		}else{
			// The first qualifying visit stores "id," and counts 1.
			hb.setParam("map", evn.room.getMapId()+",");
			value++;
		}
		if (value >= num) {
			setCompleteTime();
		}
	}

}
