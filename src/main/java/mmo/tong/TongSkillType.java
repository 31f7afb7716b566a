/*
 * Lists the five tong skill categories, each with a type and initial id that share one value and a
 * localized description supplied by its own body of getDesc.
 */
package mmo.tong;

import common.utils.I18n;

/**
 * 军团技能分类
 */
public enum TongSkillType {
	SHEN_SHENG(21300, 21300) {
		public String getDesc() {
			return I18n.c("tong.skill.desc0");
		};
	},
	CHUAN_CI(21400, 21400) {
		public String getDesc() {
			return I18n.c("tong.skill.desc1");
		};
	},
	YUAN_SU(21600, 21600) {
		public String getDesc() {
			return I18n.c("tong.skill.desc2");
		};
	},
	HUN_DUN(21700, 21700) {
		public String getDesc() {
			return I18n.c("tong.skill.desc3");
		};
	},
	SHENG_EN(21800, 21800) {
		public String getDesc() {
			return I18n.c("tong.skill.desc4");
		};
	};

	private final int type;
	private final int initId;

	TongSkillType(int type, int initId) {
		this.type = type;
		this.initId = initId;
	}

	/**
	 * Maps a position from 0 to 4, in declaration order, to a constant and returns null for any
	 * other value; it overloads the implicit valueOf(String).
	 */
	public static TongSkillType valueOf(int index) {
		switch (index) {
		case 0:
			return SHEN_SHENG;
		case 1:
			return CHUAN_CI;
		case 2:
			return YUAN_SU;
		case 3:
			return HUN_DUN;
		case 4:
			return SHENG_EN;
		default:
			return null;
		}
	}

	/**
	 * Every constant overrides this with its own localized description key.
	 */
	public abstract String getDesc();

	public int getType() {
		return type;
	}

	public int getInitId() {
		return initId;
	}
}
