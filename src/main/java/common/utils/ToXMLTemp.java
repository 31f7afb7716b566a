/*
 * Mutable holder for three ints and two strings, a build path and a template file name, all set by
 * the constructor and each readable and replaceable through its own getter and setter, with no
 * checks or processing.
 */
package common.utils;

/**
 * 辅助XML静态类
 */
class ToXMLTemp {

	private int label;// xmlRoot
	private int field;
	private int first;
	private String buildName;// xml生成路径
	private String srcFileName;// 模板名字(即当前读模板)

	/**
	 * Stores values exactly as given, so null names and any int values are kept.
	 */
	public ToXMLTemp(int label, int field, int first, String buildName, String srcFileName) {
		this.label = label;
		this.field = field;
		this.first = first;
		this.buildName = buildName;
		this.srcFileName = srcFileName;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public int getField() {
		return field;
	}

	public void setField(int field) {
		this.field = field;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public String getSrcFileName() {
		return srcFileName;
	}

	public void setSrcFileName(String srcFileName) {
		this.srcFileName = srcFileName;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

}
