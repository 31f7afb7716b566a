/*
 * Keeps each player's mailbox, which is the mail list in the player's PlayerDTO. It sends player
 * and system mail, either appending it to an online recipient's list or handing it to
 * OfflineService. It marks mail as read, hands out attached money and items, and purges expired
 * mail, returning expired type 2 mail to its sender. The list-producing and client-update methods
 * purge expired mail before they read the list. The public sendMailByName takes the sender's money
 * and items before delivery and gives them back on every failure path.
 */
package mmo.mail;

import common.ui.JsonUi;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.db.ListDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mmo.PlayerDTO;
import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.chat.ChatService;
import mmo.dao.PlayerCache;
import mmo.items.BagBean;
import mmo.items.Item;
import mmo.items.ItemService;
import mmo.offline.OfflineService;
import mmo.social.FriendBean;
import mmo.social.FriendService;
import mmo.utils.StaticData;
import mmo.utils.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateFormatUtils;

import protocol.serverpackets.SCMailInfo;
import protocol.serverpackets.SCMailList;
import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;

public class MailService {

	// **规则
	// 1.每人收件箱的普通邮件上限是100
	// 2.邮件的保留期限按邮件类型区分
	// 3.超过保留时间的邮件将会自动删除

	public static Comparator<MailBean> comparator = new Comparator<MailBean>() {
		public int compare(MailBean m1, MailBean m2) {
			byte status1 = m1.getStatus();
			byte status2 = m2.getStatus();
			byte type1 = m1.getType();
			byte type2 = m2.getType();
			long time1 = m1.getSendTime();
			long time2 = m2.getSendTime();
			if (status1 > status2) {
				return 1;
			} else if (status1 < status2) {
				return -1;
			} else if (type1 > type2) {
				return -1;
			} else if (type1 < type2) {
				return 1;
			} else if (time1 > time2) {
				return -1;
			} else if (time1 < time2) {
				return 1;
			}
			return 0;
		}
	};

