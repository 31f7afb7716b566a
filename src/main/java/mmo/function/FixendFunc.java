/*
 * Mirrors the fix event but works on a buff's end functions. When the event's buffId is -1, the
 * actor's buff set receives fixEndFunction. When the event's buff is the target buff, each end
 * function with the named key gets fixEndValue, which does nothing unless a subclass overrides it.
 * If none matches, an end event built through createAbsPkEvnEnd is added. runReload calls
 * reloadFixEndFunction with the same parameters.
 */
package mmo.function;

import java.util.Iterator;

import mmo.actor.Actor;
import mmo.pk.buff.AbsBuff;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

public class FixendFunc extends AbsPkEvent{

	public static final String _funcKey = "fixend";
	public static final String _funcName = "buff修正数值";

	public int typeId;	//合成Buff ID
	public int buffId;	//需要修正的Buff ID
	public String funName;	//需要修正的Func
	public int cate;	//修正类型
	public int v;	//修正的值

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

		// Same six-field layout as the fix event: key, type id, target buff id, function key,
		// category and value. Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric
		// field throws NumberFormatException.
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
			self.getBuffs().fixEndFunction(self.getUuid(), buffId, funName, cate, v);
			return evn;

		}else if(evn.buffId == buffId){
			//执行类buff
			try {
				boolean isNew = true;
				AbsBuff buff = evn.buff;
				Function fun;
				for (Iterator<? extends Function> it = buff.getFuncends().iterator(); it.hasNext();) {
					fun = it.next();
					if(fun.isSameFunc(funName)){
						//原技能存在
						fun.fixEndValue(cate, v);

						isNew = false;
					}
				}
				// The created event gets only key and value, e.g. "x,5", and is parsed with
				// paserEnd.
				if(isNew){
					AbsPkEvent event = FunctionFactory.createAbsPkEvnEnd(funName+","+v);
					if (null != event) {
						buff.addFuncends(event);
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
		
		self.getBuffs().reloadFixEndFunction(evn.actor.getUuid(), buffId, funName, cate, v);
	}
}
