/*
 * Persistable record of a completed sale whose seven fields are exposed to AbstractBeanDTO through
 * a static name-to-type map, with uuid as the key. fromSellBean copies a SellBean's fields into a
 * new record that uses the default table settings, and getItemName resolves the item id to a
 * display name.
 */
package mmo.sell;

import engine.db.AbstractBeanDTO;
import engine.utils.ClassType;

import java.util.HashMap;
import java.util.Map;

import mmo.items.Item;
import mmo.items.ItemService;

public class SoldBean extends AbstractBeanDTO{
	private static final long serialVersionUID = -7346810264418873952L;
	private long sellId;
	private long uuid;
	private int type;
	private int money;
	private int amout;
	private int itemId;
	private long tradeTime;
	/**
	 * Static, so every instance reports the same seven entries; each key is a field name paired
	 * with the ClassType used for it.
	 */
	private static Map<String, ClassType> classmap = new HashMap<String, ClassType>();
	static {
    	classmap.put("uuid", ClassType.LONG);
    	classmap.put("sellId", ClassType.LONG);
    	classmap.put("type", ClassType.INT);
    	classmap.put("money", ClassType.INT);
    	classmap.put("amout", ClassType.INT);
    	classmap.put("itemId", ClassType.INT);
    	classmap.put("tradeTime", ClassType.LONG);
    }
	 public SoldBean(String tableName, String valueCol,
				String keyCol, long keyValue) {
			super(tableName, valueCol, keyCol, keyValue);
		}
	    public SoldBean() {
			// Uses table Solds, value column sold, key column uuid and key value 0.
			super("Solds", "sold", "uuid", 0);
		}
	    /**
	     * tradeTime is not copied, so it stays 0 until setTradeTime is called.
	     */
	    public static SoldBean fromSellBean(SellBean bean) {
	    	SoldBean sold = new SoldBean();
	    	sold.setUuid(bean.getUuid());
	    	sold.setSellId(bean.getSellId());
	    	sold.setType(bean.getType());
	    	sold.setMoney(bean.getMoney());
	    	sold.setAmout(bean.getAmout());
	    	sold.setItemId(bean.getItemId());
	    	return sold;
	    }
	@Override
	protected Map<String, ClassType> readStorageColAndClass() {
		return classmap;
	}

	@Override
	protected long _readDefColKeyValue() {
        // The key column named in the default constructor is uuid, so the record's key value is
        // read from this field.
        return uuid;
	}
	public long getSellId() {
		return sellId;
	}
	public void setSellId(long sellId) {
		this.sellId = sellId;
	}
	public long getUuid() {
		return uuid;
	}
	public void setUuid(long uuid) {
		this.uuid = uuid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getAmout() {
		return amout;
	}
	public void setAmout(int amout) {
		this.amout = amout;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public long getTradeTime() {
		return tradeTime;
	}
	public void setTradeTime(long tradeTime) {
		this.tradeTime = tradeTime;
	}
	
	public String getItemName() {
		Item item = ItemService.getItem(itemId);
		// An item id unknown to ItemService yields an empty string rather than null.
		if (item == null) {
			return "";
		}
		return item.getName();
	}
}
