/*
 * Timer task that calls the room's checkFreeRoom, printing exceptions instead of rethrowing them.
 */
package mmo.map.room;

class CheckFreeRoom implements Runnable {
	InstanceRoom r = null;
	public CheckFreeRoom(InstanceRoom r) {
		this.r = r;
	}
	@Override
	public void run() {
		try {
			if(r != null)
				r.checkFreeRoom();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
