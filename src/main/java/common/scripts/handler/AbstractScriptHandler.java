/*
 * Gives script handlers a handlerTask that returns null, plus helpers that subclasses use to read
 * the argument map they are passed. The map is expected to hold "uuid" (any value whose text form
 * is a long), "params" (a String array read by index) and "evn" (an Evn). Parameters are parsed
 * from text on each call, and all handler instances share one static Random.
 */
package common.scripts.handler;

import java.util.Map;
import java.util.Random;

import mmo.function.Evn;

public class AbstractScriptHandler implements IScriptHandler {

	@Override
	public Object handlerTask(Map<String, Object> map) {
		return null;
	}

	/**
	 * 获取主角uuid
	 * @param map
	 * @return
	 */
	public long getUuid(Map<String, Object> map){
		// A missing "uuid" key throws NullPointerException; text that is not a long throws
		// NumberFormatException.
		return Long.parseLong(map.get("uuid").toString());
	}
	
	/**
	 * 获取int参数
	 * @param index
	 * @return
	 */
	public int getInt(Map<String, Object> map,int index){
		  // Index counts from 0 into params; out of range throws ArrayIndexOutOfBoundsException,
		  // non-numeric text NumberFormatException.
		  String[] temp=(String[])map.get("params");
		return  Integer.parseInt(temp[index]);
	}
	
	/**
	 * 获取long参数
	 * @param index
	 * @return
	 */
	public long getLong(Map<String, Object> map,int index){
		  String[] temp=(String[])map.get("params");
		return  Long.parseLong(temp[index]);
	}
	
	/**
	 * 获取String参数
	 * @param index
	 * @return
	 */
	public String getStr(Map<String, Object> map,int index){
		String[] temp=(String[])map.get("params");
		return temp[index];
	}
	
	/**
	 * 获取环境对象
	 * @param map
	 * @return
	 */
	public Evn getEvn(Map<String, Object> map){
		return (Evn)map.get("evn");
	}
	
	static Random ran=new Random();
	/**
	 * Returns 0 to ba-1; ba must be positive or Random throws IllegalArgumentException.
	 */
	public int ran(int ba) {
		return ran.nextInt(ba);
	}
	
	/**
	 * debug输出
	 * @param msg
	 */
	public void debug(String msg) {
		System.out.println(getClass().getSimpleName()+" debug output:"+msg);
	}

}
