/*
 * Handles payment notification requests by reading fields from the URI path and passing them to
 * PayService.callPay.
 */
package common.admin;

import java.sql.SQLException;

import mmo.pay.PayService;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * 支付通知
 *
 */
public class PayHandler implements IAdminHandler {
    public static int shenzhoufuPay=1;
    public static int yeePay=2;
    public static int waps=3;

    @Override
	public void exec(HttpRequest request, HttpResponse response) {
    	try {
    		String u = request.getUri();
    		System.out.println(":url="+u);
			request.getContent();
			
    		// The third "/"-segment holds &-separated fields, e.g. /pay/1001&2002&600&1&9&x gives
    		// loginId 1001, uuid 2002, payMoney 600, isOk 1 and orderId 9; only SQLException is
    		// caught, so bad numbers or too few fields throw out of exec.
    		String[] data=u.split("/")[2].split("&");
    		int loginId=Integer.parseInt(data[0]);
    		long uuid=Long.parseLong(data[1]);
    		int payMoney=Integer.parseInt(data[2]);
    		int isOk=Integer.parseInt(data[3]);
    		long orderId=Long.parseLong(data[4]);
    		String remark=data[5];
    		PayService.callPay(loginId, uuid, payMoney, 0, "", isOk, orderId);
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
