/*
 * Tracks scheduled broadcast notices in a static id-keyed map and persists them to a text file
 * across restarts. addTimingNotice registers a scheduled future, and getTimingNoticeMap lists live
 * entries as "id,,name,,msg" and prunes finished ones. saveTimingNoticeMap writes that list;
 * initTimingNoticeMap reads it back, parses the schedule out of the name and reschedules each
 * notice through TimerManager.
 */
package common.admin;

import common.TimerManager;
import common.utils.CSVTool;
import common.utils.DateUtils;
import common.utils.StringUtils;

import engine.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mmo.chat.MsgTime;

import org.apache.commons.io.IOUtils;

/**
 *
 * 消息服
 *
 */
public class MessageServer {
	
	private static Map<Long,TimingFuture> timing_NoticeMap=new HashMap<Long, MessageServer.TimingFuture>();
	public static final String noticeTimingList_file_name="/res/gds/noticeTimingList.temp";
	
	/**
	 * Id counter seeded from the clock at class load; each restored notice takes the next value.
	 */
	private static long id=System.currentTimeMillis();
	
	public static TimingFuture addTimingNotice(ScheduledFuture f,String name,String msg,long id){
		TimingFuture ft=new TimingFuture(f,msg,name,id);
		// Returns the entry previously stored under the same id, or null.
		return timing_NoticeMap.put(ft.getId(),ft);
	}
	public static List<String> getTimingNoticeMap(){
		List<String> result=new ArrayList<String>();
		
		Iterator<Map.Entry<Long,TimingFuture>> itr=timing_NoticeMap.entrySet().iterator();
		while(itr.hasNext()){
			Map.Entry<Long,TimingFuture> entry=itr.next();
			TimingFuture f=entry.getValue();
			// Finished or cancelled futures report done, so they are dropped here;
			// cancelTimingNoticeMap leaves its entry in the map until this prune.
			if(f.getFuture().isDone()){
				itr.remove();
				continue;
			}
			result.add(f.toString());
		}
		return result;
	}
	public static TimingFuture cancelTimingNoticeMap(long key){
		TimingFuture tf=timing_NoticeMap.get(key);
		if(tf!=null){
			if(!tf.getFuture().isCancelled())
				tf.getFuture().cancel(true);
		}
		return tf;
	}
	public static void saveTimingNoticeMap(){
		// Only pending entries are saved, because the list is pruned first.
		List<String> list=getTimingNoticeMap();
		try (OutputStream os=new FileOutputStream(Config.getRootPath()+noticeTimingList_file_name)) {
			IOUtils.writeLines(list, "\n", os, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	public static void initTimingNoticeMap(){
		// Splits each line on ",," so s[0] is the saved id, s[1] the name and s[2] the message;
		// the saved id is not reused.
		List<String[]> list=CSVTool.parseTxt(Config.getRootPath()+noticeTimingList_file_name, ",,", false);
		for(String[] s:list){
			try {
				if(s.length<2)//全部设置为空不能生成
					continue;
				String msg=s[2];
				// The name has the form 执行时间=yyyy-MM-dd HH:mm with an optional ,间隔循环时间=h:m suffix,
				// and the text after each = is the value.
				String[] runtime=s[1].split(",");
				String beginDate=runtime[0].split("=")[1];
				String cycle;
				if(runtime.length>1){
					cycle=runtime[1].split("=")[1];
				}else{
					cycle="";
				}
				boolean iscycle=true;
				SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Calendar begin=Calendar.getInstance();
				
				int h=0,m=0,cTime=0;
				if(StringUtils.isEmpty(cycle)){
					iscycle=false;
				}else{
					h=Integer.parseInt(cycle.split(":")[0]);
					m=Integer.parseInt(cycle.split(":")[1]);
					// Interval in milliseconds: a cycle of 2:30 gives (2*3600+30*60)*1000 =
					// 9000000.
					cTime=(h*60*60+m*60)*1000;
				}
				begin.setTime(sf.parse(beginDate));
				// Without a cycle the notice runs once, with its delay derived from the begin time
				// by DateUtils.getScheduleRun; with a cycle it repeats every cTime ms.
				if(!iscycle){
					//一次就执行时间
					ScheduledFuture f=TimerManager.scheduleManyOne(new MsgTime(msg), DateUtils.getScheduleRun(begin.getTimeInMillis()), TimeUnit.MILLISECONDS);
					addTimingNotice(f, "执行时间="+beginDate,msg,id++);
					continue;
				}
				ScheduledFuture f=TimerManager.scheduleMany(new MsgTime(msg), DateUtils.getScheduleRun(begin.getTimeInMillis()), cTime, TimeUnit.MILLISECONDS);
				addTimingNotice(f, "执行时间="+beginDate+",间隔循环时间="+h+":"+m,msg,id++);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 定时任务包装
	 *
	 */
	public static class TimingFuture{
		ScheduledFuture future;
		String msg;
		String name;
		long id;
		
		public TimingFuture(ScheduledFuture future,String msg,String name,long id) {
			this.future=future;
			this.msg=msg;
			this.name=name;
			this.id=id;
		}
		
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public ScheduledFuture getFuture() {
			return future;
		}
		public long getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String toString(){
			// Same ",," layout that initTimingNoticeMap parses back.
			return id+",,"+name+",,"+msg;
		}
		
	}
}