	/**
	 * 获取普通的邮件数量
	 * 
	 * @param uuid
	 * @return
	 */
	public static int getMailCount(long uuid) {
		// Counts only mails whose type is neither 1 nor 3, so those two types never use up the
		// 100-mail limit. For example, types [0, 2, 1, 3] give a count of 2.
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		List<MailBean> mailList = playerDTO.getMails().getList();
		int count = 0;
		if (CollectionUtils.isEmpty(mailList)) {
			return count;
		}
		for (int i = 0; i < mailList.size(); i++) {
			int type = mailList.get(i).getType();
			if (type != 1 && type != 3) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 判断邮件数量是否满
	 * 
	 * @param uuid
	 * @return
	 */
	public static boolean isFull(long uuid) {
		// Uses the 100 limit on the count from getMailCount. Total size including every type is
		// capped separately at 1000 by isFullInTotal.
		int count = getMailCount(uuid);
		if (count >= 100) {
			return true;
		}
		return false;
	}

	/**
	 * 判断该邮件是否过期
	 * 
	 * @param time
	 * @param type
	 * @param status
	 * @return
	 */
	public static boolean isExpireMail(long time, byte type, byte status) {
		long nowTime = System.currentTimeMillis();
		// The comparison is strict, so a mail whose expiry equals the current millisecond still
		// counts as live.
		if (nowTime > expireTime(time, type, status)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取保留时长(毫秒),按邮件类型区分
	 * 
	 * @param type
	 * @return
	 */
	public static long getExpire(byte type) {
		// Type 2 is kept 20 days, type 3 is kept 30 days, and any other type 10 days. The long
		// suffix on the last factor matters: 30*24*60*60 = 2,592,000 as an int, and only the
		// multiply by 1000l widens the result to a long, giving 2,592,000,000. That value is above
		// Integer.MAX_VALUE.
		if (type == 2) {
			return 20 * 24 * 60 * 60 * 1000l;
		} else if (type == 3) {
			return 30 * 24 * 60 * 60 * 1000l;
		} else {
			return 10 * 24 * 60 * 60 * 1000l;
		}
	}

	public static long expireTime(long time, byte type, byte status) {
		// The expiry depends only on the send time and the type; status takes no part in it.
		return time + getExpire(type);
	}

	public static long expireTimeByMail(MailBean mail) {
		if(mail==null){
			// A null mail yields 0, so callers formatting this value get the epoch start rather
			// than an exception.
			return 0l;
		}
		long time = mail.getSendTime();
		byte type = mail.getType();
		byte status = mail.getStatus();
		return expireTime(time, type, status);
	}

	public static String getFormatTime(long uuid, long id) {
		MailBean mail = getMailNoAlter(uuid, id);
		if(mail==null){
			// A missing mail is reported as the string "0" instead of a formatted date.
			return "0";
		}
		long t = expireTimeByMail(mail);
		String result = DateFormatUtils.format(t, "MM-dd");
		return result;
	}

	public static String getFormatTime1(long uuid, String id) {
		// The lookup goes through getMail, so reading the expiry also marks the mail read. The id
		// must parse as a long, or Long.parseLong throws.
		MailBean mail = getMail(uuid, id);
		long t = expireTimeByMail(mail);
		return DateFormatUtils.format(t, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 按收件人名称发送邮件
	 * 
	 * @param recvName
	 * @param sendUuid
	 * @param type
	 * @param status
	 * @param title
	 * @param content
	 * @param adjunctInfo
	 * @param giveMoney
	 * @return
	 */
	private static int sendMailByName(String recvName, long sendUuid,
			byte type, byte status, String title, String content,
			int adjunctType, String adjunctName, String adjunctInfo,
			int giveMoney, int sellMoney) {
		// Resolves the recipient by name and returns whatever sendMailByUuid returns: 1 on success
		// or offline storage, -1 on an exception.
		long uuid = PlayerService.getUuidByName(recvName);
		int rc = sendMailByUuid(uuid, sendUuid, type, status, title, content,
				adjunctInfo, giveMoney);
		return rc;
	}

	/**
	 * 系统发送带附件的邮件通过uuid
	 * 
	 * @param uuid
	 * @param adjunct
	 * @param title
	 * @param content
	 * @return -1失败.1成功
	 */
	public static int sendMailAdjunct(long uuid, String adjunct, String title,
			String content) {
		// Sends as sender -1 with type 3 and status 0, so the mail keeps for 30 days and is not
		// counted by getMailCount.
		return sendMailByUuid(uuid, -1, (byte) 3, (byte) 0, title, content,
				adjunct, 0);
	}

	/**
	 * 可以发送
	 * 
	 * @param uuid
	 * @param sendUuid
	 * @param title
	 * @param content
	 * @return
	 */
	public static boolean isCanSend(long uuid, long sendUuid, String title,
			String content) {
		// Checks run in this order and stop at the first failure, each sending its own notice to
		// the sender: title length up to 14 by StringUtils.charLength, a non-blank title, content
		// length up to 120, no mail to oneself, a recipient that is not deleted, and a recipient
		// under the 100 counted mails.
		if (StringUtils.charLength(title) > 14) {
			SCNotice.notice(sendUuid,
					I18n.c("team.info.tip01", 7, 14));
			return false;
		}
		if (title == null || title.trim().length() == 0) {
			SCNotice.notice(sendUuid,
					I18n.c("team.info.tip02"));
			return false;
		}
		if (StringUtils.charLength(content) > 120) {
			SCNotice.notice(sendUuid,
					I18n.c("team.info.tip03", 60, 120));
			return false;
		}
		if (uuid == sendUuid) {
			SCNotice.notice(sendUuid,
					I18n.c("team.info.tip04"));
			return false;
		}
		if (PlayerService.isDelStatus(uuid)) {
			SCNotice.notice(sendUuid,
					I18n.c("team.info.tip05"));
			return false;

		}
		if (isFull(uuid)) {
			SCNotice.notice(sendUuid,
					I18n.c("team.info.tip06"));
			return false;
		}
		return true;
	}

	/**
	 * 按uuid发送邮件
	 * 
	 * @param uuid
	 *            收件人
	 * @param sendUuid
	 *            发送人
	 * @param type
	 * @param status
	 * @param title
	 * @param content
	 * @return
	 */
	private static int sendMailByUuid(long uuid, long sendUuid, byte type,
			byte status, String title, String content, String adjunctInfo,
			int giveMoney) {
		try {
			long sendTime = System.currentTimeMillis();
			// Senders outside gmuuidList have a space added after every '#' and all backticks
			// removed, and then the illegal-word filter applied. For example, "a#b`c" becomes "a#
			// bc". Senders in the list instead become sender -1, get status 1 without an
			// attachment or 3 with one, and have the text wrapped between "#fd5b5b" and "#".
			if (!StaticData.gmuuidList.contains(sendUuid)) {
				title = title.replace("#", "# ");
				title = title.replace("`", "");
				content = content.replace("#", "# ");
				content = content.replace("`", "");
				title = StaticData.filterIllegalWord(title);
				content = StaticData.filterIllegalWord(content);

			} else {
				sendUuid = -1l;
				if (adjunctInfo == null || adjunctInfo.length() == 0) {
					status = (byte) 1;
				} else {
					status = (byte) 3;
				}

				title = new StringBuilder("#fd5b5b").append(title)
						.append("#").toString();
				content = new StringBuilder("#fd5b5b").append(content)
						.append("#").toString();
			}
			MailBean mailBean = new MailBean(uuid, sendUuid, type, status,
					title, content, adjunctInfo, giveMoney, sendTime);
			getExpire(type);

			// No capacity check happens here. Offline recipients get the mail through
			// OfflineService and the method returns 1 at once, skipping the stranger links, the
			// notices and the log.
			if (!PlayerService.isOnline(uuid)) {
				OfflineService.insertOfflineMail(uuid, mailBean);
				return 1;
			}
			PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
			ListDTO<MailBean> mailList = playerDTO.getMails();
			mailList.add(mailBean);
			// When the two players are not yet known to each other, each is added as a stranger on
			// the other's side.
			if (!ChatService.isKnew(sendUuid, uuid)) {
				FriendService.addStanger(sendUuid, uuid);
				FriendService.addStanger(uuid, sendUuid);
			}
			SCNotice.notice(uuid,
					I18n.c("team.info.tip07"));
			SCMsgLogo.sendC(uuid, (byte) 4, (byte) 1);
			GameLogs.logs(15, "sendMail", sendUuid, uuid,
					mailBean.getMailId(), adjunctInfo, giveMoney);
		} catch (Exception e) {
			// Any exception during building or delivery is printed and reported as -1.
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	/**
	 * 退还邮件
	 * 
	 * @param uuid
	 */
	public static void returnMail(long uuid) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();
		// Sends a type 3 copy of every type 2 mail back to its sender, with sender -1 and status
		// 0, using the text from getContentII. The original mails are left in this player's list.
		for (int i = 0; i < mailList.size(); i++) {
			MailBean mail = mailList.get(i);
			if (mail.getType() == 2) {
				long sendUuid = -1;
				long recvUuid = mail.getSendUuid();
				String adjunctInfo = mail.getAdjunctInfo();
				int giveMoney = mail.getGiveMoney();
				byte status = 0;
				byte type = 3;
				String title = mail.getTitle();
				String content = mail.getContentII();
				sendReturnMail(recvUuid, sendUuid, type, status, title,
						content, adjunctInfo, giveMoney);
			}
		}
	}

	/**
	 * 获取邮件列表
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<MailBean> getMailList(long uuid) {
		// Expired mail is purged first. The player's stored list is then sorted in place, so its
		// stored order changes. With more than 100 mails, the result is a subList view of the
		// stored list. Otherwise it is a new ArrayList copy.
		delExpireMail(uuid);
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		List<MailBean> mailList = playerDTO.getMails().getList();
		List<MailBean> tempList = new ArrayList<MailBean>();
		Collections.sort(mailList, comparator);
		if (mailList.size() > 100) {
			tempList = mailList.subList(0, 100);// 0-100
		} else {
			tempList.addAll(mailList);
		}
		return tempList;
	}

	/**
	 * 获取邮件列表II
	 * 
	 * @param uuid
	 * @return
	 */
	public static List<MailBean> getMailListII(long uuid) {
		// Purges expired mail, then returns the ListDTO's list unsorted and without any cap.
		delExpireMail(uuid);
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();
		return mailList.getList();
	}

	/**
	 * 获取邮件不改状态
	 * 
	 * @param uuid
	 * @param mailId
	 * @return
	 */
	public static MailBean getMailNoAlter(long uuid, long mailId) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();
		// A linear search by id that returns the first match, or null. The mail's status is left
		// unchanged.
		for (int i = 0; i < mailList.size(); i++) {
			MailBean mail = mailList.get(i);
			if (mail.getMailId() == mailId) {
				return mail;
			}
		}
		return null;
	}

	/**
	 * 获取邮件
	 * 
	 * @param uuid
	 * @param mailId
	 * @return
	 */
	public static MailBean getMail(long uuid, long mailId) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();
		for (int i = 0; i < mailList.size(); i++) {
			MailBean mail = mailList.get(i);
			if (mail.getMailId() == mailId) {
				// Finding the mail overwrites its status with 1 whatever it was, including status
				// 3. The indicator is switched off (flag 0) once no status 0 mail is left.
				mail.setStatus((byte) 1);
				boolean isHaveNoRead = isHaveNoRead(uuid);
				if (!isHaveNoRead) {
					SCMsgLogo.sendC(uuid, (byte) 4, (byte) 0);
				}
				return mail;
			}
		}
		return null;
	}

	/**
	 * 是否有未读的邮件
	 * 
	 * @param uuid
	 * @return
	 */
	public static boolean isHaveNoRead(long uuid) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		List<MailBean> mailList = playerDTO.getMails().getList();
		if (CollectionUtils.isEmpty(mailList)) {
			return false;
		}
		for (int i = 0; i < mailList.size(); i++) {
			byte status = mailList.get(i).getStatus();
			// Only status 0 counts as unread, so status 1 and 3 mails never keep the indicator on.
			// An empty list gives false.
			if (status == 0) {
				return true;
			}
		}
		return false;
	}

	public static MailBean getMail(long uuid, String id) {
		// Long.parseLong throws NumberFormatException for a null or non-numeric id.
		long mailId = Long.parseLong(id);
		return getMail(uuid, mailId);
	}

	/**
	 * 设置邮件状态为已读
	 * 
	 * @param mail
	 */
	public static void setMailStatus(MailBean mail) {
		if (mail == null) {
			return;
		}
		byte status = mail.getStatus();
		// Unlike getMail, only an unread status 0 is changed; status 3 is left as it is.
		if (status == 0) {
			mail.setStatus((byte) 1);
		}
	}

	/**
	 * 不管是否到期.直接删除该邮件,不退信
	 * 
	 * @param uuid
	 * @param mailId
	 * @return
	 */
	public static int delMailNoLimit(long uuid, long mailId) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();
		for (int i = 0; i < mailList.size(); i++) {
			MailBean mail = mailList.get(i);
			if (mail.getMailId() == mailId) {
				// Removes by index without touching expiry, money or attachments. Anything still
				// attached is lost. The mail id is then released through UUID.remove. The method
				// returns 0 when the mail was found and -1 when it was not.
				mailList.remove(i);
				boolean isHaveNoRead = isHaveNoRead(uuid);
				if (!isHaveNoRead) {
					SCMsgLogo.sendC(uuid, (byte) 4, (byte) 0);
				}
				GameLogs.logs(15, "delOneMailNoLimit",
						mail.getSendUuid(), uuid, mail.getMailId(),
						mail.getAdjunctInfo(), mail.getGiveMoney());
				UUID.remove(mail.getMailId());
				return 0;
			}
		}
		return -1;
	}

	/**
	 * 删除指定邮件(含附件也直接删除,不退信)
	 * 
	 * @param uuid
	 * @param mailId
	 * @return
	 */
	public static int delMailContainAdjunct(long uuid, long mailId) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();
		// The lookup goes through getMail, so the mail is marked read, and the indicator may be
		// sent, before it is removed. Success here returns 1, unlike the 0 from delMailNoLimit;
		// delMailById accepts either.
		MailBean mail = getMail(uuid, mailId);
		if (mail != null && mail.getMailId() == mailId) {
			mail.getType();
			
			mailList.remove(mail);
			boolean isHaveNoRead = isHaveNoRead(uuid);
			if (!isHaveNoRead) {
				SCMsgLogo.sendC(uuid, (byte) 4, (byte) 0);
			}
			GameLogs.logs(15, "delMailContainAdjunct",
					mail.getSendUuid(), uuid, mail.getMailId(),
					mail.getAdjunctInfo(), mail.getGiveMoney());
			UUID.remove(mail.getMailId());
			return 1;
		}
		return -1;
	}

	/**
	 * 删除过期的邮件
	 * 
	 * @param uuid
	 * @return
	 */
	public static int delExpireMail(long uuid) {

		// Uses the current time. The two-argument form accepts a later time to test expiry in
		// advance.
		return delExpireMail(uuid, System.currentTimeMillis());

	}

	/**
	 * 删除过期的邮件.可模拟过期时间
	 * 
	 * @param uuid
	 * @param time
	 * @return
	 */
	public static int delExpireMail(long uuid, long time) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();
		String title = "";
		StringBuilder sb1 = new StringBuilder("");
		// Walks from the end so that removing entry i leaves the lower indices, which are still to
		// be visited, in place.
		for (int i = mailList.size() - 1; i >= 0; i--) {
			MailBean mail = mailList.get(i);
			byte type = mail.getType();
			long expireTime = mail.getSendTime() + MailService.getExpire(type);
			// Every expired mail leaves the list. Types 0, 1 and 3, and mail whose sender is
			// deleted, go through delMailNoLimit and skip the rest of the loop. Everything else is
			// removed at the bottom of the loop.
			if (time > expireTime) {
				title = mail.getTitle();
				sb1.append(I18n.c("team.info.tip13", title));
				long sendUuid = mail.getSendUuid();
				// 系统邮件、普通无附件邮件或发件人已删除时直接删除
				if (mail.getType() == 3 || mail.getType() == 1
						|| mail.getType() == 0
						|| PlayerService.isDelStatus(sendUuid)) {
					delMailNoLimit(uuid, mail.getMailId());
					GameLogs.logs(15, "delExpireMail",
							mail.getSendUuid(), uuid, mail.getMailId(),
							mail.getAdjunctInfo(), mail.getGiveMoney());
					continue;
				}
				// 退还带附件玩家邮件
				if (type == 2) {

					String adjunctInfo = mail.getAdjunctInfo();
					int giveMoney = mail.getGiveMoney();
					byte status = 0;
					type = 3;
					String title1 = I18n.c("team.info.tip09");
					String name = PlayerService.getPlayerName(uuid);
					StringBuilder sb = new StringBuilder();
					String sendDate = DateUtils.formatDate(mail.getSendTime(),
							I18n.c("mail.show.date"));
					sb.append(I18n.c("mail.return.desc", sendDate, name));
					sb.append(mail.getContent());
					sendReturnMail(sendUuid, uuid, type, status, title1,
							sb.toString(), adjunctInfo, giveMoney);
				}
				GameLogs.logs(15, "delExpireMail",
						mail.getSendUuid(), uuid, mail.getMailId(),
						mail.getAdjunctInfo(), mail.getGiveMoney(),
						DateFormatUtils.format(mail.getSendTime(),
								"yyyy-MM-dd HH:mm"));
				// 删除邮件
				mailList.remove(i);
				UUID.remove(mail.getMailId());
			}
		}
		if (sb1.toString().length() != 0) {
			sb1.replace(sb1.toString().length() - 1, sb1.toString().length(), "");
			sb1.append(I18n.c("team.info.tip14"));
		}
		// After the sweep, the indicator flag is set to 1 or 0 from the unread state that remains.
		boolean isHaveNoRead = isHaveNoRead(uuid);
		if (isHaveNoRead) {
			SCMsgLogo.sendC(uuid, (byte) 4, (byte) 1);
		} else {
			SCMsgLogo.sendC(uuid, (byte) 4, (byte) 0);
		}
		return 0;
	}

	/**
	 * 发送退信.不能发给自己
	 * 
	 * @param uuid
	 *            收件人
	 * @param sendUuid
	 *            发送人
	 * @param type
	 * @param status
	 * @param title
	 * @param content
	 * @return
	 */
	private static int sendReturnMail(long uuid, long sendUuid, byte type,
			byte status, String title, String content, String adjunct,
			int giveMoney) {
		{
			// Both early rejections notify the sendUuid argument. When this is called from
			// delExpireMail, that argument is the mailbox owner whose mail expired.
			if (uuid == sendUuid) {
				SCNotice.notice(sendUuid,
						I18n.c("team.info.tip04"));
				return -1;
			}
			if (title == null || title.trim().length() == 0) {
				SCNotice.notice(sendUuid,
						I18n.c("team.info.tip02"));
				return -1;
			}
			PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
			ListDTO<MailBean> mailList = playerDTO.getMails();
			// Here the sender is rewritten to -1 and the status set for senders outside
			// gmuuidList, which is the reverse of the branch in sendMailByUuid. The status
			// argument passed in is then overwritten: 1 without an attachment, 3 with one.
			if (!StaticData.gmuuidList.contains(sendUuid)) {
				sendUuid = -1l;
				if (adjunct == null || adjunct.length() == 0) {
					status = (byte) 1;
				} else {
					status = (byte) 3;
				}
				title = title.replace("#", "# ");
				title = title.replace("`", "");
				content = content.replace("#", "# ");
				content = content.replace("`", "");
				title = StaticData.filterIllegalWord(title);
				content = StaticData.filterIllegalWord(content);

			} else {
				title = new StringBuilder("#fd5b5b").append(title)
						.append("#").toString();
				content = new StringBuilder("#fd5b5b").append(content)
						.append("#").toString();
			}
			long sendTime = System.currentTimeMillis();
			MailBean mailBean = new MailBean(uuid, sendUuid, type, status,
					title, content, adjunct, giveMoney, sendTime);
			// Offline recipients get the mail stored with no limit check. Online recipients are
			// refused once they hold 1000 mails of any type.
			if (!PlayerService.isOnline(uuid)) {
				OfflineService.insertOfflineMail(uuid, mailBean);
				return 1;
			}
			if(isFullInTotal(uuid)){
				return -1;
			}
			mailList.add(mailBean);
			SCNotice.notice(uuid, I18n.c("team.info.tip07"));
			SCMsgLogo.sendC(uuid, (byte) 4, (byte) 1);
			GameLogs.logs(15, "returnMail", sendUuid, uuid,
					mailBean.getMailId(), adjunct, giveMoney);
		}
		return 1;
	}

	/**
	 * 系统发送邮件
	 * 
	 * @param list
	 * @return
	 */
	public static int sendSystemMailByUuid(List<Long> list, String title,
			String content) {
		// Returns -1 only for a null or empty list. Otherwise it returns 1, whatever the result
		// for each recipient.
		if (list == null || list.size() == 0) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			sendSystemMailByUuid(list.get(i).longValue(), title, content);
		}
		return 1;
	}

