/*
 * Sends the skill list of another player to a viewer. For each skill it sends the id and its
 * template point, then that other player's job.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.skill.SkillBean;

/**
 * 查看他人技能
 */
public class SCOtherSkill extends GSPacket {

    private long uuid;
    private List<SkillBean> skills;
    private int job;

    public SCOtherSkill(long uuid, List<SkillBean> skills, int job) {
        super(uuid);
        this.uuid = uuid;
        this.skills = skills;
        this.job = job;
    }

    @Override
    protected int getOp() {
        return 0x3C;
    }

    @Override
    public void runImpl() {
        write(skills.size());
        for (SkillBean sb : skills) {
            writeInt(sb.getSkillId());
            // The point value comes from the skill's template, not from the SkillBean itself.
            write(sb.getSkillTemplate().getPoint());
        }
        write(job);
    }

    public static void send(long uuid, List<SkillBean> skills, long uuidother) {
        // Looks up the viewed player (uuidother) for the job; the packet still goes to uuid.
        Player p = PlayerService.getPlayer(uuidother);
        new SCOtherSkill(uuid, skills, p.getJob()).send();
    }
}
