/*
 * A plain buff that takes all its behaviour from AbsBuff and never stacks.
 */
package mmo.pk.buff;

import mmo.templet.BuffTemplate;

//普通buff
public class CommonBuff extends AbsBuff
{
	public CommonBuff(BuffTemplate temp, long relaseUuid) {
		super(temp, relaseUuid);
	}
}
