/*
 * MP-only counterpart. Each run moves MP from a stored pool into the actor, capped by the missing
 * MP, and sets delitem once the pool is empty. toString rebuilds the "moremp,value,max" config
 * string.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 回复MP
 */
public class MorempFunc extends Function {
	public static final String _funcKey = "moremp";
	public static final String _funcName = "回复MP";
	private int value; //剩余回复量
	private int max;//一次最多加多少
	@Override
	public Evn run(Evn t) {
		int mp_ = t.actor.getMaxMp() - t.actor.getMp();
		// A pool of 300 with 120 MP missing adds 120 and keeps 180. With 400 missing it adds all
		// 300 and zeroes the pool.
		if(mp_ >= value){
			t.actor.incMp(t, value);
			value = 0;
			t.delitem = 1;
			return t;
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
