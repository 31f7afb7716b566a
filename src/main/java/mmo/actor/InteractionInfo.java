/*
 * InteractionInfo records one player's invitations to a target player and rate-limits them.
 * Exchange invites and guild invites each keep their own timestamp. Each check allows at most one
 * invite per sixty seconds and notifies the inviter when it refuses.
 */
package mmo.actor;

import common.utils.I18n;

import java.io.Serializable;

import protocol.serverpackets.SCNotice;

/**
 * 交互相关信息
 */
public class InteractionInfo implements Serializable{

	private static final long serialVersionUID = -2053546526340704763L;

    // 上次邀请交换物品时间
    public long firstInviteExchangeTime = 0L;

    // 上次邀请加入帮派时间
    public long firstInviteJoinTongTime = 0L;

	public long uuid;
	public long targetUuid;

    // 交换物品邀请次数限制
    public int inviteExchangeTimes = 0;

    // 加入帮派邀请次数限制
    public int inviteJoinTongTimes = 0;

    /**
     * Builds a record with both timestamps at 0, so the first check of each kind passes for any
     * current clock time.
     */
    public static InteractionInfo valueOf(long uuid, long targetUuid) {
        InteractionInfo info = new InteractionInfo();
        info.uuid = uuid;
        info.targetUuid = targetUuid;

        return info;
    }

    // 邀请交换物品每分钟超过1次每次不允许
    public boolean isCanInviteExchange() {
        long now = System.currentTimeMillis();
        // A call 30000 ms after the last accepted one is refused, and the timestamp is left
        // unchanged. The next call at 60000 ms or later passes and resets the window.
        if (now - firstInviteExchangeTime < 1000 * 60) {
            SCNotice.notice(uuid, I18n.c("common.invite.frequently"));
            return false;
        }
        firstInviteExchangeTime = now;
        return true;
    }



    // 邀请加入帮派每分钟超过1次每次不允许
    public boolean isCanInviteJoinTong() {
        long now = System.currentTimeMillis();
        if (now - firstInviteJoinTongTime < 1000 * 60) {
            SCNotice.notice(uuid, I18n.c("common.invite.frequently"));
            return false;
        }
        // Only an accepted invite moves the window start.
        firstInviteJoinTongTime = now;
        return true;
    }
}
