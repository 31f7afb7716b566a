/*
 * Runs a player marketplace with two kinds of listing, kept in memory and mirrored to the Sells
 * table: type 0 offers a bag item for game money, and type 1 offers escrowed game money for a
 * fixed amount of rmb. Listings are loaded once from the database when the class initialises. Each
 * listing's life runs: create, then buy, cancel or expire. A completed trade becomes a SoldBean on
 * the seller's PlayerDTO, which the seller later claims for payment minus a tax. Buy, cancel and
 * retrieve paths lock on the listing object and check it is still in its map, so it is handed out
 * at most once.
 */
package mmo.sell;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.Page;
import common.utils.StringUtils;

import engine.Config;
import engine.db.DB;
import engine.db.ListDTO;
import engine.utils.GConcurrentHashMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mmo.PlayerDTO;
import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.items.BagBean;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.milestone.MileStoneService;
import mmo.utils.UUID;
import mmo.vip.VipService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbutils.handlers.BeanListHandler;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class SellService {
	/**
	 * Maps each row of the Sells table to a SellBean. Used only by the startup query in init.
	 */
	private final static BeanListHandler listhandler = new BeanListHandler(SellBean.class);

	
	/**
	 * 交易所
	 * sellId,sellBean
	 */
	private static GConcurrentHashMap<Long,SellBean> itemStorage=new GConcurrentHashMap<Long,SellBean>(false);
	/**
	 * Rmb-for-money listings (type 1), keyed by sellId. Item listings are in itemStorage above. A
	 * listing is live only while its id is a key in its map, and every paying or returning path
	 * removes it under the listing's lock.
	 */
	private static GConcurrentHashMap<Long,SellBean> moneyStorage=new GConcurrentHashMap<Long,SellBean>(false);

	/**
	 * Ranks first-level categories (s1) for comparatorDefault by their position in this list.
	 * indexOf returns -1 for a category not listed, so such listings sort ahead of every listed
	 * category.
	 */
	private static List<Integer> firstLevelOrder=new ArrayList<Integer>(){

		private static final long serialVersionUID = -2821518775230687424L;

		{
			add(4);
			add(6);
			add(5);
			add(3);
			add(2);
			add(1);
			add(7);
			add(8);
		}};
	static{
		// Loads the market the first time the class is used. Every method therefore sees the
		// database contents without an explicit start call.
		init();
	}
	/**
	 * Reads every Sells row, drops item rows whose grace period has passed, and puts the rest into
	 * itemStorage or moneyStorage by isSellItem. Money rows are loaded whatever their end time.
	 */
	public static void init() {
		try {
			// If this key is missing or not a number, the outer catch skips the whole load and
			// both maps stay empty.
			long maxExpireTime =Long.parseLong(Config.getStaticConfig("timer.sellbacktimeout")) ;
			
			//启动加载数据
			List<SellBean> list = (List<SellBean>) DB.dbNoCache.readNoCacheList(listhandler, "select * from Sells", new Object[0]);
			// Each row has its own try, so one row that fails to decode is logged and skipped
			// without stopping the load.
			for (SellBean bean : list) {
				try {
					// Listings stay loaded for timer.sellbacktimeout after their end time, so the
					// owner can still take back an expired listing. Past that grace period an item
					// row is dropped from the table and never loaded.
					if (bean.isSellItem() && System.currentTimeMillis() > bean.getEndTime() + maxExpireTime) {
						//清除过期
						deleteSell(bean.getUuid(), bean.getSellId());

						continue;
					}
					if (bean.isSellItem()) {
						// itemId and the BagBean are not stored as columns. They are rebuilt from
						// the encoded texts, so an item listing's data after a restart is only as
						// good as that string.
						BagBean bagBean = BagBean.decodeStr(bean.getUuid(), bean.getTexts());
						bean.setItemId(bagBean.getItemId());
						bean.setBagBean(bagBean);
						itemStorage.put(bean.getSellId(), bean);
					} else {
						moneyStorage.put(bean.getSellId(), bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Level gate of 20 for the item market. tab 1 opens the buy search, and any other value opens
	 * the player's own listings.
	 */
	public static void openConsignmentUi(long uuid,int tab){
		int lv=PlayerService.getPlayerLv(uuid);
		if (lv<20) {
			SCNotice.notice(uuid, I18n.c("sell.opensellitem.lacklv", 20));
			return;
		}
		if (tab==1) {
			openBuyTab(uuid);
		}else {
			openConsignmentTab(uuid);
		}
		
	}
	/**
	 * Passing order 1 makes Sort use asc false, so the first page lists every other player's live
	 * item sorted by level from high to low.
	 */
	private static void openBuyTab(long uuid){
		//搜索先全部,按照等级,品质高到低先排序
		searchItemSell(uuid, 1, 0, 1, null,-1, -1,-1, -1, -1, -1);
	}
	/**
	 * Builds a fresh "jimai" UI, fills it with the player's own listings and sold records, and
	 * sends it.
	 */
	private static void openConsignmentTab(long uuid){
		JsonUi ui=new JsonUi("jimai");
		refreshMyItemSellsListBox(uuid,ui);
		ui.send(uuid);
	}
	
	/**
	 * Writes the player's item panel with t "1". Unclaimed sold records come first with time 0,
	 * then current listings with their remaining hours. A null ui gets a new "jimai" instance, so
	 * callers may pass null and send the returned value.
	 */
	private static JsonUi refreshMyItemSellsListBox(long uuid,JsonUi ui){
		if (ui==null) {
			ui=new JsonUi("jimai");
		}
		JsonWriter writer=ui.getJsonWriter();
		writer.writeStartObject();
		writer.write("t", "1");
		writer.writeArrayFieldStart("sells");
		// Type 0 sold records are items already bought and waiting for the seller to call retrieve
		// for the money.
		List<SoldBean> soldList=SellService.getPlayerSoldListByType(uuid, 0);
		for (SoldBean bean : soldList) {
			writer.writeObject("id",Long.toString(bean.getSellId()),"itemId",bean.getItemId(),"money",bean.getMoney(),"amout",bean.getAmout(),"time",0);
		}
		
		// Live listings come first, then expired ones, each group ordered by end time from latest
		// to earliest.
		List<SellBean> sellList = getAndSortPlayerSellItems(uuid);
		int hour=0;
		for (SellBean bean : sellList) {
			// Remaining time in hours, rounded up: 90 minutes left gives ceil(1.5) = 2. Any
			// listing at or past its end time gets -1, which marks it as expired and takeable.
			hour=(int) Math.ceil((bean.getEndTime()-System.currentTimeMillis())/(1000*60*60.0));
			if (hour<=0) {
				hour=-1;
			}
			writer.writeObject("id",Long.toString(bean.getSellId()),"itemId",bean.getItemId(),"money",bean.getMoney(),"amout",bean.getAmout(),"time",hour);
			
		}
		writer.writeEndArray();
		writer.writeEndObject();
		return ui;
	}
	/**
	 * Counts the player's item listings by scanning every listing in the market, including expired
	 * ones still held in memory.
	 */
	public static int getSellItemAmout(long uuid){
		int c=0;
		Collection<SellBean> col = itemStorage.values();
		for (SellBean bean : col) {
			if (bean.getUuid()==uuid) {
				c++;
			}
		}
		return c;
	}
	
	public static List<SellBean> getPlayerSellItems(long uuid){
		List<SellBean> list=new ArrayList<SellBean>();
		Collection<SellBean> col = itemStorage.values();
		for (SellBean bean : col) {
			if (bean.getUuid()==uuid) {
				list.add(bean);
			}
		}
		return list;
	}
	/**
	 * Comparator: a listing with endTime >= now sorts before an expired one. Within each group the
	 * later endTime comes first. now is re-read on every compare call.
	 */
	public static List<SellBean> getAndSortPlayerSellItems(long uuid){
		List<SellBean> list = getPlayerSellItems(uuid);
		Collections.sort(list,new Comparator<SellBean>(){

			@Override
			public int compare(SellBean o1, SellBean o2) {
				//按照过期时间降序
				long now=System.currentTimeMillis();
				// Both live: the later end time first. Equal end times fall through to the checks
				// below, which also return 0 for them.
				if (o1.getEndTime()>=now&&o2.getEndTime()>=now) {
					//按照时间降序
					if (o1.getEndTime()>o2.getEndTime()) {
						return -1;
					}else if (o1.getEndTime()<o2.getEndTime()) {
						return 1;
					}
				}
				
				// Exactly one is live (or both expired): the live one wins. Otherwise, among two
				// expired listings, the one that expired later comes first.
				if (o1.getEndTime()>=now) {
					return -1;
				}else if (o2.getEndTime()>=now) {
					//o2有效
					return 1;
				}
				
				//按照过期时间降序
				if (o1.getEndTime()>o2.getEndTime()) {
					return -1;
				}else if (o2.getEndTime()>o1.getEndTime()) {
					return 1;
				}
				return 0;
			}});
		return list;
	}
	/**
	 * Lists amout units from a bag slot at a price of at least 10 money. The item leaves the bag
	 * before the listing is stored, and the listing expires timer.sellTimeout milliseconds later.
	 */
	public static void addItemSell(long uuid,int amout,int money,long bagId){
		if (amout<1||money<10) {
			return;
		}
		//检查寄售数量上限
		int curSellNum=getSellItemAmout(uuid)+getPlayerSoldNumByType(uuid, 0);
		// The cap counts live and expired listings plus unclaimed sold records. With no VIP bonus,
		// 7 listed and 3 sold gives 10 >= 10, so the listing is refused.
		int maxSellNum = 10+VipService.getVipSellNumUp(uuid);
		if (curSellNum>=maxSellNum) {
			SCNotice.notice(uuid, I18n.c("sell.addItemSell.err.nocapacity"));
			return;
		}
		//检查物品
		BagBean bag=ItemService.getPlayBag(uuid, bagId);
		// Only a bag slot whose getIsBind() is non-zero passes on to listing. A zero returns
		// silently.
		Item item = bag.getItem();
		if (bag.getIsBind()==0) {
			//无法出售绑定物品
			return;
		}
		// Returns -1 when the slot holds too few units, and nothing has changed at that point.
		// Anything else means the units are already gone from the bag.
		int i = ItemService.delBagItems(bag.getBagId(), amout,uuid, "sell");
		if (i==-1) {
			SCNotice.notice(uuid, I18n.c("sell.addItemSell.err.noEnoughItem"));
			return;
		}
		// Serialises the slot with only the listed amount. This string is the sole record of the
		// item and is decoded again on buy, cancel and retrieve.
		String texts = bag.encodeStr(amout);
		SellBean bean=new SellBean();
		bean.setBagBean(bag);
		bean.setType(0);
		bean.setS1(item.getAhtypeI());
		bean.setS2(item.getAhtypeII());
		bean.setUseLimit(item.getUseLimit());
		bean.setColor(item.getColor());
		bean.setUseLv(item.getLv());
		bean.setName(item.getName());
		// Category, class limit, colour, level and name are copied onto the listing so that search
		// and sort never need to decode texts.
		bean.setSellId(UUID.gen_uuid_other_c());
		bean.setUuid(uuid);
		bean.setTexts(texts);
		bean.setMoney(money);
		bean.setAmout(amout);
		bean.setItemId(bag.getItemId());
		bean.setEndTime(System.currentTimeMillis()+Config.getStaticConfigInt("timer.sellTimeout"));
		
		// The map entry is made before the database insert. If the insert fails, the listing lives
		// only in memory and is gone after a restart.
		itemStorage.put(bean.getSellId(), bean);
		SellService.insertToSells(bean);
		
		SCNotice.notice(uuid, I18n.c("sell.addItemSell.ok", bean.getName(),bean.getAmout()));
		// Sends t 2 to reset the listing form, then reopens the panel so the new listing shows.
		cleanAddItemSellUi(uuid);
		openConsignmentTab(uuid);
		GameLogs.logs(18, "addItemSell", uuid,amout,money,bagId,bean.getSellId(),bean.getTexts());
		MileStoneService.runMileStone(uuid, "sell");
	}
	private static void cleanAddItemSellUi(long uuid){
		JsonUi ui=new JsonUi("jimai");
		JsonWriter jsonWriter = ui.getJsonWriter();
		jsonWriter.writeObject("t",2);
		ui.send(uuid);
	}
	/**
	 * 购买交易所道具
	 * @param uuid
	 * @param sellId
	 */
	public static void buyItemSell(long uuid,long sellId,int confirm) {
		/*
		 * 1,检查钱,
		 * 2,消耗钱,
		 * 3,删除挂单,
		 * 4,发送挂单信息到历史挂单列表里面
		 * 5,发放道具
		 * 6,关闭购买界面
		 */
		SellBean bean = itemStorage.get(sellId);
		// The listing's own seller cannot buy it. This check returns without any notice.
		if (bean==null) {
			SCNotice.notice(uuid,I18n.c("sell.err.notexist"));
			return;
		}else if (bean.getUuid()==uuid) {
			return;
		}
		// confirm 0 only shows a message box. Its command string calls back with confirm 1, and
		// all later checks run again on that second call.
		if (confirm==0) {
			SCNotice.msgBox(uuid, I18n.c("sell.buy.confirm", StringUtils.moneyStr(bean.getMoney()),bean.getName(),bean.getAmout()),"sell:buyItemSell:"+sellId+":1", "");
			return;
		}
		Player p = PlayerService.getPlayer(uuid);
		// An early balance check that can refuse without locking. The charge inside the lock is
		// what decides.
		if (p.getMoney()<bean.getMoney()) {
			SCNotice.notice(uuid,I18n.c("sell.buy.err.nomoney"));
			return;
		}
		// Locking on the listing stops two buyers, or a buyer and the seller's cancel, from both
		// passing the containsKey check below.
		synchronized (bean) {
			if (!itemStorage.containsKey(bean.getSellId())) {
				SCNotice.notice(uuid,I18n.c("sell.err.notexist"));
				return;
			}
			// A listing past its end time can no longer be bought, even though it stays in
			// itemStorage until the seller retrieves it.
			if (bean.getEndTime()<System.currentTimeMillis()) {
				SCNotice.notice(uuid,I18n.c("sell.err.notexist"));
				return;
			}
			// A negative result means the charge did not happen, so the listing is left untouched.
			int rc=p.incMoney(-bean.getMoney(),"buysell");
			if(rc < 0){
				SCNotice.notice(uuid,I18n.c("sell.buy.err.nomoney"));
				return;
			}
			// Removing the listing while still holding the lock is what makes the later
			// containsKey checks fail for any other caller.
			itemStorage.remove(bean.getSellId());
		}
		
		// The database row, the sold record and the item delivery happen after the lock is
		// released. Only the removal from the map is atomic with the payment.
		deleteSell(uuid, bean.getSellId());
		// The sold record goes to the list of the uuid carried by the SoldBean. The seller claims
		// the money from it later through retrieve, which calls retrieveMoney.
		addSold(SoldBean.fromSellBean(bean));
		// The item is decoded from the stored texts for the buyer. If the bag cannot take it, the
		// same texts go out as a mail attachment, so the item is not lost.
		BagBean bb = BagBean.decodeStr(uuid, bean.getTexts());
		boolean ok=ItemService.addBagBean(uuid, bb,"buyItemSell");
		if(!ok){
			MailService.sendMailAdjunct(uuid, bean.getTexts(), I18n.c("sell.mail.title"), I18n.c("sell.mail.buyItemSell.content")); 
			SCNotice.notice(uuid,I18n.c("sell.buy.ok.nocapacity", bean.getName(),bean.getAmout()));
		}else {
			SCNotice.notice(uuid,I18n.c("sell.buy.ok", bean.getName(),bean.getAmout()));
		}
		
		
		SCNotice.syschat(bean.getUuid(),I18n.c("sell.itemSell.ok", bean.getName(),bean.getAmout(),StringUtils.moneyStr(bean.getMoney())));
		GameLogs.logs(18, "buySellItem", sellId,uuid,bean.getUuid(),bb.getBagId(),bb.getItemId());
		JsonUi.response(uuid, "jimai", 99, "buyItemSell","sellId",Long.toString(sellId));
		
		// Credits the sale price to the seller's "sale" honour progress.
		Evn evn=new Evn();
		evn.value=bean.getMoney();
		HonourService.runC(bean.getUuid(), evn,"sale");
	}
	
	/**
	 * One entry point for the seller. A listing still in itemStorage is returned only once
	 * expired. Otherwise a type 0 sold record with this id pays out the sale money.
	 */
	public static void retrieve(long uuid,long sellId){
		SellBean sellBean = itemStorage.get(sellId);
		if (sellBean!=null) {
			if (sellBean.getUuid()!=uuid) {
				return;
			}
			synchronized (sellBean) {
				// A live listing does nothing here. The owner must use cancelItemSell, which
				// charges a fee.
				if (itemStorage.containsKey(sellId) && sellBean.getEndTime()<System.currentTimeMillis()) {
					//挂单过期下架成功,返还物品
					retrieveItem(sellBean);
				}
			}
		}else {
			// Not in the market: the id may be a sold record waiting for its money.
			SoldBean soldBean = getSold(uuid, sellId);
			if (soldBean!=null) {
				if (soldBean.getUuid()!=uuid||soldBean.getType()!=0) {
					return;
				}
				retrieveMoney(soldBean);
			}else {
				//找不到挂单
				SCNotice.notice(uuid, I18n.c("sell.err.notexist"));
				return;
			}
		}
	}
	/**
	 * Tax is 3% of the price, rounded down, with a minimum of 10. A price of 1000 gives tax 30 and
	 * income 970. A price of 200 gives 6, raised to 10.
	 */
	private static void retrieveMoney(SoldBean bean){
		Player player = PlayerService.getPlayer(bean.getUuid());
		int tax=calSellItemTax(bean.getMoney());
		int income=bean.getMoney()-tax;
		// The full price is credited first and the tax is then taken through incMoneyInAvalon. The
		// notice reports the net amount.
		player.incMoney(bean.getMoney(),"sellItemIncome");
		if(player.getMoney() >= Integer.MAX_VALUE){	// 游戏币超过上限
			SCNotice.notice(bean.getUuid(),I18n.c("player.money.islimit"));
		}
		player.incMoneyInAvalon(-tax,"sellItemTax");
		
		//删除挂单
		deleteSold(bean.getUuid(), bean.getSellId());
		// The sold record is deleted before the panel is rebuilt, so the claimed row is gone from
		// the refreshed view.
		openConsignmentTab(bean.getUuid());
		SCNotice.notice(bean.getUuid(), I18n.c("sell.retrieveMoney.ok", StringUtils.moneyStr(income),StringUtils.moneyStr(tax)));
	}
	
	/**
	 * Gives an expired listing's item back to its owner. The caller holds the listing's lock.
	 */
	private static void retrieveItem(SellBean bean){
		BagBean bagbean = BagBean.decodeStr(bean.getUuid(), bean.getTexts());									
		boolean ok = ItemService.addBagBean(bean.getUuid(), bagbean,"sell@retrieveItem");
		// A full bag returns early with the listing intact, so the owner can free space and call
		// retrieve again.
		if(!ok){
			SCNotice.notice(bean.getUuid(),I18n.c("sell.retrieveItem.nocapacity"));
			return;
		}
		
		String itemName = bean.getName();
		int amount = bean.getAmout();
		
		//删除挂单
		itemStorage.remove(bean.getSellId());
		// Removal from the map and the row delete happen only after the item is safely in the bag.
		deleteSell(bean.getUuid(), bean.getSellId());
		openConsignmentTab(bean.getUuid());
		
		SCNotice.notice(bean.getUuid(), I18n.c("sell.retrieveItem.ok",itemName, amount));
	}
	
	/**
	 * Takes a live item listing off the market for a fixed fee from calBreakup, after a confirm
	 * prompt. The fee is charged only once space and money checks pass.
	 */
	public static void cancelItemSell(long uuid,long sellId,int confirm){
		SellBean bean = itemStorage.get(sellId);
		if (bean==null) {
			//已下架或购出
			SCNotice.notice(uuid, I18n.c("sell.err.sellout"));
			return;
		}
		if (bean.getUuid()!=uuid) {
			//非拥有人
			return;
		}
		
		//计算手续费
		int breakUp=calBreakup();
		
		// As with buying, confirm 0 prompts, and the callback runs the whole method again with
		// confirm 1.
		if (confirm==0) {
			//下架消耗钱，确认下架
			SCNotice.msgBox(uuid,I18n.c("sell.cancelItemSell.confirm", StringUtils.moneyStr(breakUp)),"sell:cancelItemSell:"+sellId+":1" ,"");
			return;
		}
		
		//进入下架流程
		//检查背包空间
		BagBean bagBean=BagBean.decodeStr(bean.getUuid(), bean.getTexts());
		// Bag space is checked before any money moves, because the addBagBean call inside the lock
		// ignores its result.
		if (!ItemService.itemCanAdd(bagBean.getItemId(), bagBean.getAmout().get(), uuid)) {
			SCNotice.notice(uuid, I18n.c("sell.cancelItemSell.err.nocapacity"));
			return;
		}
		
		//检查钱
		Player player=PlayerService.getPlayer(uuid);
		// A pre-check of the fee. The charge inside the lock does not test its return value.
		if (player.getMoney()<breakUp) {
			SCNotice.notice(uuid, I18n.c("sell.cancelItemSell.err.nomoney"));
			return;
		}
		
		// The containsKey re-check under the lock makes sure a buyer who got in first keeps the
		// item and the fee is not charged.
		synchronized (bean) {
			if (!itemStorage.containsKey(sellId)) {
				SCNotice.notice(uuid, I18n.c("sell.err.sellout"));
				return;
			}
			
			//消耗钱,发放物品,删除挂单
			player.incMoneyInAvalon(-breakUp,"sell@cancel");
			ItemService.addBagBean(uuid, bagBean,"sell@cancelItemSell");
			itemStorage.remove(bean.getSellId());
		}
		// refreshMyItemSellsListBox is given null, so it builds its own UI, which is then sent.
		deleteSell(bean.getUuid(), bean.getSellId());
		
		//弹出下架成功
		refreshMyItemSellsListBox(uuid,null).send(uuid);
		SCNotice.notice(uuid, I18n.c("sell.cancelItemSell.ok"));
	}
	/**
	 * Truncating cast: 3% of 999 is 29.97, which becomes 29. The minimum of 10 applies to any
	 * price up to 366.
	 */
	private static int calSellItemTax(int money){
		int tax=(int) ((money/100.0)*3);
		if (tax<10) {
			tax=10;
		}
		return tax;
	}
	/**
	 * The cancel fee for item listings is a flat 100, whatever the price.
	 */
	private static int calBreakup(){
		int breakUp=100;
		return breakUp;
	}
	

	/**
	 * Returns the row count from the insert, or 0 after logging an SQLException. Callers do not
	 * check the result.
	 */
	private static int insertToSells(SellBean bean) {
		try {
			return DB.dbNoCache.runInsertOrUpdateSQLNoCache(
					"insert into Sells(sellId,uuid,type,texts,money,endTime,name,s1,s2,useLimit,useLv,color,amout) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { bean.getSellId(), bean.getUuid(), bean.getType(), bean.getTexts(), bean.getMoney(),
							bean.getEndTime(), bean.getName(), bean.getS1(), bean.getS2(), bean.getUseLimit(),
							bean.getUseLv(), bean.getColor(), bean.getAmout() });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Logs the deletion before running it. Returns the affected row count, or 0 if an SQLException
	 * was logged.
	 */
	private static int deleteSell(long uuid, long sellId) {
		try {
			GameLogs.logs(18, "delsell", sellId,uuid);
			return DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from Sells where sellId=?", new Object[] { sellId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Sold records are kept on the player's PlayerDTO, not in the Sells table.
	 */
	private static void addSold(SoldBean bean){
		getPlayerSoldList(bean.getUuid()).add(bean);
	}
	/**
	 * Removes only the first record with this sellId. The return straight after remove also keeps
	 * the cached size n from going past the shortened list.
	 */
	private static void deleteSold(long uuid,long sellId){
		ListDTO<SoldBean> list = getPlayerSoldList(uuid);
		int n=list.size();
		for (int i=0;i<n;i++) {
			SoldBean bean=list.get(i);
			if (bean.getSellId()==sellId) {
				list.remove(i);
				return;
			}
		}
	}
	
	/**
	 * Searches only the given player's list, so a sellId from another player's history returns
	 * null.
	 */
	public static SoldBean getSold(long uuid,long sellId){
		ListDTO<SoldBean> list = getPlayerSoldList(uuid);
		for (SoldBean bean : list.getList()) {
			if (bean.getSellId()==sellId) {
				return bean;
			}
		}
		return null;
	}
	
	/**
	 * The PlayerDTO of this uuid is used directly; the result is not checked for null.
	 */
	public static ListDTO<SoldBean> getPlayerSoldList(long uuid){
		PlayerDTO dto = PlayerService.getPlayerDTO(uuid);
		return dto.getSolds();
	}
	/**
	 * Filters the player's sold records by type: 0 for item sales, 1 for money sales.
	 */
	public static List<SoldBean> getPlayerSoldListByType(long uuid,int type){
		List<SoldBean> result=new ArrayList<SoldBean>();
		ListDTO<SoldBean> list = getPlayerSoldList(uuid);
		for (SoldBean dto : list.getList()) {
			if (dto.getType()==type) {
				result.add(dto);
			}
		}
		return result;
	}
	/**
	 * Counts the same records as getPlayerSoldListByType without building a list; used for the
	 * listing caps.
	 */
	public static int getPlayerSoldNumByType(long uuid,int type){
		int c=0;
		ListDTO<SoldBean> list = SellService.getPlayerSoldList(uuid);
		for (SoldBean dto : list.getList()) {
			if (dto.getType()==type) {
				c++;
			}
		}
		return c;
	}
	
	public static SellBean getSellItemBean(long sellId) {
		return itemStorage.get(sellId);
	}
	
	/**
	 * Filters live listings from other players, sorts them, and sends the requested 20-item page
	 * with t "0". A name that is blank or null, and -1 for any numeric filter, both mean no
	 * filter.
	 */
	public static void searchItemSell(long uuid, int page,int sort,int order, String name, int s1, int s2, int useLimit, int minLv,
			int maxLv, int color) {
		List<SellBean> list = new ArrayList<SellBean>();

		Set<Map.Entry<Long, SellBean>> col = itemStorage.entrySet();
		for (Map.Entry<Long, SellBean> e : col) {
			// b means the bean has already been added. A later failing filter removes the last
			// element, which is this bean, so a bean ends up listed only when it passes every
			// active filter.
			boolean b = false;
			SellBean bean = e.getValue();
			// Expired listings and the searcher's own listings never appear in the search.
			if (bean.getEndTime() < System.currentTimeMillis()) {
				continue;
			} else if (bean.getUuid() == uuid) {
				continue;
			}
			// 名字
			if (StringUtils.isNotBlank(name)) {
				// The name filter is a substring match on the stored item name.
				if (bean.getName().indexOf(name) > -1) {
					if (!b) {
						list.add(bean);
					}
					b = true;
				} else {
					if (b) {
						list.remove(list.size() - 1);
					}
					continue;
				}
			}
			// 一级
			if (s1 != -1 && bean.getS1() != -1) {
				// A listing whose own s1, s2, useLimit or color is -1 passes that filter whatever
				// value was asked for.
				if (bean.getS1() == s1) {
					if (!b) {
						list.add(bean);
					}
					b = true;
				} else {
					if (b) {
						list.remove(list.size() - 1);
					}
					continue;
				}
			}
			// 二级
			if (s2 != -1 && bean.getS2() != -1) {
				if (bean.getS2() == s2) {
					if (!b) {
						list.add(bean);
					}
					b = true;
				} else {
					if (b) {
						list.remove(list.size() - 1);
					}
					continue;
				}
			}
			// 使用职业
			if (useLimit != -1 && bean.getUseLimit() != -1) {
				if (bean.getUseLimit() == useLimit) {
					if (!b) {
						list.add(bean);
					}
					b = true;
				} else {
					if (b) {
						list.remove(list.size() - 1);
					}
					continue;
				}
			}
			// 最小等级
			if (minLv != -1) {
				// The level bounds are inclusive: minLv 30 and maxLv 40 keep levels 30 to 40.
				if (bean.getUseLv() >= minLv) {
					if (!b) {
						list.add(bean);
					}
					b = true;
				} else {
					if (b) {
						list.remove(list.size() - 1);
					}
					continue;
				}
			}
			// 最大等级
			if (maxLv != -1) {
				if (bean.getUseLv() <= maxLv) {
					if (!b) {
						list.add(bean);
					}
					b = true;
				} else {
					if (b) {
						list.remove(list.size() - 1);
					}
					continue;
				}
			}
			// 品质
			if (color != -1 && bean.getColor() != -1) {
				if (bean.getColor() == color) {
					if (!b) {
						list.add(bean);
					}
					b = true;
				} else {
					if (b) {
						list.remove(list.size() - 1);
					}
					continue;
				}
			}

			// Reached when no filter applied, or when all applied filters passed without adding
			// the bean.
			if (!b) {
				list.add(bean);
			}
		}
		// 先默认排序,再按指定字段排序
		Sort(list, sort,order==0);

		// Page slices 20 per page. The empty notice goes out only for an empty first page, so
		// paging past the end stays silent.
		Page<SellBean> pageBean = new Page<SellBean>(list, 20, page);
		JsonUi ui = new JsonUi("jimai");
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.write("t", "0");
		writer.write("curPage", pageBean.getCurrentPage());
		writer.write("totalPage", pageBean.getTotalPage());
		writer.writeArrayFieldStart("sells");
		List<SellBean> sellList = pageBean.getList();
		for (SellBean bean : sellList) {
			writer.writeObject("id", Long.toString(bean.getSellId()),"itemId",bean.getItemId(), "money", bean.getMoney(), "amout", bean.getAmout());
		}
		writer.writeEndArray();
		writer.writeEndObject();
		ui.send(uuid);
		if (page==1&&CollectionUtils.isEmpty(sellList)) {
			SCNotice.notice(uuid, I18n.c("sell.searchItemSell.nosell"));
		}
	}
	/**
	 * Sorts by comparatorDefault first. Collections.sort is stable, so the sort by key that
	 * follows keeps the default order among ties.
	 */
	private static void Sort(List<SellBean> list,int sort,boolean asc){
		Collections.sort(list,comparatorDefault);
		// A sort value other than 0 to 3 leaves the list in default order.
		switch (sort) {
		case 0://按等级排序
			sortByLv(list, asc);
			break;
		case 1://品质
			sortByColor(list, asc);
			break;
		case 2://职业
			// Job sort takes no direction. It sorts by useLimit from high to low whatever order
			// was asked for.
			sortByJob(list);
			break;
		case 3://价格
			sortByMoney(list, asc);
			break;	
		}
	}
	
	/**
	 * asc true puts lower levels first, and false puts higher levels first. sortByColor and
	 * sortByMoney follow the same pattern.
	 */
	public static void sortByLv(List<SellBean> list,final boolean asc) {
		Collections.sort(list, new Comparator<SellBean>() {

			@Override
			public int compare(SellBean o1, SellBean o2) {
				if (o1.getUseLv() > o2.getUseLv()) {
					return asc?1:-1;
				} else if (o1.getUseLv() < o2.getUseLv()) {
					return asc?-1:1;
				}
				return 0;
			}
		});
	}
	
	public static void sortByColor(List<SellBean> list,final boolean asc) {
		Collections.sort(list, new Comparator<SellBean>() {

			@Override
			public int compare(SellBean o1, SellBean o2) {
				if (o1.getColor() > o2.getColor()) {
					return asc?1:-1;
				} else if (o1.getColor() < o2.getColor()) {
					return asc?-1:1;
				}
				return 0;
			}
		});
	}
	
	/**
	 * Higher useLimit values come first. asc is not used here.
	 */
	public static void sortByJob(List<SellBean> list) {
		Collections.sort(list, new Comparator<SellBean>() {

			@Override
			public int compare(SellBean o1, SellBean o2) {
				if (o1.getUseLimit() > o2.getUseLimit()) {
					return -1;
				} else if (o1.getUseLimit() < o2.getUseLimit()) {
					return 1;
				}
				return 0;
			}
		});
	}
	
	public static void sortByMoney(List<SellBean> list,final boolean asc) {
		Collections.sort(list, new Comparator<SellBean>() {

			@Override
			public int compare(SellBean o1, SellBean o2) {
				if (o1.getMoney() > o2.getMoney()) {
					return asc?1:-1;
				} else if (o1.getMoney() < o2.getMoney()) {
					return asc?-1:1;
				}
				return 0;
			}
		});
	}
	
	
	//默认排序规则
		public static Comparator<SellBean> comparatorDefault=new Comparator<SellBean>() {
			// Key order is: level high to low, colour high to low, category by firstLevelOrder,
			// amount low to high, price low to high, end time earliest first.
			@Override
			public int compare(SellBean o1, SellBean o2) {
				//等级
				if(o1.getUseLv()>o2.getUseLv()){
					return -1;
				}else if (o1.getUseLv()<o2.getUseLv()) {
					return 1;
				}
				//品质
				if (o1.getColor()>o2.getColor()) {
					return -1;
				}else if (o1.getColor()<o2.getColor()) {
					return 1;
				}
				//分类,按firstLevelOrder中的顺序
				if (firstLevelOrder.indexOf(o1.getS1())>firstLevelOrder.indexOf(o2.getS1())) {
					// With ranks from firstLevelOrder, s1 values 4 then 6 come before 1, and
					// unlisted categories (-1) come before all of them.
					return 1;
				}else if (firstLevelOrder.indexOf(o1.getS1())<firstLevelOrder.indexOf(o2.getS1())) {
					return -1;
				}
				//数量
				if (o1.getAmout()>o2.getAmout()) {
					// After equal category, smaller stacks, then cheaper prices, then sooner
					// expiry come first.
					return 1;
				}else if (o1.getAmout()<o2.getAmout()) {
					return -1;
				}
				
				//价格
				if (o1.getMoney()>o2.getMoney()) {
					return 1;
				}else if (o1.getMoney()<o2.getMoney()) {
					return -1;
				}
				
				//按照过期时间升序
				if (o1.getEndTime()>o2.getEndTime()) {
					return 1;
				}else if (o1.getEndTime()<o2.getEndTime()) {
					return -1;
				}
				return 0;
			}
		};
//################################高级拍卖(元宝交易)#############################
	private static final int rmb_value[]={
		100,300,500
	};
	/**
	 * Level gate of 20 for the rmb market. tab 1 shows every other player's offer, and any other
	 * value shows the player's own listings and sales.
	 */
	public static void openSellMoneyUi(long uuid,int tab){
		int lv=PlayerService.getPlayerLv(uuid);
		if (lv<20) {
			SCNotice.notice(uuid, I18n.c("sell.opensellrmb.lacklv", 20));
			return;
		}
		// Only tab 1 opens the buy list; any other tab value shows the history view.
		if (tab==1) {
			openBuyMoneyTab(uuid);
		}else {
			openSellMoneyHistoryTab(uuid);
		}
	}
	/**
	 * amout -1 means every listing size, so the first page lists all offers that are not the
	 * player's own.
	 */
	private static void openBuyMoneyTab(long uuid){
		//搜索全部
		searchMoneySell(uuid, 1,-1);
	}
	
	private static void openSellMoneyHistoryTab(long uuid){
		JsonUi ui=new JsonUi("shengbeijimai");
		refreshMyMoneySellsListBox(uuid, ui);
		ui.send(uuid);
	}
	/**
	 * Fills a six-column list box. Unclaimed money sales come first with action 1 (retrievable),
	 * then live listings with action 0 (cancellable) or -1 (not yet cancellable).
	 */
	public static void refreshMyMoneySellsListBox(long uuid,JsonUi ui){
		// Six columns per row: amount, total money, unit price, tax, date or status, and action.
		ListBox box=ui.bindListBox("exMoneyRecordList", 6);
		//历史出售信息,出售数量(带sellId),售出价格,单价,手续费,售出日期,操作(1-可取回,0-可下架,-1-暂不可下架)
		List<SoldBean> list = SellService.getPlayerSoldListByType(uuid, 1);
		for (SoldBean bean : list) {
			box.add(new StringBuilder("#b2ff88").append(bean.getAmout()).append(I18n.c("common.unit.rmb")).toString(),bean.getSellId());
			box.add(new StringBuilder("#b2ff88").append(StringUtils.moneyStr(bean.getMoney())).toString());
			// Unit price uses integer division: 1000 money for 300 rmb shows 3.
			int unitPrice = bean.getMoney()/bean.getAmout();
			box.add(new StringBuilder("#b2ff88").append(StringUtils.moneyStr(unitPrice)).toString());
			box.add(new StringBuilder("#b2ff88").append(SellService.calSellMoneyTax(bean.getAmout())).append(I18n.c("common.unit.rmb")).toString());
			box.add(new StringBuilder("#b2ff88").append(DateUtils.formatDate(bean.getTradeTime(), "yyyy-MM-dd")).toString());
			// The action value 1 pairs with retrieveRmb, which needs the listing gone and a type 1
			// sold record.
			box.add(new StringBuilder("#b2ff88").append(I18n.c("sell.canretrievermb")).toString(),1);
		}
		//挂单信息
		List<SellBean> sellList = getAndSortPlayerSellMoney(uuid);
		for (SellBean bean : sellList) {
			box.add(new StringBuilder("#b2ff88").append(bean.getAmout()).append(I18n.c("common.unit.rmb")).toString(),bean.getSellId());
			box.add(new StringBuilder("#b2ff88").append(StringUtils.moneyStr(bean.getMoney())).toString());
			int unitPrice = bean.getMoney()/bean.getAmout();
			box.add(new StringBuilder("#b2ff88").append(StringUtils.moneyStr(unitPrice)).toString());
			box.add(new StringBuilder("#b2ff88").append(SellService.calSellMoneyTax(bean.getAmout())).append(I18n.c("common.unit.rmb")).toString());
			box.add(new StringBuilder("#b2ff88").append(I18n.c("sell.entrust")).toString());
			// Time since listing, rebuilt as now minus (endTime minus the current
			// timer.sellTimeout). If the config has changed since listing, this age shifts with
			// it.
			long time = System.currentTimeMillis()-(bean.getEndTime()-Config.getStaticConfigInt("timer.sellTimeout"));
			int hour = (int) (time/(1000*60*60));
			// Whole hours, truncated: 4h59m counts as 4, so the row shows "cancel later" with 5 -
			// 4 = 1. This matches the 5-hour rule in cancelMoneySell.
			if (hour >= 5) {
				box.add(new StringBuilder("#b2ff88").append(I18n.c("sell.cancelable")).toString(), 0);
			} else {
				box.add(new StringBuilder("#b2ff88").append(I18n.c("sell.cancellater", (5 - hour))).toString(),
						-1);
			}
		}
	}
	
	/**
	 * Offers money game money for the rmb amount chosen by type, an index into rmb_value (100, 300
	 * or 500). The money is deducted at once and held by the listing until it is bought or
	 * cancelled.
	 */
	public static void addMoneySell(long uuid,int type,int money,int confirm){
		if (money<1) {
			return;
		}
		// An out-of-range type returns early, so rmb_value[type] below cannot throw.
		if (type<0||type>(rmb_value.length-1)) {
			return;
		}
		//寄售数量上限30
		int curSellNum=getSellMoneyAmout(uuid)+getPlayerSoldNumByType(uuid, 1);
		// A flat cap of 30 covering live listings plus unclaimed money sales; no VIP bonus
		// applies.
		if (curSellNum>=30) {
			SCNotice.notice(uuid, I18n.c("sell.addMoneySell.err.nocapacity"));
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		if (player.getMoney()<money) {
			SCNotice.notice(uuid, I18n.c("sell.addMoneySell.err.nomoney"));
			return;
		}
		// confirm 0 prompts, and the command string carries type and money so the confirm-1 call
		// can rebuild the request.
		if (confirm==0) {
			//询问消耗多少金币,出售多少元宝,寄售手续费用,
			SCNotice.msgBox(uuid, I18n.c("sell.addMoneySell.confirm", StringUtils.moneyStr(money),rmb_value[type],5),"sell:addMoneySell:"+type+":"+money+":1", "");
			return;
		}
		// The escrow charge is checked, so a balance that falls between the prompt and the confirm
		// stops the listing.
		if (player.incMoney(-money,"sell@addMoneySell")<0) {
			SCNotice.notice(uuid, I18n.c("sell.addMoneySell.err.nomoney"));
			return;
		}
		// Money listings carry no item fields. Their endTime is used only for ordering and for the
		// 5-hour cancel rule.
		SellBean bean=new SellBean();
		bean.setUuid(uuid);
		bean.setSellId(UUID.gen_uuid_other_c());
		bean.setType(1);
		bean.setAmout(rmb_value[type]);
		bean.setMoney(money);
		bean.setEndTime(System.currentTimeMillis()+Config.getStaticConfigInt("timer.sellTimeout"));
		
		// Stored in the map before the insert, as with item listings.
		moneyStorage.put(bean.getSellId(), bean);
		SellService.insertToSells(bean);
		
		SCNotice.notice(uuid, I18n.c("sell.addMoneySell.ok"));
		JsonUi.response(uuid, "shengbeijimaishezhi", 99, "addMoneySell");
		JsonUi ui=new JsonUi("shengbeijimaishezhi");
		ui.close(uuid);
		GameLogs.logs(18, "addMoneySell", uuid,rmb_value[type],money,bean.getSellId());
	}
	
	/**
	 * Lists other players' rmb offers, optionally only those of exactly amout rmb, in pages of 10.
	 * No end-time filter is applied here.
	 */
	public static void searchMoneySell(long uuid, int page, int amout) {
		List<SellBean> list = new ArrayList<SellBean>();

		Collection<SellBean> col = moneyStorage.values();
		for (SellBean bean : col) {
			// The player's own offers are skipped; amout -1 keeps every size.
			if (bean.getUuid() == uuid) {
				continue;
			} else if (amout != -1 && bean.getAmout() != amout) {
				continue;
			}
			list.add(bean);
		}
		
		//默认排序,单价降序,数量升序,时间升序
		Collections.sort(list, new Comparator<SellBean>(){

			// Integer unit price from high to low first: 3000/100 = 30 ranks above 8000/300 = 26.
			// Ties go to the smaller amount, then the earlier end time.
			@Override
			public int compare(SellBean o1, SellBean o2) {
				//价格
				if (o1.getMoney()/o1.getAmout()>o2.getMoney()/o2.getAmout()) {
					return -1;
				}else if (o1.getMoney()/o1.getAmout()<o2.getMoney()/o2.getAmout()) {
					return 1;
				}
				//数量
				if (o1.getAmout()>o2.getAmout()) {
					return 1;
				}else if (o1.getAmout()<o2.getAmout()) {
					return -1;
				}
				//时间
				if (o1.getEndTime()>o2.getEndTime()) {
					return 1;
				}else if (o1.getEndTime()<o2.getEndTime()) {
					return -1;
				}
				return 0;
			}});
		
		// Page slices 10 per page for the money market.
		Page<SellBean> pageBean = new Page<SellBean>(list, 10, page);
		JsonUi ui = new JsonUi("shengbeijimai");
		// Three columns per row: amount with the sellId as its value, unit price, and total money.
		ListBox box = ui.bindListBox("exMoneyList", 3);
		List<SellBean> sellList = pageBean.getList();
		for (SellBean sellBean : sellList) {
			box.add(new StringBuilder("#b2ff88").append(sellBean.getAmout()).append(I18n.c("common.unit.rmb")).toString(),
					Long.toString(sellBean.getSellId()));
			int unitPrice = sellBean.getMoney()/sellBean.getAmout();
			box.add(new StringBuilder("#b2ff88").append(StringUtils.moneyStr(unitPrice)).toString());
			box.add(new StringBuilder("#b2ff88").append(StringUtils.moneyStr(sellBean.getMoney())).toString());
		}
		JsonWriter writer = ui.getJsonWriter();
		// Paging metadata is written as a separate object after the list box rows.
		writer.writeObject("t", "0", "curPage", pageBean.getCurrentPage(), "totalPage", pageBean.getTotalPage());
		ui.send(uuid);
		if (page==1&&CollectionUtils.isEmpty(sellList)) {
			SCNotice.notice(uuid, I18n.c("sell.searchMoneySell.nosell"));
		}
	}
	
	/**
	 * The buyer pays the listing's rmb amount and gets its escrowed game money. The seller later
	 * claims the rmb, minus tax, through retrieveRmb.
	 */
	public static void buySellMoney(long uuid,long sellId,int confirm){
		SellBean bean = moneyStorage.get(sellId);
		if (bean==null) {
			SCNotice.notice(uuid, I18n.c("sell.err.notexist"));
			return;
		}
		if (confirm==0) {
			//询问消耗钱,得到元宝多少
			SCNotice.msgBox(uuid, I18n.c("sell.buyMoneySell.confirm", StringUtils.moneyStr(bean.getMoney()),bean.getAmout()),"sell:buyMoneySell:"+sellId+":1", "");
			return;
		}
		// The own-listing check comes after the prompt, so a seller can see the confirm box but
		// the confirm-1 call does nothing.
		if (bean.getUuid()==uuid) {
			return;
		}
		Player player = PlayerService.getPlayer(uuid);
		// An early rmb balance check. The charge inside the lock is what decides.
		if (player.getRmb()<bean.getAmout()) {
			SCNotice.notice(uuid, I18n.c("sell.buyMoneySell.err.normb"));
			return;
		}
		// The lock and containsKey check stop two buyers, or a buyer and the seller's cancel, from
		// both taking the escrow.
		synchronized (bean) {
			if (!moneyStorage.containsKey(sellId)) {
				SCNotice.notice(uuid, I18n.c("sell.err.notexist"));
				return;
			}
			//消耗钱,
			int rc=player.incRmb(-bean.getAmout(),"sell@buySellMoney");
			// A negative result means the rmb was not taken, so the money is not paid and the
			// listing stays.
			if (rc<0) {
				SCNotice.notice(uuid, I18n.c("sell.buyMoneySell.err.normb"));
				return;
			}
			//发钱,删除挂单
			player.incMoney(bean.getMoney(),"sell@buySellMoney");
			// Money at or above Integer.MAX_VALUE only triggers a limit notice. No other handling
			// happens here.
			if(player.getMoney() >= Integer.MAX_VALUE){	// 游戏币超过上限
				SCNotice.notice(uuid,I18n.c("player.money.islimit"));
			}
			// Removed while locked, so a retrieveRmb call on this id can succeed only after this
			// point.
			moneyStorage.remove(sellId);
		}
		deleteSell(uuid, bean.getSellId());
		// tradeTime is set here so the history view can show the sale date.
		SoldBean sold = SoldBean.fromSellBean(bean);
		sold.setTradeTime(System.currentTimeMillis());
		addSold(sold);
		SCNotice.notice(uuid, I18n.c("sell.buyMoneySell.ok", bean.getAmout(),StringUtils.moneyStr(bean.getMoney())));
		// The seller is told through a system chat message, not a notice.
		SCChat.sendSystemMsg(bean.getUuid(), I18n.c("sell.moneySell.ok", StringUtils.moneyStr(bean.getMoney()),bean.getAmout()));
		JsonUi.response(uuid, "shengbeijimai", 99, "buyMoneySell","sellId",Long.toString(sellId));
		
	}
	
	/**
	 * 取回元宝
	 * @param uuid
	 * @param sellId
	 */
	public static void retrieveRmb(long uuid, long sellId) {
		// 仍在寄售中,不能取回
		if (moneyStorage.containsKey(sellId)) {
			// Returns silently while the offer is still listed; there is nothing to claim until it
			// sells.
			return;
		}
		// Finds the record in the caller's own sold list, so only the seller can claim it.
		SoldBean bean = getSold(uuid, sellId);
		if (bean == null) {
			SCNotice.notice(uuid, I18n.c("sell.err.notexist"));
			return;
		} else if (bean.getUuid() != uuid || bean.getType() != 1) {
			// 非拥有人
			return;
		}
		// Tax is 3% of the rmb, rounded down, with no minimum: 100 gives 3, 300 gives 9 and 500
		// gives 15, so the seller receives 97, 291 or 485.
		int tax = calSellMoneyTax(bean.getAmout());
		int income = bean.getAmout() - tax;
		Player player = PlayerService.getPlayer(uuid);
		int rc = player.incRmb(income, "sell@retrieveRmb");
		// The record is kept if the credit fails, so the claim can be tried again.
		if (rc < 0) {
			// 元宝增加失败
			return;
		}
		// Deleting the record after the credit stops a second claim of the same sale.
		deleteSold(bean.getUuid(), bean.getSellId());
		SCNotice.notice(uuid, I18n.c("sell.retrieveRmb.ok", income, tax));
		openSellMoneyHistoryTab(uuid);
	}
	
	/**
	 * 取消元宝寄售（超过5小时可取消）
	 * @param uuid
	 * @param sellId
	 * @param confirm
	 */
	public static void cancelMoneySell(long uuid, long sellId, int confirm) {
		// Returns the escrowed money of a live offer to its owner. This is allowed only 5 whole
		// hours after listing, and costs no fee, unlike item cancels.
		SellBean bean = moneyStorage.get(sellId);
		if (bean == null) {
			// 已下架或购出
			SCNotice.notice(uuid, I18n.c("sell.err.sellout"));
			return;
		}
		if (bean.getUuid() != uuid) {
			// 非拥有人
			return;
		}
		// Same age formula as the history view: an offer listed 4h59m ago gives hour 4 and is
		// refused.
		long time = System.currentTimeMillis() - (bean.getEndTime() - Config.getStaticConfigInt("timer.sellTimeout"));
		int hour = (int) (time / (1000 * 60 * 60));
		if (hour < 5) {
			SCNotice.notice(uuid, I18n.c("sell.cancelMoneySell.err.time", 5));
			return;
		}
		// The age check runs before the prompt, so a too-early request never shows the confirm
		// box.
		if (confirm == 0) {
			// 确认下架
			SCNotice.msgBox(uuid, I18n.c("sell.cancelMoneySell.confirm", StringUtils.moneyStr(bean.getMoney()),bean.getAmout()),
					"sell:cancelMoneySell:" + sellId + ":1", "");
			return;
		}
		int money = 0;
		// The lock and re-check make sure a buyer who has just bought the offer gets it and the
		// escrow is not refunded as well.
		synchronized (bean) {
			if (!moneyStorage.containsKey(sellId)) {
				SCNotice.notice(uuid, I18n.c("sell.err.sellout"));
				return;
			}
			money = bean.getMoney();
			Player player = PlayerService.getPlayer(uuid);
			// 返还游戏币
			player.incMoney(money,"sell@cancelMoneySell");
			if (player.getMoney() >= Integer.MAX_VALUE) {
				SCNotice.notice(uuid, I18n.c("player.money.islimit"));
			}
			// Removed inside the lock together with the refund, so the escrow is paid out only
			// once.
			moneyStorage.remove(bean.getSellId());
		}
		deleteSell(bean.getUuid(), bean.getSellId());
		SCNotice.notice(uuid, I18n.c("sell.cancelMoneySell.ok", StringUtils.moneyStr(money)));
		openSellMoneyHistoryTab(uuid);
	}
	
	
	public static SellBean getSellMoneyBean(long sellId) {
		return moneyStorage.get(sellId);
	}

	/**
	 * Counts the player's money listings by scanning the whole map; used for the cap of 30.
	 */
	public static int getSellMoneyAmout(long uuid) {
		int c = 0;
		Collection<SellBean> col = moneyStorage.values();
		for (SellBean bean : col) {
			if (bean.getUuid() == uuid) {
				c++;
			}
		}
		return c;
	}
	public static List<SellBean> getPlayerSellMoney(long uuid){
		List<SellBean> list=new ArrayList<SellBean>();
		Collection<SellBean> col = moneyStorage.values();
		for (SellBean bean : col) {
			if (bean.getUuid()==uuid) {
				list.add(bean);
			}
		}
		return list;
	}
	
	/**
	 * Earliest end time first, which is also listing order while timer.sellTimeout is unchanged.
	 */
	public static List<SellBean> getAndSortPlayerSellMoney(long uuid){
		List<SellBean> list = getPlayerSellMoney(uuid);
		Collections.sort(list,new Comparator<SellBean>(){

			@Override
			public int compare(SellBean o1, SellBean o2) {
				//按照过期时间升序
				if (o1.getEndTime()<o2.getEndTime()) {
					return -1;
				}else if (o1.getEndTime()>o2.getEndTime()) {
					return 1;
				}
				return 0;
			}});
		return list;
	}
	/**
	 * 3% rounded down with no minimum: 30 rmb or less gives 0 tax.
	 */
	private static int calSellMoneyTax(int rmb){
		int tax=(int) ((rmb/100.0)*3);
		return tax;
	}

	/**
	 * 玩家删除角色时把寄售交易所的物品和担保金币归还
	 * @param uuid
	 */
	public static void handleDelPlayer(long uuid) {
		// Gets the Player object here and uses it below to refund each money listing's escrow.
		Player player=PlayerService.getPlayer(uuid);
		// 寄售物品
		List<SellBean> itemSellList = getAndSortPlayerSellItems(uuid);
		// Every item listing of the player, live or expired, goes back to the player's bag.
		// addBagBean's result is not checked.
		for(SellBean bean:itemSellList){
			try{
				// The same lock and containsKey guard as buying, so a listing sold at the same
				// moment is skipped and not returned.
				synchronized (bean) {
					if (!itemStorage.containsKey(bean.getSellId())) {
						continue;
					}
					itemStorage.remove(bean.getSellId());
					
					BagBean bagBean = BagBean.decodeStr(bean.getUuid(), bean.getTexts());
					ItemService.addBagBean(uuid, bagBean,"sell@cancelItemSell");
				}
				// 删除寄售记录
				deleteSell(bean.getUuid(), bean.getSellId());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 寄售游戏币给元宝
		List<SellBean> moneySellList = getAndSortPlayerSellMoney(uuid);
		// Each escrow is refunded and its listing removed. Each listing has its own try, so one
		// failure does not stop the rest.
		for (SellBean bean : moneySellList) {
			try {
				synchronized (bean) {
					if (!moneyStorage.containsKey(bean.getSellId())) {
						continue;
					}
					player.incMoney(bean.getMoney(),"sell@cancelMoneySell");
					moneyStorage.remove(bean.getSellId());
				}
				deleteSell(bean.getUuid(), bean.getSellId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
