/*
 * Base for named properties. Each property has a key, parses itself from a comma string whose
 * field 0 is that key, runs against an Evn and exposes a value. FunctionFactory clones a cached
 * prototype and then calls paser on the copy. fixValue and reloadValue add or remove fixed
 * amounts, and most other hooks do nothing until a subclass overrides them.
 */
package mmo.function;

import java.io.Serializable;

import mmo.actor.Actor;

/**
 * 描述：属性类继承该类
 * 
 */
public abstract class Function implements Cloneable,Serializable{
    /**
     * 属性功能类型
     * 
     * @return
     */
    public abstract String getFuncKey();
    
    /**
     * 属性执行
     * 
     * @param evn
     * @return
     */
    public abstract <T extends Evn> T run(T evn);
    
    /**
     * 解析字符串
     * 
     * @param funStr
     */
    public abstract void paser(String funStr);
    
    /**
     * 属性功能中文名称
     * 
     * @return
     */
    public abstract String getFuncName();
    
    /**
     * 属性功能值,整数时请重写该方法来可以以更少的消耗来获取
     * 
     * @return
     */
    public int getValueInt(){
    	// The Object is cast to Integer and unboxed, so a value of any other type throws
    	// ClassCastException unless the subclass overrides this.
    	return (int)getValue();
    }
    /**
     * 属性功能值
     * 
     * @return
     */
    public abstract Object getValue();
    
    /**
     * 属性功能值
     * 
     * @param value
     */
    public abstract void setValue(Object value);
    
    /**
     * 属性功能值备注
     * 
     * @return
     */
    public String getRemark(){
    	return "";
    }
    
    /**
     * 获取值，名称匹配时，返回该属性值,不匹配时,返回0
     * 
     * @param key
     * @return
     */
    public Object getValue(String key) {
        // A key that does not match gives Integer 0, not null.
        if (!getFuncKey().equals(key)) {
            return 0;
        }
        return getValue();
    }
    
    /**
     * 属性功能值
     * 
     * @return
     */
    public String getValueStr() {
        int value = getValueInt();
        // Positive values get '+', others '-' before the absolute value; e.g. 5 gives "+5" and -3
        // gives "-3".
        return new StringBuilder().append(value > 0 ? '+' : '-').append(Math.abs(value)).toString();
    }
    
    /**
     * 属性功能打印文字
     * 
     * @return
     */
    public String toString() {
    	StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(getFuncKey());
        stringbuilder.append(",");
        stringbuilder.append(getValue());
        return stringbuilder.toString();
    }
    
    public String toStringName() {
    	StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(getFuncName());
        stringbuilder.append(",");
        stringbuilder.append(getValue());
        return stringbuilder.toString();
    }
    
    @Override
    public Function clone(){
    	try {
			// super.clone is a shallow copy, so reference fields such as tempEvn point to the same
			// objects as the source.
			Function f = (Function)super.clone();
			// The copy's current value is passed back through its own setValue, so any extra work
			// a subclass does in setValue runs on the copy as well.
			f.setValue(f.getValue());
			return f;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
    	return null;
    }

    /**
     * 影响该玩家uuid
     */
    private long effectUuid;
    
	public long getEffectUuid() {
		return effectUuid;
	}
	public void setEffectUuid(long effectUuid) {
		this.effectUuid = effectUuid;
	}
	
	/**技能对应ID*/
	public int buffId;

    protected String addition = "";
    
    protected static final String _SPLIT = ",";
    private static final char add = '+';
    private static final char des = '-';
    
    protected Evn tempEvn;
    
	public Evn getTempEvn() {
		return tempEvn;
	}
	public void setTempEvn(Evn tempEvn) {
		this.tempEvn = tempEvn;
	}

    /**
     * 判断是同种属性
     * 
     * @param func
     * @return
     */
    public boolean isSameFunc(Function func) {
    	if(func == null)
			return false;
		
		return func.getFuncKey().equals(getFuncKey());
    }
    
    public boolean isSameFunc(String func) {
    	if(func == null)
			return false;
		
		return func.equals(getFuncKey());
    }
    
    /**
     * A trailing '%' takes that percent of l with integer division, e.g. l=250 and s="20%" give
     * 250*20/100=50. Any other s is parsed as a plain integer and l is ignored. An empty s throws
     * on charAt(-1).
     */
    public int percentCalc(int l, String s){
    	if(s.charAt(s.length()-1) == '%'){
    		String str = s.substring(0, s.length()-1);
    		int n = Integer.parseInt(str);
    		return l*n/100;
    	}else{
    		return Integer.parseInt(s);
    	}
    }
    
    public void init(Actor relaseActor, Actor tager){
    	
    }
    
    /**
     * 修正属性值
     * @param cate 修正类别 0=固定值，1=百分比
     * @param v 值
     */
    public void fixValue(int cate, int v){
    	// Category 0 adds v to the integer value. Any other category goes to setValuePrecent,
    	// which does nothing here.
    	if(cate == 0){
    		//修正固定值
    		setValue(getValueInt() + v);
    	}else{
    		//修正百分比
    		setValuePrecent(v);
    	}  	
    }
    
    /**
     * 百分比修正值
     * @param v
     */
    public void setValuePrecent(Object v){
    }
    
    /**
     * 执行结束后的恢复处理，默认不做任何事
     * @param evn 属性数据类
     */
    public void runReload(Evn evn){
    }
    
    /**
     * 清除修正的值
     * @param cate 修正类别 0=固定值，1=百分比
     * @param v 值
     */
    public void reloadValue(int cate, int v){
    	//恢复原值
    	if(cate == 0){
    		// Only category 0 is undone, by subtracting v; e.g. 10 fixed by +5 to 15 comes back to
    		// 10.
    		setValue(getValueInt()-v);
    	}
    }
    
    /**
     * 复合的时候，修正属性值
     * @param cate 0=固定值，1=百分比
     * @param v 值
     */
    public void fixEndValue(int cate, int v){
    	
    }
    
    /**
     * 恢复事件值，默认不做任何事
     * @param type
     * @param v
     */
    public void reloadEvnValue(int type, int v){
    }
    
    /**
     * 设置事件值，默认不做任何事
     * @param value
     */
    public void setEvnValue(Object value){
    }
}
