/*
 * Mutable context handed to monster AI scripts: result code (SUCCESS or FAIL, default 1), message,
 * monster and Avalon. clean() restores these for reuse but leaves scriptRun and filterTager
 * unchanged.
 */
package mmo.actor;

import mmo.avalon.Avalon;

public class AiEvn {
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
	public int rt = 1;
	public String msg = null;
	public Monster monster;
	public boolean scriptRun = true;
	public long filterTager = 0;
	public Avalon avalon = null;

	public void clean(){
		rt = 1;
		msg = null;
		monster = null;
		avalon = null;
	}
}
