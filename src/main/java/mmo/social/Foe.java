/*
 * A serializable entry in one player's revenge list, holding the owner's id, the foe's id, a
 * revenge value and when the entry was added. Its helpers resolve the owner and the foe to live
 * players through PlayerService.
 */
package mmo.social;

import java.io.Serializable;

import mmo.PlayerService;
import mmo.actor.Player;

public class Foe implements Serializable
{
	/**
	 * Id of the list owner; only getPlayer reads it, and neither toString nor any setter covers
	 * it.
	 */
	private long uuid;
	private long foeUuid;
	private int foeValue;
	private long addTime;

	public Foe(long uuid,long foeUuid,int foeValue,long addTime){
		this.uuid = uuid;
		this.foeUuid = foeUuid;
		this.foeValue = foeValue;
		this.addTime = addTime;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public long getFoeUuid() {
		return foeUuid;
	}

	public void setFoeUuid(long foeUuid) {
		this.foeUuid = foeUuid;
	}

	public int getFoeValue() {
		return foeValue;
	}

	public void setFoeValue(int foeValue) {
		this.foeValue = foeValue;
	}

	@Override
	public String toString() {
		// Comma-separated foe id, value and add time, so an entry for foe 7 with value 2 added at
		// 1000 prints as "7,2,1000".
		return foeUuid+","+foeValue+","+addTime;
	}

	public  Player getPlayer(){
		return PlayerService.getPlayer(uuid);
	}
	public  Player getFoePlayer(){
		return PlayerService.getPlayer(foeUuid);
	}

	public  boolean isOnlineFoe(){
		return PlayerService.isOnline(foeUuid);
	}
}
