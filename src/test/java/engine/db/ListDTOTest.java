package engine.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import engine.Config;
import engine.db.sql.SQLExecuteAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import mmo.dao.PlayerDAO;
import mmo.items.BagBean;
import mmo.mail.MailBean;
import mmo.offline.OfflineBean;
import mmo.offline.OfflineService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lists of beans: one row per key, and the many-row Offlines table. */
public class ListDTOTest {

	@BeforeAll
	static void init() throws Exception {
		Config.init();
	}

	static void awaitWrites() throws InterruptedException {
		for (int i = 0; i < 200 && SQLExecuteAdapter.size() > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, SQLExecuteAdapter.size());
	}

	static BagBean bag(long uuid, long bagId, int amout) {
		BagBean bag = new BagBean("Bags", "bag", "uuid", uuid);
		bag.setBagId(bagId);
		bag.setAmout(new AtomicInteger(amout));
		bag.setHole("7,0,9,");
		return bag;
	}

	@Test
	public void queuedFlushesOfABagListRunInOrderAndFillReadsTheLastOne() throws Exception {
		long uuid = System.nanoTime();
		try {
			ListDTO<BagBean> bags = new ListDTO<BagBean>(BagBean.class, "Bags", "bag", "uuid");
			bags.setKeyValue(uuid);
			bags.insert();
			bags.add(bag(uuid, 11, 5));
			bags.flush();
			bags.add(bag(uuid, 12, 6));
			bags.flush();
			awaitWrites();

			ListDTO<BagBean> read = new ListDTO<BagBean>(BagBean.class, "Bags", "bag", "uuid");
			read.setKeyValue(uuid);
			read.fill();
			assertEquals(2, read.size());
			assertEquals(11, read.get(0).getBagId());
			assertEquals(5, read.get(0).getAmout().get());
			assertEquals("7,0,9,", read.get(0).getHole());
			assertEquals(uuid, read.get(0).getUuid());
			assertEquals(12, read.get(1).getBagId());
		} finally {
			DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from Bags where uuid=?", uuid);
		}
	}

	@Test
	public void offlineMailsAreOneRowEachAndFillOfflineReadsThemAll() throws Exception {
		long uuid = System.nanoTime();
		try {
			String title = "#fd5b5b标题#,|$:;";
			OfflineService.insertOfflineMail(uuid, new MailBean(uuid, 9L, (byte) 1, (byte) 0, title, "第一行#n第二行", "", 10, 1000L));
			OfflineService.insertOfflineMail(uuid, new MailBean(uuid, 9L, (byte) 1, (byte) 0, "second", "x", "", 20, 2000L));
			awaitWrites();

			ListDTO<OfflineBean> dto = new ListDTO<OfflineBean>(OfflineBean.class, "Offlines", "offline", "uuid");
			dto.setKeyValue(uuid);
			dto.fillOffline();
			assertEquals(2, dto.size());
			MailBean mail = (MailBean) dto.get(0).getContentBean(MailBean.class);
			assertEquals(OfflineService.type_mail, dto.get(0).getType());
			assertEquals(title, mail.getTitle());
			assertEquals("第一行\n第二行", mail.getContentII());
			assertEquals(10, mail.getGiveMoney());

			PlayerDAO.deleteOffline(uuid);
			ListDTO<OfflineBean> after = new ListDTO<OfflineBean>(OfflineBean.class, "Offlines", "offline", "uuid");
			after.setKeyValue(uuid);
			after.fillOffline();
			assertEquals(0, after.size());
		} finally {
			DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from Offlines where uuid=?", uuid);
		}
	}
}
