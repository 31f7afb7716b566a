/*
 * Touch-triggered NPC with a fixed flag of 4 and speed of 4, running its template script the same
 * way as a plain NPC: the first comma-separated part names the handler and all parts go in as
 * params.
 */
package mmo.actor;

import common.scripts.handler.ScriptHandler;
import common.utils.StringUtils;

import mmo.function.Evn;
import mmo.templet.NpcTemplate;
import mmo.templet.TouchNpcTemplate;

public class TouchNpc extends AbstractNpc{
	
	/**
	 * The constructor casts the template, so passing a plain NpcTemplate throws
	 * ClassCastException.
	 */
	private TouchNpcTemplate template;
	public TouchNpc(long uuid,NpcTemplate template){
		super(uuid,template);
		this.template = (TouchNpcTemplate) template;
	}
	
	@Override
	public int getFlag(){
		return 4;
	}
	
	@Override
	public int getSpeed(){
		return 4;
	}
	
	@Override
	public void runScript(Evn evn) {
		String sc = getTemplate().getScript();
		
		if (StringUtils.isNotEmpty(sc)) {
			String[] ss = sc.split(",");			
			ScriptHandler.handlerTask(ss[0], new Object[]{"npc", this, "evn", evn, "params", ss});
		}
	}

	@Override
	public void initLocation(int x,int y){
		
	}
}
