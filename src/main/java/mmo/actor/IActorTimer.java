package mmo.actor;

import java.util.concurrent.TimeUnit;

import mmo.utils.Def;

/**
 * 定时器
 *
 */
public abstract class IActorTimer  implements Runnable{
	public enum TimeType{
		ONE,MORE,schedule,scheduleMany
	}
	/**
	 * 执行间隔
	 */
	public abstract int delay();
	/**
	 * 类型
	 * ONE 一次性执行job
	 * MORE 循环多次执行job
	 * schedule 固定周期执行
	 */
	public abstract TimeType getType();

	/**
	 * delay() is read in Def.update_timeUnit_mill unless a subclass overrides this.
	 */
	public TimeUnit getUnit(){
		return Def.update_timeUnit_mill;
	};

	public abstract String getKey();
}
