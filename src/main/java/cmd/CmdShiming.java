/*
 * Handles achievement requests: params[1] selects the view, reward-info, reward-list, claim or
 * find op, and the following params are parsed as ints and passed to AchievementService along with
 * the caller's uuid.
 */
package cmd;

import mmo.achievement.AchievementService;

/**
 * 使命成就
 */
public class CmdShiming extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		if (params[1].equals("openPanelView")) {
			int areaId = Integer.parseInt(params[2]);
			int type = Integer.parseInt(params[3]);
			// The area id and type come from params[2] and params[3], and uuid is passed last
			// here, unlike the claim call below.
			AchievementService.openView(areaId, type, uuid);
		} else if (params[1].equals("rewardInfo")) {
			AchievementService.rewardInfo(Integer.parseInt(params[2]), uuid);
		} else if (params[1].equals("openRewardView")) {
			AchievementService.rewardsJson(Integer.parseInt(params[2]), uuid);
		} else if (params[1].equals("takeReward")) {
			AchievementService
					.receiveReward(uuid, Integer.parseInt(params[2]));
		} else if (params[1].equals("find")) {
			// The find op uses toInt, while the other ops use Integer.parseInt.
			int aid = toInt(params[2]);
			int index = toInt(params[3]);
			AchievementService.find(uuid, aid, index);
		}

	}

}
