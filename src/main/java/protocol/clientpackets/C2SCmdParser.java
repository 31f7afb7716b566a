package protocol.clientpackets;

import cmd.Cmd;

import common.protocol.GCPacket;
import common.protocol.Packet;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

@Packet("0x50+0x00")
public class C2SCmdParser extends GCPacket {

	private static ConcurrentHashMap<String, Cmd> ms = new ConcurrentHashMap<String, Cmd>();
	public String cmd;

	@Override
	protected void readImpl() throws Exception {
		cmd = readUTF();
	}

	@Override
	protected void runImpl() {
		String[] cmds = cmd.split(":");
		Cmd m = ms.get(cmds[0]);
		if (m == null) {
			try {
				if (StringUtils.isEmpty(cmds[0])) {
					return;
				}
				Class c = Class.forName("cmd."+cmdClass(cmds[0]));
				m = (Cmd) c.newInstance();
				ms.put(cmds[0], m);
			} catch (ClassNotFoundException e) {
				System.out.println("error class not found "+e.getMessage());
				return;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		Cmd cmd1 = m.clone();
		cmd1.setSession(session);
		cmd1.setUuid(uuid);
		try {
			// 同一命令100毫秒内重复发送则忽略
			if (session.cmd.equals(cmd)) {
				if (System.currentTimeMillis() - session.cmdLastTime < 100l) {
					return;
				}
			}
			cmd1.run(cmds);
			session.cmd = cmd;
			session.cmdLastTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String cmdClass(String s){
		if(StringUtils.isEmpty(s)){
			return "";
		}
		char[] ch = s.toCharArray();
		// 首字母转大写
		if (ch[0]>90){
			ch[0] -= 32;
		}
		String col = "Cmd"+String.valueOf(ch);
		return col;
	}
}
