package mmo.templet;

/**
 * 生活技能等级. type对应LifeSkillType, nextId为下一级id(-1为满级).
 */
public class LifeSkillTemplate extends Templet {

	private int id;
	private int type;
	private int level;
	private String name;
	/** 称号 */
	private String title;
	private int nextId = -1;
	/** 熟练度上限 */
	private int proficiencyLimit;
	/** 学习所需角色等级 */
	private int studyLv;
	/** 学习所需金钱 */
	private int studyMoney;
	private int icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNextId() {
		return nextId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public int getProficiencyLimit() {
		return proficiencyLimit;
	}

	public void setProficiencyLimit(int proficiencyLimit) {
		this.proficiencyLimit = proficiencyLimit;
	}

	public int getStudyLv() {
		return studyLv;
	}

	public void setStudyLv(int studyLv) {
		this.studyLv = studyLv;
	}

	public int getStudyMoney() {
		return studyMoney;
	}

	public void setStudyMoney(int studyMoney) {
		this.studyMoney = studyMoney;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
