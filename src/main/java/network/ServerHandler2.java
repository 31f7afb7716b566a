package network;

import java.io.DataInputStream;

import network.session.SessionManager;
import network.session.UserSession;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

import protocol.ProtocolHandler;

/**
 * Game port handler: one UserSession per connection, each frame ([op][body]) goes to the
 * registered ProtocolHandler with the session set as the thread's current one.
 */
public class ServerHandler2 extends SimpleChannelUpstreamHandler {

	public static int max_online = 2000;
	public static volatile boolean isStop = false;
	private static ProtocolHandler handler = null;

	public static void regProtocolHandler(ProtocolHandler h) {
		handler = h;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		Channel ch = e.getChannel();
		if (isStop || SessionManager.sessionSize() >= max_online) {
			ch.close();
			return;
		}
		UserSession session = new UserSession(ch);
		ch.setAttachment(session);
		SessionManager.addSession(session);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		UserSession session = (UserSession) e.getChannel().getAttachment();
		if (isStop || session == null) {
			return;
		}
		SessionManager.setLocalSession(session);
		handler.handlePacket(session, new DataInputStream(new ChannelBufferInputStream((ChannelBuffer) e.getMessage())));
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		SessionManager.sessionClosed(e.getChannel().getId());
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		e.getChannel().close();
	}
}
