/*
 * Handles a request to look up another player, picked by params[1], with the target's id in
 * params[2]. The "isOnline" op only reports whether the target is online. Every other op first
 * needs the target online, then loads that Player and builds one of three replies: an attribute
 * panel ("info"), a social and status panel ("status"), or the target's PK skills or worn
 * equipment sent as packets. An online target with an unknown op gets no reply.
 */
package cmd;

import common.ui.JsonUi;
import common.utils.I18n;

import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.life.LifeSkillBean;
import mmo.skill.SkillBean;
import mmo.skill.SkillService;
import mmo.templet.VipTemplate;
import mmo.tong.TongService;
import mmo.utils.StaticData;
import mmo.vip.VipInfo;

import org.apache.commons.collections.CollectionUtils;

import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCOtherSkill;
import protocol.serverpackets.SCOtherUserEquip;
import protocol.serverpackets.SCPlayOnline;

public class CmdSearchPlay extends Cmd {

    @Override
    public void run(String[] params) throws Exception {
        long uuidother = toUuid(params[2]);
        // The online check runs before the op is read, so every branch below uses it, and a lookup
        // of an offline target never reaches PlayerService.getPlayer.
        boolean isOnline = PlayerService.isOnline(uuidother);
        String op = params[1];
        // Here an offline target only gets the shared "search.otherPlayer" notice. An online
        // target gets the SCPlayOnline packet, which carries both the flag and the target id.
        if (op.equals("isOnline")) {
            if (!isOnline)
                SCNotice.notice(uuid, I18n.c("search.otherPlayer"));
            else
                SCPlayOnline.send(uuid, isOnline, uuidother);
        } else {
            // The same offline notice as the "isOnline" branch, but here it also ends the request,
            // because every later branch reads fields of p.
            if (isOnline == false) {
                SCNotice.notice(uuid, I18n.c("search.otherPlayer"));
                return;
            }
            Player p = PlayerService.getPlayer(uuidother);
            if (op.equals("info")) {
                JsonUi json = new JsonUi("chakan");
                // Pairs of values are joined into one "current/limit" string, as with exp here and
                // HP and MP further down.
                json.addTextBox("chakan_jyzhi", p.getExp() + "/" + p.getNextLvExp());
                json.addTextBox("chakan_lliang", p.getStr());
                json.addTextBox("chakan_zli", p.getSpi());
                json.addTextBox("chakan_nli", p.getSta());
                json.addTextBox("chakan_jshen", p.getAgi());
                json.addTextBox("chakan_wgfgong", p.getPhyAttack());
                json.addTextBox("chakan_qxgji", p.getStrike());
                json.addTextBox("chakan_mzhong", p.getHit());
                json.addTextBox("chakan_zrgji", p.getNature());
                // The crit percentage, like the ignore percentage below, has a "%" appended as
                // text.
                json.addTextBox("chakan_bji", p.getCriPercentVM() + "%");
                json.addTextBox("chakan_hlgji", p.getChaos());
                json.addTextBox("chakan_mpxhjshao", p.getMpAttack());
                json.addTextBox("chakan_ssgji", p.getHoly());
                json.addTextBox("chakan_wfang", p.getDefPhy());
                json.addTextBox("chakan_qxkxing", p.getStrikeRes());
                json.addTextBox("chakan_ffang", p.getDefMp());
                json.addTextBox("chakan_zrkxing", p.getNatureRes());
                json.addTextBox("chakan_sbi", p.getDodge());
                json.addTextBox("chakan_hlkxing", p.getChaosRes());
                json.addTextBox("chakan_mshang", p.getDmgReduce());
                json.addTextBox("chakan_sskxing", p.getHolyRes());
                json.addTextBox("chakan_hmkxing", p.getComaRes());
                json.addTextBox("chakan_cmkxing", p.getSilentRes());
                json.addTextBox("chakan_zlbji", p.getCri());
                json.addTextBox("chakan_kjkxing", p.getFearRes());
                json.addTextBox("chakan_cclv", p.getIgnorePercentVM() + "%");
                json.addTextBox("chakan_fjshai", p.getDmgAdd());
                json.addTextBox("chakan_zlxguo", p.getHpRecover());
                // The res percentage is cast to int before it is shown and gets no "%" suffix,
                // unlike the other two percentage values.
                json.addTextBox("chakan_rxlv", (int) p.getResPercentVM());
                json.addTextBox("chakan_szljcheng", p.getMpRecover());
                json.addTextBox("chakan_level", p.getLv());
                json.addTextBox("chakan_jobName", p.getJobName());
                json.addTextBox("chakan_roleName", p.getName());
                json.addTextBox("chakan_lifeV", p.getHp() + "/" + p.getMaxHp());
                json.addTextBox("chakan_magicV", p.getMp() + "/" + p.getMaxMp());
                json.addTextBox("chakan_sbjyan", p.getBuffs().getBuffRemark());
                json.send(uuid);
            } else if (op.equals("status")) {
                JsonUi ui = new JsonUi("chakan");
                // The kill count shown below comes from the cached PlayerCache entry for the
                // target, not from the Player object.
                PlayerCache pc = PlayerService.getUuidToPCache(uuidother);
                List<long[]> apprentices = p.getMaster().getApprentices();
                VipInfo vip = p.getVipInfo();
                VipTemplate vipTp;
                // VIP level 0 has no template of its own, so template 1 is used. A level-0 player
                // with 30 VIP exp then shows "30/" followed by the level-1 upgrade exp.
                if (vip.getLv() == 0) {
                    vipTp = StaticData.getVipTemplate(1);
                } else {
                    vipTp = StaticData.getVipTemplate(vip.getLv());
                }
                ui.addTextBox("chakan_rydji_zt", p.getHonor());
                ui.addTextBox("chakan_jydji_zt", "暂未开放");
                ui.addTextBox("chakan_gzdji_zt", p.getVipInfo().getLv());
                ui.addTextBox("chakan_gzgxian_zt", vip.getExp().get() + "/" + vipTp.getUpgradeExp());
                ui.addTextBox("chakan_ghui_zt", TongService.getTongName(uuidother));
                ui.addTextBox("chakan_sezhi_zt", p.getGoodEvilName() + "(" + p.getGoodEvil() + ")");
                ui.addTextBox("chakan_jtsrshu_zt", pc.getKills());
                boolean iswedding = p.isWedding();
                // ismarry is true when getLover() returns 0. That case shows the "common.none"
                // text. Otherwise the lover id is looked up as a player name.
                boolean ismarry = p.getLover() == 0;
                ui.addTextBox("chakan_pou_zt", ismarry ? I18n.c("common.none") : PlayerService.getPlayerName(p.getLover()));
                ui.addTextBox("chakan_pou_hunli", iswedding ? I18n.c("marry.condition.is_wedding") : I18n.c("marry.condition.not_wedding"));
                ui.addTextBox("chakan_pou_jc", iswedding ? I18n.c("marry.addition.iswedding_desc") : I18n.c("marry.addition.unwedding_desc"));
                // A master id of 0 means there is no master. Both the name box and the description
                // box switch on that same test.
                ui.addTextBox("chakan_sfu_zt", p.getMaster().getMaster() == 0 ? I18n.c("common.none") : PlayerService.getPlayerName(p.getMaster().getMaster()));
                ui.addTextBox("chakan_sfu_jc", p.getMaster().getMaster() == 0 ? I18n.c("master.addition.un_desc") : I18n.c("master.addition.desc"));
                // Only 0, 1 or 2 apprentices are handled. For any other size, neither apprentice
                // box is added to the panel. Each entry is a long array whose element 0 is passed
                // to getPlayerName.
                int size = apprentices.size();
                if (size == 0) {
                    ui.addTextBox("chakan_tdi0_zt", I18n.c("common.none"));
                    ui.addTextBox("chakan_tdi1_zt", "");
                }
                if (size == 1) {
                    ui.addTextBox("chakan_tdi0_zt", PlayerService.getPlayerName(apprentices.get(0)[0]));
                    ui.addTextBox("chakan_tdi1_zt", "");
                }
                if (size == 2) {
                    ui.addTextBox("chakan_tdi0_zt", PlayerService.getPlayerName(apprentices.get(0)[0]));
                    ui.addTextBox("chakan_tdi1_zt", PlayerService.getPlayerName(apprentices.get(1)[0]));
                }
                List<LifeSkillBean> lifeSkills = p.getLifeSkills();
                // Only the first two life skills are shown, each as
                // title+name+":"+proficiency+"/"+limit. A player with one skill gets an empty
                // second box, and a player with none gets the "unstudy" text.
                if (CollectionUtils.isEmpty(lifeSkills)) {
                    ui.addTextBox("chakan_shjnrdu0_zt", I18n.c("life.skill.unstudy"));
                    ui.addTextBox("chakan_shjnrdu1_zt", "");
                } else {
                    LifeSkillBean lifeSkill = lifeSkills.get(0);
                    ui.addTextBox("chakan_shjnrdu0_zt", lifeSkill.getTitle() + lifeSkill.getName() + ":" + lifeSkill.getProficiency() + "/" + lifeSkill.getTemplate().getProficiencyLimit());
                    if (lifeSkills.size() >= 2) {
                        lifeSkill = lifeSkills.get(1);
                        ui.addTextBox("chakan_shjnrdu1_zt", lifeSkill.getTitle() + lifeSkill.getName() + ":" + lifeSkill.getProficiency() + "/" + lifeSkill.getTemplate().getProficiencyLimit());
                    } else {
                        ui.addTextBox("chakan_shjnrdu1_zt", "");
                    }
                }
                ui.hidden();
                ui.send(uuid);
            } else if (op.equals("skill")) {
                // The skill and equip ops skip JsonUi and send their own packets built from
                // service lookups on the target id.
                List<SkillBean> skillBeans = SkillService.getPlayerPKSkill(uuidother);
                SCOtherSkill.send(uuid, skillBeans, uuidother);
            } else if (op.equals("equip")) {
                // The constant 1 is passed to getPlayEquip as is. The exterior resource id from a
                // separate lookup goes out in the same packet.
                List<BagBean> equiplist = ItemService.getPlayEquip(uuidother, 1);
                int resId = ItemService.getPlayEquipExterior(uuidother);
                SCOtherUserEquip.send(uuid, equiplist, resId);
            }
        }
    }
}
