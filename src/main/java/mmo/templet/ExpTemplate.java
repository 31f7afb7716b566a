/*
 * Holds one row of integer values keyed by lv, set and read through plain accessors with no
 * parsing or range checks. Callers must pass values that are already parsed, unlike the
 * string-taking setters of the other templates here.
 */
package mmo.templet;

public class ExpTemplate extends Templet {

	private int lv;
	private int playexp;
	private int playlimit;
	private int monexp;
	private int killtime;
	private int tong;
	private int skillexp;

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public int getPlayexp() {
		return playexp;
	}

	public void setPlayexp(int playexp) {
		this.playexp = playexp;
	}

	public int getPlaylimit() {
		return playlimit;
	}

	public void setPlaylimit(int playlimit) {
		this.playlimit = playlimit;
	}

	public int getMonexp() {
		return monexp;
	}

	public void setMonexp(int monexp) {
		this.monexp = monexp;
	}

	public int getKilltime() {
		return killtime;
	}

	public void setKilltime(int killtime) {
		this.killtime = killtime;
	}

	public int getTong() {
		return tong;
	}

	public void setTong(int tong) {
		this.tong = tong;
	}

	public int getSkillexp() {
		return skillexp;
	}

	public void setSkillexp(int skillexp) {
		this.skillexp = skillexp;
	}

}
