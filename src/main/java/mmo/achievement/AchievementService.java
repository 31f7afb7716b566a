/*
 * Keeps track of each player's achievements and the rewards for them, working over the shared
 * achievement and reward templates from StaticData and the player's own achievement records
 * reached through PlayerService. Game events come in through runCompleteEvn, which matches an
 * event key against each template's completion events, creates the player's record on the first
 * match and hands the event to that record. Record status 1 is treated as active and 2 as
 * completed; the rates of completed templates add up to an area score on a 10000 scale. Reward
 * thresholds are compared against that score. openView, rewardsJson and rewardInfo build JsonUi
 * panels and send them to the player, and receiveReward grants items, money and experience before
 * it refreshes the reward list.
 */
package mmo.achievement;

import common.ui.JsonUi;
import common.ui.JsonWriter;
import common.ui.widget.ListBox;
import common.utils.DateUtils;
import common.utils.GameLogs;
import common.utils.I18n;
import common.utils.StringUtils;

import engine.db.ListDTO;

import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.function.Evn;
import mmo.items.ItemService;
import mmo.map.SearchRoad;
import mmo.templet.AchievementTemplate;
import mmo.templet.FindMapTemplate;
import mmo.templet.RewardTemplate;
import mmo.utils.StaticData;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;
import protocol.serverpackets.SCSearchMap;

/**
 * 成就模块
 */
public class AchievementService{
	/**
	 * Key in the player's params holding an achievement id; openView removes it once the panel for
	 * that achievement's area and type has been sent.
	 */
	public static final String FLICKER = "achievement_flicker";
	/**
	 * Read through getUIName as UI_NAME[area - 1], so areas 1 to 6 map to these six panel names in
	 * order; any other area throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] UI_NAME = { "shiming_sywg", "shiming_bedy", "shiming_qedl",
		"shiming_klms", "shiming_mjzm", "shiming_sysy" };
	public  static List<AchievementTemplate> getAllAchievement(){
		return StaticData.getAllAchievement();
	}
	
	public  static AchievementTemplate getAchievementTemplate(int achievementId){
		return StaticData.getAchievementTemplate(achievementId);
	}
	
	/**
	 * 获取成就模板byAreaId
	 * @param areaId
	 * @return
	 */
	public static List<AchievementTemplate> getAchievementByArea(int areaId){
		// Linear scan of every template; returns an empty list when no template has this area.
		List<AchievementTemplate> achievementTemplates = new ArrayList<AchievementTemplate>();
		for(AchievementTemplate achievementTemplate : getAllAchievement()){
			if(areaId == achievementTemplate.getAreaId()){
				achievementTemplates.add(achievementTemplate);
			}
		}
		return achievementTemplates;
	}
	/**
	 * 获取成就ByStatus
	 * @param uuid 
	 * @param status 1 = active, 2 = complete
	 * @return
	 */
	public static List<AchievementBean> getAchievementBeanByStatus(long uuid,int status){
		// Copies the matching records into a new list in stored order; statuses other than the one
		// asked for, such as active when 2 is asked, are left out.
		ListDTO<AchievementBean> achievementBeanList = PlayerService.getPlayerDTO(uuid).getAchievements();
		List<AchievementBean> achievementBeans = new ArrayList<AchievementBean>();
		for(int i = 0;i< achievementBeanList.size();i++){
			if(achievementBeanList.get(i).getStatus() == status){
				achievementBeans.add(achievementBeanList.get(i));
			}
		}
		return achievementBeans;
	}
	
	
	/**
	 * 成就ByStatus
	 * @param uuid
	 * @return
	 */
	public static List<AchievementBean> getAchievementBeansComplete(long uuid){
		return getAchievementBeanByStatus(uuid, 2);
	}
	/**
	 * Same scan as getAchievementBeanByStatus with status 2, but collects only the achievement
	 * ids.
	 */
	public static List<Integer> getAchievementBeanIdComplete(long uuid){
		ListDTO<AchievementBean> achievementBeanList = PlayerService.getPlayerDTO(uuid).getAchievements();
		List<Integer> achievementBeans = new ArrayList<Integer>();
		for(int i = 0;i< achievementBeanList.size();i++){
			if(achievementBeanList.get(i).getStatus() == 2){
				achievementBeans.add(achievementBeanList.get(i).getAchievementId());
			}
		}
		return achievementBeans;
	}
	
