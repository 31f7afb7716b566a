/*
 * Passes an effect to a named script. paser keeps the whole comma list. run hands the handler the
 * script name, the unit id, the method name run, all params and the event.
 */
package mmo.function;

import common.scripts.handler.ScriptHandler;

/**
 * 技能脚本,按参数调用对应脚本的run方法
 * 
 */
public class ScriptFunc extends Function {

    public static final String _funcKey = "script";

    public static final String _funcName = "脚本";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    // 传参
    public String[] params;

    @Override
    public void paser(String text) {
        // Index 0 is the key field and index 1 names the script; text must not be null.
        this.params = text.split(",");
    }

    @Override
    public Evn run(Evn obj) {
        ScriptHandler.handlerTask(params[1], "uuid", obj.uuid, "method", "run", "params", params, "evn", obj);
        return obj;
    }

    @Override
    public void setValue(Object obj) {}

    @Override
    public Object getValue() {

        if(this.params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Skips index 0 and leaves a trailing comma: script,buff,3 gives buff,3, back.
        for(int i = 1; i < this.params.length; i++) {
            sb.append(this.params[i]).append(',');
        }

        return sb.toString();
    }

}
