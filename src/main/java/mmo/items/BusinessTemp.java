/*
 * Holds one player's side of a two-player trade: the player's own uuid, the counterpart's uuid, up
 * to ITEM_LIMIT offered item slots, an offered sum of money and a confirm flag. The counterpart's
 * side is not stored here; it is looked up each time through PlayerService by busuuid, and then
 * that player's own BusinessTemp is read. haveEnoughCapacity and getExchangeMoneyDiff use that
 * lookup to compare the two sides.
 */
package mmo.items;

import java.io.Serializable;
import java.util.Arrays;

import mmo.PlayerService;
import mmo.actor.Player;

public class BusinessTemp implements Serializable {
	private static final long serialVersionUID = 617755432210724940L;

	public static final int ITEM_LIMIT = 5;
	
	private long srcuuid;
	private long busuuid;
	
	/**
	 * volatile makes a confirm set on one thread visible to another thread that then calls
	 * isConfirm or getConfirm.
	 */
	private volatile boolean confirm;
	
	/**
	 * Slots are addressed by each item's own index, so the same index replaces the earlier entry
	 * and an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	private BusinessItemTemp[] items = new BusinessItemTemp[ITEM_LIMIT];
	
	private int money;
	
	public BusinessTemp(long srcuuid, long busuuid) {
		this.srcuuid = srcuuid;
		this.busuuid = busuuid;
	}
	
	/**
	 * 是否确认交易
	 */
	public boolean isConfirm() {
		return confirm;
	}
	
	/**
	 * 添加物品
	 */
	public void addBusinessItem(BusinessItemTemp item) {
		this.items[item.getIndex()] = item;
	}
	
	/**
	 * 判断是否有物品
	 */
	public boolean haveBusinessItem() {
        boolean rs = false;
        for (BusinessItemTemp bItem : items) {
            if(bItem != null) {
                rs = true;
                break;
            }
        }
		return rs;
	}
	
	/**
	 * 判断交易是否有足够的空间来容纳
	 */
	public boolean haveEnoughCapacity() {
		BusinessTemp otherBt = getOtherBt();
		
		// Sized 5 to match the five slots of the default items array.
		int[] itemIds = new int[5];
		int[] amounts = new int[5];
		int itemSize = 0;
		
		for (int i = 0; i < otherBt.getItems().length; i++) {
			BusinessItemTemp bItem = otherBt.getItems()[i];
			if(bItem != null) {
				BagBean bean = ItemService.getPlayBag(otherBt.getSrcuuid(), bItem.getBagId());
				// 紧凑存放，便于下面按 itemSize 截取
				itemIds[itemSize]  = bean.getItemId();
				amounts[itemSize] = bean.getAmout().get();
				itemSize++;
			}
		}
		
		// Trimmed to the filled count, for example slots 0 and 3 filled gives arrays of length 2.
		// The amounts come from the other player's current bag stack.
		return ItemService.itemCanAdd(Arrays.copyOf(itemIds, itemSize), Arrays.copyOf(amounts, itemSize), getSrcuuid());
	}
	
	public BusinessTemp getOtherBt() {
		return getOther().getBusTemp();
	}
	
	/**
	 * 返回金钱的差额
	 */
	public int getExchangeMoneyDiff() {
		// Positive when this side offers more, for example 500 against 200 gives 300.
		return getMoney() - getOtherBt().getMoney();
	}
	
	public Player getSelf() {
		return PlayerService.getPlayer(srcuuid); 
	}
	
	public Player getOther() {
		return PlayerService.getPlayer(busuuid); 
	}

	public long getSrcuuid() {
		return srcuuid;
	}

	public void setSrcuuid(long srcuuid) {
		this.srcuuid = srcuuid;
	}

	public long getBusuuid() {
		return busuuid;
	}

	public void setBusuuid(long busuuid) {
		this.busuuid = busuuid;
	}

	public boolean getConfirm() {
		return confirm;
	}
	
	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}

	public BusinessItemTemp[] getItems() {
		return items;
	}

	public void setItems(BusinessItemTemp[] items) {
		this.items = items;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
	
}
