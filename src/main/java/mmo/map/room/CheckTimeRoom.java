/*
 * Timer task that calls the room's checkTimeRoom, printing exceptions instead of rethrowing them.
 */
package mmo.map.room;

class CheckTimeRoom implements Runnable { 
	InstanceRoom r = null;
	public CheckTimeRoom(InstanceRoom r) { 
		this.r = r;
	}
	@Override
	public void run() {
		try { 
			if(r!=null)
				r.checkTimeRoom();
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
}