	/**
	 * True only for a record that exists and has status 2; a record that is still active gives
	 * false.
	 */
	public static boolean isComplete(long uuid,int id) {
		ListDTO<AchievementBean> achievementBeanList = PlayerService.getPlayerDTO(uuid).getAchievements();
		for(int i = 0;i< achievementBeanList.size();i++) {
			AchievementBean ab = achievementBeanList.get(i);
			if(ab.getAchievementId() == id && ab.getStatus() == 2) {
				return true;
			}
		}
		return false;
	}
	
	
	/**成就ByStatus
	 * 
	 * @param uuid 
	 */
	public static List<AchievementBean> getAchievementBeansActive(long uuid){
		return getAchievementBeanByStatus(uuid, 1);
	}
	/**
	 * Ids of records with status 1, in stored order.
	 */
	public static List<Integer> getAchievementBeanIdsActive(long uuid){
		ListDTO<AchievementBean> achievementBeanList = PlayerService.getPlayerDTO(uuid).getAchievements();
		List<Integer> achievementBeans = new ArrayList<Integer>();
		for(int i = 0;i< achievementBeanList.size();i++){
			if(achievementBeanList.get(i).getStatus() == 1){
				achievementBeans.add(achievementBeanList.get(i).getAchievementId());
			}
		}
		return achievementBeans;
	}
	
	
	
	
	/**
	 * 获取成就List
	 * @param uuid
	 * @return
	 */
	public static List<AchievementBean> getAchievementBeans(long uuid){
		// Unlike the status getters, this does no filtering; the caller gets whatever the player
		// DTO's getList returns.
		ListDTO<AchievementBean> dto = PlayerService.getPlayerDTO(uuid).getAchievements();
		return dto.getList();
	}
	/**
	 * ByacID
	 * @param uuid
	 * @param achievementId
	 * @return
	 */
	public static AchievementBean getAchievementBean(long uuid,int achievementId){
		// Returns the first record with this id, whatever its status, or null when the player has
		// no record for it yet.
		ListDTO<AchievementBean> dto = PlayerService.getPlayerDTO(uuid).getAchievements();
		for(int i = 0;i<dto.size();i++){
			AchievementBean ab = dto.get(i);
			if(ab.getAchievementId() == achievementId){
				return ab;
			}
		}
		return null;
	}
	
	
	/**
	 * 获得未完成丶未达成成就List<achievementId>
	 * @param uuid
	 * @return
	 */
	public static List<Integer> getAchievementNoComplete(long uuid){
		// Includes both active and never-activated templates; contains compares boxed Integers
		// with equals, so id values are matched.
		List<Integer> list = new ArrayList<Integer>();
		List<Integer> complete = getAchievementBeanIdComplete(uuid);
		for(AchievementTemplate achievementTemplate : getAllAchievement()){
			if(!complete.contains(achievementTemplate.getId())){
				list.add(achievementTemplate.getId());
			}
		}
		return list;
	}
	/**
	 * 添加事件
	 * @param uuid
	 * @param evn
	 * @param key
	 */
	public static void runCompleteEvn(long uuid,Evn evn,String key){
		try{
			// Stays true while none of this template's completion events accepts the key; the
			// template is then skipped.
			boolean flag = true;//无关事件的成就
			for(AchievementTemplate achievementTemplate : getAllAchievement()){
				for(AbsAchievementEvn e : achievementTemplate.getCompleteEvn()){
					if(e!=null){
						boolean b = e.isEvn(key);
						if(b){
							flag = false;
							break;
						}
					}
				}
				if(flag){
					continue;
				}else{
					// Reset so that the next template starts again as unmatched.
					flag = true;
				}
				int id = achievementTemplate.getId();
				// One Evn object is reused and overwritten for every matching template, so runC
				// has to read what it needs before the loop moves on.
				evn.evnKey = key;
				evn.uuid = uuid;
				evn.achievementTemplate = achievementTemplate;
				AchievementBean ab = AchievementService.getAchievementBean(uuid, id);
				// The first matching event for a player creates the record and passes the same
				// event to it at once.
				if(ab == null){
					ab = activeAchievement(uuid, id);
					ab.runC(evn);
					continue;
				}
				// Completed records ignore further events.
				if(ab.getStatus() == 2){
					continue;
				}
				ab.runC(evn);
			};
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
	}
	/**
	 * GM激活成就
	 * @param uuid
	 * @param achievementId
	 * @return
	 */
	public static AchievementBean activeAchievement(long uuid,int achievementId){
		// Appends without looking for an existing record; runCompleteEvn and addAchievement call
		// getAchievementBean first, so through them a player holds at most one record per id.
		AchievementBean achievementBean = new AchievementBean(uuid, achievementId);
		PlayerService.getPlayerDTO(uuid).getAchievements().add(achievementBean);
		return achievementBean;
	}
	
	/**
	 * byBeanId获得AchievementBean(已激活)
	 * @param uuid
	 * @param id
	 * @return
	 */
	public static AchievementBean getAchievementBeanActiveById(long uuid ,int id){
		// Matches on id only, so completed records are returned as well as active ones.
		ListDTO<AchievementBean> achievementBeanList = PlayerService.getPlayerDTO(uuid).getAchievements();
		for(int i = 0;i< achievementBeanList.size();i++){
			if(achievementBeanList.get(i).getAchievementId() == id){
				return achievementBeanList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 获取某区域的全部成就id List
	 * @param areaId
	 * @return
	 */
	public static List<Integer> getAchievementByAreaId(int areaId){
		List<Integer> result = new ArrayList<Integer>();
		for(AchievementTemplate at  : getAllAchievement()){
			// Null templates are skipped here, unlike in getAchievementByArea.
			if(at == null || at.getAreaId() != areaId)
				continue;
			result.add(at.getId());
		}
		return result;
	}
	
	/**
	 * 获取玩家在某个类型下的成就List
	 * @param areaId
	 * @param uuid	Player's UUID
	 * @return
	 */
	public static List<Integer> getAchCompByAreaId(long uuid ,int areaId){
		List<Integer> result = new ArrayList<Integer>();
		for(AchievementBean ab : getAchievementBeansComplete(uuid)){
			// Records whose template cannot be resolved are left out of the area result.
			if(ab == null || ab.getAchievementTemplate() == null || ab.getAchievementTemplate().getAreaId() != areaId)
				continue;
			result.add(ab.getAchievementId());
		}
		return result;
	}
	
	
	/**
	 * 获取玩家在某个类型下的累计权重(万分值)
	 * @param uuid
	 * @param areaId
	 * @return
	 */
	public static int getPrecent(long uuid ,int areaId){
		// Adds up the rate of each completed template in the area; for example, completed rates
		// 2500 and 1500 give 4000.
		List<Integer> complete  = getAchCompByAreaId(uuid, areaId);
		int total = 0;
		for(int id  : complete){
			AchievementTemplate at = StaticData.getAchievementTemplate(id);
			if(at == null)
				continue;
			total += at.getRate();
		}
		return total;
	}
	/**
	 * 获取玩家在某个类型下的累计权重(百分值)
	 * @param uuid
	 * @param areaId
	 * @return
	 */
	public static String getPrecentStr(long uuid ,int areaId){
		// Divides the 10000-scale total by 10000.0, so 4000 becomes "0.4"; zero gives "0" rather
		// than "0.0".
		return getPrecent(uuid,areaId) == 0 ? "0" : getPrecent(uuid,areaId)/10000.0+"";
	}
	
	
	
	/**
	 * 奖励头ui
	 * @param areaId
	 * @return
	 */
	public static List<RewardTemplate> getRewardsByArea(int areaId){
		List<RewardTemplate> result = new ArrayList<RewardTemplate>();
		// Filters every reward template by area and skips null entries.
		for(RewardTemplate rt : StaticData.getRewardTemplates()){
			if(rt == null || rt.getAreaId() != areaId)
				continue;
			result.add(rt);
		}
		return result;
	}
	
	/**
	 * 奖励头
	 * @param area
	 * @param uuid
	 */
	public static void rewardsJson(int area, long uuid){
		JsonUi ui = new JsonUi(getUIName(area));
		// One list entry per area reward, with the reward id as its value.
		ListBox listBox=ui.bindListBox("shiming_lb" + area,1);
		for(RewardTemplate reward : getRewardsByArea(area)){
			StringBuilder sb = new StringBuilder();
			int rewardId = reward.getRewardId();
			// A reward's pre is a percent, scaled by 100 to match getPrecent: pre 30 needs 3000,
			// which a score of 4000 reaches. Reached rewards get a coloured received or receivable
			// label, and others show only the percent.
			if(StaticData.getRewardTemplate(rewardId).getPre()*100 <= getPrecent(uuid, area)){
				if(isReceive(uuid,rewardId)){
					sb.append("#8b7e59").append(reward.getPre()).append("%").append(I18n.c("achievement.reward.isreceive"));
				}else{
					sb.append("#b2ff88").append(reward.getPre()).append("%").append(I18n.c("achievement.reward.canreceive"));
				}
			}else{
				sb.append(reward.getPre()).append("%");
			}
			listBox.add(sb.toString(), rewardId);
		}
		// Each panel method calls hidden and then send.
		ui.hidden();
		ui.send(uuid);
	}
	
	private static String getUIName(int area){
		return UI_NAME[area - 1];
	}
	
	/**
	 * 奖励体
	 * @param rewardId
	 * @param uuid
	 */
	public static void rewardInfo(int rewardId ,long uuid){
		// Panel for one reward: money, then each item as itemId0/count0, itemId1/count1 and so on,
		// then the id that the receive button reads.
		RewardTemplate reward = getRewardTemplate(rewardId);
		int area = reward.getAreaId();
		JsonUi ui = new JsonUi(getUIName(area));
		JsonWriter writer = ui.getJsonWriter();
		writer.writeStartObject();
		writer.write("reward",1);
		writer.write("area",area);
		writer.write("money", StringUtils.moneyStr(reward.getRewardMoney()));
		// rewardItem returns null when the template lists no item rows at all, and then no item
		// fields are written.
		int[][] rewards = rewardItem(uuid, rewardId);
		if(rewards != null)
			for(int i = 0; i < rewards.length; i++)
				writer.write("itemId" + i, rewards[i][0], "count" + i, rewards[i][1]);
		writer.write("id", canReceiveReward(uuid, reward.getAreaId(),rewardId) ? rewardId : -1);	//如果不满足领取条件,id值为-1,以使receive按钮不可见
		writer.writeEndObject();
		ui.hidden();
		ui.send(uuid);
	}
	private static RewardTemplate getRewardTemplate(int rewardId){
		return StaticData.getRewardTemplate(rewardId);
	}
	/**
	 * 是否能领取奖励
	 * @param uuid
	 * @param areaId
	 * @param rewardId
	 * @return
	 */
	public static boolean canReceiveReward(long uuid ,int areaId ,int rewardId){
		// Two checks in turn: the area score must reach pre*100, and the reward must not be
		// recorded as received yet.
		if(StaticData.getRewardTemplate(rewardId).getPre()*100 > getPrecent(uuid, areaId))
			return false;
		if(!isReceive(uuid,rewardId))
			return true;
		return false;
	}
	
	private static boolean isReceive(long uuid,int rewardId){
		// receiveReward adds the id to this collection, and the check here reads it back.
		return PlayerService.getPlayer(uuid).getReward().contains(rewardId);
	}
	/**
	 * 奖励的物品
	 * @param uuid
	 * @param rewardId
	 * @return	null : 无物品奖励 ; int[][] : 对应奖励
	 */
	public static int[][] rewardItem(long uuid, int rewardId){
		RewardTemplate rt = getRewardTemplate(rewardId);
		List<int[]> rewardItemAll = rt.getRewardItem();
		if(rewardItemAll.size() == 0)
			return null;
		// Row 0 of the template data is a header and is not copied.
		// A list holding only the header gives an empty array, not null.
		List<int[]> rewardItem = new ArrayList<int[]>();
		// Header value 1 means rows of job, item id and count, kept only when the job equals the
		// player's; value 0 means rows of item id and count for everyone. Any other header gives
		// an empty array. Example: header {1}, rows {2,1001,5} and {3,1002,5}, player job 2,
		// giving [[1001,5]].
		for(int i = 1; i < rewardItemAll.size(); i++){
			if(rewardItemAll.get(0)[0] == 1){
				if(rewardItemAll.get(i)[0] == PlayerService.getPlayer(uuid).getJob()){
					rewardItem.add(new int[]{rewardItemAll.get(i)[1], rewardItemAll.get(i)[2]});
				}
			}else if(rewardItemAll.get(0)[0] == 0){
				rewardItem.add(new int[]{rewardItemAll.get(i)[0], rewardItemAll.get(i)[1]});
			}
		}
		return rewardItem.toArray(new int[rewardItem.size()][]);
	}
	/**
	 * 领取奖励,并刷新当前显示
	 * @param uuid	玩家uuid
	 * @param rewardId 奖励id
	 */
	public static void receiveReward(long uuid,int rewardId){
		RewardTemplate rt = StaticData.getRewardTemplate(rewardId);
		// An unknown reward id returns without any notice.
		if(rt == null)
			return ;
		int areaId = rt.getAreaId();
		if(!canReceiveReward(uuid, areaId, rewardId)){	//当前状态不可领取
			SCNotice.notice(uuid, I18n.c("achievement.reward.cannot"));
			return;
		}
		int[][] rewards = rewardItem(uuid, rewardId);
		StringBuilder sb = new StringBuilder();
		if(null != rewards ){
			// Bag space is checked before anything is granted, so a full bag leaves the player
			// unchanged.
			if( !ItemService.itemCanAdd(rewards, uuid)){
				SCNotice.notice(uuid, I18n.c("achievement.reward.nobag"));
				return;
			}
		}
		int money = rt.getRewardMoney();
		Player player = PlayerService.getPlayer(uuid);
		int exp = rt.getRewardExp();
		if(rewards != null){
			sb.append(I18n.c("achievement.reward.item"));
			for(int i = 0; i < rewards.length; i++){
				ItemService.addItemToBag(uuid, rewards[i][0], rewards[i][1],"achievement_Item");
				sb.append(ItemService.getItem(rewards[i][0]).getName()).append("*").append(rewards[i][1]).append("   ");
			}
		}
		if(money > 0){
			// If incMoney returns a negative code the method stops: items already added stay, but
			// the reward id is not recorded and no message or refresh is sent.
			int rc = player.incMoney(money, "achievement_Money");
			if(rc < 0){
				return;
			}
			player.fullNotice(2, uuid);
			sb.append(I18n.c("achievement.reward.money", StringUtils.moneyStr(money))).append("   ");
		}
		if(exp > 0){
			player.incExp(exp, "receiveReward");
			player.fullNotice(1, uuid);
			sb.append(I18n.c("achievement.reward.exp", exp)).append("   ");
		}
		// Recording the id makes isReceive true, so canReceiveReward refuses a second claim and
		// rewardsJson shows the received label.
		player.getReward().add(rewardId);
		sb.append(I18n.c("achievement.reward.receive_success"));
		SCChat.sendSystemMsg(uuid, sb.toString());
		// Resends the reward list so that the new received state is shown.
		rewardsJson(areaId, uuid);
	}
	
	
	/**
	 * 获得成就面板
	 * 参数：成就类型id
	 * @param area
	 * @param type
	 * @param uuid 
	 */
	public static void openView(int area,int type,long uuid){
		Player player = PlayerService.getPlayer(uuid);
		// If the player has no pending change for this area and type, nothing is built or sent.
		if(!player.isNeedUpdate(area, type)){
			return ;
		}
		JsonUi ui = new JsonUi(getUIName(area));
		JsonWriter jsonWriter=ui.getJsonWriter();
		jsonWriter.writeStartObject();
		jsonWriter.write("area", String.valueOf(area), "type", String.valueOf(type));
		// The 10000-scale score divided by 100 in integer arithmetic, so 4050 is sent as 40.
		jsonWriter.write("p", getPrecent(uuid, area) / 100);
		jsonWriter.writeArrayFieldStart("view");
		for(AchievementTemplate at : StaticData.getAllAchiInComparator()){
			// Counts the JSON containers opened for this template: 1 for the view object, 2 when
			// the condition array is also open. The catch block uses it to close them.
			int open = 0;
			try{
				if(at == null || at.getAreaId() != area || at.getType() != type)
					continue;
				int achievementId = at.getId();
				jsonWriter.writeStartObject();//view
				open = 1;
				String[][] desc = at.parserDesc();
				// Child -1 means a single condition read from desc[0]; the label is
				// name(count/target), or just the name when the target is "0". Example:
				// {"Wolves","10"} with value 3 gives "Wolves(3/10)".
				if(at.getChild() == -1){ 
					//当成就无子成就时
					if(!isActive(uuid ,achievementId)){
						// 该成就未激活
						jsonWriter.write("name", desc[0][0] + (desc[0][1].equals("0") ? "" : ("(0/" + desc[0][1] + ")")), 
								"time", "", "id", at.getId(),"index",0);
					}else{
						// 该成就已激活
						List<AbsAchievementEvn> evns = beanCompleteEvn(uuid, achievementId);
						if(evns == null){
							continue;
						}
						int count = evns.get(0).value;		//count
						String time = beanCompleteEvn(uuid, achievementId).get(0).completeTime > 0 ? 
								DateUtils.formatDate(evns.get(0).completeTime, "yyyy-MM-dd") : "";
						jsonWriter.write("name", desc[0][0] + (desc[0][1].equals("0") ? "" : ("(" + count + "/"+ desc[0][1] +")")), 
								"time", time, "id", at.getId(),"index",0);
					}
				}else{
					//有子成就时
					if(!isActive(uuid ,at.getId())){
						// 该成就未激活
						jsonWriter.write("name",  at.getName(), "count", "", "time", "", "id", at.getId(),"index",-1); //回传index=-1表父表项 ,其他是成败点
						jsonWriter.writeArrayFieldStart("condition");
						open = 2;
						for(int i = 0; i < desc.length; i++)
							jsonWriter.writeObject("name",desc[i][0] + (desc[i][1].equals("0") ? "" : ("(0/" + desc[i][1] + ")")), 
									"time", "", "id", at.getId(),"index",i); //回传index,成败点的索引 ,-1表父表项
					}else{
						// Active parent rows show the record's completion time as yyyy-MM-dd, or
						// an empty string while it is 0.
						long completTime = getAchievementBean(uuid, achievementId).getCompleteTime();
						jsonWriter.write("name", at.getName(), "count", "","time", completTime > 0 ? DateUtils.formatDate(completTime, "yyyy-MM-dd") : "", "id", at.getId(),"index",-1);
						jsonWriter.writeArrayFieldStart("condition");
						open = 2;
						List<AbsAchievementEvn> evns = beanCompleteEvn(uuid, achievementId);
						if(evns == null)
							continue;
						// Condition i takes its label from desc[i] and its progress from
						// completion event i, so both lists have to be in the same order.
						for(int i = 0; i < evns.size(); i++){
							if(evns.get(i) == null)
								continue;
							int count = evns.get(i).value;
							String time = evns.get(i).completeTime > 0 ? 
									DateUtils.formatDate(evns.get(i).completeTime, "yyyy-MM-dd") : "";
							jsonWriter.writeObject("name",desc[i][0] + (desc[i][1].equals("0") ? "" : ("(" + count +"/"+ desc[i][1] + ")")), "time", time, "id", at.getId(),"index",i);
						}
					}
					// Closes the condition array in both the active and the inactive branch.
					jsonWriter.writeEndArray();	//condition
				}
				jsonWriter.writeEndObject();	//view
			}catch (Exception e) {
				e.printStackTrace();
				// Closes the array and then the object in that order, so the next template's entry
				// can still be written into the view array.
				if(open == 2)
					jsonWriter.writeEndArray();
				if(open > 0)
					jsonWriter.writeEndObject();
			}
		}
		jsonWriter.writeEndArray();
		jsonWriter.writeEndObject();
		ui.hidden();
		ui.send(uuid);
		// Runs only after a send, because the early return at the top skips it.
		player.updateIfChange(area, type, false);
		//检查闪动
		int id = player.getParamsValueInt(AchievementService.FLICKER);
		// A flicker value of 0 means no achievement is marked.
		if(id == 0){
			return ;
		}
		AchievementTemplate at = getAchievementTemplate(id);
		// The mark is cleared only when the panel just sent covers the marked achievement's area
		// and type.
		if(at.getAreaId() == area && at.getType() == type)
			player.getOnline_params().remove(FLICKER);
	}
	
	
	/**
	 * 寻路到成就条件对应的地点
	 * @param uuid
	 * @param aid
	 * @param index
	 */
	public static void find(long uuid ,int aid ,int index){
		AchievementTemplate at = StaticData.getAchievementTemplate(aid);
		if(at == null)
			return;
		List<Integer> finds = at.getFinds();
		// Index -1 is the parent row and has no single place to go.
		if(index == -1)		//父表项不传
			return;
		// The index selects both the completion event and the entry in finds at the same position;
		// an event that is already done only gives a notice.
		if(at.getCompleteEvn().get(index).isOverCompleteEvn()){
			SCNotice.notice(uuid, I18n.c("achievemnet.find.isover"));
			return ;
		}
		int find = finds.get(index);
		// A find value of -1 means this condition has no place to go to.
		if(find == -1)
			return;
		FindMapTemplate ft = StaticData.getFindmap(find);
		// Path from the player's current map to the target scene and coordinates.
		String road = SearchRoad.getPath(PlayerService.getPlayer(uuid).getSceneAttribute().getRoom().getMapId(), ft.getSid(), -1, ft.getX(), ft.getY());
		SCSearchMap.send(uuid, -1l, road, -1);
	}
	
	/**
	 * 成就界面显示进度
	 * @param uuid
	 * @return
	 */
	public static String progress(long uuid ,int achievementId){
		AchievementTemplate at = getAchievementTemplate(achievementId);
		StringBuilder sb = new StringBuilder();
		if(at == null)
			return null;
		String[][] desc = at.parserDesc();
		if(desc == null)
			return "";
		int total = 0;
		for(String[]  row : desc)
			total += Integer.parseInt(row[1]);
		if(total == 0)
			return "";
		if(!isActive(uuid,achievementId))
			return sb.append("(0/").append(total).append(")").toString();
		AchievementBean bean = getAchievementBean(uuid,achievementId);
		int complete = 0;
		// Sums the values of all completion events: targets 10 and 5 with values 3 and 5 give
		// "(8/15)".
		for(AbsAchievementEvn completeEvn : bean.getCompleteEvnList())
			complete += completeEvn.value;
		return sb.append("(").append(complete).append("/").append(total).append(")").toString();
	}
	
	/**
	 * @param uuid 玩家uuid
	 * @param achievementId
	 * @return 有AchievementBean则返回completeEvnList()  否则null
	 */
	public static List<AbsAchievementEvn> beanCompleteEvn(long uuid ,int achievementId){
		// Null here tells callers such as openView that no record exists.
		AchievementBean ab = getAchievementBean(uuid, achievementId);
		if(ab == null){
			return null;
		}
		return ab.getCompleteEvnList();
	}
	
	public static boolean isActive(long uuid,int achievementId){
		// Any record counts, so completed achievements are also active by this test.
		ListDTO<AchievementBean> dto = PlayerService.getPlayerDTO(uuid).getAchievements();
		for(int i = 0; i < dto.size(); i++){
			if(dto.get(i).getAchievementId() == achievementId)
				return true;
		}
		return false;
	}
	
	
	
	/**
	 * 返回成就列表 area&type
	 * @param area
	 * @param type
	 * @return
	 */
	public static List<AchievementTemplate> getViewAchievement(int area ,int type){
		List<AchievementTemplate> achievementList  = new ArrayList<AchievementTemplate>();
		// Kept in the order of getAllAchievement; openView uses the order of
		// getAllAchiInComparator instead.
		for(AchievementTemplate achievement : getAllAchievement()){
			if(achievement.getAreaId() == area && achievement.getType() == type)
				achievementList.add(achievement);
		}
		return achievementList;
	}
	/**
	 * 指定成就id 使其完成状态 //可以GM
	 * @param achievementId
	 * @param uuid
	 */
	public static void addAchievement(int achievementId ,long uuid){
		AchievementBean bean = getAchievementBean(uuid, achievementId);
		if(bean != null){
			String[][] desc = bean.getAchievementTemplate().parserDesc();
			// Completed records are left alone; only status 1 is forced to completion.
			if(bean.getStatus() != 1){
				return;
			}else{
				overAchievement(bean, desc);
			}
		}else{
			// With no record yet, one is created and then completed at once.
			bean = activeAchievement(uuid, achievementId);
			String[][] desc = bean.getAchievementTemplate().parserDesc();
			overAchievement(bean, desc);
		}
	}
	private static void overAchievement(AchievementBean bean,String[][] desc){
		List<AbsAchievementEvn> complete = bean.getCompleteEvnList();
		for(int i = 0; i < complete.size(); i++){
			// Sets each event to its target from desc[i][1]; for example, desc[1] = {"x","5"} sets
			// event 1 to 5.
			complete.get(i).value = Integer.parseInt(desc[i][1]);
			complete.get(i).completeTime = System.currentTimeMillis();
		}
		// Status 2 makes runCompleteEvn skip this record from now on, and isComplete returns true
		// for it.
		bean.setStatus(2);
		bean.setCompleteTime(System.currentTimeMillis());
		// Logged under code 44 with the tag "gm" and the achievement id.
		GameLogs.logs(44, "gm",bean.getAchievementId());
	}
	
	
	public static void runCompleteEvn(List<Long> uuidList,Evn evn,String key){
		// Each player is processed on its own; runCompleteEvn catches its own exceptions, so a
		// failure for one player does not stop the loop.
		for(Long uuid : uuidList){
			runCompleteEvn(uuid,evn,key);
		}
	}
}
