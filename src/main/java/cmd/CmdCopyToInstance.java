/*
 * Enters a player into an instance by template id. It runs both as a direct command and through
 * the static rumImpl, which CmdCopyOption also calls after an accepted team invite. rumImpl checks
 * in order that the template exists, that the player has a team when the template's lv is above 0,
 * the player's level, and onoff flags for three specific instances. It then deducts the entry
 * power, records the entry, removes the player from the PK and battlefield services, and hands off
 * to CmdToInstance.runImpl.
 */
package cmd;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.battlefield.KillAllService;
import mmo.battlefield.MiracleService;
import mmo.battlefield.ProtectService;
import mmo.pk.PVPService;
import mmo.shop.Mall;
import mmo.team.Team;
import mmo.team.TeamService;
import mmo.templet.InstanceTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCNotice;

/**
 * 进入副本
 */
public class CmdCopyToInstance extends Cmd {
    @Override
    public void run(String[] params) throws Exception {
        // 进入副本
        int instId = toInt(params[1]);
        rumImpl(uuid, instId);
    }

    public static void rumImpl(long uuid, int instId) {
        InstanceTemplate it = StaticData.getInstance(instId);
        if (it == null) {
            return;
        }
        // 检查组队
        if (it.getLv() > 0) {
            // Templates with lv 0 can be entered solo; any higher lv needs a team.
            Team t = TeamService.getTeam(uuid);
            if (t == null) {
                SCNotice.notice(uuid, I18n.c("copy.needteam"));
                return;
            }
        }
        Player p = PlayerService.getPlayer(uuid);
        if (p.getLv() < it.getLevelin()) {
            SCNotice.notice(uuid, I18n.c("map.inst.notlv", it.getLevelin()));
            return;
        } else {
            // XXX HARD CODE
            if (it.getInstanceId() == 118) {
                // Instances 118, 121 and 124 each require their own onoff flag, and all three
                // share one not-open notice.
                if (!p.getOnoff(128)) {
                    SCNotice.notice(uuid, I18n.c("copy.sword.notopen"));
                    return;
                }
            } else if (it.getInstanceId() == 121) {
                if (!p.getOnoff(256)) {
                    SCNotice.notice(uuid, I18n.c("copy.sword.notopen"));
                    return;
                }
            } else if (it.getInstanceId() == 124) {
                if (!p.getOnoff(512)) {
                    SCNotice.notice(uuid, I18n.c("copy.sword.notopen"));
                    return;
                }
            }
        }
        // 进入副本消耗体力
        int power = PlayerService.inCopyPower(uuid, instId);
        if (power > 0) {
            // If the deduction fails, the mall auto-buy for item 120039 is offered with
            // copyToInstance:<id> as its follow-up command, and entry stops here.
            if (!p.incPower(-power, "inCopy@" + instId)) {
                // 弹出自动购买
                Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("common.autoincpower", power), "copyToInstance:" + instId);
                return;
            }
        }
        if (power > 0) {
            p.incCopyPower(instId);
            // inCopyTime is indexed by instId minus 100, so instance 118 writes slot 18; ids
            // outside the array still count an entry but get no timestamp.
            int timeIndex = instId - 100;
            if (timeIndex >= 0 && timeIndex < p.inCopyTime.length) {
                p.inCopyTime[timeIndex] = System.currentTimeMillis();
            }
        }
        // 清除 PK
        try {
            // An exception only prints a trace and entry still proceeds, though a failing call
            // skips the removals after it.
            PVPService.remove(uuid);
            KillAllService.remove(uuid);
            MiracleService.remove(uuid);
            ProtectService.remove(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CmdToInstance.runImpl(uuid, instId);
    }
}
