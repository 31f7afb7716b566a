/*
 * Handles only the "find" operation, passing the parsed params[2] and params[3] with the caller's
 * uuid to AchievementService.find; other operations do nothing.
 */
package cmd;

import mmo.achievement.AchievementService;

/**
 * 成就 cmd
 */
public class CmdAchievement extends Cmd {
    @Override
    public void run(String[] params) throws Exception {
        String op = params[1];

        if (op.equals("find")) {
            int aid = toInt(params[2]);
            int index = toInt(params[3]);
            AchievementService.find(uuid, aid, index);
            return;

        }
    }

}
