package mmo.templet;

/**
 * Holds a question's text, four answer options and an answer number. The A to D accessors read and
 * write slots 0 to 3 of the shared options array.
 */
public class QuestionTemplate {
	private String content; 
	private String[] options = new String[4];
	private int answer; 
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String[] getOptions() {
		return options;
	}
	/**
	 * Replacing the array changes what getA to getD return. An array shorter than four makes the
	 * later accessors throw ArrayIndexOutOfBoundsException.
	 */
	public void setOptions(String[] options) {
		this.options = options;
	}
	public String getA() {
		return options[0];
	}
	public void setA(String A) {
		this.options[0] = A;
	}
	public String getB() {
		return options[1];
	}
	public void setB(String B) {
		this.options[1] = B;
	}
	public String getC() {
		return options[2];
	}
	public void setC(String C) {
		this.options[2] = C;
	}
	public String getD() {
		return options[3];
	}
	public void setD(String D) {
		this.options[3] = D;
	}
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	

}
