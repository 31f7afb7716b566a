/*
 * Keeps each player's honour records in step with the static honour templates and pushes the
 * resulting title changes to the client; each record is a bean with a status and a hidden flag,
 * held in a list on the player's DTO. Game events enter through runC, which matches the event key
 * against each template's completion conditions and creates or advances the player's bean.
 * completeHonour sets a bean to status 2. A status 2 bean that is not hidden counts as owned, and
 * only an owned honour can be made current through changeCurHonour. Time-limited templates
 * (non-zero minutes) expire relative to the bean's addTime; remainTimeStr and isOutTime drop
 * expired beans and clear the current honour when it matches.
 */
package mmo.honour;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;

import engine.db.ListDTO;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerDTO;
import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.mail.MailService;
import mmo.templet.HonourTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class HonourService {

	/**
	 * Keeps beans at status 1 and includes hidden ones, unlike getHonourComp.
	 */
	public static List<HonourBean> getHonourAct(long uuid) {
		List<HonourBean> result = new ArrayList<>();
		for (HonourBean honourBean : getHonourDTO(uuid)) {
			if (honourBean.getStatus() == 1) {
				result.add(honourBean);
			}
		}
		return result;
	}

	/**
	 * Keeps status 2 beans whose hidden flag is not 1, the same test isHaveHonour applies to a
	 * single id.
	 */
	public static List<HonourBean> getHonourComp(long uuid) {
		List<HonourBean> all = getHonourDTO(uuid);
		List<HonourBean> result = new ArrayList<>();
		for (HonourBean honourBean : all) {
			if (honourBean.getStatus() == 2) {
				if (honourBean.getHidden() != 1) {
					result.add(honourBean);
				}
			}
		}
		return result;
	}

	public static boolean isHidden(HonourBean hb) {
		if (hb.getHidden() == 1) {
			return true;
		}
		return false;
	}

	public static List<HonourBean> getHonourDTO(long uuid) {
		PlayerDTO pla = PlayerService.getPlayerDTO(uuid);
		ListDTO<HonourBean> list = pla.getHonours();
		// Whatever getList returns is the list the lookups here scan and the one isOutTime removes
		// from.
		return list.getList();
	}

	/**
	 * Linear scan that returns the first bean with this id, or null when the player has none;
	 * remove and hidden act on every matching bean instead.
	 */
	public static HonourBean getHonour(long uuid, int hid) {
		List<HonourBean> list = getHonourDTO(uuid);
		for (HonourBean h : list) {
			if (h.getHonourId() == hid) {
				return h;
			}
		}
		return null;
	}

	private static HonourBean addHonourBean(long uuid, HonourBean h) {
		PlayerDTO pla = PlayerService.getPlayerDTO(uuid);
		pla.getHonours().add(h);
		// The add time is stamped when the bean enters the list; completeHonour restamps it only
		// when an existing bean moves to status 2.
		h.setAddTime(System.currentTimeMillis());
		return h;
	}

	public static HonourBean addHonourBean(long uuid, int hid) {
		HonourBean h = new HonourBean(hid, uuid);
		addHonourBean(uuid, h);
		return h;
	}

	public static void runC(long uuid, Evn evn, String key) {
		try {
			if (!Actor.isPlayer(uuid)) {
				return;
			}
			// These fields are set after the isPlayer check but before the player lookup, so the
			// caller's evn carries this key and uuid even when the player is not found.
			evn.evnKey = key;
			evn.uuid = uuid;
			Player player = PlayerService.getPlayer(uuid);
			if (player == null) {
				return;
			}
			List<HonourTemplate> all = StaticData.getAllHonourTemplate();
			for (HonourTemplate honourT : all) {
				int id = honourT.getId();
				// A template with no completion conditions can never be advanced by an event.
				if (honourT.getCompleteEvn().size() == 0) {
					continue;
				}

				int needJob = honourT.getJob();
				// A job of -1 means any job; otherwise the player's job must equal it.
				if (needJob != -1) {
					if (honourT.getJob() != PlayerService.getPlayer(uuid).getJob()) {
						continue;
					}
				}

				// flag starts true and turns false when any completion condition accepts the event
				// key, so !flag below means this template reacts to the event.
				boolean flag = true;
				//处理完成条件
				for (AbsHonourEvn completeEvn : honourT.getCompleteEvn()) {
					if (completeEvn.isEvn(evn.evnKey)) {
						flag = false;
						break;
					}
				}

				if (!flag) {
					HonourBean hon = getHonour(uuid, id);
					//是否已经完成
					if (hon == null) {
						// On the first matching event the bean is created and the event is applied
						// to it at once.
						HonourBean hb = new HonourBean(id, uuid);
						addHonourBean(uuid, hb);
						hb.run(evn);
					} else {
						// Status 2 beans are skipped, so completed honours take no further
						// progress.
						if (hon.getStatus() == 2) {
							continue;
						}
						hon.run(evn);
					}
				}
			}
		} catch (Exception e) {
			// The try wraps the whole loop, so an exception in one template stops this event from
			// reaching the templates after it.
			e.printStackTrace();
		}
	}

	public static List<HonourTemplate> getHonourTemplates() {
		return StaticData.getAllHonourTemplate();
	}
	
	public static String getHonourName(int honourId) {
		return StaticData.getHonour(honourId).getName();
	}

	/**
	 * 判断是否拥有称号
	 * @param uuid
	 * @param honourId
	 * @return
	 */
	public static boolean isHaveHonour(long uuid, int honourId) {
		// An unknown id is rejected before the list is scanned.
		if (getHonourTemplate(honourId) == null) return false;
		PlayerDTO pla = PlayerService.getPlayerDTO(uuid);
		ListDTO<HonourBean> list = pla.getHonours();
		for (HonourBean b : list.getList()) {
			if (b.getHonourId() == honourId) {
				if (b.getStatus() == 2) {
					if (b.getHidden() != 1) {
						return true;
					}
				} 
			}
		}
		return false;
	}

	/**
	 * 放下称号
	 * @param uuid
	 */
	public static void putDownHonour(long uuid) {
		PlayerService.getPlayer(uuid).setCurHonour(0);
		// Attribute 14 carries the title text; an empty string clears the shown title.
		SCActorUpdate.update(uuid, uuid, 14, "");	//称号重置为空
	}

	/**
	 * 改变称号
	 * @param uuid
	 * @param honourId
	 */
	public static void changeCurHonour(long uuid, int honourId) {
		// The id must have a template, and the player must own it at status 2 and not hidden.
		if (getHonourTemplate(honourId) == null) return;
		if (!isHaveHonour(uuid, honourId)) return;

		PlayerService.getPlayer(uuid).setCurHonour(honourId);
		updateHonoursName(uuid, honourId);	// 更新称号
	}

	/**
	 * 是否时限称号
	 * @param honourId
	 * @return
	 */
	public static boolean isLimitTimeHonour(int honourId) {
		// Precondition: the id must have a template. A template with 0 minutes is permanent.
		return getHonourTemplate(honourId).getMinute() != 0;
	}

	/**
	 * 获取称号模版
	 * @param honourId
	 * @return
	 */
	public static HonourTemplate getHonourTemplate(int honourId) {
		return StaticData.getHonour(honourId);
	}

	/**
	 * 获取称号的功能描述
	 * @param honourId
	 * @return
	 */
	public static String getHonourInfo(int honourId) {
		if (getHonourTemplate(honourId) == null) return "";
		return getHonourTemplate(honourId).getDesc();
	}

	/**
	 * 获取称号获得时间的字符串
	 * @param uuid
	 * @param honourId
	 * @return
	 */
	public static String getHonourAddTimeStr(long uuid, int honourId) {
		if (getHonourTemplate(honourId) == null) return "";
		// Precondition: the player must have a bean for this id; only status 2 beans get a
		// formatted date.
		HonourBean hon = getHonour(uuid, honourId);
		if (hon.getStatus() != 2) return "";
		return DateUtils.formatDate(hon.getAddTime(), I18n.c("honour.format"));
	}

	/**
	 * 完成称号
	 * @param uuid
	 * @param honourId
	 */
	public static void completeHonour(long uuid, int honourId) {
		HonourTemplate ht = getHonourTemplate(honourId);
		if (ht == null) return;
		HonourBean bean = getHonour(uuid, honourId);
		// Three cases: with no bean, a new status 2 bean is added; a completed but hidden bean is
		// unhidden and keeps its old time; an unfinished bean is completed and restamped. A
		// completed visible bean is left as is but still triggers the mail, notice and log below.
		if (bean == null) {
			bean = addHonourBean(uuid, honourId);
			bean.setStatus(2);
		} else if (bean.getStatus() == 2 && bean.getHidden() == 1) {
			bean.setHidden(0);
		} else if (bean.getStatus() != 2) {
			bean.setStatus(2);
			bean.setAddTime(System.currentTimeMillis());
		}
		if (isLimitTimeHonour(honourId)) {
			// The mail states the duration in whole days by integer division, e.g. 4320 minutes
			// gives 3 and 2000 minutes gives 1.
			MailService.sendSystemMailByUuid(uuid, I18n.c("honour.mail.tip01", getHonourName(honourId)),
					I18n.c("honour.mail.tip02",
							getHonourAddTimeStr(uuid, honourId),
							getHonourName(honourId),
							getHonourTemplate(honourId).getMinute() / 1440));	// 时限称号获得通知
		}
		SCNotice.achievement(uuid, 0, I18n.c("honour.notice.tip01", ht.getName()));
		GameLogs.logs(47, "addHonour", honourId, uuid);
	}

	/**
	 * 删除时限称号
	 * @param uuid
	 * @param honourId
	 */
	public static void removeLimitTimeHonour(long uuid, int honourId) {
		if (!isLimitTimeHonour(honourId)) return;
		removeAndUpdate(uuid, honourId);
	}

	private static void remove(long uuid, int honourId) {
		PlayerDTO dt = PlayerService.getPlayerDTO(uuid);
		ListDTO<HonourBean> list = dt.getHonours();
		// Walking from the end lets remove(i) drop every bean with this id without skipping the
		// one that slides into index i.
		for (int i = list.size() - 1; i >= 0; i--) {
			HonourBean hb = list.get(i);
			if (hb.getHonourId() == honourId) {
				list.remove(i);
			}
		}
	}

	/**
	 * 删除称号
	 * @param uuid
	 * @param honourId
	 */
	public static void removeHonour(long uuid, int honourId) {
		HonourTemplate ht = getHonourTemplate(honourId);
		if (ht == null) return;
		remove(uuid, honourId);
		SCChat.sendSystemMsg(uuid, I18n.c("honour.notice.remove", ht.getName()));
	}

	public static int getHonourNum() {
		return StaticData.getAllHonour().size();
	}

	/**
	 * 更新称号
	 * @param uuid
	 * @param honourId
	 */
	public static void updateHonoursName(long uuid, int honourId) {
		try {
			String honourName;
			// An id of zero or below sends an empty title, the same value putDownHonour sends.
			if (honourId <= 0) {
				honourName = "";
			} else {
				honourName = getHonourName(honourId);
			}
			SCActorUpdate.update(uuid, uuid, 14, honourName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得称号剩余时间的字符串
	 * @param uuid
	 * @param honourId
	 * @return
	 */
	public static String remainTimeStr(long uuid, int honourId) {
		if (!isHaveHonour(uuid, honourId)) return "";
		if (!isLimitTimeHonour(honourId)) return I18n.c("honour.limit.forever");
		HonourBean bean = getHonour(uuid, honourId);
		if (bean == null) return "";
		long addTime = bean.getAddTime();
		long now = System.currentTimeMillis();
		// Expiry is counted from addTime. That is set when the honour reaches status 2, not when
		// the bean is first added to the list to track progress.
		long remain = addTime + getHonourTemplate(honourId).getMinute() * 60000L - now;
		// Reading the time string has a side effect: once the limit has passed, the honour is
		// removed and, if current, put down.
		if (remain < 0) {	// 删除时限称号
			removeLimitTimeHonour(uuid, honourId);
			return "";
		}

		//计算时分
		int hour = (int) (remain / (60 * 60 * 1000));				// 时
		// Minutes round up: 5,400,000 ms gives hour 1 and minute 30 + 1 = 31, while 3,599,999 ms
		// gives minute 60, which the next check turns into 1:0. Minutes are not zero-padded.
		int minu = (int) ((remain % (60 * 60 * 1000)) / (60 * 1000)) + 1;	// 分
		if (minu == 60) {
			hour++;
			minu = 0;
		}
		return I18n.c("honour.limit.time", hour + ":" + minu);
	}

	public static void isOutTime(long uuid) {
		List<HonourBean> hList = getHonourDTO(uuid);
		if (hList == null || hList.size() == 0) return;
		Player p = PlayerService.getPlayer(uuid);
		// Reverse order keeps indices valid while expired beans are removed by index; beans not at
		// status 2 are never expired here.
		for (int i = hList.size() - 1; i >= 0; i--) {
			HonourBean hon = hList.get(i);
			if (hon.getStatus() == 2) {
				// The limit comes from StaticData.getHonourTime, e.g. 60 minutes becomes 3,600,000
				// ms; a value of 0 makes the check below treat the honour as permanent.
				long time = StaticData.getHonourTime(hon.getHonourId()) * 60 * 1000L;
				long getTime = hon.getAddTime();
				if (time != 0 && System.currentTimeMillis() - getTime >= time) {	// 删除超时称号
					if (p.getCurHonour() == hon.getHonourId()) {
						p.setCurHonour(0);	// 将玩家当前称号置为0
						updateHonoursName(p.getUuid(), 0);	// 更新称号显示
					}
					hList.remove(i);	// 删除称号
					MailService
							.sendSystemMailByUuid(p.getUuid(), I18n.c("honour.check.mail02"),
									I18n.c("honour.check.mail", getHonourName(hon.getHonourId()))); // 通知邮件 
				}
			}
		}
	}

	/**
	 * 更新当前称号
	 * @param uuid
	 * @param honourId
	 */
	public static void updateCurrentHonour(long uuid, int honourId) {
		// Any bean for the id is enough, whatever its status or hidden flag, unlike
		// changeCurHonour; no title update is sent to the client.
		HonourBean hon = getHonour(uuid, honourId);
		if (hon == null) return;
		Player p = PlayerService.getPlayer(uuid);
		p.setCurHonour(honourId);// 更新当前称号
		GameLogs.logs(47, "alterCurrentHonour", honourId, uuid);
	}

	/**
	 * 删除当前位置的称号
	 * @param uuid
	 * @param honourId
	 */
	public static void removeAndUpdate(long uuid, int honourId) {
		removeHonour(uuid, honourId);
		// Removal comes first; if this honour was current, it is then put down and the client's
		// title is cleared.
		if (PlayerService.getPlayer(uuid).getCurHonour() == honourId) {
			putDownHonour(uuid);
		}
	}

	/**
	 * 隐藏当前位置称号
	 * @param uuid
	 * @param honourId
	 */
	public static void hiddenAndUpdate(long uuid, int honourId) {
		hiddenHonour(uuid, honourId);
		if (PlayerService.getPlayer(uuid).getCurHonour() == honourId) {
			putDownHonour(uuid);
		}
	}

	private static void hiddenHonour(long uuid, int honourId) {
		HonourTemplate ht = getHonourTemplate(honourId);
		if (ht == null) return;
		// The status is left unchanged, so the honour stops counting as owned, and a later
		// completeHonour call unhides it.
		hidden(uuid, honourId);
	}

	private static void hidden(long uuid, int honourId) {
		PlayerDTO dt = PlayerService.getPlayerDTO(uuid);
		ListDTO<HonourBean> list = dt.getHonours();
		for (int i = list.size() - 1; i >= 0; i--) {
			HonourBean hb = list.get(i);
			if (hb.getHonourId() == honourId) {
				hb.setHidden(1);
			}
		}
	}

	public static void jsonProcess(long uuid, int honourId) {
		HonourTemplate honourTemplate = StaticData.getHonour(honourId);
		if (honourTemplate == null) return;
		PlayerDTO playerDTO = PlayerService.getPlayerDTO(uuid);
		List<HonourBean> honourBeans = playerDTO.getHonours().getList();
		boolean flag = false;
		HonourBean hb = null;
		for (HonourBean honourBean : honourBeans) {
			if (honourBean.getHonourId() == honourId) {
				flag = true;
				hb = honourBean;
				break;
			}
		}
		String process = "";
		// With no bean the progress shows 0; otherwise the first entry of the bean's complete list
		// supplies the value, or 0 when that list is empty.
		if (!flag) {
			// The dollar sign is escaped because replaceAll treats its first argument as a regex.
			process = honourTemplate.getProcess().replaceAll("\\$value", "#b4ff230#ffffff ");
		} else {
			if (hb.getCompleteList().size() != 0) {
				process = honourTemplate.getProcess().replaceAll("\\$value", "#b4ff23" + hb.getCompleteList().get(0).value + "#ffffff ");
			} else {
				process = honourTemplate.getProcess().replaceAll("\\$value",
						"#b4ff230#ffffff ");
			}
		}
		JsonUi ui = new JsonUi("juese_chenghao");
		JsonWriter writer = ui.getJsonWriter();
		writer.writeObject("process", process);
		ui.send(uuid);
	}

	public static int getFuncValue(String key, long uuid) {
		try {
			Player p = PlayerService.getPlayer(uuid);
			int curHonourId = p.getCurHonour();
			// Returns 0 when no honour is current, the template is missing or any lookup throws.
			if (curHonourId == 0) return 0;
			HonourTemplate curHomour = StaticData.getHonour(curHonourId);
			if (curHomour == null) return 0;
			return curHomour.getFuncValue(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
