/*
 * Static GM operations keyed by a player's uuid or login id. Queries gather bags, skills,
 * attributes, pay logs and job counts from the player, item, skill and pay services. Actions kick,
 * delete or revive a player, credit currency, publish notices and mail replies. No state is held
 * between calls. Notice updates write both the in-memory StaticData copy and the PlayerService
 * other-cache.
 */
package common.admin;

import common.scripts.handler.ScriptHandler;
import common.utils.I18n;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.dao.PlayerCache;
import mmo.items.BagBean;
import mmo.items.ItemService;
import mmo.mail.MailService;
import mmo.pay.PayDAO;
import mmo.pay.PayLogBean;
import mmo.skill.SkillBean;
import mmo.skill.SkillService;
import mmo.utils.StaticData;

import network.session.SessionManager;
import network.session.UserSession;

/**
 * GM响应服务
 *
 *
 */
public class GmService {
	/**
	 * 执行GM脚本信息
	 * @param uuid
	 * @param params
	 * @return
	 */
	public static Object runGmScript(long uuid,Object[] params){
		// Builds the script arguments: the first two params are cast to String, so they must
		// already be strings, and each later one is converted with String.valueOf at the same
		// index; params[1] is also passed as the method name the GMHandler script runs.
		String[] o = new String[params.length + 2];
		o[0] = (String)params[0];
		o[1] = (String)params[1];
		for (int i = 0; i < params.length-2; i++) {
			o[i + 2] = String.valueOf(params[i + 2]);
		}
		return ScriptHandler.handlerTask("GMHandler",  "uuid",uuid,"method", params[1],"params", o);
	}
	
	/**
	 * 获取背包物品信息
	 * @param uuid
	 * @return
	 */
	public static List<BagBean> getPlayItem(long uuid){
		return ItemService.getPlayBags(uuid);
	}
	
	/**
	 * 获取玩家技能信息
	 * @param uuid
	 * @return
	 */
	public static Map<String,Object> getPlaySkill(long uuid){
		Map<String,Object> proMap = new LinkedHashMap<String, Object>();
		List<SkillBean> skills = SkillService.getSkillBeans(uuid);
		for(SkillBean bean : skills){
			// Keyed by skill name in the order the skills are returned; two skills sharing a name
			// leave only the later level.
			proMap.put(bean.getSkillTemplate().getName(), bean.getSkillTemplate().getLv());
		}
		return proMap;
	}
	
	/**
	 * 获取玩家属性
	 * @param uuid
	 * @return
	 */
	public static Map<String, Object> getPlayInfo(long uuid) {
		// LinkedHashMap keeps the labels in the order they are put below.
		Map<String, Object> proMap = new LinkedHashMap<String, Object>();
		Player user = PlayerService.getPlayer(uuid);
		if (user == null) {
			// An unknown uuid yields null rather than an empty map.
			return null;
		}
		proMap.put("账号ID", user.getLoginId());
		proMap.put("账户名", "");
		proMap.put("角色ID", user.getUuid());
		proMap.put("角色名称", user.getName());
		proMap.put("职业", user.getJobName());
		proMap.put("技能点数", user.getProp());
		proMap.put("善恶值", user.getGoodEvil());
		proMap.put("等级", user.getLv());
		proMap.put("经验", user.getExp());
		proMap.put("称号", user.getHonor());
		proMap.put("师德", user.getEthics());
		proMap.put("勋章", user.getMedal());
		proMap.put("勇气点数", user.getCourage());
		proMap.put("公正点数", user.getPointCopy());
		proMap.put("背包银两", user.getMoney());
		proMap.put("仓库银两", user.getBoxMoney());
		proMap.put("元宝", user.getRmb());
		proMap.put("气血", user.getHp());
		proMap.put("最大气血", user.getMaxHp());
		proMap.put("法力", user.getMp());
		proMap.put("最大法力", user.getMaxMp());
		proMap.put("vip等级", user.getVipInfo().getLv());
		proMap.put("觉醒值", user.getXp());
		// Stamina is read from the player cache, not from the Player object.
		proMap.put("体力值", PlayerService.getUuidToPCache(user.getUuid()).getPower());
		proMap.put("力量", user.getStr());
		proMap.put("敏捷", user.getAgi());
		proMap.put("智力", user.getSpi());
		proMap.put("体质", user.getSta());
		proMap.put("攻击力", user.getPhyAttack());
		proMap.put("防御力", user.getDefPhy());
		proMap.put("命中率", user.getHit());
		proMap.put("闪避率", user.getDodge());
		proMap.put("暴击", user.getCri());
		proMap.put("韧性", user.getRes());
		proMap.put("附加伤害", user.getDmgAdd());
		proMap.put("伤害减免", user.getDmgReduce());
		proMap.put("反震率", user.getStrike());
		proMap.put("反震效果", user.getNature());
		proMap.put("反击率", user.getHoly());
		proMap.put("反击效果", user.getChaos());
		proMap.put("连击率", user.getStrikeRes());
		proMap.put("连击效果", user.getNatureRes());
		proMap.put("自动回血", user.getHpPercent());
		proMap.put("自动回蓝", user.getMpPercent());
		return proMap;
	}
	
