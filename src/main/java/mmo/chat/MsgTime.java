/*
 * Scheduled chat task. run() chooses a delivery route from the fields set by whichever constructor
 * built it: a time-window board announcement, one receiver, a receiver list, or a board broadcast,
 * all through ChatService.
 */
package mmo.chat;

import java.util.List;

import mmo.utils.UtilsTool;

/**
 * 定时聊天
 *
 */
public class MsgTime implements Runnable {
	/**
	 * Routing code read by run(): -1 means a receiver list, 6 and 8 mean one receiver, 7 means a
	 * board broadcast, and any other value sends nothing.
	 */
	private int type;//类型
	private long uuid;
	private String content;
	private List<Long> list;
	private String startTime = "";
	private String endTime = "";
	//指定时间段内公告
	public MsgTime(String content, String startTime, String endTime){
		this.content = content;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	//只包含一个接收人
	public MsgTime(long uuid, String content){
		this.type = 6;
		this.uuid = uuid;
		this.content = content;
	}
	//指定类型,只包含一个接收人
	public MsgTime(int type, long uuid, String content){
		this.type = type;
		this.uuid = uuid;
		this.content = content;
	}
	//包含多个接收人
	public MsgTime(List<Long> p, String content){
		this.type = -1;
		this.list = p;
		this.content = content;
	}
	
	//世界传闻
	public MsgTime(String content){
		this.type = 7;
		this.content = content;
	}
	
	@Override
	public void run() {
		// A non-blank startTime overrides type: the board message goes out only when
		// UtilsTool.isInRingTime accepts the window, and run() returns either way. Only the first
		// constructor sets it; the others keep it empty.
		if(startTime != null && startTime.trim().length() != 0){//限时公告
			boolean re = UtilsTool.isInRingTime(startTime, endTime);
			if (re) {
				ChatService.sendCByBoard(content);
			}
			return;
		} 
		switch (type) {
		case -1://多个接收人
			// A null list sends nothing.
			if(list != null){
				ChatService.sendC(list, content);
			}
			break;
		case 6://单个接收人
			ChatService.sendC(uuid, content);
			break;
		case 7://世界传闻
			ChatService.sendCByBoard(content);
			break;
		case 8:
			ChatService.sendC(uuid, content);
			break;
		default:
			break;
		}
	}
}
