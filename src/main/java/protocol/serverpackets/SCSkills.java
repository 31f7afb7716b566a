/*
 * Sends one category of the player's skills. The layout is a type byte, a header that depends on
 * the type, then the ids of the skills whose template sys equals that type. The four constants are
 * the accepted type values, and TONG_SKILL gets no header. For DOWER only, the skill ids are
 * followed by the player's active map as key/value short pairs.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.skill.SkillBean;
import mmo.skill.SkillService;

public class SCSkills extends GSPacket {
	public static final byte	SKILL	= 0;
	public static final byte	DOWER	= 1;
	public static final byte	MUSIC	= 2;
	public static final byte	TONG_SKILL	= 3;
	
	private int					type;

	public SCSkills(long uuid, int type) {
		super(uuid);
		this.type = type;
	}

	@Override
	protected int getOp() {
		return 49;
	}

	@Override
	public void runImpl() {
		Player p = PlayerService.getPlayer(uuid);
		List<SkillBean> list = p.getSkills();
		List<SkillBean> listByType = new ArrayList<>();
		this.write(type);
		if(type == DOWER) {
		    // The DOWER header is the used dower points as a byte, then the main star and the
		    // first lucky value as shorts.
		    this.write(SkillService.useDowerPoint(uuid));
            this.writeShort((SkillService.getMainStar(uuid)));
            int luck = p.getLucky()[0];
            this.writeShort(luck);
        }else if(type == MUSIC){
		    Player player = PlayerService.getPlayer(uuid);
		    long[] movement = player.getMovement();
		    // Both branches end up writing movement[0] as a short.
		    if (movement[0] == 0){
                this.writeShort(0);
            }else{
		        this.writeShort((int) movement[0]);
            }

        }else if(type == SKILL) {
            // The SKILL header is remaining points and current plan as bytes, then skill master
            // and used points as shorts.
            int remainPoint = SkillService.getRemainPoint(p);
            this.write(remainPoint);
            this.write(p.getCurrPlan());
            this.writeShort(SkillService.getSkillMaster(uuid));

            this.writeShort(SkillService.getUsePoint(p));
        }

		// Filtering runs after the header, so the count byte covers only skills of this type.
		if(list.size() != 0){
			for(SkillBean b : list){
				if(b.getSkillTemplate().getSys() == type){
					listByType.add(b);
				}
			}
		}

		this.write(listByType.size());

		if(type == DOWER) {
            for (SkillBean skillBean : listByType) {
                this.writeShort(skillBean.getSkillId());
            }
            // The active map's size is written as one byte, followed by each entry as two shorts.
            this.write(p.getActive().entrySet().size());
            for (Map.Entry<Integer, Integer> entry : p.getActive().entrySet()) {
                this.writeShort(entry.getKey());
                this.writeShort(entry.getValue());
            }
        }else{
            for (SkillBean skillBean : listByType) {
                this.writeShort(skillBean.getSkillId());
            }

        }
	}

	public static void sendC(long uuid, int type) {
		new SCSkills(uuid, type).send();
	}
}
