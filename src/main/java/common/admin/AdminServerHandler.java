package common.admin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * 按 uri 的第一段分发: 200 (exec 之后) 或 404, 应答后关闭连接
 */
public class AdminServerHandler extends SimpleChannelUpstreamHandler {

	private static final Map<String, IAdminHandler> servlets = new ConcurrentHashMap<String, IAdminHandler>();

	public static void regServlet(String name, IAdminHandler handler) {
		servlets.put(name, handler);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		HttpRequest request = (HttpRequest) e.getMessage();
		String[] path = request.getUri().split("[/?]");
		IAdminHandler handler = path.length > 1 ? servlets.get(path[1]) : null;
		HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
				handler == null ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK);
		if (handler != null) {
			handler.exec(request, response);
		}
		e.getChannel().write(response).addListener(ChannelFutureListener.CLOSE);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		e.getChannel().close();
	}
}
