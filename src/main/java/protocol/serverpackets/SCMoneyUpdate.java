/*
 * Sends the player's current money as an int under op 69. The value is read when the packet runs,
 * not when it is created.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.PlayerService;
import mmo.actor.Player;

/**
 * 角色拥有的发行货币更新
 */
public class SCMoneyUpdate extends GSPacket {
    private long uuid;

    public SCMoneyUpdate(long uuid) {
        super(uuid);
        this.uuid = uuid;
    }

    @Override
    protected int getOp() {
        return 69;
    }

    @Override
    public void runImpl() {
        Player p = PlayerService.getPlayer(uuid);
        writeInt(p.getMoney());
    }

    public static void send(long uuid) {
        new SCMoneyUpdate(uuid).send();
    }

}
