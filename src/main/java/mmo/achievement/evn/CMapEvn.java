/*
 * Counts distinct maps the player has been on, excluding maps of type copy: each run merges the
 * current map id into a set stored in the bean parameter "maps" as a comma-joined string, and
 * completes when the distinct count reaches the target from the second field.
 */
package mmo.achievement.evn;

import java.util.HashSet;
import java.util.Set;

import mmo.PlayerService;
import mmo.achievement.AbsAchievementEvn;
import mmo.achievement.AchievementBean;
import mmo.function.Evn;
import mmo.templet.MapTemplate;
import mmo.utils.StaticData;

public class CMapEvn extends AbsAchievementEvn {
	public final static String key = "map";
	private int num;
	private Set<Integer> mapSet = null; 
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		super.string = str;
		num = Integer.parseInt(str.split(",")[1]);
	}

	@Override
	public void run(Evn evn) {
		int mapId = PlayerService.getPlayer(evn.uuid).getSceneAttribute().getRoom().getMapId();
		MapTemplate map = StaticData.getMapTemplate(mapId);
		// Map ids with no template, and copy-type maps, return without an update.
		if(map == null)return;
		if(map.getTyper() == MapTemplate.RoomType.copy)return;
		AchievementBean ab = evn.achievementBean;
		String maps = ab.getParamStr("maps");
		// The set is rebuilt from the stored parameter on each run; the field only holds the
		// working copy.
		mapSet = new HashSet<Integer>();
		if(maps == null){
			mapSet.add(mapId);
			StringBuilder sb = new StringBuilder();
			for (int m:mapSet) {
				sb.append(m).append(",");
			}
			ab.setParam("maps", sb.toString());
			value = mapSet.size();
		}else{
			for (String str : maps.split(",")) {
				mapSet.add(Integer.parseInt(str));
			}
			mapSet.add(mapId);
			// A map already stored keeps the size equal to value, so run returns before writing or
			// updating. Example: stored "3,7," with value 2; map 7 returns, while map 9 gives size
			// 3 and value 3.
			if(value == mapSet.size())return;
			StringBuilder sb = new StringBuilder();
			for (int m:mapSet) {
				sb.append(m).append(",");
			}
			ab.setParam("maps", sb.toString());
			value ++;
		}
		if(value >= num){
			value = num;
			setCompleteTime();
		}
		needeUpdate(evn);
	}

}
