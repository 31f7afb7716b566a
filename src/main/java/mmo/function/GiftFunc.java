/*
 * Opens a gift item for the player's job. Each configured reward entry is rolled, hits go to the
 * bag along with fixed money and rmb, and the rewards are reported in one system-chat line. paser
 * fills maxCount, money, rmb and the per-job pool from a comma-separated string, and open reads
 * them later. If the bag lacks room, open returns before any money or rmb is granted and before
 * delitem is set.
 */
package mmo.function;

import common.utils.I18n;
import common.utils.StringUtils;

import java.util.Arrays;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.Item;
import mmo.items.ItemService;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.math.RandomUtils;

import protocol.serverpackets.SCNotice;

/**
 * 礼包
 */
public class GiftFunc extends Function
{

	private static final long serialVersionUID = 2531033333055528743L;

	@Override
	public String getFuncKey()
	{
		return _funcKey;
	}
	@Override
	public String getFuncName() {
		return _funcName;
	}
	public static final String _funcKey = "gift";
	public static final String _funcName = "礼包";

	private int maxCount;
	public int money = 0;
	public int rmb = 0;
	/**
	 * Indexed by player job. paser allocates four slots (jobs 0 to 3), and a job with no config
	 * keeps a null slot.
	 */
	private GiftEntry[][] pool;

	@Override
	public <T extends Evn> T run(T obj) {
		// Takes the first Function of the used bag item and calls open on that instance, not on
		// this one.
		GiftFunc giftFunc = (GiftFunc) obj.bagBean.getItem().getFuncs().get(0);
		if (giftFunc == null) {
			return obj;
		}
		giftFunc.open(obj);
		return obj;
	}

	@SuppressWarnings("unchecked")
	public <T extends Evn> void open(T obj) {
		Player player = PlayerService.getPlayer(obj.uuid);

		StringBuilder sb = new StringBuilder();
		int hitNum = 0;
		boolean comma = false;
		// The player's own job slot is tested for emptiness and then read.
		if (!ArrayUtils.isEmpty(pool[player.getJob()])) {
			GiftEntry[] ets = pool[player.getJob()];
			int[] itemIds = new int[ets.length];
			int[] itemNums = new int[ets.length];
			for (GiftEntry et : ets) {
				// Entries are tried in order, so once maxCount hits are taken the later entries
				// get no roll.
				if (hitNum >= maxCount)
					break;
				int hit = RandomUtils.nextInt(10000);
				// Rate is out of 10000: hit is 0 to 9999, so rate 2500 wins when hit is 0 to 2499,
				// a 25% chance.
				if (hit <= et.getRate() - 1) {
					itemIds[hitNum] = et.getItemId();
					itemNums[hitNum] = et.getAmount();
					hitNum++;
					Item item = ItemService.getItem(et.getItemId());
					sb.append(item.getColour()).append("【").append(item.getName()).append( "】").append(" X ")
							.append(et.getAmount()).append(",");
					comma = true;
				}
			}
			if (hitNum > 0) {
				// Both arrays were sized for every entry; copyOf trims them to the hitNum slots
				// actually filled.
				boolean ok = ItemService.addItemToBag(obj.uuid, Arrays.copyOf(itemIds, hitNum),
								Arrays.copyOf(itemNums, hitNum), "opengift");
				if (!ok) {
					SCNotice.notice(obj.uuid, I18n.c("item.opengift.nocapacity", obj.bagBean.getItem().getName()));
					return;
				}
				// Drops the trailing comma left by the last item label.
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		if (money > 0) {
			player.incMoney(money, "opengift");
			if (comma)
				sb.append(",");
			sb.append("【").append(I18n.c("common.unit.money")).append("】").append(StringUtils.moneyStr(money));
			comma = true;
		}
		if (rmb > 0) {
			player.incRmb(rmb, "opengift");
			if (comma)
				sb.append(",");
			sb.append("【").append(I18n.c("common.unit.rmb")).append("】").append(rmb);
		}
		String rewardInfo = I18n.c("item.additem", sb.toString());
		SCNotice.notice(obj.uuid, I18n.c("item.use.ok"));
		SCNotice.syschat(obj.uuid, rewardInfo);

		// Set only after every reward is granted; the no-capacity path returns without it.
		obj.delitem = 1;
	}

	@Override
	public void paser(String str) {
		try {
			pool = new GiftEntry[4][];
			if (StringUtils.isBlank(str))
				return;
			String attrStr = str.substring(_funcKey.length() + 1);
			if (StringUtils.isBlank(attrStr))
				return;
			// Expected form is key,maxCount,money,rmb[,pool], where pool is
			// job#entry#entry|job#entry and each entry goes to GiftEntry.parse. Any parse error is
			// printed and swallowed, leaving fields partly set.
			String[] attr = str.split(",");
			maxCount = Integer.parseInt(attr[1]);
			money = Integer.parseInt(attr[2]);
			rmb = Integer.parseInt(attr[3]);
			if (attr.length >= 5) {
				String[] poolStr = attr[4].split("\\|");
				for (String ps : poolStr) {
					String[] p = ps.split("#");
					int job = Integer.parseInt(p[0]);
					pool[job] = new GiftEntry[p.length - 1];
					for (int j = 0; j < p.length - 1; j++) {
						pool[job][j] = GiftEntry.parse(p[j + 1]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getValue() {
		return "";
	}


	@Override
	public void setValue(Object obj) {
	}
}
