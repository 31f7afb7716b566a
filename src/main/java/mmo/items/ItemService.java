/*
 * Keeps each player's inventory on the server. Every stack the player owns, whether carried, worn
 * or stored, is a BagBean in one list held by the PlayerDTO, and the bag, the worn gear and the
 * warehouse are filtered views of that list, told apart by the equipped flag and the warehouse
 * flag. Adding first runs a capacity check (itemCanAdd or boxCanAdd), then fills existing stacks
 * up to 99 or appends new BagBeans. Bag-side deleting, selling and sorting end in delBagItems by
 * bag id, which removes units, updates the client and writes the log. Changes are sent to the
 * client with SCUpdateItem, logged with GameLogs, and may fire task, honour, achievement and
 * milestone events. Equipment actions change fields on the BagBean itself and then recompute suit
 * buffs and the packed appearance id.
 */
package mmo.items;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.db.ListDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.BuffService;
import mmo.PlayerDTO;
import mmo.PlayerService;
import mmo.achievement.AchievementService;
import mmo.achievement.evn.CAddItemEvn;
import mmo.achievement.evn.CAnimalBoneEvn;
import mmo.achievement.evn.CForgeEvn;
import mmo.achievement.evn.CSuitEvn;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.FumoFunc;
import mmo.function.Function;
import mmo.function.FunctionFactory;
import mmo.honour.HonourService;
import mmo.honour.evn.AddItemEvn;
import mmo.life.LifeService;
import mmo.life.LifeSkillBean;
import mmo.life.LifeSkillType;
import mmo.mail.MailService;
import mmo.milestone.MileStoneService;
import mmo.pk.AutoPkSet;
import mmo.shop.ShopService;
import mmo.task.TaskService;
import mmo.templet.SuitTemplate;
import mmo.utils.CalcUtils;
import mmo.utils.Def;
import mmo.utils.StaticData;
import mmo.vip.VipInfo;
import mmo.vip.VipService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCBoxList;
import protocol.serverpackets.SCBoxMoneyUpdate;
import protocol.serverpackets.SCEquipKong;
import protocol.serverpackets.SCEquipList;
import protocol.serverpackets.SCEquipResult;
import protocol.serverpackets.SCEquipStrongInfo;
import protocol.serverpackets.SCEquipUpdate;
import protocol.serverpackets.SCMsgLogo;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCUpdateItem;

public class ItemService {

    /**
     * 获得玩家的背包ITEMS
     */
    public static ListDTO<BagBean> getBagDtoList(long uuid) {
        // Every bag query starts here. The ListDTO returned is the live list held by the player's
        // DTO, so adding a bean to it or removing one changes the player's inventory directly.
        PlayerDTO dto = PlayerService.getPlayerDTO(uuid);
        return dto.getBags();
    }

    public static List<BagBean> getPlayBags(long uuid) {
        // The raw list includes worn and warehouse stacks. An empty list stands in for a missing
        // one so callers can iterate without a null check.
        List<BagBean> bags = getBagDtoList(uuid).getList();
        return bags == null ? new ArrayList<BagBean>() : bags;
    }

    /**
     * Collects stacks that are neither worn nor stored, whose item template reports getIsDrop, and
     * whose isBind is not 0. getBagRemark labels isBind 0 as bound, so only unbound stacks
     * qualify.
     */
    public static List<BagBean> getPlayBagIsDrop(long uuid) {
        List<BagBean> bags = getPlayBagsNoUse(uuid);
        List<BagBean> r = new ArrayList<BagBean>();
        for (BagBean bag : bags) {
            if (bag.getItem().getIsDrop() && bag.getIsBind() != 0) {
                r.add(bag);
            }
        }
        return r;
    }

