/*
 * Dispatches gift claims and status checks to one handler per gift type, and builds the two gift
 * UIs. init fills the shared giftCategory map from templates. A claim looks up the template, finds
 * its type's handler and lets it take the gift, then refreshes the player's takeable-gift notice
 * and reopens the matching UI. Types 6 and 3 appear on the sign-in page, the remaining types in
 * the general gift list. The special-price purchase has its own confirm-then-charge path.
 */
package mmo.gift;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.GameLogs;
import common.utils.I18n;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Function;
import mmo.function.GiftFunc;
import mmo.gift.type.AbsGift;
import mmo.gift.type.SpecialpriceGift;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.templet.GiftTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.ArrayUtils;

import protocol.serverpackets.SCNotice;

public class GiftService {
	/**
	 * Keyed by template type. It is filled by init and read by every player call, so init must run
	 * first.
	 */
	public static Map<Integer, AbsGift> giftCategory = new HashMap<Integer, AbsGift>();
	
	/**
	 * Item ids whose taken rewards handleDelPlayer takes back.
	 */
	public static final int[] MONEY_GIFT_IDS = {122191,122192,122130,122131,122132,122133,122134,122135};
	
	/** 从公告栏中领取礼品 */
	public static void takeGiftFromNotice(long uuid, int giftId){
		if(takeGift(uuid, giftId)){
			SCNotice.notice(uuid, I18n.c("mall.takegift.ok", 
					StaticData.getItem(giftId).getName(),Integer.valueOf(1)));	
			openGiftUI(uuid);
		}
	}
	
	/** 从签到页面中领取礼品 */
	public static void takeFromSignIn(long uuid, int giftId){
		if(takeGift(uuid, giftId)){
			SCNotice.notice(uuid, I18n.c("mall.takegift.ok", 
					StaticData.getItem(giftId).getName(),Integer.valueOf(1)));
			openSignInUI(uuid);
		}
	}
	
	/**
	 * Returns false when the template or its type's handler is missing. On success it logs event
	 * 54 with the gift id and type, then refreshes the notice flag.
	 */
	private static boolean takeGift(long uuid, int giftId){
		GiftTemplate tp = StaticData.getGiftTemplate(giftId);
		if(tp == null){
			return false;
		}
		
		AbsGift absGift = giftCategory.get(tp.getType());
		if(absGift == null){
			return false;
		}
		boolean rs = absGift.take(uuid, giftId);
		if(rs){
			GameLogs.logs(54, "takeGift", uuid, giftId, tp.getType());
			whetherGiftCanTake(uuid);
		}
		return rs;
	}
	
	/**
	 * 登录时重新检测各类礼包状态
	 */
	public static void loginCheck(long uuid){
		// Each type's handler rechecks its state before the notice flag is computed from the
		// results.
		reCheckLvGiftStatus(uuid);
		reCheckLoginGiftStatus(uuid);
		reCheckExtraLoginGiftStatus(uuid);
		reCheckOnlineGiftStatus(uuid);
		recheckMonthAddUpLoginGiftStatus(uuid);
		recheckSpecialPriceGiftStatus(uuid);
		whetherGiftCanTake(uuid);
	}
	
