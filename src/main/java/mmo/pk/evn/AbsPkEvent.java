/*
 * Base for PK events, with hooks before the PK, after it and at its end; each hook is empty here,
 * so subclasses override only what they need. The paser methods read the second comma-separated
 * field into beforeValue, endValue or pkEndValue, and an empty string leaves the value as it was.
 * fixEndValue with type 0 adds to endValue, while reloadEndValue subtracts for any type.
 */
package mmo.pk.evn;

import mmo.function.BaseAttributeFunc;
import mmo.function.Evn;
import mmo.pk.PkMsg;

import org.apache.commons.lang.StringUtils;

public abstract class AbsPkEvent extends BaseAttributeFunc{
	public int beforeValue;
	public int endValue;
	public int pkEndValue;
	
	public void beforeEvn(final PkMsg msg){
	}
	
	public void endEvn(final PkMsg msg){
	}
	
	@Override
	public AbsPkEvent clone(){
		return (AbsPkEvent) super.clone();
	}
	
	@Override
	public <T extends Evn> T run(T obj){
		return obj;
	}
	
	public void paserBefore(String str){
		if(StringUtils.isEmpty(str)){
			return;
		}
		// Index 1 is read, so the input needs at least two fields; e.g. "a,15" sets beforeValue to
		// 15.
		String[] temp = str.split(",");
		beforeValue = Integer.parseInt(temp[1]);
	}
	
	public void paserEnd(String str){
		if(StringUtils.isEmpty(str)){
			return;
		}
		String[] temp = str.split(",");
		endValue = Integer.parseInt(temp[1]);
	}
	
	/**
	 * Compares by identity, so this is true only when the message is in exactly the given stage.
	 */
	public boolean isState(final PkMsg msg,PkMsg.PkEventProcess pk){
		if(msg.pkEvnProcess == pk){
			return true;
		}
		return false;
	}
	
	public void paserPkEnd(String str){
		if(StringUtils.isEmpty(str)){
			return;
		}
		String[] temp = str.split(",");
		pkEndValue = Integer.parseInt(temp[1]);
	}
	public void pkEndEvn(final PkMsg msg){
	}
	public void paserPkBefore(String str){
	}
	public void pkBefore(final PkMsg msg){
	}
	@Override
	public void fixEndValue(final int type,final int value) {
		if(type == 0){
			setEvnValue(endValue + value);
		}
	}
	@Override
	public void setEvnValue(Object obj) {
		// Values that are not Integer are ignored, which leaves endValue unchanged.
		if(obj instanceof Integer){
			endValue = (Integer)obj;
		}
	}
	
	public void reloadEndValue(final int type,final int value) {
		endValue -= value;
	}
	
}
