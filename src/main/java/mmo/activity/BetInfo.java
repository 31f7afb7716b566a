/*
 * Holds one bet: the player's uuid, the chosen horse, the odds and the amount, filled by the full
 * constructor or by setters after the empty one.
 */
package mmo.activity;

public class BetInfo {
	private long uuid;
	private int horse;
	private int odds;
	private int amount;
	
	public BetInfo(){
		
	}
	
	public BetInfo(long uuid,int horse,int odds,int amount){
		this.uuid = uuid;
		this.horse = horse;
		this.odds = odds;
		this.amount = amount;
	}
	
	public long getUuid() {
		return uuid;
	}
	public void setUuid(long uuid) {
		this.uuid = uuid;
	}
	public int getHorse() {
		return horse;
	}
	public void setHorse(int horse) {
		this.horse = horse;
	}
	public int getOdds() {
		return odds;
	}
	public void setOdds(int odds) {
		this.odds = odds;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Writes the four fields in order, each followed by a comma, so uuid 5, horse 2, odds 3 and
	 * amount 100 give "5,2,3,100,".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(uuid).append(",");
		sb.append(horse).append(",");
		sb.append(odds).append(",");
		sb.append(amount).append(",");
		return sb.toString();
	}

}
