/*
 * Runs when a player uses an item. It looks up the player's guild, refuses if there is none or its
 * wealth is already at 5400000, and otherwise adds wealth credited to that member, adds devote to
 * the member, and notices the gain. paser fills wealth and devote first.
 */
package mmo.function;

import common.utils.I18n;

import mmo.tong.TongBean;
import mmo.tong.TongService;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;

public class AddtongwealthFunc extends Function {

  private static final long serialVersionUID = 3016657620315379169L;

  public static final String _funcKey = "addtongwealth";

  public static final String _funcName = "增加公会资材";

  @Override
  public String getFuncKey() {
    return _funcKey;
  }

  public int wealth;

  public int devote;

	@Override
	public <T extends Evn> T run(T obj) {
		TongBean tong = TongService.getTongByPlayerId(obj.uuid);
		// With no guild it sends a notice and returns null, leaving delitem untouched.
		if (tong == null) {
			SCNotice.notice(obj.uuid, I18n.c("tong.addtongwealth.err.notong"));
			return null;
		}

		int current = tong.getWealth().get();
		// 公会资材已达上限
		if (current >= 5400000) {
			SCNotice.notice(obj.uuid, I18n.c("tong.addtongwealth.err.maxwealth"));
			return null;
		}

		tong.incWealthByMember(wealth, obj.uuid, "tongwealthitemAdd");
		tong.getTongMember(obj.uuid).incDevote(devote);

		int now = tong.getWealth().get();
		SCNotice.notice(obj.uuid,
				I18n.c("tong.addtongwealth.ok", (now - current), devote));

		// delitem is set only on this success path.
		obj.delitem = 1;

		return obj;
	}

  @Override
  public void paser(String param) {
    if (StringUtils.isBlank(param)) {
      return;
    }

    String[] attr = param.split(",");
    this.wealth = Integer.parseInt(attr[1]);
    // devote is optional: "addtongwealth,500" leaves it at its prior value, which is 0 for a new
    // object.
    if (attr.length >= 3) {
      this.devote = Integer.parseInt(attr[2]);
    }
  }

  @Override
  public String getFuncName() {
    return _funcName;
  }

  @Override
  public Object getValue() {
    // Returns "wealth,devote", for example "500,10".
    StringBuilder sb = new StringBuilder();
    sb.append(wealth).append(",").append(devote);
    return sb.toString();
  }

  @Override
  public void setValue(Object obj) {

  }

}
