/*
 * Base for the chat channels: subclasses deliver a Msg and give their cooldown in ms, and
 * isCanSend enforces that cooldown per sender and channel type.
 */
package mmo.chat;

import mmo.PlayerService;
import mmo.actor.Player;

public abstract class ChatAbstract {
    public abstract void send(Msg msg);

    public abstract long timeOut();

    public boolean isCanSend(long sendUuid, byte type) {
        Player p = PlayerService.getPlayer(sendUuid);
        long lastTime = p.getChatTime(type);
        if (isTimeOut(lastTime)) {
            return false;
        }
        p.setChatTime(type);
        return true;
    }

    /**
     * True only while a nonzero last time lies within timeOut(). With a 5000 ms timeout and a chat
     * sent 3000 ms ago it is true, so isCanSend refuses and does not reset the time.
     */
    public boolean isTimeOut(long time) {
        if (time == 0 || System.currentTimeMillis() - time > timeOut()) {
            return false;
        }
        return true;
    }
}
