/*
 * Scripted NPC whose behaviour comes from the script named in its template. onEvtThink fires an
 * "ai" event on every fifth think tick, and beAttack fires a "beAttack" event; both go through
 * ScriptHandler. The public fields hold the state of one collection by a player, with the collect
 * time read from the ActiveNpcTemplate.
 */
package mmo.actor;

import common.scripts.handler.ScriptHandler;
import common.utils.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

import mmo.function.Evn;
import mmo.map.room.Room;
import mmo.templet.ActiveNpcTemplate;
import mmo.templet.NpcTemplate;

public class ActiveNpc extends AbstractNpc {
	private ActiveNpcTemplate template;
	private int aiCount = 1;
	public int itemId;
	public ActiveNpc(long uuid, NpcTemplate template) {
		super(uuid, template);
		// The template must be an ActiveNpcTemplate or the cast throws; the super constructor has
		// already run init() before this field is set.
		this.template = (ActiveNpcTemplate) template;
	}
	
	@Override
	public int getFlag(){
		return template.getFlag();
	}
	
	@Override
	public int getSpeed(){
		// Fixed speed that ignores the template value.
		return 4;
	}
	
	@Override
	public void onEvtThink(Object... objs) {
		aiCount++;
		// Starting from 1, the count reaches a multiple of 5 on the 4th, 9th and 14th calls, and
		// so on; objs[0] must be the Room.
		if (aiCount % 5 != 0) {
			return;
		}
		Evn e = new Evn();
		e.room = (Room) objs[0];
		e.evnKey = "ai";
		this.runScript(e);
	}

	@Override
	public void runScript(Evn evn) { // 各个脚本切入点
		String sc = this.getTemplate().getScript();
		if (StringUtils.isNotBlank(sc)) {
			// A script string like "name,a,b" runs the script "name", with the full split array as
			// params and the whole string in evn.msg.
			if (sc.indexOf(',') != -1) {
				String[] ss = sc.split(",");
				evn.msg = sc;
				ScriptHandler.handlerTask(ss[0],
						"method", evn.evnKey, "npc", this, "evn", evn, "params", ss);
			} else {
				ScriptHandler.handlerTask(
						sc, "method", evn.evnKey, "npc", this, "evn", evn);
			}
		}
	}
	
	public void beAttack(long uuid) { // 各个脚本切入点
		Evn evn = new Evn();
		evn.uuid = uuid;
		evn.evnKey = "beAttack";
		String sc = this.getTemplate().getScript();
		if (StringUtils.isNotBlank(sc)) {
			if (sc.indexOf(',') != -1) {
				String[] ss = sc.split(",");
				evn.msg = sc;
				// Unlike runScript, no "method" or "params" are passed; the script reads the event
				// name from evn.evnKey.
				ScriptHandler.handlerTask(ss[0],
						"npc", this, "evn", evn);
			} else {
				ScriptHandler.handlerTask(
						sc, "npc", this, "evn", evn);
			}
		}
	}

	///////////////////// 用于采集
	public AtomicInteger captureStatus = new AtomicInteger(0); // 1为采集状态
	public volatile long puuid = -1;//当前采集npc的人
	public long startCaptureTime; // 采集时间
	public long endCaptureTime;

	public int campVS;
	public int status;

	public int getTime() {
		return this.template.getTime();
	}
	
	@Override
	public void initLocation(int x, int y) {
		
	}
}
