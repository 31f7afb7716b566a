/*
 * Builds Function, AbsPkEvent and AbsFilter objects by reflection from a comma string, or from a
 * name plus a string. The key becomes a class name under mmo.function: it is lowercased, its first
 * letter is capitalised and Func is appended. One prototype per class is kept in the static map,
 * and each call returns a clone that has parsed the string through the matching paser variant.
 * Plain, before and end prototypes sit under separate map keys, and any exception is printed and
 * becomes a null return.
 */
package mmo.function;

import java.util.HashMap;
import java.util.StringTokenizer;

import mmo.pk.evn.AbsFilter;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

public class FunctionFactory {

    public static Function createFunc(String str) {
        try {
			// Null or empty input returns null before any class lookup.
			if (StringUtils.isEmpty(str)) {
			    return null;
			}
			// nextToken(",") switches the delimiter to a comma and returns the text before the
			// first one; e.g. "fixequip,3,5" gives "fixequip" and, after capitalising, the class
			// mmo.function.FixequipFunc.
			StringBuilder temp = new StringBuilder(new StringTokenizer(str).nextToken(",").toLowerCase());
			char fchar = temp.charAt(0);
	 		// After lowercasing, ASCII letters a to z are above 0x60, so subtracting the 'a'-'A'
	 		// offset capitalises them; a leading digit is left as it is.
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.function.").append(temp.toString()).append("Func").toString();
			Function func = maps.get(className);
	        if (func == null) {
	            Class clazz = Class.forName(className);
	            func = (Function) clazz.newInstance();
	            // The class's own getFuncKey must equal the key ignoring case. Otherwise the
	            // thrown exception is caught below and null is returned, and nothing is cached.
	            if (!func.getFuncKey().toLowerCase().equals(temp.toString().toLowerCase())) {
	                throw new RuntimeException(new StringBuilder("init function error ").append(temp.toString()).toString());
	            }
		        maps.put(className,func);
	        }
	        // Callers get a clone, not the cached prototype. paser sets fields on the clone, so
	        // the prototype's fields keep their constructed values.
	        Function function = func.clone();
	        function.paser(str);
	        return function;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建AbsPkEvent，战斗开始前
     * @param str
     * @return
     */
    public static AbsPkEvent createAbsPkEvnBefore(String str) {
        try {
			if (StringUtils.isEmpty(str)) {
			    return null;
			}
			StringBuilder temp = new StringBuilder(new StringTokenizer(str).nextToken(",").toLowerCase());
			char fchar = temp.charAt(0);
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.function.").append(temp.toString()).append("Func").toString();
			// Before prototypes are cached under the class name plus "_B", so one class can have a
			// plain entry and a before entry side by side. They share the map with Function, so
			// AbsPkEvent is a Function subtype.
			AbsPkEvent func = (AbsPkEvent) maps.get(new StringBuilder(String.valueOf(className)).append("_B").toString());
	        if (func == null) {
	            Class clazz = Class.forName(className);
	            func = (AbsPkEvent) clazz.newInstance();
	            if (!func.getFuncKey().toLowerCase().equals(temp.toString().toLowerCase())) {
	                throw new RuntimeException(new StringBuilder("init function error ").append(temp.toString()).toString());
	            }
		        maps.put(new StringBuilder(String.valueOf(className)).append("_B").toString(),func);
	        }
	        AbsPkEvent function = func.clone();
	        // Before events parse with paserBefore, not paser; the full string, key field
	        // included, is passed.
	        function.paserBefore(str);
	        return function;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建AbsPkEvent，战斗结束后
     * @param str
     * @return
     */
    public static AbsPkEvent createAbsPkEvnEnd(String str) {
        try {
			if (StringUtils.isEmpty(str)) {
			    return null;
			}
			StringBuilder temp = new StringBuilder(new StringTokenizer(str).nextToken(",").toLowerCase());
			char fchar = temp.charAt(0);
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.function.").append(temp.toString()).append("Func").toString();
			// The "_E" suffix keeps end prototypes apart from the plain and before entries for the
			// same class.
			AbsPkEvent func = (AbsPkEvent) maps.get(new StringBuilder(String.valueOf(className)).append("_E").toString());
	        if (func == null) {
	            Class clazz = Class.forName(className);
	            func = (AbsPkEvent) clazz.newInstance();
	            if (!func.getFuncKey().toLowerCase().equals(temp.toString().toLowerCase())) {
	                throw new RuntimeException(new StringBuilder("init function error ").append(temp.toString()).toString());
	            }
		        maps.put(new StringBuilder(String.valueOf(className)).append("_E").toString(),func);
	        }
	        AbsPkEvent function = func.clone();
	        // End events parse with paserEnd.
	        function.paserEnd(str);
	        return function;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * The class comes from funName, and paser receives str as given, without a key field taken
     * from it.
     */
    public static Function createFunc(String funName, String str) {
        try {
			// Null is returned early only when both are empty. An empty funName alone fails at
			// charAt(0), and a null funName fails at toLowerCase; both reach the catch and return
			// null.
			if (StringUtils.isEmpty(str) && StringUtils.isEmpty(funName)) {
			    return null;
			}
			funName = funName.toLowerCase();
			StringBuffer temp = new StringBuffer(funName);
			char fchar = temp.charAt(0);
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.function.").append(temp.toString()).append("Func").toString();
			Function func = maps.get(className);
	        if (func == null) {
	            Class clazz = Class.forName(className);
	            func = (Function) clazz.newInstance();
	            if (!func.getFuncKey().toLowerCase().equals(temp.toString().toLowerCase())) {
	                throw new RuntimeException(new StringBuilder("init function error ").append(temp.toString()).toString());
	            }
		        maps.put(className,func);
	        }
	        Function function = func.clone();
	        function.paser(str);
	        return function;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * Either argument empty gives null. This uses the same "_B" cache entry as
	 * createAbsPkEvnBefore but parses with paserPkBefore.
	 */
	public static AbsPkEvent createAbsPkBefore(String funName, String str) {
        try {
			if (StringUtils.isEmpty(str) || StringUtils.isEmpty(funName)) {
			    return null;
			}
			funName = funName.toLowerCase();
			StringBuffer temp = new StringBuffer(funName);
			char fchar = temp.charAt(0);
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.function.").append(temp.toString()).append("Func").toString();
			AbsPkEvent func = (AbsPkEvent) maps.get(new StringBuilder(String.valueOf(className)).append("_B").toString());
	        if (func == null) {
	            Class clazz = Class.forName(className);
	            func = (AbsPkEvent) clazz.newInstance();
	            if (!func.getFuncKey().toLowerCase().equals(temp.toString().toLowerCase())) {
	                throw new RuntimeException(new StringBuilder("init function error ").append(temp.toString()).toString());
	            }
		        maps.put(new StringBuilder(String.valueOf(className)).append("_B").toString(),func);
	        }
	        AbsPkEvent function = func.clone();
	        function.paserPkBefore(str);
	        return function;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }    
	}
	
	/**
	 * Same as the one-argument createAbsPkEvnBefore, except the class comes from funName and str
	 * is handed to paserBefore as given.
	 */
	public static AbsPkEvent createAbsPkEvnBefore(String funName, String str) {
        try {
			if (StringUtils.isEmpty(str) || StringUtils.isEmpty(funName)) {
			    return null;
			}
			funName = funName.toLowerCase();
			StringBuffer temp = new StringBuffer(funName);
			char fchar = temp.charAt(0);
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.function.").append(temp.toString()).append("Func").toString();
			AbsPkEvent func = (AbsPkEvent) maps.get(new StringBuilder(String.valueOf(className)).append("_B").toString());
	        if (func == null) {
	            Class clazz = Class.forName(className);
	            func = (AbsPkEvent) clazz.newInstance();
	            if (!func.getFuncKey().toLowerCase().equals(temp.toString().toLowerCase())) {
	                throw new RuntimeException(new StringBuilder("init function error ").append(temp.toString()).toString());
	            }
		        maps.put(new StringBuilder(String.valueOf(className)).append("_B").toString(),func);
	        }
	        AbsPkEvent function = func.clone();
	        function.paserBefore(str);
	        return function;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * Shares the "_E" prototypes with createAbsPkEnd; this one parses with paserEnd.
	 */
	public static AbsPkEvent createAbsPkEvnEnd(String funName, String str) {
        try {
			if (StringUtils.isEmpty(str) || StringUtils.isEmpty(funName)) {
			    return null;
			}
			funName = funName.toLowerCase();
			StringBuffer temp = new StringBuffer(funName);
			char fchar = temp.charAt(0);
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.function.").append(temp.toString()).append("Func").toString();
			AbsPkEvent func = (AbsPkEvent) maps.get(new StringBuilder(String.valueOf(className)).append("_E").toString());
	        if (func == null) {
	            Class clazz = Class.forName(className);
	            func = (AbsPkEvent) clazz.newInstance();
	            if (!func.getFuncKey().toLowerCase().equals(temp.toString().toLowerCase())) {
	                throw new RuntimeException(new StringBuilder("init function error ").append(temp.toString()).toString());
	            }
		        maps.put(new StringBuilder(String.valueOf(className)).append("_E").toString(),func);
	        }
	        AbsPkEvent function = func.clone();
	        function.paserEnd(str);
	        return function;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * Parses with paserPkEnd, so the same end prototype can be set up differently from
	 * createAbsPkEvnEnd.
	 */
	public static AbsPkEvent createAbsPkEnd(String funName, String str) {
        try {
			if (StringUtils.isEmpty(str) || StringUtils.isEmpty(funName)) {
			    return null;
			}
			funName = funName.toLowerCase();
			StringBuffer temp = new StringBuffer(funName);
			char fchar = temp.charAt(0);
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.function.").append(temp.toString()).append("Func").toString();
			AbsPkEvent func = (AbsPkEvent) maps.get(new StringBuilder(String.valueOf(className)).append("_E").toString());
	        if (func == null) {
	            Class clazz = Class.forName(className);
	            func = (AbsPkEvent) clazz.newInstance();
	            if (!func.getFuncKey().toLowerCase().equals(temp.toString().toLowerCase())) {
	                throw new RuntimeException(new StringBuilder("init function error ").append(temp.toString()).toString());
	            }
		        maps.put(new StringBuilder(String.valueOf(className)).append("_E").toString(),func);
	        }
	        AbsPkEvent function = func.clone();
	        function.paserPkEnd(str);
	        return function;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }
	}

    /**
     * Static prototype cache shared by every create method except createFilter. Keys are full
     * class names, plain or with a "_B" or "_E" suffix.
     */
    private static HashMap<String, Function> maps = new HashMap<String, Function>();
    
    /**
     * Filters come from mmo.pk.evn with a Filter suffix. A new instance is made on each call, with
     * no cache, no clone and no key check.
     */
    public static AbsFilter createFilter(String str) {
        try {
			if (StringUtils.isEmpty(str)) {
			    return null;
			}
			StringBuilder temp = new StringBuilder(new StringTokenizer(str).nextToken(",").toLowerCase());
			char fchar = temp.charAt(0);
	 		if(fchar > 0x60){
	 			temp.setCharAt(0, (char) (temp.charAt(0) - ('a' - 'A')));
	 		}
			String className = new StringBuilder("mmo.pk.evn.").append(temp.toString()).append("Filter").toString();
            Class clazz = Class.forName(className);
            AbsFilter filter = (AbsFilter) clazz.newInstance();
            // The filter's paser receives the whole string, key field included.
            filter.paser(str);
	        return filter;
        } catch (Exception e) {
        	System.out.println(new StringBuilder(String.valueOf(str)).append(":").append(e.getMessage()).toString());
            e.printStackTrace();
            return null;
        }
    }
}
