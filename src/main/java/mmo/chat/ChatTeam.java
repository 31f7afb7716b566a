/*
 * Team chat on channel type 1. For a sender in a team whose cooldown has passed, the sender name
 * is prefixed with the header or member label. The message then goes to each team uuid whose
 * type-1 channel is open, and always to the sender.
 */
package mmo.chat;

import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.team.TeamService;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class ChatTeam extends ChatAbstract {
    private static final long timeOut = 5000l;

    @Override
    public void send(Msg msg) {
        List<Long> uuidList = TeamService.getAllTeamList(msg.getSendUuid());
        // Being outside a team is checked before isCanSend, so it does not start the 5000 ms
        // cooldown.
        if (uuidList == null || uuidList.size() == 0) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.player.team"));
            return;
        }
        long temp = msg.getSendUuid();
        if (!isCanSend(temp, (byte) 1)) {
            SCNotice.notice(temp, I18n.c("chat.space.time"));
            return;
        }
        String sendName = null;
        if (TeamService.isHeader(msg.getSendUuid())) {
            sendName = I18n.c("team.header.name") + "【" + msg.getSendName() + "】";
        } else {
            sendName = I18n.c("team.member.name") + "【" + msg.getSendName() + "】";
        }
        msg.setSendName(sendName);
        // The same Msg is reused, with its recipient uuid, name and type reset for each list
        // entry.
        for (int i = 0; i < uuidList.size(); i++) {

            long uuid = uuidList.get(i);
            msg.setRecvUuid(uuid);
            String name = PlayerService.getPlayerName(uuid);
            msg.setRecvName(name);
            msg.setType((byte) 1);
            if (ChatService.isChatOpen(msg.getType(), msg.getRecvUuid()) || temp == uuid)
                SCChat.sendC(msg);
        }
    }

    @Override
    public long timeOut() {
        return timeOut;
    }
}
