/*
 * Broadcasts the Msg to every player returned by MapService.getAllPlayerByMap, rewriting its
 * recipient each time. ChatService.send lets only GM-list senders reach this channel, and no
 * cooldown applies.
 */
package mmo.chat;

import java.util.List;

import mmo.actor.Player;
import mmo.map.MapService;

import protocol.serverpackets.SCChat;

public class ChatSystem extends ChatAbstract {

    @Override
    public void send(Msg msg) {
        List<Player> players = MapService.getAllPlayerByMap();
        for (Player player : players) {
            msg.setRecvUuid(player.getUuid());
            msg.setRecvName(player.getName());
            SCChat.sendC(msg);
        }
    }

    @Override
    public long timeOut() {
        return 0;
    }
}
