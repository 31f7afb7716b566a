/*
 * A consumable item whose run applies a cooldown per category II, then runs the bag entry's
 * attribute functions. Last-use times are kept in the player's quickCoolTime map keyed by category
 * II, so all items of one category share one cooldown. Categories 101 and 102 send the cooldown to
 * the client through SCActorUpdate. evn.delitem reports back whether the item is used up, with -1
 * meaning the use was refused.
 */
package mmo.items;

import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.function.Function;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCNotice;

/**
 * 药品
 */
public class Drugs extends Item{
	/**
	 * 0 selects the mode that stops early; any other value runs every function.
	 */
	private int oneTime;
	private int skillId;// 使用后学习技能
	private int cooldown;// 冷却时间，为0时不需要冷却
	
	@Override
	public Evn run(Evn evn) {
		// 冷却
		if (cooldown != 0) {
			Player play = PlayerService.getPlayer(evn.uuid);
			// cooldown is in seconds and the times are in milliseconds, so a cooldown of 5 blocks
			// for 5000 ms; for example a use 3000 ms after the last one is refused.
			long time = System.currentTimeMillis();
			Long lastTime = play.quickCoolTime.get(getCategoryII());
			if (this.getCooldown() > 0
					&& null != lastTime
					&& time - lastTime < cooldown * 1000) {
				SCNotice.notice(evn.uuid, I18n.c("item.quick.cool"));
				// -1 tells the caller the use was refused.
				evn.delitem = -1;
				return evn;
			} else {// 可使用
				// The timestamp is recorded before the functions run, so the cooldown starts even
				// if a function later sets delitem to -1.
				play.quickCoolTime.put(getCategoryII(), time);
			}
		}

		// 执行
        List<Function> list = evn.bagBean.getAttributeFunction();

        if(getCategoryII() == 101){
        	SCActorUpdate.update(evn.uuid, evn.uuid, 30, cooldown);
		} else if(getCategoryII() == 102){
			SCActorUpdate.update(evn.uuid, evn.uuid, 35, cooldown);
		}

        // Runs functions in order until one keyed "openui" has run, or until one sets delitem to
        // -1.
        if(oneTime == 0) {
            for(Function func : list) {
                if(func.getFuncKey().equals("openui")) {
                    func.run(evn);
                    break;
                }
                else {
                    func.run(evn);
                    if(evn.delitem == -1) {
                        break;
                    }
                }
            }
        }
        else {
            // Every function runs, and delitem is overwritten each time, so only the last
            // function's value counts: 0 gives delitem 1 and anything else gives 0.
            for(Function func : list) {
                func.run(evn);
                if(func.getValueInt() == 0) {
                    evn.delitem = 1;
                }
                else {
                    evn.delitem = 0;
                }
            }
        }
        
		return evn;
	}

	public void setOneTime(String oneTime) {
		this.oneTime = Integer.parseInt(oneTime);		
	}
	
	public int getOneTime() {
		return oneTime;
	}

	public int getSkillId() {
		return skillId;
	}

	public void setSkillId(String skillId) {
		this.skillId = Integer.parseInt(skillId);
	}

	public int getCooldown() {
		return cooldown;
	}

	public void setCooldown(String cooldown) {
		this.cooldown = Integer.parseInt(cooldown);
	}

}
