/*
 * Plain holder for one chart entry: an owner uuid, a value, lv, exp and lvUpTime, set field by
 * field or all at once through the five-argument constructor.
 */
package mmo.charts;

public class Charts {
    private long uuid; //角色id
    private long value; // 数值
    private int lv;
    private int exp;
    private long lvUpTime;

    public long getLvUpTime() {
        return lvUpTime;
    }

    public void setLvUpTime(long lvUpTime) {
        this.lvUpTime = lvUpTime;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * Leaves every field at 0 so the setters can fill them in later.
     */
    public Charts() {
    }

    public Charts(long uuid, long value, int lv, int exp, long lvUpTime) {
        this.uuid = uuid;
        this.value = value;
        this.lv = lv;
        this.exp = exp;
        this.lvUpTime = lvUpTime;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(uuid).append(",");
        sb.append(value).append(",");
        sb.append(lv).append(",");
        sb.append(exp).append(",");
        sb.append(lvUpTime);
        return sb.toString();
    }
}
