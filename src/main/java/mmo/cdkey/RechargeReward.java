/*
 * Holds three int values, which CdkeyHandler fills with the current week number twice and 5 when
 * storing zero_buy. The constructors that take fewer arguments leave the omitted fields at 0.
 */
package mmo.cdkey;

public class RechargeReward {
    private int recordTime;
    private int receiveTime;
    private int time;

    public RechargeReward(int receiveTime) {
        this.receiveTime = receiveTime;
    }

    public RechargeReward(int recordTime, int receiveTime) {
        this.recordTime = recordTime;
        this.receiveTime = receiveTime;
    }

    public RechargeReward(int recordTime, int receiveTime, int time) {
        this.recordTime = recordTime;
        this.receiveTime = receiveTime;
        this.time = time;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(int receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(recordTime).append(",");
        sb.append(receiveTime).append(",");
        sb.append(time);
        return sb.toString();
    }
}
