package engine;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalINIConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * 配置: res/config/config.properties (资源), config.ini (静态), gameconfig.xml (动态, 可重载)
 */
public class Config {

	/**
	 * The number in serverName; it must stay below 1000 (UUID).
	 */
	public static int serverId;
	public static String _serverName;
	public static volatile boolean threadRunFlag = true;

	private static PropertiesConfiguration resConfig;
	private static HierarchicalINIConfiguration staticConfig;
	private static volatile XMLConfiguration dynamicConfig;

	public static void init() throws ConfigurationException {
		resConfig = new PropertiesConfiguration(getRootPath() + "/res/config/config.properties");
		staticConfig = new HierarchicalINIConfiguration(getRootPath() + "/res/config/config.ini");
		initGameConfig();
		_serverName = getResKey("serverName");
		serverId = Integer.parseInt(_serverName.trim());
	}

	/**
	 * 重新加载动态配置
	 */
	public static void initGameConfig() throws ConfigurationException {
		dynamicConfig = new XMLConfiguration(getRootPath() + "/res/config/gameconfig.xml");
	}

	public static String getRootPath() {
		return System.getProperty("user.dir");
	}

	public static File getRootPathFile() {
		return new File(getRootPath());
	}

	public static String getResKey(String key) {
		return resConfig.getString(key);
	}

	public static String getStaticConfig(String key) {
		return staticConfig.getString(key);
	}

	public static int getStaticConfigInt(String key) {
		return staticConfig.getInt(key);
	}

	public static String getDynamicConfig(String key) {
		return dynamicConfig.getString(key);
	}

	public static int getDynamicConfigInt(String key) {
		return dynamicConfig.getInt(key);
	}

	/**
	 * 节点个数, 如 selfPay.pay.name 为 pay 的个数
	 */
	public static int getDynamicNoteSize(String key) {
		return dynamicConfig.getMaxIndex(key) + 1;
	}
}
