/*
 * Broadcasts a world-channel chat message. The sender must hold item 120036 and pass the cooldown
 * check. Every player from MapService.getAllPlayerByMap who has the world channel open then
 * receives a copy. After the broadcast, one item is taken from the sender's bag, and achievement
 * and honour events are raised.
 */
package mmo.chat;

import common.utils.I18n;

import engine.utils.GConcurrentHashMap;

import java.util.List;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CChatWorldEvn;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.honour.HonourService;
import mmo.honour.evn.ChatWorldEvn;
import mmo.items.ItemService;
import mmo.map.MapService;
import mmo.shop.Mall;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

/**
 * 世界频道
 */
public class ChatWorld extends ChatAbstract {
	public static String vmName = "agreeBuyChatItem"; //同意购买物品
	public static GConcurrentHashMap<Long, Msg> chatWorldContentMap = new GConcurrentHashMap<Long, Msg>();
	/**
	 * Returned by timeOut() for the cooldown logic in ChatAbstract.
	 */
	public static final long timeOut = 5000;

	@Override
	public void send(Msg msg) {
		final long uuid = msg.getSendUuid();
		int c = ItemService.getItemCount(msg.getSendUuid(), 120036);
		// The item check runs before the cooldown check, so a sender without the item is sent to
		// Mall.autoBuy even while in cooldown. The pending message travels in cmd as colon-joined
		// type, sender uuid, sender name and content.
		if (c <= 0) {
			String cmd = "chat:world:" + msg.getType() + ":" + msg.getSendUuid() + ":" + msg.getSendName() + ":" + msg.getContent();
			Mall.autoBuy(uuid, 120036, 1, I18n.c("chat.consume.tip1"), cmd);
			return;
		}
		if (!isCanSend(uuid, (byte) 3)) {
			SCNotice.notice(msg.getSendUuid(), I18n.c("chat.space.time"));
			return;
		}
		final List<Player> playerList = MapService.getAllPlayerByMap();
		for (int i = 0; i < playerList.size(); i++) {
			Player p = playerList.get(i);
			if (p == null) {
				continue;
			}
			final long playerUuid = p.getUuid();
			// One Msg instance is reused for every recipient, so recvUuid and recvName are
			// overwritten on each pass and end with the last recipient's values.
			msg.setRecvUuid(playerUuid);
			// The type is forced to 3 before isChatOpen, so the check uses the world channel.
			msg.setType((byte) 3);
			if (!ChatService.isChatOpen(msg.getType(), msg.getRecvUuid())) {
				continue;
			}
			final String name = PlayerService.getPlayerName(playerUuid);
			msg.setRecvName(name);
			SCChat.sendC(msg);
		}
		// The item is removed after the loop, even when no player had the channel open.
		ItemService.delBagItems(120036, 1, msg.getSendUuid(), "GM:delItem");
		Evn evn = new Evn();
		AchievementService.runCompleteEvn(uuid, evn, CChatWorldEvn.key);
		HonourService.runC(uuid, evn, ChatWorldEvn.key);
	}

	@Override
	public long timeOut() {
		return timeOut;
	}
}
