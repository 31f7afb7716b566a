/*
 * Lets a player send a categorised help question. openHelpUi sends the category list only when the
 * player's cooldown has passed. commitQuestion validates the input, cleans it and writes it to the
 * game log, then starts a two-minute cooldown, confirms to the player and closes the same UI.
 */
package mmo.help;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.GameLogs;
import common.utils.I18n;

import mmo.PlayerService;
import mmo.dao.PlayerCache;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

/**
 * 提交问题服务
 */
public class HelpService {
	
	/**
	 * Filled once at class load by splitting the configured text on '|'. If that text is blank the
	 * array stays empty and every submitted type is rejected.
	 */
	private static String questionType[] =  new String[0];
	
	static{
		String str = I18n.c("system.help.type");
		if(StringUtils.isNotBlank(str)){
			questionType = str.split("\\|");
		}
	}
	
	/**
	 * 打开提交问题界面
	 */
	public static void openHelpUi(long uuid){
		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		JsonUi ui = new JsonUi("tijiaowenti");
		JsonWriter writer = ui.getJsonWriter();
		
		// Reply t=0 carries the categories under "q"; t=1 tells the client the cooldown is still
		// running.
		if( (System.currentTimeMillis() - pc.getCanReqHelpTime()) > 0L){
			writer.writeObject("t", 0, "q", questionType);
		}
		else{//CD中
			writer.writeObject("t", 1);
		}
		
		ui.send(uuid);
	}
	
	
	/**
	 * 提交问题
	 */
	public static void commitQuestion(long uuid, int type,String question){
		// type must be an index into questionType; with three categories only 0 to 2 pass.
		if(type < 0 || type > questionType.length-1){
			return;
		}
		if(StringUtils.isBlank(question)){
			return;
		}
		if(question.length() > 2000){
			return;
		}
		question = question.replaceAll("@", "#");
		// Newlines are removed rather than replaced, so the joined lines have no space between
		// them.
		question = question.replaceAll("\n", "");
		
		GameLogs.logs(43, "help",uuid, questionType[type], question);
		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		// 120 * 1000 ms puts the next allowed request two minutes from now.
		pc.setCanReqHelpTime(System.currentTimeMillis() + 120*1000L);
		
		SCNotice.notice(uuid, I18n.c("system.help.submit.ok"));
		
		JsonUi ui = new JsonUi("tijiaowenti");
		ui.close(uuid);
	}
}
