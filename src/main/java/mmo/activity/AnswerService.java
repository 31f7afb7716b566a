/*
 * Runs the server side of a timed quiz activity around one shared AnswerAct: startAct starts it
 * and invites eligible players, and join charges power on a player's first entry and registers an
 * AnswerInfo for them. While the act is in its answering phase, answer, help and ask record a
 * player's actions. The act's status picks the screen that sendActUi builds (1 prepare, 2 answer,
 * 3 settle). Every screen is a JSON object on the "dati" UI that reuses fillRankList and
 * fillMyScore. A player's sendUpdate flag, set by join and cleared by close, decides whether
 * sendActUi sends anything.
 */
package mmo.activity;

import common.TimerManager;
import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.utils.GameLogs;
import common.utils.I18n;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mmo.PlayerService;
import mmo.activity.act.ActivityService;
import mmo.actor.Player;
import mmo.items.ItemService;
import mmo.map.MapService;
import mmo.map.room.InstanceRoom;
import mmo.shop.Mall;
import mmo.templet.QuestionTemplate;

import org.apache.commons.lang.StringUtils;

import protocol.serverpackets.SCActorUpdate;
import protocol.serverpackets.SCAutoPkState;
import protocol.serverpackets.SCNotice;

public class AnswerService {
	public static final int MIN_JOIN_LV = 10;
	public static final int JOIN_POWER = 150;
	
	/**
	 * Single shared activity state read by every method here; status, leftTime, qsIndex, rank,
	 * joinNum and answerStorage all come from it.
	 */
	public static AnswerAct act = new AnswerAct();
	
	public static void startAct(){
		act.start();
		sendInvitation();
	}
	
	public static void sendInvitation(){
		List<Player> playerList = MapService.getAllPlayerByMap();
		
		// Invites each player at level 10 or above who is not in an instance room; the box carries
		// the "answer:join" command, and join repeats both checks because the player's state may
		// have changed by then.
		for(Player player:playerList){
			if(player.getLv() < MIN_JOIN_LV) continue;
			if(player.getSceneAttribute().getRoom() instanceof InstanceRoom) continue;
			SCNotice.msgBox(player.getUuid(), I18n.c("act.answer.invite.confirm", JOIN_POWER), "answer:join", "");
		}
	}
	
	public static void join(long uuid){
		Player p = PlayerService.getPlayer(uuid);
		
		// Status 0 means the act is not running; any non-zero status lets players join, including
		// the settle phase.
		if(act.status.get() == 0){
			SCNotice.notice(uuid, I18n.c("act.answer.join.err.nottime"));
			return;
		}
		
		if(p.getLv() < MIN_JOIN_LV){
			SCNotice.notice(uuid, I18n.c("act.answer.join.err.lacklv", MIN_JOIN_LV));
			return;
		}
		
		if(p.getSceneAttribute().getRoom() instanceof InstanceRoom){
			SCNotice.notice(uuid, I18n.c("act.answer.join.err.map"));
			return;
		}
		
		// putIfAbsent returns null only on the first join, so power is charged once; a rejoin gets
		// the existing AnswerInfo and only reopens the UI.
		AnswerInfo ai = act.answerStorage.putIfAbsent(uuid, new AnswerInfo(uuid));
		
		if(ai == null){					//首次加入
			boolean rc = p.incPower(-JOIN_POWER, "joinanswer");
			// When the 150 power cannot be taken, an auto-purchase of item 120039 is offered at
			// its RMB price, and the new entry is removed so the next attempt counts as a first
			// join again.
			if(!rc){
				int price = ItemService.getItem(120039).getRmbPrice();
				Mall.autoBuyAndUse(uuid, 120039, 1, I18n.c("activity.power.no_enough",price), "");
				act.answerStorage.remove(uuid);
				return;
			}
			
			// Read again because putIfAbsent returned null rather than the stored object.
			ai = act.answerStorage.get(uuid);
			act.joinNum++;
			GameLogs.logs(50, "join", uuid);
		}
		int command = 7;
		// Interrupts the player's current action and cancels fishing before the quiz UI opens.
		SCActorUpdate.interrupt(uuid, uuid, 38, command);//参加答题
		Fishing.cancel(uuid);
		
		// Turns updates back on in case close turned them off, then sends the screen for the
		// current phase.
		ai.setSendUpdate(true);
		sendActUi(ai);
		
		// Clears the player's isHand state and tells the client with SCAutoPkState value 0.
		if (p.isHand) {
            p.isHand = false;
            SCAutoPkState.send(uuid, 0);
        }
	}
	
