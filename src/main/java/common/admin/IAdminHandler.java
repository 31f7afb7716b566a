package common.admin;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * 消息处理器接口
 *
 */
public interface IAdminHandler extends Cloneable {

	/**
	 * http请求处理：需要处理http请求的方法
	 * @param request
	 * @param response
	 */
	void exec(HttpRequest request, HttpResponse response);
}