	/**
	 * 踢下线
	 * @param uuid
	 */
	public static void killOnline(long uuid) {
		UserSession u = SessionManager.getSession(uuid);
		if (u != null)
			u.close();
	}
	/**
	 * 删除角色
	 * @param uuid
	 * @throws Exception
	 */
	public static void killPlayer(long uuid) throws Exception {
		Player p=PlayerService.getPlayer(uuid);
		// The Player is loaded first because its loginId is still needed for the deletion after
		// the session is closed.
		killOnline(uuid);
		PlayerService.deleteActor(uuid, p.getLoginId());
	}
	/**
	 * 恢复
	 * @param uuid
	 * @throws Exception
	 */
	public static void relivePlayer(long uuid) throws Exception {
		PlayerService.relivePlayer(uuid);
	}
	/**
	 * 获取充值日志
	 * @param loginId
	 * @param begin
	 * @param end
	 * @return
	 */
	public static List<PayLogBean> getPayLog(int loginId,String begin,String end){
		return PayDAO.getPayLog(loginId, begin, end);
	}
	/**
	 * 职业统计
	 * @return
	 */
	public static Map<Integer,Integer> getJob(){
		Map<Integer,Integer> j=new HashMap<Integer, Integer>();
		Map<Long,PlayerCache> m=PlayerService.getUuidToPCache();
		for(Map.Entry<Long,PlayerCache> s:m.entrySet()){
			PlayerCache p=s.getValue();
			// Counts cached players per job id, e.g. jobs 1, 1, 2 give {1=2, 2=1}.
			if(j.containsKey(p.getJob())){
				j.put(p.getJob(), j.get(p.getJob())+1);
			}else{
				j.put(p.getJob(), 1);
			}
		}
		return j;
	}
	/**
	 * 添加元宝
	 * @param data
	 * @return
	 */
	public static Map<Integer,String> incYuanbao(String data){
		// Input is semicolon-separated loginId,amount pairs: "1001,50;1002,20" credits 50 to 1001
		// and 20 to 1002 and returns {1001="50元宝,成功!", 1002="20元宝,成功!"}. A repeated loginId is
		// credited each time but the map keeps only its last message; a malformed pair throws
		// after the earlier pairs are already credited.
		String[] user=data.split(";");
		Map<Integer,String> st=new HashMap<Integer,String>();
		for(String str:user){
			String[] s=str.split(",");
			int loginId=Integer.parseInt(s[0]);
			int yuanbao=Integer.parseInt(s[1]);
			PayDAO.incRmb_(loginId, yuanbao,"GM");
			System.out.println("incYuanbao:"+loginId+"="+yuanbao);
			st.put(loginId, yuanbao+"元宝,成功!");
		}
		return st;
	}
	/**
	 * 公告
	 * @param notice
	 * @return
	 */
	public static Boolean updateLoginNotice(String notice) {
		// Notices longer than 2000 characters are rejected with false and change nothing.
		if(notice.length()>2000){
			return false;
		}
		StaticData.publicNotice=new String[]{notice};
		PlayerService.setOtherCache("LOGIN_NOTICE", notice);
		return true;
	}
	/**
	 * 游戏新闻
	 * @param title
	 * @param news
	 * @return
	 */
	public static Boolean updateGameNews(String title,String news){
		// Stored as title|news under the game_news key, in both StaticData and the player service
		// cache.
		String content = title + "|" + news;
		StaticData.textStorage.put("game_news", content);
		PlayerService.setOtherCache("game_news", content);
		return true;
	}
	/**
	 * 充值优惠
	 * @param title
	 * @param news
	 * @return
	 */
	public static Boolean updateRechargeNews(String title,String news){
		String content = title + "|" + news;
		StaticData.textStorage.put("recharge_news", content);
		PlayerService.setOtherCache("recharge_news", content);
		return true;
	}
	/**
	 * 回复疑问
	 * @param uuid 玩家uuid
	 * @param content 回复内容
	 * @return
	 */
	public static Boolean replyPlayerQuestion(long uuid, String content){
		
		System.out.println(uuid);
		System.out.println(content);
		
		PlayerCache pc = PlayerService.getUuidToPCache(uuid);
		// No reply is sent when the uuid has no cache entry or its status is 1.
		if(pc == null || pc.getStatus() == 1){
			return false;
		}
		MailService.sendSystemMailByUuid(uuid, I18n.c("mail.gm.title"), content);
		// canReqHelpTime is reset to 0 only after the mail has been sent.
		pc.setCanReqHelpTime(0);
		
		return true;
	}
}
