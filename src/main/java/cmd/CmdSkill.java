/*
 * Validates a request to put a skill in a shortcut slot, with the position in params[1] and the
 * skill class id in params[2]. A valid request is saved through SkillService. An invalid one
 * resends the player's current shortcut bar so the client reverts its change.
 */
package cmd;

import mmo.PlayerService;
import mmo.skill.SkillService;

import protocol.serverpackets.SCSkillBar;

public class CmdSkill extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        if (params[1] == null || params[2] == null) {
            return;
        }
        int posi = Integer.parseInt(params[1]);
        int skillClassId = Integer.parseInt(params[2]);
        boolean flag = true;

        // Positions below 1 are rejected. There is no upper bound check here.
        if (posi < 1) {
            flag = false;
        }

        // The player must own the skill. A class id of 0 or below skips this check and is saved as
        // given.
        if (skillClassId > 0 && SkillService.getSkillByClassId(uuid, skillClassId) == null) {
            flag = false;
        }
        if (!flag) {
            // 非法设置时把当前方案的快捷栏重新下发
            SCSkillBar.sendC(uuid, PlayerService.getPlayer(uuid).getShortcutKeys()[PlayerService.getPlayer(uuid).getCurrPlan() - 1]);
        } else {

            SkillService.saveShortcutKeys(uuid, posi, skillClassId);
        }
    }
}
