/*
 * Builds and sends notice packets: on-screen text, confirm boxes, copy progress, timers, gift
 * flags and roll results. Each packet carries a type taken from the constants below, and runImpl
 * uses that type to decide which of the other fields it writes after it. The static helpers choose
 * a constructor and a type, then call send() straight away. copyNotice reads a template to choose
 * between a copy notice, a plain notice and a chat line. The msgBox and bigMsgBox helpers build
 * confirm dialogs, and bigMsgBox does so through JsonUi rather than this packet.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.ui.JsonUi;
import common.utils.I18n;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.chat.ChatService;
import mmo.copy.CopyProgress;
import mmo.map.MapService;
import mmo.templet.CopyNoticeTemplate;
import mmo.utils.StaticData;

import network.session.UserSession;

import org.apache.commons.lang.StringUtils;

/**
 * 公告提示
 *
 */
public class SCNotice extends GSPacket {

    /**
     * Notice types, written as the first field of the packet. Types 3, 6, 15 and 19 have no case
     * in runImpl, so their packets carry the type alone; syschat does not build a packet and goes
     * to SCChat instead.
     */
    public static final int notice1 = 0;
    public static final int sure = 1;
    public static final int announcement = 2;
    public static final int syschat = 3;
    public static final int task = 4;
    public static final int achievement = 5;
    public static final int onlineOffline = 6;
    public static final int start = 7;
    public static final int roll = 8;
    public static final int ui = 11;
    public static final int copyMsg = 12;
    public static final int clock = 13;
    public static final int copyButton = 14;
    public static final int fish = 15;
    public static final int gift = 16;
    public static final int copyProgress = 17;
    public static final int copyNotice = 18;
    public static final int copySuccess = 19;
    public static final int copyTime = 20;

    /**
     * Text payload for most types; for copyProgress a non-null msg makes runImpl write an empty
     * item list.
     */
    private String msg;
    /**
     * Notice type chosen at construction; runImpl's switch reads it to decide which other fields
     * are written.
     */
    private int value;
    /**
     * Integer payload for clock and copyTime; copyTime stores whole seconds here.
     */
    private int min;
    /**
     * Read only by the gift case, which writes 1 or 0.
     */
    private boolean show;
    private int count;
    private int uuidTeamitem;
    private int itemId;
    private int achievementType;
    private int areaId;
    private int index;
    private String title;
    private String content;
    private String rightCom;
    private String leftCom;
    /**
     * Read only by the copyProgress case; null is written as zero items.
     */
    private CopyProgress cp;

    /**
     * Confirm-box constructor that fixes the type to sure. runImpl writes rightCom before leftCom,
     * so the wire order is the reverse of the parameter order.
     */
    public SCNotice(long uuid, String title, String content, String leftCom, String rightCom) {
        super(uuid);
        this.value = sure;
        this.title = title;
        this.content = content;
        this.leftCom = leftCom;
        this.rightCom = rightCom;
    }

    public SCNotice(long uuid, int value, String msg) {
        super(uuid);
        this.value = value;
        this.msg = msg;
    }

    public SCNotice(List<Long> uuid, int value, String msg) {
        super(uuid);
        this.value = value;
        this.msg = msg;
    }

    public SCNotice(UserSession sess, int value, String msg) {
        super(sess);
        this.value = value;
        this.msg = msg;
    }

    public SCNotice(long uuid, int value, int min) {
        super(uuid);
        this.value = value;
        this.min = min;
    }

    public SCNotice(List<Long> uuid, int value, int min) {
        super(uuid);
        this.value = value;
        this.min = min;
    }

    public SCNotice(long uuid, int value, boolean show) {
        super(uuid);
        this.value = value;
        this.show = show;
    }

    public SCNotice(long uuid, int value, CopyProgress cp) {
        super(uuid);
        this.value = value;
        this.cp = cp;
    }

    public SCNotice(List<Long> uuids, int value, CopyProgress cp) {
        super(uuids);
        this.value = value;
        this.cp = cp;
    }

    @Override
    protected int getOp() {
        return 0x50;
    }

