/*
 * Records a player's master and apprentices. Each apprentice is a long[] pair of uuid and the
 * level read from PlayerService when the apprentice was added. addApprentice and delApprentice
 * change only the list, so apprenticeCount is kept separately. toString writes the master, then
 * each pair, then the count, separated by commas.
 */
package mmo.master;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mmo.PlayerService;

public class Master implements Serializable{
	
	private long master;//师傅
	
	private int apprenticeCount;//徒弟总个数
	
	private List<long[]> apprentices = new ArrayList<long[]>(2);//徒弟
	
	public long getMaster() {
		return master;
	}

	public void setMaster(long master) {
		this.master = master;
	}

	public int getApprenticeCount() {
		return apprenticeCount;
	}

	public void setApprenticeCount(int apprenticeCount) {
		this.apprenticeCount = apprenticeCount;
	}

	public List<long[]> getApprentices() {
		return apprentices;
	}

	public void setApprentices(List<long[]> apprentices) {
		this.apprentices = apprentices;
	}
	
	public Master(){
		
	}

	public Master(long master, int apprenticeCount, List<long[]> apprentices){
		this.master = master;
		this.apprenticeCount = apprenticeCount;
		this.apprentices = apprentices;
	}
	
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append(master).append(",");
		for (long[] apprentice : apprentices) {
			// Null entries are skipped, so they add no fields to the output.
			if(apprentice == null) continue;
			sb.append(apprentice[0]).append(",");
			sb.append(apprentice[1]).append(",");
		}
		sb.append(apprenticeCount);
		
		return sb.toString();
	}
	
	
	public void addApprentice(long tuuid){
		this.getApprentices().add(new long[]{tuuid, PlayerService.getPlayerLv(tuuid)});
	}
	
	
	/**
	 * Walks backwards so that removing an entry doesn't shift the next one past the loop, and
	 * removes every entry with a matching uuid.
	 */
	public void delApprentice(long tuuid){
		for(int i=this.getApprentices().size()-1; i>=0; i--){
			if(this.getApprentices().get(i)[0] == tuuid){
				this.getApprentices().remove(i);
			}
		}
	}
	
}
