/*
 * Keeps each account's balance in a shared map keyed by login id, backed by the Pay table, and
 * records recharge orders in PayLog. getUserRmb loads a balance into the map on first use. The
 * incRmb variants call it before looking up and locking the cached bean. They refuse any change
 * that would drop the balance below zero; otherwise they update the cache, then the table, and
 * insert the row when the update touched none. addRmb credits a recharge and then fires honour,
 * achievement and chart events.
 */
package mmo.pay;

import common.utils.GameLogs;

import engine.db.DB;
import engine.utils.GConcurrentHashMap;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CRechargeEvn;
import mmo.charts.ChartsService;
import mmo.function.Evn;
import mmo.honour.HonourService;

import org.apache.commons.dbutils.handlers.BeanListHandler;

import protocol.serverpackets.SCRmbUpdate;

public class PayDAO {
	/**
	 * Holds one PayBean per login id. incRmb and incRmb_ synchronize on the instance stored here.
	 */
	private static Map<Integer, PayBean> loginMoney = new GConcurrentHashMap<Integer, PayBean>();
	static final BeanListHandler paylisthandler = new BeanListHandler(PayLogBean.class);
	
	public static int incRmb_(int loginId, int rmb, String log) {
		try {
			final int userRmb = getUserRmb(loginId);
			PayBean pBean = loginMoney.get(loginId);
			synchronized (pBean) {
				// For example, a balance of 50 with rmb -80 gives -30, so the change is logged as
				// failedInc and -1 is returned. With rmb -30 the balance becomes 20 and 20 is
				// returned.
				if (userRmb + rmb < 0) {// 判断汇率值大小是否够减
					GameLogs.logs(4, log, loginId, 0, userRmb, rmb, "failedInc");
				} else {
					pBean.incRmb(rmb);
					GameLogs.logs(4, log, loginId, 0, userRmb, rmb, "updateSucceed");
					// The delta is added in SQL rather than by writing the cached total. An update
					// count of 0 means there is no Pay row yet, so the bean, already holding the
					// new total, is inserted.
					int rt = DB.dbNoCache.runInsertOrUpdateSQLNoCache("update  Pay  set moneys=moneys+? where loginId=?", new Object[] { rmb, loginId });
					if (rt == 0) {// 没有值
						DB.dbNoCache.insert(pBean);
					}
					return pBean.getMoneys();
				}
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
	/**
	 * Works like incRmb_, but resolves the login id from the player's uuid, logs that uuid, and
	 * pushes the new balance to the client.
	 */
	public static int incRmb(long uuid,int rmb, String log)
	{
		try {
			int loginId = PlayerService.getPlayer(uuid).getLoginId();
			final int userRmb = getUserRmb(loginId);
			PayBean pBean = loginMoney.get(loginId);
			synchronized (pBean) {
				if (userRmb + rmb < 0) {// 判断汇率值大小是否够减
					GameLogs.logs(4, log, loginId, uuid, userRmb, rmb, "failedInc");
				} else {
					pBean.incRmb(rmb);
					GameLogs.logs(4, log, loginId, uuid, userRmb, rmb, "updateSucceed");
					int rt = DB.dbNoCache.runInsertOrUpdateSQLNoCache("update  Pay  set moneys=moneys+? where loginId=?", new Object[] { rmb, loginId });
					if (rt == 0) {// 没有值
						DB.dbNoCache.insert(pBean);
					}
					SCRmbUpdate.send(uuid);
					return pBean.getMoneys();
				}
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	

	public static int addRmb(long uuid, int rmb, String log) throws SQLException {
		// Negative amounts return -1 before anything is read or written.
		if(rmb<0) return -1;
		int loginId = PlayerService.getPlayer(uuid).getLoginId();
		PayBean pb  = loginMoney.get(loginId);
		// On a cache miss, the table is updated first and the row reread, so the cached bean
		// matches the stored total. With no row, a new bean holding only rmb is inserted.
		if(pb==null) {
			if( DB.dbNoCache.runInsertOrUpdateSQLNoCache("update  Pay set moneys=moneys+? where loginId=?", new Object[]{rmb,loginId})>0) {
				pb = (PayBean) DB.dbNoCache.read(PayBean.class, "where loginId=?", new Object[]{loginId});
			} else {
				pb = new PayBean();
				pb.setLoginId(loginId);
				pb.setMoneys(rmb);
				DB.dbNoCache.insert(pb);
			}
			loginMoney.put(loginId, pb);
		} else { 
			pb.incRmb(rmb);
			if( DB.dbNoCache.runInsertOrUpdateSQLNoCache("update Pay set moneys=moneys+? where loginId=?", new Object[]{rmb,loginId})==0) {
				DB.dbNoCache.insert(pb);
			} 
		}
		GameLogs.logs(4, "addRmb", log);
		SCRmbUpdate.send(uuid);
		// The event carries the credited amount, not the new balance.
		Evn evn = new Evn();
		evn.value = rmb;
		HonourService.runC(uuid, evn, "pay");
		AchievementService.runCompleteEvn(uuid, evn, CRechargeEvn.key);
		AchievementService.runCompleteEvn(uuid, evn, "pay");
		ChartsService.incValue(rmb, uuid, ChartsService.srec);
		ChartsService.incValue(rmb, uuid, ChartsService.swrec);
		return loginMoney.get(loginId).getMoneys();
	}
	
	/** 获取某个账户的汇率 */
	public static int getUserRmb(int loginId) {
		// A missing or unreadable row caches a zero balance without inserting it. The row is
		// created later by the update-or-insert in a balance change.
		if (loginMoney.get(loginId) == null) {
			PayBean pb = null;
			try {
				pb = (PayBean) DB.dbNoCache.read(PayBean.class, "where loginId=?", new Object[]{loginId});
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pb == null) {
				pb = new PayBean();
				pb.setLoginId(loginId);
				pb.setMoneys(0);
				loginMoney.put(loginId, pb);
				return 0;
			} else {
				loginMoney.put(loginId, pb);
				return pb.getMoneys();
			}
		} else {
			return loginMoney.get(loginId).getMoneys();
		}
	}
	/**
	 * @param loginId 账号id
	 * @param orderId 充值订单号
	 * @param uuid 角色id
	 * @param money 金额
	 * @param payType 支付类型
	 * @param unionId 渠道id
	 */
	public static void insertPayLog(int loginId, long orderId, long uuid, int money, String payType, String unionId) {
		PayLogBean pl = new PayLogBean();
		pl.setInsertDate(new Timestamp(System.currentTimeMillis()));
		pl.setOrderId(orderId);
		pl.setUuid(uuid);
		pl.setMoney(money);
		pl.setPayType(payType);
		pl.setUnionId(unionId);
		pl.setLoginId(loginId);
		try {
			DB.dbNoCache.insert(pl);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static List<PayLogBean> getPayLog(int loginId, String begin, String end) {
		try {
			// begin and end are bound as strings, and both bounds are inclusive.
			return (List) DB.dbNoCache.readNoCacheList(paylisthandler, "select * from PayLog where loginId=? and insertDate >=? and insertDate<=?", new Object[]{loginId, begin, end});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<PayLogBean> getPayLogBy_91(int loginId, int unionId,String cooOrderSerial) {
		try {
			return (List) DB.dbNoCache.readNoCacheList(paylisthandler, "select * from PayLog where loginId=? and unionId =? and payType =?", new Object[]{loginId, unionId,cooOrderSerial});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/*
	 * 获取支付宝订单记录
	 * 
	 */
	public static List<PayLogBean> getPayLogBy_zhifubao(int loginId,String cooOrderSerial) {
		try {
			return (List) DB.dbNoCache.readNoCacheList(paylisthandler, "select * from PayLog where loginId=? and payType =?", new Object[]{loginId,cooOrderSerial});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 判断支付宝订单是否已经回执
	 */
	public static boolean isPayOk(long orderId) {
		List list = null;
		try {
			list = (List) DB.dbNoCache.readNoCacheList(paylisthandler, "select * from PayLog where  orderId=?", new Object[]{orderId});
			// Returns true only when no PayLog row has this orderId; a found row or a query error
			// gives false.
			if (list == null || list.size() == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	public static Map<Integer, PayBean> getAllPlayerMoney() {
		return loginMoney;
	}
	
	// 统计充值账户
	public static int getDbAllPlayerMoney() {
		try {
			// Sums moneys across the whole Pay table rather than the cache; any query or parse
			// failure yields -1.
			Map money = (Map) DB.dbNoCache.readNoCacheMap("select sum(moneys) as m from Pay ", new Object[]{});
			String mm = money.get("m") + "";
			if (money == null) return -1;
			return Integer.parseInt(mm.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

}
