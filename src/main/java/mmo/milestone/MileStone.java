package mmo.milestone;

/**
 * A player's milestone. isLook: 0 unlooked, 1 looked; status: 0 active, 1 complete and not
 * received, 2 received (MileStoneService constants). toString writes "id,isLook,status", the
 * order of the 3-arg constructor.
 */
public class MileStone {
	private int id;
	private int isLook;
	private int status;

	public MileStone(int id) {
		this(id, MileStoneService.MS_UN_LOOK, MileStoneService.MS_ACTIVE);
	}

	public MileStone(int id, int isLook, int status) {
		this.id = id;
		this.isLook = isLook;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public int getIsLook() {
		return isLook;
	}

	public void setIsLook(int isLook) {
		this.isLook = isLook;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return id + "," + isLook + "," + status;
	}
}