	/**
	 * 系统发送邮件
	 * 
	 * @param uuid
	 * @param title
	 * @param content
	 */
	public static int sendSystemMailByUuid(long uuid, String title,
			String content) {
		try {
			// Title up to 14 and content up to 320 by StringUtils.charLength. The recipient must
			// be a positive uuid that Actor.isPlayer accepts and that is not deleted. The text is
			// not escaped or filtered here.
			if (StringUtils.charLength(title) > 14) {
				return -1;
			}
			if (title == null || title.trim().length() == 0) {
				return -1;
			}
			if (StringUtils.charLength(content) > 320) {
				return -1;
			}
			if (uuid <= 0 || !Actor.isPlayer(uuid)) {
				return -1;
			}
			if (PlayerService.isDelStatus(uuid)) {
				return -1;
			}
			// A type 1 mail with status 0 from sender -1, carrying no attachment and no money. It
			// does not count toward the 100 limit and expires after 10 days.
			MailBean mailBean = new MailBean(uuid, -1, (byte) 1, (byte) 0,
					title, content, "", 0, System.currentTimeMillis());

			if (!PlayerService.isOnline(uuid)) {
				OfflineService.insertOfflineMail(uuid, mailBean);
				return 1;
			}
			if(isFullInTotal(uuid)){
				return -1;
			}
			PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
			ListDTO<MailBean> mailList = playerDTO.getMails();

			mailList.add(mailBean);

			SCNotice.notice(uuid, I18n.c("team.info.tip07"));
			SCMsgLogo.sendC(uuid, (byte) 4, (byte) 1);
			GameLogs.logs(15, "sendSystemMailByUuidNoAdjunct", uuid,
					uuid, mailBean.getMailId(), "", "", 0, 0);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 系统发送带物品的邮件
	 * 
	 * @param uuid
	 * @return
	 */
	public static int sendSystemMailByUuid(long uuid, String title,
			String content, int count, int itemId, int giveMoney) {
		if (StringUtils.charLength(title) > 14) {
			return -1;
		}
		if (title == null || title.trim().length() == 0) {
			return -1;
		}
		if (StringUtils.charLength(content) > 320) {
			return -1;
		}
		if (uuid <= 0 || !Actor.isPlayer(uuid)) {
			return -1;
		}
		byte type = (byte) 1;
		byte status = (byte) 0;

		String adjunctInfo = "";
		String adjunctName = "";
		// Negative money is refused. The mail is only built when both itemId and count are
		// positive, so a call with money but no item returns -1.
		if (giveMoney < 0) {
			return -1;
		}
		if (itemId > 0 && count > 0) {
			if (itemId > 0 && count > 0) {
				Item item = StaticData.getItem(itemId);
				if (item == null) {
					return -1;
				}
				// An item whose isCanAdd is false can only be sent with a count of 1.
				if (!item.isCanAdd() && count > 1) {
					return -1;
				} else {
					adjunctName = item.getName();
					adjunctInfo = new BagBean(item, uuid, count)
							.encodeStr(count);
				}
			}
			MailBean mailBean = new MailBean(uuid, -1, type, status, title,
					content, adjunctInfo, giveMoney, System.currentTimeMillis());
			if (!PlayerService.isOnline(uuid)) {
				OfflineService.insertOfflineMail(uuid, mailBean);
				return 1;
			}
			if(isFullInTotal(uuid)){
				return -1;
			}
			// Online delivery must pass the total cap of 1000 and the counted cap of 100. Offline
			// delivery skips both checks.
			if (isFull(uuid)) {
				return -1;
			}
			PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
			ListDTO<MailBean> mailList = playerDTO.getMails();

			mailList.add(mailBean);

			SCNotice.notice(uuid, I18n.c("team.info.tip07"));
			SCMsgLogo.sendC(uuid, (byte) 4, (byte) 1);
			GameLogs.logs(15, "sendSystemMailByUuid", uuid, uuid,
					mailBean.getMailId(), adjunctInfo, adjunctName, giveMoney, 0);
			return 1;
		}

		return -1;
	}

	/**
	 * 判断是否超过邮件总数量的限制
	 * 
	 * @param uuid
	 * @return
	 */
	public static boolean isFullInTotal(long uuid) {
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();
		if (mailList.size() >= 1000) {
			return true;
		}
		return false;
	}

	public static int sendSystemMailByUuid(long uuid, String title,
			String content, int giveMoney) {
		// Title and content must both be non-blank, and money strictly positive. No length limits
		// apply here.
		if (title == null || title.trim().length() == 0 || content == null
				|| content.trim().length() == 0) {
			return -1;
		}
		if (uuid <= 0 || !Actor.isPlayer(uuid)) {
			return -1;
		}
		byte type = (byte) 1;
		byte status = (byte) 0;

		if (giveMoney <= 0) {
			return -1;
		}
		MailBean mailBean = new MailBean(uuid, -1, type, status, title, content,
				"", giveMoney, System.currentTimeMillis());
		if (!PlayerService.isOnline(uuid)) {
			OfflineService.insertOfflineMail(uuid, mailBean);
			return 1;
		}
		if(isFullInTotal(uuid)){
			return -1;
		}
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();

		mailList.add(mailBean);

		SCNotice.notice(uuid, I18n.c("team.info.tip07"));
		SCMsgLogo.sendC(uuid, (byte) 4, (byte) 1);
		GameLogs.logs(15, "sendSystemMailByUuidgiveMoney", uuid,
				uuid, mailBean.getMailId(), "", "", 0, 0);
		return 1;
	}

	/* =========================包装方法============================= */

	/**
	 * 根据邮件id删除邮件,成功后刷新邮件列表
	 * 
	 * @param uuid
	 * @param mailid
	 * @param tag
	 */
	public static void delMailById(long uuid, long mailid, String tag) {
		// The client list is refreshed only when deletion reports success (1). A missing mail
		// returns -1 and nothing is sent.
		int rc = MailService.delMailContainAdjunct(uuid, mailid);
		if (rc >= 0) {
			MailService.s2cMailList(uuid);
		}
	}

	/**
	 * 删除所有已读邮件(包含有无附件),不退信
	 * 
	 * @param uuid
	 */
	public static void delMailRead(long uuid, String tag) {
		List<MailBean> mailList = MailService.getMailListII(uuid);
		// Walks from the end, which keeps the indices still to be visited valid if removals shift
		// the list. Every status 1 mail is deleted, with any money or items it still carries.
		for (int i = mailList.size() - 1; i >= 0; i--) {
			MailBean mailBean = mailList.get(i);
			if (mailBean != null) {
				if (mailBean.getStatus() == 1) {
					MailService.delMailNoLimit(uuid, mailBean.getMailId());
				}
			}
		}
		MailService.s2cMailList(uuid);
	}

	/**
	 * 获取附件邮件.不删除邮件.邮件状态改为已读
	 * 
	 * @param uuid
	 * @param mailId
	 * @param tag
	 */
	public static int getAdjcuntMail(long uuid, long mailId, String tag) {
		if (mailId <= 0) {
			return -1;
		}
		// Going through getMail marks the mail read. A mail with neither adjunct text nor positive
		// money is refused with a notice.
		MailBean mailBean = getMail(uuid, mailId);
		if (mailBean == null) {
			return -1;
		}
		int money = mailBean.getGiveMoney();

		boolean isHaveAdjcunt = mailBean.getAdjunctInfo() != null
				&& mailBean.getAdjunctInfo().trim().length() > 0;
		boolean isHaveGiveMoney = money > 0;
		if (!isHaveAdjcunt && !isHaveGiveMoney) {
			SCNotice.notice(uuid, I18n.c("team.info.tip17"));
			return -1;
		}

		List<BagBean> bags = getBagBeanBy(uuid, mailId);
		int[][] items = new int[bags.size()][2];
		// Builds rows of [itemId, amount] so that ItemService.itemCanAdd can check bag space
		// before anything is granted. A null decoded entry leaves its row as [0, 0].
		for (int i = 0; i < bags.size(); i++) {
			BagBean bagBean = bags.get(i);
			if (bagBean != null) {
				items[i][0] = bagBean.getItemId();
				items[i][1] = bagBean.getAmout().get();
			}
		}

		if (!ItemService.itemCanAdd(items, uuid)) {
			SCNotice.notice(uuid, I18n.c("mail.item.nobag"));
			return -1;
		}

		// 增加金币
		int rc = PlayerService.getPlayer(uuid).incMoney(money, "getMoneyMail");
		if (rc < 0) {
			SCNotice.notice(uuid, I18n.c("team.info.tip18"));
			return rc;
		}
		// 背包添加
		for (BagBean bagBean : bags) {
			ItemService.addBagBean(uuid, bagBean, "mailadd");
		}
		mailBean.setAdjunctInfo("");
		mailBean.setGiveMoney(0);
		// Clearing the attachment also moves the type: 2 becomes 0 and 3 becomes 1. Expiry is
		// measured from the original send time, so a type 3 mail sent 15 days ago drops from 30 to
		// 10 days of life. The next purge then removes it.
		if (mailBean.getType() == 2) {
			mailBean.setType((byte) 0);
		}
		if (mailBean.getType() == 3) {
			mailBean.setType((byte) 1);
		}

		MailService.s2cMailInfo(uuid, mailId);
		SCNotice.notice(uuid, I18n.c("mail.item.success"));
		GameLogs.logs(15, "getMailAdjunct", mailBean.getSendUuid(),
				uuid, mailBean.getMailId(), mailBean.getAdjunctInfo(), 0);
		return 0;
	}

	/**
	 * 
	 * 过期时间(天数)
	 * 
	 * @param mail
	 * @return
	 */
	public static int expireDayByMail(MailBean mail) {
		long time = getExpire(mail.getType());
		// Converts the retention in milliseconds to whole days. For example, type 3 gives
		// 2,592,000,000 / 86,400,000 = 30.
		return (int) (time / 1000 / 60 / 60 / 24);
	}

	/**
	 * 
	 * 解析邮件附件为背包物品列表
	 * 
	 * @param uuid
	 * @param mailId
	 * @return
	 */
	public static List<BagBean> getBagBeanBy(long uuid, long mailId) {
		List<BagBean> bags = new ArrayList<BagBean>();
		MailBean mailBean = getMail(uuid, mailId);
		String adjunctInfo = mailBean.getAdjunctInfo();
		if (adjunctInfo == null || adjunctInfo.length() == 0) {
			return bags;
		}
		// Attachments are stored as encoded BagBean strings separated by ';', so "x;;y;" decodes
		// the pieces "x" and "y". Empty pieces are skipped. Going through getMail also marks the
		// mail read.
		String[] adjInfo = adjunctInfo.split(";");
		for (int i = 0; i < adjInfo.length; i++) {
			if (adjInfo[i] == null || adjInfo[i].length() == 0) {
				continue;
			}
			BagBean bag = BagBean.decodeStr(uuid, adjInfo[i]);
			bags.add(bag);
		}

		return bags;
	}

	/* ==============================S2C====================================== */

	/**
	 * 邮件列表
	 * 
	 * @param uuid
	 */
	public static void s2cMailList(long uuid) {
		// The explicit purge is followed by a second one inside getMailList. The list that is sent
		// is sorted and holds at most 100 mails.
		MailService.delExpireMail(uuid, System.currentTimeMillis());
		SCMailList.send(uuid, MailService.getMailList(uuid));
	}

	/**
	 * 玩家按收件人名称发送邮件,可带金币和物品附件
	 * 
	 * @param tagerName
	 * @param tagerUuid
	 * @param uuid
	 * @param title
	 * @param content
	 * @param money
	 * @param adjunct
	 */
	public static int sendMailByName(String tagerName, long tagerUuid,
			long uuid, String title, String content, int money, long[][] adjunct) {

		long tuuid = PlayerService.getUuidByName(tagerName);
		// A uuid of 0 from the name lookup means no such player.
		if (tuuid == 0l) {
			SCNotice.notice(uuid, I18n.c("mail.receive.nofind"));
			return -1;
		}
		if (!isCanSend(tuuid, uuid, title, content)) {
			return -1;
		}
		// Negative money is treated as 0. Rows marked -1 in the first column or 0 in the second do
		// not set the attachment flag.
		int giveMoney = Math.max(money, 0);
		boolean flag = false;
		for (int i = 0; i < adjunct.length; i++) {
			if (adjunct[i][0] == -1 || adjunct[i][1] == 0) {
				continue;
			}
			flag = true;
		}
		byte status = 0;
		byte type = 0;

		long recvUuid = PlayerService.getUuidByName(tagerName);
		{

			int pMoney = 0;

			// The balance check comes before anything is taken, so a request for more money than
			// the player holds changes nothing.
			if (giveMoney > 0) {
				pMoney = PlayerService.getPlayer(uuid).getMoney();
				if (giveMoney > pMoney) {
					SCNotice.notice(uuid, I18n.c("team.info.tip19"));
					return -1;
				}
			}

			if (giveMoney > 0 || flag) {
				type = 2;
				StringBuilder adjunctInfo = new StringBuilder("");
				String adjunctName = "";
				int adjunctType = 0;
				int rcMoney = 0;
				if (giveMoney > 0) {
					// Money is deducted before any item. Each later failure path therefore calls
					// restoreAdjunct for the items already taken, then adds the money back.
					rcMoney = PlayerService.getPlayer(uuid).incMoney(
							-giveMoney, "maildeal");
				}

				if (rcMoney < 0) {
					SCNotice.notice(uuid, I18n.c("team.info.tip20"));
					return -1;
				}
				for (int i = 0; i < adjunct.length; i++) {
					long bagId = adjunct[i][0];
					long amount = adjunct[i][1];
					if (bagId <= 0 || amount <= 0) {
						continue;
					}
					Item item = null;
					BagBean bag = null;
					// An amount above Integer.MAX_VALUE leaves bag null, so the row is refused
					// before the narrowing cast below.
					if (amount <= Integer.MAX_VALUE) {
						bag = ItemService.getPlayBag(uuid, bagId);
					}
					if (bag == null || bag.getItem() == null
							|| amount > bag.getAmout().get()) {
						SCNotice.notice(uuid, I18n.c("team.info.tip21"));
						restoreAdjunct(uuid, adjunctInfo.toString());
						if (giveMoney > 0) {
							PlayerService.getPlayer(uuid).incMoney(giveMoney,
									"maildeal");
						}
						return -1;
					}
					int count = (int) amount;
					item = bag.getItem();
					
					
					// A bag entry whose getIsBind() is 0 cannot be mailed. Items already taken for
					// this mail are returned and the money refunded.
					if (bag.getIsBind() == 0) {
						SCNotice.notice(uuid, I18n.c("mail.item.isbind"));
						restoreAdjunct(uuid, adjunctInfo.toString());
						if (giveMoney > 0) {
							PlayerService.getPlayer(uuid).incMoney(giveMoney,
									"maildeal");
						}
						return -1;
					}
					adjunctName = item.getName();
					// The entry is encoded before the items are deleted, so the string records the
					// item and count being removed. restoreAdjunct and getBagBeanBy both decode
					// that same string.
					String enc = bag.encodeStr(count);
					int rc = ItemService.delBagItems(bagId, count, uuid,
							"maildel");
					if (rc < 0) {
						SCNotice.notice(uuid, I18n.c("team.info.tip21"));
						restoreAdjunct(uuid, adjunctInfo.toString());
						PlayerService.getPlayer(uuid).incMoney(giveMoney,
								"maildeal");
						return -1;
					}
					adjunctInfo.append(enc).append(";");
					adjunctType = 1;

				}
				// Delivery goes to the private sendMailByName, which resolves the name again. A -1
				// from it, meaning an exception in sendMailByUuid, returns every taken item and
				// the money.
				int r = MailService.sendMailByName(tagerName, uuid, type,
						status, title, content, adjunctType, adjunctName,
						adjunctInfo.toString(), giveMoney, 0);
				if (r < 0) {
					restoreAdjunct(uuid, adjunctInfo.toString());
					if (giveMoney > 0) {
						PlayerService.getPlayer(uuid).incMoney(giveMoney,
								"maildeal");
					}
					return -1;
				}
				SCNotice.notice(uuid, I18n.c("team.info.tip22"));
				SCMsgLogo.sendC(recvUuid, (byte) 4, (byte) 1);
				// Returns 1 when money or items were attached and 0 for plain mail, with -1 for
				// any failure.
				return 1;
			} else {
				int rc = MailService.sendMailByName(tagerName, uuid, type,
						status, title, content, 0, "", "", 0, 0);
				if (rc < 0) {
					return -1;
				}
				SCNotice.notice(uuid, I18n.c("team.info.tip22"));
				SCMsgLogo.sendC(recvUuid, (byte) 4, (byte) 1);
				return 0;
			}
		}
	}

	private static void restoreAdjunct(long uuid, String adjunctInfo) {
		// Splits on ';' and puts each decoded entry back into the player's bag. An empty string
		// splits into a single empty piece, which is skipped, so nothing is added.
		for (String info : adjunctInfo.split(";")) {
			if (info.length() == 0) {
				continue;
			}
			ItemService.addBagBean(uuid, BagBean.decodeStr(uuid, info),
					"maildeal");
		}
	}

	/**
	 * 系统发送邮件给玩家,最多带三个附件
	 * @param uuid
	 * @param title
	 * @param content
	 * @param items
	 * @return
	 */
	public static int sendMailBySysWithAdjuct(long uuid, String title,
			String content, int money, int[]... items) {
		// Accepts at most three [itemId, count] pairs. Each pair is encoded and followed by ';' in
		// the same format that getBagBeanBy reads.
		if(items.length>3){
			return -1;
		}
		if (StringUtils.charLength(title) > 14) {
			return -1;
		}
		if (title == null || title.trim().length() == 0) {
			return -1;
		}
		if (StringUtils.charLength(content) > 320) {
			return -1;
		}
		if (uuid <= 0 || !Actor.isPlayer(uuid)) {
			return -1;
		}
		StringBuilder sb=new StringBuilder();
		for (int[] pair:items) {
			int itemId=pair[0];
			int count=pair[1];
			sb.append(new BagBean(StaticData.getItem(itemId), uuid, count).encodeStr(count)).append(";");
		}
		String adjunctInfo=sb.toString();
		MailBean mail = new MailBean(uuid, -1, (byte) 3, (byte) 0,
				title, content, adjunctInfo, money, System.currentTimeMillis());

		// Offline storage returns 0 here, while online delivery returns 1.
		if (!PlayerService.isOnline(uuid)) {
			OfflineService.insertOfflineMail(uuid, mail);
			return 0;
		}
		if(isFullInTotal(uuid)){
			return -1;
		}
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		ListDTO<MailBean> mailList = playerDTO.getMails();

		mailList.add(mail);

		SCNotice.notice(uuid, I18n.c("team.info.tip07"));
		SCMsgLogo.sendC(uuid, (byte) 4, (byte) 1);
		GameLogs.logs(15, "sendSystemMailByUuidgiveMoney", uuid,
				uuid, mail.getMailId(), "", adjunctInfo, money, 0);
		return 1;
	}

	/**
	 * 邮件详情
	 * 
	 * @param uuid
	 * @param mailid
	 */
	public static void s2cMailInfo(long uuid, long mailid) {
		SCMailInfo.send(uuid, mailid);
		// The detail packet is sent first. Then, through getMail, the status is set to 1 before
		// the explicit assignment sets it again.
		MailBean mailBean = MailService.getMail(uuid, mailid);
		mailBean.setStatus((byte) 1);

	}

	/**
	 * 设置所有邮件的过期倒计时15分钟
	 * 
	 * @param uuid
	 */
	public static void setRemainTime(long uuid) {
		for (MailBean mail : MailService.getMailListII(uuid)) {
			// Moves each send time back so that sendTime + getExpire(type) lands 15 minutes
			// (900,000 ms) from now. For example, a type 2 mail gets now - 1,728,000,000 +
			// 900,000.
			mail.setSendTime(System.currentTimeMillis()
					- MailService.getExpire(mail.getType()) + (1000l * 60l * 15l));
		}
	}

	public static void jsonFriendList(long uuid) {
		JsonUi ui = new JsonUi("youjiancharuhaoyou");
		ListBox box = ui.bindListBox("emailInsertFriendList", 4);
		List<FriendBean> friendBeans = FriendService.getFriendByType(uuid, 0);
		// Each friend of type 0 adds four cells in a fixed order: level, job name, the string from
		// getSexStr applied to getPosi, and name. Each cell is prefixed with a colour code, one
		// for online friends and another for offline ones.
		for (FriendBean friendBean : friendBeans) {
			long tuuid = friendBean.getTargetUuid();
			String color = "#8b7e59";
			if (PlayerService.isOnline(tuuid)) {
				color = "#b2ff88";
			}
			PlayerCache pc = PlayerService.getUuidToPCache(tuuid);
			box.add(color + pc.getLv());
			box.add(color + PlayerService.getJobName(pc.getJob()));
			box.add(color + PlayerService.getSexStr(pc.getPosi()));
			box.add(color + pc.getName());
		}
		ui.send(uuid);
	}

}