    @Override
    public void runImpl() {
        // The type goes first so the client can tell which layout follows.
        write(value);
        switch (value) {
            case notice1:
            case announcement:
            case copyNotice:
            case task:
            // Type 10 has no named constant but uses the same text-only layout.
            case 10:
            case ui:
            case copyMsg:
                writeUTF(msg);
                break;
            case sure:
                writeUTF(title);
                writeUTF(content);
                writeUTF(rightCom);
                writeUTF(leftCom);
                break;
            case achievement:
                write(achievementType);
                writeUTF(msg);
                // Area and index follow only for achievementType 1, which is the value the
                // area/index achievement helper always passes.
                if (achievementType == 1) {
                    write(areaId);
                    write(index);
                }
                break;
            case start:
                // start always carries the fixed value 5; msg is ignored for this type.
                write(5);
                break;
            case roll:
                writeInt(uuidTeamitem);
                writeInt(itemId);
                write(count);
                break;
            case clock:
                writeInt(min);
                break;
            case copyTime:
                writeInt(min);
                break;
            case copyButton:
                writeUTF(msg);
                // Flag after the text: commons-lang isBlank treats null, "" and whitespace as
                // blank, so "  " gives 0 and "Go" gives 1.
                if (StringUtils.isBlank(msg)) {
                    write(0);
                } else {
                    write(1);
                }
                break;
            case gift:
                write(show ? 1 : 0);
                break;
            case copyProgress:
                // A copyProgress packet built with the text constructor writes an item count of 0
                // and stops here; the CopyProgress constructors leave msg null.
                if (msg != null) {
                    write(0);
                    break;
                }

                if (cp == null) {
                    write(0);
                } else {
                    // Each item is written as status, icon, tips and cmd, in array order, after
                    // the item count.
                    CopyProgress.CopyProgressItem[] items = cp.getItems();
                    write(items.length);
                    for (CopyProgress.CopyProgressItem item : items) {
                        write(item.getStatus());
                        writeShort(item.getIcon());
                        writeUTF(item.getTips());
                        writeUTF(item.getCmd());
                    }
                }
                break;
            // Types without a case (copySuccess, fish and the rest) send only the type.
            default:
                break;
        }
    }

    public static void notice(long uuid, String msg) {
        new SCNotice(uuid, notice1, msg).send();
    }

    public static void notice(List<Long> uuid, String msg) {
        new SCNotice(uuid, notice1, msg).send();
    }

    public static void copyNotice2(long uuid, String msg) {
        new SCNotice(uuid, copyNotice, msg).send();
    }

    public static void copyNotice2(List<Long> uuid, String msg) {
        new SCNotice(uuid, copyNotice, msg).send();
    }

    /**
     * 新的副本战斗提示处理方法
     */
    public static void copyNotice(long uuid, String key, Object... params) {
        // A template for the key decides the route. sendType 2 sends a copy notice and also a
        // system chat line, 0 sends a copy notice only, and any other value sends a plain notice.
        // With no template, the key is formatted through I18n.c and sent as a copy notice.
        CopyNoticeTemplate cnp = StaticData.getCopyNoticeTemplate(key);
        if (cnp != null) {
            if (cnp.getSendType() == 2) {
                // MessageFormat fills the numbered slots, so content "Boss {0} appears" with the
                // param "X" gives "Boss X appears".
                String content = MessageFormat.format(cnp.getContent(), params);
                copyNotice2(uuid, content);
                SCChat.sendSystemMsg(uuid, content);
            } else if (cnp.getSendType() == 0) {
                copyNotice2(uuid, MessageFormat.format(cnp.getContent(), params));
            } else {
                notice(uuid, MessageFormat.format(cnp.getContent(), params));
            }
        } else {
            // Only the fallback path formats the key itself through I18n.
            copyNotice2(uuid, I18n.c(key, params));
        }
    }

    public static void copyNotice(List<Long> uuids, String key, Object... params) {
        // Same routing as the single-player version, except that sendType 2 sends the chat line
        // through SCChat.sendC to the whole list.
        CopyNoticeTemplate cnp = StaticData.getCopyNoticeTemplate(key);
        if (cnp != null) {
            if (cnp.getSendType() == 2) {
                String content = MessageFormat.format(cnp.getContent(), params);
                copyNotice2(uuids, content);
                SCChat.sendC(uuids, content);
            } else if (cnp.getSendType() == 0) {
                copyNotice2(uuids, MessageFormat.format(cnp.getContent(), params));
            } else {
                notice(uuids, MessageFormat.format(cnp.getContent(), params));
            }
        } else {
            copyNotice2(uuids, I18n.c(key, params));
        }
    }


