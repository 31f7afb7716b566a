/*
 * Base for drop rules: paser reads a configuration string, and run adds drops to Params. clone
 * returns null when copying fails.
 */
package mmo.pk.dropRule;

import java.io.Serializable;

/**
 * 掉落规则过滤器
 */
public abstract class DropFilter implements Cloneable, Serializable
{
	// 核心上下文
	protected Params param;

	public abstract void run(Params obj);

	public abstract void paser(String str);

	@Override
	public DropFilter clone() {
		DropFilter d = null;
		try {
			d = (DropFilter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return d;
	}
}
