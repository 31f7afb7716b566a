/*
 * Routes incoming client packets by opcode. At startup a 256-slot table of GCPacket prototypes is
 * filled, either by parseOpConfigAnno, which scans annotated classes, or by the deprecated
 * parseOpConfig, which reads an INI file. handlePacket then reads one opcode byte, clones the
 * matching prototype, binds the session and its uuid, and has the clone read and run.
 * SCLoginNetKey sends a random code to a session after storing a key derived from it.
 */
package common.protocol;

import common.utils.CalcUtils;

import engine.Config;

import java.io.DataInputStream;
import java.util.Iterator;
import java.util.Set;

import network.session.UserSession;

import org.apache.commons.configuration.HierarchicalINIConfiguration;
import org.apache.commons.lang.math.RandomUtils;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.buffer.ChannelBuffers;

import protocol.ProtocolHandler;

public class GameProtocolHandler implements ProtocolHandler {

	/**
	 * Indexed by the unsigned opcode byte, so every value from 0 to 255 has a slot; null means
	 * there is no handler.
	 */
	private static GCPacket[] opClass = new GCPacket[256];

	@Override
	public void handlePacket(UserSession session, DataInputStream is) {
		try {
			int op = (int) (is.read() & 0xFF);
			if (opClass[op] == null) {
				System.out.println("op not found " + op);
			} else {
				long l = System.currentTimeMillis();
				// Cloning gives each message its own copy, so the state set by read is not shared
				// through the prototype.
				GCPacket gcp = opClass[op].clone();
				gcp.setSession(session);
				gcp.setUUID(session.getUuid());
				gcp.read(is);
				
				gcp.run();
				long l1 = System.currentTimeMillis() - l;
				// Any handling that takes over 100 ms, parse and run together, is logged with the
				// opcode and the player uuid.
				if (l1>100) {
					System.out.println("op=="+op+"   time  =  "+ session.getUuid() + " : " + l1);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setOpClass(int op, GCPacket classObject) {
		opClass[op] = classObject;
	}

	@Deprecated
	public void parseOpConfig() {
		try {
			HierarchicalINIConfiguration ini;
			ini = new HierarchicalINIConfiguration(Config.getRootPath() + "/res/config/opclass.ini");
			Iterator keys = ini.getKeys();
			while (keys.hasNext()) {
				Object o = keys.next();
				int op = 0;
				System.out.println(o + ":" + ini.getString(o.toString()));
				// A key like 0x10+0x02 is split at the plus. Each part loses its 0x prefix and is
				// parsed as hex (16 and 2), and the decimal strings are passed to CalcUtils.calc.
				// A key without a plus is parsed as decimal.
				if (o.toString().indexOf("+") != -1) {
					String[] s = o.toString().split("\\+");
					String a = s[0];
					String b = s[1];
					if (a.trim().startsWith("0x")) {
						a = a.substring(2);
					}
					if (b.trim().startsWith("0x")) {
						b = b.substring(2);
					}
					op = CalcUtils.calc("#{a}+#{b}", "a", String.valueOf(Integer.parseInt(a.trim(), 16)), "b", String.valueOf(Integer.parseInt(b.trim(), 16)));
				} else {
					op = Integer.parseInt(o.toString());
				}
				
				Class classObject = Class.forName("protocol.clientpackets." + ini.getString(o.toString()));
				setOpClass(op, (GCPacket) classObject.newInstance());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseOpConfigAnno() {
		try {
			Set<Class<?>> set = AnnoUtils.getClasses("protocol.clientpackets");
			for (Iterator it = set.iterator(); it.hasNext();) {
				Class<?> clz = (Class<?>) it.next();
				Packet handler = clz.getAnnotation(Packet.class);
				if (handler != null) {
					System.out.println(handler.value() + "  " + clz.getName());
					Object o = handler.value();
					int op = 0;
					if (o.toString().indexOf("+") != -1) {
						String[] s = o.toString().split("\\+");
						String a = s[0];
						String b = s[1];
						if (a.trim().startsWith("0x")) {
							a = a.substring(2);
						}
						if (b.trim().startsWith("0x")) {
							b = b.substring(2);
						}
						op = CalcUtils.calc("#{a}+#{b}", "a", String.valueOf(Integer.parseInt(a.trim(), 16)), "b", String.valueOf(Integer.parseInt(b.trim(), 16)));
					} else {
						op = Integer.parseInt(o.toString());
					}
					// A duplicate opcode is only reported; the class scanned later replaces the
					// earlier one.
					if(opClass[op] != null){
						System.out.println("=======error same op ("+o+":"+clz.getName()+" & "+opClass[op].getClass().getName()+") ======");
					}
					setOpClass(op,(GCPacket)  clz.newInstance());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendNetKey(UserSession session) {
		SCLoginNetKey scLoginNetKey = new SCLoginNetKey(session);
		scLoginNetKey.send();
	}

	public static class SCLoginNetKey extends GSPacket {
		public SCLoginNetKey(UserSession session) {
			super(session);
		}

		@Override
		protected int getOp() {
			return 0x02;
		}

		@Override
		public void runImpl() {
			// The derived key is stored on the session, and only the random code is written to the
			// packet.
			int code = RandomUtils.nextInt();
			int key = rand(code);
			sess.setEncryptMarking(key);
			writeInt(code);
		}

		// one xorshift step deriving the encryption key from the code
		public static int rand(int i) {
			int r1 = i;
			int r2 = 0x28887C7;
			int r3 = 0x228F2967;
			int r4 = 0x45EDFAD;
			int t = r1 ^ r1 << 11;
			r1 = r2;
			r2 = r3;
			r3 = r4;
			return r4 = r4 ^ r4 >> 19 ^ (t ^ t >> 8);
		}
	}

	public static void main(String[] args) {

		try {
			ChannelBuffer buffer = ChannelBuffers.buffer(128);

			buffer.writeByte(1);

			ChannelBufferInputStream ci = new ChannelBufferInputStream(buffer);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
