package mmo.team;

/**
 * A team member; type 1 is the leader, 2 a member.
 */
public class TeamMember {
	private long uuid;
	private int type;

	public TeamMember(long uuid, int type) {
		this.uuid = uuid;
		this.type = type;
	}

	public long getUuid() {
		return uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
