/*
 * Names the four tong building kinds, each with a numeric type and an initial id.
 */
package mmo.tong.building;

public enum BuildingType {
	
	/**书院*/
	COLLEGE(2, 2001),
	/**商行*/
	FIRM(3, 3001),
	/**兵营*/
	BARRACK(1, 1001),
	/**狩猎地*/
	HUNTINGGROUND(4, 4001);
	private final int type;
	private final int initId;

	private BuildingType(int type, int initId) {
		this.type = type;
		this.initId = initId;
	}
	
	/**
	 * Looks a kind up by its type code: valueOf(1) is BARRACK, and unknown codes give null.
	 */
	public static BuildingType valueOf(int type) {
		switch (type) {
		case 1:
			return BARRACK;
		case 2:
			return COLLEGE;
		case 3:
			return FIRM;
		case 4:
			return HUNTINGGROUND;
		}
		return null;
	}
	
	/**
	 * Indexes by declaration order, not by type code, so get(0) is COLLEGE while valueOf(1) is
	 * BARRACK; out-of-range indexes give null.
	 */
	public static BuildingType get(int index) {
		BuildingType[] types = BuildingType.values();
		if (index < 0 || index > types.length - 1) {
			return null;
		}
		return types[index];
	}

	public int getType() {
		return type;
	}

	public int getInitId() {
		return initId;
	}
}
