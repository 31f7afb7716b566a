/*
 * Applies a configured fix to another buff's functions. When the event's buffId is -1, the fix
 * goes to the actor's buff set through fixFunction. When the event's buff is the target buff, each
 * of its functions with the named key is adjusted by fixValue. If none has that key, a new
 * function built from the key and value is added. runReload passes the same parameters to
 * reloadFixFunction.
 */
package mmo.function;

import java.util.Iterator;

import mmo.actor.Actor;
import mmo.pk.buff.AbsBuff;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

public class FixFunc extends AbsPkEvent{

    public static final String _funcKey = "fix";
	public static final String _funcName = "buff修正数值";
	
	public int typeId;	//合成Buff ID
	private int buffId;	//需要修正的Buff ID
	public String funName;	//需要修正的Func
	private int cate;	//修正类型
	private int v;	//修正的值
	
	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	@Override
	public void paser(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}

		// Expects at least six comma fields, and field 0 (the key) is skipped; e.g.
		// "fix,1,2,x,0,5" gives typeId 1, target buff 2, function key x, category 0 and value 5.
		String[] temp = str.split(",");
		typeId = Integer.parseInt(temp[1]);
		buffId = Integer.parseInt(temp[2]);
		funName = temp[3];
		cate = Integer.parseInt(temp[4]);
		v = Integer.parseInt(temp[5]);
	}
	
	@Override
	public <T extends Evn> T run(T evn) {
		Actor self = null;
		
		if(evn.buffId == -1){
			
	    	self = evn.actor;
			self.getBuffs().fixFunction(self.getUuid(), buffId, funName, cate, v);
			return evn;

		}else if(evn.buffId == buffId){
			//执行类buff
			try {
				boolean isNew = true;
				AbsBuff buff = evn.buff;
				Function fun;
				for (Iterator<Function> it = buff.getFuncs().iterator(); it.hasNext();) {
					fun = it.next();
					// Every function with the key is adjusted, not only the first one found.
					if(fun.isSameFunc(funName)){
						//原技能存在
						fun.fixValue(cate, v);
						
						isNew = false;
					}
				}
				// The new function string is just key plus value, e.g. "x,5", so cate is not
				// applied to it.
				if(isNew){			
					fun = FunctionFactory.createFunc(funName+","+v);
					if (null != fun) {
						buff.addFunc(fun);
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return evn;
	}

	@Override
	public void runReload(Evn evn) {	
		Actor self = evn.actor;
		
		self.getBuffs().reloadFixFunction(evn.uuid, buffId, funName, cate, v);		
	}
}
