package mmo.actor;

import common.scripts.handler.ScriptHandler;

import mmo.templet.GateTemplate;

/**
 * Gate is an NPC that runs its template's playerEnter script for a player passing through. Its
 * getters expose the template's destination map, position and instance settings.
 */
public class Gate extends AbstractNpc {
	private GateTemplate template;
	public Gate(GateTemplate template){
		// The template id also serves as the NPC's uuid.
		super(template.getId(), template);
		this.template = template;
	}

	@Override
	public void initLocation(int x,int y) {
	}

	public void playerEnter(Player player) {
		ScriptHandler.handlerTask(template.getScript(), "method", "playerEnter", "Player", player, "Gate", this);
	}
	public int getSkipMapId() {
		return template.getSkipMapId();
	}
	public int getSkipX() {
		return template.getSkipX();
	}
	public int getSkipY() {
		return template.getSkipY();
	}

	public boolean isInstance() {
		return template.isInstance();
	}

	public int getInstanceTemplateId() {
		return template.getInstanceTemplateId();
	}


}
