/*
 * Handles the equipment commands a client sends: params[1] picks the operation and the later
 * params carry bag ids, item ids and amounts. Most features run as a chain of ops. A request op
 * checks state and cost, then sends a message box, shop auto-buy prompt or progress bar whose
 * reply command names the next op, such as "equip:strongStart:…". That chain ends in an "…Ok" op
 * that calls ItemService to apply the change. Nothing is kept between steps except what the
 * command strings carry, so each later op re-reads the bag and re-checks what it needs.
 */
package cmd;

import common.ui.JsonUi;
import common.ui.widget.TextBox;
import common.utils.I18n;
import common.utils.StringUtils;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.FumoFunc;
import mmo.function.Function;
import mmo.items.BagBean;
import mmo.items.ComposeExpression;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.items.Props;
import mmo.shop.Mall;
import mmo.utils.Def;
import mmo.utils.StaticData;

import protocol.serverpackets.SCEquipKong;
import protocol.serverpackets.SCEquipList;
import protocol.serverpackets.SCEquipStrongInfo;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCOpenUi;
import protocol.serverpackets.SCProgressBar;

/**
 * The uuid field and the toUuid, toInt and toLong helpers come from Cmd. Each branch reads params
 * by position, so a command with too few parts throws out of run.
 */
public class CmdEquip extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		// Fetched once for every branch; the money, rmb and isAttack checks below all use it.
		Player play = PlayerService.getPlayer(uuid);

		if (op.equals("forgingEquipInfo")) {
			long bagId = toUuid(params[2]);
			SCEquipStrongInfo.send(uuid, bagId);
		} else if (op.equals("chongzhuinfo")) {
			long bagId = toUuid(params[2]);
			BagBean equip = ItemService.getPlayBag(uuid, bagId);

			JsonUi ui = new JsonUi("zhuangbeichongzhu");
			TextBox textBox = ui.bindTextBox("zbcz_zbInfo");

			Function fun = equip.getChongzhuFunc();
			if (fun == null) {
				textBox.caption(I18n.c("item.equip.tip74"));
			} else {
				textBox.caption(fun.getFuncName() + ":+" + fun.getValue());
			}

			ui.send(uuid);
		} else if (op.equals("forgingEquip")) {
			long bagId = toUuid(params[2]);
			BagBean equip = ItemService.getPlayBag(uuid, bagId);

			// The cost is computed before the cap check, and the same amount is later shown in the
			// prompt text.
			int money = ItemService.strongMoney(uuid, equip);

			if (play.getMoney() < money) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip31"));
				return;
			}

			// Counts of 8 or more are refused, so only counts 0 to 7 reach material selection.
			if (equip.getStrongcount() >= 8) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip11"));
				return;
			}

			List<Item> strongItems = ItemService.getItemII(317);

			Item strongItem = null;
			int shopItemId = 0;
			boolean isItem = false;

			// Picks the material from items of type 317 by tier: the lv 1 item for counts under 6
			// on equipment up to level 39, the lv 40 item for counts under 6 above level 39, and
			// the lv 60 item for counts 6 and 7. shopItemId indexes Def.strongShopId in the same
			// order. The loop stops at the first matched item the player holds. For example, level
			// 45 equipment at count 3 matches only the lv 40 item, giving shopItemId 1.
			for (Item item : strongItems) {
				if (item.getLv() == 1 && equip.getStrongcount() < 6 && equip.getItem().getLv() <= 39) {
					strongItem = item;
					shopItemId = 0;
				} else if (item.getLv() == 40 && equip.getStrongcount() < 6 && equip.getItem().getLv() > 39) {
					strongItem = item;
					shopItemId = 1;
				} else if (item.getLv() == 60 && equip.getStrongcount() >= 6 && equip.getStrongcount() < 8) {
					strongItem = item;
					shopItemId = 2;
				}

				if (strongItem != null) {
					isItem = ItemService.isItem(uuid, strongItem.getItemId(), 1);
				}

				if (isItem) {
					break;
				}
			}

			// The money text is filled only for counts up to 6; at count 7 it stays empty, because
			// that step's prompts leave money out.
			String m = "";
			if (equip.getStrongcount() <= 6) {
				m = StringUtils.moneyStr(money);
			}

			// When the player holds no matching material, Mall.autoBuy offers the shop item for
			// the tier. Its follow-up command is strongStart with the bought item's id. If nothing
			// matched at all, shopItemId stays 0.
			if (!isItem) {
				Item shopItem = ItemService.getItem(Def.strongShopId[shopItemId]);
				Mall.autoBuy(uuid, shopItem.getItemId(), 1,
						I18n.c("item.equip.tip30", shopItem.getName(), shopItem.getRmbPrice(), 1, shopItem.getName())
								+ I18n.c("item.equip.tip99", equip.getStrongcount() + 1, m),
						"equip:strongStart:" + params[2] + ":" + shopItem.getItemId());
				return;
			}

			// Counts up to 6 prompt with cost and material (tip12); count 7 prompts with the
			// material only (tip13). Both reply with strongStart.
			if (equip.getStrongcount() <= 6) {
				SCNotice.msgBox(uuid, I18n.c("item.equip.tip12", m, 1, strongItem.getName()),
						"equip:strongStart:" + params[2] + ":" + strongItem.getItemId(), "");
				return;
			} else {
				SCNotice.msgBox(uuid, I18n.c("item.equip.tip13", 1, strongItem.getName()),
						"equip:strongStart:" + params[2] + ":" + strongItem.getItemId(), "");
				return;
			}
		} else if (op.equals("strongStart")) {
			long bagId = toUuid(params[2]);
			Item strongItem = ItemService.getItem(toInt(params[3]));
			BagBean equip = ItemService.getPlayBag(uuid, bagId);

			// Everything is re-checked here because the confirmation can arrive after the bag or
			// money has changed.
			int strongCount = equip.getStrongcount();

			// size is the number of bag entries holding the chosen material.
			int size = ItemService.getBagBean(uuid, strongItem.getItemId()).size();

			// Counts 6 and 7 skip the money check, matching the money-free prompt. Missing
			// material then offers the strongrmb reply, which opens the mall at tab index 3.
			if (strongCount >= 6 && strongCount < 8) {
				if (size <= 0) {
					SCNotice.msgBox(uuid, I18n.c("item.equip.tip30", strongItem.getName(), strongItem.getRmbPrice(), 1,
							strongItem.getName()), "equip:strongrmb:" + bagId + ":3", "");
					return;
				}
			} else {
				if (play.getMoney() < ItemService.strongMoney(uuid, equip)) {
					SCNotice.notice(uuid, I18n.c("item.equip.tip31"));
					return;
				}

				if (size <= 0) {
					SCNotice.msgBox(uuid, I18n.c("item.equip.tip30", strongItem.getName(), strongItem.getRmbPrice(), 1,
							strongItem.getName()), "equip:strongrmb:" + bagId + ":3", "");
					return;
				}
			}

			// The progress bar's completion command strongOk is the only path here that reaches
			// equipStrong.
			SCProgressBar.send(uuid, 2, "equip:strongOk:" + params[2]);

		} else if (op.equals("strongOk")) {
			long bagId = toUuid(params[2]);
			ItemService.equipStrong(uuid, bagId);

		} else if (op.equals("requestItems")) {
			// List types 0 and 2 are fixed here; fumoEquipList and identifyEquipList use 3 and 4,
			// and equipkongList passes a client-given type.
			SCEquipList.send(uuid, 0);
		} else if (op.equals("requestRecastingItems")) {
			SCEquipList.send(uuid, 2);
		} else if (op.equals("getEquipRecastingConfirmWin")) {
			if (play.isAttack()) {
				SCNotice.notice(uuid, I18n.c("atttack.nouse", I18n.c("equip.chongzhu1")));
				return;
			}
			long bagId = toUuid(params[2]);
			// The same params[2] is also parsed as an int, and that int is what the equipChongzhu
			// reply carries.
			int id = Integer.parseInt(params[2]);
			BagBean bagBean = ItemService.getPlayBag(uuid, bagId);

			// With no type 314 item in the bag, the player is offered the rmb path priced from
			// item 120050 (equipChongzhu1). Otherwise the prompt leads to the item path
			// (equipChongzhu).
			List<BagBean> bags = ItemService.getItemTypeII(uuid, 314);
			if (bags.size() <= 0) {
				Item item = ItemService.getItem(120050);
				if (bagBean.getChongzhuFunc() == null) {
					SCNotice.msgBox(uuid, I18n.c("item.equip.tip94", item.getRmbPrice()),
							"equip:equipChongzhu1:" + params[2], "");
				} else {
					Function chongzhu = bagBean.getChongzhuFunc();
					SCNotice.msgBox(uuid,
							I18n.c("item.equip.tip97", item.getRmbPrice(),
									chongzhu.getFuncName() + "+" + chongzhu.getValueInt()),
							"equip:equipChongzhu1:" + params[2], "");
				}
				return;
			}

			// Only data[0] from addAttr is used. It travels in the reply command as params[3] and
			// reaches equipChongZhu as its str argument.
			Object[] data = bagBean.addAttr();
			if (bagBean.getChongzhuFunc() == null) {
				SCNotice.msgBox(uuid, I18n.c("item.equip.tip22"),
						"equip:equipChongzhu:" + id + ":" + data[0], "");
			} else {
				Function chongzhu = bagBean.getChongzhuFunc();
				SCNotice.msgBox(uuid,
						I18n.c("item.equip.tip23", chongzhu.getFuncName() + "+" + chongzhu.getValueInt()),
						"equip:equipChongzhu:" + id + ":" + data[0], "");

			}

		} else if (op.equals("equipChongzhu1")) {
			Item item = ItemService.getItem(120050);
			// The rmb path checks the balance against the price of item 120050 before computing
			// anything.
			if (play.getRmb() < item.getRmbPrice()) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip95"));
				return;
			}

			long bagId = toUuid(params[2]);
			BagBean bagBean = ItemService.getPlayBag(uuid, bagId);
			// Both branches below send the same command, ending in flag 0, the rmb flag.
			Object[] data = bagBean.addAttr();
			if (bagBean.getChongzhuFunc() == null) {
				SCProgressBar.send(uuid, 2, "equip:equipChongzhuOK:" + params[2] + ":" + data[0] + ":0");
			} else {
				SCProgressBar.send(uuid, 2, "equip:equipChongzhuOK:" + params[2] + ":" + data[0] + ":0");
			}

		} else if (op.equals("equipChongzhu")) {
			// The item path passes the earlier addAttr value through unchanged and ends in flag 1.
			SCProgressBar.send(uuid, 2, "equip:equipChongzhuOK:" + params[2] + ":" + params[3] + ":" + "1");
		} else if (op.equals("equipChongzhuOK")) {
			long equipId = toUuid(params[2]);
			String str = params[3];
			// A flag of 0 means rmb was used (equipChongzhu1) and 1 means an item was used
			// (equipChongzhu).
			boolean isRmb = toInt(params[4]) == 0 ? true : false;

			ItemService.equipChongZhu(uuid, equipId, str, isRmb);
		} else if (op.equals("fumoRequest")) {
			if (play.isAttack()) {
				SCNotice.notice(uuid, I18n.c("atttack.nouse", I18n.c("equip.fumo1")));
				return;
			}

			// params[2] is an equipment position and params[3] is the bag id of the fumo item.
			int posi = Integer.parseInt(params[2]);

			long itemId = toUuid(params[3]);

			BagBean equip = ItemService.getPlayEquipPosi(uuid, posi);
			if (equip == null) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip93"));
				return;
			}
			Item baseItem = ItemService.getPlayBag(uuid, itemId).getItem();

			// The item's "fumo" attribute is cast to FumoFunc, so only items that carry one can be
			// used here.
			FumoFunc fumofunc = (FumoFunc) baseItem.getAttributeFun("fumo");

			// The equipment's position must equal one of the two positions the fumo allows.
			if (equip.getItem().getPosition() != fumofunc.getPosi1() && equip.getItem().getPosition() != fumofunc.getPosi2()) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip76"));
				return;
			}
			// With no fumo yet, only the level pairing checked by isFuMo must pass; tip82 reports
			// the level getFuMoLv returns.
			if (equip.getFumoFunc() == null) {
				if (!ItemService.isFuMo(equip.getItem().getLv(), fumofunc.getLv())) {
					SCNotice.notice(uuid, I18n.c("item.equip.tip82", ItemService.getFuMoLv(equip.getItem().getLv(), fumofunc.getLv())));
					return;
				}

				SCNotice.msgBox(uuid, I18n.c("item.equip.tip72", baseItem.getName()),
						"equip:fumoStart:" + equip.getBagId() + ":" + params[3], "");
			} else {
				if (!ItemService.isFuMo(equip.getItem().getLv(), fumofunc.getLv())) {
					SCNotice.notice(uuid, I18n.c("item.equip.tip82", ItemService.getFuMoLv(equip.getItem().getLv(), fumofunc.getLv())));
					return;
				}

				if (!ItemService.isFuMo(equip.getItem().getLv(), fumofunc.getLv())
						&& equip.getFumoFunc().getFuncKey().equals(fumofunc.getKey_())) {
					SCNotice.notice(uuid, I18n.c("item.equip.tip82", ItemService.getFuMoLv(equip.getItem().getLv(), fumofunc.getLv())));
					return;
				}

				if (equip.getItem().getPosition() != fumofunc.getPosi1() && equip.getItem().getPosition() != fumofunc.getPosi2()) {
					SCNotice.notice(uuid, I18n.c("item.equip.tip76"));
					return;
				}

				// When replacing a fumo with the same key, the new value must be strictly higher.
				// For example, an existing +10 blocks a +10 but allows a +12.
				if (fumofunc.getKey_().equals(equip.getFumoFunc().getFuncKey())) {
					if (equip.getFumoFunc().getValueInt() >= fumofunc.getValueInt()) {
						SCNotice.notice(uuid, I18n.c("equip.fumo.tip1"));
						return;
					}
				}

				SCNotice.msgBox(uuid, I18n.c("item.equip.tip29"),
						"equip:fumoStart:" + equip.getBagId() + ":" + params[3], "");
			}
		} else if (op.equals("fumoStart")) {
			SCProgressBar.send(uuid, 2, "equip:fumoOk:" + params[2] + ":" + params[3]);
		} else if (op.equals("fumoOk")) {
			long equipId = toLong(params[2]);
			long itemId = toUuid(params[3]);
			ItemService.equipFuMo(uuid, equipId, itemId);
		} else if (op.equals("fumoEquipList")) {
			SCEquipList.send(uuid, 3);
		} else if (op.equals("hecheng")) {
			if (play.isAttack()) {
				SCNotice.notice(uuid, I18n.c("atttack.nouse", I18n.c("equip.hecheng")));
				return;
			}
			SCNotice.msgBox(uuid, I18n.c("item.equip.tip77"), "equip:hechengstart:" + params[2], "");
		} else if (op.equals("hechengstart")) {
			// "-1" is rejected with tip34 both here and at hechengOk, so a progress bar never
			// starts for it.
			if (params[2].equals("-1")) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip34"));
				return;
			}

			SCProgressBar.send(uuid, 2, "equip:hechengOk:" + params[2]);
		} else if (op.equals("hechengOk")) {
			if (params[2].equals("-1")) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip34"));
				return;
			}

			long bagId = toUuid(params[2]);

			// Composes once from the given bag entry.
			ItemService.runCompose(uuid, bagId, 1);

		} else if (op.equals("identifyEquipList")) {
			SCEquipList.send(uuid, 4);
		} else if (op.equals("identifyRequest")) {
			if (play.isAttack()) {
				SCNotice.notice(uuid, I18n.c("atttack.nouse", I18n.c("equip.jianding")));
				return;
			}
			// params[2] is parsed as an int only to test the -1 sentinel; the bag lookup below
			// reads it again with toUuid.
			int keyId = Integer.parseInt(params[2]);
			if (keyId == -1) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip34"));
				return;
			}

			long bagId = toUuid(params[2]);
			BagBean equip = ItemService.getPlayBag(uuid, bagId);

			// An IsIdentify value of 0 is refused with tip75.
			if (equip.getIsIdentify() == 0) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip75"));
				return;
			}

			int money = ItemService.identifyMoney(equip);
			String m = StringUtils.moneyStr(money);

			// The cost goes into the reply, and identifyStart compares the player's money against
			// that carried amount rather than recomputing it.
			SCNotice.msgBox(uuid, I18n.c("item.equip.tip14", m), "equip:identifyStart:" + keyId + ":" + money, "");
		} else if (op.equals("identifyStart")) {
			int m = toInt(params[3]);

			if (play.getMoney() >= m) {
				SCProgressBar.send(uuid, 2, "equip:identifyOk:" + params[2]);
			} else {
				SCNotice.notice(uuid, I18n.c("item.equip.tip15"));
			}
		} else if (op.equals("identifyOk")) {
			long bagId = toUuid(params[2]);
			ItemService.equipIdentify(uuid, bagId);
		} else if (op.equals("shuipian")) {
			if (play.isAttack()) {
				SCNotice.notice(uuid, I18n.c("atttack.nouse", I18n.c("equip.hecheng")));
				return;
			}
			ItemService.runComposeShuiPian(uuid, 0);
		} else if (op.equals("inlayRequest")) {
			// params[2] is the equipment; params[3] to params[5] are up to three gem bag ids,
			// where "0" means no gem for that slot.
			String id1 = params[2];
			String id2 = params[3];
			String id3 = params[4];
			String id4 = params[5];
			long equipId = toUuid(id1);
			BagBean equip = ItemService.getPlayBag(uuid, equipId);

			BagBean bag1 = null, bag2 = null, bag3 = null;
			int money = 0;

			// The cost is summed only over selected gems. For example, gems in the first and third
			// slots give inlayMoney(equipment, gem1) + inlayMoney(equipment, gem3).
			if (!id2.equals("0")) {
				bag1 = ItemService.getPlayBag(uuid, toUuid(id2));
				money = money + ItemService.inlayMoney(equip.getItem(), bag1.getItem());
			}

			if (!id3.equals("0")) {
				bag2 = ItemService.getPlayBag(uuid, toUuid(id3));
				money = money + ItemService.inlayMoney(equip.getItem(), bag2.getItem());
			}

			if (!id4.equals("0")) {
				bag3 = ItemService.getPlayBag(uuid, toUuid(id4));
				money = money + ItemService.inlayMoney(equip.getItem(), bag3.getItem());
			}

			String m = StringUtils.moneyStr(money);

			SCNotice.msgBox(uuid, I18n.c("item.equip.tip44", m),
					"equip:inlayStart:" + id1 + ":" + id2 + ":" + id3 + ":" + id4 + ":" + money, "");
		} else if (op.equals("inlayStart")) {
			// The cost comes from params[6], the amount inlayRequest put into its reply.
			int m = toInt(params[6]);

			BagBean equip = ItemService.getPlayBag(uuid, toUuid(params[2]));
			long[] kongs = new long[3];
			kongs[0] = toUuid(params[3]);
			kongs[1] = toUuid(params[4]);
			kongs[2] = toUuid(params[5]);

			int[] holes = equip.getHoles();
			// For each hole position with a gem selected, the hole value must be 0, or the whole
			// inlay is refused with tip39.
			for (int i = 0; i < holes.length; i++) {
				if (kongs[i] > 0 && (holes[i] != 0 || holes[i] == -1)) {
					SCNotice.notice(uuid, I18n.c("item.equip.tip39"));
					return;
				}
			}

			if (play.getMoney() >= m) {
				SCProgressBar.send(uuid, 2,
						"equip:inlayOk:" + params[2] + ":" + params[3] + ":" + params[4] + ":" + params[5]);
			} else {
				SCNotice.notice(uuid, I18n.c("item.equip.tip41"));
			}
		} else if (op.equals("inlayOk")) {
			long bagId = toUuid(params[2]);
			long inlayId1 = 0, inlayId2 = 0, inlayId3 = 0;
			// Each slot stays 0 when its parameter is "0", which tells equipInlay that no gem is
			// given there.
			if (toInt(params[3]) != 0)
				inlayId1 = toUuid(params[3]);
			if (toInt(params[4]) != 0)
				inlayId2 = toUuid(params[4]);
			if (toInt(params[5]) != 0)
				inlayId3 = toUuid(params[5]);
			ItemService.equipInlay(uuid, bagId, inlayId1, inlayId2, inlayId3);

		} else if (op.equals("spallUI")) {
			SCOpenUi.send(uuid, "GE_WUPIN_SHANGCHENG", false, 3, 2);
		} else if (op.equals("spallRequest")) {

			long equipId = toUuid(params[2]);
			int color = toInt(params[3]);
			BagBean equip = ItemService.getPlayBag(uuid, equipId);

			// params[3] indexes the holes array, and a hole value of 0 means there is nothing to
			// remove.
			int[] holes = equip.getHoles();

			if (holes[color] == 0) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip79"));
				return;
			}

			// The hole's value is what itemCanAdd checks bag room for before anything is charged.
			if (!ItemService.itemCanAdd(holes[color], 1, uuid)) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip45"));
				return;
			}

			// The removal costs a fixed 5 rmb, the same number shown in tip48.
			if (play.getRmb() < 5) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip88"));
				return;
			}

			String id1 = params[2];
			String id2 = params[3];

			SCNotice.msgBox(uuid, I18n.c("item.equip.tip48", 5), "equip:spallStart:" + id1 + ":" + id2, "");
			return;
		} else if (op.equals("spallStart")) {
			SCProgressBar.send(uuid, 2, "equip:spallOk:" + params[2] + ":" + params[3]);
		} else if (op.equals("spallOk")) {
			long equipId = toUuid(params[2]);
			int color = toInt(params[3]);
			ItemService.equipSpall(uuid, equipId, color);
		} else if (op.equals("setInfo")) {
			long equipId = toUuid(params[2]);
			int type = toInt(params[3]);

			SCEquipKong.send(uuid, equipId, type);
		} else if (op.equals("equipkongList")) {
			int listType = Integer.parseInt(params[2]);
			SCEquipList.send(uuid, listType);
		} else if (op.equals("strongrmb")) {
			// params[3] is the mall tab index; strongStart always sends 3.
			int index = toInt(params[3]);

			SCOpenUi.send(uuid, "GE_WUPIN_SHANGCHENG", false, 3, index);
		} else if (op.equals("hechengall")) {
			if (play.isAttack()) {
				SCNotice.notice(uuid, I18n.c("atttack.nouse", I18n.c("equip.hecheng")));
				return;
			}

			long bagId = toUuid(params[2]);
			BagBean bag = ItemService.getPlayBag(uuid, bagId);

			// The bind flag only changes the prompt text (tip92 or tip77). Both replies carry the
			// bag's item id rather than its bag id.
			if (bag.getIsBind() == 0) {
				SCNotice.msgBox(uuid, I18n.c("item.equip.tip92"), "equip:hechengstartall:" + bag.getItemId(), "");
			} else {
				SCNotice.msgBox(uuid, I18n.c("item.equip.tip77"), "equip:hechengstartall:" + bag.getItemId(), "");
			}
		} else if (op.equals("hechengstartall")) {
			SCProgressBar.send(uuid, 2, "equip:hechengOkall:" + params[2]);
		} else if (op.equals("hechengOkall")) {
			if (params[2].equals("-1")) {
				SCNotice.notice(uuid, I18n.c("item.equip.tip34"));
				return;
			}

			int itemId = Integer.parseInt(params[2]);
			// This overload takes an item id and returns every bag entry of that item. If it
			// returns none, the op ends without any response.
			List<BagBean> l = ItemService.getPlayBag(uuid, itemId);
			if (l.size() > 0) {
				BagBean bagBean = l.get(0);
				Props props = (Props) bagBean.getItem();

				// A compId of 0 means the item has no recipe, so the batch stops and the
				// shuijinhecheng UI gets its finish response.
				if (props.getCompId() == 0) {
					SCNotice.notice(uuid, I18n.c("item.equip.tip86"));
					JsonUi.response(uuid, "shuijinhecheng", 0, "hecheng", "ok", 0);
					return;
				}

				ComposeExpression compose = StaticData.getComposeExpression(props.getCompId());

				// Each recipe ingredient must be held in its required number. The first one
				// missing is named in tip16, and the batch stops.
				for (int i = 0; i < compose.getItemIds().length; i++) {
					if (!ItemService.isItem(uuid, compose.getItemIds()[i], compose.getNumber()[i])) {
						Item item = ItemService.getItem(compose.getItemIds()[i]);
						PlayerService.notice(uuid,
								I18n.c("item.equip.tip16", compose.getNumber()[i], item.getName()));
						JsonUi.response(uuid, "shuijinhecheng", 0, "hecheng", "ok", 0);
						return;
					}
				}

				// A result of -1 from runCompose ends the batch.
				int i = ItemService.runCompose(uuid, l.get(0).getBagId(), 1);

				if (i == -1) {
					JsonUi.response(uuid, "shuijinhecheng", 0, "hecheng", "ok", 0);
					return;
				}

				// The bag is re-read after composing, because the compose can use up the last
				// stack.
				l = ItemService.getPlayBag(uuid, itemId);

				if (l.size() <= 0) {
					JsonUi.response(uuid, "shuijinhecheng", 0, "hecheng", "ok", 0);
					return;
				}

				// Re-sending this same command starts the next round, so the batch repeats one
				// compose per progress bar. It ends only on a missing recipe, a missing
				// ingredient, a failed compose or an empty stack.
				SCProgressBar.send(uuid, 2, "equip:hechengOkall:" + params[2]);
			}
		}
	}
}
