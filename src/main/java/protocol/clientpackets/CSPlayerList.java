package protocol.clientpackets;

import common.protocol.GCPacket;
import common.protocol.Packet;
import common.utils.StringUtils;

import protocol.serverpackets.SCPlayerList;

@Packet("0x10+0x00")
public class CSPlayerList extends GCPacket {

	private String key;
	private String ua;
	private String unionId;
	private int sdk;
	private int loginId;

	@Override
	protected void readImpl() throws Exception {
		key = readUTF();
		String sl =StringUtils.decrypt(key, "LOGIN_KEY_PLACEHOLDER");
		if(StringUtils.isEmpty(sl)){
			System.out.println("error key "+sl);
			session.close();
			return ;
		}
		String[] datas = StringUtils.stringToArg(sl, "\t");
		loginId = Integer.valueOf(datas[0]);
		ua = datas[1];
		unionId = datas[2];
		sdk = Integer.valueOf(datas[3]);
	}

	@Override
	protected void runImpl() {
		session.setLoginId(loginId);
		session.setUnionId(unionId);
		session.setUa(ua);
		new SCPlayerList(session, 0).send();
	}
}
