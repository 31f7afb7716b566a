/*
 * Base for text commands. Each subclass reads the caller's uuid and session, which must be set
 * before run is called with the split command parameters. clone returns a shallow copy that shares
 * the session reference. The parse helpers return sentinel values instead of throwing.
 */
package cmd;

import mmo.utils.UUID;

import network.session.UserSession;

public abstract class Cmd implements Cloneable {

    protected long uuid;
    protected UserSession session = null;

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    public abstract void run(String[] params) throws Exception;

    @Override
    public Cmd clone() {
        try {
            return (Cmd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // An unparsable string such as "abc" returns 2147483647, so callers get an oversized
            // value and no exception.
            return Integer.MAX_VALUE;
        }
    }

    public long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    public long toUuid(String s) {
        try {
            int id = Integer.parseInt(s);
            return UUID.intToLong(id);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a non-integer string, prints the stack trace and returns 0L.
            return 0L;
        }
    }
}
