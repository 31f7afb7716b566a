package engine.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.utils.GameLogs;

import engine.Config;

import java.util.List;

import mmo.dao.PlayerCache;
import mmo.dao.PlayerDAO;
import mmo.pay.PayDAO;
import mmo.pay.PayLogBean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DB.dbNoCache: SQL with parameters, and pojos in the table named by their class. */
public class DBTest {

	@BeforeAll
	static void init() throws Exception {
		Config.init();
		GameLogs.init();
	}

	@Test
	public void payBeanAndPayLogBeanAreInsertedAndReadByTheirClass() throws Exception {
		int loginId = (int) (System.nanoTime() & 0x3fffffff);
		long orderId = System.nanoTime();
		try {
			assertEquals(50, PayDAO.incRmb_(loginId, 50, "test"));
			PayDAO.getAllPlayerMoney().remove(loginId);
			assertEquals(70, PayDAO.incRmb_(loginId, 20, "test"));
			PayDAO.getAllPlayerMoney().remove(loginId);
			assertEquals(70, PayDAO.getUserRmb(loginId));

			assertTrue(PayDAO.isPayOk(orderId));
			PayDAO.insertPayLog(loginId, orderId, 5L, 70, "serial#1", "u1");
			assertFalse(PayDAO.isPayOk(orderId));
			List<PayLogBean> logs = PayDAO.getPayLogBy_zhifubao(loginId, "serial#1");
			assertEquals(1, logs.size());
			assertEquals(70, logs.get(0).getMoney());
			assertNotNull(logs.get(0).getInsertDate());
		} finally {
			DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from Pay where loginId=?", loginId);
			DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from PayLog where loginId=?", loginId);
		}
	}

	@Test
	public void playerCacheRowsAreInsertedBatchUpdatedAndReadAsBeans() throws Exception {
		long uuid = System.nanoTime();
		int loginId = (int) (uuid & 0x3fffffff);
		try {
			PlayerCache cache = new PlayerCache();
			cache.setUuid(uuid);
			cache.setName("名字#1");
			cache.setLoginId(loginId);
			cache.setTimeFrame("0,0,0,0,");
			PlayerDAO.insertPlayerCache(cache);

			Object[] row = new Object[] { 1, 30, 3, 40, 5, 6L, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 1, "1,2,3,4,", 19L, 20L, uuid };
			PlayerDAO.updateAllPlayerCache(new Object[][] { row });
			assertEquals(0, PlayerDAO.incPlayerPoints(uuid, -31));
			assertEquals(1, PlayerDAO.incPlayerPoints(uuid, -10));

			List<PlayerCache> read = PlayerDAO.selectAllPlayerCache(loginId);
			assertEquals(1, read.size());
			assertEquals("名字#1", read.get(0).getName());
			assertEquals(20, read.get(0).getPoints());
			assertEquals(40, read.get(0).getLv());
			assertEquals("1,2,3,4,", read.get(0).getTimeFrame());
		} finally {
			DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from PlayerCache where uuid=?", uuid);
		}
	}
}
