/*
 * Draws HP from a stored pool on each run until the pool is spent. getValue, getValueStr and
 * toString expose the remaining amount, and toString rebuilds the "morehp,value,max" config form.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 回复气血
 */
public class MorehpFunc extends Function {
	public static final String _funcKey = "morehp";
	public static final String _funcName = "回复气血";
	private int value; //剩余回复量
	private int max;//一次最多加多少
	@Override
	public Evn run(Evn t) {
		int hp_ = t.actor.getMaxHp() - t.actor.getHp();
		// If the HP gap can take the whole pool, all of it is added, the pool is zeroed and
		// delitem is set. Otherwise only the gap is filled and the rest is kept: max HP 1000, HP
		// 700 and a pool of 500 adds 300 and leaves 200.
		if(hp_ >= value){
			t.actor.incHp(t, value);
			value = 0;
			t.delitem = 1;
		}else{
			t.actor.incHp(t, hp_);
			value = value - hp_;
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
		sb.append(value).append(",一次最多加").append(max);
		return sb.toString();
	}
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append(getFuncKey()).append(",").append(value).append(",").append(max);
		return sb.toString();
	}
}
