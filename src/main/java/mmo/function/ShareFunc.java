/*
 * Extends a skill of a chosen type to the caster's online teammates by adding them as targets
 * during the caster's own pre-buff stage. paserBefore reads the type filter, where -1 accepts any
 * skill. beforeEvn finds the caster's team and adds each online member other than the caster.
 */
package mmo.function;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;

/**
 * 共享效果,把在线的队友加入目标
 * 
 */
public class ShareFunc extends AbsPkEvent {

    public static final String _funcKey = "share";

    public static final String _funcName = "共享";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    public int typeId;

    @Override
    public void paserBefore(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        // If no text is parsed, typeId stays 0 and only skills of type 0 pass the filter.
        this.typeId = Integer.parseInt(temp[1]);
    }

    @Override
    public void beforeEvn(PkMsg msg) {

        if(!isState(msg, PkMsg.PkEventProcess.runMyBuffBefore)) {
            return;
        }

        SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
        if(this.typeId != -1 && skill.getTypeId() != this.typeId) {
            return;
        }

        final Actor actor = msg.getActor(msg.uuid);
        final Team team = TeamService.getTeam(actor.getUuid());
        // A caster with no team gets no extra targets.
        if(team == null) {
            return;
        }

        for(long uuid : team.getAllWithHeaderOnHead()) {
            // Skips the caster so it is not added again as its own extra target.
            if(uuid == msg.uuid) {
                continue;
            }

            if(!PlayerService.isOnline(uuid)) {
                continue;
            }

            Player player = PlayerService.getPlayer(uuid);
            msg.addTager(player);
        }

    }

}
