/*
 * Handles three instance-menu subcommands selected by params[1]: inviteTeam, respInviteTeam and
 * outCopy. inviteTeam works only from inside an instance room. It sends a confirm box to each
 * online teammate who is outside that room and was not invited in the last minute. The box's
 * confirm command comes back here as respInviteTeam with the instance id. That branch enters the
 * instance through CmdCopyToInstance.rumImpl, but only when another online teammate is currently
 * in an instance room built from the same template. Cooldown timestamps live in online params on
 * the inviter and on each invitee.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.team.Team;
import mmo.team.TeamMember;
import mmo.team.TeamService;
import mmo.templet.InstanceTemplate;

import protocol.serverpackets.SCNotice;

/**
 * 组队刷副本,可以邀请队伍成员进入副本
 */
public class CmdCopyOption extends Cmd {
    @Override
    public void run(String[] params) throws Exception {
        String op = params[1];
        if ("inviteTeam".equals(op)) {
            Player p = PlayerService.getPlayer(uuid);
            Room r = p.getSceneAttribute().getRoom();
            if (!(r instanceof InstanceRoom)) return;
            InstanceTemplate it = ((InstanceRoom) r).getInstTemplate();
            // The inviter's timestamp is stored in milliseconds as a string, so it is parsed back
            // with Long.parseLong.
            String lastInviteTime = p.getOnLineParamsValue("copy_inviteTeamTime");
            if (lastInviteTime != null) {
                // The inviter cooldown is 30000 ms; an invite stored at t and retried at t+20000
                // gives 20000 < 30000, so it is refused with a notice.
                if (System.currentTimeMillis() - Long.parseLong(lastInviteTime) < 30000) {
                    SCNotice.notice(uuid, I18n.c("copy.gametitle.op.inviteteammate.err.incd"));
                    return;
                }
            }
            Team team = TeamService.getTeam(uuid);
            if (team == null) return;
            for (TeamMember mb : team.getTeamList()) {
                if (mb.getUuid() == uuid) continue;
                if (!PlayerService.isOnline(mb.getUuid())) continue;
                Player mbp = PlayerService.getPlayer(mb.getUuid());
                String lastRecInviteTime = mbp.getOnLineParamsValue("copy_rec_inviteTeamTime");
                if (lastRecInviteTime != null) {
                    // The invitee cooldown is 60000 ms per member, so a member invited by anyone
                    // in the last minute is skipped silently while the others still get the box.
                    if (System.currentTimeMillis() - Long.parseLong(lastRecInviteTime) < 60000) continue;
                }
                // Members already standing in the inviter's room need no invite.
                if (mbp.getSceneAttribute().getRoomId() == r.getRoomId()) continue;
                // The entry power cost for this member is shown in the prompt before they accept.
                int reqPower = PlayerService.inCopyPower(mb.getUuid(), it.getInstanceId());
                // The confirm command is split by the respInviteTeam branch: index 2 is the
                // answer, where 1 means accept, and index 3 is the instance id.
                SCNotice.msgBox(mb.getUuid(), I18n.c("copy.gametitle.op.inviteteammate.confirm",
                        PlayerService.getPlayerName(uuid),
                        I18n.c("copy.lv" + it.getLv()), it.getName(), reqPower),
                        "copyOption:respInviteTeam:1:" + it.getInstanceId(), "");
                // The invitee's timestamp is set only for members who were actually sent a box.
                mbp.setOnLineParamValue("copy_rec_inviteTeamTime", System.currentTimeMillis());
            }
            // The inviter's timestamp is written even when no member qualified, so the 30-second
            // cooldown still starts.
            p.setOnLineParamValue("copy_inviteTeamTime", System.currentTimeMillis());
            SCNotice.notice(uuid, I18n.c("copy.gametitle.op.inviteteammate.ok"));
        } else if ("respInviteTeam".equals(op)) {
            int resp = toInt(params[2]);
            // Any answer other than 1 is ignored.
            if (resp != 1) return;
            int instId = toInt(params[3]);
            Team team = TeamService.getTeam(uuid);
            if (team == null) return;
            // r ends non-null only if the loop breaks on a teammate whose instance room uses
            // instId; each miss resets r, so a last non-matching member cannot leave a stale room
            // behind.
            Room r = null;
            for (TeamMember mb : team.getTeamList()) {
                if (mb.getUuid() == uuid) continue;
                if (!PlayerService.isOnline(mb.getUuid())) continue;
                Player mbp = PlayerService.getPlayer(mb.getUuid());
                r = mbp.getSceneAttribute().getRoom();
                if (!(r instanceof InstanceRoom)) {
                    r = null;
                    continue;
                }
                if (((InstanceRoom) r).getInstTemplate().getInstanceId() == instId) {
                    break;
                }
                r = null;
            }
            if (r == null) return;
            CmdCopyToInstance.rumImpl(uuid, instId);
        } else if ("outCopy".equals(op)) {
            // Leaving only shows a confirm box whose command is outInstance.
            SCNotice.msgBox(uuid, I18n.c("copy.out.confirm"), "outInstance", "");
        }
    }
}