    public static void copyButton(List<Long> uuid, String msg) {
        new SCNotice(uuid, copyButton, msg).send();
    }

    public static void copyButton(long uuid, String msg) {
        new SCNotice(uuid, copyButton, msg).send();
    }

    public static void informGift(long uuid, boolean show) {
        new SCNotice(uuid, gift, show).send();
    }

    public static void copyMsg(long uuid, String msg) {
        new SCNotice(uuid, copyMsg, msg).send();
    }

    public static void copyMsg1(long uuid, String msg) {
        new SCNotice(uuid, copyMsg, msg).send();
    }

    public static void copyMsg1(List<Long> uuid, String msg) {
        new SCNotice(uuid, copyMsg, msg).send();
    }

    public static void copyMsg(List<Long> uuid, String msg) {
        new SCNotice(uuid, copyMsg, msg).send();
    }

    public static void copyProgress(long uuid, CopyProgress cp) {
        new SCNotice(uuid, copyProgress, cp).send();
    }

    public static void copyProgress(List<Long> uuids, CopyProgress cp) {
        // Keeps only the players who are online and whose scene room id matches cp's room. For
        // example, three uuids where one is offline and one is in another room leave one
        // recipient.
        List<Long> uuids2 = new ArrayList<>(uuids.size());
        for (Long uuid : uuids) {
            // cp.getRoomId() is called for each online player, so cp must be non-null whenever any
            // listed player is online.
            if (PlayerService.isOnline(uuid) && PlayerService.getPlayer(uuid).getSceneAttribute().getRoomId() == cp.getRoomId()) {
                uuids2.add(uuid);
            }
        }
        // The packet is still sent when the filtered list is empty.
        new SCNotice(uuids2, copyProgress, cp).send();
    }

    public static void clock(long uuid, int value) {
        new SCNotice(uuid, clock, value).send();
    }

    public static void clock(List<Long> uuid, int value) {
        new SCNotice(uuid, clock, value).send();
    }

    public static void announcement(long uuid, String msg) {
        new SCNotice(uuid, announcement, msg).send();
        // Announcements are also copied into chat; announcementNoChat skips this step.
        ChatService.sendC(uuid, msg);
    }

    public static void announcement(List<Long> uuids, String msg) {
        new SCNotice(uuids, announcement, msg).send();
        ChatService.sendC(uuids, msg);
    }

    public static void announcementNoChat(List<Long> uuids, String msg) {
        new SCNotice(uuids, announcement, msg).send();
    }

    public static void task(long uuid, String msg) {
        new SCNotice(uuid, task, msg).send();
    }

    public static void achievement(long uuid, int achievementType, String content) {
        // The literal "#eaeaea" is put in front of the content, and no area or index is written
        // unless achievementType is 1.
        new SCNotice(uuid, achievement, achievementType, "#eaeaea" + content).send();
    }

    public static void achievement(long uuid, String content, int areaId, int index) {
        // Always uses achievementType 1, so areaId and index follow the text on the wire.
        new SCNotice(uuid, achievement, 1, "#eaeaea" + content, areaId, index).send();
    }

    public static void syschat(long uuid, String msg) {
        SCChat.sendSystemMsg(uuid, msg);
    }

    public static void start(long uuid) {
        new SCNotice(uuid, start, "").send();
    }

    public static void start(List<Long> uuid) {
        new SCNotice(uuid, start, "").send();
    }

    public static void msgBox(long targetUUId, String title, String content, String leftCom, String rightCom) {
        // Parameters are passed in constructor order (title, content, leftCom, rightCom).
        new SCNotice(targetUUId, title, content, leftCom, rightCom).send();
    }

    public static void msgBox(long targetUUId, String content, String sure, String cancel) {
        // The title comes from the "common.msgbox.title" I18n key. sure goes into leftCom and
        // cancel into rightCom, so cancel is written before sure.
        new SCNotice(targetUUId, I18n.c("common.msgbox.title"), content, sure, cancel).send();
    }

