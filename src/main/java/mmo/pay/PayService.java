/*
 * Credits a player's premium currency once a payment has been confirmed through one of several
 * external channels, then logs the payment and hands it to a background Worker. requestPay routes
 * on the session's union id and the pay type. The ids set as "unionid91" and "unionid-gf", and pay
 * type 9, are checked on the calling thread. Every other case is queued on runThreadPool as a
 * Worker. Each inline path rejects an order already in the pay log, credits through PayDAO.addRmb
 * with an '@'-joined record, calls insertPayLog and queues a Worker. The yidong methods share
 * getYiDongInfo, and getChange and getPayData read the "selfPay.pay" config list.
 */
package mmo.pay;

import common.utils.Base64Code;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.StringUtils;

import engine.Config;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.chat.ChatService;
import mmo.mail.MailService;
import mmo.utils.UtilsTool;

import network.session.SessionManager;
import network.session.UserSession;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class PayService {
	static final int deful_thread_pool = 10;
	static final int max_thread_pool = Integer.MAX_VALUE;
	public static ThreadPoolExecutor runThreadPool;
	
	static{
		// Starts with 20 core threads. Because the LinkedBlockingQueue is unbounded, tasks beyond
		// those 20 wait in the queue instead of creating more threads. So the Integer.MAX_VALUE
		// maximum and the 300-second idle timeout would only matter for threads above the core
		// count.
		runThreadPool=new ThreadPoolExecutor(deful_thread_pool*2, max_thread_pool, 300, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.AbortPolicy());
	}
	
	/**
	 * For the 91 and gf routes cardNo carries the order serial, and for pay type 9 cardNo and
	 * cardPass carry the signed note data and its signature. Any other route queues a Worker whose
	 * last argument joins pay type and card type, for example "3:abc".
	 */
	public static void requestPay(long uuid,int payType,String cardType,String cardNo,String cardPass,int cardMoney,int payMoney) throws Exception{
		String serverId = Config.getResKey("serverName");
		Player play=PlayerService.getPlayer(uuid);
		int loginId=play.getLoginId();
		String unionId="";
		UserSession us = SessionManager.getSession(uuid);
		// With no live session the union id defaults to "0", so the player is routed as if no
		// channel applied.
		if(us == null){
			unionId = "0";
		}else{
			unionId=SessionManager.getSession(uuid).getUnionId();
		}
		// Integer.valueOf throws NumberFormatException for a non-numeric union id, and that
		// exception propagates to the caller. The Integer is unboxed here, so the comparison with
		// the config int is numeric.
		if(Integer.valueOf(unionId)==Config.getDynamicConfigInt("unionid91")){
			payBy_91(uuid,cardNo,Integer.valueOf(unionId),loginId);
		}else if(Integer.valueOf(unionId)==Config.getDynamicConfigInt("unionid-gf")){//GF
			payBy_gf(uuid,cardNo,Integer.valueOf(unionId),loginId,cardMoney);
		}else if(payType==9){//支付宝
			payBy_zhifubao(uuid,cardNo,cardPass,Integer.valueOf(unionId),loginId);
		
		}else{
			Worker w=new Worker(loginId, play.getUuid(), serverId, payType, cardType, cardNo, cardPass, cardMoney, payMoney,unionId,payType+":"+cardType);
			runThreadPool.execute(w);
		}
	}
	
	//91---start
	public static int payBy_91(long uuid,String orderSerial,int unionId,int loginId) throws SQLException{
		// An empty or whitespace-only serial is rejected before any lookup or network call.
		if(orderSerial==null||orderSerial.trim().length()==0){//订单号
			PlayerService.notice(uuid,"兑换元宝失败,请重新兑换!");
			return -1;
		}
		// Any existing pay-log row for this login, union and serial means the order was already
		// credited, so it is refused.
		List<PayLogBean> list=PayDAO.getPayLogBy_91(loginId, unionId, orderSerial);
		
		if(list!=null&&list.size()!=0){
			PlayerService.notice(uuid,"兑换元宝失败,请重新兑换!");
			return -1;
		}
		
		String appkey=Config.getDynamicConfig("appkey91").trim();//appkey,由91服务发放
		String appId=Config.getDynamicConfig("appId91").trim();//应用ID
		String url=Config.getDynamicConfig("url91").trim();
		Map<String,String> map=new HashMap<String, String>();
		map.put("AppId", appId);
		map.put("Act", "1");
		map.put("CooOrderSerial", orderSerial);
		// The signature is the MD5 hex of appId, the action "1", the serial and appkey
		// concatenated in that order, with no separators.
		String rct=String.format("%s%s%s%s", appId,"1",orderSerial,appkey);
		map.put("Sign", UtilsTool.HashToMD5Hex(rct).trim());
		
		JSONObject jb=null;
		try {
			String rc;
			// Makes up to three posts and stops early once ErrorCode is 1. A reply that is not
			// valid JSON throws into the catch below, which returns -1 without notifying the
			// player.
			for (int i = 0; i < 3; i++) {
				rc = UtilsTool.post(url, map);
				jb=new JSONObject(rc);
				if(jb.getInt("ErrorCode")==1){
					break;
				}
			}
			
			// Uses only the last reply from the loop. It must report ErrorCode 1 and a non-zero
			// PayStatus.
			if(jb!=null&&jb.getInt("ErrorCode")==1&&jb.getInt("PayStatus")!=0){
				StringBuilder s=new StringBuilder();
				Player play = PlayerService.getPlayer(uuid);
				int l=play.getLoginId();
				// The record has the form loginId@playerUuid@level@uuid@serial@-1@1@, and the
				// credited amount is appended three times below.
				s.append(loginId).append("@").append(play.getUuid()).append("@").append(play.getLv()).append("@").append(uuid).append("@").append(orderSerial).append("@").append(-1).append("@").append(1).append("@");		
			
				// OrderMoney is scaled by 10, so an OrderMoney of 6.0 credits 60 currency. The int
				// cast below then truncates any fraction.
				double n=jb.getDouble("OrderMoney")*10;
				if(n <= 0){
					PlayerService.notice(uuid,"兑换元宝失败,请重新兑换!");
					return -1;
				}
				int m=(int) n;
				
				if(PayDAO.addRmb(uuid, m, s.append(m).append("@").append(m).append("@").append(m).toString())>0){
					SCChat.sendSystemMsg(uuid, "兑换成功,您兑换的"+(m)+"个元宝已到帐!");
					// The log stores m/10, the money amount again, so a credit of 60 is logged as
					// 6.
					PayDAO.insertPayLog(l, 1, uuid, (m/10), orderSerial, String.valueOf(unionId));
					// The Worker is queued only after a successful credit, using pay type 91 and
					// the money amount as both card and pay money. When addRmb returns 0 or less,
					// control falls through to the -1 at the end.
					Worker w=new Worker(loginId, uuid, Config.getResKey("serverName"), 91,"91",orderSerial,"91",m/10,m/10,String.valueOf(unionId),"91");
					runThreadPool.execute(w);
					return 1;
				}
			}else{
				PlayerService.notice(uuid,"兑换元宝失败,请重新兑换!");
				return -1;
			}
		}
			
		catch (Exception e) {
			return -1;
		}
		return -1;
	}
	//91---end
	
	//gf-start
	
	public static int payBy_gf(long uuid,String orderSerial,int unionId,int loginId,int rmb) throws SQLException{
		try {
			// Unlike the 91 path, a bad serial or a failed lookup here returns -1 without a notice
			// to the player.
			if(orderSerial==null||orderSerial.trim().length()==0){//订单号
				return -1;
			}
			orderSerial=orderSerial.trim();
			
			// Duplicate detection reuses the same pay-log query as the 91 path, keyed by login,
			// union and serial.
			List<PayLogBean> list=PayDAO.getPayLogBy_91(loginId, unionId, orderSerial);
			
			if(list!=null&&list.size()!=0){
				PlayerService.notice(uuid,"充值失败!");
				return -1;
			}
			Map<String,String> map=new HashMap<String, String>();
			map.put("order_id", orderSerial);
			map.put("app_key",Config.getDynamicConfig("gf-paykey"));			
			String rc=null;
			// Retries only on a null reply, up to three times. The first non-null reply is used
			// even if it reports an error.
			for (int i = 0; i < 3; i++) {
				rc=ToolService.postByMesageNew_gf("http://api.gfan.com/sdk/pay/queryMultipleAppPayLog", map);
				if(rc!=null){
					break;
				}
			}
			if(rc==null){
				return -1;
			}
			// The reply is expected as "status#body". The status part must be exactly "200", and
			// the body is XML whose order tags are stripped before parsing.
			String[] arr=rc.split("#");
			if(!arr[0].equals("200")){
				return -1;
				
			}
			if(arr.length<2){
				return -1;
			}
			 
			arr[1]=arr[1].replace("<order>", "");
			arr[1]=arr[1].replace("</order>", "");
			
			arr[1]=arr[1].trim();
			
			ByteArrayInputStream bis=new ByteArrayInputStream(arr[1].getBytes("utf-8"));

			SAXReader r=new SAXReader();
			// Turns off external entity resolution so the reply body cannot pull in outside
			// content while being parsed.
			r.setFeature("http://xml.org/sax/features/external-general-entities", false);
			r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc=r.read(bis);
			Element root=doc.getRootElement();

			String result=root.elementText("result");
			
			
			// A missing result element passes this check. Only an explicit value other than "1"
			// fails it.
			if(result!=null&&!result.equals("1")){
				PlayerService.notice(uuid,"充值失败!");
				return -1;
			}

			String cost=root.elementText("cost");
			
			if(cost==null||cost.trim().length()==0){
				PlayerService.notice(uuid,"充值失败!");
				return -1;
			}
			
			// The rmb argument is overwritten with the cost from the reply, truncated to int, so
			// "10.0" gives 10. This amount is credited as-is, with no scaling by 10.
			rmb=(int)Double.parseDouble(root.elementText("cost"));
			
			if(rmb <= 0){
				PlayerService.notice(uuid,"充值失败!");
				return -1;
			}
			
			StringBuilder s=new StringBuilder();
			Player play = PlayerService.getPlayer(uuid);
			int l=play.getLoginId();
			s.append(loginId).append("@").append(play.getUuid()).append("@").append(play.getLv()).append("@").append(uuid).append("@").append(orderSerial).append("@").append(-1).append("@").append(1).append("@");		
					
			if(PayDAO.addRmb(uuid, rmb, s.append(rmb).append("@").append(rmb).append("@").append(rmb).toString())>0){
				SCChat.sendSystemMsg(uuid, "兑换成功,您兑换的"+(rmb)+"个元宝已到帐!");
				PayDAO.insertPayLog(l, 1, uuid, (rmb), orderSerial, String.valueOf(unionId));
				// The Worker uses pay type 10076 and the "gf" card type. Any exception in this
				// method is swallowed, and the method then returns -1.
				Worker w=new Worker(loginId, uuid, Config.getResKey("serverName"), 10076,"gf",orderSerial,"gf",rmb,rmb,String.valueOf(unionId),String.valueOf(unionId));
				runThreadPool.execute(w);
				return 1;
			}
		}catch (Exception e) {
		}
		return -1;
	}
	//gf-end
	
	
	public static int payBy_zhifubao(long uuid,String noteData,String sign,int unionId,int loginId) throws SQLException{
		if(noteData==null||noteData.trim().length()==0||sign==null||sign.trim().length()==0){
			PlayerService.notice(uuid,"购买失败,请重新支付!");
			return -1;
		}
		// All three fields are pulled from noteData, and a missing field rejects the payment
		// before the database or signature check.
		String trade_status=UtilsTool.getXmlValue(noteData, "trade_status");
		String orderId=UtilsTool.getXmlValue(noteData, "out_trade_no");
		String rmb=UtilsTool.getXmlValue(noteData, "total_fee");
		if(trade_status == null || orderId == null || rmb == null){
			PlayerService.notice(uuid,"购买失败,请重新支付!");
			return -1;
		}
		// Duplicate detection keys on the login and the out_trade_no order id.
		List<PayLogBean> list=PayDAO.getPayLogBy_zhifubao(loginId, orderId);
		if(list!=null&&list.size()!=0){
			PlayerService.notice(uuid,"购买失败,请重新支付!");
			return -1;
		}
		
		// Verifies sign against the whole noteData string with the embedded Base64 public key.
		// doCheck returns false on any parse or crypto error, so malformed input is refused.
		boolean status=doCheck(noteData, sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDI4hHE23j+TnQY4W92PX6iRXO/xqgN+fIgSBxOe5O257s5RqZVmMeAoYMzIrv5wZFktvum3K4LGzGvJnZm+LovrF4iMzn4ZOeiS9NZYXV5thJLYatmMoIJHwata36d3v5EvjMGkC1vZFnp2da4G1PVKhwAamIItmCrQrcZEMoCGwIDAQAB");
		if(!status){
			PlayerService.notice(uuid,"购买失败,请重新支付!");
			return -1;
		}
		StringBuilder s=new StringBuilder();
		Player play = PlayerService.getPlayer(uuid);
		int l=play.getLoginId();
		s.append(loginId).append("@").append(play.getUuid()).append("@").append(play.getLv()).append("@").append(uuid).append("@").append(orderId).append("@").append(-1).append("@").append(1).append("@");
		// total_fee is scaled by 10 and truncated, so "6.00" gives 60 currency. Anything that
		// rounds down to 0 is refused.
		int m=(int) (Double.valueOf(rmb.trim())*10);
		if(m <= 0){
			PlayerService.notice(uuid,"购买失败,请重新支付!");
			return -1;
		}
		if(PayDAO.addRmb(uuid, m, s.append(m).append("@").append(m).append("@").append(m).toString())>0){
			SCChat.sendSystemMsg(uuid, "兑换成功,您兑换的"+(m)+"个元宝已到帐!");
			PayDAO.insertPayLog(l, 1, uuid, (m/10), orderId, String.valueOf(unionId));
			// The log and the Worker record the money amount m/10, with Worker pay type 92.
			Worker w=new Worker(loginId, uuid, Config.getResKey("serverName"), 92,"zhifubao",orderId,"zhifubao",m/10,m/10,String.valueOf(unionId),"91");
			runThreadPool.execute(w);
			return 1;
		}
		
		return -1;
	}
	
	public static int payBy_yidong(long uuid,int rmb) throws SQLException{
		// /bizcontrol/ChargeUp
		try{
			Player play=PlayerService.getPlayer(uuid);
			
			// Type "0" asks the login server for the user label, and "-1" means the lookup failed.
			String userId=getYiDongInfo(play.getLoginId(),"0").trim();
			
			if(userId.equals("-1")){
				return -1;
			}
			
			if(rmb <= 0){
				return -1;
			}
			
			// Encodes rmb times 1000, left-padded with zeros to at least six digits. rmb 5 gives
			// "5000", which becomes "005000", and rmb 10 gives "010000". The result is appended to
			// the service-id prefix.
			String rb=String.valueOf(rmb*1000);
			while(rb.length()<6){
				rb="0"+rb;
			}
			
			String url=Config.getDynamicConfig("url-yd").trim()+"/bizcontrol/ChargeUp";
			String tid=Config.getDynamicConfig("CPID-yd").trim();
			String sender=Config.getDynamicConfig("sender-yd").trim();
			
			Map<String,String> map=new HashMap<String, String>();
			map.put("msgType", "ChargeUpReq");
			map.put("sender", sender);
			map.put("userIdType","3");
			map.put("userLabel", userId);//用户标识
			map.put("channelId","15077000");// 通道号
			map.put("cpId", "CP_ID_PLACEHOLDER");
			
			map.put("cpServiceId","400120"+rb);//CP业务ID
			// The transaction id joins the CPID config, the current time from
			// DateUtils.getNowDate4 and a fixed suffix.
			map.put("transIDO", tid+DateUtils.getNowDate4()+"799929");//流水号
			map.put("versionId", "2_0_0");
			
			String rc;
			// A null reply leaves the loop and ends in the network-error message. A reply that
			// parses but does not meet the success test is retried, up to three attempts.
			for (int i = 0; i < 3; i++) {
				rc=ToolService.postByMesageXML(url, map);
				if(rc==null){
					break;
				}
				System.out.println("ChargeUp="+rc);
				ByteArrayInputStream bis=new ByteArrayInputStream(rc.getBytes("utf-8"));
				SAXReader r=new SAXReader();
				r.setFeature("http://xml.org/sax/features/external-general-entities", false);
				r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc=r.read(bis);
				Element root=doc.getRootElement();
				int hrt=Integer.valueOf(root.elementText("hRet"));
				int status=Integer.valueOf(root.elementText("status"));
				int balance=(int)Double.parseDouble(root.elementText("balance"));
				// Success needs hRet 0, status 1100 and a positive balance. This path only
				// notifies the player, for example 500 points for rmb 5, and does not call addRmb.
				if(hrt==0&&balance>0&&status==1100){
					PlayerService.notice(uuid,"充值成功,您充值的"+rmb*100+"点数已到帐!");
					return 1;
				}
			}
			
		}catch(Exception e){
			SCChat.sendSystemMsg(uuid, "网络异常,兑换元宝失败!");
			return -1;
		}
		SCChat.sendSystemMsg(uuid, "网络异常,兑换元宝失败!");
		return -1;
	}
	
	public static int changeBy_yidong(long uuid,int rmb) throws SQLException{
		try {
			
			Player play=PlayerService.getPlayer(uuid);
			
			String userId=getYiDongInfo(play.getLoginId(),"0").trim();
			if(userId.equals("-1")){
				return -1;
			}
			// Type "1" fetches the per-user key that the purchase request must carry.
			String key=getYiDongInfo(play.getLoginId(),"1").trim();
			if(key.equals("-1")){
				return -1;
			}
			
			String url=Config.getDynamicConfig("url-yd").trim()+"/bizcontrol/BuyGameTool";
			String tid=Config.getDynamicConfig("CPID-yd").trim();
			String sender=Config.getDynamicConfig("sender-yd").trim();
			String cpServiceId=Config.getDynamicConfig("Serviceid-yd").trim();
			
			String consumeCode="0";// 资费代码,按兑换金额选取
			
			// Only 20, 50, 80 and 100 have a consume code. Any other amount sends "0".
			if(rmb==20){
				consumeCode="120122830001";	
			}else if(rmb==50){
				consumeCode="120122830013";
			}else if(rmb==80){
				consumeCode="120122830040";
			}else if(rmb==100){
				consumeCode="120122830002";
			}
			
			// Requires at least ten points per currency unit, so rmb 20 needs 200 points. A failed
			// balance query returns -1, which is always below the requirement, so the exchange is
			// refused.
			int crmb=checkBy_yidong(uuid);//获取余额
			if (crmb<rmb*10) {
				PlayerService.notice(uuid, "兑换失败,您的点数余额不足,请先充值点数再兑换!");
				return -1;
			}
			
			Map<String,String> map=new HashMap<String, String>();
			map.put("msgType", "BuyGameToolReq");
			map.put("sender", sender);
			map.put("userId", userId);
			map.put("cpId", tid);
			map.put("cpServiceId", cpServiceId);
			map.put("consumeCode", consumeCode);

			map.put("fid","1000");
			String transIDO=tid+DateUtils.getNowDate4()+"799929";
			map.put("transIDO", transIDO);
			map.put("versionId", "2_0_0");
			map.put("key", key);
			
			String rc;
			for (int i = 0; i < 3; i++) {
				rc=ToolService.postByMesageXML(url, map);
				if(rc==null){
					break;
				}
				ByteArrayInputStream bis=new ByteArrayInputStream(rc.getBytes("utf-8"));
				SAXReader r=new SAXReader();
				r.setFeature("http://xml.org/sax/features/external-general-entities", false);
				r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc=r.read(bis);
				Element root=doc.getRootElement();
				int hrt=Integer.valueOf(root.elementText("hRet"));
				int status=Integer.valueOf(root.elementText("status"));
				
				// Status 1800 or 1802 with hRet 0 counts as a completed purchase, and rmb is
				// credited one-to-one.
				if(hrt==0&&(status==1800||status==1802)){
					StringBuilder s=new StringBuilder();
					s.append(play.getLoginId()).append("@").append(play.getUuid()).append("@").append(play.getLv()).append("@").append(transIDO).append("@").append("-1").append("@").append("-1").append("@").append(1).append("@");
					if(PayDAO.addRmb(uuid, rmb, s.append(rmb).append("@").toString())>0){
						PlayerService.notice(uuid,"兑换成功,您兑换的"+(rmb)+"个元宝已到帐!");
						// The order key is userId-cpServiceId, and the union id is logged as the
						// fixed "175".
						PayDAO.insertPayLog(play.getLoginId(), 1, uuid, rmb,userId+"-"+cpServiceId,"175");
						return 1;
					}
					// A confirmed purchase that fails to credit stops retrying, so the same
					// request is not sent again. It ends in the network-error message.
					break;
				}
			}
			
		}catch(Exception e){
			SCChat.sendSystemMsg(uuid, "网络异常,兑换元宝失败!");
			return -1;
		}
		SCChat.sendSystemMsg(uuid, "网络异常,兑换元宝失败!");
		return -1;
	}
	
	/**
	 * Returns the point balance truncated to int, or -1 when the user lookup, the request or the
	 * parsing fails, or when the reply is not hRet 0 with status 1105. Only one request is made,
	 * with no retry.
	 */
	public static int checkBy_yidong(long uuid) throws SQLException{
		try{
			Player play=PlayerService.getPlayer(uuid);
			String userId=getYiDongInfo(play.getLoginId(),"0").trim();
			if(userId.equals("-1")){
				return -1;
			}
			
			String url=Config.getDynamicConfig("url-yd").trim()+"/bizcontrol/QueryBalance";
			
			String tid=Config.getDynamicConfig("CPID-yd").trim();
			String sender=Config.getDynamicConfig("sender-yd").trim();
			String channelId=Config.getDynamicConfig("unionId-yd").trim();
			
			Map<String,String> map=new HashMap<String, String>();
			map.put("msgType", "QueryBalanceReq");
			map.put("sender", sender);
			map.put("userIdType","3");
			map.put("userLabel", userId);
			map.put("channelId",channelId);
			map.put("transIDO", tid+DateUtils.getNowDate4()+"799929");
			map.put("versionId", "2_0_0");
		
			String rc=ToolService.postByMesageXML(url, map);
			if(rc==null){
				return -1;
			}
			
			ByteArrayInputStream bis=new ByteArrayInputStream(rc.getBytes("utf-8"));
			 
			SAXReader r=new SAXReader();
			r.setFeature("http://xml.org/sax/features/external-general-entities", false);
			r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc=r.read(bis);
			Element root=doc.getRootElement();
			int hrt=Integer.valueOf(root.elementText("hRet"));
			int status=Integer.valueOf(root.elementText("status"));
			if(hrt!=0||status!=1105){
				return -1;
			}
			return (int)Double.parseDouble(root.elementText("point"));
			
			}catch(Exception e){
				return -1;
			}
			
		}
	
	/**
	 * Posts the type and loginId to the configured login server and trims the reply. A reply of
	 * "-1" is passed back unchanged so callers can test for it.
	 */
	public static String getYiDongInfo(int loginId,String type){
		String url=Config.getDynamicConfig("loginServer-yd").trim();
		Map<String,String> map=new HashMap<String, String>();
		map.put("type", type);
		map.put("loginId", String.valueOf(loginId));
		String rc=UtilsTool.post(url, map).trim();
		if(rc.equals("-1")){
			return rc;
		}
		if(type.equals("0")){
			// For type "0" the reply holds fields separated by the character with code 127, and
			// only the first field, the user label, is returned.
			String[] parts=rc.split(String.valueOf((char)127));
			return parts[0];
		}else {
			return rc;
		}
	}
	
	/**
	 * Decodes publicKey from Base64 as an X.509 RSA key and checks sign, also Base64, over the
	 * UTF-8 bytes of content with SHA1withRSA. Any exception prints a stack trace and yields
	 * false.
	 */
	public static boolean doCheck(String content, String sign, String publicKey) 
	{
		  String charset = "utf-8";
		  try 
		  {
		  KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		  byte[] encodedKey = Base64Code.decode(publicKey.getBytes());
		  PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
		
		  java.security.Signature signature = java.security.Signature
		  .getInstance("SHA1WithRSA");
		
		  signature.initVerify(pubKey);
		  signature.update( content.getBytes(charset) );
		
		  boolean bverify = signature.verify( Base64Code.decode(sign.getBytes()) );
		  return bverify;
		   
		  } catch (Exception e) 
		  {
			  e.printStackTrace();
		  }
		  
		  return false;
		  }
	
	/**
	 * Joins server name, login id, player uuid and union id with the letter "a", for example
	 * "s1a1001a55a0" when there is no session.
	 */
	public static String getKey(long uuid){
		String serverId = Config.getResKey("serverName");
		Player play=PlayerService.getPlayer(uuid);
		int loginId=play.getLoginId();
		
		UserSession us = SessionManager.getSession(uuid);
		String unionId="";
		if(us == null){
			unionId = "0";
		}else{
			unionId=SessionManager.getSession(uuid).getUnionId();
		}
		return serverId+"a"+loginId+"a"+uuid+"a"+unionId;
	}
	
	/**
	 * Handles a result reported back for a queued payment. It credits only when isOk is 1 and
	 * PayDAO.isPayOk confirms the order.
	 */
	public static void callPay(int loginId,long uuid,int payMoney,int payType,String cardType,int isOk,long orderId) throws SQLException{
		StringBuilder s=new StringBuilder();
		Player play = PlayerService.getPlayer(uuid);
		
		int l=play.getLoginId();
		// The record has the form loginId@uuid@level@orderId@payType@cardType@isOk@, and payMoney,
		// change and the credit are appended below.
		s.append(l).append("@").append(play.getUuid()).append("@").append(play.getLv()).append("@").append(orderId).append("@").append(payType).append("@").append(cardType).append("@").append(isOk).append("@");		
		System.out.println("callPay:"+s.toString());
		if(isOk==1){//充值成功
			if(PayDAO.isPayOk(orderId)){
				String unionId="0";
				if(SessionManager.getSession(uuid)!=null){
					unionId=SessionManager.getSession(uuid).getUnionId();
				}
				int change = 0;
				// With change fixed at 0 the bonus term is zero, so payMoney 30 credits 300. A
				// non-zero change would add that percentage of the base, for example 10 giving
				// 330.
				int m=payMoney*10+(payMoney*10*change/100);
				if(PayDAO.addRmb(uuid, m, s.append(payMoney).append("@").append(change).append("@").append(m).toString())>0){
					SCNotice.notice(uuid,"充值成功,您充值的"+m+"个金券已到帐!");
					ChatService.sendC(uuid, "充值成功,您充值的"+m+"个金券已到帐!");
					PayDAO.insertPayLog(l, orderId, uuid, payMoney,payType+"-"+cardType, unionId);
				}
			}else{
				// An isOk of 1 that isPayOk does not confirm is only logged under "callfailLoop",
				// with no credit and no notice.
				GameLogs.logs(4, "callfailLoop", s.toString());
			}
		}else{
			PlayerService.notice(uuid, "充值失败,请确认卡号卡密!");
			GameLogs.logs(4, "callfailPay", s.toString());
		}
	}

	
	public static void callwapsPay(int loginId,long uuid,int payMoney,int payType,String cardType,int isOk,long orderId) throws SQLException{
		StringBuilder s=new StringBuilder();
		// Credits payMoney one-to-one with a record holding only the amount. It then logs the
		// payment and sends a system mail, both only if the credit succeeds.
		if(PayDAO.addRmb(uuid, payMoney, s.append(payMoney).toString())>0){
			PayDAO.insertPayLog(loginId, orderId, uuid, payMoney, payType+"-"+cardType,SessionManager.getSession(uuid).getUnionId());
			MailService.sendSystemMailByUuid(uuid, "元宝兑换","您好,"+payMoney+"元宝已到账!");
		}
	}
	
	/**
	 * Finds the config entry whose payId and cardType both match. Its change value is a
	 * '-'-separated list of "amount:bonus" pairs, so "10:5-30:20" with payMoney 30 returns 20.
	 */
	public static int getChange(int payType,String cardType,long uuid,int payMoney){
		UserSession us = SessionManager.getSession(uuid);
		String unionId="";
		if(us == null){
			unionId = "0";
		}else{
			unionId=SessionManager.getSession(uuid).getUnionId();
		}
		int n=0;
		try{
			if(unionId.equals("0")){
				int size = Config.getDynamicNoteSize("selfPay.pay.name");
				for (int i = 0; i < size; i++) {
					int p = Integer.parseInt(Config.getDynamicConfig("selfPay.pay("+i+").payId"));
					String c = Config.getDynamicConfig("selfPay.pay("+i+").cardType");
					if(p ==payType && c .equals(cardType)){//运营商
						//运营商兑换规则配置
						String change = Config.getDynamicConfig("selfPay.pay("+i+").change");
						// Only the union "0" branch skips an empty change value. In the other
						// branch an empty or malformed value throws, which is printed and leaves
						// the result 0.
						if(!StringUtils.isEmpty(change)){
							String [] beishu = change.split("-");
							for (String s : beishu) {
								String[] pair = s.split(":");
								if(Integer.parseInt(pair[0]) ==payMoney){
									n=Integer.parseInt(pair[1]);
									return n;
								}
							}
						}
					}
				}
			}
			else{
				int size = Config.getDynamicNoteSize("selfPay.pay.name");
				for (int i = 0; i < size; i++) {
					int p = Integer.parseInt(Config.getDynamicConfig("selfPay.pay("+i+").payId"));
					String c = Config.getDynamicConfig("selfPay.pay("+i+").cardType");
					if(p ==payType && c .equals(cardType)){//运营商
						//运营商兑换规则配置
						String [] beishu = Config.getDynamicConfig("selfPay.pay("+i+").change").split("-");
						for (String s : beishu) {
							String[] pair = s.split(":");
							if(Integer.parseInt(pair[0]) ==payMoney){
								n=Integer.parseInt(pair[1]);
								return n;
							}
						}
					}
				}
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 when no entry or pair matches, or when parsing failed before a match.
		return n;
	}
	
	/**
	 * Reads the session's union id without a null check, so the player must have a live session.
	 * Both branches return every "selfPay.pay" entry in config order.
	 */
	public static List<PayData> getPayData(long uuid){
		String unionId= SessionManager.getSession(uuid).getUnionId();
		System.out.println("unionId========"+unionId);
		List<PayData> l=new ArrayList<PayData>();
		PayData payData = null;
		if(unionId.equals("0")){
			int size = Config.getDynamicNoteSize("selfPay.pay.name");
			for (int i = 0; i < size; i++) {
				payData = new PayData();
				payData.setName(Config.getDynamicConfig("selfPay.pay("+i+").name"));
				payData.setPayId(Integer.parseInt(Config.getDynamicConfig("selfPay.pay("+i+").payId")));
				payData.setCardType(Config.getDynamicConfig("selfPay.pay("+i+").cardType"));
				payData.setMoney(Config.getDynamicConfig("selfPay.pay("+i+").money"));
				payData.setRemark(Config.getDynamicConfig("selfPay.pay("+i+").remark"));
				l.add(payData);
			}
			return l;
		}else{
			int size = Config.getDynamicNoteSize("selfPay.pay.name");
			for (int i = 0; i < size; i++) {
				payData = new PayData();
				payData.setName(Config.getDynamicConfig("selfPay.pay("+i+").name"));
				payData.setPayId(Integer.parseInt(Config.getDynamicConfig("selfPay.pay("+i+").payId")));
				payData.setCardType(Config.getDynamicConfig("selfPay.pay("+i+").cardType"));
				payData.setMoney(Config.getDynamicConfig("selfPay.pay("+i+").money"));
				payData.setRemark(Config.getDynamicConfig("selfPay.pay("+i+").remark"));
				l.add(payData);
			}
			return l;
		}
	}
	
}
