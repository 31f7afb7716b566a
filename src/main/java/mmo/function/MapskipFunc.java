/*
 * Flight scroll. paser reads a target map and coordinates. run checks the player's current map and
 * isHand state, then sends a progress bar whose tag carries the bag id and the target; run itself
 * moves nothing.
 */
package mmo.function;

import common.utils.I18n;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.templet.MapTemplate;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCProgressBar;

/**
 * 功能: 飞行卷轴
 * <p>
 */
public class MapskipFunc extends Function {
	private static final long serialVersionUID = 4913031347131184589L;
	public static final String _funcKey = "mapskip";
	public static final String _funcName = "飞行卷轴";
	private int mapId;
	private int x;
	private int y;

	@Override
	public String getFuncKey() {
		return _funcKey;
	}
	
	@Override
	public String getFuncName() {
		return _funcName;
	}
	@Override
	public <T extends Evn> T run(T t) {
		Player p=PlayerService.getPlayer(t.uuid);
		MapTemplate mtp=p.getSceneAttribute().getRoom().getMap();
		// A map whose template is not flush refuses the scroll, and t is returned with no flag
		// changed.
		if(!mtp.isFlush()){
			SCNotice.notice(t.uuid, I18n.c("item.map.noflush"));
			return t;
		}
		if(p.isHand){
			SCNotice.notice(t.uuid, I18n.c("item.mapskip.err.ishand"));
			return t;
		}
		// The tag is colon-joined as "mapSkip:bagId:mapId:x:y", e.g. "mapSkip:12:3:40:55".
		SCProgressBar.send(t.uuid, 3, new StringBuilder("mapSkip:").append(t.bagBean.getBagId()).append(":").append(mapId).append(":").append(x).append(":").append(y).toString());
		return t;
	}

	@Override
	public void paser(String str) {
		if(StringUtils.isBlank(str)){
			return;
		}
		String [] attr=str.split(",");
		mapId=Integer.parseInt(attr[1]);
		x=Integer.parseInt(attr[2]);
		y=Integer.parseInt(attr[3]);
	}

	@Override
	public Object getValue() {
		StringBuilder sb=new StringBuilder();
		sb.append(mapId).append(",");
		sb.append(x).append(",");
		sb.append(y);
		return sb.toString();
	}

	@Override
	public void setValue(Object v) {
		
	}

}
