package protocol;

import java.io.DataInputStream;

import network.session.UserSession;

/**
 * Handles one client frame: the stream starts at the op byte.
 */
public interface ProtocolHandler {

	void handlePacket(UserSession session, DataInputStream is);
}