    public static void tongChat(long uuid, String content) {
        SCChat.sendTongTip(uuid, content);
    }

    public static void tongChat(List<Long> uuids, String content) {
        for (Long uuid : uuids) {
            // Sends one tong tip per uuid in list order.
            tongChat(uuid, content);
        }
    }

    /**
     * 登录阶段发送的提示信息
     */
    public static void notice(UserSession sess, String msg) {
        // The packet is addressed through the session rather than a player uuid.
        new SCNotice(sess, notice1, msg).send();
    }

    /**
     * Achievement constructor without area data; type should be achievement for runImpl to write
     * achievementType and msg.
     */
    public SCNotice(long uuid, int type, int achievementType, String msg) {
        super(uuid);
        this.value = type;
        this.achievementType = achievementType;
        this.msg = msg;
    }

    /**
     * Achievement constructor with area data; areaId and index are written only when
     * achievementType is 1.
     */
    public SCNotice(long uuid, int type, int achievementType, String content, int areaId, int index) {
        super(uuid);
        this.value = type;
        this.achievementType = achievementType;
        this.msg = content;
        this.areaId = areaId;
        this.index = index;
    }

    /**
     * Roll constructor; runImpl writes uuidTeamitem, itemId and count only when type equals roll
     * (8).
     */
    public SCNotice(long uuid, int type, int itemId, int count, int uuidTeamitem) {
        super(uuid);
        this.value = type;
        this.itemId = itemId;
        this.count = count;
        this.uuidTeamitem = uuidTeamitem;
    }

    public static void roll(int type, long tuuid, int itemId, int count, int uuidTeamitem) {
        // The caller's type sets the layout, so any type other than roll drops the item fields.
        new SCNotice(tuuid, type, itemId, count, uuidTeamitem).send();
    }

    public static void rolls(int type, List<Long> uuids, int itemId, int count, int uuidTeamitem) {
        for (long u : uuids) {
            // Builds a separate packet for each uuid instead of one packet for the whole list.
            roll(type, u, itemId, count, uuidTeamitem);
        }
    }

    public static void SCNoticeUI(long uuid, String msg) {
        new SCNotice(uuid, ui, msg).send();
    }

    /**
     * 向所有地图上的玩家发送系统公告
     */
    public static void sysBoard(String msg) {
        // Every player MapService returns gets their own announcement packet plus a chat line.
        List<Player> allPlayer = MapService.getAllPlayerByMap();
        for (Player player : allPlayer) {
            announcement(player.getUuid(), msg);
        }
    }

    public static void copySuccess(long uuid) {
        // copySuccess has no case in runImpl, so the empty msg is never written and only the type
        // goes out.
        new SCNotice(uuid, copySuccess, "").send();
    }

    public static void copySuccess(List<Long> uuids) {
        new SCNotice(uuids, copySuccess, "").send();
    }

    /**
     * 发送二次确认框
     */
    public static void bigMsgBox(long uuid, String content, String confirm, String cancel) {
        bigMsgBox(uuid, I18n.c("common.msgbox.title"), content, confirm, cancel);
    }

    public static void bigMsgBox(long uuid, String title, String content, String confirm, String cancel) {
        // Dialog built through JsonUi rather than this packet. The title, content and commands are
        // bound to the named widgets of the "erciqueren2" layout.
        JsonUi ui = new JsonUi("erciqueren2");
        ui.bindTextBox("msgUI_tvTitle").caption(title);
        ui.bindEditBox("tongMsg_info").caption(content);
        ui.bindButton("tongMsg_Ok").command(confirm);
        ui.bindButton("tongMsg_cancel").command(cancel);
        // The close button runs the same command as cancel, so closing the dialog counts as
        // cancelling.
        ui.bindButton("tongMsg_close").command(cancel);
        ui.send(uuid);
    }

    public static void copyTime(long uuid, long millis) {
        // Milliseconds become whole seconds, rounded down: 90500 ms is sent as 90.
        new SCNotice(uuid, copyTime, (int) (millis / 1000)).send();
    }

    public static void copyTime(List<Long> uuids, long millis) {
        new SCNotice(uuids, copyTime, (int) (millis / 1000)).send();
    }
}
