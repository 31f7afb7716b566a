/*
 * Extends NpcTemplate with a destination map id and x, y coordinates, plus a point id fixed when
 * the object is built. The flag accessors are overridden to use a field of this class that
 * defaults to 4.
 */
package mmo.templet;

import org.w3c.dom.Element;

public class GateTemplate extends NpcTemplate {
	private int skipMapId;

	private int skipX;
	private int skipY;
	private int pointId;
	private String name;
	/**
	 * Starts at 4. Because getFlag and setFlag are overridden, reads and writes through this class
	 * use this field.
	 */
	private int flag = 4;

	private int instanceTemplateId;

	private boolean isInstance = false;

	public GateTemplate() {
		super();

	}

	/**
	 * Only pointId is stored here. The target map and coordinates stay 0 until their setters run.
	 */
	public GateTemplate(int pointId, StatsSet set, Element element) {
		super();
		this.pointId = pointId;

	}

	public int getSkipMapId() {
		return skipMapId;
	}

	public int getSkipX() {
		return skipX;
	}

	public int getSkipY() {
		return skipY;
	}

	public int getInstanceTemplateId() {
		return instanceTemplateId;
	}

	public boolean isInstance() {
		return isInstance;
	}

	@Override
	public int getFlag() {
		return flag;
	}

	@Override
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getPointId() {
		return pointId;
	}

	public void setSkipMapId(int skipMapId) {
		this.skipMapId = skipMapId;
	}

	public void setSkipX(int skipX) {
		this.skipX = skipX;
	}

	public void setSkipY(int skipY) {
		this.skipY = skipY;
	}

}
