/*
 * Dispatches mail commands on params[1] to MailService and the item-info packet. Mail ids are
 * parsed with toUuid. Branches for missing mails either show a notice or return silently.
 */
package cmd;

import common.utils.I18n;

import java.util.List;

import mmo.items.BagBean;
import mmo.mail.MailBean;
import mmo.mail.MailService;

import protocol.serverpackets.SCItemInfo;
import protocol.serverpackets.SCNotice;

public class CmdMail extends Cmd {

	@Override
	public void run(String[] params) throws Exception {
		String op = params[1];
		
		if (op.equals("info")) { //邮件内容
			long mailid = toUuid(params[2]);
			MailService.s2cMailInfo(this.uuid, mailid);

		} else if (op.equals("list")) { //邮件列表
			MailService.s2cMailList(this.uuid);
		}else if (op.equals("delete")) {//邮件删除
			long mailId = toUuid(params[2]);
			MailBean mail = MailService.getMail(this.uuid, mailId);
			// Checking first lets a missing mail show a notice instead of calling delMailById.
			if(mail == null){
				SCNotice.notice(this.uuid, I18n.c("mail.del.nopitch"));
				return;
			}
			MailService.delMailById(this.uuid, mailId, "MailDelByID");
		}else if(op.equals("delread")) {//删除所有已读
			MailService.delMailRead(this.uuid, "delread");
		}else if(op.equals("getEmailThings")){// 可以收取物品的邮件
			long mailid = toUuid(params[2]);
			MailService.getAdjcuntMail(this.uuid, mailid,"MailgetEmailThings");
		}else if(op.equals("getEmailMoney")){// 可以收取金币的邮件
			
		} else if (op.equals("adjuctInfo")) {//附件物品信息
			// For this branch the attachment index is params[2] and the mail id is params[3], the
			// reverse of the other branches.
			int index = toInt(params[2]);
			long mailId = toUuid(params[3]); //邮件ID
			MailBean mail = MailService.getMail(this.uuid, mailId);
			if(mail == null){
				return;
			}
			
			List<BagBean> bags = MailService.getBagBeanBy(this.uuid, mailId);
			// An index outside the attachment list ends the command. With two attachments, only 0
			// and 1 pass and an index of 2 returns.
			if(bags.size() == 0 || index < 0 || index >= bags.size()){
				return;
			}
			BagBean bag = bags.get(index);
			SCItemInfo.send(this.uuid, bag,5);

		}else if (op.equals("friends")) { //收件时联系人列表
			MailService.jsonFriendList(this.uuid);
		}
	}

}
