/*
 * Plain NPC that runs the script named in its template. The template script string is split on
 * commas; the first part names the handler, and the whole array is passed as params with the npc
 * and the event. The name comes from the stored field.
 */
package mmo.actor;

import common.scripts.handler.ScriptHandler;
import common.utils.StringUtils;

import mmo.function.Evn;
import mmo.templet.NpcTemplate;

public class Npc extends AbstractNpc{
	
	public Npc(long uuid,NpcTemplate template){
		super(uuid,template);
	}
	
	@Override
	public String getName()
	{
		return this.name;
	}
	
	/// 执行NPC模板中配置的触发脚本
	/// 脚本项格式为 xxx,yyy：xxx表示脚本名字，
	///     按逗号拆分后的全部内容作为params传入脚本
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

	@Override
	public boolean isNpc() {
		return true;
	}
}
