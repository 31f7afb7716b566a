/*
 * Keeps each player's revenge list on their Player object: kills adjust revenge values, and
 * players can list, add, delete and act on foes. addFoeValue changes two lists at once: the
 * killer's entry in the victim's list drops and the victim's entry in the killer's list rises.
 * getFoeList both prunes and sorts the live list, so the other methods see pruned, sorted data
 * once they call it. revenge runs checkRevenge first, then pays with an item or triggers a
 * purchase, then moves the player to the foe.
 */
package mmo.social;

import common.utils.GameLogs;
import common.utils.I18n;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CFoeEvn;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.function.Evn;
import mmo.items.ItemService;
import mmo.map.MapService;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.shop.Mall;
import mmo.utils.UUID;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCSocial;

public class FoeService
{
    /** 获取复仇名单 */
    public static List<Foe> getFoeList(long uuid)
    {
        Player player = PlayerService.getPlayer(uuid);
        List<Foe> result = player.getFoeList();
        // 移除不存在数据
        if (player != null)
        {
            // Keeps an entry only when the foe still has a cache entry whose status is not 1, so
            // entries for foes with no cache are removed from the player's own list.
            Iterator<Foe> ite = player.getFoeList().iterator();
            while (ite.hasNext())
            {
                Foe foe = ite.next();
                PlayerCache cache = PlayerService
                        .getUuidToPCache(foe.getFoeUuid());
                if (cache != null && cache.getStatus() != 1)
                {
                    continue;
                }
                ite.remove();
            }
            // 根据排序规则排序
            Collections.sort(result, new Comparator<Foe>()
            {
                // Online foes come first, each group from highest level down, with earlier add
                // time first on equal level. Offline levels come from PlayerCache because those
                // foes have no live Player.
                @Override
                public int compare(Foe o1, Foe o2)
                {
                    // 此时两个都在线
                    if (o1.isOnlineFoe() && o2.isOnlineFoe())
                    {
                        if (o1.getFoePlayer().getLv() > o2.getFoePlayer().getLv())// 按等级排序，从高到低
                            return -1;
                        else if (o1.getFoePlayer().getLv() < o2.getFoePlayer()
                                .getLv())
                            return 1;

                        if (o1.getAddTime() > o2.getAddTime())// 按添加先后排序
                            return 1;
                        else if (o1.getAddTime() < o2.getAddTime())
                            return -1;
                    }

                    // 此时两个都不在线
                    if (!o1.isOnlineFoe() && !o2.isOnlineFoe())
                    {
                        PlayerCache p1 = PlayerService.getUuidToPCache(o1
                                .getFoeUuid());
                        PlayerCache p2 = PlayerService.getUuidToPCache(o2
                                .getFoeUuid());

                        if (p1.getLv() > p2.getLv())// 按等级排序，从高到低
                            return -1;
                        else if (p1.getLv() < p2.getLv())
                            return 1;

                        if (o1.getAddTime() > o2.getAddTime())// 按添加先后排序
                            return 1;
                        else if (o1.getAddTime() < o2.getAddTime())
                            return -1;

                        return 0;
                    }

                    // 一个在线，一个不在线，在线的排前面
                    if (o1.isOnlineFoe())
                        return -1;
                    else
                        return 1;
                }
            });
            return result;
        }
        return result;
    }

