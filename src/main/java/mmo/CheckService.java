/*
 * Checks whether a player who asks to trade is standing near an allowed NPC, writes the outcome to
 * game log 31, and has extra logging hooks for PK and teleports. Each table row is {NPC id, x, y},
 * and a match needs the player's talkNpcId to equal the id and both coordinates to be strictly
 * within 100 of the row. The main method rereads such log lines offline and prints the distinct
 * records that fail the same kind of test against the "1" tables.
 */
package mmo;

import common.TimerManager;
import common.utils.GameLogs;

import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mmo.actor.Player;

import org.apache.commons.io.IOUtils;

public class CheckService {
	/**
	 * When false, check rejects every request without logging anything.
	 */
	public static boolean isopen=true;
	public static int[][] buys={
		{601000,	414,	726},
		{601002,	325,	1112},
		{601041,	886,	1095},
		{601042,	1438,	1084},
		{601045,	486,	510},
		{601048,	198,	575},
		{601050,	746,	467},
		{601053,	446,	324},
		{601058,	167,	486},
		{601061,	263,	234},
		{601063,	164,	260},
		{601066,	412,	196},
		{601361,	174,	250},
		{601363,	346,	242},
		{601388,	619,	431},
		{601389,	714,	518},
	};
		public static int[][] autos={
		{601000,	414,	726},
		{601002,	325,	1112},
		{601041,	886,	1095},
		{601042,	1438,	1084},
		{601045,	486,	510},
		{601048,	198,	575},
		{601050,	746,	467},
		{601053,	446,	324},
		{601058,	167,	486},
		{601061,	263,	234},
		{601063,	164,	260},
		{601066,	412,	196},
		{601361,	174,	250},
		{601363,	346,	242},
		{601388,	619,	431},
		{601389,	714,	518},	
	};
		public static int[][] autofix={
		{601000,	414,	726},
		{601041,	886,	1095},
		{601045,	486,	510},
		{601050,	746,	467},
		{601058,	167,	486},
		{601063,	164,	260},
		{601361,	174,	250},
		{601388,	619,	431},
	};
		/**
		 * Used only by main, where the first column is compared with the scene id taken from the
		 * log line rather than an NPC id.
		 */
		public static int[][] buys1={
			{0, 216, 400 },
			{0, 182, 592 },
			{70, 355, 520 },
			{70, 708, 521 },
			{10, 245, 275 },
			{10, 115, 308 },
			{13, 398, 202 },
			{13, 255, 190 },
			{19, 146, 200 },
			{19, 127, 106 },
			{22, 89, 135 },
			{22, 190, 83 },
		};
			public static int[][] autos1={   
			{0, 216, 400 },
			{0, 182, 592 },
			{70, 355, 520 },
			{70, 708, 521 },
			{10, 245, 275 },
			{10, 115, 308 },
			{13, 398, 202 },
			{13, 255, 190 },
			{19, 146, 200 },
			{19, 127, 106 },
			{22, 89, 135 },
			{22, 190, 83 },
		};
			public static int[][] autofix1={
			{0, 216, 400 },
			{70, 355, 520 },
			{10, 245, 275 },
			{13, 398, 202 },
			{19, 146, 200 },
			{22, 89, 135 },
		};
	/**
	 * 
	 * @param type 0买卖 1自动售货
	 * @return
	 */
	public static boolean check(int type,long uuid){
		if(!isopen) return false;
		
		// Type 0 selects buys, 1 selects autos and 2 selects autofix; any other type is rejected.
		int[][] npcs;
		if(type==0){
			npcs = buys;
		}else if(type==1){
			npcs = autos;
		}else if(type==2){
			npcs = autofix;
		}else return false;
		
		Player p = PlayerService.getPlayer(uuid);
		
		int mapId = p.getSceneAttribute().getRoomId();	
		// For the listed room ids the result is always false, and the position test only decides
		// whether a "buyxy" log line is written. Any other room returns true, logs "buy" and
		// closes the player's session 30 seconds later through HandT.
		switch(mapId){
		case 0:
		case 10:
		case 13:
		case 19:
		case 22:
		case 70:
		case 115:
		case 109:
			boolean b = false;
			for(int[] npc:npcs){
				// Bounds are exclusive: with an NPC at x=414, only x from 315 to 513 matches.
				if(npc[0]==p.talkNpcId
					&&p.getX() > npc[1]-100
					&&p.getX() < npc[1]+100
					&&p.getY() > npc[2]-100
					&&p.getY() < npc[2]+100
					){
					b = true;
				}
			}
			if(!b){
				GameLogs.logs(31, "buyxy" ,uuid,p.getName(), p.getLv(), p.getExp(), mapId, p.getMoney(), p.getLoginId()
						,mapId, p.getX(), p.getY(), type);
			}
			return false;
		default:
			TimerManager.scheduleManyOne(new HandT(uuid), 30,TimeUnit.SECONDS);
			GameLogs.logs(31, "buy" ,uuid,p.getName(), p.getLv(), p.getExp(), mapId, p.getMoney(), p.getLoginId());
			return true;
			
		}
		
	
	}
	
