/*
 * Barrack building, adding a tong member-count limit to the shared Building data.
 */
package mmo.tong.building;

public class Barrack extends Building {

	/** 帮派人数上限 */
	private int memberNumLimit;

	public int getMemberNumLimit() {
		return memberNumLimit;
	}

	public void setMemberNumLimit(int memberNumLimit) {
		this.memberNumLimit = memberNumLimit;
	}

}
