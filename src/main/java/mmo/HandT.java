package mmo;

import network.session.SessionManager;
import network.session.UserSession;

/**
 * Runnable that closes the session of the given uuid, if one still exists.
 */
class HandT implements Runnable{
	long uuid;
	public HandT(long u){
		this.uuid=u;
	}
	@Override
	public void run() {
		UserSession sess = SessionManager.getSession(uuid);
		if(sess==null){
			return ;
		}
		sess.close();
		
	}

}