    /**
     * 玩家背包中的所有未装备的物品
     */
    public static List<BagBean> getPlayBagsNoUse(long uuid) {
        ListDTO<BagBean> list = getBagDtoList(uuid);
        List<BagBean> rl = new ArrayList<BagBean>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            BagBean b = list.get(i);
            // A stack counts as loose bag content only when it is not worn and not stored.
            // getBagCount uses the same filter to count occupied slots, so the two must change
            // together.
            if (b.getIsEquiped() != 1 && b.getWarehouse() == 0) {
                rl.add(b);
            }
        }
        return rl;
    }

    /**
     * 函数功能：获得玩家背包中未装备且不在仓库中的物品格数
     */
    public static int getBagCount(long uuid) {
        // Counts stacks, not item units: a stack of 99 and a stack of 1 each take one slot. The
        // result is compared with Player.getMaxBag throughout the class to decide whether the bag
        // is full.
        ListDTO<BagBean> list = getBagDtoList(uuid);
        int rl = 0;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            BagBean b = list.get(i);
            if (b.getIsEquiped() != 1 && b.getWarehouse() == 0) {
                rl++;
            }
        }
        if (rl >= PlayerService.getPlayer(uuid).getMaxBag()) {
            PlayerService.getPlayer(uuid)
                    .getOnoff(2);
        }
        return rl;
    }

    /**
     * 获得玩家背包中空余格子数
     */
    public static int getBagfreeCount(long uuid) {
        // Free slots are maxBag minus the slots counted by getBagCount, so worn and warehouse
        // stacks do not reduce them.
        return PlayerService.getPlayer(uuid).getMaxBag()
                - getBagCount(uuid);
    }

    /**
     * 按组件ID获得玩家背包（非仓库）中的物品组件包
     */
    public static BagBean getPlayBag(long uuid, long bagId) {
        // Looks up one stack by its unique id. Passing a long selects this overload, while an int
        // argument selects the item-id overload below, so the argument type decides which lookup
        // runs.
        List<BagBean> playBags = getPlayBags(uuid);
        for (BagBean playBag : playBags) {
            // Warehouse stacks are excluded, so a stored stack is not found here; getWarehouseBean
            // or getBagBean find those.
            if ((playBag.getBagId() == bagId) && (playBag.getWarehouse() == 0)) {
                return playBag;
            }
        }
        return null;
    }

    /**
     * 按物品ID获得玩家背包（非仓库）中的物品组件包
     */
    public static List<BagBean> getPlayBag(long uuid, int itemId) {
        // Returns every non-warehouse stack of one template id, worn ones included, in list order.
        // autoPkItem takes element 0 from this list.
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        List<BagBean> bagList = new ArrayList<BagBean>();
        int size = playBags.size();
        for (int i = 0; i < size; i++) {
            BagBean playBag = playBags.get(i);
            if ((playBag.getItemId() == itemId) && (playBag.getWarehouse() == 0)) {
                bagList.add(playBag);
            }
        }
        return bagList;
    }

    /**
     * 获得物品item，直接从StaticData中查找
     */
    public static Item getItem(int itemId) {
        return StaticData.getItem(itemId);
    }

    public static List<Item> getItem(int itemTypeI, int color) {
        // Scans the whole static item table on every call and keeps the templates whose
        // first-level category and colour both match. Results follow the map's iteration order.
        Map<Integer, Item> i = StaticData.getItem();
        List<Item> itemlist = new ArrayList<Item>();
        for (Map.Entry<Integer, Item> e : i.entrySet()) {
            Item item = e.getValue();
            if (item.getCategoryI() == itemTypeI && item.getColor() == color) {
                itemlist.add(item);
            }
        }
        return itemlist;
    }

    public static List<Item> getItems(int itemTypeI) {
        // Same full-table scan, filtering on the first-level category only.
        Map<Integer, Item> i = StaticData.getItem();
        List<Item> itemlist = new ArrayList<Item>();
        for (Map.Entry<Integer, Item> e : i.entrySet()) {
            Item item = e.getValue();
            if (item.getCategoryI() == itemTypeI) {
                itemlist.add(item);
            }
        }
        return itemlist;
    }

    public static List<Item> getItemII(int itemTypeII) {
        // Same full-table scan on the second-level category. equipStrong uses it to list the
        // materials of category II 317.
        Map<Integer, Item> i = StaticData.getItem();
        List<Item> itemlist = new ArrayList<Item>();
        for (Map.Entry<Integer, Item> e : i.entrySet()) {
            Item item = e.getValue();
            if (item.getCategoryII() == itemTypeII) {
                itemlist.add(item);
            }
        }
        return itemlist;
    }

    /**
     * 将组件包放入玩家背包，可叠加物品按数量添加
     *
     * @return 背包放不下时返回false
     */
    public static boolean addBagBean(long uuid, BagBean bagBean, String log) {
        // Capacity is checked for the bean's whole amount before anything changes, so a false
        // return means the bag was left untouched.
        if (ItemService.itemCanAdd(bagBean.getItemId(), bagBean.getAmout().get(), uuid)) {
            Item item = bagBean.getItem();
            // A stackable bean is not inserted itself. Only its item id and amount are used,
            // existing stacks are filled first, and the bean's own id and fields are dropped.
            if (item.getCanAdd()) {
                addItemToBag(uuid, item.getItemId(), bagBean.getAmout().get(), log);
            } else {
                // Non-stackable beans keep their identity, so fields already set on them, such as
                // strengthening or holes, survive the insert.
                addBagBean_(uuid, bagBean, log);
            }
            return true;
        } else {
            return false;
        }
    }

    private static void addBagBean_(long uuid, BagBean bag, String log) {
        // Appends with no capacity or merge check. The only caller is addBagBean, after itemCanAdd
        // has passed.
        getBagDtoList(uuid).add(bag);
        GameLogs.logs(0, log, uuid, bag.getItem().getItemId(), 1, bag.getString(1));
        // 背包已满
        if (getBagCount(uuid) >= PlayerService.getPlayer(uuid)
                .getMaxBag()) {
            // Once occupied slots reach maxBag, the bag-full logo is raised with flag 2 and value
            // 1. The delete paths send value 0 when space opens again.
            SCMsgLogo.sendC(uuid, (byte) 2,
                    (byte) 1);
        }
        // The client update carries the bean's whole amount, because this is a new stack.
        SCUpdateItem.send(uuid, bag.getBagId(), bag.getAmout().get(),
                bag.getItemId(), bag.getIsBind(), bag.getIsIdentify(), log);
        // 任务
        Evn evn = new Evn();
        // The task system checks item-collection goals after the insert. The owner and the item id
        // are the only payload.
        evn.uuid = uuid;
        evn.itemId = bag.getItemId();
        TaskService.checkCEvn(uuid, evn, "item");
    }

    /**
     * 函数功能：新建组件包将物品添加到玩家的背包中。不可叠加的物品每件一个组件包，
     * 可叠加的物品每个组件包最多99个
     */
    private static void addItemToBag(Item item, long uuid, int amout, String log) {
        // Only ever builds new stacks and never touches existing ones. Non-stackable items recurse
        // once per unit with a stack of 1. Stackable items recurse while more than 99 remain, so
        // adding 250 creates stacks of 99, 99 and then 52.
        if (!item.isCanAdd()) {
            if (amout > 0) {
                BagBean bagBean = new BagBean(item, uuid, 1);
                // addBean2BagList may fold the bean into an existing stack instead of appending
                // it. In that case no client update is sent, but the log line below is still
                // written.
                if (addBean2BagList(uuid, bagBean)) {
                    SCUpdateItem.send(uuid, bagBean.getBagId(), bagBean.getAmout().get(), bagBean.getItemId(), bagBean.getIsBind(), bagBean.getIsIdentify(), log);
                }
                GameLogs.logs(0, log, uuid, item.getItemId(), 1, bagBean.getString(1));
                // For non-stackable items the recursion depth equals the amount, so a large amount
                // makes a long call chain.
                addItemToBag(item, uuid, amout - 1, log);// 递归
            }
        } else {
            if (amout > 99) {
                BagBean bagBean = new BagBean(item, uuid, 99);
                // Full 99 stacks are appended directly and skip the merge attempt in
                // addBean2BagList; only the final remainder goes through it.
                getBagDtoList(uuid).add(bagBean);
                SCUpdateItem.send(uuid, bagBean.getBagId(), bagBean.getAmout().get(), bagBean.getItemId(), bagBean.getIsBind(), bagBean.getIsIdentify(), log);
                GameLogs.logs(0, log, uuid, item.getItemId(), 99, bagBean.getString(99));
                amout -= 99;
                addItemToBag(item, uuid, amout, log);// 递归
            } else {
                BagBean bagBean = new BagBean(item, uuid, amout);
                if (addBean2BagList(uuid, bagBean)) {
                    SCUpdateItem.send(uuid, bagBean.getBagId(), bagBean.getAmout().get(), bagBean.getItemId(), bagBean.getIsBind(), bagBean.getIsIdentify(), log);
                }
                GameLogs.logs(0, log, uuid, item.getItemId(), amout, bagBean.getString(amout));
            }
        }
    }

    private static boolean addBean2BagList(long uuid, BagBean bagBean) {
        try {
            Item item = bagBean.getItem();
            // A new bean with isBind 0 and category II 401 or 402 is first offered to
            // mergeFashion. If the merge happens, the bean is not appended, and false tells the
            // caller to skip the client update.
            if (bagBean.getIsBind() == 0
                    && (item.getCategoryII() == 401 || item
                    .getCategoryII() == 402)
                    && mergeFashion(bagBean)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getBagDtoList(uuid).add(bagBean);
        return true;
    }

    /**
     * 叠加为一个物品
     */
    private static boolean mergeFashion(BagBean bean) {
        // Looks for the player's stacks of the same item id anywhere in the list, worn and stored
        // ones included, and merges into the first one found.
        List<BagBean> bags = getBagBean(bean.getUuid(), bean.getItemId());
        if (CollectionUtils.isEmpty(bags)) {
            return false;
        }
        BagBean target = bags.get(0);
        Fashion f = (Fashion) target.getItem();
        // Time is carried only when getOneTime is non-zero; the new bean's remaining time is then
        // added to the target's end time. Example: the target ends in 3 days and the new bean ends
        // 7 days from now, so the target now ends 10 days from now.
        if (f.getOneTime() != 0) {
            long startTime = target.getStartTime();
            startTime += bean.getStartTime() - System.currentTimeMillis();
            target.setStartTime(startTime);
        }
        // Returns true even when getOneTime is 0, so such a bean is absorbed without extending
        // anything.
        return true;
    }

    public static boolean addItemToBag(long uuid, int[] itemId, int[] amout, String log) {
        // Every entry is checked against the shared free slots first. Only if all of them fit is
        // anything added, so the check is all or nothing.
        if (ItemService.itemCanAdd(itemId, amout, uuid)) {
            for (int i = 0; i < itemId.length; i++) {
                addItemToBag(uuid, itemId[i], amout[i], log);
            }
            return true;
        }
        return false;
    }

    /**
     * 添加物品至玩家的背包中，可叠加的物品先补满背包中已有的同类组件包，剩余的再新建组件包
     *
     * @return 背包放不下时返回 -1
     */
    public static int addItemToBag(long uuid, int itemId, int amout, String log) {
        // Returns -1 when there is no room, and nothing changes. For stackable items it returns
        // the amount that had to go into new stacks after filling existing ones, so 0 means
        // everything fitted into existing stacks. Non-stackable items always return 0.
        Item item = getItem(itemId);
        int rt = 0;
        // Only stacks that are neither worn nor stored are filled up.
        List<BagBean> playBags = getPlayBagsNoUse(uuid);
        Player play = PlayerService.getPlayer(uuid);
        if (ItemService.itemCanAdd(item, amout, uuid)) {
            if (item.getCanAdd()) {
                for (BagBean playBag : playBags) {
                    if (playBag.getItemId() != itemId) {
                        continue;
                    }
                    // When the whole remainder fits into this stack it goes there and the loop
                    // ends. The client receives the added amount as a change, not the new stack
                    // total.
                    if ((playBag.getAmout().get() + amout) <= 99) {
                        playBag.getAmout().addAndGet(amout);
                        GameLogs.logs(0, log, uuid, itemId, amout);
                        SCUpdateItem.send(uuid, playBag.getBagId(),
                                amout, itemId, playBag.getIsBind(),
                                playBag.getIsIdentify(), log);
                        amout = 0;
                        break;
                    } else if ((playBag.getAmout().get() + amout) > 99) {
                        int a = 99 - playBag.getAmout().get();
                        amout = amout - (99 - playBag.getAmout().get());
                        playBag.getAmout().addAndGet(
                                99 - (playBag.getAmout().get()));
                        GameLogs.logs(0, log, uuid,
                                itemId, a);
                        SCUpdateItem.send(uuid, playBag.getBagId(), a,
                                itemId, playBag.getIsBind(),
                                playBag.getIsIdentify(), log);
                        if (amout <= 0) {
                            break;
                        }
                    }
                }
                // Whatever the existing stacks could not take becomes new stacks through the
                // private overload.
                if (amout > 0) {
                    addItemToBag(item, uuid, amout, log);
                }
                rt = amout;
            } else {
                // Non-stackable items are added one call per unit, each call building a
                // single-unit stack.
                for (int i = 0; i < amout; i++) {
                    addItemToBag(item, uuid, 1, log);
                }
                rt = 0;
            }

            // 背包已满
            if (getBagCount(uuid) >= play.getMaxBag()) {
                SCMsgLogo.sendC(uuid, (byte) 2,
                        (byte) 1);
            }

            // One event object is reused for the task, honour and achievement checks, each of
            // which gets only the owner and the item id.
            Evn evn = new Evn();
            evn.uuid = uuid;
            evn.itemId = itemId;
            TaskService.checkCEvn(uuid, evn, "item");

            HonourService.runC(uuid, evn, AddItemEvn.key);

            AchievementService
                    .runCompleteEvn(uuid, evn, CAddItemEvn.key);

            AchievementService.runCompleteEvn(uuid, evn, "fish");
            // 里程碑
            if (item instanceof Equip) {
                Equip equip = (Equip) item;
                if (equip.getSuit() > 0) {
                    MileStoneService.runMileStone(uuid, "suit");
                }
            }

        } else {
            // No room, so nothing was added and no event fired.
            rt = -1;
        }
        return rt;
    }

    /**
     * 函数功能：删除多个物品
     */
    public static int delBagItems(int[] itemIds, int[] amout, long uuid, String log) {
        // Every amount is checked with isItems first, then each id is deleted through the
        // droppable-only overload. Returns 1 on success and 0 if any amount is missing.
        if (isItems(uuid, itemIds, amout)) {
            for (int i = 0; i < itemIds.length; i++) {
                delBagItems(itemIds[i], amout[i], uuid, log);
            }
        } else {
            return 0;
        }
        return 1;
    }

    public static int delBagItems(int[][] itemIds, long uuid, String log) {
        // Same as the array version, with {itemId, amount} pairs.
        if (isItems(uuid, itemIds)) {
            for (int i = 0; i < itemIds.length; i++) {
                delBagItems(itemIds[i][0], itemIds[i][1], uuid, log);
            }
        } else {
            return 0;
        }
        return 1;
    }

    // 只删除可丢弃的物品
    public static int delBagItems(int itemId, int amout, long uuid, String log) {
        // flag true means stacks whose item cannot be dropped are skipped while deleting.
        return delBagItems(itemId, amout, uuid, true, log);
    }

    public static int delBagItems(int itemId, int amout, long uuid, boolean flag, String log) {
        // Returns -1 up front when the non-warehouse stacks hold fewer than amout. isItem counts
        // every such stack, worn or not and droppable or not.
        if (isItem(uuid, itemId, amout)) {
            ListDTO<BagBean> playBags = getBagDtoList(uuid);
            int size = playBags.size();
            // Walks from the end of the list, so the newest stacks are used first. Removing entry
            // i while walking backwards leaves the entries still to visit at their indices.
            for (int i = size - 1; i >= 0; i--) {
                BagBean bagBean = playBags.get(i);
                if (bagBean.getItemId() != itemId
                        || bagBean.getWarehouse() != 0) {
                    continue;
                }
                if (flag && !bagBean.getItem().getCanDrop()) {
                    continue;
                }
                int bagAmout = bagBean.getAmout().get();
                // If this stack covers what is left, that much is deleted and 0 is returned.
                if (amout <= bagAmout) {// 当前bag 够删除
                    delBagItems(bagBean.getBagId(), amout, uuid, log);
                    return 0;
                } else {// 当前bag 不够删除
                    // Otherwise this stack is emptied and the loop continues. Example: 150 needed
                    // from stacks of 99 and 80 (newest last): the 80 stack is emptied, 70 remain,
                    // and those 70 come from the 99 stack.
                    delBagItems(bagBean.getBagId(), bagAmout, uuid, log);
                    amout -= bagAmout;
                }
            }
        } else {
            return -1;
        }
        // Reaching this line with amout still positive returns -1. Stacks already emptied in the
        // loop stay deleted.
        return amout > 0 ? -1 : amout;
    }

    /**
     * Task variant: same all-or-nothing precheck, but it deletes with flag false, so task items
     * that cannot be dropped are removed too.
     */
    public static int delBagTaskItems(int[][] itemIds, long uuid, String log) {
        if (isItems(uuid, itemIds)) {
            for (int i = 0; i < itemIds.length; i++) {
                delBagTaskItems(uuid, itemIds[i][0], itemIds[i][1], log);
            }
        } else {
            return 0;
        }
        return 1;
    }

    public static int delBagTaskItems(long uuid, int itemId, int count, String log) {
        // flag false includes stacks that cannot be dropped.
        return delBagItems(itemId, count, uuid, false, log);
    }

    /**
     * 函数功能：删除玩家背包中指定的物品
     */
    public static int delBagId(long bagId, int amout, long uuid,
                               String log) {

        // Deletes from the stack with this bag id, but only if its item can be dropped. It returns
        // what delBagItems returns: units left, 0 when the stack was emptied, or -1 when the stack
        // is absent, cannot be dropped or is short. isSendLogo records whether the bag was full
        // beforehand.
        int flag = -1;
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        Player play = PlayerService.getPlayer(uuid);
        boolean isSendLogo = true;
        if (getBagCount(uuid) < play.getMaxBag()) {
            isSendLogo = false;
        }
        for (int i = 0; i < playBags.size(); i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getBagId() != bagId) {
                continue;
            }
            if (!bagBean.getItem().getCanDrop()) {
                continue;
            }
            // The actual removal, client update and log line happen in delBagItems by bag id.
            flag = delBagItems(bagId, amout, uuid, log);
            if (flag >= 0) {
                // After a successful deletion, the task checks for item, talknpc and failure
                // conditions run, so quest counters see the loss.
                Evn evn = new Evn();
                evn.itemId = bagBean.getItemId();
                TaskService.checkCEvn(uuid, evn, "item");
                TaskService.checkCEvn(uuid, evn, "talknpc");
                TaskService.checkTaskFail(uuid, evn);
            }
        }
        if (flag >= 0 && isSendLogo) {
            if (getBagCount(uuid) < play.getMaxBag()) {
                SCMsgLogo.sendC(uuid, (byte) 2,
                        (byte) 0);
            }
        }
        return flag;
    }

    public static int delItemsByTypeII(long uuid, int typeII, int amout, String log) {
        // The precheck compares the number of matching stacks from getItemCountByTypeII with amout
        // and returns -1 if there are fewer stacks.
        if (ItemService.getItemCountByTypeII(uuid, typeII) < amout) {
            return -1;
        }
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        int size = playBags.size();
        // First pass: bound stacks (isBind 0) outside the warehouse, newest first. Unbound items
        // are spent only once the bound ones run out.
        for (int i = size - 1; i >= 0; i--) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItem().getCategoryII() != typeII) {
                continue;
            }
            if (bagBean.getIsBind() != 0) {
                continue;
            }
            if (bagBean.getWarehouse() != 0) {
                continue;
            }
            int bagAmout = bagBean.getAmout().get();
            if (amout <= bagAmout) {// 当前bag 够删除
                ItemService.delBagItems(bagBean.getBagId(), amout, uuid, log);
                return 0;
            } else {// 当前bag 不够删除
                ItemService.delBagItems(bagBean.getBagId(), bagAmout, uuid, log);
                amout -= bagAmout;
            }
        }
        if (amout == 0) {
            return 0;
        }
        size = playBags.size();
        // Second pass over unbound stacks (isBind 1) for whatever is still owed. Returns the
        // amount still missing, or 0.
        for (int i = size - 1; i >= 0; i--) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItem().getCategoryII() != typeII) {
                continue;
            }
            if (bagBean.getIsBind() != 1) {
                continue;
            }
            if (bagBean.getWarehouse() != 0) {
                continue;
            }
            int bagAmout = bagBean.getAmout().get();
            if (amout <= bagAmout) {// 当前bag 够删除
                ItemService.delBagItems(bagBean.getBagId(), amout, uuid, log);
                return 0;
            } else {// 当前bag 不够删除
                ItemService.delBagItems(bagBean.getBagId(), bagAmout, uuid, log);
                amout -= bagAmout;
            }
        }
        return amout;
    }

    /**
     * Same two-pass deletion as delItemsByTypeII, limited to items of exactly level lv. The
     * precheck counts stacks of the category at any level.
     */
    public static int delItemsByTypeIIAndLv(long uuid, int typeII, int amout, int lv, String log) {
        if (ItemService.getItemCountByTypeII(uuid, typeII) < amout) {
            return -1;
        }
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        int size = playBags.size();
        for (int i = size - 1; i >= 0; i--) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItem().getCategoryII() != typeII || bagBean.getItem().getLv() != lv) {
                continue;
            }
            if (bagBean.getIsBind() != 0) {
                continue;
            }
            if (bagBean.getWarehouse() != 0) {
                continue;
            }
            int bagAmout = bagBean.getAmout().get();
            if (amout <= bagAmout) {// 当前bag 够删除
                ItemService.delBagItems(bagBean.getBagId(), amout, uuid, log);
                return 0;
            } else {// 当前bag 不够删除
                ItemService.delBagItems(bagBean.getBagId(), bagAmout, uuid, log);
                amout -= bagAmout;
            }
        }
        if (amout == 0) {
            return 0;
        }
        size = playBags.size();
        for (int i = size - 1; i >= 0; i--) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItem().getCategoryII() != typeII || bagBean.getItem().getLv() != lv) {
                continue;
            }
            if (bagBean.getIsBind() != 1) {
                continue;
            }
            if (bagBean.getWarehouse() != 0) {
                continue;
            }
            int bagAmout = bagBean.getAmout().get();
            if (amout <= bagAmout) {// 当前bag 够删除
                ItemService.delBagItems(bagBean.getBagId(), amout, uuid, log);
                return 0;
            } else {// 当前bag 不够删除
                ItemService.delBagItems(bagBean.getBagId(), bagAmout, uuid, log);
                amout -= bagAmout;
            }
        }
        return amout;
    }

    /**
     * 函数功能：删除指定ID，指定数量的物品
     *
     * @return 小于0代表删除失败，大于0代表该组件包尚有剩余，等于0代表该组件包物品全部删完
     */
    public static int delBagItems(long bagId, int amout, long uuid, String log) {

        // Matches by bag id alone, so warehouse stacks can be deleted too, and only the first
        // match is handled. Returns -1 when the id is absent or the stack holds fewer than amout,
        // 0 when the stack is emptied and removed, and otherwise the units left.
        int flag = -1;
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        Player play = PlayerService.getPlayer(uuid);
        boolean isSendLogo = true;
        // isSendLogo is true only if the bag was full before this deletion, so the logo below
        // fires only when the bag goes from full to having space.
        if (getBagCount(uuid) < play.getMaxBag()) {
            isSendLogo = false;
        }
        for (int i = 0; i < playBags.size(); i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getBagId() != bagId) {
                continue;
            }
            if (bagBean.getAmout().get() - amout >= 0) {
                // An exact match removes the bean from the list and sets its counter to zero, so
                // any code still holding the bean sees an empty stack.
                if (bagBean.getAmout().get() - amout == 0) {
                    GameLogs.logs(2, log, uuid, bagBean.getItem().getItemId(), amout, bagBean.getString(amout));
                    playBags.remove(i);
                    bagBean.getAmout().set(0);
                    flag = 0;
                    // The client receives a negative change equal to the units removed.
                    SCUpdateItem.send(uuid, bagId, -amout, bagBean.getItemId(), bagBean.getIsBind(), bagBean.getIsIdentify(), log);
                } else {
                    // Partial removal. Example: a stack of 40 with 15 removed leaves 25, which is
                    // also the return value.
                    int amout_ = bagBean.getAmout().get() - amout;
                    bagBean.getAmout().compareAndSet(bagBean.getAmout().get(),
                            amout_);
                    GameLogs.logs(2, log, uuid, bagBean.getItem().getItemId(), amout, bagBean.getString(amout_));
                    flag = amout_;
                    SCUpdateItem.send(uuid, bagId, -amout, bagBean.getItemId(), bagBean.getIsBind(), bagBean.getIsIdentify(), log);
                }
            }
            // Only the first bean with this id is considered, whether or not it held enough.
            break;
        }
        if (flag >= 0 && isSendLogo) {
            if (getBagCount(uuid) < play.getMaxBag()) {
                SCMsgLogo.sendC(uuid, (byte) 2, (byte) 0);
            }
        }
        return flag;
    }

    /**
     * Stackable case: the slots needed are amout divided by 99, rounded up, and if the free slots
     * cover them the answer is true. Otherwise spare starts as the capacity of the free slots
     * minus amout and gains the headroom of each existing stack of the item, returning true as
     * soon as it is not negative. Example: 1 free slot and 150 to add needs 2 slots, spare starts
     * at 99 - 150 = -51, and an existing stack of 40 adds 59, so spare reaches 8 and the answer is
     * true.
     */
    private static boolean itemCanAdd(Item item, int amout, long uuid) {
        int bag_max = PlayerService.getPlayer(uuid)
                .getMaxBag();
        if (item.isCanAdd()) {
            int number = amout / 99;
            number += (amout % 99 > 0) ? 1 : 0;
            int bagCount = bag_max - getBagCount(uuid);
            if (bagCount >= number) {
                return true;
            } else {
                int spare = bagCount * 99 - amout;
                List<BagBean> baglist = getPlayBagsNoUse(uuid);
                for (BagBean bag : baglist) {
                    if (bag.getItemId() == item.getItemId()) {
                        spare += 99 - bag.getAmout().get();
                        if (spare >= 0) {
                            return true;
                        }
                    }
                }
                if (spare < 0) {
                    return false;
                }
                if (bagCount > 0) {
                    return true;
                }
                return false;
            }
        } else {
            // Non-stackable: each unit needs its own slot.
            if (getBagCount(uuid) + amout <= bag_max) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 函数功能：判断某物品是否能添加到玩家的背包中
     */
    public static boolean itemCanAdd(int itemId, int amout, long uuid) {
        ListDTO<BagBean> bags = getBagDtoList(uuid);
        List<BagBean> baglist = getPlayBags(uuid);
        Item item = ItemService.getItem(itemId);
        return itemCanAdd(item, amout, uuid);
    }

    /**
     * Splits {itemId, amount} pairs into two parallel arrays and hands them to the array overload.
     */
    public static boolean itemCanAdd(int[][] itemIds, long uuid) {
        int[] items = new int[itemIds.length];
        int[] amout = new int[itemIds.length];
        for (int i = 0; i < items.length; i++) {

            items[i] = itemIds[i][0];
            amout[i] = itemIds[i][1];
        }
        return itemCanAdd(items, amout, uuid);
    }

    /**
     * Checks several items at once by subtracting from one shared count of free slots (lev), so
     * the items compete for the same empty slots.
     */
    public static boolean itemCanAdd(int[] itemId, int[] amout, long uuid) {
        int max = PlayerService.getPlayer(uuid)
                .getMaxBag();
        int bag_max = 99;
        int lev = max - getBagCount(uuid);
        for (int i = 0; i < itemId.length; i++) {
            Item item = StaticData.getItem(itemId[i]);
            boolean flag = false;
            int room = 0;
            // For stackable items, room sums the headroom of all existing stacks of that item, and
            // flag is set if any single stack can take the whole amount. An item with flag set
            // uses no free slot.
            if (item.isCanAdd()) {
                int spare = 0;
                List<BagBean> baglist = getPlayBagsNoUse(uuid);
                for (BagBean bean : baglist) {
                    if (bean.getItemId() == item.getItemId()) {
                        spare = bag_max - bean.getAmout().get() - amout[i];
                        room += bag_max - bean.getAmout().get();
                        if (spare >= 0) {
                            flag = true;
                        }
                    }
                }
            }
            if (!flag) {
                if (lev < 0) {
                    return false;
                } else {
                    if (item.isCanAdd()) {
                        // (amout - room + 98) / 99 is the overflow divided by 99 rounded up, with
                        // at least one slot charged. Example: amount 150 and room 30 give (120 +
                        // 98) / 99 = 2 slots.
                        lev -= Math.max(1, (amout[i] - room + 98) / 99);
                    } else {
                        // Non-stackable: one slot per unit.
                        lev -= amout[i];
                    }
                }
            }
        }
        // The result depends only on whether the shared count went negative once all items were
        // charged.
        if (lev < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 函数功能：判断玩家背包中（仓库除外）是否有指定数目及ID的物品
     */
    public static boolean isItem(long uuid, int itemId, int amout) {
        // Sums units over the non-warehouse stacks of the item, worn ones included, and stops as
        // soon as the requirement is met. An amout of 0 or less is met even by an empty bag.
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        int size = playBags.size();
        for (int i = 0; i < size; i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItemId() == itemId && bagBean.getWarehouse() == 0) {
                amout -= bagBean.getAmout().get();
            }
            if (amout <= 0) {
                break;
            }
        }
        return amout <= 0;
    }

    public static int getItemCount(long uuid, int itemId) {
        // Unlike isItem, this total leaves out worn stacks.
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        int size = playBags.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItemId() == itemId && bagBean.getIsEquiped() == 0
                    && bagBean.getWarehouse() == 0) {
                count += bagBean.getAmout().get();
            }
        }
        return count;
    }

    /**
     * 函数功能：获得是否有所有的物品
     */
    public static boolean isItems(long uuid, int[] itemId, int[] amout) {
        // Stops at the first missing item. Each entry is checked on its own, so the same id listed
        // twice is not summed.
        for (int i = 0; i < itemId.length; i++) {
            if (!isItem(uuid, itemId[i], amout[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean isItems(long uuid, int[][] itemIds) {
        for (int[] a : itemIds) {
            if (!isItem(uuid, a[0], a[1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有这个包裹ID
     */
    public static boolean isBagId(long uuid, long bagId) {
        // Only non-warehouse stacks count as present.
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        for (int i = 0; i < playBags.size(); i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getBagId() == bagId && bagBean.getWarehouse() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示指定类型的物品在背包中的列表
     */
    public static List<BagBean> getBagType(long uuid, int AttackType) {
        // Lists, once per item id, the category I 1 stacks outside the warehouse whose Drugs
        // template has canUse 0 and usearea 2. The listed entry's total field holds the sum over
        // that id's stacks: stacks of 30 and 50 appear once, as the first bean, with total 80.
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        List<BagBean> bagList = new ArrayList<BagBean>();
        int size = playBags.size();
        for (int i = 0; i < size; i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItem().getCategoryI() == 1
                    && bagBean.getWarehouse() == 0) {

                boolean isAdd = true;
                // The cast assumes every category I 1 template is a Drugs.
                Drugs drugs = (Drugs) bagBean.getItem();

                if (drugs.getCanUse() == 0 && drugs.getUsearea() == 2) {
                    for (int j = 0; j < bagList.size(); j++) {
                        if (bagList.get(j).getItemId() == bagBean.getItemId()) {
                            // total is a field of the BagBean itself, so the listed bean is
                            // changed and keeps the sum after the call.
                            bagList.get(j).total += bagBean.getAmout().get();
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        bagBean.total = bagBean.getAmout().get();
                        bagList.add(bagBean);
                    }
                }
            }
        }
        return bagList;
    }

    /*************************************************
     * 物品使用信息
     *************************************************/

    public static void useItem(long uuid, long bagId, String log) {
        // Defaults: one unit, the player as target, and useArea 1.
        useItem(uuid, bagId, 1, null, 1, log);
    }

    public static void useItem(long uuid, int itemId, List<Actor> actor, int useArea, String log) {
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        int size = playBags.size();
        // Uses the first non-warehouse stack of the item id, worn or not, and stops after one use.
        for (int i = 0; i < size; i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItemId() == itemId && bagBean.getWarehouse() == 0) {
                useItem(uuid, bagBean.getBagId(), 1, actor, useArea, log);
                break;
            }
        }
    }

    /**
     * 函数功能：使用某个物品，先做各项判断，再执行该物品的run并按返回值决定是否删除物品
     *
     * @param bagId 使用物品的组件ID
     */
    public static void useItem(long uuid, long bagId, int amout,
                               List<Actor> actor, int useArea, String log) {
        // The checks run in a fixed order, and a failure only sends a notice: blocking buff, item
        // not usable (canUse 1), in combat with a usearea-2 item, map restriction, level, then
        // job. The item's run script is invoked only after all of them pass.
        Player player = PlayerService.getPlayer(uuid);
        BagBean bagBean = ItemService.getPlayBag(uuid, bagId);

        if (player.getBuffs().hasBuffTypeId(Def.nousebuffid)) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip87"));
            return;
        }
        if (bagBean.getItem().getCanUse() == 1) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip03"));
            return;
        }

        // This check reads the template's usearea, not the useArea argument.
        if (player.isAttack() && bagBean.getItem().getUsearea() == 2) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip50"));
            return;
        }
        // isMapId returning true means the current map forbids the item.
        int mapId = player.getSceneAttribute().getRoom().getMapId();
        if (bagBean.getItem().isMapId(mapId)) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip38"));
            return;
        }

        if (player.getLv() < bagBean.getItem().getLv()) {
            // For category I 2 items the notice includes the required level.
            if (bagBean.getItem().getCategoryI() == 2) {
                SCNotice.notice(uuid, I18n.c("item.equip.tip78", bagBean.getItem().getLv()));
            } else {
                SCNotice.notice(uuid, I18n.c("item.equip.tip04"));
            }
            return;
        }

        // useLimit -1 means any job; any other value must equal the player's job.
        if (bagBean.getItem().getUseLimit() != -1
                && player.getJob() != bagBean.getItem().getUseLimit()) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip05"));
            return;
        }

        List<Actor> a = new ArrayList<Actor>();
        Evn obj = new Evn();
        // With no explicit targets, the user targets themselves.
        if (actor == null) {
            a.add(player);
            obj.tagerList = a;
        } else {
            obj.tagerList = actor;
        }
        obj.actor = player;
        obj.bagBean = bagBean;
        obj.funcList = bagBean.getAttributeFunction();
        obj.uuid = uuid;
        obj.useArea = useArea;
        // The item's run script fills delitem in the returned Evn to say what happens to the
        // stack. funcList gives the script the stack's own attribute functions.
        Evn o = bagBean.getItem().run(obj);

        // Any non-negative delitem counts as a use for honour and achievement tracking, whatever
        // the area.
        if (o.delitem >= 0) {
            Evn evn = new Evn();
            evn.itemId = bagBean.getItemId();
            HonourService.runC(uuid, evn, "useItem");
            AchievementService.runCompleteEvn(uuid, evn,
                    "useItem");
            AchievementService
                    .runCompleteEvn(uuid, evn, "ride");
            AchievementService.runCompleteEvn(uuid, evn,
                    CAnimalBoneEvn.key);
            AchievementService.runCompleteEvn(uuid, evn, CSuitEvn.key);
            AchievementService
                    .runCompleteEvn(uuid, evn, "dress");
        }

        // In the bag (useArea 1), delitem 0 or -1 shows the script's message text, delitem 1, 2 or
        // 5 removes amout units from the stack, and delitem 4 keeps the item.
        if (useArea == 1) {
            if (o.delitem == 0 || o.delitem == -1) {
                String s = o.sb.toString();
                if (!StringUtils.isEmpty(s)) {
                    SCNotice.notice(uuid, o.sb.toString());
                }
            } else if (o.delitem == 1 || o.delitem == 2) {
                ItemService.delBagItems(bagId, amout, uuid, log);
            } else if (o.delitem == 4) {
            } else if (o.delitem == 5) {
                ItemService.delBagItems(bagId, amout, uuid, log);
            } else if (o.delitem == 6) {
                ItemService.getPlayBag(uuid, bagId);
            }
            // The returned Evn is cleaned only on this path.
            o.clean();
        } else if (useArea == 2) {
            // Areas 2 and 0 remove the units only when delitem is 1; area 3 never removes
            // anything.
            if (o.delitem == 1) {
                ItemService.delBagItems(bagId, amout, uuid, log);
            }
        } else if (useArea == 3) {
        } else if (useArea == 0) {
            if (o.delitem == 1) {
                ItemService.delBagItems(bagId, amout, uuid, log);
            }
        }
    }

    public static void eatDrug(long uuid, long bagId) {
        // Looks only at the first attribute function of the stack. It must be an "eatdrug"
        // function, and its integer value is used as the buff id.
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        int size = playBags.size();
        Player p = PlayerService.getPlayer(uuid);
        for (int i = 0; i < size; i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getBagId() != bagId) {
                continue;
            }
            List<Function> ff = bagBean.getAttributeFunction();
            if (ff.size() > 0) {
                Function f = ff.get(0);
                if (f.isSameFunc("eatdrug")) {
                    // delBagId returns -1 for an item that cannot be dropped, and in that case no
                    // buff is applied.
                    int count = ItemService.delBagId(bagId, 1, uuid,
                            "eatDrug");
                    if (count != -1) {
                        // The existing buff of that id is removed before it is added again, so
                        // repeated use restarts the buff instead of stacking it.
                        BuffService.removeBuffBySystem(uuid, f.getValueInt());
                        BuffService.addBuff(p, p, f.getValueInt());
                        SCNotice.notice(uuid, I18n.c("item.use.addbuff.expsuccess",
                                bagBean.getItem().getName()));
                    }
                }
            }
            break;
        }
    }

    /***************************************
     * 装备使用信息
     ******************************************/

    /**
     * 函数功能: 获得所有装备的功能接口的值，注意这里只是针对穿在身上的装备
     */
    public static int getEquipValue(long uuid, String functionKey) {
        // Sums one attribute over the worn pieces. Category I 5 pieces always count, but category
        // I 2 pieces count only while their durability is above 0, so broken gear adds nothing.
        List<BagBean> playBags = getPlayEquip(uuid, 1);
        int value = 0;
        int size = playBags.size();
        for (int i = 0; i < size; i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItem().getCategoryI() == 5) {
                value += bagBean.getEquipAttr(functionKey);
            } else if (bagBean.getItem().getCategoryI() == 2
                    && bagBean.getDurability().get() > 0) {
                value += bagBean.getEquipAttr(functionKey);
            }
        }
        return value;
    }

    /**
     * 玩家身体的某个位置实例
     */
    public static BagBean getEquipPosition(long uuid, int posi) {
        // Returns the first worn stack at the position. Any exception during the scan is printed
        // and null is returned, the same as no match.
        List<BagBean> bagBeanList = getPlayBags(uuid);
        try {
            for (BagBean bagBean : bagBeanList) {
                if (bagBean.getItem().getPosition() == posi
                        && bagBean.getIsEquiped() == 1) {
                    return bagBean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 玩家该位置未装备装备
     */
    public static List<BagBean> getEquipPositionList(long uuid, int posi) {
        // Lists the unworn, non-warehouse pieces of category I 2 or 5 at this position that the
        // player's job may use.
        List<BagBean> bagBeans = new ArrayList<BagBean>();
        List<BagBean> bagBeanList = getPlayBags(uuid);
        Player player = PlayerService.getPlayer(uuid);
        for (BagBean bagBean : bagBeanList) {
            if (bagBean.getWarehouse() != 0) {
                continue;
            }
            if ((bagBean.getItem().getUseLimit() == -1 || player.getJob() == bagBean.getItem().getUseLimit()) && (bagBean.getItem().getCategoryI() == 2 || bagBean.getItem().getCategoryI() == 5) && bagBean.getItem().getPosition() == posi && bagBean.getIsEquiped() == 0) {
                bagBeans.add(bagBean);
            }
        }
        return bagBeans;
    }

    /**
     * 玩家所有装备列表
     */
    public static List<BagBean> getAllEquipPositionList(long uuid, int posi) {
        List<BagBean> bagBeans = new ArrayList<BagBean>();
        List<BagBean> bagBeanList = getPlayBags(uuid);
        for (BagBean bagBean : bagBeanList) {
            // Category I 2 pieces are included at any position, worn or stored; category I 5
            // pieces only at posi.
            if (bagBean.getItem().getCategoryI() == 2 || (bagBean.getItem().getCategoryI() == 5 && bagBean.getItem().getPosition() == posi)) {
                bagBeans.add(bagBean);
            }
        }
        return bagBeans;
    }

    /**
     * 通过typeI得到物品列表
     */
    public static List<BagBean> getItemTypeI(long uuid, int itemTypeI) {
        List<BagBean> items = new ArrayList<BagBean>();
        // Worn stacks are included; only warehouse stacks are left out.
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        int size = playBags.size();
        for (int i = 0; i < size; i++) {
            BagBean bagBean = playBags.get(i);
            Item item = bagBean.getItem();
            if (item.getCategoryI() == itemTypeI && bagBean.getWarehouse() == 0) {
                items.add(bagBean);
            }
        }
        return items;
    }

    /**
     * 根据物品二类型，从背包中获取
     */
    public static List<BagBean> getItemTypeII(long uuid, int typeII) {
        List<BagBean> bags = new ArrayList<BagBean>();
        // Unworn, non-warehouse stacks of one second-level category.
        List<BagBean> playBags = getBag(uuid);
        int size = playBags.size();
        for (int i = 0; i < size; i++) {
            BagBean bagBean = playBags.get(i);
            if (bagBean.getItem().getCategoryII() == typeII
                    && bagBean.getIsEquiped() == 0 && bagBean.getWarehouse() == 0) {
                bags.add(bagBean);
            }
        }
        return bags;
    }

    /**
     * 根据物品二类型，从背包中获取组件包数量
     */
    public static int getItemCountByTypeII(long uuid, int typeII) {
        // Counts stacks, not units.
        int size = getItemTypeII(uuid, typeII).size();
        return size;
    }

    public static ComposeExpression getCompose(long uuid, long bagId) {
        BagBean bagBean = getPlayBag(uuid, bagId);
        // The item is cast to Props, whose compose id selects a ComposeExpression from StaticData.
        Props props = (Props) bagBean.getItem();
        if (props != null) {
            return StaticData
                    .getComposeExpression(props.getCompId());
        }
        return null;
    }

    public static int runCompose(long uuid, long bagId, int composeType) {
        // A failed guard sends a notice and a "shuijinhecheng" JSON reply with result 0, then
        // returns -1. Otherwise the ComposeExpression decides the result.
        BagBean bagBean = getPlayBag(uuid, bagId);
        if (bagBean == null) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip35"));
            JsonUi.response(uuid, "shuijinhecheng", 0, "hecheng", "ok", 0);
            return -1;
        }
        Props props = (Props) bagBean.getItem();
        if (props.getCompId() == 0) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip86"));
            JsonUi.response(uuid, "shuijinhecheng", 0, "hecheng", "ok", 0);
            return -1;
        }

        ComposeExpression compose = StaticData
                .getComposeExpression(props.getCompId());
        if (compose == null) {
            SCNotice.notice(uuid, I18n.c("无合成配方，请联系技术"));
            JsonUi.response(uuid, "shuijinhecheng", 0, "hecheng", "ok", 0);
            return -1;
        }
        int i = compose.runCompose(uuid, bagId, composeType);
        return i;
    }

    public static void runComposeShuiPian(long uuid, int number) {
        // Composes only the first stack of category II 318, with compose type 2, and then returns.
        List<BagBean> bags = ItemService.getItemTypeII(uuid, 318);
        for (BagBean bag : bags) {
            ItemService.runCompose(uuid, bag.getBagId(), 2);
            return;
        }
    }

    public static int getComposeMoney(long uuid, long bagId) {
        BagBean bagBean = getPlayBag(uuid, bagId);
        if (bagBean == null) {
            return 0;
        }
        Props props = (Props) bagBean.getItem();
        // compId -1 or 0 means there is no recipe, which costs nothing.
        if (props.getCompId() == -1 || props.getCompId() == 0) {
            return 0;
        }
        ComposeExpression compose = StaticData
                .getComposeExpression(props.getCompId());
        return compose.getMoney();
    }

    public static FenJieExpressions getFenJieExpressions(long uuid, long bagId) {
        BagBean bagBean = getPlayBag(uuid, bagId);
        if (bagBean != null) {
            // Decomposition recipes are keyed by the equipment's level and colour.
            Equip equip = (Equip) bagBean.getItem();
            return StaticData.getFenJieExpression(
                    equip.getLv(), equip.getColor());
        }
        return null;
    }

    public static void runFenJie(long uuid, long bagId) {
        // Does nothing when there is no stack or no recipe.
        FenJieExpressions fenjie = getFenJieExpressions(uuid, bagId);
        if (fenjie == null) {
            return;
        }

        fenjie.runFenJie(uuid, bagId);
    }

    /**
     * Fails when nothing is worn at the position, when a usearea-2 piece is taken off in combat,
     * or when no bag slot is free. The order matters: suit state buffs and suit bonuses are
     * removed while the piece still counts as worn, then it is unequipped, then both are
     * recomputed and reapplied, so the bonuses follow the new piece count of each suit.
     */
    public static boolean unladeEquip(long uuid, int position) {

        BagBean bagBean = getEquipPosition(uuid, position);
        Player p = PlayerService.getPlayer(uuid);
        if (bagBean == null) {
            SCEquipResult.send(uuid, 1, 0, 0L);
            SCNotice.notice(uuid, I18n.c("item.equip.tip08"));
            return false;
        }

        if (bagBean.getItem().getUsearea() == 2 && p.isAttack()) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip84"));
            return false;
        }

        int max_bag = p.getMaxBag();
        // The removed piece needs one free slot, because unequipped stacks count towards
        // getBagCount.
        if ((max_bag - getBagCount(uuid)) < 1) {
            SCEquipResult.send(uuid, 1, 0, bagBean.getBagId());
            SCNotice.notice(uuid, I18n.c("item.equip.tip07"));
            return false;
        }
        List<Integer> states = getSuitState(uuid);
        for (Integer state : states) {
            p.getBuffs().removeBuff(state);
        }
        List<Integer> suids = getSuitId(uuid);
        for (Integer suitId : suids) {
            BuffService.suitRemove(uuid, suitId);
        }

        bagBean.setIsEquiped(0);
        // The appearance is sent to nearby players right after the flag changes.
        updatePlayEquipExterior(uuid);// 更新视觉

        // Position 0 is also the slot that getPlayEquipExterior checks for the mount flag, and
        // taking it off sends the player's speed again.
        if (bagBean.getItem().getPosition() == 0) {
            SCActorUpdate.update(p.getSceneAttribute().getKnownPlayerListHaveMe(),
                    p.getUuid(), 4, p.getSpeed());
        }

        states = getSuitState(uuid);
        for (Integer state : states) {
            BuffService.addBuff(uuid, uuid, state);
        }
        suids = getSuitId(uuid);
        for (Integer suitId : suids) {
            BuffService.suitAdd(uuid, suitId);
        }

        SCEquipResult.send(uuid, 1, 1, bagBean.getBagId());

        if (getBagCount(uuid) >= PlayerService.getPlayer(uuid)
                .getMaxBag()) {
            SCMsgLogo.sendC(uuid, (byte) 2,
                    (byte) 1);
        }

        // Scans the unworn category I 2 pieces and sends logo flag 1 with value 0 if any of them
        // needs repair.
        List<BagBean> equipList = getPlayEquip_(uuid, 0);
        boolean isfix = false;
        for (BagBean equip : equipList) {
            Equip e = (Equip) equip.getItem();
            if (ItemService.isFix(e.getDurability(),
                    equip.getDurability().get())) {
                isfix = true;
                break;
            }
        }
        if (isfix) {
            SCMsgLogo.sendC(uuid, (byte) 1,
                    (byte) 0);
        }
        SCNotice.notice(uuid, I18n.c("item.equip.tip85"));
        return true;
    }


    /**
     * Wearing is done by the item's run script with scriptRun false, and success is reported only
     * when it returns delitem 4. A player below the item's level gets a notice instead.
     */
    public static boolean steupEquip(long uuid, long bagId) {
        BagBean bagBean = getPlayBag(uuid, bagId);
        Player play = PlayerService.getPlayer(uuid);
        if (play.getLv() >= bagBean.getItem().getLv()) {
            Evn obj = new Evn();
            obj.actor = play;
            obj.bagBean = bagBean;
            obj.scriptRun = false;
            Evn o = bagBean.getItem().run(obj);
            if (o.delitem == 4) {
                return true;
            }
        } else {
            SCNotice.notice(uuid, "未达到使用等级!");
        }
        return false;
    }

    /**
     * 更换装备后更新 1.装备表现 2.玩家人物模型
     */
    public static void updatePlayEquipExterior(long uuid) {
        // The packed appearance id goes to every player who knows this one, the player included.
        Player play = PlayerService.getPlayer(uuid);
        int id = getPlayEquipExterior(uuid);
        SCEquipUpdate.send(play.getSceneAttribute().getKnownPlayerListHaveMe(), uuid, id);
    }

    /**
     * 得到位置特效
     */
    public static List<Integer> getPlayPosiEffect(long uuid, int posi) {
        // Returns at most one effect id: that of the worn piece at posi, if its id is above 0.
        List<Integer> effectlist = new ArrayList<Integer>();
        BagBean bean = getEquipPosition(uuid, posi);
        if (bean != null) {
            Equip equip = (Equip) bean.getItem();
            if (equip.getEffectid() > 0) {
                effectlist.add(equip.getEffectid());
            }
        }
        return effectlist;
    }

    /**
     * 得到玩家装备特效，
     * <p>
     * 先算强化特效，再算极品特效
     */
    public static List<Integer> getPlayEquipEffect(long uuid) {
        // Strengthening effects win over premium effects; the premium pass runs only when no
        // strengthening effect was found.
        List<Integer> effectlist = new ArrayList<Integer>();

        List<BagBean> equipList = getPlayEquip(uuid, 1);

        // 强化特效
        boolean isAdd = true;
        int[] strong = new int[3];
        Map<Integer, int[]> s = new HashMap<Integer, int[]>();
        // Each worn piece whose colour has an entry in Def.equipStrongEffect is counted in one
        // tier of that colour by strengthen level: 2 to 3, 4 to 6, or 7 to 8.
        for (BagBean bag : equipList) {
            Equip equip = (Equip) bag.getItem();
            int[] effectid = Def.equipStrongEffect.get(equip
                    .getColor());
            strong = s.get(equip.getColor());
            if (strong == null) {
                strong = new int[3];
            }
            if (effectid == null) {
            } else {
                if (bag.getStrongcount() >= 2 && bag.getStrongcount() <= 3) {
                    strong[0]++;
                } else if (bag.getStrongcount() > 3
                        && bag.getStrongcount() <= 6) {
                    strong[1]++;
                } else if (bag.getStrongcount() > 6
                        && bag.getStrongcount() <= 8) {
                    strong[2]++;
                }
                s.put(equip.getColor(), strong);
            }
        }
        // Colours 4 down to 2 are tried, each from its highest tier to its lowest, and the first
        // tier holding at least 5 pieces gives its effect. Tiers are not cumulative: five pieces
        // at +7 qualify the top tier, but three at +7 and two at +5 qualify none.
        for (int i = 4; i >= 2; i--) {
            int[] ss = s.get(i);
            if (ss != null) {
                for (int ii = ss.length - 1; ii >= 0; ii--) {
                    if (ss[ii] >= 5) {
                        effectlist
                                .add(Def.equipStrongEffect.get(i)[ii]);
                        isAdd = false;
                        break;
                    }
                }
            }
            if (!isAdd) {
                break;
            }

        }

        if (isAdd) {
            // 极品特效
            Map<Integer, Integer> m = new HashMap<Integer, Integer>();
            // Premium pass: counts the worn pieces per effect id, ignoring positions 0 and 14 and
            // ids of 0 or less.
            for (BagBean bag : equipList) {
                Equip equip = (Equip) bag.getItem();
                int id = equip.getEffectid();
                if (equip.getEffectid() <= 0) {
                    continue;
                }
                if (equip.getPosition() == 0 || equip.getPosition() == 14) {
                    continue;
                }
                if (m.containsKey(id)) {
                    m.put(id, m.get(id) + 1);
                } else {
                    m.put(id, 1);
                }
            }
            int tmp = 0;
            int effectId_ = 0;
            // Picks the id with the highest count of at least 5. Because the test is strictly
            // greater, equal counts go to whichever id comes first in HashMap order.
            for (Map.Entry<Integer, Integer> e : m.entrySet()) {
                if (e.getValue() >= 5 && e.getValue() > tmp) {
                    effectId_ = e.getKey();
                    tmp = e.getValue();
                }
            }
            if (effectId_ != 0) {
                effectlist.add(effectId_);
            }
            return effectlist;
        }
        return effectlist;
    }

    /**
     * 1.更换装备后执行该方法 2.重新获得装备属性用于显示
     *
     * @return 按位编码的外观ID
     */
    public static int getPlayEquipExterior(long uuid) {
        // Packs worn positions 0 to 6 and position 14 into eight fields of one int, each holding
        // that piece's advanced level.
        List<BagBean> equipList = getPlayEquip(uuid, 1);
        Player play = PlayerService.getPlayer(uuid);

        int[] posi = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};

        for (BagBean equip : equipList) {
            Item e = equip.getItem();
            if (e.getPosition() < 7) {
                // posi is indexed by position, so a piece at 0 to 6 fills its own field; position
                // 14 goes to the last field.
                posi[equip.getItem().getPosition()] = e.getAdvancedLv();
            }
            if (e.getPosition() == 14) {
                posi[7] = e.getAdvancedLv();
            }
        }

        int resID = 0;
        for (int i = 0; i < posi.length; i++) {
            // An empty slot sets every bit of its field mask, which sets it apart from advanced
            // level 0, which leaves the field clear.
            if (posi[i] == -1) {
                resID |= Def.posi_2[i];
            } else {
                // A level is shifted to the start of its field and masked, so bits beyond the
                // field width are cut off.
                resID |= ((posi[i] << Def.posi_1[i]) & Def.posi_2[i]);
            }
        }
        resID |= ((play.getPlayerBean().getJob() << Def.FLAG_CAREER_START) & Def.CAREER);
        resID |= ((play.getPlayerBean().getSex() << Def.FLAG_SEX_START) & Def.SEX);

        // The mount bit is kept only when something is worn at position 0, the map allows horses
        // and the player is mounted. Otherwise the bit is cleared and isMount is forced to false,
        // so this getter also changes player state.
        BagBean b = getEquipPosition(uuid, 0);
        if (b != null && play.getSceneAttribute().getRoom().getMap().isHorse()) {
            if (play.isMount) {
                resID |= Def.ROLE_ARM_SHOWMOUNT;
            } else {
                resID &= ~Def.ROLE_ARM_SHOWMOUNT;
            }
        } else {
            resID &= ~Def.ROLE_ARM_SHOWMOUNT;
            play.isMount = false;
        }
        return resID;
    }

    /**
     * 改变身上装备的耐久度：percent不为0时按百分比扣减全部装备，否则随机一件装备增加value
     */
    public static int incDurability(long uuid, int value, int percent) {
        // Only players have durability; other actors, and players with no worn category I 2
        // pieces, get 0.
        if (!Actor.isPlayer(uuid)) {
            return 0;
        }
        List<BagBean> equipSetupList = getPlayEquip_(uuid, 1);
        if (equipSetupList.size() <= 0) {
            return 0;

        }
        int d = 0;
        // With percent set, each worn piece not yet at repair level loses that percentage of its
        // maximum; for example, maximum 200 at 10 percent loses 20. Pieces already at repair level
        // only trigger the repair logo. The return value is the last piece's loss.
        if (percent != 0) {
            for (BagBean bagBean : equipSetupList) {
                Equip e = (Equip) bagBean.getItem();
                if (ItemService.isFix(e.getDurability(), bagBean.getDurability().get())) {
                    SCMsgLogo.sendC(uuid, (byte) 1, (byte) 1);
                } else {
                    Equip equip = (Equip) bagBean.getItem();
                    d = (equip.getDurability() * percent) / 100;
                    bagBean.incDurability(-d);
                }
            }
        } else {
            // Without percent, one random worn piece changes by value, and -value is returned.
            int rt = RandomUtils.nextInt(equipSetupList.size());
            BagBean bagBean = equipSetupList.get(rt);
            bagBean.incDurability(value);
            d = -value;
            Equip e = (Equip) bagBean.getItem();
            if (ItemService.isFix(e.getDurability(), bagBean.getDurability().get())) {
                SCMsgLogo.sendC(uuid, (byte) 1,
                        (byte) 1);
            }
        }
        return d;
    }

    /**
     * 自动维修
     */
    public static void autoPkfix(long uuid) {
        // Runs only while isHand is set, for VIP level 1 or higher with autoFix enabled.
        Player play = PlayerService.getPlayer(uuid);

        if (!play.isHand) {
            return;
        }
        AutoPkSet aps = play.getAutoPk();
        VipInfo vipInfo = VipService.getPlayerVipInfo(uuid);
        if (!vipInfo.isVip() || vipInfo.getLv() < 1 || aps.autoFix != 1) {
            return;
        }
        int money = 0;
        int durability = 0;
        List<BagBean> fixEquipList = ItemService.getPlayEquip(play.getUuid(), 1);
        for (BagBean bagBean : fixEquipList) {
            Equip equip = (Equip) bagBean.getItem();
            // Each piece at repair level is charged its missing durability times its fixed price.
            // It is restored to full only if the deduction returns above 0, so pieces are repaired
            // one by one while the money lasts.
            if (bagBean.getItem().getCategoryI() == 2
                    && ItemService.isFix(equip.getDurability(), bagBean.getDurability().get())) {
                durability = equip.getDurability() - bagBean.getDurability().get();
                money = durability * equip.getFixedPrice();
                if (play.incMoney(-money, "autoPkfix") > 0) {
                    bagBean.incDurability(durability);
                }
            }
        }
    }

    /**
     * 修理装备
     *
     * @param fixType 0修理身上装备，1修理物品栏
     * @param confirm 0二次确认，1直接修理
     */
    public static void fixEquip(long uuid, int fixType, int confirm) {
        Player play = PlayerService.getPlayer(uuid);
        List<BagBean> fixEquipList = new ArrayList<BagBean>();
        int money = 0;
        String log = "";

        // fixType 1 takes every category I 2 stack outside the warehouse, worn or not. fixType 0
        // takes the worn pieces from getPlayEquip, which includes category I 5.
        if (fixType == 1) {
            fixEquipList = ItemService.getItemTypeI(uuid, 2);
            log = "fixAllEquip";
        } else if (fixType == 0) {
            fixEquipList = ItemService.getPlayEquip(uuid, 1);
            log = "fixUseEquip";
        }
        for (BagBean bagBean : fixEquipList) {
            Equip equip = (Equip) bagBean.getItem();
            // The cost is missing durability times fixed price, summed over the list. Example: two
            // pieces missing 10 and 5 points at price 3 cost 45.
            if (bagBean.getDurability().get() < equip.getDurability()) {
                money += (equip.getDurability() - bagBean.getDurability().get()) * equip.getFixedPrice();
            }
        }
        if (money <= 0) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip53"));
            return;
        }
        // confirm 0 only shows a message box carrying the command string "shop:fixAll:1" or
        // "shop:fixBody:1" and changes nothing.
        if (confirm == 0) {
            if (fixType == 1) {
                SCNotice.msgBox(uuid, I18n.c("shop.fixall.confirm",
                        StringUtils.moneyStr(money)),
                        "shop:fixAll:1", "");
            } else if (fixType == 0) {
                SCNotice.msgBox(uuid, I18n.c("shop.fixbody.confirm",
                        StringUtils.moneyStr(money)),
                        "shop:fixBody:1", "");
            }
            return;
        } else {
            // The whole cost is charged at once, and only category I 2 pieces are then restored to
            // full.
            if (play.incMoney(-money, log) > 0) {
                for (BagBean bagBean : fixEquipList) {
                    if (bagBean.getItem().getCategoryI() == 2) {
                        Equip equip = (Equip) bagBean.getItem();
                        int durability = equip.getDurability() - bagBean.getDurability().get();
                        bagBean.incDurability(durability);
                    }
                }
                SCMsgLogo.sendC(uuid, (byte) 1,
                        (byte) 0);
                SCNotice.notice(uuid, I18n.c("item.equip.tip54",
                        StringUtils.moneyStr(money)));
                return;
            } else {
                SCNotice.notice(uuid, I18n.c("item.equip.tip55"));
                return;
            }
        }
    }

    /**
     * 得到玩家某位置的装备
     */
    public static BagBean getPlayEquipPosi(long uuid, int posi) {
        // The first worn piece of category I 2 or 5 at posi, or null.
        List<BagBean> equiplist = getPlayEquip(uuid, 1);
        for (BagBean bag : equiplist) {
            if (bag.getItem().getPosition() == posi) {
                return bag;
            }
        }
        return null;
    }

    /**
     * 得到玩家的装备与时装
     *
     * @param isUse 是否穿在身上
     */
    public static List<BagBean> getPlayEquip(long uuid, int isUse) {
        // isUse is compared with isEquiped, so 1 gives worn pieces and 0 unworn ones; warehouse
        // stacks are left out.
        List<BagBean> bagList = getPlayBags(uuid);
        List<BagBean> rl = new ArrayList<BagBean>();
        for (BagBean bag : bagList) {
            if ((bag.getItem().getCategoryI() == 2 || (bag
                    .getItem().getCategoryI() == 5))
                    && bag.getIsEquiped() == isUse && bag.getWarehouse() == 0) {
                rl.add(bag);
            }
        }
        return rl;
    }

    /**
     * 不包括时装的装备
     *
     * @param isUse 是否穿在身上
     */
    public static List<BagBean> getPlayEquip_(long uuid, int isUse) {
        // Same as getPlayEquip but category I 2 only. Suit counts, durability checks and selling
        // all use this list.
        List<BagBean> bagList = getPlayBags(uuid);
        List<BagBean> rl = new ArrayList<BagBean>();
        for (BagBean bag : bagList) {
            if ((bag.getItem().getCategoryI() == 2)
                    && bag.getIsEquiped() == isUse && bag.getWarehouse() == 0) {
                rl.add(bag);
            }
        }
        return rl;
    }

    /**
     * 玩家所有未穿戴并且可出售的物品
     */
    public static List<BagBean> getCanSellItem(long uuid) {
        ListDTO<BagBean> dto = getBagDtoList(uuid);
        int size = dto.size();
        List<BagBean> rl = new ArrayList<BagBean>();
        for (int i = 0; i < size; i++) {
            BagBean bean = dto.get(i);
            // 没有绑定
            if (bean.getIsBind() == 1 && bean.getIsEquiped() == 0 && bean.getWarehouse() == 0) {
                rl.add(bean);
            }
        }
        return rl;
    }

    /**
     * 得到背包（非仓库）占用的格数
     */
    public static int getBagSize(long uuid) {
        // Unlike getBagCount, worn stacks count here.
        ListDTO<BagBean> list = getBagDtoList(uuid);
        int rl = 0;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            BagBean b = list.get(i);
            if (b.getWarehouse() == 0) {
                rl++;
            }
        }
        return rl;
    }

    /**
     * 得到未装备并且排序的背包列表
     */
    public static List<BagBean> getPlayBagsNoUseComparator(long uuid) {
        // The sort works on a new list, so the stored bag order is not changed.
        List<BagBean> list = getPlayBagsNoUse(uuid);
        Collections.sort(list, itemComparator);
        return list;
    }

    /**
     * Sorts by orderId ascending, then level descending, then colour descending. Example: with
     * equal orderId, a level-40 item comes before a level-30 one.
     */
    public static Comparator<BagBean> itemComparator = new Comparator<BagBean>() {
        @Override
        public int compare(BagBean bg1, BagBean bg2) {
            Item it1 = bg1.getItem();
            Item it2 = bg2.getItem();
            if (it1.getOrderId() < it2.getOrderId()) {
                return -1;
            } else if (it1.getOrderId() > it2.getOrderId()) {
                return 1;
            } else {
                if (it1.getLv() > it2.getLv()) {
                    return -1;
                } else if (it1.getLv() < it2.getLv()) {
                    return 1;
                } else {
                    if (it1.getColor() > it2.getColor()) {
                        return -1;
                    } else if (it1.getColor() < it2.getColor()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    };

    /**
     * 获取仓库物品
     */
    public static List<BagBean> getWarehouse(long uuid) {
        List<BagBean> l = new ArrayList<BagBean>();
        List<BagBean> list = ItemService.getPlayBags(uuid);
        for (BagBean bag : list) {
            // Warehouse membership is tested as == 1 here and in getWarehouseBean.
            if (bag.getWarehouse() == 1) {
                l.add(bag);
            }
        }
        return l;
    }

    public static List<BagBean> getBag(long uuid) {
        List<BagBean> l = new ArrayList<BagBean>();
        List<BagBean> list = ItemService.getPlayBags(uuid);
        for (BagBean bag : list) {
            if (bag.getWarehouse() == 0) {
                l.add(bag);
            }
        }
        return l;
    }

    /**
     * 获取仓库物品
     */
    public static BagBean getWarehouseBean(long uuid, long bagId) {
        List<BagBean> list = ItemService.getPlayBags(uuid);
        for (BagBean bag : list) {
            // Finds a stored stack by bag id; a bag stack with the same id is not returned.
            if (bag.getWarehouse() == 1 && bag.getBagId() == bagId) {
                return bag;
            }
        }
        return null;
    }

    /**
     * 获取仓库物品数量
     */
    public static int getWarehouseSize(long uuid) {
        // Counts warehouse stacks, which boxCanAdd compares with getMaxStrong.
        return getWarehouse(uuid).size();
    }

    /**
     * 背包存倉庫
     */
    public static void toBox(long uuid, long bagId, int amout) {
        // The guards run in this order: the stack exists and the amount is positive, the item can
        // be banked, the amount is not above the stack, and the warehouse has room.
        BagBean playBag = ItemService.getPlayBag(uuid, bagId);
        if (playBag == null || amout <= 0) {
            SCNotice.notice(uuid, I18n.c("item.box.tip7"));
            return;
        } else if (!playBag.getItem().isBank()) {
            SCNotice.notice(uuid, I18n.c("item.box.tip17"));
            return;
        } else if (amout > playBag.getAmout().get()) {
            SCNotice.notice(uuid, I18n.c("item.box.tip8"));
            return;
        } else if (!boxCanAdd(playBag.getItem(), amout, uuid)) {
            SCNotice.notice(uuid, I18n.c("item.box.tip10"));
            return;
        }
        boolean isSend = false;
        Player player = PlayerService.getPlayer(uuid);
        // isSend remembers whether the bag was exactly full, so the full logo can be cleared
        // afterwards.
        if (ItemService.getBagCount(uuid) == player.getMaxBag()) {
            isSend = true;
        }

        List<BagBean> boxlist = getWarehouse(uuid);
        int amout_ = amout;
        int itemId = playBag.getItemId();
        // Stackable items first fill warehouse stacks of the same id that are below 99, removing
        // the same number of units from the source stack through delBagItems.
        if (playBag.getItem().getCanAdd()) {
            for (BagBean bagBean : boxlist) {
                if (!bagBean.getItem().getCanAdd()) {
                    continue;
                }
                if ((bagBean.getItemId() == playBag.getItemId())
                        && (bagBean.getAmout().get() < 99)) {
                    if ((bagBean.getAmout().get() + amout) <= 99) {
                        bagBean.getAmout().addAndGet(amout);

                        ItemService.delBagItems(bagId, amout, uuid,
                                "bagMoveToBox");
                        GameLogs.logs(21,
                                "bagMoveToBox", playBag.getUuid(),
                                playBag.getItemId(), amout);
                        amout = 0;
                        break;
                    } else {
                        // Partial fill. Example: a source of 60 and a warehouse stack of 80: 19 go
                        // in, the source drops to 41, and 41 are still to move.
                        amout = amout
                                - (99 - bagBean.getAmout().get());
                        int d_ = 99 - bagBean.getAmout().get();
                        bagBean.getAmout().addAndGet(
                                99 - (bagBean.getAmout().get()));

                        ItemService.delBagItems(bagId, d_, uuid,
                                "bagMoveToBox");
                        GameLogs.logs(21,
                                "bagMoveToBox", playBag.getUuid(),
                                playBag.getItemId(), amout);
                        if (amout <= 0) {
                            break;
                        }
                    }
                }
                if (amout == 0) {
                    break;
                }
            }
            // Nothing more to do when every unit went into existing warehouse stacks.
            if ((amout > amout_) || amout <= 0) {
            } else {
                if (playBag.getItem().getCanAdd()) {
                    // If the rest equals the whole remaining source stack, the bean itself moves
                    // by having its warehouse flag set, keeping its bag id. In the example above,
                    // the 41-unit source moves as it is.
                    if ((amout == playBag.getAmout().get())
                            && (amout <= 99)) {
                        playBag.setWarehouse(1);
                        GameLogs.logs(21,
                                "bagMoveToBox", playBag.getUuid(),
                                playBag.getItemId(), amout);
                        SCUpdateItem.send(uuid, playBag.getBagId(),
                                -amout, itemId,
                                playBag.getIsBind(),
                                playBag.getIsIdentify(), "bagMoveToBox");
                        amout = 0;
                    } else {
                        // Otherwise a new warehouse bean holds the rest, and the same units are
                        // removed from the source.
                        BagBean bagBean = new BagBean(playBag.getItem(), uuid, amout);
                        bagBean.setWarehouse(1);
                        ItemService.getBagDtoList(uuid).add(bagBean);
                        ItemService.delBagItems(playBag.getBagId(), amout,
                                uuid, "bagMoveToBox");
                        GameLogs.logs(21,
                                "bagMoveToBox", playBag.getUuid(),
                                playBag.getItemId(), amout);
                        amout = 0;
                    }
                } else {
                    playBag.setWarehouse(1);
                    GameLogs.logs(21, "bagMoveToBox",
                            playBag.getUuid(), playBag.getItemId(),
                            amout);
                    SCUpdateItem.send(uuid, playBag.getBagId(), -playBag.getAmout().get(),
                            itemId, playBag.getIsBind(),
                            playBag.getIsIdentify(), "bagMoveToBox");
                    amout = 0;
                }
            }

        } else {
            // Non-stackable items move by having the flag set, and the client is told the bag lost
            // amout units.
            playBag.setWarehouse(1);
            GameLogs.logs(21, "bagMoveToBox",
                    playBag.getUuid(), playBag.getItemId(), amout);
            SCUpdateItem.send(uuid, playBag.getBagId(), -amout,
                    playBag.getItemId(), playBag.getIsBind(),
                    playBag.getIsIdentify(), "bagMoveToBox");
        }
        if (isSend) {
            if (ItemService.getBagCount(uuid) < player.getMaxBag()) {
                SCMsgLogo.sendC(uuid, (byte) 2,
                        (byte) 0);
            }
        }
        if (amout == 0) {
            SCNotice.notice(uuid, I18n.c("item.box.tip15"));

            HonourService.runC(uuid, new Evn(), "wareHouse");
        }
        // The warehouse list is sent again in every case that got past the guards.
        SCBoxList.send(uuid);
    }

    /**
     * 仓库取
     */
    public static int toBag(long uuid, long bagId, int amout) {
        // Returns -1 after a notice when the stored stack is missing, the amount is not positive
        // or too large, or the bag has no room; otherwise returns 1.
        BagBean playBox = getWarehouseBean(uuid, bagId);
        if (playBox == null || amout <= 0) {
            SCNotice.notice(uuid, I18n.c("item.box.tip7"));
            return -1;
        } else if (amout > playBox.getAmout().get()) {
            SCNotice.notice(uuid, I18n.c("item.box.tip8"));
            return -1;
        } else if (!ItemService.itemCanAdd(playBox.getItem()
                .getItemId(), amout, uuid)) {
            SCNotice.notice(uuid, I18n.c("item.box.tip9"));
            return -1;
        }
        if (playBox.getItem().getCanAdd()) {
            // Taking everything adds the units to the bag through addItemToBag, which fills bag
            // stacks first, then removes the warehouse bean.
            if (amout == playBox.getAmout().get()) {//全取
                ItemService.addItemToBag(uuid, playBox.getItemId(), amout, "boxMoveToBag");

                ItemService.deleteBoxItem(uuid, playBox.getBagId(), amout, "boxMoveToBag");
            } else {//取部分
                ItemService.addItemToBag(uuid, playBox.getItemId(), amout, "boxMoveToBag");
                // Taking part adds the units to the bag and gives the warehouse bean a new
                // AtomicInteger counter holding the rest.
                playBox.setAmout(new AtomicInteger(playBox.getAmout().get() - amout));
                GameLogs.logs(21, "boxMoveToBag", playBox.getUuid(), playBox.getItemId(), amout);
            }
        } else {//不叠加
            // Non-stackable beans move back by having the flag cleared, keeping their bag id and
            // fields.
            playBox.setWarehouse(0);
            GameLogs.logs(21, "boxMoveToBag", playBox.getUuid(), playBox.getItemId(), amout);
            SCUpdateItem.send(uuid, playBox.getBagId(), playBox.getAmout().get(), playBox.getItemId(), playBox.getIsBind(), playBox.getIsIdentify(), "boxMoveToBag");
        }
        SCBoxList.send(uuid);
        // 任务
        Evn evn = new Evn();
        evn.uuid = uuid;
        evn.itemId = playBox.getItemId();
        TaskService.checkCEvn(uuid, evn, "item");

        SCNotice.notice(uuid, I18n.c("item.box.tip16"));
        return 1;
    }

    /**
     * 是否仓库能容纳这些item
     */
    private static boolean boxCanAdd(Item item, int amout, long uuid) {
        // Warehouse capacity is Player.getMaxStrong. A stackable item fits if the free warehouse
        // slots cover amout divided by 99, rounded up, or if one existing warehouse stack has room
        // for the whole amount; room spread over several stacks is not added up here.
        int bag_max = PlayerService.getPlayer(uuid).getMaxStrong();
        List<BagBean> boxlist = getWarehouse(uuid);
        if (item.isCanAdd()) {
            int number = amout / 99;
            number += (amout % 99 > 0) ? 1 : 0;
            if (bag_max - getWarehouseSize(uuid) >= number) {
                return true;
            } else {
                int spare = 0;
                for (BagBean bagBean : boxlist) {
                    if (bagBean.getItemId() == item.getItemId()) {
                        spare = 99 - bagBean.getAmout().get() - amout;
                        if (spare >= 0) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } else {
            // Non-stackable: one warehouse slot per unit.
            if (getWarehouseSize(uuid) + amout <= bag_max) {
                return true;
            } else {
                return false;
            }
        }

    }

    public static boolean deleteBoxItem(long uuid, long bagId, int amout, String log) {
        // Removes the first bean with the bag id whatever its warehouse flag; amout is only
        // written to the log.
        ListDTO<BagBean> playBags = getBagDtoList(uuid);
        boolean isOk = false;
        for (int i = 0; i < playBags.size(); i++) {
            BagBean bagBean = playBags.get(i);
            int itemId = bagBean.getItemId();
            if (bagBean.getBagId() == bagId) {
                playBags.remove(i);
                isOk = true;
                GameLogs.logs(21, log, uuid, itemId, amout);
                break;
            }
        }
        return isOk;
    }

    /**
     * 从背包中存钱
     */
    public static void toBoxMoney(long uuid, int money) {
        // Math.abs makes the transfer always run from purse to box whatever the sign of money,
        // while the range check uses money as given. The box is credited only if the purse
        // deduction returns 0 or more.
        Player player = PlayerService.getPlayer(uuid);
        if (player.getBoxMoney() + money >= Integer.MAX_VALUE
                || player.getBoxMoney() + money < 0) {
            SCNotice.notice(uuid, I18n.c("item.box.tip1"));
        } else {
            if (player.incMoney(-Math.abs(money), "bagToBox") >= 0) {
                player.incBoxMoney(Math.abs(money), "bagToBox");
                SCNotice.notice(uuid, I18n.c("item.box.tip2"));
                SCBoxMoneyUpdate.send(uuid);
            } else {
                SCNotice.notice(uuid, I18n.c("item.box.tip3"));
            }
        }
    }

    /**
     * 从仓库中取钱
     */
    public static void toBagMoney(long uuid, int money) {
        // Reverse direction: the purse's range is checked, and the purse is credited only if the
        // box deduction returns 0 or more.
        Player player = PlayerService.getPlayer(uuid);
        if (player.getMoney() + money >= Integer.MAX_VALUE
                || player.getMoney() + money < 0) {
            SCNotice.notice(uuid, I18n.c("item.box.tip4"));

        } else {
            if (player.incBoxMoney(-Math.abs(money), "boxToBag") >= 0) {
                player.incMoney(Math.abs(money), "boxToBag");
                SCNotice.notice(uuid, I18n.c("item.box.tip6"));
                SCBoxMoneyUpdate.send(uuid);
            } else {
                SCNotice.notice(uuid, I18n.c("item.box.tip5"));
            }
        }

    }

    // 耐久不高于上限的5%时需要修理
    public static boolean isFix(int durabilityA, int durabilityB) {
        // Uses integer arithmetic. A maximum of 300 gives 15, so 15 or less needs repair; a
        // maximum of 10 gives 0, so only 0 does.
        if (durabilityB <= (durabilityA * 5 / 100)) {
            return true;
        }
        return false;
    }

    /**
     * 检查三种状态：1背包已满 2时装是否到期 3装备是否需要修理
     */
    public static void checkItem(Player play, long uuid) {
        // Sends the bag-full logo first, then logo flag 1 with value 1 once if any worn category I
        // 2 piece needs repair, then handles expired time-limited items.
        if (ItemService.getBagCount(uuid) >= play.getMaxBag()) {
            SCMsgLogo.sendC(uuid, (byte) 2,
                    (byte) 1);
        }

        List<BagBean> equiplist = getPlayEquip(uuid, 1);
        for (BagBean bagBean : equiplist) {
            if (bagBean.getItem().getCategoryI() == 2) {
                Equip equip = (Equip) bagBean.getItem();
                if (ItemService.isFix(equip.getDurability(),
                        bagBean.getDurability().get())) {
                    SCMsgLogo.sendC(uuid, (byte) 1,
                            (byte) 1);
                    break;
                }
            }

        }

        List<BagBean> baglist = getPlayBags(uuid);
        int size = baglist.size();
        // Walks the stacks from the end, looking for category I 5 items past their end time.
        // startTime -1 or getOneTime 0 means the item never expires.
        for (int i = size - 1; i >= 0; i--) {
            BagBean bagBean = baglist.get(i);
            if (bagBean.getItem().getCategoryI() == 5) {
                Fashion f = (Fashion) bagBean.getItem();
                if (bagBean.getStartTime() != -1 && f.getOneTime() != 0 && System.currentTimeMillis() > bagBean.getStartTime()) {

                    // An expired piece of category II 401 or 402 that is worn is taken off first,
                    // and the player's speed sent again, before the stack is deleted.
                    if (bagBean.getItem().getCategoryII() == 402 || bagBean.getItem().getCategoryII() == 401) {
                        if (bagBean.getIsEquiped() == 1) {
                            ItemService.unladeEquip(uuid, f.getPosition());
                            SCActorUpdate.update(play.getSceneAttribute().getKnownPlayerListHaveMe(), play.getUuid(), 4, play.getSpeed());
                        }
                    }
                    String n = bagBean.getItem().getName();
                    // The name and end time are read before the deletion, for the system mail.
                    String date = DateUtils.formatDate(bagBean.getStartTime(), "yyyy-MM-dd HH:mm");

                    ItemService.delBagId(bagBean.getBagId(), 1, uuid, "unFashion");

                    // The mail text depends on category II 402 versus 401; other categories are
                    // deleted without a mail.
                    if (bagBean.getItem().getCategoryII() == 402) {
                        MailService.sendSystemMailByUuid(uuid, I18n.c("player.checkEquipMailTitle"), I18n.c("player.checkEquipMailContent",
                                n, date));
                    } else if (bagBean.getItem().getCategoryII() == 401) {
                        MailService.sendSystemMailByUuid(uuid, I18n.c("player.checkEquipMailTitle1"), I18n.c("player.checkEquipMailContent1",
                                n, date));
                    }
                }
            }
        }
    }

    public static String getJobName(int jobId) {
        return Player.getJobName(jobId);
    }

    /**
     * 根据道具id 数量 判断仓库是否拥有本道具
     *
     * @return true 有
     */
    public static boolean isBoxItem(long uuid, int itemId, int count) {
        // True only if a single warehouse stack holds at least count units; units split over
        // several stacks are not summed.
        List<BagBean> list = getWarehouse(uuid);
        if (list == null || list.size() == 0) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            BagBean bn = list.get(i);
            Item item = bn.getItem();
            if (item.getItemId() == itemId && bn.getAmout().get() >= count) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据套装ID来获得玩家身上此套装的装备数
     */
    public static int getSuitEquipedNum(long uuid, int suit) {
        int result = 0;
        // Counts the worn category I 2 pieces of one suit.
        List<BagBean> equipList = getPlayEquip_(uuid, 1);
        for (BagBean bag : equipList) {
            Equip equip = (Equip) bag.getItem();
            if (suit == equip.getSuit()) {
                result++;
            }
        }
        return result;
    }

    /**
     * 根据套装id得到装备的名称
     */
    public static Map<String, String> getSuitEquipName(long uuid, int suit) {
        // Keys and values are both piece names, so the map works as a set of worn names for
        // getBagRemark.
        Map<String, String> s = new HashMap<String, String>();
        List<BagBean> equipList = getPlayEquip_(uuid, 1);
        for (BagBean bag : equipList) {
            Equip equip = (Equip) bag.getItem();
            if (suit == equip.getSuit()) {
                s.put(equip.getName(), equip.getName());
            }
        }
        return s;
    }

    public static List<Integer> getSuitEquip(long uuid) {
        // A suit is listed when its template is type 1 with at least 8 worn pieces, or type 2 with
        // at least 6.
        Map<Integer, Integer> suits = getSuitEquipNum(uuid);
        List<Integer> l = new ArrayList<Integer>();
        for (Map.Entry<Integer, Integer> e : suits.entrySet()) {
            int id = e.getKey();
            int value = e.getValue();
            SuitTemplate st = StaticData.getSuit(id);
            if (st.getType() == 1 && value >= 8) {
                l.add(id);
            } else if (st.getType() == 2 && value >= 6) {
                l.add(id);
            }

        }
        return l;
    }

    /**
     * 身上穿着的各套装的装备件数
     */
    public static Map<Integer, Integer> getSuitEquipNum(long uuid) {
        // Maps suit id to worn piece count; pieces with suit 0 or less are ignored.
        List<BagBean> equipList = getPlayEquip_(uuid, 1);
        Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        for (BagBean bag : equipList) {
            Equip equip = (Equip) bag.getItem();
            Integer key = equip.getSuit();
            if (key <= 0) {
                continue;
            }
            Integer value = result.get(key);
            if (value == null) {
                result.put(key, new Integer(1));
            } else {
                result.put(key, value + 1);
            }
        }
        return result;
    }

    /**
     * 根据套装ID与件数返回套装效果ID的列表
     */
    public static List<Integer> getSuitId(long uuid) {
        Map<Integer, Integer> suitNum = getSuitEquipNum(uuid);
        List<Integer> result = new ArrayList<Integer>();
        for (Map.Entry<Integer, Integer> entry : suitNum.entrySet()) {
            // The effect id is the suit id plus the number of worn pieces: suit 3000 with 3 pieces
            // gives 3003, which is a key into the suit table.
            int suitId = entry.getKey() + entry.getValue();
            result.add(suitId);
        }
        return result;
    }

    /**
     * 得到套装效果列表
     */
    public static List<Integer> getSuitState(long uuid) {
        Map<Integer, Integer> suitNum = getSuitEquipNum(uuid);
        List<Integer> result = new ArrayList<Integer>();
        int suitId = 0;
        for (Map.Entry<Integer, Integer> entry : suitNum.entrySet()) {
            suitId = entry.getKey() + entry.getValue();
            // States apply from 2 pieces on. The template for suit id plus count supplies them,
            // and a missing template adds nothing.
            if (entry.getValue() > 1) {
                SuitTemplate st = StaticData.getSuit(suitId);
                if (st != null) {
                    List<Integer> states = st.getState();
                    for (Integer state : states) {
                        result.add(state);
                    }
                }
            }
        }
        return result;
    }

    public static int getHole(int typeII) {
        // Maps category II 327, 328 and 329 to hole indexes 0, 1 and 2; anything else gives -1.
        switch (typeII) {
            case 327:
                return 0;
            case 328:
                return 1;
            case 329:
                return 2;
        }
        return -1;
    }

    /**
     * 装备镶孔
     */
    public static void equipInlay(long uuid, long equipBagId, long id1, long id2, long id3) {
        // id1 to id3 are gem stacks for holes 0 to 2, and 0 leaves that hole alone. The cost is
        // summed over the gems with inlayMoney before anything changes.
        BagBean equip = ItemService.getPlayBag(uuid, equipBagId);
        BagBean bag1 = null;
        BagBean bag2 = null;
        BagBean bag3 = null;
        long kongs[] = new long[3];
        int items[] = new int[3];
        int money = 0;
        if (id1 != 0) {
            bag1 = ItemService.getPlayBag(uuid, id1);
            money += inlayMoney(equip.getItem(), bag1.getItem());
            kongs[0] = id1;
            items[0] = bag1.getItemId();
        }
        if (id2 != 0) {
            bag2 = ItemService.getPlayBag(uuid, id2);
            money += inlayMoney(equip.getItem(), bag2.getItem());
            kongs[1] = id2;
            items[1] = bag2.getItemId();
        }
        if (id3 != 0) {
            bag3 = ItemService.getPlayBag(uuid, id3);
            money += inlayMoney(equip.getItem(), bag3.getItem());
            kongs[2] = id3;
            items[2] = bag3.getItemId();
        }
        Player player = PlayerService.getPlayer(uuid);
        int[] holes = equip.getHoles();
        for (int i = 0; i < holes.length; i++) {
            // A requested hole that is already non-zero stops the whole inlay before any money is
            // taken.
            if ((kongs[i] > 0) && (holes[i] != 0 || holes[i] == -1)) {
                SCNotice.notice(uuid, I18n.c("item.equip.tip39"));
                return;
            }
        }
        if (equip.getItem().getPosition() >= 20) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip40"));
            return;
        }

        // Money is taken first. Each gem is then removed one unit at a time through delBagId, and
        // a hole is filled only if its removal succeeded.
        if (player.incMoney(-money, "equipInlay") < 0) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip41"));
            return;
        }

        for (int i = 0; i < kongs.length; i++) {
            if ((kongs[i] > 0)) {
                int count = ItemService.delBagId(kongs[i], 1, uuid, "equipInlay");
                if (count >= 0) {
                    // The hole stores the gem's item id, and the equipment becomes bound (isBind
                    // 0).
                    holes[i] = items[i];
                    equip.setIsBind(0);
                    SCEquipKong
                            .send(uuid, equip.getBagId(), SCEquipKong.xiangqian);
                    SCNotice.notice(uuid, I18n.c("item.equip.tip42"));
                }
            }
        }

        JsonUi ui = new JsonUi("zhuangbeixiangqian");
        JsonWriter writer = ui.getJsonWriter();
        writer.writeStartObject();
        writer.writeNumberField("t", 1);
        writer.writeEndObject();
        ui.send(uuid);

        // 成就
        Evn evn = new Evn();
        evn.value = money;
        // The honour "expense" event receives the total cost.
        HonourService.runC(uuid, evn, "expense");
    }

    /**
     * 计算镶嵌的费用
     *
     * @param equip 装备
     * @param item  宝石
     */
    public static int inlayMoney(Item equip, Item item) {
        // The level is rounded down by lv(), so equipment of level 37 is priced as level 30, and
        // the colour selects the base value from Def.inlaymoney.
        return CalcUtils.calcName("inlaymoney", "equiplv", lv(equip.getLv()), "lv", item.getLv(),
                "value", Def.inlaymoney[equip.getColor()]);
    }

    /**
     * 装备摘孔
     */
    public static void equipSpall(long uuid, long equipId, int color) {
        // color is used as the hole index. An empty hole returns silently. Otherwise the bag needs
        // room for the gem and a 5 rmb deduction must return above 0.
        BagBean equip = ItemService.getPlayBag(uuid, equipId);
        int[] holes = equip.getHoles();
        if (holes[color] == 0) {
            return;
        }
        if (!ItemService.itemCanAdd(holes[color], 1, uuid)) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip45"));
            return;
        }
        Player play = PlayerService.getPlayer(uuid);
        int result = play.incRmb(-5, "equipSpall");

        if (result > 0) {
            Props p = (Props) ItemService.getItem(holes[color]);
            // A gem whose template binding is not 0 comes back as its bindItemId item instead of
            // itself.
            if (p.getBinding() == 0) {
                addItemToBag(uuid, holes[color], 1, "equipSpall");
            } else {
                addItemToBag(uuid, p.getBindItemId(), 1, "equipSpall");
            }
            holes[color] = 0;
            SCEquipList.send(uuid, 5);
            SCEquipKong.send(uuid, equip.getBagId(), SCEquipKong.boluo);
            SCNotice.notice(uuid, I18n.c("item.equip.tip47"));
        }
    }

    /**
     * 获取可以镶嵌的列表
     */
    public static List<BagBean> getCanInlayEquip(long uuid) {
        // Lists identified category I 2 pieces outside the warehouse, below position 20, with at
        // least one empty hole.
        List<BagBean> equip = getPlayAllEquip(uuid);
        List<BagBean> result = new ArrayList<BagBean>();
        for (BagBean bagBean : equip) {
            if (bagBean.getIsIdentify() == 1 || bagBean.getItem().getPosition() >= 20) {
                continue;
            }
            int[] holes = bagBean.getHoles();
            if (holes[0] == 0 || holes[1] == 0 || holes[2] == 0) {
                result.add(bagBean);
            }
        }
        return result;
    }


    /**
     * 获取可以 熔锭(摘 宝石)的列表
     */
    public static List<BagBean> getCanSpallEquip(long uuid) {
        // Same filter as the inlay list, but at least one hole must be filled.
        List<BagBean> equip = getPlayAllEquip(uuid);
        List<BagBean> result = new ArrayList<BagBean>();
        for (BagBean bagBean : equip) {
            if (bagBean.getIsIdentify() == 1 || bagBean.getItem().getPosition() >= 20) {
                continue;
            }
            int[] holes = bagBean.getHoles();
            if (holes[0] != 0 || holes[1] != 0 || holes[2] != 0) {
                result.add(bagBean);
            }
        }
        return result;
    }

    /**
     * 获取可以分解的装备列表
     */
    public static List<BagBean> getCanDeComposeEquip(long uuid) {
        // Unworn category I 2 pieces for which StaticData has a decomposition recipe by level and
        // colour.
        List<BagBean> equip = getPlayEquip_(uuid, 0);
        List<BagBean> result = new ArrayList<BagBean>();
        for (BagBean bagBean : equip) {
            FenJieExpressions fe = StaticData.getFenJieExpression(bagBean.getItem().getLv(), bagBean
                    .getItem().getColor());
            if (fe != null) {
                result.add(bagBean);
            }
        }
        return result;
    }

    public static int formatNumber(int number) {
        // Keeps the upper half of the digits and sets the rest to zero: 12345 has 5 digits, so
        // from index 2 on it becomes 12000, and 987 becomes 900.
        String m = String.valueOf(number);
        char[] c = m.toCharArray();
        int start = c.length / 2;
        int end = c.length;
        for (int i = start; i < end; i++) {
            c[i] = '0';
        }
        String str = new String(c);
        return Integer.parseInt(str);
    }

    /**
     * 获取装备强化所需金钱数
     */
    public static int strongMoney(long uuid, BagBean equip) {
        // Prices the next level (current plus 1), using the level rounded down by lv() and a
        // colour factor, then rounds the result down with formatNumber.
        double correctedParameter = Def.strongMoney[equip.getItem().getColor()];
        int money = CalcUtils.calcName("strongmoney", "stronglv", equip.getStrongcount() + 1, "equiplv", lv(equip.getItem().getLv()),
                "correctedParameter", correctedParameter);
        return formatNumber(money);
    }

    /**
     * 根据玩家强化等级返回强化成功与否 等级是从0开始的数
     *
     * @return 0成功，1无变化，2是强化等级-1，3是强化等级变成0
     */
    public static int isStrong(long uuid, int stronglv) {
        // Rolls a number from 0 to 99 and walks the running total of the chances for the four
        // outcomes; the first whose running total is at least the roll wins. Example: chances {60,
        // 30, 10, 0} and a roll of 75 pass 60 and stop at 90, giving 1. Returns -1 if the chances
        // add up to less than the roll.
        int[] percent = Def.equipStrongPercent.get(stronglv);
        int r = RandomUtils.nextInt(100);
        int add = 0;
        int result = -1;
        for (int i = 0; i < 4; i++) {
            if ((percent[i] + add) >= r) {
                result = i;
                break;
            } else {
                add += percent[i];
            }
        }
        return result;
    }

    public static void equipStrong(long uuid, long bagId) {

        BagBean equip = ItemService.getPlayBag(uuid, bagId);
        Player player = PlayerService.getPlayer(uuid);
        int strongCount = equip.getStrongcount();

        // Pieces at position 20 or above and unidentified pieces are ignored silently; +8 is the
        // cap.
        if (equip.getItem().getPosition() >= 20 || equip.getIsIdentify() == 1) {
            return;
        }

        if (strongCount >= 8) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip11"));
            return;
        }
        Item strongItem = null;
        List<Item> strongItems = getItemII(317);
        boolean isItem = false;
        // Picks the material from category II 317 by tier: the level-1 material below +6 for
        // equipment up to level 39, the level-40 material below +6 above level 39, and the
        // level-60 material for +6 and +7. The loop stops at the first match the player owns;
        // otherwise the last matched material is kept.
        for (Item item : strongItems) {
            if (item.getLv() == 1 && strongCount < 6
                    && equip.getItem().getLv() <= 39) {
                strongItem = item;
            } else if (item.getLv() == 40 && strongCount < 6
                    && equip.getItem().getLv() > 39) {
                strongItem = item;
            } else if (item.getLv() == 60 && strongCount >= 6
                    && strongCount < 8) {
                strongItem = item;
            }
            if (strongItem != null) {
                isItem = ItemService.isItem(uuid, strongItem.getItemId(), 1);
            }
            if (isItem) {
                break;
            }
        }

        int result = 0;
        // Going from +6 or +7 needs no money and always succeeds once the material is removed.
        // Without the material, a message box offers the rmb route, with the command
        // "equip:strongrmb:" followed by the bag id and ":3".
        if (strongCount >= 6 && strongCount < 8) {
            result = ItemService.delBagItems(strongItem.getItemId(), 1, uuid, "equipStrong");
            if (result >= 0) {
                equip.setStrongcount(strongCount + 1);
                if (equip.getIsBind() != 0) {
                    equip.setIsBind(0);
                }
                SCNotice.notice(uuid, I18n.c("item.equip.tip32"));

                Evn evn = new Evn();
                evn.bagId = bagId;
                AchievementService.runCompleteEvn(uuid, evn,
                        CForgeEvn.key);

                JsonUi ui = new JsonUi("zhuangbeiduanzao");
                JsonWriter writer = ui.getJsonWriter();
                writer.writeStartObject();
                writer.writeNumberField("t", 1);
                writer.writeEndObject();
                ui.send(uuid);

                SCEquipStrongInfo.send(uuid, bagId);
            } else {
                SCNotice.msgBox(uuid, I18n.c("item.equip.tip30", strongItem.getName(),
                        strongItem.getRmbPrice(), 1, strongItem.getName()),
                        "equip:strongrmb:" + bagId + ":3", "");
                return;
            }
        } else {
            // Below +6 the money is checked first, then the material removed, the money charged
            // and the outcome rolled: 0 gains a level, 1 keeps it, 2 loses one, and 3 resets it to
            // 0.
            if (player.getMoney() < ItemService.strongMoney(uuid, equip)) {
                SCNotice.notice(uuid, I18n.c("item.equip.tip31"));
                return;
            }
            result = ItemService.delBagItems(strongItem.getItemId(), 1, uuid, "equipStrong");
            if (result >= 0) {
                result = player.incMoney(
                        -ItemService.strongMoney(uuid, equip), "equipStrong");
                if (result < 0) {
                    SCNotice.notice(uuid, I18n.c("item.equip.tip43"));
                    return;
                }
                result = isStrong(uuid, equip.getStrongcount());
                if (result == 0) {
                    equip.setStrongcount(strongCount + 1);
                    equip.setIsBind(0);
                    SCNotice.notice(uuid, I18n.c("item.equip.tip32"));

                    JsonUi ui = new JsonUi("zhuangbeiduanzao");
                    JsonWriter writer = ui.getJsonWriter();
                    writer.writeStartObject();
                    writer.writeNumberField("t", 1);
                    writer.writeEndObject();
                    ui.send(uuid);
                } else if (result == 1) {
                    SCNotice.notice(uuid, I18n.c("item.equip.tip66"));
                } else if (result == 2) {
                    equip.setStrongcount(strongCount - 1);
                    SCNotice.notice(uuid, I18n.c("item.equip.tip67"));
                } else if (result == 3) {
                    equip.setStrongcount(0);
                    SCNotice.notice(uuid, I18n.c("item.equip.tip68"));
                }
                // Every roll binds the piece, whatever the outcome.
                equip.setIsBind(0);
                SCEquipStrongInfo.send(uuid, bagId);
                Evn evn = new Evn();
                evn.bagId = bagId;
                AchievementService.runCompleteEvn(uuid, evn,
                        CForgeEvn.key);

                // The expense value is computed after the level change, so it is the price of the
                // step above the new level.
                evn.value = ItemService.strongMoney(uuid, equip);
                HonourService.runC(uuid, evn, "expense");

            } else {
                SCNotice.msgBox(uuid, I18n.c("item.equip.tip30", strongItem.getName(),
                        strongItem.getRmbPrice(), 1, strongItem.getName()),
                        "equip:strongrmb:" + bagId + ":3", "");
            }
        }
    }

    /**
     * 获得玩家所有的装备
     */
    public static List<BagBean> getPlayAllEquip(long uuid) {
        // Category I 2 pieces outside the warehouse, worn or not.
        List<BagBean> bagList = getPlayBags(uuid);
        List<BagBean> rl = new ArrayList<BagBean>();
        for (BagBean bag : bagList) {
            if (bag.getItem().getCategoryI() == 2 && bag.getWarehouse() == 0) {
                rl.add(bag);
            }
        }
        return rl;
    }

    /**
     * 获取可以强化的装备列表
     */
    public static List<BagBean> getCanStrongEquip(long uuid) {
        // Identified pieces below position 20 that are under +8.
        List<BagBean> equip = getPlayAllEquip(uuid);
        List<BagBean> result = new ArrayList<BagBean>();
        for (BagBean bagBean : equip) {
            if (bagBean.getIsIdentify() == 1 || bagBean.getItem().getPosition() >= 20) {
                continue;
            }
            if (bagBean.getStrongcount() < 8) {
                result.add(bagBean);
            }
        }
        return result;
    }

    /**
     * 获取可以 祭炼的 列表
     */
    public static List<BagBean> getIdentifyEquip(long uuid) {
        // Unworn, unidentified (isIdentify 1) category I 2 pieces below position 20 whose colour
        // is not 0.
        List<BagBean> equip = getPlayEquip_(uuid, 0);
        List<BagBean> result = new ArrayList<BagBean>();
        for (BagBean bagBean : equip) {
            if (bagBean.getIsIdentify() == 1 && bagBean.getItem().getPosition() < 20 && bagBean.getItem().getColor() != 0) {
                result.add(bagBean);
            }
        }
        return result;
    }

    public static int identifyMoney(BagBean equip) {
        // The price uses the rounded-down level and the Def.identifymoney value for the colour.
        return CalcUtils.calcName("identifymoney", "equiplv", lv(equip.getItem().getLv()),
                "value", Def.identifymoney[equip.getItem().getColor()]);
    }

    /**
     * 装备祭炼
     */
    public static void equipIdentify(long uuid, long bagId) {
        // Identifying costs money and clears isIdentify. If the deduction is negative, nothing
        // changes.
        BagBean bagBean = getPlayBag(uuid, bagId);
        Player player = PlayerService.getPlayer(uuid);
        if (player.incMoney(-identifyMoney(bagBean), "equipIdentify") < 0) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip15"));
        } else {
            bagBean.setIsIdentify(0);
            SCNotice.notice(uuid, I18n.c("item.equip.tip33"));
        }
    }

    public static void offerLattice(long uuid) {
        List<BagBean> bagList = getPlayBags(uuid);
        for (BagBean bean : bagList) {
        }
    }

    /**
     * 装备附魔
     */
    public static void equipFuMo(long uuid, long equipId, long itemId) {
        // itemId is the bag id of the scroll stack. The scroll's "fumo" function gives the target
        // positions, the level and the key and value, and the equipment must sit at one of those
        // two positions.
        BagBean equip = ItemService.getPlayBag(uuid, equipId);
        BagBean baseItem = ItemService.getPlayBag(uuid, itemId);
        FumoFunc fumofunc = (FumoFunc) baseItem.getAttributeFun("fumo");
        Function fumo = equip.getFumoFunc();

        if (equip.getItem().getPosition() != fumofunc.getPosi1()
                && equip.getItem().getPosition() != fumofunc.getPosi2()) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip76"));
            return;
        }
        // With an existing enchantment, the piece must be below position 20 and identified and
        // must pass isFuMo, and a scroll with the same key must beat the current value.
        if (equip.getFumoFunc() != null) {
            if (equip.getItem().getPosition() >= 20 || equip.getIsIdentify() == 1) {
                return;
            }
            if (!isFuMo(equip.getItem().getLv(), fumofunc.getLv())) {
                SCNotice.notice(uuid, I18n.c("item.equip.tip82",
                        getFuMoLv(equip.getItem().getLv(),
                                fumofunc.getLv())));
                return;
            }
            if (!isFuMo(equip.getItem().getLv(), fumofunc.getLv())
                    && equip.getFumoFunc().getFuncKey()
                    .equals(fumofunc.getKey_())) {
                SCNotice.notice(uuid, I18n.c("item.equip.tip82"));
                return;
            }
            if (fumofunc.getKey_().equals(
                    equip.getFumoFunc().getFuncKey())
                    && equip.getFumoFunc().getValueInt() >= fumofunc
                    .getValueInt()) {
                SCNotice.notice(uuid, I18n.c("equip.fumo.tip1"));
                return;
            }
        } else {
            if (!isFuMo(equip.getItem().getLv(), fumofunc.getLv())) {
                SCNotice.notice(uuid, I18n.c("item.equip.tip82"));
                return;
            }
        }
        int fumoValue = fumo != null ? fumo.getValueInt() : 0;

        // The scroll is removed by bag id before the enchantment is written.
        if (ItemService.delBagItems(itemId, 1, uuid, "FuMo") >= 0) {

            fumoValue = fumofunc.getValueInt();

            LifeSkillBean skill = LifeService.getPlayerLifeSkill(uuid,
                    LifeSkillType.ENCHANT.getType());

            // Enchant life skill levels 1 to 3 raise the value by 10, 20 or 30 percent, truncated:
            // 55 at level 1 gives 60.
            if (skill != null) {
                if (skill.getLv() == 1) {
                    fumoValue = (int) (fumoValue * 1.1);
                } else if (skill.getLv() == 2) {
                    fumoValue = (int) (fumoValue * 1.2);
                } else if (skill.getLv() == 3) {
                    fumoValue = (int) (fumoValue * 1.3);
                }
            }

            // Stored as "key,value", both as the string and as the Function built from it, so the
            // two stay in step.
            String funStr = new StringBuilder(fumofunc.getKey_())
                    .append(",")
                    .append(fumoValue)
                    .toString();
            Function fun = FunctionFactory.createFunc(funStr);

            equip.setFumo(funStr);
            equip.setFumoFunc(fun);
            SCNotice.notice(uuid, I18n.c("item.equip.tip26"));
        } else {
            SCNotice.notice(uuid, I18n.c("item.equip.tip27"));
        }
    }

    /**
     * 装备重铸
     *
     * @param equipId 装备的组件ID
     * @param str     重铸后的属性函数
     * @param isRmb   是否用元宝代替材料
     */
    public static void equipChongZhu(long uuid, long equipId, String str, boolean isRmb) {
        // Pieces at position 20 or above, or unidentified, are skipped silently. With isRmb the
        // rmb price of template 120050 is charged; otherwise one unit of category II 314 is
        // removed, bound stacks first.
        BagBean equip = ItemService.getPlayBag(uuid, equipId);
        if ((equip.getItem().getPosition() >= 20 || equip.getIsIdentify() == 1)) {
            return;
        }
        if (isRmb) {
            Item item = ItemService.getItem(120050);
            Player p = PlayerService.getPlayer(uuid);
            int result = p.incRmb(-item.getRmbPrice(), "equipChongZhu");
            if (result == -1) {
                return;
            }
        } else if (ItemService.delItemsByTypeII(uuid, 314, 1, "") < 0) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip24"));
            return;
        }
        // The old and new attribute texts are built around the swap so the notice can show both;
        // without a previous reforge only the new one is shown.
        String s1 = "";
        if (equip.getChongzhuFunc() != null) {
            s1 = equip.getChongzhuFunc().getFuncName() + ":" + equip.getChongzhuFunc().getValueInt();
        }
        // The caller supplies the new attribute string, which replaces both the old function and
        // the old text, and the piece becomes bound.
        Function fun = FunctionFactory.createFunc(str);
        equip.setChongzhuFunc(fun);
        equip.setChongzhu(str);
        if (equip.getIsBind() != 0) {
            equip.setIsBind(0);
        }
        String s2 = equip.getChongzhuFunc().getFuncName() + ":" + equip.getChongzhuFunc().getValueInt();
        if (s1.equals("")) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip98", s2));
        } else {
            SCNotice.notice(uuid, I18n.c("item.equip.tip25", s1, s2));
        }
    }

    public static List<BagBean> getChongZhuEquip(long uuid) {
        // Unworn, identified category I 2 pieces below position 20.
        List<BagBean> equip = getPlayEquip_(uuid, 0);
        List<BagBean> result = new ArrayList<BagBean>();
        for (BagBean bagBean : equip) {
            if (bagBean.getItem().getPosition() >= 20 || bagBean.getIsIdentify() != 0) {
                continue;
            } else {
                result.add(bagBean);
            }
        }
        return result;
    }

    /**
     * 挂机时自动出售物品
     */
    public static void autoPkSellItem(long uuid) {
        // Runs while isHand is set, for VIP level 3 or higher. It sells unworn bag stacks that are
        // unbound (isBind not 0), whose colour is at or below the chosen colour (any colour when
        // sellItemColor is -1), and whose sell price is positive.
        Player play = PlayerService.getPlayer(uuid);
        if (!play.isHand) {
            return;
        }
        AutoPkSet aps = play.getAutoPk();
        VipInfo vipInfo = VipService.getPlayerVipInfo(uuid);
        if (vipInfo.isVip() && vipInfo.getLv() >= 3) {
            List<BagBean> bags = ItemService.getPlayBagsNoUse(play.getUuid());
            Map<Long, Integer> items = new HashMap<Long, Integer>();
            int money = 0;
            for (BagBean bag : bags) {
                Item item = bag.getItem();
                if (bag.getIsBind() == 0) {
                    continue;
                }
                if (item.getColor() > aps.sellItemColor && aps.sellItemColor != -1) {
                    continue;
                }
                if (item.getOutPrice() > 0) {
                    int price;
                    // Equipment with a durability maximum is priced as one piece: outPrice times
                    // (current / max * 0.7 + 0.3). Example: price 100 at 50 of 100 durability
                    // gives 65. Other items are priced per unit.
                    if (item instanceof Equip) {
                        if (((Equip) item).getDurability() > 0) {
                            Equip equip = (Equip) bag.getItem();
                            price = (int) (equip.getOutPrice() * ((double) bag.getDurability()
                                    .get()
                                    / equip.getDurability() * 0.7 + 0.3));
                        } else {
                            price = item.getOutPrice() * bag.getAmout().get();
                        }
                    } else {
                        price = item.getOutPrice() * bag.getAmout().get();
                    }
                    money += price;
                    items.put(bag.getBagId(), bag.getAmout().get());
                }
            }
            boolean success = true;
            // Money is paid only if every delBagId call returns 0 or more.
            for (Map.Entry<Long, Integer> e : items.entrySet()) {
                int d = ItemService.delBagId(e.getKey(), e.getValue(),
                        play.getUuid(), "autoPkSellItem");
                if (d < 0) {
                    success = false;
                    break;
                }
            }
            if (success) {
                play.incMoney(money, "autoPkSellItem");
            }
        }
    }

    public static void sellAllWhiteEquip(long uuid) {
        // Sells every unworn category I 2 piece of colour 0 at outPrice times amount, with no
        // durability scaling. Each deleted piece is recorded with ShopService.addSoldItem before
        // the payment.
        List<BagBean> equips = getPlayEquip_(uuid, 0);
        List<BagBean> targets = new ArrayList<BagBean>();
        for (BagBean bag : equips) {
            if (bag.getItem().getColor() == 0) {
                targets.add(bag);
            }
        }
        if (CollectionUtils.isEmpty(targets)) {
            SCNotice.notice(uuid, I18n.c("shop.sell.err.nosundries"));
            return;
        }

        int money = 0;
        List<Long> bagId = new ArrayList<Long>();
        List<Integer> amouts = new ArrayList<Integer>();
        for (BagBean bag : targets) {
            money += (bag.getItem().getOutPrice()) * bag.getAmout().get();
            bagId.add(bag.getBagId());
            amouts.add(bag.getAmout().get());
        }

        boolean success = true;
        for (int i = 0; i < bagId.size(); i++) {
            long id = bagId.get(i);
            int d = ItemService.delBagId(id, amouts.get(i), uuid, "sellItem");
            if (d < 0) {
                success = false;
                break;
            }
            ShopService.addSoldItem(uuid, targets.get(i), amouts.get(i));

        }
        if (success) {
            Player play = PlayerService.getPlayer(uuid);
            play.incMoney(money, "sellItem");
            String m = StringUtils.moneyStr(money);
            SCNotice.notice(uuid, I18n.c("item.equip.tip51", m));
        }

    }

    /**
     * 出售物品，装备只能单件出售；itemType为316时出售背包中所有该类物品
     *
     * @param equipId 组件ID
     * @param amout   数量
     */
    public static void sellItem(long uuid, long equipId, int amout, int itemType) {
        int money = 0;
        Player play = PlayerService.getPlayer(uuid);
        List<Long> bagId = new ArrayList<Long>();
        // Category II 316 sells every unworn bag stack of that category at outPrice times amount,
        // ignoring equipId and amout.
        if (itemType == 316) {
            List<Integer> amouts = new ArrayList<Integer>();
            List<BagBean> bags = ItemService.getItemTypeII(uuid, itemType);
            if (CollectionUtils.isEmpty(bags)) {
                SCNotice.notice(uuid, I18n.c("shop.sell.err.nosundries"));
                return;
            }
            for (BagBean bag : bags) {
                money += (bag.getItem().getOutPrice()) * bag.getAmout().get();
                bagId.add(bag.getBagId());
                amouts.add(bag.getAmout().get());
            }
            boolean success = true;
            for (int i = 0; i < bagId.size(); i++) {
                long id = bagId.get(i);
                int d = ItemService.delBagId(id, amouts.get(i), uuid,
                        "sellItem");
                if (d < 0) {
                    success = false;
                    break;
                }
            }
            if (success) {
                play.incMoney(money, "sellItem");
                String m = StringUtils.moneyStr(money);
                SCNotice.notice(uuid, I18n.c("item.equip.tip51", m));
            }
            return;
        }
        BagBean bag = ItemService.getPlayBag(uuid, equipId);
        Item item = bag.getItem();
        // outPrice -1 marks an item that cannot be sold.
        if (item.getOutPrice() == -1) {
            SCNotice.notice(uuid, I18n.c("item.equip.tip52"));
            return;
        }

        // Equipment with durability is priced by wear, as in autoPkSellItem, and sold one piece at
        // a time. Other items are priced at outPrice times amout.
        if (item instanceof Equip) {
            if (((Equip) item).getDurability() > 0) {
                Equip equip = (Equip) bag.getItem();
                money = (int) (equip.getOutPrice() * ((double) bag.getDurability()
                        .get()
                        / equip.getDurability() * 0.7 + 0.3));
                amout = 1;

                Evn evn = new Evn();
                evn.itemId = item.getItemId();
                HonourService.runC(uuid, evn, "sellEquip");

            } else {
                money = item.getOutPrice() * amout;
            }
        } else {
            money = item.getOutPrice() * amout;
        }
        // A non-positive amount stops here with no change.
        if (amout <= 0) {
            return;
        }
        // delBagId also refuses items that cannot be dropped, so payment and the sold-item record
        // happen only on success.
        int d = ItemService.delBagId(bag.getBagId(), amout, uuid, "sellEquip");
        if (d >= 0) {
            play.incMoney(money, "sellItem");
            String m = StringUtils.moneyStr(money);
            SCNotice.notice(uuid, I18n.c("item.equip.tip51", m));

            ShopService.addSoldItem(uuid, bag, amout);
        }

    }

    /**
     * Builds tooltip markup for a template rather than a stack. The item is cast to Equip,
     * durability shows max/max, and holes, reforge and enchant show as empty.
     */
    public static String getItemInfo(long uuid, int itemId) {
        String ui = "";
        StringBuilder uidata = new StringBuilder();
        Item item = ItemService.getItem(itemId);

        uidata.append("<p>");
        Equip equip = (Equip) item;
        uidata.append("<p> </p>");
        uidata.append("<p>").append(
                StringUtils.c(item.getName(), item.getColour()));
        uidata.append("      ").append(
                StringUtils.c(I18n.c("equip.color" + item.getColor()),
                        item.getColour()));
        uidata.append("</p><p>");

        uidata.append("<p> </p>");
        if (equip.getIdentify() != 0) {
            uidata.append("            ").append(
                    StringUtils.c(I18n.c("equip.iteminfo.tip2"), "#ff0000"));
        }
        uidata.append("</p><p>");
        uidata.append(I18n.c("equip.posi" + equip.getPosition()));
        uidata.append("                 ").append(I18n.c("equip.job"+ item.getUseLimit()));
        uidata.append("</p><p>");
        uidata.append(I18n.c("equip.uselv") + item.getLv());

        if (item.getCategoryI() == 2) {
            uidata.append("<p>").append(I18n.c("item.equip.tip06")).append(":")
                    .append(equip.getDurability()).append("/")
                    .append(equip.getDurability()).append("</p>");
        }

        if (equip.getPosition() < 20) {
            uidata.append("<p>------------------------------</p>");
            uidata.append("</p><p>");
            int s = equip.getFuncs().size();
            uidata.append(I18n.c("equip.jichu")).append("</p><p>");
            for (Function fun : equip.getFuncs()) {
                fun.getFuncKey();
                int value_ = fun.getValueInt();
                uidata.append(fun.getFuncName() + ":" + value_);
                uidata.append("</p><p>");
            }
            // Pads the section to four lines: with 2 base functions, two empty paragraphs are
            // added.
            for (int i = 4; i > s; i--) {
                uidata.append("<p> </p>");
            }
        }
        if (item.getCategoryI() == 2) {
            uidata.append("<p>------------------------------</p>");
            uidata.append("<p>").append(I18n.c("equip.fujia")).append("</p><p>");
            // Additional attributes are listed only when identify is 0; otherwise four empty lines
            // are shown.
            if (equip.getIdentify() == 0) {
                int s = equip.addfuncs.size();
                for (Function fun : equip.addfuncs) {
                    int value = fun.getValueInt();
                    uidata.append(
                            StringUtils.c(fun.getFuncName() + ":" + value,
                                    "#73f141")).append("</p><p>");
                }
                for (int i = 4; i > s; i--) {
                    uidata.append("<p> </p>");
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    uidata.append("<p> </p>");
                }
            }
            if (equip.getPosition() < 20) {
                uidata.append("<p>------------------------------</p>");
                uidata.append("<p>").append(I18n.c("equip.xiangqian"))
                        .append("</p><p>");
                for (int i = 0; i < 3; i++) {
                    uidata.append(StringUtils.img(Def.holesImage[i], "", ""));
                    uidata.append(I18n.c("common.none"));
                    uidata.append("</p><p>");
                }

                uidata.append("<p>------------------------------</p>");
                uidata.append("<p>").append(I18n.c("equip.chongzhu"));
                uidata.append(I18n.c("common.none"));
                uidata.append("</p><p>");
                uidata.append(I18n.c("equip.fumo"));
                uidata.append(I18n.c("common.none"));
            }
        }

        if (StringUtils.isNotEmpty(item.getRemark())) {
            uidata.append("<p>------------------------------</p>");
            uidata.append("<p>").append(
                    StringUtils.c(item.getRemark(), "#e9db00")).append("</p>");
        }
        uidata.append("</p>");
        return uidata.toString();
    }

    /**
     * 生成装备组件包的说明文本
     */
    public static String getBagRemark(BagBean bag) {
        // Builds the tooltip for a real stack from its own state; anything that is not an Equip
        // produces only an empty paragraph.
        StringBuilder uidata = new StringBuilder();
        Item item = bag.getItem();
        if (item instanceof Equip) {
            Equip equip = (Equip) item;
            if (bag.getIsEquiped() == 1) {
                uidata.append("<p>").append(
                        StringUtils.c(I18n.c("item.equip.tip96"), "#e9db00"))
                        .append("</p>");
            } else {
                uidata.append("<p> </p>");
            }

            uidata.append("<p>").append(
                    StringUtils.c(item.getName(), item.getColour()));

            // Strengthening adds "+N" after the name, in the item's colour.
            if (bag.getStrongcount() > 0) {
                uidata.append(StringUtils.c("+" + bag.getStrongcount(),
                        item.getColour()));
                uidata.append("      ").append(
                        StringUtils.c(
                                I18n.c("equip.color" + item.getColor()),
                                item.getColour()));
            } else {
                uidata.append("      ").append(
                        StringUtils.c(
                                I18n.c("equip.color" + item.getColor()),
                                item.getColour()));
            }
            uidata.append("</p><p>");
            // isBind 0 shows the bound label.
            if (bag.getIsBind() == 0) {
                uidata.append(I18n.c("equip.bind"));
            } else {
                uidata.append(I18n.c("equip.nobind"));
            }
            if (!bag.getIsIdentify_()) {
                uidata.append("            ").append(
                        StringUtils.c(I18n.c("equip.iteminfo.tip2"), "#ff0000"));
            }
            uidata.append("</p><p>");

            uidata.append(I18n.c("equip.posi" + equip.getPosition()));
            uidata.append("                 ").append(I18n.c("equip.job"+ item.getUseLimit()));
            uidata.append("</p><p>");
            uidata.append(I18n.c("equip.uselv") + item.getLv());

            if (item.getCategoryI() == 2) {
                uidata.append("<p>").append(I18n.c("item.equip.tip06")).append(":")
                        .append(bag.getDurability()).append("/")
                        .append(equip.getDurability()).append("</p>");
            }

            uidata.append("<p>------------------------------</p>");

            if (equip.getPosition() < 20) {
                uidata.append("</p><p>");

                uidata.append(I18n.c("equip.jichu")).append("</p><p>");
                int s = bag.getAttributeFunction().size();

                // Each base attribute shows its value from the stack and, when the strengthening
                // bonus for the current level is above 0, that bonus in green.
                for (Function fun : bag.getAttributeFunction()) {
                    String key = fun.getFuncKey();
                    int value = bag.getAttrFunValue(key);
                    int value_ = bag.getStrongValue(bag.getStrongcount(), value);

                    if (value_ > 0) {
                        uidata.append(fun.getFuncName()).append(":").append(value)
                                .append("(+")
                                .append(StringUtils.c(
                                        bag.getStrongValue(bag.getStrongcount(), value)
                                                + "", "#73f141"))
                                .append(")");
                    } else {
                        uidata.append(fun.getFuncName() + ":" + value);
                    }
                    uidata.append("</p><p>");
                }
                for (int i = 4; i > s; i--) {
                    uidata.append("<p> </p>");
                }
            }

            if (item.getCategoryI() == 2) {
                // Additional attributes appear only once the piece is identified (isIdentify 0)
                // and has some.
                if (bag.getIsIdentify() == 0 && bag.getAddAttrFunction() != null) {
                    uidata.append("<p>------------------------------</p>");
                    uidata.append("<p>").append(I18n.c("equip.fujia")).append("</p><p>");
                    int s = bag.getAddAttrFunction().size();
                    for (Function fun : bag.getAddAttrFunction()) {
                        int value = fun.getValueInt();
                        uidata.append(
                                StringUtils.c(fun.getFuncName() + ":" + value,
                                        "#73f141")).append("</p><p>");
                    }
                    for (int i = 4; i > s; i--) {
                        uidata.append("<p> </p>");
                    }
                }
                if (equip.getPosition() < 20) {
                    uidata.append("<p>------------------------------</p>");
                    uidata.append("<p>").append(I18n.c("equip.xiangqian"))
                            .append("</p><p>");
                    int[] holes = bag.getHoles();
                    // Each filled hole shows the first function of the inlaid gem's template.
                    for (int i = 0; i < holes.length; i++) {
                        uidata.append(StringUtils.img(Def.holesImage[i], "", ""));
                        if (holes[i] > 0) {
                            Item item_ = ItemService.getItem(holes[i]);
                            Function f = (Function) item_.getFuncs().get(0);
                            uidata.append(StringUtils.c(
                                    f.getFuncName() + ":" + f.getValueInt(),
                                    "#73f141"));
                        } else {
                            uidata.append(I18n.c("common.none"));
                        }
                        uidata.append("</p><p>");
                    }
                    uidata.append("<p>------------------------------</p>");
                    uidata.append("<p>").append(I18n.c("equip.chongzhu"));
                    if (bag.getChongzhuFunc() != null) {
                        Function f = bag.getChongzhuFunc();
                        uidata.append(StringUtils.c(
                                f.getFuncName() + ":" + f.getValueInt(), "#73f141"));
                    } else {
                        uidata.append(I18n.c("common.none"));
                    }
                    uidata.append("</p><p>");
                    uidata.append(I18n.c("equip.fumo"));
                    if (bag.getFumoFunc() != null) {
                        Function f = bag.getFumoFunc();
                        uidata.append(StringUtils.c(
                                f.getFuncName() + ":" + f.getValueInt(), "#73f141"));
                    } else {
                        uidata.append(I18n.c("common.none"));
                    }

                }
            }
            // Suit section: the template for suit id plus worn count supplies the name and the
            // piece list. Names of worn pieces are highlighted and the others are grey.
            int suitId = equip.getSuit();

            // 套装展示
            if (suitId > 0) {
                int num = ItemService.getSuitEquipedNum(bag.getUuid(), suitId);
                Map<String, String> suidName = ItemService.getSuitEquipName(
                        bag.getUuid(), suitId);
                SuitTemplate st = StaticData.getSuit(suitId + num);
                uidata.append("</p>").append("<p>------------------------------</p>")
                        .append("<p>")
                        .append(st.getName() + "(" + num + "/" + st.getSuitRemarks().size() + ")").append("</p><p>");

                for (String s : st.getSuitRemarks()) {
                    if (suidName.containsKey(s)) {
                        uidata.append(StringUtils.c(s, "#ffefb1"));
                    } else {
                        uidata.append(StringUtils.c(s, "#b2b2b2"));
                    }
                    uidata.append("</p><p>");
                }

                int index = ItemService.getSuitEquipedNum(bag.getUuid(), suitId);
                List<String> str = st.getReamrks();
                for (int i = 0; i < str.size(); i++) {
                    String s = str.get(i);
                    if (i == 0 && index >= 2) {
                        uidata.append(StringUtils.c(s, "#ffefb1")).append("</p><p>");
                    } else if (i == 1 && index >= 5) {
                        uidata.append(StringUtils.c(s, "#ffefb1")).append("</p><p>");
                    } else if (i == 2 && index == 8) {
                        uidata.append(StringUtils.c(s, "#ffefb1")).append("</p><p>");
                    } else {
                        uidata.append(StringUtils.c(s, "#b2b2b2")).append("</p><p>");
                    }
                }

            }

            if (StringUtils.isNotEmpty(item.getRemark())) {
                uidata.append("<p>------------------------------</p>");
                uidata.append("<p>")
                        .append(StringUtils.c(item.getRemark(), "#e9db00"))
                        .append("</p>");
            }
            int money = 0;
            // The price shown uses the same wear formula as selling for category I 2, and the
            // plain price otherwise.
            if (item.getCategoryI() == 2) {
                money = (int) (equip.getOutPrice()
                        * ((double) bag.getDurability().get()
                        / equip.getDurability()
                        * 0.7 + 0.3));
            } else {
                money = equip.getOutPrice();
            }
            if (money > 0) {
                String m = StringUtils.moneyStr(money);
                uidata.append("<p>------------------------------</p>").append("<p>")
                        .append(I18n.c("item.equip.tip60") + ":" + m)
                        .append("</p>");
            }

            // Time-limited category I 5 items show their end time.
            if (item.getCategoryI() == 5
                    && bag.getStartTime() > 0) {
                uidata.append("<p>")
                        .append(I18n.c("pk.mount.time")
                                + DateUtils.formatDate(bag.getStartTime(),
                                "yyyy-MM-dd HH:mm")).append("</p>");

            }
        }

        String s = new StringBuilder("<p>").append(uidata.toString())
                .append("</p>").toString();
        return s;
    }


    /**
     * 挂机时自动购买并使用物品
     *
     * @param type 1 使用红色物品  2 使用蓝色物品
     */
    public static void autoPkItem(long uuid, int type) {
        Player play = PlayerService.getPlayer(uuid);
        AutoPkSet aps = play.getAutoPk();
        VipInfo vipInfo = VipService.getPlayerVipInfo(uuid);

        int itemType = 0;
        int itemId = 0;
        int buyItemId = 0;
        // type 1 uses category II 101 with the red settings, type 2 uses category II 102 with the
        // blue ones, and any other value returns.
        if (type == 1) {
            itemType = 101;
            itemId = aps.redItemId;
            buyItemId = aps.buyRed;
        } else if (type == 2) {
            itemType = 102;
            itemId = aps.blueItemId;
            buyItemId = aps.buyBlue;
        } else {
            return;
        }
        List<BagBean> itemlist = getPlayBag(uuid, buyItemId);
        // When the bag holds none of the item to buy, a player of VIP level 1 or higher with a buy
        // item set buys 99 of it from the shop.
        if (itemlist.size() <= 0 && vipInfo.isVip() && vipInfo.getLv() > 0 && buyItemId > 0) {
            ShopService.buyGoods(uuid, buyItemId, 99);
        }
        // The configured item is used if present; otherwise the first stack of the category whose
        // level is not above the player's. Both use useArea 2, where delitem 1 removes one unit.
        itemlist = getPlayBag(uuid, itemId);
        if (itemlist.size() < 1) {
            itemlist = ItemService.getItemUseLv(uuid, itemType, play.getLv());
            if (itemlist.size() > 0) {
                ItemService.useItem(uuid, itemlist.get(0).getItemId(), null, 2, "autoPkItem");
            }
        } else {
            ItemService.useItem(uuid, itemlist.get(0).getItemId(), null, 2, "autoPkItem");
        }
    }

    public static int lv(int lv) {
        // Rounds down to a multiple of 10, with 1 in place of 0: 37 gives 30, 9 gives 1, and 40
        // stays 40.
        int lv_ = lv - lv % 10;
        if (lv_ == 0) {
            lv_ = 1;
        }
        return lv_;
    }

    public static BagBean getBagBean(long uuid, long bagId) {
        // Unlike getPlayBag, this also finds stacks in the warehouse.
        List<BagBean> list = getPlayBags(uuid);
        for (BagBean bag : list) {
            if (bag.getBagId() == bagId) {
                return bag;
            }
        }
        return null;
    }

    public static List<BagBean> getBagBean(long uuid, int itemId) {
        // All stacks of an item id, worn and stored ones included; mergeFashion uses this.
        List<BagBean> rt = new ArrayList<BagBean>();
        List<BagBean> list = getPlayBags(uuid);
        for (BagBean bag : list) {
            if (bag.getItemId() == itemId) {
                rt.add(bag);
            }
        }
        return rt;
    }

    public static boolean isHalidom(int itemId) {
        // True for templates above position 20; position 20 itself does not count.
        if (StaticData.getItem(itemId).getPosition() > 20) {
            return true;
        }
        return false;
    }


    /**
     * 根据物品二类型与等级，从背包中获取
     */
    public static List<BagBean> getItemCountByTypeIIAndLv(long uuid, int typeII, int lv) {
        // Bag stacks of a second-level category at exactly level lv.
        List<BagBean> list = ItemService.getItemTypeII(uuid, typeII);
        List<BagBean> result = new ArrayList<BagBean>();
        for (BagBean bagBean : list) {
            if (bagBean.getItem().getLv() == lv) {
                result.add(bagBean);
            }
        }
        return result;
    }

    public static List<BagBean> getItemUseLv(long uuid, int typeII, int lv) {
        List<BagBean> list = new ArrayList<BagBean>();
        // Stacks of the category whose level does not exceed lv, in list order.
        List<BagBean> l = ItemService.getItemTypeII(uuid, typeII);
        for (BagBean bag : l) {
            if (bag.getItem().getLv() <= lv) {
                list.add(bag);
            }
        }
        return list;
    }

    public static boolean isFuMo(int equipLv, int fumoLv) {
        // Enchant levels 1, 10 and 20 fit any equipment. From level 30 to 60 the equipment level
        // must be at least the enchant level minus 20, so level 50 needs equipment of level 30.
        // Any other level is refused.
        switch (fumoLv) {
            case 1:
            case 10:
            case 20:
                return true;
            case 30:
                return equipLv >= 10;
            case 40:
                return equipLv >= 20;
            case 50:
                return equipLv >= 30;
            case 60:
                return equipLv >= 40;
            default:
                return false;
        }
    }

    public static int getFuMoLv(int equipLv, int fumoLv) {
        // Gives the minimum equipment level that isFuMo expects, for the notice, or 0 where there
        // is none.
        switch (fumoLv) {
            case 1:
            case 10:
            case 20:
                return 0;
            case 30:
                return 10;
            case 40:
                return 20;
            case 50:
                return 30;
            case 60:
                return 40;
            default:
                return 0;
        }
    }

    /**
     * 整理背包
     */
    public static void bagSort(long uuid) {
        // Merges partial stacks: groups the stackable, unstored stacks below 99 by item id, and
        // skips ids that have only one such stack.
        List<BagBean> bags = getPlayBags(uuid);
        Map<Integer, List<BagBean>> items = new HashMap<Integer, List<BagBean>>();
        for (BagBean bag : bags) {
            Item item = bag.getItem();
            int itemId = item.getItemId();
            if (!item.isCanAdd() || bag.getAmout().get() >= 99 || bag.getWarehouse() != 0) {
                continue;
            }
            if (items.containsKey(itemId)) {
                items.get(itemId).add(bag);
            } else {
                List<BagBean> l = new ArrayList<BagBean>();
                l.add(bag);
                items.put(itemId, l);
            }
        }
        if (items.size() <= 0) {
            return;
        }

        List<BagBean> addBean = new ArrayList<BagBean>();
        List<Long> bagIds = new ArrayList<Long>();
        for (Map.Entry<Integer, List<BagBean>> e : items.entrySet()) {
            int itemId = e.getKey();
            List<BagBean> itemlist = e.getValue();
            if (itemlist.size() == 1) {
                continue;
            }
            int amout = 0;
            // The running total makes a 99 stack whenever it reaches 99. Each stack and the carry
            // are below 99, so at most one is made per step. Example: 70, 50 and 40 give a 99 with
            // 21 carried, then 61, so the new stacks are 99 and 61.
            for (BagBean b : itemlist) {
                bagIds.add(b.getBagId());
                amout = amout + b.getAmout().get();
                boolean isNew = amout >= 99;
                if (isNew) {
                    BagBean bean = new BagBean(b.getItem(), uuid, 99);
                    addBean.add(bean);
                    amout = amout - 99;
                }
            }
            if (amout > 0) {
                BagBean bean = new BagBean(ItemService.getItem(itemId), uuid, amout);
                addBean.add(bean);
            }
        }

        // The originals are deleted before the new stacks are added, so the capacity check in
        // addBagBean sees the freed slots. The new beans have new bag ids.
        for (Long bagId : bagIds) {
            BagBean b = getPlayBag(uuid, bagId.longValue());
            delBagItems(bagId.longValue(), b.getAmout().get(), uuid, "bagSort");
        }

        for (BagBean bag : addBean) {
            // For stackable items addBagBean fills existing stacks first, so the new beans' counts
            // are placed by the usual rules.
            addBagBean(uuid, bag, "bagSort");
        }

    }

    /**
     * 仓库整理
     */
    public static void boxSort(long uuid) {
        // Same merge for warehouse stacks (flag 1). The new stacks never outnumber the old ones,
        // since n stacks each below 99 hold fewer than 99n units, so the merge needs no capacity
        // check.
        List<BagBean> bags = getPlayBags(uuid);
        Map<Integer, List<BagBean>> items = new HashMap<Integer, List<BagBean>>();
        for (BagBean bag : bags) {
            Item item = bag.getItem();
            int itemId = item.getItemId();
            if (!item.isCanAdd() || bag.getAmout().get() >= 99 || bag.getWarehouse() != 1) {
                continue;
            }
            if (items.containsKey(itemId)) {
                items.get(itemId).add(bag);
            } else {
                List<BagBean> l = new ArrayList<BagBean>();
                l.add(bag);
                items.put(itemId, l);
            }
        }
        if (items.size() <= 0) {
            return;
        }

        List<BagBean> addBean = new ArrayList<BagBean>();
        List<Long> bagIds = new ArrayList<Long>();
        for (Map.Entry<Integer, List<BagBean>> e : items.entrySet()) {
            int itemId = e.getKey();
            List<BagBean> itemlist = e.getValue();
            if (itemlist.size() == 1) {
                continue;
            }
            int amout = 0;
            for (BagBean b : itemlist) {
                bagIds.add(b.getBagId());
                amout = amout + b.getAmout().get();
                boolean isNew = amout >= 99;
                if (isNew) {
                    BagBean bean = new BagBean(b.getItem(), uuid, 99);
                    bean.setWarehouse(1);
                    addBean.add(bean);
                    amout = amout - 99;
                }
            }
            if (amout > 0) {
                BagBean bean = new BagBean(ItemService.getItem(itemId), uuid, amout);
                bean.setWarehouse(1);
                addBean.add(bean);
            }
        }

        for (Long bagId : bagIds) {
            // Old warehouse beans are removed with deleteBoxItem, and the new ones are appended
            // straight to the list with the warehouse flag already set.
            BagBean b = getWarehouseBean(uuid, bagId.longValue());
            ItemService.deleteBoxItem(uuid, bagId, b.getAmout().get(), "boxSortdel");
        }

        for (BagBean bag : addBean) {
            getBagDtoList(uuid).add(bag);
            GameLogs.logs(21, "boxSortadd", bag.getUuid(), bag.getItemId(), bag.getAmout().get());
        }
        SCBoxList.send(uuid);

    }

}
