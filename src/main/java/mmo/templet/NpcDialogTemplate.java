package mmo.templet;

/**
 * NPC对话文本.
 */
public class NpcDialogTemplate extends Templet {

	private int id;
	private String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
