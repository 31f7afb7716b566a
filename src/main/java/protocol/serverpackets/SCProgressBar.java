/*
 * Records the time on the player, then sends the "gameProgressUI" JSON UI with a duration in
 * milliseconds and the command string.
 */
package protocol.serverpackets;

import common.ui.JsonUi;

import mmo.PlayerService;
import mmo.actor.Player;

public class SCProgressBar {
    public static void send(long uuid, int seconds, String cmd) {
        Player player = PlayerService.getPlayer(uuid);
        // The start time is set on the player before the UI is sent.
        player.lastProgressBarTime = System.currentTimeMillis();

        JsonUi ui = new JsonUi("gameProgressUI");
        //执行指定命令
        ui.getJsonWriter().writeObject("time", seconds * 1000, "cmd", cmd);
        ui.send(uuid);
    }
}
