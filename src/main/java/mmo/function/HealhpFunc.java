/*
 * Restores HP in two modes, each gated by the percent chance ran. In the first, run heals the
 * releasing player by a share of max HP. In the second, endEvn heals the acting actor by a share
 * of the damage dealt. paser configures the first mode and paserEnd the second, and ran is shared,
 * so whichever runs last sets the chance.
 */
package mmo.function;

import mmo.PlayerService;
import mmo.actor.Actor;
import mmo.actor.Player;
import mmo.pk.PkMsg;
import mmo.pk.evn.AbsPkEvent;
import mmo.templet.SkillTemplate;
import mmo.utils.StaticData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 伤害回复hp
 */
public class HealhpFunc extends AbsPkEvent
{

	@Override
	public String getFuncKey()
	{
		return _funcKey;
	}

	@Override
	public String getFuncName()
	{
		return _funcName;
	}

	public static final String _funcKey = "healhp";
	public static final String _funcName = "伤害回复hp";
	
	public int v;
	public boolean isMy;
	public int typeId;

	private int ran;

	@Override
	public void paser(String str)
	{
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		this.ran = Integer.parseInt(temp[1]);
		// Config form is key,chance,percent, where value is a percent of max HP.
		this.value = Integer.parseInt(temp[2]);
	}

	@Override
	public <T extends Evn> T run(T obj)
	{
		int r = RandomUtils.nextInt(100);
		// nextInt(100) gives 0 to 99, so ran 30 succeeds on 30 of 100 values; the releaser must
		// also be an online player.
		if (r < this.ran && Actor.isPlayer(obj.relaseUuid) && PlayerService.isOnline(obj.relaseUuid)) {
			Player p = PlayerService.getPlayer(obj.relaseUuid);
			if (p != null) {
				// With max HP 2000 and value 5, this heals 100.
				p.incHp(obj, p.getMaxHp() * this.value / 100);
			}
		}
		return obj;
	}

	@Override
	public void paserEnd(String str) {
		if (StringUtils.isEmpty(str)) {
			return;
		}
		String[] temp = str.split(",");
		this.typeId = Integer.parseInt(temp[1]);
		// End-mode form is key,typeId,chance,percent.
		this.ran = Integer.parseInt(temp[2]);
		this.endValue = Integer.parseInt(temp[3]);
		this.isMy = true;
	}

	@Override
	public void endEvn(PkMsg msg) {
		if (!isState(msg, PkMsg.PkEventProcess.runMyBuffEnd)) {
			return;
		}

		SkillTemplate skill = StaticData.getSkillTemplate(msg.skillId);
		// A typeId of -1 accepts any skill.
		if ((this.typeId != -1) && (skill.getTypeId() != this.typeId)) {
			return;
		}
		int r = RandomUtils.nextInt(100);
		if (r < this.ran) {
			Actor a = msg.getActor(msg.uuid);
			// hurtHp is taken as an absolute value, so hurtHp -400 with endValue 10 heals 40.
			a.incHp(msg, Math.abs(msg.tager.hurtHp) * this.endValue / 100);
		}
	}

	@Override
	public void setValuePrecent(Object value) {
		this.endValue = ((Integer) value).intValue();
	}
}
