/*
 * Camp chat inside an instance on channel type 5, with no cooldown check. The sender needs a
 * positive fightCamp and a room id above 1000. The sender name becomes the instance name and the
 * player name, each in brackets, and the message reaches every same-camp player in the room whose
 * type-5 channel is open.
 */
package mmo.chat;

import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class ChatPvp extends ChatAbstract {

    private long timeout = 5000L;

    @Override
    public void send(Msg msg) {
        long sendUuid = msg.getSendUuid();
        Player player = PlayerService.getPlayer(sendUuid);
        long campId = player.fightCamp;
        if (campId <= 0) {
            SCNotice.notice(sendUuid, I18n.c("chat.player.nocamp"));
            return;
        }
        Room room = player.getSceneAttribute().getRoom();
        if (room.getRoomId() <= 1000) {
            SCNotice.notice(sendUuid, I18n.c("chat.pvp.tip1"));
            return;
        }
        // The cast relies on every room with an id above 1000 being an InstanceRoom; any other
        // Room there throws ClassCastException.
        String pvpName = ((InstanceRoom) room).getInstTemplate().getName();
        GConcurrentHashMap<Long, Player> players = room.getPlayers();
        msg.setSendName("【" + pvpName + "】" + "【" + player.getName() + "】");
        for (Player playerTemp : players.values()) {
            if (playerTemp.fightCamp == campId && ChatService.isChatOpen((byte) 5, playerTemp.getUuid())) {
                msg.setRecvUuid(playerTemp.getUuid());
                msg.setRecvName(playerTemp.getName());
                SCChat.sendC(msg);
            }
        }
    }

    @Override
    public long timeOut() {
        return timeout;
    }
}
