/*
 * Lists the characters of the account tied to a session, at most four. Each entry has a token
 * built from the character uuid and the client's ua, then name, level, job and exterior id.
 * loginId and ua are taken from the session when the packet is built, and the character list is
 * loaded when runImpl runs.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.StringUtils;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;

import network.session.UserSession;

public class SCPlayerList extends GSPacket {

    private String userKey = "USER_KEY_PLACEHOLDER";

    private String ua;
    private int loginId;
    private int state;

    public SCPlayerList(UserSession session,int state) {
        super(session);
        loginId = session.getLoginId();
        ua = session.getUa();
        this.state = state;
    }

    @Override
    public void runImpl() {
        List<PlayerCache> playerCacheList = PlayerService.selectPlayerCache(loginId);
        int size = playerCacheList.size();
        // Caps the list at four: an account with 6 characters sends only the first 4 in list
        // order.
        size = size >= 4 ? 4 : size;
        write(size);
        PlayerCache cache = null;
        StringBuilder sb = new StringBuilder();
        Player play = null;
        for (int i = 0; i < size; i++) {
            cache = playerCacheList.get(i);
            // The builder is reused across iterations, so it is cleared before each token.
            sb.setLength(0);
            sb.append(cache.getUuid()).append("\t").append(ua);
            // The token is "uuid<TAB>ua", passed through StringUtils.encrypt with userKey.
            writeUTF(StringUtils.encrypt(sb.toString(), userKey));
            writeUTF(cache.getName());
            write(cache.getLv());
            write(cache.getJob());
            // An exterior id of 0 is filled in from the loaded player and written back into the
            // cache entry before it is sent.
            if(cache.getExteriorId() == 0) {
            	play=PlayerService.getPlayer(cache.getUuid());
            	cache.setExteriorId(play.getExteriorId());
            }
            writeInt(cache.getExteriorId());
        }
    }

    @Override
    protected int getOp() {
        return 0x10;
    }

}
