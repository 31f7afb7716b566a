/*
 * Sends the experience-for-item commands to SkillService: "spendExpAddProp" calls expExchangeProp
 * and "expProp" calls confirmExpExchangeProp. Any other op is ignored.
 */
package cmd;

import mmo.skill.SkillService;

// 经验兑换道具
public class CmdExpProp extends Cmd {
	/**
	 * expProp：开始经验兑换
	 * spendExpAddProp：经验兑换道具
	 */
	@Override
	public void run(String[] params) throws Exception {
		if(params[1].equals("spendExpAddProp")){
			SkillService.expExchangeProp(uuid);
		}else if(params[1].equals("expProp")){
			SkillService.confirmExpExchangeProp(uuid);
		}
	}
}
