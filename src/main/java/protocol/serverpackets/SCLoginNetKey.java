/*
 * Sends the login key packet under op 2. A random int goes to the client as it is, while the
 * session keeps the value rand derives from it as its encrypt marking, so the derived key itself
 * is never written.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import network.session.UserSession;

import org.apache.commons.lang.math.RandomUtils;

/**
 * 加密字段
 **/
public class SCLoginNetKey extends GSPacket{

    public SCLoginNetKey(UserSession session){
        super(session);
    }

    @Override
    protected int getOp(){
        return 2;
    }

    @Override
    public void runImpl(){
        int code = RandomUtils.nextInt();
        int key = rand(code);
        sess.setEncryptMarking(key);
        writeInt(code);
    }

    /**
     * 由客户端可见的随机码推导出会话加密标记（xorshift 单步）
     */
    public static int rand(int y){

        int x = y;
        int z = 42502087;
        int w = 579807591;
        int v = 73326509;
        // t mixes the input with its left shift by 11; for y = 1, t = 1 ^ 2048 = 2049.
        int t = (x ^ (x << 11));
        x = z;
        z = w;
        w = v;

        // Right shifts are arithmetic, so negative inputs keep their sign bits. x, z and w are
        // reassigned but never reach the result, so the output depends only on y.
        return v = v ^ (v >> 19) ^ (t ^ (t >> 8));
    }
}
