/*
 * Builds the end-of-instance settlement screen and pays out reward draws for the caller, reading
 * everything from params stored on the caller's current room. openUI shows times, points,
 * participants and top-record rewards. takeReward reads the caller's per-room reward counter: 0
 * gives a free draw through CopyUtils.reward, 1 gives another draw after charging the template's
 * rmb price, and any other value is refused. Both branches return silently when the room holds no
 * counter for the caller. Replies go out as JSON through JsonUi, with a "t" field of 1, 2 or 3
 * telling the client which screen to show.
 */
package cmd;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.I18n;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.copy.CopyDef;
import mmo.copy.CopyUtils;
import mmo.map.room.InstanceRoom;
import mmo.map.room.Room;
import mmo.templet.InstanceTemplate;

import org.apache.commons.collections.CollectionUtils;

import protocol.serverpackets.SCNotice;

/**
 * 通关副本后领取奖励
 */
public class CmdCopySuccess extends Cmd {
    @Override
    public void run(String[] params) throws Exception {
        String op = params[1];
        if ("openUI".equals(op)) {
            Player me = PlayerService.getPlayer(uuid);
            Room r = me.getSceneAttribute().getRoom();
            // The counter key is CopyDef.copy_reward followed by the player's uuid, so each player
            // in the room has a separate entry; with no entry there is no settlement to show.
            AtomicInteger myReward = (AtomicInteger) r.getParam(CopyDef.copy_reward + uuid);
            if (myReward == null) {
                return;
            }
            JsonUi ui = new JsonUi("dixiachengjiesuan");
            // 通关时间
            String passTime = (String) r.getParam("fightTime");
            // 副本最高记录
            int copyTop = r.getParamInt("copy_top");
            // copy_top 1 marks a first clear and 2 a new best; each appends its localized tag to
            // the displayed pass time, and any other value leaves the time plain.
            if (copyTop == 1) {
                passTime += I18n.c("copy.reward.ui.firstkill");
            } else if (copyTop == 2) {
                passTime += I18n.c("copy.reward.ui.newrecord");
            }
            ui.bindTextBox("c_passTime").caption(passTime);
            // 世界最高记录
            String worldTime = (String) r.getParam("world_time");
            ui.bindTextBox("c_worldRecord").caption(worldTime);
            // 副本积分
            ui.bindTextBox("c_justPointRecive").caption(r.getParamInt("integral_" + uuid));
            ui.bindTextBox("c_justPointCurrent").caption(me.getIntegral());
            ui.bindButton("c_outFB").command("outInstance");

            // The raw JSON written next is sent alongside the bound widgets; "t" 1 marks this
            // summary screen, while takeReward uses 2 and 3.
            JsonWriter jw = ui.getJsonWriter();
            jw.writeStartObject();
            // 界面类型
            jw.writeNumberField("t", 1);
            // 评分
            int point = r.getParamInt("point_" + uuid);
            jw.writeNumberField("score", point);
            // 玩家
            jw.writeArrayFieldStart("players");
            List<Long> uuids = (List<Long>) r.getParam("copy_uuids");
            // The loop variable shadows the command's uuid field, so inside the loop uuid means
            // each listed participant, not the caller.
            for (Long uuid : uuids) {
                Player player = PlayerService.getPlayer(uuid);
                jw.writeStartObject();
                jw.writeNumberField("job", player.getJob());
                jw.writeNumberField("sex", player.getSex());
                jw.writeNumberField("lv", player.getLv());
                jw.writeStringField("name", player.getName());
                jw.writeEndObject();
            }
            jw.writeEndArray();

            // top_rewards:最高记录奖励列表. top: 首通或者最高记录
            jw.writeNumberField("top", copyTop);
            jw.writeArrayFieldStart("top_rewards");
            List<InstanceTemplate.CopyReward> topRewards = (List<InstanceTemplate.CopyReward>) r.getParam("top_rewards");
            // A missing or empty list still produces an empty top_rewards array, keeping the JSON
            // shape fixed.
            if (CollectionUtils.isNotEmpty(topRewards)) {
                for (InstanceTemplate.CopyReward reward : topRewards) {
                    jw.writeStartObject();
                    jw.writeNumberField("id", reward.getItemId());
                    jw.writeNumberField("num", reward.getAmount());
                    jw.writeEndObject();
                }
            }
            jw.writeEndArray();
            jw.writeEndObject();

            ui.send(uuid);
        } else if ("takeReward".equals(op)) {
            Player me = PlayerService.getPlayer(uuid);
            Room r = me.getSceneAttribute().getRoom();
            AtomicInteger myReward = (AtomicInteger) r.getParam(CopyDef.copy_reward + uuid);
            if (myReward == null) {
                return;
            }
            InstanceTemplate it = ((InstanceRoom) r).getInstTemplate();
            // Only counter values 0 and 1 lead to a draw; the draw itself and the item come from
            // CopyUtils.reward.
            if (myReward.get() == 0) {
                // 0：领奖
                InstanceTemplate.CopyReward reward = CopyUtils.reward(uuid, r);

                JsonUi ui = new JsonUi("dixiachengjiesuan");
                JsonWriter jw = ui.getJsonWriter();
                jw.writeStartObject();
                jw.writeNumberField("t", 2);

                jw.writeFieldName("reward");
                // The t 2 screen also carries the rmb price of the paid extra draw so the client
                // can offer it.
                jw.writeObject("id", reward.getItemId(), "amount", reward.getAmount());

                // 人民币
                jw.writeNumberField("rmb", it.getExtraItemsRmb());
                jw.writeEndObject();
                ui.send(uuid);
            } else if (myReward.get() == 1) {
                // 1:花费人民币再次领取
                int rc = me.incRmb(-it.getExtraItemsRmb(), "copyRmbTakeReward");
                // incRmb is called with the negated price, and a negative return is treated as
                // lacking rmb, stopping before any reward is drawn.
                if (rc < 0) {
                    SCNotice.notice(uuid, I18n.c("copy.reward.rmbtakereward.err.lackrmb"));
                    return;
                }
                InstanceTemplate.CopyReward reward = CopyUtils.reward(uuid, r);

                JsonUi ui = new JsonUi("dixiachengjiesuan");
                JsonWriter jw = ui.getJsonWriter();
                jw.writeStartObject();
                jw.writeNumberField("t", 3);

                jw.writeFieldName("reward");
                jw.writeObject("id", reward.getItemId(), "amount", reward.getAmount());
                jw.writeEndObject();

                ui.send(uuid);
            } else {
                // Any other counter value means no draw is left for this player.
                SCNotice.notice(uuid, I18n.c("copy.reward.rmbtakereward.err.nochance"));
            }
        }
    }
}
