/*
 * Static SQL access for player summary rows and a few related tables. Whole-table reads return
 * PlayerCache beans through a shared BeanListHandler, or plain column maps through a
 * MapListHandler. Writes pass positional parameters to statements kept as static strings, so the
 * argument order in each call must match the placeholders. Single-column updates find the row by
 * uuid, while the full-row update and the insert carry the cache's fields in a fixed order.
 */
package mmo.dao;

import engine.db.DB;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class PlayerDAO {
	
	/**
	 * Fills each row into a PlayerCache by matching column names to its setters. Because any
	 * matched setter raises isWrite, beans come back already flagged.
	 */
	static final BeanListHandler listhandler = new BeanListHandler(PlayerCache.class);
	static final MapListHandler mapListhandler = new MapListHandler();
	
	public static List<PlayerCache> readAllPlayerCache() throws SQLException{
		return (List<PlayerCache>) DB.dbNoCache.readNoCacheList(listhandler, "select * from PlayerCache");
	}
	
	public static List<Map> readAllOtherCache() throws SQLException{
		return (List<Map>) DB.dbNoCache.readNoCacheListMap(mapListhandler, "select * from OtherCache");
	}
	public static List<Map<?, ?>> readAllTongCache() throws SQLException{
		return (List<Map<?,?>>) DB.dbNoCache.readNoCacheListMap(mapListhandler, "select * from Tongs");
	}
	public static List<Map<?,?>> readMasterBoxCache() throws SQLException{
		return (List<Map<?,?>>) DB.dbNoCache.readNoCacheListMap(mapListhandler, "select * from MasterBox");
	}
	/**
	 * Lists 26 columns with 26 placeholders; insertPlayerCache supplies its values in exactly this
	 * order.
	 */
	static String insertPlayer = "insert into PlayerCache(uuid,name,loginId,status,awardMark,points,posi,lv,job,exp,money,gsPoint,exteriorId," +
			"moraWinTongBao,consumerRmb,consumerRmbWeek,power,rmb,honor,medal,kills,achievement,showView,timeFrame,createTime,lvUpTime) " +
			"value (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Only rows whose status is 0 match.
	 */
	static String selectPlayerCache = "select * from PlayerCache where loginId=? and status=0";
	static String updatePlayerCache = "update PlayerCache set status=?  where uuid=?";
	static String updatePlayerAward = "update PlayerCache set awardMark=?  where uuid=?";
	/**
	 * The points >= ? guard stops a deduction from taking the stored total below zero;
	 * incPlayerPoints supplies its bound.
	 */
	static String updatePlayerPoint = "update PlayerCache set points=points+?  where uuid=? and points >= ?";
	static String updatePlayerCacheName = "update PlayerCache set name=?  where uuid=?";
	static String updatePlayerlv = "update PlayerCache set lv=?  where uuid=?";
	static String updatePlayerexp = "update PlayerCache set exp=?  where uuid=?";
	static String updatePlayergspoint = "update PlayerCache set gsPoint=?  where uuid=?";
	static String updatePlayermoney = "update PlayerCache set money=?  where uuid=?";
	static String selectAllPlayerCache = "select * from PlayerCache where loginId=?";
	/**
	 * Has 20 SET placeholders followed by uuid as the 21st. Any parameter array built for this
	 * statement must follow this order and end with uuid.
	 */
	public static String updateAllPlayerCache = "update PlayerCache set awardMark=?,points=?,gsPoint=?,lv=?,exp=?,money=?,exteriorId=?,moraWinTongBao=?,consumerRmb=? ," +
			"consumerRmbWeek=?,power=?,rmb=?,honor=?,medal=?,kills=?,achievement=?,showView=?,timeFrame=?,createTime=?,lvUpTime=? where uuid=?";
	
	public static int updatePlayerGsPoint(long uuid,int gs) throws SQLException{
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache(updatePlayergspoint, gs,uuid);
	}
	public static int updatePlayerExp(long uuid,int exp) throws SQLException{
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache(updatePlayerexp, exp,uuid);
	}
	public static int updatePlayerLv(long uuid,int lv) throws SQLException{
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache(updatePlayerlv,  lv,uuid);
	}
	public static int updatePlayerCache(long uuid,int status) throws SQLException{
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache(updatePlayerCache,  status,uuid);
	}
	/**
	 * Catches SQLException, prints its stack trace and returns 0 instead of throwing.
	 */
	public static int updatePlayerCacheName(long uuid,String name){
		try {
			return DB.dbNoCache.runInsertOrUpdateSQLNoCache(updatePlayerCacheName,  name,uuid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	public static int updatePlayerMoney(long uuid,int money) throws SQLException{
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache(updatePlayermoney,  money,uuid);
	}
	public static int updatePlayerAward(long uuid,int awardMark) throws SQLException{
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache(updatePlayerAward,  awardMark,uuid);
	}
	public static int incPlayerPoints(long uuid,int points) throws SQLException{
		// The bound is 0 for a gain and |points| for a loss. With stored points at 30, a delta of
		// -50 needs 30 >= 50, so no row matches and the points stay 30. A delta of 20 always
		// passes, since the bound is 0.
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache(updatePlayerPoint,  points,uuid,points > 0 ? 0 : Math.abs(points));
	}
	public static List<PlayerCache> selectAllPlayerCache(int loginId) throws SQLException{
		return (List<PlayerCache>) DB.dbNoCache.readNoCacheList(listhandler, selectAllPlayerCache,  loginId);
	}
	/**
	 * Each inner array is one row's parameters, in updateAllPlayerCache placeholder order.
	 */
	public static void updateAllPlayerCache(Object[][] obj) throws SQLException{
		DB.dbNoCache.updates(updateAllPlayerCache, obj);
	}
	/**
	 * Runs the same full-row statement for a single row; obj must hold 21 values ending with uuid.
	 */
	public static void updatePlayerCache(Object[] obj) throws SQLException{
		DB.dbNoCache.runInsertOrUpdateSQLNoCache(updateAllPlayerCache, obj);
	}
	public static void insertPlayerCache(PlayerCache cache) throws SQLException{
		// The awardMark column gets getAwardMark, which reads greenerSetup. The values must stay
		// aligned with the column list in insertPlayer.
		DB.dbNoCache.runInsertOrUpdateSQLNoCache(insertPlayer, cache.getUuid(),cache.getName(),cache.getLoginId(),cache.getStatus(),cache.getAwardMark(),
				cache.getPoints(),cache.getPosi(),cache.getLv(),cache.getJob(),cache.getExp(),
				cache.getMoney(),cache.getGsPoint(),cache.getExteriorId(),cache.getMoraWinTongBao(),
				cache.getConsumerRmb(),cache.getConsumerRmbWeek(),cache.getPower(),cache.getRmb(),
				cache.getHonor(),cache.getMedal(),cache.getKills(),cache.getAchievement(),
				cache.getShowView(),cache.getTimeFrame(),cache.getCreateTime(),cache.getLvUpTime());
	}
	public static int updatePlayerStatus(long uuid,int loginId,int status,int posi)throws SQLException{
		// Both uuid and loginId must match, so the statement does not touch a row that belongs to
		// another login.
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache("update PlayerCache set status=?,posi=? where uuid=? and loginId=? ", status,posi,uuid,loginId);
	}
	public static int deleteOffline(long uuid) throws SQLException{
		return  DB.dbNoCache.runInsertOrUpdateSQLNoCache("delete from Offlines where uuid=?",uuid);
	}
	public static int insertOpenServer(String key,long value) throws SQLException{
		// Stores the value as params under the given key in OtherCache, the table that
		// readAllOtherCache returns.
		return DB.dbNoCache.runInsertOrUpdateSQLNoCache("insert into OtherCache(keyValue,params) value(?,?)", key,value);
	}
}
