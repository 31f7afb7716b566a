package engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The three settings files under res/config, read from the working directory. */
public class ConfigTest {

	@Test
	public void initReadsEveryKeyTheCodeUsesFromTheThreeFiles() throws Exception {
		Config.init();
		assertEquals(Config._serverName.trim(), String.valueOf(Config.serverId));
		for (String key : new String[] { "serverName", "singleserver", "payServer", "loginServerControl",
				"loginServerControlProt", "dbUrl", "dbUser", "dbPassword" }) {
			assertNotNull(Config.getResKey(key), key);
		}
		Integer.parseInt(Config.getResKey("loginServerControlProt"));

		for (int job = 0; job < 4; job++) {
			for (String stat : new String[] { "str", "sta", "agi", "spi" }) {
				Config.getStaticConfigInt("player." + stat + "-" + job);
			}
		}
		Config.getStaticConfigInt("player.money");
		Config.getStaticConfigInt("player.lv");
		Config.getStaticConfigInt("timer.sellTimeout");
		Long.parseLong(Config.getStaticConfig("timer.sellbacktimeout"));
		assertNotNull(Config.getStaticConfig("server.server" + Config.serverId));

		Config.getDynamicConfigInt("unionid91");
		Config.getDynamicConfigInt("unionid-gf");
		for (String key : new String[] { "appkey91", "appId91", "url91", "gf-paykey", "url-yd", "CPID-yd",
				"sender-yd", "Serviceid-yd", "unionId-yd", "loginServer-yd" }) {
			assertNotNull(Config.getDynamicConfig(key), key);
		}
		int size = Config.getDynamicNoteSize("selfPay.pay.name");
		assertEquals(2, size);
		for (int i = 0; i < size; i++) {
			Integer.parseInt(Config.getDynamicConfig("selfPay.pay(" + i + ").payId"));
			for (String key : new String[] { "cardType", "change", "name", "money", "remark" }) {
				assertNotNull(Config.getDynamicConfig("selfPay.pay(" + i + ")." + key), key);
			}
		}
		assertNull(Config.getDynamicConfig("selfPay.pay(" + size + ").name"));
	}
}
