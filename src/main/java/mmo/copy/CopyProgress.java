package mmo.copy;

import java.text.Format;
import java.text.MessageFormat;
import java.util.List;

import mmo.templet.CopyProgressTemplate;
import mmo.utils.StaticData;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;

import protocol.serverpackets.SCNotice;

/**
 * <p>
 * 副本进度任务
 * </p>
 */
public class CopyProgress {
    /** 进度 */
    private int progress; 
    /** 进度状态 */
    private int status; 
    /** 所属副本房间 */
    private int roomId;
    /** 所属副本 */
    private int instanceId;
    /** 进度任务列表 */
    private CopyProgressItem[] items = new CopyProgressItem[0];
    /** 任务所需参数 */
	private volatile Object[] parameters = ArrayUtils.EMPTY_OBJECT_ARRAY;
	
	
	/**
	 * 创建副本进度任务实例, 该方法适用于用户第一次接收进度任务, 初始化进度项, 如果使用该方法创建, 则后续更新进度时, 需要调用{@code update}
	 * 来构建进度项.
	 * @param roomId  - 副本房间ID
	 * @param instanceId - 副本模板ID
	 * @param progress - 进度
	 * @param status - 状态
	 * @param params - 参数
	 * @return CopyProgress
	 */
	public static CopyProgress newInstance(int roomId, int instanceId, int progress, int status, Object...params) {
		CopyProgress cp = new CopyProgress();
		cp.roomId = roomId;
		cp.instanceId = instanceId;
		cp.progress = progress;
		cp.status = status;
		// Empty params leave parameters as the shared empty array.
		if (!ArrayUtils.isEmpty(params)) {
			cp.parameters = params;
		}
		cp.reLoadProgressItems(params);
		return cp;
	}
	
	/**
	 * 获取进度项
	 * @return CopyProgressItem[]
	 */
	public CopyProgressItem[] getItems() {
		return items;
	}
	
	/**
	 * 加载进度任务
	 */
	private void reLoadProgressItems(Object... params) {
		// Items are rebuilt only when templates exist for this key. Otherwise the old items, with
		// their finished flags, stay.
		List<CopyProgressTemplate> list = getProgressTemplateList(instanceId, progress, status);
		if (CollectionUtils.isNotEmpty(list)) {
			this.items = new CopyProgressItem[list.size()];
			int i = 0;
			for (CopyProgressTemplate tp : list) {
				items[i] = CopyProgressItem.newInstance(tp, params);
				i++;
			}
		}
	}
	
	/**
	 * 更新指定进度参数
	 * @param params - {index,  value, index,  value}
	 */
	public void updateSpecifiedParams(Object...params) {
		// Writes into the current array in place, so the changes are visible before updateParams
		// runs.
		Object[] ps = this.parameters;
		// Params come in index/value pairs. An odd length fails on params[i+1], and a non-Integer
		// index fails the cast.
		for (int i=0; i<params.length; i +=2) {
			Integer index = (Integer)params[i];
			// An out-of-range index stops the loop, but earlier pairs stay written and items are
			// not reformatted. With empty parameters every index is rejected.
			if (index < 0 || index > ps.length-1) return;
			ps[index] = params[i+1];
		}
		updateParams(ps);
	}
	
	/**
	 * 更新指定进度参数并发送
	 * @param uuid - 角色ID
	 * @param params - {index,  value, index,  value}
	 */
	public void updateSpecifiedParamsAndSend(long uuid, Object...params) {
		updateSpecifiedParams(params);
		send(uuid);
	}
	
	/**
	 * 更新指定进度参数并发送
	 * @param uuids - 角色ID
	 * @param params - {index,  value, index,  value}
	 */
	public void updateSpecifiedParamsAndSend(java.util.List<Long> uuids, Object...params) {
		updateSpecifiedParams(params);
		send(uuids);
	}
	
	/**
	 * 更新进度项参数
	 * @param params - 参数
	 */
	public void updateParams(Object...params) {
		this.parameters = params;
		// Each item is reformatted from its template. Empty params leave item text unchanged.
		for (CopyProgressItem item : items) {
			item.replaceParams(params);
		}
	}
	
	/**
	 * 更新进度项参数并发送to client
	 * @param uuid - 角色ID
	 * @param params - 参数
	 */
	public void updateParamsAndSend(long uuid, Object...params) {
		updateParams(params);
		send(uuid);
	}
	
	/**
	 * 更新进度项参数并发送to client
	 * @param uuids - 角色ID
	 * @param params - 参数
	 */
	public void updateParamsAndSend(java.util.List<Long> uuids, Object...params) {
		updateParams(params);
		send(uuids);
	}
	
	/**
	 * 更新进度项.
	 * @param progress - 进度
	 * @param status - 状态
	 * @param params - 参数
	 */
	public void update(int progress, int status, Object...params) {
		this.progress = progress;
		this.status = status;
		this.parameters = params;
		// New items start unfinished, so finished flags from before do not carry over when
		// templates exist.
		reLoadProgressItems(params);
	}
	
	/**
	 * 更新进度项并发送to client.
	 * @param uuid - 角色ID
	 * @param progress - 进度
	 * @param status - 状态
	 */
	public void updateAndSend(long uuid, int progress, int status, Object...params) {
		update(progress, status, params);
		send(uuid);
	}
	
