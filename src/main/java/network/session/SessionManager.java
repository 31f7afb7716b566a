package network.session;

import engine.utils.GConcurrentHashMap;

/**
 * Sessions by channel id (every open connection) and by player uuid (logged in). A relogin
 * detaches the old channel (removeChannel), so closing it no longer logs the player out.
 */
public class SessionManager {

	private static final ThreadLocal<UserSession> localSession = new ThreadLocal<UserSession>();
	private static final GConcurrentHashMap<Integer, UserSession> channelMap = new GConcurrentHashMap<Integer, UserSession>();
	private static final GConcurrentHashMap<Long, UserSession> sessionMap = new GConcurrentHashMap<Long, UserSession>();

	/** The session whose packet this thread is handling. */
	public static UserSession getLocalSession() {
		return localSession.get();
	}

	public static void setLocalSession(UserSession session) {
		localSession.set(session);
	}

	public static void addSession(UserSession session) {
		channelMap.put(session.getChannel().getId(), session);
	}

	/**
	 * The channel closed: forget its session and run the close hook, unless the channel was
	 * detached before.
	 */
	public static void sessionClosed(Integer channelId) {
		UserSession session = channelMap.remove(channelId);
		if (session == null) {
			return;
		}
		sessionMap.remove(session.getUuid(), session);
		session.runCloseMethod();
	}

	public static void putSession(long uuid, UserSession session) {
		sessionMap.put(uuid, session);
	}

	public static UserSession getSession(long uuid) {
		return sessionMap.get(uuid);
	}

	public static void removeChannel(Integer channelId) {
		channelMap.remove(channelId);
	}

	/** Logged-in players. */
	public static int sessionSize() {
		return sessionMap.size();
	}

	public static GConcurrentHashMap<Long, UserSession> getSessionMap() {
		return sessionMap;
	}

	public static void clearAllSession() {
		for (UserSession session : channelMap.values()) {
			session.close();
		}
	}
}