	/**
	 * Only logs the request and always allows it.
	 */
	public static boolean checkPk(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		int mapId = p.getSceneAttribute().getRoomId();
		GameLogs.logs(31,"pk",uuid,p.getName(), p.getLv(), p.getExp(), mapId, p.getMoney(), p.getLoginId());
		return true;
	}
	public static void logsTo(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		int mapId = p.getSceneAttribute().getRoomId();
		GameLogs.logs(31,"cmdTo",uuid,p.getName(), p.getLv(), p.getExp(), mapId, p.getMoney(), p.getLoginId());
	}
	/**
	 * s, x and y are appended to the log line after the common player fields.
	 */
	public static void logsTo(long uuid,int s,int x,int y){
		Player p = PlayerService.getPlayer(uuid);
		int mapId = p.getSceneAttribute().getRoomId();
		GameLogs.logs(31,"npcTo",uuid,p.getName(), p.getLv(), p.getExp(), mapId, p.getMoney(), p.getLoginId(),s,x,y);
	}
	
	/**
	 * Reads '@'-separated log lines from a fixed local file and keeps one line per ss[1] value in
	 * map.
	 */
	public static void main(String[] args) {
		try {
			Map<String,String> map = new HashMap<String,String>();
			FileReader reader = new FileReader("e:/31");
			List<String> lists;
			try {
				lists = IOUtils.readLines(reader);
			} finally {
				reader.close();
			}
			boolean b;

		for(String s:lists){
			String[] ss = s.split("@");

			if(!s.startsWith("buyxy")){
				// "buy@" lines always overwrite the entry for their ss[1]; "buyxy" lines below are
				// stored only when no line is held yet for that ss[1].
				if(s.startsWith("buy@")){
					map.put(ss[1], s);
				}
				continue;
			}
			// Fields 8 to 11 of a "buyxy" line are read as scene id, x, y and type; a short or
			// non-numeric line throws and stops the whole run.
			int i =Integer.parseInt(ss[11]);
			int[][] npcs = null;
			if(i==0){
				npcs = buys1;
			}
			else if(i==1){
				npcs = autos1;
			}
			else if(i==2){
				npcs = autofix1;
			}else{
				continue;
			}
			b =false;
			int x  = Integer.parseInt(ss[9]);
			int y = Integer.parseInt(ss[10]);
			int sid = Integer.parseInt(ss[8]);
			for(int[] npc:npcs){
				if(npc[0]==sid
					&&x > npc[1]-100
					&&x < npc[1]+100
					&&y > npc[2]-100
					&&y < npc[2]+100
					){
					b = true;
					
				}
			}
			if(!b&&map.get(ss[1])==null ){
				map.put(ss[1], s);
			}					
		}
		for(String s:map.values()){
			System.out.println(s);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
}
