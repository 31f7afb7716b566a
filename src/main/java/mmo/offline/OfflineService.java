/*
 * Stores work for players who are offline and replays it later. insertOfflineMail saves a mail as
 * an OfflineBean of type 0. doOfflineLogic loads every entry for a uuid, delivers each mail entry
 * into the player's mailbox, and then deletes all offline rows for that uuid.
 */
package mmo.offline;

import common.utils.GameLogs;
import common.utils.I18n;

import engine.db.ListDTO;
import engine.db.NioDB;

import mmo.PlayerService;
import mmo.dao.PlayerDAO;
import mmo.mail.MailBean;
import mmo.mail.MailService;

import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;

public class OfflineService {
	public static final int type_mail = 0;

	public static void insertOfflineMail(long uuid, MailBean bean) {
		try {
			OfflineBean ob = new OfflineBean(uuid, type_mail, bean);
			NioDB.insert("uuid", uuid, "Offlines", "offline", ob);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void doOfflineLogic(long uuid) {
		ListDTO<OfflineBean> dto = null;
		try {
			dto = new ListDTO<OfflineBean>(OfflineBean.class, "Offlines", "offline", "uuid");
			dto.setKeyValue(uuid);
			dto.fillOffline();
			for (OfflineBean ob : dto.getList()) {
				// Only type_mail is acted on; entries of any other type are skipped but still
				// deleted below.
				switch (ob.getType()) {
				case type_mail:
					doMail(ob);
					break;
				}
			}
			dto.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The delete runs whenever the list object was created, whether or not loading or the loop
		// finished.
		if (dto != null) {
			deleteOffline(uuid);
		}
	}

	public static void deleteOffline(long uuid) {
		try {
			PlayerDAO.deleteOffline(uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void doMail(OfflineBean ob) {
		MailBean mail = (MailBean) ob.getContentBean(MailBean.class);
		if (mail == null) {
			return;
		}
		long uuid = ob.getUuid();
		// If the mailbox is full in total, the mail is dropped with no notice. A type 2 mail sent
		// to a full box is rewritten as a system notice that names both players, and its sender is
		// set to -1.
		if (MailService.isFullInTotal(uuid)) {
			return;
		}
		if (mail.getType() == 2 && MailService.isFull(uuid)) {
			mail.setTitle(I18n.c("mail.full.title"));
			mail.setContent(I18n.c("mail.full.content", PlayerService.getPlayerName(uuid), PlayerService.getPlayerName(mail.getSendUuid())));
			mail.setSendUuid(-1L);
		}
		PlayerService.getPlayerDTO(uuid).getMails().add(mail);
		SCNotice.notice(uuid, I18n.c("team.info.tip07"));
		SCMsgLogo.sendC(uuid, (byte) 4, (byte) 1);
		GameLogs.logs(15, "sendSystemMailByUuidgiveMoney", uuid, uuid, mail.getMailId(), "", mail.getAdjunctInfo(),mail.getGiveMoney(), 0);
	}
}
