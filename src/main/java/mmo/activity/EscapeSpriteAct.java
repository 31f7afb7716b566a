/*
 * Spawns a few escape sprites every hour. init schedules spawnSprite to run first at the next hour
 * boundary of epoch time and then every hour. spawnSprite shuffles the shared sprite list and
 * places up to two or three sprites that are not already in their map. Each sprite gets a status
 * counter and its template, and the players in that map are announced to.
 */
package mmo.activity;

import common.TimerManager;
import common.utils.I18n;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.actor.Monster;
import mmo.map.RoomMgr;
import mmo.map.room.Room;
import mmo.templet.SpriteTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

public class EscapeSpriteAct
{
	public static void init(){
		// At 12 min 30 s past the hour the remainder is 750000 ms, so the delay is 3600000 -
		// 750000 = 2850000 ms.
		long delay = 1000l * 60 * 60 - System.currentTimeMillis() % (1000l * 60 * 60) ;
		TimerManager.scheduleMany(new Runnable(){
			@Override
			public void run()
			{
				spawnSprite();
			}
			
		}, delay, 1000l * 60 * 60, TimeUnit.MILLISECONDS); 
	}
	public static void spawnSprite(){  
		// Shuffles the shared list in place, which changes its order for every other reader.
		Collections.shuffle(StaticData.spriteList);
		// nextInt(2) is 0 or 1, so two or three sprites spawn; fewer spawn if the list runs out.
		int maxSpawnNum = RandomUtils.nextInt(2) + 2;
		int curSpawnNum = 0;
		for (SpriteTemplate tp : StaticData.spriteList) {
			if(curSpawnNum >= maxSpawnNum){
				break;
			}
			Room r = RoomMgr.getRoomById(tp.getMapId());
			// Sprites already present are skipped without counting toward the target.
			if(r.getNpc(tp.getSpriteId()) != null) continue;
			Monster sprite = (Monster) Room.newAbstractNpc(tp.getSpriteId());
			// A status counter starting at 0 and the template are stored on the monster for
			// whatever handles it later.
			sprite.paramsMap.put("status", new AtomicInteger(0));
			sprite.paramsMap.put("tp", tp);
			r.addNpc(sprite); 
			SCNotice.announcement(r.getPlayersList(), I18n.c("act.sprite.spawn.announcement", StaticData.getMapTemplate(tp.getMapId()).getName()));
			curSpawnNum++;
		}
	}
}
