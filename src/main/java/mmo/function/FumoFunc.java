/*
 * Holds an inner function together with a level and two position numbers. It parses
 * "fumo,lv,key,value,posi1,posi2" and joins key and value into an inner function string. getFunc
 * builds a new Function from that string through FunctionFactory on every call. run returns null
 * and setValue ignores its argument.
 */
package mmo.function;

public class FumoFunc extends Function{

	public static final String _funcKey = "fumo";
	public static final String _funcName = "附魔";
	private int lv;		//等级
	private String key;
	private int value;	//数值
	private int posi1;
	private int posi2;
	
	public int getLv(){
		return this.lv;
	}

	@Override
	public String getFuncKey() {
		return _funcKey;
	}

	@Override
	public <T extends Evn> T run(T evn) {
		return null;
	}

	@Override
	public void paser(String str) {
		String[] data = str.split(",");
		this.lv = Integer.parseInt(data[1]);
		this.key = data[2];
		this.value = Integer.parseInt(data[3]);
		this.posi1 = Integer.parseInt(data[4]);
		this.posi2 = Integer.parseInt(data[5]);
		// toString writes fumo, lv, this string and both positions, so its output has the same six
		// fields as the parsed input.
		this.func = this.key+","+this.value;
	}
	
	public int getPosi1(){
		return this.posi1;
	}
	
	public int getPosi2(){
		return this.posi2;
	}

	public String getKey_(){
		return this.key;
	}

	@Override
	public String getFuncName() {
		return _funcName;
	}

	private String func;
	
	/**
	 * Returns null if FunctionFactory cannot build the key.
	 */
	public Function getFunc(){
		return FunctionFactory.createFunc(func);
	}
	
	public String getFuncStr(){
		return this.func;
	}

	@Override
	public Object getValue() {
		return this.value;
	}
	
	@Override
	public int getValueInt(){
		return this.value;
	}
	
	@Override
	public void setValue(Object value){
		
	}

	@Override
	public String toString(){
		return new StringBuilder()
		.append("fumo")
		.append(",")
		.append(lv) 
		.append(",")
		.append(this.func)
		.append(",")
		.append(this.posi1)
		.append(",")
		.append(this.posi2)
		.toString();
	}
}
