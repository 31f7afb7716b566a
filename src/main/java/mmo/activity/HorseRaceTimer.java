/*
 * Starts a horse race, makes it current in HorseRaceService, and schedules a one-off task 600,000
 * ms (10 minutes) later to end it. If the race has no champion by then, the task picks one from
 * the race monsters and stores it before calling hrOverOperart; otherwise it calls hrOverOperart
 * directly.
 */
package mmo.activity;

import common.TimerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.actor.Monster;
import mmo.templet.HorseTemplate;
import mmo.utils.Location;
import mmo.utils.StaticData;

public class HorseRaceTimer implements Runnable{
	@Override
	public void run() {
		HorseRace hr = new HorseRace();
		hr.run();
		HorseRaceService.curHorseRice = hr;
		HorseRaceService.isRace = true;
		// 延时结束赛马并判定冠军
		TimerManager.scheduleManyOne(new Runnable() {
			@Override
			public void run() {
				// Nothing to do if the race was already finished and cleared.
				if(HorseRaceService.curHorseRice == null) return;
				if(HorseRaceService.curHorseRice.getChampion().get() == -1){
					List<Monster> mons = HorseRaceService.curHorseRice.getMon();
					List<Monster> rs = new ArrayList<Monster>();
					int maxArrive = 0;
					/* 取奔跑过最远的马*/
					for(Monster monster : mons){
						// Progress is the monster's "arrive" parameter, 0 when absent; every
						// monster tied at the highest value is kept, so if none has progressed all
						// are candidates.
						Object o = monster.paramsMap.get("arrive");
						int arrive = o == null ? 0 : ((Integer)o).intValue();
						if(arrive > maxArrive){
							maxArrive = arrive;
							rs.clear();
							rs.add(monster);
						}else if(arrive == maxArrive){
							rs.add(monster);
						}
					}
					int minInstance = Integer.MAX_VALUE;
					int champion = 0;
					// Ties go to the monster closest in straight-line distance to the waypoint at
					// index maxArrive on its own horse's route: distances 5 and 7 pick the first.
					// At equal distance the earlier monster in the list wins.
					if(rs.size() > 1){
						for(Monster monster : rs){
							int x = monster.getX();
							int y = monster.getY();
							HorseTemplate ht = StaticData.mon2Horse.get(monster.getTemplateId());
							List<Location> raceWay = ht.getRaceWay();
							int lx = raceWay.get(maxArrive).x;
							int ly = raceWay.get(maxArrive).y;
							int temp = (int)Math.sqrt(Math.pow(lx - x, 2) + Math.pow(ly - y, 2));
							if(temp < minInstance){
								minInstance = temp;
								champion = ht.getId();
							}
						}
					}else{
						HorseTemplate ht = StaticData.mon2Horse.get(rs.get(0).getTemplateId());
						champion = ht.getId();
					}
					
					// compareAndSet keeps any champion the race set in the meantime.
					HorseRaceService.curHorseRice.getChampion().compareAndSet(-1, champion);
					HorseRaceService.hrOverOperart(HorseRaceService.curHorseRice);
				}else{
					/* 发奖励*/
					HorseRaceService.hrOverOperart(HorseRaceService.curHorseRice);
				}
			}
		}, 600000L,TimeUnit.MILLISECONDS);
	}
	
	

}
