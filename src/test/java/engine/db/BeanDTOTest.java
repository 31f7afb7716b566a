package engine.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import engine.Config;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.actor.PlayerBean;
import mmo.tong.TongBean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A bean's stored properties in the one value column of its table `game`. */
public class BeanDTOTest {
	static final String TEXT = "名字\t#;,|$:\n\"'\\{}[] 😀";

	@BeforeAll
	static void init() throws Exception {
		Config.init();
	}

	@Test
	public void playerBeanInsertThenFillGivesBackEveryProperty() throws Exception {
		long uuid = System.nanoTime();
		try {
			PlayerBean bean = new PlayerBean("Player", "player", "uuid", uuid);
			bean.setName(TEXT);
			bean.setLv(37);
			bean.setHp(new AtomicInteger(1234));
			bean.setGuest(1);
			bean.insert();

			PlayerBean read = new PlayerBean("Player", "player", "uuid", uuid);
			assertTrue(read.fill());
			assertEquals(TEXT, read.getName());
			assertEquals(37, read.getLv());
			assertEquals(1234, read.getHp().get());
			assertEquals(1, read.getGuest());
			assertNull(read.getWarehousePwd());
			assertEquals(bean.encode(), read.encode());

			assertFalse(new PlayerBean("Player", "player", "uuid", uuid + 1).fill());
		} finally {
			DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from Player where uuid=?", uuid);
		}
	}

	@Test
	public void tongFlushUpsertsInOrderAndRunsTheListenerAfterTheWrite() throws Exception {
		long tongId = System.nanoTime();
		try {
			TongBean tong = new TongBean("Tongs", "tong", "tongId", tongId);
			tong.setTongId(tongId);
			tong.setTongName("old");
			tong.flush();
			tong.setTongName(TEXT);
			tong.setMoney(500);

			CountDownLatch done = new CountDownLatch(1);
			Object[] seen = new Object[2];
			tong.flush(new NioDbListener() {
				public void run(AbstractDTO dto) {
					seen[0] = dto;
					try {
						seen[1] = DB.dbNoCache.readNoCacheMap("select * from Tongs where tongId=?", dto._readKey());
					} catch (Exception e) {
						e.printStackTrace();
					}
					done.countDown();
				}
			});
			assertTrue(done.await(10, TimeUnit.SECONDS));
			assertSame(tong, seen[0]);

			TongBean read = new TongBean("Tongs", "tong", "tongId", tongId);
			read.paserMap((Map<?, ?>) seen[1]);
			assertEquals(TEXT, read.getTongName());
			assertEquals(500, read.getMoney().get());
		} finally {
			DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from Tongs where tongId=?", tongId);
		}
	}
}