	public static void sendActUi(AnswerInfo ai){
        try {
            // Nothing is sent to players who closed the quiz window, and nothing is sent for
            // status 0 or any value outside 1 to 3; exceptions are printed and swallowed so they
            // never reach the caller.
            if(!ai.isSendUpdate()){
            		return;
            }
            
            switch(act.status.get()){
                case 1:
                		sendPrepareUi(ai);
                		break;
                case 2:
                		sendAnswerUi(ai);
                		break;
                case 3:
                		sendSettleUi(ai);
                		break;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
       
    }

    
    /**
     * 发送答题准备阶段ui
     * @param myAi
     */
    public static void sendPrepareUi(AnswerInfo myAi){
        JsonUi ui = new JsonUi("dati");
        JsonWriter writer = ui.getJsonWriter();
           
        writer.writeStartObject();
            //1:准备阶段logic
            writer.writeNumberField("t",1);
            
            writer.writeNumberField("time",act.leftTime);
            
            fillRankList(ui);
            
            fillMyScore(ui,myAi);
        writer.writeEndObject();
       
        ui.send(myAi.getUuid());
    }
    
    /**
     * 发送答题阶段ui
     * @param myAi
     */
    public static void sendAnswerUi(AnswerInfo myAi){
        JsonUi ui = new JsonUi("dati");
        JsonWriter writer = ui.getJsonWriter();
        
        writer.writeStartObject();
            //2:答题阶段logic
            writer.writeNumberField("t",2);
            
            writer.writeNumberField("time",act.leftTime);
            
            // Question numbers are 1-based for the client, and leftQ assumes 20 questions: qsIndex
            // 0 sends curQ 1 and leftQ 19, and qsIndex 19 sends curQ 20 and leftQ 0.
            writer.writeNumberField("curQ",act.qsIndex + 1);
            
            writer.writeNumberField("leftQ", 20 - act.qsIndex - 1);
            QuestionTemplate question = act.getCurrentQuestion();
            
            writer.writeStringField("title", question.getContent());
            
            writer.writeArrayFieldStart("ops");
                for (String op : question.getOptions()) {
                    writer.writeString(op);
                }
            writer.writeEndArray();
            
            // Remaining help and consult uses, which help and ask check before calling reqHelp and
            // reqConsult.
            writer.writeNumberField("help",myAi.getLeftHelp());
            
            writer.writeNumberField("ask",myAi.getLeftConsult());
            
            fillRankList(ui);
            
            fillMyScore(ui, myAi);
        writer.writeEndObject();
        
        ui.send(myAi.getUuid());
    }
    
    /**
     * 发送当前答题结相界面
     * @param myAi
     */
    public static void sendSettleUi(AnswerInfo myAi){
        //3:结算阶段
        JsonUi ui = new JsonUi("dati");
        JsonWriter writer = ui.getJsonWriter();
        
        writer.writeStartObject();
            // Repeats the answer screen's fields for the same question, then adds a right or wrong
            // notice based on isRight.
            writer.writeNumberField("t",3);
            
            writer.writeNumberField("time",act.leftTime);
            
            writer.writeNumberField("curQ",act.qsIndex + 1);
            
            writer.writeNumberField("leftQ", 20 - act.qsIndex - 1);
            QuestionTemplate question = act.getCurrentQuestion();
            
            writer.writeStringField("title", question.getContent());
            
            writer.writeArrayFieldStart("ops");
                for (String op : question.getOptions()) {
                    writer.writeString(op);
                }
            writer.writeEndArray();
            
            //剩余求助次数
            writer.writeNumberField("help",myAi.getLeftHelp());
            
            //剩余咨询次数
            writer.writeNumberField("ask",myAi.getLeftConsult());
            
            fillRankList(ui);
            
            fillMyScore(ui, myAi);
        writer.writeEndObject();
        
        ui.send(myAi.getUuid());
        
        if(myAi.isRight()){
        		SCNotice.notice(myAi.getUuid(), I18n.c("act.answer.right"));
        }else{
        		SCNotice.notice(myAi.getUuid(), I18n.c("act.answer.wrong"));
        }
    }
    
    /**
     * 发送给答题玩家结算ui
     * @param myAi
     */
    public static void sendRewardUi(AnswerInfo myAi){
        JsonUi ui = new JsonUi("dati");
        JsonWriter writer = ui.getJsonWriter();
        writer.writeStartObject();
            // Type 4 is the final reward screen; sendActUi never sends it, so it has to be called
            // directly.
            writer.writeNumberField("t",4);
            
            //填充奖励信息
            fillReward(ui,myAi);
            
            fillRankList(ui);
            
            fillMyScore(ui, myAi);
        writer.writeEndObject();
        
        ui.send(myAi.getUuid());
    }
    
    /**
     * 填充排行榜list
     * @param ui
     */
    public static void fillRankList(JsonUi ui){
        JsonWriter writer = ui.getJsonWriter();
        writer.writeArrayFieldStart("rank");
            // During preparation the ranking is hidden behind five placeholder entries with score
            // 0.
            if(act.status.get() == 1){
            		for(int i = 0;i < 5;i++){
            			writer.writeObject("n"," ？？？    ", "s", 0+I18n.c("common.unit.score"));
            		}
            }else{
            		int num = 0;				//记录前几名玩家的个数
            		List<AnswerInfo> rankList = act.rank;
            		
            		// Lists at most five ranked players, then pads to five with robotNames from
            		// index 0; with three ranked players, robots 0 and 1 fill places four and
            		// five, so robotNames needs at least 5 - num entries.
            		for(AnswerInfo ai : rankList){
            			if(num >= 5){
            				break;
            			}
            			
                        writer.writeObject("n", ai.getName(), "s", ai.getSorce()+I18n.c("common.unit.score"));
                    num++;
            		}
            		
            		//用机器人补充前5名
            		for(int i = num;i < 5;i++){
            			writer.writeObject("n", act.robotNames.get(i-num), "s", 0+I18n.c("common.unit.score"));
            		}
            }
        writer.writeEndArray();
    }
    
    /**
     * 填充我的积分
     * @param ui
     * @param myAi
     */
    public static void fillMyScore(JsonUi ui,AnswerInfo myAi){
        JsonWriter writer = ui.getJsonWriter();
        writer.writeStringField("score", myAi.getSorce()+I18n.c("common.unit.score"));
        
        // Rank is shown as "--" while status is 1, the same phase in which the ranking list is
        // hidden.
        if(act.status.get() == 1){
            writer.writeStringField("myrank", "--");
        }else{
            writer.writeStringField("myrank", myAi.getRank()+"");
        }
        
        // Shows the larger of the real join count and minJoinNum: 3 joined with minJoinNum 50
        // shows 50, and 80 joined shows 80.
        writer.writeNumberField("join", act.joinNum >= act.minJoinNum ? act.joinNum : act.minJoinNum);
        
        writer.writeNumberField("right", myAi.getRightNum());
    }
    
    /**
     * 填充结算奖励信息
     * @param ui
     * @param myAi
     */
    public static void fillReward(JsonUi ui,AnswerInfo myAi){
        // Lists the top three; a ranked player with a score below 1 gets the zero-score line
        // instead of a reward, and missing places are padded with robots from index 0, so two
        // ranked players leave place 3 to robotNames.get(0).
        final int rankNum = 3;
        final int limitSocre = 1;
        
        JsonWriter writer = ui.getJsonWriter();
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.c("act.answer.reward.info")).append("\n");
        int num = 0;
        for(AnswerInfo ai : act.rank){
                if(num >= rankNum){
                    break;
                }
                
                if(ai.getSorce() >= limitSocre){
                        sb.append((num+1)+"."+I18n.c("act.answer.reward.otherreward", ai.getName(),ai.getRewardDesc().toString())).append("\n");
                }else{
                        sb.append((num+1)+"."+I18n.c("act.answer.reward.err.zero", ai.getName())).append("\n");
                }
                
            num++;
        }
        
        //剩余名次用机器人补足，积分为0
        for(int i = num;i < rankNum;i++){
                sb.append((i+1)+"."+I18n.c("act.answer.reward.err.zero", act.robotNames.get(i-num))).append("\n");
        }
        sb.append("\n");
        
        sb.append(I18n.c("act.answer.myrightnum", myAi.getRightNum())).append("\n");
        sb.append(I18n.c("act.answer.myscore", myAi.getSorce())).append("\n");
        sb.append(I18n.c("act.answer.myrank",myAi.getRank())).append("\n");
        
        String myRewardDesc = myAi.getRewardDesc().toString();
        // A blank reward description, including one of whitespace only, shows the localized "none"
        // text instead.
        if(StringUtils.isBlank(myRewardDesc)){
                sb.append(I18n.c("act.answer.myreward", I18n.c("common.none"))).append("\n");
        }else{
                sb.append(I18n.c("act.answer.myreward", myRewardDesc)).append("\n");
        }
        
        writer.writeStringField("reward", sb.toString());
    }

    public static void answer(long uuid,int answer){
        // Options are 1 to 4, and the checked value then indexes act.playerAnswer directly.
        if(answer < 1 || answer > 4){
            return;
        }

        AnswerInfo ai = act.answerStorage.get(uuid);
        if(ai == null){
            return;
        }

        if(act.status.get() != 2){
            return;
        }

        // An answer of 0 means not yet answered, so only the first submission counts; the act's
        // leftTime is stored with it.
        if(ai.getAnswer() != 0){
            return;
        }

        ai.submitAnswer(answer, act.leftTime);
        
        // Counts how many players picked each option.
        act.playerAnswer[answer].incrementAndGet();
        
        ActivityService.recordAttendConut(2, uuid);
    }
    
    public static void help(long uuid){
        if(act.status.get() != 2){
            return;
        }

        AnswerInfo ai = act.getAnswerInfo(uuid);
        if(ai == null){
            return;
        }

        if(ai.getAnswer() != 0){
            return;
        }

        if(ai.getLeftHelp() < 1){
            return;
        }

        AnswerInfo mvp = act.getMvp();
        if(mvp == null){
            return;
        }

        // The current MVP cannot ask for help: the reply carries 0 and no help use is spent, while
        // a granted request replies 1; the "1" tag marks help, and ask uses "2".
        if(mvp.getUuid() == uuid){
            SCNotice.notice(uuid, I18n.c("act.answer.reqhelp.err.ismvp"));
            JsonUi.response(uuid, "dati", 99, "1","ok",0);
            return;
        }

        ai.reqHelp();
        JsonUi.response(uuid, "dati", 99, "1","ok",1);
    }
    
    public static void ask(long uuid){
        if(act.status.get() != 2){
            return;
        }

        AnswerInfo ai = act.getAnswerInfo(uuid);
        if(ai == null){
            return;
        }

        if(ai.getAnswer() != 0){
            return;
        }

        // Same gate as help but without the MVP check.
        if(ai.getLeftConsult() < 1){
            return;
        }

        ai.reqConsult();
        JsonUi.response(uuid, "dati", 99, "2","ok",1);
    }
    
    public static void close(long uuid){
        AnswerInfo ai = act.answerStorage.get(uuid);
        if(ai == null){
            return;
        }

        // Only the flag is cleared; the AnswerInfo stays in answerStorage, so score and rank
        // survive and join can reopen the UI without charging power again.
        ai.setSendUpdate(false);
    }

	public static void answerTest() {
		// Hands startAct to TimerManager.scheduleMany with 15*60*1000 = 900000 milliseconds.
		TimerManager.scheduleMany(new Runnable() {
			@Override
			public void run() {
				AnswerService.startAct();
			}
		}, 15*60*1000L, TimeUnit.MILLISECONDS);
	}
}
