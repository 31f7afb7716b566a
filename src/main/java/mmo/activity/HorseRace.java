/*
 * Runs a horse race animation in room 0 using monsters as horses. run clears
 * HorseRaceService.horseRewards when isweek is false, then spawns each horse template's monster at
 * the first point of its race way. Each horse gets a random buff from BUFFS and a path-finding
 * target from tempXY at the same index. isOver compares each spawned monster's position with the
 * last point of its race way. champion starts at -1 and is exposed only through its getter and
 * setter.
 */
package mmo.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.BuffService;
import mmo.actor.AbstractNpc;
import mmo.actor.Monster;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.templet.HorseTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

//赛马动画，使用精灵 
public class HorseRace { 

	private List<HorseTemplate> horses;

	private AtomicInteger champion = new AtomicInteger(-1);
	private List<Monster> mon = new ArrayList<Monster>();

	public AtomicInteger getChampion() {
		return champion;
	}

	public void setChampion(AtomicInteger champion) {
		this.champion = champion;
	}

	public List<HorseTemplate> getHorses() {
		return horses;
	}
	public List<Monster> getMon() {
		return mon;
	}

	public void setMon(List<Monster> mon) {
		this.mon = mon;
	}

	public void setHorses(List<HorseTemplate> horses) {
		this.horses = horses;
	}

	public HorseRace() {

		// Horse order from StaticData fixes which tempXY row and which race way each monster uses.
		horses = StaticData.getHorseList();
	}

	// 随机加在马上的buff，影响移动速度
	private final int[] BUFFS = new int[] { 21290, 21291, 21292, 21293, 21294, 21295, 21296, 21297, 21298, 21299, 21300,
			21301, 21302, 21303, 21304, 21305, 21306, 21307, 21308, 21309, 21310 }; 
	// 每匹马的寻路目标点
	private int[][] tempXY = {

	{ 3855, 1982 }, { 3766, 1980 }, { 3681, 1978 }, { 3597, 1965 }

	};

	public void run() {
		if(!HorseRaceService.isweek())
			HorseRaceService.horseRewards.clear();
		Room r = RoomMgr.getRoomById(0);
		int i = 0;
		// The list must hold at most four horses, matching the rows of tempXY.
		for (HorseTemplate ht : horses) {
			int monsterId = ht.getMonsterId();
			Location l = ht.getRaceWay().get(0);  
			AbstractNpc npc = Room.newAbstractNpc(monsterId, l.x, l.y,-1);
			Monster m = (Monster) npc;
			r.addNpc(npc);
			mon.add(m);
			// One buff is picked uniformly from the 21 ids per horse, so horses can share a buff.
			int random = RandomUtils.nextInt(BUFFS.length); 
			BuffService.addBuff(npc, npc, BUFFS[random]);
			m.toFindRoad(0, tempXY[i][0], tempXY[i][1],true);
			i++;
		}
		 
	}

	/**
	 * Monsters and templates are paired by position; the result is true only when every horse sits
	 * exactly on its final point, and also when no horse has been spawned.
	 */
	public boolean isOver() {
		boolean flag = true;
		int i = 0; 
		for (Monster m : mon) {
			int x = m.getX();
			int y = m.getY();
			List<Location> locations = horses.get(i).getRaceWay();
			Location lastLocation = locations.get(locations.size() - 1);
			if (x != lastLocation.x || y != lastLocation.y) {
				flag = false;
				break;
			} 
			i++;
		}
		return flag;
	}

}
