package mmo.templet;

import org.apache.commons.lang.StringUtils;

/**
 * 副本进度模版
 *
 */
public class CopyProgressTemplate extends Templet {


	/**
	 * Keep unchanged so already serialized templates stay readable.
	 */
	private static final long serialVersionUID = -6492882540208081295L;
	/**
	 * 副本id
	 */
	private int instanceId;
	
	/**
	 * 进度
	 */
	private int progress;
	/**
	 * 状态
	 */
	private int status;
	
	/**
	 * 提示语
	 */
	private String tips ="";
	/**
	 * 指令
	 */
	private String cmd="";
	
	/**
	 * 图标
	 */
	private int icon;
	
	/**
	 * 生成key
	 */
	public static String generateKey(int instanceId,int progress,int status)
	{
		// (3, 2, 1) gives "3_2_1". The "_" separators keep (1, 23, 4) and (12, 3, 4) apart.
		StringBuilder sb = new StringBuilder();
		sb.append(instanceId).append("_").append(progress).append("_").append(status);
		return sb.toString();
	}
	
	/**
	 * 获取副本id
	 * @return the instanceId
	 */
	public int getInstanceId() {
		return instanceId;
	}

	/**
	 * 设置副本id
	 * @param $instanceId the instanceId to set
	 */
	public void setInstanceId(int $instanceId) {
		instanceId = $instanceId;
	}

	/**
	 * 获取进度
	 * @return the progress
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * 设置进度
	 * @param $progress the progress to set
	 */
	public void setProgress(int $progress) {
		progress = $progress;
	}

	/**
	 * 获取状态
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置状态
	 * @param $status the status to set
	 */
	public void setStatus(int $status) {
		status = $status;
	}

	/**
	 * 获取提示语
	 * @return the tips
	 */
	public String getTips() {
		return tips;
	}

	/**
	 * 设置提示语
	 * @param $tips the tips to set
	 */
	public void setTips(String $tips) {
		// Blank or null becomes "", so getTips never returns null.
		if (StringUtils.isBlank($tips))
		{
			$tips = "";
		}
		tips = $tips;
	}

	/**
	 * 获取指令
	 * @return the cmd
	 */
	public String getCmd() {
		return cmd;
	}

	/**
	 * 设置指令
	 * @param $cmd the cmd to set
	 */
	public void setCmd(String $cmd) {
		// As in setTips, getCmd never returns null.
		if (StringUtils.isBlank($cmd))
		{
			$cmd = "";
		}
		cmd = $cmd;
	}

	/**
	 * 获取图标
	 * @return the icon
	 */
	public int getIcon() {
		return icon;
	}

	/**
	 * 设置图标
	 * @param $icon the icon to set
	 */
	public void setIcon(int $icon) {
		icon = $icon;
	}
	
	
	
}
