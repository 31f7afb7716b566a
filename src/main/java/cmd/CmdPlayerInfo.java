/*
 * Builds the player's character stats panel and sends it to that player's client. run passes the
 * command's uuid to the static info method. info reads the player from PlayerService and writes
 * each stat into a named text box of a JsonUi. It then sets the visibility of one button by level
 * and hides and sends the UI.
 */
package cmd;

import common.ui.JsonUi;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;

public class CmdPlayerInfo extends Cmd {
	
	@Override
	public void run(String[] params) throws Exception {
		info(uuid);
	}
	
	/**
	 * Static and takes the uuid as an argument, so it works without a command instance; the player
	 * is read once and every box is filled from that object.
	 */
	public static void info(long uuid) {
		Player p = PlayerService.getPlayer(uuid);
		JsonUi json = new JsonUi("juese_shuxing");
		// Paired values appear as "current/max" strings; for example, 150 exp with 400 needed
		// shows "150/400". The hit and dodge boxes instead combine a raw value with its percentage
		// in parentheses.
		json.addTextBox("jyzhi", p.getExp() + "/" + p.getNextLvExp());
		json.addTextBox("lliang", p.getStr());
		json.addTextBox("zli", p.getSpi());
		json.addTextBox("nli", p.getSta());
		json.addTextBox("jshen", p.getAgi());
		json.addTextBox("wgfgong", p.getPhyAttack());
		json.addTextBox("qxgji", p.getStrike());
		json.addTextBox("mzhong", p.getHit() + "(" + p.getHitPercentVM() + "%)");
		json.addTextBox("zrgji", p.getNature());
		json.addTextBox("bji", p.getCriPercentVM() + "%");
		json.addTextBox("hlgji", p.getChaos());
		json.addTextBox("mpxhjshao", p.getMpAttack());
		json.addTextBox("ssgji", p.getHoly());
		json.addTextBox("wfang", p.getDefPhy());
		json.addTextBox("qxkxing", p.getStrikeRes());
		json.addTextBox("ffang", p.getDefMp());
		json.addTextBox("zrkxing", p.getNatureRes());
		json.addTextBox("sbi", p.getDodge() + "(" + p.getDodgePercentVM() + "%)");
		json.addTextBox("hlkxing", p.getChaosRes());
		json.addTextBox("mshang", p.getDmgReduce());
		json.addTextBox("sskxing", p.getHolyRes());
		json.addTextBox("hmkxing", p.getComaRes());
		json.addTextBox("cmkxing", p.getSilentRes());
		json.addTextBox("zlbji", p.getCri());
		json.addTextBox("kjkxing", p.getFearRes());
		json.addTextBox("cclv", p.getIgnorePercentVM() + "%");
		json.addTextBox("fjshai", p.getDmgAdd());
		json.addTextBox("zlxguo", p.getHpRecover());
		// The cast truncates toward zero, so a rate of 12.7 is shown as 12.
		json.addTextBox("rxlv", (int)p.getResPercentVM());
		json.addTextBox("szljcheng", p.getMpRecover());
		json.addTextBox("level", p.getLv() + I18n.c("playinfo.lv"));
		json.addTextBox("jobName" , p.getJobName());
		json.addTextBox("roleName" , p.getName());
		json.addTextBox("lifeV", p.getHp()+"/"+p.getMaxHp());
        json.addTextBox("magicV", p.getMp()+"/"+p.getMaxMp());
		// The button bound to "lvup" is visible only for levels 20 through 59; at level 60 the
		// test 60 < 60 fails, so the button is hidden.
		if(p.getLv() >= 20 && p.getLv() < 60){
			json.bindButton("shoudong", "lvup").visible(true);
		}else{
			json.bindButton("shoudong", "lvup").visible(false);
		}
		json.addTextBox("sbjyan", p.getBuffs().getBuffRemark());
		json.hidden();
		// The finished panel goes only to the player whose stats were read.
		json.send(uuid);
		
	}
}
