/*
 * Base type for task event scripts: each subclass parses one comma-separated entry whose first
 * field names the event, then acts on an Evn context when run. createTaskEvent builds a subclass
 * name from a prefix and that first field, loads and caches one prototype per class, and hands out
 * a parsed clone. Hooks other than run, getKey, paser and getEvnStr default to doing nothing or
 * returning null.
 */
package mmo.task.evn;

import engine.utils.GConcurrentHashMap;

import java.io.Serializable;
import java.util.StringTokenizer;

import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.task.TaskBean;
import mmo.templet.TaskTemplate;

import org.apache.commons.lang.StringUtils;

public abstract class AbsTaskEvent implements Cloneable, Serializable{
	
	public abstract void run(Evn e);
	public abstract String getKey();
	public int[] getValueInt(){
		return null;
	}
	public abstract void paser(String str);
	public abstract String getEvnStr();
	public boolean isEvn(String k){
		return StringUtils.equals(k, getKey());
	};
	public String getStringII(TaskTemplate task) {
		return null;
	}
	/**
	 * 检测条件是否能做任务
	 * @param e
	 */
	public void chkTaskFail(Evn e) {
	}
	
	/**
	 * 把兑换的物品返回
	 * @param e
	 */
	public void returnObject(Evn e) {
	}
	public void firstRun(Evn e) {
		
	}
	
	/**
	 * One prototype per fully qualified class name; it is only cloned here, and paser is called on
	 * the clone, so the cached instance holds no event data.
	 */
	private static GConcurrentHashMap<String, AbsTaskEvent> maps = new GConcurrentHashMap<>();
	public static AbsTaskEvent createTaskEvent(String fs,String str){
		try {
			if(StringUtils.isEmpty(str)) return null;
			// Takes the text before the first comma, lowercased, then puts fs in front: fs "a"
			// with "item,1001,5" gives "aitem".
			StringBuilder temp = new StringBuilder(new StringTokenizer(str).nextToken(",").toLowerCase());
			
			temp.insert(0, fs);
			char fchar = temp.charAt(0);
			// ASCII lowercase letters sit above '`' and 32 above their capitals, so "aitem"
			// becomes "Aitem" and the class looked up is mmo.task.evn.AitemEvn.
			if(fchar > '`'){
				temp.setCharAt(0, (char)(temp.charAt(0)-32));
			}
			String className = new StringBuilder("mmo.task.evn.").append(temp.toString()).append("Evn").toString();
			AbsTaskEvent func = maps.get(className);
			if(func == null){
				 final Class cla = Class.forName(className);
				 func =   (AbsTaskEvent) cla.newInstance();
				 maps.put(className, func);
			}
			// Each caller gets its own shallow copy from Object.clone.
			AbsTaskEvent func1 = func.clone();
			func1.paser(str);
			return func1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public AbsTaskEvent clone() { 
	     try { 
	       AbsTaskEvent f = (AbsTaskEvent) super.clone(); 
	       return f; 
	     } catch (CloneNotSupportedException e) { 
	       e.printStackTrace();
	       return null;
	     } 
	}
	public void clear(long uuid) {
		
	}
	/**
	 * 返回完成任务描述
	 * @param e
	 * @return
	 */
	public String getString(Evn e) {
		return null;
	}
	
	public Actor addActor(Player player, int templateId, int x, int y,
			int sid,Evn evn,boolean active) {
		return null;
	}
	public void executeAEvn(long uuid,TaskBean taskBean) {
		
	}
	/**
	 * 收集任务离开游戏 删除
	 */
	public void executeCEvn(long uuid,TaskBean taskBean) {
		
	}
}
