/*
 * A repeating player timer that checks every 30 seconds whether a timed music skill study has
 * finished. When it has, it clears the study state and either moves the player's existing skill of
 * the same type to the new id or adds a new SkillBean. It then logs, refreshes the music count,
 * stores the skill in the buffer, runs the "music" milestone, checks achievements with the skill
 * id and notifies the player.
 */
package mmo.skill;

import common.utils.GameLogs;
import common.utils.I18n;

import mmo.achievement.AchievementService;
import mmo.achievement.evn.CMusicEvn;
import mmo.actor.IActorTimer;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.milestone.MileStoneService;
import mmo.templet.SkillTemplate;

import protocol.serverpackets.SCNotice;

public class MovementTimer extends IActorTimer {

	private Player player;

	public MovementTimer(Player player) {
		this.player = player;
	}

	@Override
	public int delay() {
		return 30000;// 每过30秒触发一次判断时间
	}

	@Override
	public String getKey() {
		return "movement";
	}

	@Override
	public TimeType getType() {
		return TimeType.scheduleMany;
	}

	@Override
	public void run() {
		// movement holds [skill id, study start in ms, study duration in ms]; a skill id of 0
		// means no study is in progress.
		long[] movement = player.getMovement();
		if (movement[0] == 0)
			return;
		int skillId = (int) movement[0];
		long studyTime = movement[1];
		SkillTemplate skillT = SkillService.getSkillTemplate(skillId);
		long musicCD = movement[2];
		// 学习时间已达到音乐持续时间，完成学习
		if (System.currentTimeMillis() - studyTime >= musicCD) {

			// The state is cleared before the skill is granted, so the next tick does not grant it
			// again.
			movement[0] = 0;
			movement[1] = 0;
			movement[2] = 0;
			// 检测技能是否存在
			boolean isLearn = SkillService.checkSkillIsLearn(player.getUuid(), skillT.getTypeId());
			SkillBean skillBean=null;
			// A skill already learned with the same type id is upgraded in place by replacing its
			// skill id, rather than being added twice.
			if (isLearn) {
				skillBean = SkillService.getSkillByClassId(player.getUuid(), skillT.getTypeId());
				skillBean.setSkillId(skillId);
			} else {
				skillBean = new SkillBean(skillId, skillT.getTypeId());
				player.getSkills().add(skillBean);
			}

			//日志
			GameLogs.logs(46, "learnmusic", skillId, player.getUuid());

			SkillService.jsonMusicTimes(player.getUuid());
			
			// 学会之后存入buffer
			SkillService.addBuffer(player.getUuid(), skillId);
			
			//执行任务
			MileStoneService.runMileStone(player.getUuid(), "music");
			
			//成就检测
			Evn evn = new Evn();
			evn.value = skillBean.getSkillId();
			AchievementService.runCompleteEvn(player.getUuid(), evn, CMusicEvn.key);
			

			// Because checks run every 30 seconds, completion can be noticed up to 30 seconds
			// after the duration ends.
			SCNotice.notice(player.getUuid(), I18n.c("music.notice.tip16",
					skillT.getName(), skillT.getLv(), skillT.getMaxPoint()));

		}

	}

}
