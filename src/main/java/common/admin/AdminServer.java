package common.admin;

import common.GameServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;

/**
 * 后台 http 端口: /name/... 交给 AdminServerHandler.regServlet 注册的 name 处理器
 */
public class AdminServer {

	public static void start(int port) {
		AdminServerHandler.regServlet("pay", new PayHandler());
		// 先应答, 关服在自己的线程里进行
		AdminServerHandler.regServlet("stop", (request, response) -> new Thread(GameServer::stop).start());
		ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				return Channels.pipeline(new HttpRequestDecoder(), new HttpChunkAggregator(65536), new HttpResponseEncoder(),
						new AdminServerHandler());
			}
		});
		bootstrap.bind(new InetSocketAddress(port));
		System.out.println("admin listen on " + port);
	}
}
