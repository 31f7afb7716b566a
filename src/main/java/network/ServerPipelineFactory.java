package network;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

/**
 * Game port pipeline: a u16 length of op + body, stripped, then ServerHandler2.
 */
public class ServerPipelineFactory implements ChannelPipelineFactory {

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		return Channels.pipeline(new LengthFieldBasedFrameDecoder(65537, 0, 2, 0, 2), new ServerHandler2());
	}
}
