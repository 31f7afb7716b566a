/*
 * Three bounty-hunter tiers, each setting an honour id, money and experience rates and an item
 * rate in its own init, which the constructor calls as each constant is created.
 */
package mmo.activity;

import mmo.honour.HonourService;
import mmo.utils.Def;

public enum HunterLevel {
	level_1(0) {
		public void init() {
			honourId = 40;
			moneyRate = 0.417f;
			expRate = 0.367f;
			itemRate = 10;
		}
	},
	level_2(1) {
		public void init() {
			honourId = 41;
			moneyRate = 0.46f;
			expRate = 0.40f;
			itemRate = 25;
		}
	},
	level_3(2) {
		public void init() {
			honourId = 42;
			moneyRate = 0.50f;
			expRate = 0.44f;
			itemRate = 40;
		}
	};

	public int honourId;
	public float  moneyRate;
	public float  expRate;
	public int itemRate;
	private int posi;

	HunterLevel(int posi) {
		this.posi = posi;
		init();
	}

	/** 初始化称号编号、金钱和经验倍率及物品掉落率 */
	public abstract void init();
	
	/**
	 * Positions 0 and 1 map to the first two tiers; any other value, negative included, gives
	 * level_3.
	 */
	public static HunterLevel getValueOf(int posi){
		switch(posi){
		case 0:return level_1;
		case 1:return level_2;
		default: return level_3;
		}
	}
	
	public boolean canDo(long uuid){
		for(int i=0;i<Def.honour_bountyhunters.length;i++){
			// Allowed when the player holds any listed bounty-hunter honour whose id is at least
			// this tier's honourId: holding 42 qualifies for level_2 (41).
			if(HonourService.isHaveHonour(uuid, Def.honour_bountyhunters[i]) && honourId <= Def.honour_bountyhunters[i])
				return true;
		}
		return false;
	}
}
