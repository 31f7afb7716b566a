/*
 * Runnable that forwards one card recharge request to the pay server and tells the player whether
 * it was submitted. run builds a GET URL from the configured payServer base plus URL-encoded query
 * parameters and logs it with the card password masked. It sends the request with 5-second connect
 * and read timeouts. A status of 200 gets the success notice; any other status or exception gets
 * the failure notice.
 */
package mmo.pay;

import common.utils.GameLogs;

import engine.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;

import mmo.PlayerService;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

class Worker implements Runnable {
	private int loginId;
	private long userId;
	private String serverId;
	private int payType;
	private String cardType;
	private String cardNo;
	private String cardPass;
	private int payMoney;
	private int cardMoney;
	private String unionId;
	private String remark;

	public Worker(int loginId, long userId, String serverId, int payType, String cardType, String cardNo, String cardPass, int cardMoney, int payMoney,
			String unionId, String remark) {
		super();
		this.loginId = loginId;
		this.userId = userId;
		this.serverId = serverId;
		this.payType = payType;
		this.cardType = cardType;
		this.cardNo = cardNo;
		this.cardPass = cardPass;
		this.cardMoney = cardMoney;
		this.payMoney = payMoney;
		this.unionId = unionId;
		this.remark = remark;
	}

	@Override
	public void run() {
		HttpMethod method = null;
		try {
			HttpClient client = new HttpClient();
			HttpConnectionManagerParams managerParams = client.getHttpConnectionManager().getParams();
			method = getGetMethod(loginId, userId, payType, cardType, cardNo, cardPass, cardMoney, payMoney, remark, serverId, unionId);
			// 设置连接超时时间(单位毫秒)
			managerParams.setConnectionTimeout(5000);
			managerParams.setSoTimeout(5000);
			// This call blocks until the pay server answers or the 5 s connect or read timeout expires.
			int state_code = client.executeMethod(method);
			GameLogs.logs(6, "httpClient", userId, state_code);
			System.out.println("::state_code=" + state_code);
			// Only status 200 gets the submitted notice; every other code, redirects included,
			// gets the failure notice.
			if (state_code == 200) {
				PlayerService.notice(userId, "充值请求已提交!等候验证,请留意系统消息通知充值结果!");
			} else {
				PlayerService.notice(userId, "请求充值服务器失败,请与客服联系!");
			}
		} catch (Exception e) {
			PlayerService.notice(userId, "请求充值服务器失败,请与客服联系!");
			e.printStackTrace();
		} finally {
			// method stays null if building the URL threw, so in that case there is no connection
			// to release.
			if (method != null) {
				method.releaseConnection();
			}
		}

	}

	private HttpMethod getGetMethod(int loginId, long userId, int payType, String cardType, String cardNo, String cardPass, int cardMoney, int payMoney,
			String remark, String serverId, String unionId) throws SQLException {

		StringBuilder link = new StringBuilder();
		// The first parameter is appended with no separator, so the payServer value must already
		// end where a query parameter can start.
		String serverUrl = Config.getResKey("payServer");
		link.append(serverUrl);
		link.append("cardType=").append(encode(cardType));
		link.append("&cardNo=").append(encode(cardNo));
		link.append("&cardPass=").append(encode(cardPass));
		link.append("&cardMoney=").append(cardMoney);
		link.append("&payMoney=").append(payMoney);
		link.append("&serverId=").append(encode(serverId));
		link.append("&unionId=").append(encode(unionId));
		link.append("&payType=").append(payType);
		link.append("&loginId=").append(loginId);
		link.append("&userId=").append(userId);
		link.append("&remark=").append(encode(remark));
		// 日志中隐藏卡密
		String logLink = link.toString().replace("&cardPass=" + encode(cardPass), "&cardPass=***");
		System.out.println(logLink);
		GameLogs.logs(6, "requestMessage", userId, logLink);
		return new GetMethod(link.toString());
	}

	/** 对查询参数进行URL编码, null 保持为 "null" */
	private static String encode(String value) {
		// A null parameter becomes the literal text null in the query instead of being left out.
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset every Java runtime supports, so this raw-value fallback
			// is not expected to run.
			return value;
		}
	}

}
