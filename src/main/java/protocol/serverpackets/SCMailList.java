/*
 * Sends the mail list under op 85. It writes the mail count, then for each mail in list order: id,
 * title, sender name, raw sender uuid, the days until expiry as text, the status, and a one-value
 * flag saying whether the mail carries anything.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;
import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.mail.MailBean;
import mmo.mail.MailService;

/**
 * 邮件列表
 */
public class SCMailList extends GSPacket {
    private List<MailBean> mailList;

    public SCMailList(long uuid, List<MailBean> mailList) {
        super(uuid);
        this.mailList = mailList;
    }

    @Override
    protected int getOp() {
        return 85;
    }

    @Override
    public void runImpl() {
        int size = mailList.size();
        // The count comes first so the reader knows how many entries follow.
        write(size);
        for (int i = 0; i < size; i++) {
            MailBean mail = mailList.get(i);
            writeLongA(mail.getMailId());

            writeUTF(mail.getTitle());
            String colorStatus = "";
            if (mail.getStatus() == 1) {
                colorStatus = "";
            } else {
                colorStatus = "";
            }
            if (mail.getSendUuid() == -1) {
                writeUTF(I18n.c("team.info.tip23"));//系统
            } else {
                writeUTF(PlayerService.getPlayerName(mail.getSendUuid()));
            }
            // The raw uuid is sent even for system mail, so it arrives as -1 there.
            writeLongA(mail.getSendUuid());
            writeUTF(colorStatus
                    + String.valueOf(MailService.expireDayByMail(mail)));
            write(mail.getStatus());

            // 邮件附件是否有物品
            String strs = mail.getAdjunctInfo();
            // Example: empty or null adjunct info with money 0 gives 0; any adjunct text, or money
            // of 5 with no text, gives 1.
            byte type = 1;
            if ((strs == null || strs.length() == 0) && mail.getGiveMoney() == 0) {
                type = 0;
            }
            write(type);
        }

    }

    public static void send(long uuid, List<MailBean> mailList) {
        new SCMailList(uuid, mailList).send();
    }
}
