/*
 * Dispatches shop and mall requests by the op in params[1]. Each matched op calls ShopService,
 * Mall or SCOpenUi once and returns, and an unknown op falls through and does nothing. Several ops
 * read an optional trailing parameter, choosing it by the exact length of params.
 */
package cmd;

import mmo.shop.Mall;
import mmo.shop.ShopService;

import protocol.serverpackets.SCOpenUi;

/**
 * 商店
 */
public class CmdShop extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		if ("open".equals(op)) {
			// 打开商店 参数2：商店配置名称
			ShopService.openShop(uuid, params[2]);
			return;
		}
		if ("openMall".equals(op)) {
			// 商城打开页签 参数2：页签ID
			Mall.openTab(uuid, toInt(params[2]));
			return;
		}
		// 商城执行按钮功能 参数2：物品ID、参数3：页签ID、参数4：按钮ID、参数5：购买类型(0=钻石、1=友币，有时可能没有)
		if ("runMallTabFunc".equals(op)) {
			// The purchase type is read from params[5] only when there are exactly six parts, and
			// is otherwise 0.
			Mall.runTabFunc(uuid, toInt(params[2]), toInt(params[3]), toInt(params[4]), params.length == 6 ? toInt(params[5]) : 0);
			return;
		}
		if ("openTongArmShop".equals(op)) {
			ShopService.openTongArmShop(uuid);
			return;
		}
		if ("tabGoods".equals(op)) {
			// 切换tab
			ShopService.getGoodsByTab(uuid, toInt(params[2]));
			return;
		}
		if ("buy".equals(op)) {
			// 购买商品
			// 参数2：商品索引ID、参数3：购买单价(暂时没用)、参数4：购买数量、参数5：购买类型(0=钻石、1=友币)、参数6：赠送好友名称
			ShopService.buyGoods(uuid,
					toInt(params[2]),
					toInt(params[3]),
					toInt(params[4]),
					params.length == 6);
			return;
		}
		if ("sell".equals(op)) {
			// 卖出商品或者物品 参数2：商品索引、参数3：卖出数量 、参数4物品id
			ShopService.sellGoods(uuid, toInt(params[2]), toInt(params[3]), params.length >= 5 ? toInt(params[4]) : 0);
			return;
		}
		if ("sellSundries".equals(op)) {
			// 出售所有杂货
			ShopService.sellAllWhiteEquip(uuid);
			return;
		}
		// 修理身上装备
		if ("fixBody".equals(op)) {
			// Both repair ops take an optional int in params[2] only when there are exactly three
			// parts, defaulting to 0.
			ShopService.fixBody(uuid, params.length == 3 ? toInt(params[2]) : 0);
			return;
		}
		// 修理所有装备
		if ("fixAll".equals(op)) {
			ShopService.fixAll(uuid, params.length == 3 ? toInt(params[2]) : 0);
			return;
		}
		// 进入商城
		if ("toMall".equals(op)) {
			// Opens the mall directly with a fixed UI key and arguments, without going through
			// Mall.
			SCOpenUi.send(uuid, "GE_WUPIN_SHANGCHENG", true, 3, 0);
			return;
		}

		if ("openSoldItemListUI".equals(op)) {
			ShopService.openSoldItemListUI(uuid);
			return;
		}

		if ("buySoldItem".equals(op)) {
			ShopService.buySoldItem(uuid, toInt(params[2]));
			return;
		}

	}
}
