/*
 * Sets value to the player's total devote as a tong member, replacing it rather than summing it.
 * The honour completes when value reaches the configured amount, and value is capped there.
 * Players without a tong are skipped.
 */
package mmo.honour.evn;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.tong.TongService;

public class TongDevoteEvn extends AbsHonourEvn{

	public static String key = "tongDevote";
	private String string;
	private int devote;
	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String config) {
		this.string = config;
		this.devote = Integer.parseInt(config.split(",")[1]);
	}

	@Override
	public void run(Evn e,HonourBean hb) {
		if(!TongService.isHaveTong(e.uuid))
			return;
		this.value = TongService.getTongMemberByUUid(e.uuid).getTotalDevote();
		if(value>=devote){
			value=devote;
			this.setCompleteTime();
		}
	}

}
