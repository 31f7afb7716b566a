/*
 * Dispatches life-skill commands on params[1] to LifeService, SCLifeSkillUi and MapService. Each
 * branch returns, so only the first matching name runs, and an unknown name does nothing. Most
 * numeric arguments come from params[2].
 */
package cmd;

import mmo.life.LifeService;
import mmo.map.MapService;

import protocol.serverpackets.SCLifeSkillUi;

public class CmdLife extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		
		if ("study".equals(op)) {
			// The last argument is 1 whenever exactly four params arrive, whatever params[3]
			// holds. For example "life:study:5:x" gives 1 and "life:study:5" gives 0. The same
			// rule is used for forget and levelUp.
			LifeService.studySkill(this.uuid, toInt(params[2]), params.length == 4? 1 : 0);
			return;
		} 
		
		if ("forget".equals(op)) {
			LifeService.forgetLifeSkill(this.uuid, toInt(params[2]), params.length == 4? 1 : 0);
			return;
		} 
		
		if("studyFormula".equals(op)) {
			LifeService.studyFormula(this.uuid, toInt(params[2]));
			return;
		}
		
		if("levelUp".equals(op)) {
			LifeService.skillLvUp(this.uuid, toInt(params[2]), params.length == 4? 1 : 0);
			return;
		}
		
		if("openLifeSkillUI".equals(op)) {//打开生活技能界面
			SCLifeSkillUi.send(this.uuid);
			return;
		}
		
		if("skillTab".equals(op)) {
			LifeService.openLifeSkillTab(this.uuid, toInt(params[2]));
			return;
		}
		
		if("necklaceFormula".equals(op)) {
			LifeService.necklaceFormulaInfo(this.uuid, toInt(params[2]));
			return;
		}
		
		if("potionFormula".equals(op)) {// 战斗药剂合成公式
			LifeService.potionFormulaInfo(this.uuid, toInt(params[2]));
			return;
		}
		
		if("scrollFormula".equals(op)) {
			LifeService.scrollFormulaInfo(this.uuid, toInt(params[2]));
			return;
		}
		
		if("selectDecomposeEquip".equals(op)) {// 选择分解的装备
			LifeService.selectDecomposeEquip(this.uuid, toUuid(params[2]));
			return;
		}
		
		if ("decomposeEquip".equals(op)) {//分解装备
			// This variant parses the id with toUuid and passes 0. The II and III variants below
			// parse with toLong and pass params[3] instead.
			LifeService.decomposeEquip(this.uuid, toUuid(params[2]), 0);
			return;
		}
		if ("decomposeEquipII".equals(op)) {//分解宝石/胸针
			LifeService.decomposeEquip(this.uuid, toLong(params[2]), toInt(params[3]));
			return;
		}
		if ("decomposeEquipIII".equals(op)) {//分解字母宝石
			LifeService.decomposeEquip(this.uuid, toLong(params[2]), toInt(params[3]));
		    return;
		}
		if("scrollCompose".equals(op)) {
			// The flag is true only when params[3] parses to 1. The last value is read from
			// params[4] only when exactly five params arrive, otherwise 0. necklaceCompose and
			// potionCompose follow the same pattern.
			LifeService.scrollCompose(this.uuid, toInt(params[2]), toInt(params[3]) == 1,
					params.length == 5? toInt(params[4]) : 0);
			return;
		}
		
		if("necklaceCompose".equals(op)) {
			LifeService.necklaceCompose(this.uuid, toInt(params[2]), toInt(params[3]) == 1,
					params.length == 5? toInt(params[4]) : 0);
			return;
		}
		
		if ("potionCompose".equals(op)) {// 药水合成
			LifeService.potionCompose(this.uuid, toInt(params[2]), toInt(params[3]) == 1,
					params.length == 5? toInt(params[4]) : 0);
			return;
		}
		if("studySkillGuide".equals(op)){// 点击学习生活技能寻路
			// Pathfinding goes to a fixed target id. studyFormulaGuide below uses a different one.
			MapService.find(this.uuid,337208);
			return;
		}
		
		if("studyFormulaGuide".equals(op)){// 点击学习配方寻路
			MapService.find(this.uuid,337646);
			return;
		}
		
	}
}
