/*
 * Checks a player's cd-key request locally, then forwards uuid, loginId and key by HTTP GET to the
 * cdkey path of the configured singleserver address. A blank key is ignored silently, while a full
 * bag or a key failing GenGif.check gets a notice and no request; no result is read here.
 */
package mmo.cdkey;

import common.admin.AdminServerHandler;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.Config;
import engine.utils.GConcurrentHashMap;

import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.items.ItemService;
import mmo.utils.GenGif;
import mmo.utils.HttpUtils;

import protocol.serverpackets.SCNotice;

public class CdkeyService {

    public static Map<String, List<String>> cdkeys = new GConcurrentHashMap();

    static {
        // Runs once, when the class is initialized, so the cdkey admin handler is registered only
        // after CdkeyService is first used.
        AdminServerHandler.regServlet("cdkey", new CdkeyHandler());
    }

    public static void exchange(String key, long uuid) {
        if (StringUtils.isBlank(key)) return;
        int loginId = PlayerService.getPlayer(uuid).getLoginId();
        if (ItemService.getBagfreeCount(uuid) == 0) {
            SCNotice.notice(uuid, I18n.c("cdkey.get.bag_full"));
            return;
        }
        if (!GenGif.check(key)) {
            SCNotice.notice(uuid, I18n.c("cdkey.get.key_unavailable"));
            return;
        }
        HttpUtils.get(Config.getResKey("singleserver") + "cdkey", "uuid", uuid, "loginId", loginId, "key", key);
    }
}
