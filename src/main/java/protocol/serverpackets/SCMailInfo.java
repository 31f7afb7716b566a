/*
 * Sends the full view of one mail under op 86. It loads the mail and its attachment beans through
 * MailService, then writes the sender, title, send time as "yyyy-MM-dd HH:mm", content and money.
 * Three attachment slots always follow, each an item id and a count.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.DateUtils;
import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.items.BagBean;
import mmo.mail.MailBean;
import mmo.mail.MailService;

import network.session.UserSession;

/**
 * 查看邮件详细信息
 */
public class SCMailInfo extends GSPacket {

    private long uuid;
    private long mailid;

    /**
     * This constructor leaves uuid and mailid at 0; only the (uuid, mailid) constructor sets them.
     */
    public SCMailInfo(UserSession usession) {
        super(usession);
    }

    public SCMailInfo(long uuid, long mailid) {
        super(uuid);
        this.uuid = uuid;
        this.mailid = mailid;
    }

    @Override
    protected int getOp() {
        return 86;
    }

    @Override
    public void runImpl() {
        MailBean mail = MailService.getMail(uuid, mailid);
        List<BagBean> bags = MailService.getBagBeanBy(uuid, mailid);
        // -1 marks an empty slot; the array's length of three fixes how many slots are sent.
        int[] item = new int[] { -1, -1, -1 };
        int count = 0;
        // A sender uuid of -1 means a system mail, shown with the localized system label instead
        // of a player name.
        if (mail.getSendUuid() == -1) {
            writeUTF(I18n.c("team.info.tip23"));// 系统
        } else {
            writeUTF(PlayerService.getPlayerName(mail.getSendUuid()));
        }
        writeUTF(mail.getTitle());
        writeUTF(DateUtils.formatDate(mail.getSendTime(), "yyyy-MM-dd HH:mm"));
        writeUTF(mail.getContentII());
        writeInt(mail.getGiveMoney());
        int size = bags.size();
        // Each bean fills one slot in order. A null entry keeps id -1 and count 0, and more than
        // three beans would run past item.
        for (int i = 0; i < size; i++) {
            count = 0;
            if (bags.get(i) != null) {
                item[i] = bags.get(i).getItemId();
                count = bags.get(i).getAmout().get();
            }
            writeInt(item[i]);
            write(count);
        }
        // Pads the unused slots. With one attachment, slots 1 and 2 go out as -1 with count 0.
        for (int i = size; i < 3; i++) {
            writeInt(item[i]);
            write(0);
        }
    }

    public static void send(long uuid, long mailid) {
        new SCMailInfo(uuid, mailid).send();
    }

}
