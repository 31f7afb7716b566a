/*
 * Local chat on channel type 0. Once the sender's cooldown passes, the message goes to the players
 * in the sender's room. When the room id is above 1000, only players of the sender's fightCamp
 * receive it. Each recipient whose type-0 channel is open gets it, and the sender always receives
 * its own copy.
 */
package mmo.chat;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.MapService;
import mmo.map.room.Room;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class ChatRegion extends ChatAbstract {
    private static final long timeOut = 5000l;

    @Override
    public void send(Msg msg) {
        long sendUuid = msg.getSendUuid();
        if (!isCanSend(sendUuid, (byte) 0)) {
            SCNotice.notice(sendUuid, I18n.c("chat.space.time"));
            return;
        }

        Player p = PlayerService.getPlayer(msg.getSendUuid());
        Room room = p.getSceneAttribute().getRoom();
        // Despite the name, each element is cast to Player. An empty room ends the send silently
        // after the cooldown has already been recorded.
        Object[] roomPlayers = MapService.getRoomPlayerUUid(sendUuid);
        if (roomPlayers.length == 0) return;
        if (room.getRoomId() > 1000) {
            int campType = PlayerService.getPlayer(msg.getSendUuid()).fightCamp;
            for (Object obj : roomPlayers) {
                Player player = (Player) obj;
                if (player.fightCamp == campType) {
                    long recvUuid = player.getUuid();
                    // One Msg is rewritten with each recipient's uuid, name and type before that
                    // recipient's sendC call, so afterwards its fields hold the last recipient.
                    msg.setRecvUuid(recvUuid);
                    String name = PlayerService.getPlayerName(recvUuid);
                    msg.setRecvName(name);
                    msg.setType((byte) 0);
                    if (ChatService.isChatOpen(msg.getType(), msg.getRecvUuid()) || sendUuid == recvUuid)
                        SCChat.sendC(msg);
                }
            }
        } else {
            for (int i = 0; i < roomPlayers.length; i++) {
                Player player = (Player) roomPlayers[i];
                long recvUuid = player.getUuid();
                msg.setRecvUuid(recvUuid);
                String name = PlayerService.getPlayerName(recvUuid);
                msg.setRecvName(name);
                msg.setType((byte) 0);
                if (ChatService.isChatOpen(msg.getType(), msg.getRecvUuid()) || sendUuid == recvUuid)
                    SCChat.sendC(msg);
            }
        }
    }

    @Override
    public long timeOut() {
        return timeOut;
    }

}
