/*
 * Turns a player's battlefield statistics into an experience reward. Each public entry fires the
 * win-achievement event, with rt 1 for a win and 0 otherwise, and then calls exp. Exp also fires
 * the participation achievement and honour events before it computes the amount.
 */
package mmo.battlefield;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CBattleFieldEvn;
import mmo.achievement.evn.CBattleFieldWinEvn;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.honour.evn.AbattoirEvn;
import mmo.map.VsInfo.Info;
import mmo.templet.ExpTemplate;
import mmo.utils.StaticData;

public class Battlefield{
	
	public static int winexp(long uuid,Info info){
		Evn evn = new Evn();evn.rt =1;
		AchievementService.runCompleteEvn(uuid, evn, CBattleFieldWinEvn.key);
		return exp(uuid,info, 0.12f);
	}
	public static int placeexp(long uuid,Info info){
		Evn evn = new Evn();evn.rt =0;
		AchievementService.runCompleteEvn(uuid, evn, CBattleFieldWinEvn.key);
		return exp(uuid,info, 0.10f);
	}
	public static int lostexp(long uuid,Info info){
		Evn evn = new Evn();evn.rt =0;
		AchievementService.runCompleteEvn(uuid, evn, CBattleFieldWinEvn.key);
		return exp(uuid,info, 0.08f);
	}
	private static int exp(long uuid,Info info,float rate) {
		Evn evn = new Evn();
		AchievementService.runCompleteEvn(uuid, evn, CBattleFieldEvn.key);
		HonourService.runC(uuid, evn, AbattoirEvn.key);
			Player p = PlayerService.getPlayer(uuid);
			ExpTemplate et = StaticData.getExpTemplate(p.getLv());
			// The base is the level template's monexp divided by killtime, times 360000 and then
			// times rate. Score is attack + 0.7·hurt + 1.1·rehp. A score of 0 makes the
			// square-root factor 0, so exp is 0. Kill equal to 0.7·dead leaves the last factor at
			// 1.
			int exp = (int)	( ((et.getMonexp()*1.0/ et.getKilltime() *100*3600)	* rate)
					*(1+	(Math.atan((info.attack*1.0 +	 info.hurt*0.7	+	info.rehp*1.1)/1000000 )  *2 /Math.PI	))
					* Math.sqrt(Math.atan((info.attack*1.0 +	 info.hurt*0.7	+	info.rehp*1.1)/10 )  *2 /Math.PI)
					* (1+	( Math.atan((info.kill*1.0 -	 info.dead*0.7	)/20 )  *2 /Math.PI))
					);
		return exp;
	}
	public static void main(String[] arsgs){
			int exp = 61173;
	}
}
