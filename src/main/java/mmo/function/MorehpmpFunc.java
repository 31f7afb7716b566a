/*
 * Spends one shared pool on HP first and then on MP. The remaining amount persists between runs
 * and is reported by getValue, getValueStr, getRemark and toString.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 回复红蓝
 */
public class MorehpmpFunc extends Function {
	public static final String _funcKey = "morehpmp";
	public static final String _funcName = "回复红蓝";
	private int value; //剩余回复量
	private int max;//一次最多加多少
	@Override
	public Evn run(Evn t) {
		int hp_ = t.actor.getMaxHp() - t.actor.getHp();
		// If the HP gap covers the pool, the whole pool goes to HP and the method returns, so MP
		// gets nothing on that run.
		if(hp_ >= value){
			t.actor.incHp(t, value);
			value = 0;
			t.delitem = 1;
			return t;
		}else{
			t.actor.incHp(t, hp_);
			value = value - hp_;
		}
		
		// Reached only with pool left after HP is filled. A pool of 500 with an HP gap of 200 and
		// an MP gap of 100 ends with HP +200, MP +100 and 200 still stored, and delitem is not
		// set.
		int mp_ = t.actor.getMaxMp() - t.actor.getMp();
		if(mp_ >= value){
			t.actor.incMp(t, value);
			value = 0;
			t.delitem = 1;
		}else{
			t.actor.incMp(t, mp_);
			value = value - mp_;
		}
		
		return t;
	}

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public void paser(String str) {
		if(StringUtils.isEmpty(str)){
			return;
		}
		
		String[] temp=str.split(",");
		value=Integer.parseInt(temp[1]);
		max=Integer.parseInt(temp[2]);
	}

	@Override
	public Object getValue() {
		return value;
		
	}

	@Override
	public void setValue(Object v) {
		this.value=(int)v;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}
	@Override
	public String getValueStr() {
		StringBuilder sb=new StringBuilder();
		sb.append("剩余血量:").append(value);
		return sb.toString();
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append(getFuncKey()).append(",").append(value).append(",").append(max);
		return sb.toString();
	}
	
	@Override
	public String getRemark() {
		StringBuilder sb=new StringBuilder();
		sb.append("剩余回复量:").append(value);
		return sb.toString();
	}
}
