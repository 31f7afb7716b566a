/*
 * Tong chat on channel type 2. The sender must pass the cooldown, have a positive tongId and a
 * member list longer than one. Its sender name becomes the tong power name and its own name in
 * brackets. The message goes to each member whose type-2 channel is open, and always to the
 * sender.
 */
package mmo.chat;

import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.tong.TongService;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class ChatTong extends ChatAbstract {
    private static final long timeOut = 5000l;

    @Override
    public void send(Msg msg) {
        // Unlike team chat, the cooldown is checked first, so a sender without a tong or without
        // companions still starts its 5000 ms wait.
        if (!isCanSend(msg.getSendUuid(), (byte) 2)) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.space.time"));
            return;
        }
        long temp = msg.getSendUuid();
        long tongId = PlayerService.getPlayer(msg.getSendUuid()).getTongId();
        List<Long> list = TongService.getPlayerTongMemberIdList(msg.getSendUuid());
        if (tongId <= 0) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.player.notong"));
            return;
        } else if (list.size() == 1) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.player.tong.nonum"));
            return;
        }
        int power = TongService.getPowerInTong(msg.getSendUuid());
        String sendName = "【" + TongService.getPowerName(power) + "】" + "【" + msg.getSendName() + "】";
        msg.setSendName(sendName);
        for (int i = 0; i < list.size(); i++) {
            long recvUuid = list.get(i);
            msg.setRecvUuid(recvUuid);
            msg.setType((byte) 2);
            // Recipient names are looked up only for members who actually receive the message.
            if (ChatService.isChatOpen(msg.getType(), msg.getRecvUuid()) || temp == recvUuid) {
                String name = PlayerService.getPlayerName(recvUuid);
                msg.setRecvName(name);
                SCChat.sendC(msg);
            }
        }
    }

    @Override
    public long timeOut() {
        return timeOut;
    }
}
