/*
 * Heals the event's unit by a percent of the caster's attack and, on the first run, casts a
 * follow-up skill from the releaser onto that unit. paser supplies the percent and the skill id
 * from a comma list. init must run before run, because it stores the attacker's attack that run
 * scales.
 */
package mmo.function;

import mmo.actor.Actor;
import mmo.pk.PkService;
import mmo.pk.evn.AbsPkEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 治疗加成
 * 
 */
public class RehpskillFunc extends AbsPkEvent {

    public static final String _funcKey = "rehpskill";

    public static final String _funcName = "治疗加成";

    @Override
    public String getFuncKey() {
        return _funcKey;
    }

    @Override
    public String getFuncName() {
        return _funcName;
    }

    public int skillId;

    public int v;

    public boolean isMy;

    private int attack;

    @Override
    public void paser(String text) {
        if(StringUtils.isEmpty(text)) {
            return;
        }
        String[] temp = text.split(",");
        this.v = Integer.parseInt(temp[1]);
        this.skillId = Integer.parseInt(temp[2]);
    }

    @Override
    public <T extends Evn> T run(T obj) {

        // Multiplying before dividing keeps small percents from rounding to zero: v 20 with attack
        // 500 gives 100 HP.
        obj.actor.incHp(obj, this.v * this.attack / 100);

        // Only the first run casts the skill, so later runs of the same effect only heal.
        if(obj.runTime == 1) {
            if(Actor.isPlayer(obj.relaseUuid)) {
                // Player releasers take the call with a false flag; other releasers pass the room
                // id of the unit's scene instead.
                PkService.attack(obj.relaseUuid, obj.relaseUuid, obj.uuid, this.skillId, false);
            } else {
                PkService.attack(obj.relaseUuid, obj.relaseUuid, obj.uuid, this.skillId, obj.actor.getSceneAttribute().getRoomId());
            }
        }

        return obj;
    }

    @Override
    public void init(Actor attacker, Actor target) {
        this.attack = attacker.getAttack();
    }
}
