/*
 * Forwards music-skill commands to SkillService by the subcommand in params[1]: learning a skill
 * or a movement by id, speed-ups, buying sounds and notes, and a data request that sends two JSON
 * payloads. "remainTime" is accepted and does nothing.
 */
package cmd;

import mmo.skill.SkillService;

public class CmdMusic extends Cmd{

	@Override
	public void run(String[] params) throws Exception {
		if(params[1].equals("learn")){														//学习技能
			// A null params[2] returns silently; otherwise a non-numeric id throws
			// NumberFormatException out of run.
			if(params[2]==null){return;}else{
			SkillService.skillLvUp(uuid,Integer.parseInt(params[2]));}						//音乐技能编号
		}else if(params[1].equals("upSpeed")){
			SkillService.musicSpeedUp(uuid);
		}else if(params[1].equals("movementSpeedUpImpl")){
			SkillService.musicSpeedUpImpl(uuid);
		}else if(params[1].equals("buySounds")){
			SkillService.buySounds(uuid);
		}else if(params[1].equals("studyMovement")){
			if(params[2]==null){return;}else{
			SkillService.studyMovement(uuid,Integer.parseInt(params[2]));}
		}else if(params[1].equals("buyNote")){												//购买琴音
			SkillService.buyNote(uuid,toInt(params[2]));
		}else if(params[1].equals("remainTime")){											//剩余可进入副本次数
			//暂时无用
		}else if(params[1].equals("reqdata")){
			SkillService.jsonMusicTimes(uuid);
			SkillService.jsonMusicAddition(uuid);
		}
	}

}
