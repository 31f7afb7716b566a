package mmo.templet;

/**
 * 帮助条目, pid为父条目id. 由paserExl加载, 列值为字符串. 自然顺序按id升序.
 */
public class HelpTemplate extends Templet implements Comparable<HelpTemplate> {

	private int id;
	private int pid;

	public int getId() {
		return id;
	}

	public void setId(String id) {
		this.id = Integer.parseInt(id);
	}

	public int getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = Integer.parseInt(pid);
	}

	@Override
	public int compareTo(HelpTemplate o) {
		return Integer.compare(id, o.id);
	}
}
