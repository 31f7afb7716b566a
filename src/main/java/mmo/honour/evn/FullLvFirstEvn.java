/*
 * Completes for only the first player seen at level 60 in this process, using a static flag shared
 * by all instances. init restores that flag from a stored string.
 */
package mmo.honour.evn;

import common.utils.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import mmo.PlayerService;
import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;

public class FullLvFirstEvn extends AbsHonourEvn {
	
	public static final String key = "fullLvFirst";
	
	/**
	 * compareAndSet lets exactly one caller flip the flag from false to true.
	 */
	public static AtomicBoolean isfirst = new AtomicBoolean(false);

	private String string;

	@Override
	public String getEvnStr() {
		return string;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void paser(String str) {
		this.string = str;
	}

	@Override
	public void run(Evn evn, HonourBean hb) {
		// 60级,并且是第一个60级的
		if(PlayerService.getPlayer(evn.uuid).getLv() == 60 && isfirst.compareAndSet(false, true)){
			// Because && short-circuits, only a level-60 player can claim the flag, so lower-level
			// events never use it up.
			value ++;
			setCompleteTime();
		}
	}

	/**
	 * Blank input leaves the flag unchanged; "0" clears it; any other text, such as "1", sets it.
	 */
	public static void init(String str) {
		if(StringUtils.isBlank(str)){
			return ;
		}
		if(str.equals("0")){
			isfirst.set(false);
		}else{
			isfirst.set(true);
		}
	}
	
}
