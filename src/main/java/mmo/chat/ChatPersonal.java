/*
 * Private chat on channel type 4. Once the recipient, self, online, cooldown and the recipient's
 * channel setting checks pass, the message reaches the recipient unless the recipient has
 * blacklisted the sender, and it is then always echoed back to the sender.
 */
package mmo.chat;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.social.FriendService;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class ChatPersonal extends ChatAbstract {
    private static final long timeOut = 5000l;

    @Override
    public void send(Msg msg) {
        if (msg.getRecvUuid() <= 0) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.player.nothis"));
            return;
        }
        if (msg.getSendUuid() == msg.getRecvUuid()) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.state.tip4"));
            return;
        }
        if (!PlayerService.isOnline(msg.getRecvUuid())) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.player.online"));
            return;
        }
        // The cooldown is recorded here, before the recipient's channel setting is checked, so a
        // refused message still starts the 5000 ms wait.
        if (!isCanSend(msg.getSendUuid(), (byte) 4)) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.space.time"));
            return;
        }
        msg.setType((byte) 4);
        if (!ChatService.isChatOpen(msg.getType(), msg.getRecvUuid())) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.state.tip3"));
            return;
        }
        if (!FriendService.isInBlackList(msg.getRecvUuid(), msg.getSendUuid())) {
            // 发给接收方
            SCChat.sendC(msg);
            // On first contact between players who are not friends, strangers, master and
            // prentice, or a couple, each is added as the other's stranger.
            if (!ChatService.isKnew(msg.getRecvUuid(), msg.getSendUuid())) {
                FriendService.addStanger(msg.getRecvUuid(), msg.getSendUuid());
                FriendService.addStanger(msg.getSendUuid(), msg.getRecvUuid());
            }
        }
        // The echo reuses the same Msg: the sender becomes the recipient, and the sender name
        // takes the partner's name.
        msg.setRecvUuid(msg.getSendUuid());
        msg.setSendName(msg.getRecvName());
        // 回显给发送方
        SCChat.sendC(msg);
    }

    @Override
    public long timeOut() {
        return timeOut;
    }

}
