/*
 * Hunting ground building, adding a difficulty level to the shared Building data.
 */
package mmo.tong.building;

public class HuntingGround extends Building {
	/**狩猎地难度系数**/
	private int groundLv;

	public int getGroundLv() {
		return groundLv;
	}

	public void setGroundLv(int groundLv) {
		this.groundLv = groundLv;
	}
	
}
