package protocol.clientpackets;

import common.protocol.GCPacket;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.S2CTest;

public class C2STest  extends GCPacket{

	public static Map map = new HashMap();
	@Override
	protected void readImpl() throws Exception {
		
		int i = read();
		session.ccc += i;
		session.cc ++;
		if(session.cc%100 == 0){
			System.out.println("client   "+session.cc+":"+session.ccc);
		}
	}

	@Override
	protected void runImpl() {
		int r = RandomUtils.nextInt(50);
		for(int s =0;s<r;s++){
			new S2CTest(session).send();
		}
		
	}
	
	public static void main(String[] args) {
		C2STest t =new C2STest();
		t.runImpl();
		
		
	}

}
