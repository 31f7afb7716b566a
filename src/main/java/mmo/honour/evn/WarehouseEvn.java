/*
 * On each event, sums the amounts of every warehouse entry and completes when that sum reaches the
 * second config field. The sum is recomputed each time rather than kept in value.
 */
package mmo.honour.evn;

import java.util.List;

import mmo.function.Evn;
import mmo.honour.AbsHonourEvn;
import mmo.honour.HonourBean;
import mmo.items.BagBean;
import mmo.items.ItemService;

import org.apache.commons.lang.StringUtils;

/**
 * 仓库物品总数达到指定个数
 */
public class WarehouseEvn extends AbsHonourEvn {
	public static final String key = "wareHouse";
	private String string;
	private int num;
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
		this.num = Integer.parseInt(StringUtils.split(config, ",")[1]);
	}

	@Override
	public void run(Evn e, HonourBean hb) {
		List<BagBean> wareHouse = ItemService.getWarehouse(e.uuid);
		// An empty warehouse gives a count of 0, which completes only when the threshold is 0 or
		// less.
		int count=0;
		for (BagBean bagBean : wareHouse) {
			count+=bagBean.getAmout().get();
		}
		if(count>=num)
			this.setCompleteTime();
	}

}
