/*
 * Subclass of NpcTemplate; the no-argument constructor only calls the parent's constructor.
 */
package mmo.templet;

import org.w3c.dom.Element;

public class MonsterTemplate extends NpcTemplate {
	public MonsterTemplate() {
		super();
	}

	public MonsterTemplate(StatsSet set, Element el) {

	}

}