    /** 增加复仇点 (增加和减少为对立的两方)
     * @param uuid 获得复仇点数的uuid （源）
     * @param foeuuid (目标) */
    public static void addFoeValue(long uuid, long foeuuid)
    {
        try
        {
            Player uPlayer = PlayerService.getPlayer(uuid);
            // Players under level 15 neither gain nor lose revenge points, and both players'
            // current maps must allow revenge.
            if (uPlayer.getLv() < 15)
                return;
            if (!uPlayer.getSceneAttribute().getRoom().getMap().isCanRevenge())
                return;
            Player foeAct = PlayerService.getPlayer(foeuuid);
            if (!foeAct.getSceneAttribute().getRoom().getMap().isCanRevenge())
                return;
            // First half: the victim's list, where the killer may already appear as a foe.
            List<Foe> foeFoes = foeAct.getFoeList(); // 目标名单
            Iterator<Foe> ite = foeFoes.iterator();

            while (ite.hasNext())// 玩家是否在目标的复仇名单里面
            {
                Foe foe = ite.next();
                if (foe.getFoeUuid() == uuid){ // 如果存在，就减一
                    foe.setFoeValue(foe.getFoeValue() - 1);
                    
                    GameLogs.logs(48, "addFoeValue", uuid,foeuuid,-1);

                    // 系统消息
                    SCChat.sendSystemMsg(uuid, "Killer："+ PlayerService.getPlayerName(foeuuid) + "复仇值：" + foe.getFoeValue());
                }
                // This prunes every entry at zero or below while walking, not only the one just
                // decremented, so zero-value entries added by name vanish here too.
                if (foe.getFoeValue() <= 0)// 复仇值不大于0，则删除记录
                    ite.remove();
            }

            // Second half: the killer's list, pruned and sorted by getFoeList, so the last element
            // is the lowest-ranked foe.
            List<Foe> srcFoes = getFoeList(uuid);// 源名单
            // Only victims above level 10 are recorded as foes.
            if (foeAct.getLv() > 10)
            {// 向名单里面添加
                boolean isNewFoe = true;
                for (Foe foe : srcFoes)
                {
                    if (foe.getFoeUuid() != foeuuid)
                        continue;
                    foe.setFoeValue(foe.getFoeValue() + 1);// 复仇值加一
                    isNewFoe = false;

                    // 记录日志
                    GameLogs.logs(48, "addFoeValue", uuid,foeuuid,1);
                    // 系统消息
                    SCChat.sendSystemMsg(uuid, "Killer："+ PlayerService.getPlayerName(foeuuid) + "复仇值：" + foe.getFoeValue());
                    break;
                }
                if (isNewFoe)
                {
                    // The list is capped at 50: with 50 entries the lowest-ranked one is dropped
                    // before the add, leaving 50.
                    if (srcFoes.size() >= 50){
                        srcFoes.remove(srcFoes.size() - 1);// 溢出判断				
                    }
                    
                    // New foes start with a value of 1 and the current time, which later breaks
                    // level ties in sorting.
                    srcFoes.add(new Foe(uuid, foeuuid, 1, System.currentTimeMillis()));
                    

                    // 成就系统增加复仇好友添加事件
                    Evn evn = new Evn();
                    AchievementService.runCompleteEvn(uuid, evn, CFoeEvn.key);
                    
                    
                    SCChat.sendSystemMsg(uuid, I18n.c("foe.notice.tip01",foeAct.getName()));
                }
                // 记录日志
                GameLogs.logs(48, "addFoe", uuid,foeuuid);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a player or room lookup returning null, is printed and
            // swallowed, so a partial update can remain.
            e.printStackTrace();
        }
    }
    
    

    /** 复仇 */
    public static void revenge(long uuid, long foeuuid)
    {
        if (checkRevenge(uuid, foeuuid))
        {
            // With no item of type 341, the player is sent to buy item 120004 instead, with a tag
            // carrying the foe id so the action can resume; nothing else happens on this call.
            if (ItemService.getItemCountByTypeII(uuid, 341) <= 0)// 没有复仇卷就自动购买
            {
                String name = ItemService.getItem(120004).getName();
                Mall.autoBuy(uuid, 120004, 1,I18n.c("foe.revenge.noitem",name,10,name),"revenge:" + UUID.longToInt(foeuuid));
                return;
            }
            Player foe = PlayerService.getPlayer(foeuuid);
            Room room = foe.getSceneAttribute().getRoom();
            // The instance-room checks come before the item is removed, so a refused jump costs
            // nothing.
            if(room instanceof InstanceRoom){
                SCNotice.notice(uuid, I18n.c("foe.notice.tip05"));
                return;
            }
            
            
            Player my = PlayerService.getPlayer(uuid);
            Room myRoom = my.getSceneAttribute().getRoom();
            if(myRoom instanceof InstanceRoom){
                SCNotice.notice(uuid, I18n.c("foe.notice.tip02"));
                return;
            }
            

            // One item is consumed, and then the player moves to the foe's map and current
            // coordinates.
            ItemService.delItemsByTypeII(uuid, 341, 1, "foeRevenge");
            // 瞬间移动
            MapService.mapSkip(uuid, room.getMapId(), foe.getX(), foe.getY(),"foe");
        }
    }

    /** 复仇验证 */
    public static boolean checkRevenge(long uuid, long foeuuid)
    {
        boolean result = true;
        Player foe = PlayerService.getPlayer(foeuuid);
        Room room = foe.getSceneAttribute().getRoom();
        Player my = PlayerService.getPlayer(uuid);
        Room myRoom = my.getSceneAttribute().getRoom();
        // The else-if chain reports only the first failure: own instance room, foe offline, foe's
        // map forbids revenge, not in the list.
        if(myRoom instanceof InstanceRoom){
            SCNotice.notice(uuid, I18n.c("foe.notice.tip02"));
            result = false;
        }else
        if (!PlayerService.isOnline(foeuuid))
        {
            SCNotice.notice(uuid, I18n.c("foe.notice.tip03"));
            result = false;
        }else if(!room.getMap().isCanRevenge()){
            SCNotice.notice(uuid, I18n.c("foe.notice.tip05"));
            result = false;
        }
        else if (!isFoe(uuid, foeuuid))
        {
            SCNotice.notice(uuid, I18n.c("foe.notice.tip04"));
            result = false;
        }
        
        // This arms check runs even after an earlier failure, so a player can get two notices; it
        // always returns false.
        if(my.isCarryArms() || my.isInterceptArms()){
            SCNotice.notice(uuid, I18n.c("foe.revenge.isarms"));
            return false;
        }
        

        return result;
    }

    // 是否是仇人
    public static boolean isFoe(long srcuuid, long vsuuid)
    {
        // A linear search of the source player's list; it returns false when that player is not
        // found.
        boolean tf = false;
        Player player = PlayerService.getPlayer(srcuuid);
        if (player != null)
        {
            Iterator<Foe> iterator = player.getFoeList().iterator();
            Foe foe;
            while (iterator.hasNext())
            {
                foe = iterator.next();
                if (foe.getFoeUuid() == vsuuid)
                {
                    tf = true;
                    break;
                }

            }
        }
        return tf;
    }

    // 删除仇人
    public static boolean deleltFoes(long srcuuid, long foeuuid)
    {
        Player player = PlayerService.getPlayer(srcuuid);
        boolean tf = false;
        if (player != null)
        {
            // Removes only the first matching entry and returns whether one was found.
            Iterator<Foe> ite = player.getFoeList().iterator();
            Foe foe;
            while (ite.hasNext())
            {
                foe = ite.next();
                if (foe.getFoeUuid() == foeuuid)
                {
                    ite.remove();
                    tf = true;
                    break;
                }

            }
        }
        return tf;
    }

    /** 指定名字添加复仇者分值为0
     *
     * @return 1:添加成功或已在名单中,-1:名字不存在或为自己 */
    public static int addFoeByName(long uuid, String name)
    {
        long foeUUid = PlayerService.getUuidByName(name);
        // The self check runs before the zero check, so a caller whose own id is 0 gets the self
        // notice for an unknown name.
        if (uuid == foeUUid)
        {
            SCNotice.notice(uuid, I18n.c("foe.notice.tip06"));
            return -1;
        }
        if (foeUUid == 0)
        {
            SCNotice.notice(uuid, I18n.c("foe.notice.tip07"));
            return -1;
        }
        if (isFoe(uuid, foeUUid))
        {
            SCNotice.notice(uuid, I18n.c("foe.notice.tip08"));
            return 1;
        }
        // Entries added by name start at value 0, not 1.
        Foe foe = new Foe(uuid, foeUUid, 0, System.currentTimeMillis());
        Player player = PlayerService.getPlayer(uuid);
        player.getFoeList().add(foe);

        return 1;
    }

    /** 发送复仇名单 */
    public static void s2cFoeList(long uuid)
    {
        List<Foe> foeList = FoeService.getFoeList(uuid);
        // The list is sent pruned and sorted, since getFoeList runs first.
        SCSocial.sendC(foeList, uuid, 3);
    }

    /** 按名字增加复仇点 */
    public static void addFoeValueByName(long uuid, String name)
    {
        long foeuuid = PlayerService.getUuidByName(name);
        if (foeuuid == 0)
            return;
        addFoeValue(uuid, foeuuid);
    }
}
