/*
 * Holds a player's standing in one life skill: the proficiency, the formulas learned under it, and
 * the static template fetched by skill id. Level, name, title, type and next id are read from that
 * template rather than stored. proficiencyUp and incProficiency never raise proficiency above the
 * template's limit. encode and decode turn the skill id, proficiency and formula list into a
 * comma-separated string and back.
 */
package mmo.life;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mmo.templet.LifeSkillTemplate;
import mmo.utils.StaticData;

public class LifeSkillBean implements Serializable {
	
	private static final long serialVersionUID = -2621004607401981268L;
	private int skillId;
	private int proficiency = 1;
	private List<Formula> formulas = new ArrayList<>();
	private LifeSkillTemplate template;
	

	public LifeSkillBean(int skillId) {
		this.skillId = skillId;
		this.template = StaticData.getLifeSkillTemplate(skillId);
	}
	public LifeSkillBean(int skillId, int proficiency) {
		this(skillId);
		this.proficiency = proficiency;
	}
	
	public LifeSkillType getLifeSkillType() {
		return LifeSkillType.valueOf(template.getType());
	}
	
	public boolean reachProficiencyLimit() {
		if (proficiency >= template.getProficiencyLimit()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns -1 and changes nothing once the limit is reached; otherwise it adds one and returns
	 * the new value. Callers in LifeSkillType tell the two cases apart by sign.
	 */
	public int proficiencyUp() {
		if (this.reachProficiencyLimit()) {
			return -1;
		}
		this.proficiency ++;
		return this.proficiency;
	}
	
	/**
	 * Adds the value, then clamps to the limit. With limit 100 and proficiency 95, adding 10 gives
	 * 100, not 105.
	 */
	public void incProficiency(int value) {
		this.proficiency += value;
		if (this.reachProficiencyLimit()) {
			this.proficiency = template.getProficiencyLimit();
		}
	}
	
	public boolean isStudyFormula(int formulaId) {
		return getFormula(formulaId) != null;
	}

	/**
	 * A linear scan that returns the first match. addFormula does not reject duplicates, so a
	 * later formula with the same id is never returned here.
	 */
	public Formula getFormula(int formulaId) {
		for (Formula fl : formulas) {
			if (fl.getId() == formulaId) {
				return fl;
			}
		}
		return null;
	}
	
	public int getSkillId() {
		return skillId;
	}
	/**
	 * Changing the id does not reload the template, so set the matching template as well.
	 */
	public void setSkillId(int skillId) {
		this.skillId = skillId;
	}
	public LifeSkillTemplate getTemplate() {
		return template;
	}
	public void setTemplate(LifeSkillTemplate template) {
		this.template = template;
	}
	public int getProficiency() {
		return proficiency;
	}
	public void setProficiency(int proficiency) {
		this.proficiency = proficiency;
	}
	public List<Formula> getFormulas() {
		return formulas;
	}
	public void setFormulas(List<Formula> formulas) {
		this.formulas = formulas;
	}

	public int getLv() {
		return template.getLevel();
	}
	
	public String getName() {
		return template.getName();
	}

	public String getTitle() {
		return template.getTitle();
	}

	public String getNextTitle() {
		LifeSkillTemplate next = StaticData.getLifeSkillTemplate(template.getNextId());
		if (next == null) {
			return "";
		}
		return next.getTitle();
	}

	public int getType() {
		return template.getType();
	}

	public int getNextId() {
		return template.getNextId();
	}
	
	public void addFormula(Formula formula) {
		formulas.add(formula);
	}
	
	/**
	 * Writes skillId,proficiency, then id_cd| for each formula. Skill 5 at proficiency 3 with
	 * formulas 7 (cd 0) and 8 (cd 100) becomes 5,3,7_0|8_100|.
	 */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		sb.append(skillId).append(",");
		sb.append(proficiency).append(",");
		for (Formula f : formulas) {
			sb.append(f.getId()).append("_").append(f.getCd()).append("|");
		}
		return sb.toString();
	}
	
	/**
	 * String.split drops trailing empty pieces. An encoded skill with no formulas, 5,3, therefore
	 * splits into two parts and skips the formula branch. The trailing bar in 7_0|8_100| leaves
	 * just two formula entries.
	 */
	public static LifeSkillBean decode(String lifeSkillStr) {
		String[] attr = lifeSkillStr.split(",");
		LifeSkillBean bean = new LifeSkillBean(Integer.parseInt(attr[0]), Integer.parseInt(attr[1]));
		if (attr.length == 3) {
			String[] fls = attr[2].split("\\|");
			for (String f : fls) {
				String[] flsAttr = f.split("_");
				bean.addFormula(new Formula(Integer.parseInt(flsAttr[0]), Long.parseLong(flsAttr[1])));
			}
			return bean;
		}
		return bean;
	}
	
}
