/*
 * Collects per-actor battle statistics for a fight, keyed by actor uuid. Each PkMsg passed to stat
 * is split into heals, which credit the attacker, and damage, which credits the attacker and the
 * target. A player target that died adds a death to the target and a kill to the attacker. getInfo
 * creates an entry on first use, and Info.point turns an entry's totals into a score.
 */
package mmo.map;

import java.util.HashMap;
import java.util.Map;

import mmo.actor.Actor;
import mmo.pk.PkMsg;

//战斗统计数据
public class VsInfo {
	//战斗标题
	public String title; //自己可以设置
	
	public int akill; //A队杀怪数量
	public int bkill;//B队杀怪数量
	
	public long mvpUuid;
	
	public int winCamp;//1:A胜利 2：B胜利 0：未分胜负
	/**
	 * Keyed by actor uuid; entries are only added through getInfo, so each uuid has at most one
	 * Info.
	 */
	public Map<Long,Info> maps = new HashMap<Long,Info>();
	
	/**
	 * A positive hurtHp is counted as healing by msg.uuid. Otherwise the absolute realHp is added
	 * to both the attacker's attack and the target's hurt, so a negative or positive realHp counts
	 * the same.
	 */
	public void stat(PkMsg msg){
		Info info = getInfo(msg.uuid);
		for(PkMsg.Param p : msg.getTagers()){
			if(p.hurtHp>0){
				info.rehp += p.realHp;
			}else{
				info.attack += Math.abs(p.realHp);
				Info tagerInfo = getInfo(p.tagerUuid);
				tagerInfo.hurt += Math.abs(p.realHp);
				
				if(Actor.isPlayer(p.tagerUuid) && p.isDead){
					tagerInfo.dead +=1;
					info.kill +=1;
				}
			}
		}
	}
	
	/**
	 * Repeated calls with the same uuid return the same Info, so totals from many messages add up
	 * on one entry.
	 */
	public Info getInfo(long uuid){
		Info info = maps.get(uuid);
		if(info==null){
			info = new Info();
			info.uuid = uuid;
			maps.put(uuid, info);
		}
		return info;
	}
	
	public static class Info{
		public String name;
		public String camp;
		public int fightCamp;
		public long uuid;
		public int kill;
		public int killMon;
		public int dead;
		public int attack;
		public int hurt;
		public int rehp;
		public int exhonor;
		public int honor;
		public int medal;
		public int lv;
		public int point;
		public String mvp="";
		
		public String job;
		public String jz;
		public String tong;
		public String honoradd;
		public int exp;
		public int devote;
		
		public String toString(){
			return "uuid:"+uuid+"  kill:"+kill+"  dead:"+dead+"   attack:"+attack+"   hurt:"+hurt+"  rehp:"+rehp;
		}
		
		//下面设置分数
		public int point(){
			
			// The base is attack + 0.7·hurt + 1.1·rehp, scaled by 1 + (2/π)·atan((kill −
			// 0.7·dead)/20), which always lies between 0 and 2. For attack=1000, hurt=500, rehp=0:
			// with kill=dead=0 the factor is 1 and the score is 1350; with kill=20, dead=0 the
			// factor is 1.5 and the score is 2025. The result is cast to int and also stored in
			// the point field.
			point = (int) ((attack*1 + hurt*0.7 + rehp*1.1)*(1+(Math.atan((kill-dead*0.7)/20.0)*2)/Math.PI));
			
			return point;
		}
	}
	
	@Override
	public String toString(){
		return maps+"";
	}
}