	/**
	 * 更新进度项并发送to client.
	 * @param uuids - 角色ID
	 * @param progress - 进度
	 * @param status - 状态
	 */
	public void updateAndSend(java.util.List<Long> uuids, int progress, int status, Object...params) {
		update(progress, status, params);
		send(uuids);
	}
	
	/**
	 * 完成指定进度项.
	 * 
	 * @param index - 进度项的下标
	 * @return boolean 是否更新了进度项  
	 */
	public boolean finishItem(int index) {
		// Returns false when out of range or already finished, so the send methods only send on a
		// change.
		if (index<0||index>(items.length-1)) {
			return false;
		}
		CopyProgressItem item = items[index];
		if (item.status == 1) {
			return false;
		} else {
			item.status = 1;
			return true;
		}
	}
	
	/**
	 * 完成指定进度项并发送to client.
	 * @param uuid - 角色ID
	 * @param index - 进度项的下标
	 */
	public void finishItemAndSend(long uuid, int index) {
		if (finishItem(index)) {
			send(uuid);
		}
	}
	
	/**
	 * 完成指定进度项并发送to client.
	 * @param uuids - 角色ID
	 * @param index - 进度项的下标
	 */
	public void finishItemAndSend(java.util.List<Long> uuids, int index) {
		if (finishItem(index)) {
			send(uuids);
		}
	}
	
	/**
	 * 发送进度信息 to client
	 * @param uuids - 角色ID
	 */
	public void send(java.util.List<Long> uuids) {
		SCNotice.copyProgress(uuids, this);
	}
	
	/**
	 * 发送进度信息 to client
	 * @param uuid - 角色ID
	 */
	public void send(long uuid) {
		SCNotice.copyProgress(uuid, this);
	}
	
	/**
	 * 获取进度项模板列表.
	 * @param instanceId - 副本模板ID
	 * @param progress - 进度
	 * @param status - 状态
	 * @return List<CopyProgressTemplate>
	 */
	private static java.util.List<CopyProgressTemplate> getProgressTemplateList(int instanceId, int progress, int status) {
		String key = CopyProgressTemplate.generateKey(instanceId, progress, status);
		return StaticData.getCopyProgressTemplates(key);
	}
	
	/**
	 * 取消任务进度.
	 * @param uuid - 角色ID
	 */
	public static void cancel(long uuid) {
		// A null progress is sent to clear the client's display.
		SCNotice.copyProgress(uuid, null);
	}
	
	/**
	 * 获取任务进度.
	 */
	public int getProgress() {
		return progress;
	}
	
	/**
	 * 获取任务状态.
	 */
	public int getStatus() {
		return status;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public int getRoomId() {
		return roomId;
	}

	public Object[] getParameters() {
		return parameters;
	}

	public static class CopyProgressItem {
        private String tips;
        private int icon;
        private int status = 0;
        private String cmd;
        private CopyProgressTemplate template;
        
        
        /**
         * 构造进度项. 
         * @param template CopyProgressTemplate
         * @param params Object[]
         */
        public static CopyProgressItem newInstance(CopyProgressTemplate template, Object... params) {
        	CopyProgressItem item = new CopyProgressItem();
        	item.icon = template.getIcon();
        	item.tips = template.getTips();
        	item.cmd = template.getCmd();
        	item.template = template;
        	// Without params, tips and cmd keep the raw template text with its placeholders.
        	item.replaceParams(params);
        	return item;
        }
        
        /**
         * 更换参数. 
         */
        public void replaceParams(Object... params) {
        	if (ArrayUtils.isEmpty(params)) return;
        	// Always formats from the template text, so repeated calls do not build on earlier
        	// results. For example, tips "Kill {0}/{1}" with params (3, 10) gives "Kill 3/10".
        	this.tips = MessageFormat.format(template.getTips(), params);
        	this.cmd = formatCmd(template.getCmd(), params);
        }
        
        /**
         * 格式化事件触发, 未指定格式的数字参数按原样输出.
         */
        private static String formatCmd(String pattern, Object... params) {
        	MessageFormat mf = new MessageFormat(pattern);
        	Format[] formats = mf.getFormatsByArgumentIndex();
        	Object[] args = params.clone();
        	for (int i = 0; i < args.length && i < formats.length; i++) {
        		if (formats[i] == null && args[i] instanceof Number) {
        			args[i] = String.valueOf(args[i]);
        		}
        	}
        	return mf.format(args);
        }
        
        /**
         * 进度项状态.
         * @return int 1为已完成
         */
        public int getStatus() {
        	return status;
        }
        
        /**
         * 进度项提示. 
         * @return String
         */
        public String getTips() {
			return tips;
		}
        
        /**
         * 进度项提示.
         * @param tips
         */
		public void setTips(String tips) {
			this.tips = tips;
		}
		
		/**
         * 进度项 icon.
         * @return int
         */
		public int getIcon() {
			return icon;
		}
		
		/**
         * 进度项 icon.
         * @param icon
         */
		public void setIcon(int icon) {
			this.icon = icon;
		}
		
		/**
         * 事件触发.
         * @return String
         */
		public String getCmd() {
			return cmd;
		}
		
		/**
         * 事件触发.
         * @param cmd
         */
		public void setCmd(String cmd) {
			this.cmd = cmd;
		}
		
    	/**
         * 进度项状态
         * @param status - 1为已完成
         */
        public void setStatus(int status) {
        	this.status = status;
        }
	}
}