	/**
	 * Types 100 and 8 are left out, so they never set the notice. A status-1 view from any other
	 * handler does. Exceptions are printed, and no notice is sent in that case.
	 */
	public static void whetherGiftCanTake(long uuid) {
		try {
			List<GiftView> list = new ArrayList<GiftView>();
			for(AbsGift gift : giftCategory.values()){
				if(gift.getType() == 100 || gift.getType()==8){
					continue;
				}
				gift.fillList(uuid, list);
			}
			boolean canTakeGift = false;
			for(GiftView gv : list){
				if(gv.getStatus() == 1){
					canTakeGift = true;
					break;
				}
			}
			SCNotice.informGift(uuid, canTakeGift);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One handler is made per type, from the first template of that type that has script params,
	 * and each later template of the type adds its id. Templates seen before their type's handler
	 * exists are skipped and are not added later.
	 */
	public static void init(List<GiftTemplate> gifts){
		for(GiftTemplate tp : gifts){
			AbsGift gift = giftCategory.get(tp.getType());
			if(gift==null){
				if(ArrayUtils.isEmpty(tp.getScriptParams())){
					continue;//没有脚本不理睬
				}
				gift = GiftFactory.createGift(tp.getScriptParams()[0],tp.getType());
				if(gift==null){
					continue;//分析脚本不理睬
				}
				giftCategory.put(tp.getType(), gift);
			}
			gift.addGiftId(tp.getId());
		}
	}
	
	public static List<GiftView> getPlayerGiftList(long uuid){
		List<GiftView> list = new ArrayList<GiftView>();
		for(AbsGift gift : giftCategory.values()){
			if(gift.getType() == 6
					|| gift.getType()==3){
				continue;
			}
			gift.fillList(uuid, list);
		}
		// Orders status 1 first, then -1 before 0, then by ascending template orderNum. For
		// example, (status 0, ord 1), (-1, ord 5), (1, ord 9) sort as 1, -1, 0.
		Collections.sort(list,new Comparator<GiftView>() {
			@Override
			public int compare(GiftView o1, GiftView o2) {
				GiftTemplate  g1 =StaticData.getGiftTemplate(o1.getId());
				GiftTemplate  g2 =StaticData.getGiftTemplate(o2.getId());
				
				if(o1.getStatus() == 1 && o2.getStatus()!=1){
					return -1;
				}
				if(o1.getStatus() != 1  && o2.getStatus()==1){
					return 1;
				}
				if(o1.getStatus() == -1 && o2.getStatus()==0){
					return -1;
				}
				if(o1.getStatus() == 0 && o2.getStatus()==-1){
					return 1;
				}
				if(g1.getOrderNum()<g2.getOrderNum()){
					return -1;
				}else if(g1.getOrderNum()>g2.getOrderNum()){
					return 1;
				}else {
					return 0;
				}
			}
		});
		return list;
	}
	
	public static List<GiftView> getPlayerSignInGiftList(long uuid){
		List<GiftView> list = new ArrayList<GiftView>();
		// Handlers for types 6 and 3 must be present in giftCategory; type 6 views come first in
		// the list.
		giftCategory.get(6).fillList(uuid, list);
		giftCategory.get(3).fillList(uuid, list);
		return list;
	}
	
	
	/**
	 * Unknown types are ignored, so the helpers below do nothing until init registers those types.
	 */
	public static void recheckGiftStatus(long uuid,int giftType){
		AbsGift gift = giftCategory.get(giftType);
		if(gift!=null){
			gift.recheck(uuid);
		}
	}
	
	public static void reCheckLvGiftStatus(long uuid){
		recheckGiftStatus(uuid, 2);
	}
	
	public static void reCheckOnlineGiftStatus(long uuid){
		recheckGiftStatus(uuid, 4);
	}
	
	public static void reCheckLoginGiftStatus(long uuid){
		recheckGiftStatus(uuid, 3);
	}
	
	public static void reCheckExtraLoginGiftStatus(long uuid){
		recheckGiftStatus(uuid, 5);
	}

	public static void recheckSpecialPriceGiftStatus(long uuid){
		recheckGiftStatus(uuid, 8);
	}
	
	public static void recheckMonthAddUpLoginGiftStatus(long uuid){
		recheckGiftStatus(uuid, 6);
	}
	
	
	
	
	/**
	 * 删除角色的时候提出最后的货币工资（回复而已）
	 * @param uuid
	 */
	public static void handleDelPlayer(long uuid){
		try {
			Player p =  PlayerService.getPlayer(uuid);
			// Only gifts the player has taken are handled. When the item's first function is a
			// GiftFunc, its rmb is deducted, and the gift record is removed in either case.
			for(Integer giftId : MONEY_GIFT_IDS){
				GiftBean gift = p.getGift(giftId);
				if(gift!=null && gift.getHasTake().get()){
					Item item = ItemService.getItem(giftId);
					Function func = (Function) item.getFuncs().get(0);
					if(func instanceof GiftFunc){
						int rmb = ((GiftFunc) func).rmb;
						int rc = p.incRmb(-rmb, "recoverGiftRmb");
						// A negative return leads to a second call that deducts the player's whole
						// current balance.
						if(rc<0){
							//说明扣着代币券……
							p.incRmb(-p.getRmb(), "recoverGiftRmb");
						}
					}
					p.removeGift(giftId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public static void openGiftUI(long uuid){
		List<GiftView> list = getPlayerGiftList(uuid);
		JsonUi ui = new JsonUi("huodong_libao");
		JsonWriter jw = ui.getJsonWriter();
		jw.writeStartObject();
		jw.writeArrayFieldStart("gifts");
		for(GiftView gw : list){
			jw.writeObject("id", gw.getId(),
						   "status", gw.getStatus(),
						   "t", gw.getType());
		}
		jw.writeEndArray();
		jw.writeEndObject();
		ui.hidden();
		ui.send(uuid);
	}
	
	public static void openSignInUI(long uuid){
		JsonUi ui = new JsonUi("huodong_qiandao");
		Player p = PlayerService.getPlayer(uuid);
		mmo.gift.OnlineStaInfo sta = p.getOnlineStaInfo();
		ui.bindTextBox("lxdl_days").caption(sta.getContinuousLoginDays());
		ui.bindTextBox("bydl_days").caption(sta.getThisMonthAddUpLoginDays());
		Calendar now = Calendar.getInstance();
		JsonWriter jw = ui.getJsonWriter();
		jw.writeStartObject();
		jw.writeNumberField("year",now.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added.
		jw.writeNumberField("month",now.get(Calendar.MONTH)+1);
		jw.writeNumberField("day",now.get(Calendar.DAY_OF_MONTH));
		jw.writeArrayFieldStart("dl_rds");
		// Index 0 of the login records is never sent. Each index i from 1 whose entry is 1 is
		// written, e.g. records [0,1,0,1] give 1 and 3.
		for(int i=1 ; i < sta.getThisMonthLoginRecords().length ; i++){
			if(sta.getThisMonthLoginRecords()[i] == 1){
				jw.writeNumber(i);
			}
		}
		jw.writeEndArray();
		List<GiftView> list = getPlayerSignInGiftList(uuid);
		jw.writeArrayFieldStart("gifts");
		for(GiftView gw : list){
			jw.writeObject("id", gw.getId(),
						   "status", gw.getStatus(),
						   "t", gw.getType());
		}
		jw.writeEndArray();
		jw.writeEndObject();
		ui.hidden();
		ui.send(uuid);
	}

	public static void takeSpecialPriceGift(long uuid, int giftId,int confirm) {
		GiftTemplate tp = StaticData.getGiftTemplate(giftId);
		if(tp == null){
			return;
		}
		AbsGift absGift = giftCategory.get(tp.getType());
		if(!(absGift instanceof SpecialpriceGift)){
			return;
		}
		SpecialpriceGift spGift = (SpecialpriceGift) absGift;
		if (!spGift.containsGift(giftId)) {
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		GiftBean gift = player.getGift(giftId);
		if(gift==null || gift.isHasTake()){
			return;
		}
		Item item = ItemService.getItem(giftId);
		// The second script param is the price; the first is the class key used by GiftFactory.
		int rmb = Integer.parseInt(tp.getScriptParams()[1]);
		if(confirm == 0){
			// With confirm 0, only a message box is shown. Its command carries the gift id and 1,
			// so accepting it comes back here with confirm set.
			SCNotice.msgBox(uuid, I18n.c("gift.specialpricegift.take.confirm",rmb,item.getName()), new StringBuilder("gift:takeSpecialPriceGift:").append(giftId).append(":").append(1).toString(), "");
			return;
		}
		// Bag space is checked before charging, and the charge happens before the item is added
		// and the gift is marked taken. A full bag or a short balance therefore returns before
		// anything changes.
		if(!ItemService.itemCanAdd(giftId, 1, uuid)){
			SCNotice.notice(uuid, I18n.c("gift.specialpricegift.take.err.nocapacity"));
			return;
		}
		int rc = player.incRmb(-rmb, "takeSpecialPriceGift");
		if(rc<0){
			SCNotice.notice(uuid, I18n.c("gift.specialpricegift.take.err.normb"));
			return;
		}
		ItemService.addItemToBag(uuid, giftId, 1, "takeSpecialPriceGift");
		gift.getHasTake().set(true);
		SCNotice.notice(uuid, I18n.c("mall.takegift.ok", 
				item.getName(),Integer.valueOf(1)));
		openGiftUI(uuid);
	}
}
