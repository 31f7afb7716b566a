/*
 * Sends the life-skill panel under opcode 109. It writes the number of life skills LifeService
 * lists for the player, then the type value of each in list order.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.life.LifeService;
import mmo.life.LifeSkillBean;

/**
 * 学习生活技术 面板信息
 */
public class SCLifeSkillUi extends GSPacket {

	public SCLifeSkillUi(long uuid) {
		super(uuid);
	}

	@Override
	protected int getOp() {
		return 109;
	}

	@Override
	public void runImpl() {
		List<LifeSkillBean> skills = LifeService.getPlayerLifeSkills(uuid);
		write(skills.size());
		for (LifeSkillBean skill : skills) {
			write(skill.getType());
		}
	}

	public static void send(long uuid) {
		new SCLifeSkillUi(uuid).send();
	}

}
