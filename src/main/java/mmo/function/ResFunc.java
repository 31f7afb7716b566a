/*
 * Holds a flat toughness value that can be multiplied by the unit's level. paser reads the value
 * and an optional third field. getValue applies the level factor only when that field is lv and an
 * event with an actor is attached.
 */
package mmo.function;

import org.apache.commons.lang.StringUtils;

/**
 * 韧性
 * 
 */
public class ResFunc extends Function {

    public static final String _funcKey = "res";

    public static final String _funcName = "韧性";

    private int value = 0;

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    @Override
    public Object getValue() {
        if(this.addition.equals("lv") && this.tempEvn != null && this.tempEvn.actor != null) {
            // A value of 5 at level 20 returns 100.
            return this.value * this.tempEvn.actor.getLv();
        }
        return this.value;
    }

    @Override
    public void paser(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        this.value = Integer.parseInt(temp[1]);

        if(temp.length > 2) {
            this.addition = temp[2];// lv就是人物等级影响
        }
    }

    @Override
    public Evn run(Evn obj) {
        return null;
    }

    @Override
    public void setValue(Object obj) {
        // Expects an Integer; any other type fails the cast.
        this.value = (Integer) obj;
    }

}
