/*
 * Tells the client to open the UI named by uieven, with a close flag and an optional tab.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

public class SCOpenUi extends GSPacket {

    private String uieven;
    private int isClose;
    /**
     * -1 means no tab; the constructor always overwrites this default.
     */
    private int tabIndex = -1;
    private int tabName;

    /**
     * These values match the boolean send overload, which maps true to 1 and false to 0.
     */
    public static int closeui = 1;
    public static int keepui = 0;

    public SCOpenUi(long uuid, String uieven, int isClose, int tabIndex, int tabName) {
        super(uuid);
        this.uuid = uuid;
        this.uieven = uieven;
        this.isClose = isClose;
        this.tabIndex = tabIndex;
        this.tabName = tabName;
    }

    @Override
    protected int getOp() {
        return 0x6A;
    }

    @Override
    public void runImpl() {
        write(isClose);
        writeUTF(uieven);
        // tabIndex is always written; tabName follows only when tabIndex is 0 or more, so the
        // three-argument send (-1) leaves it out.
        writeShort(tabIndex);
        if (tabIndex >= 0) {
            write(tabName);
        }
    }

    public static void send(long uuid, String uieven, int isClose) {
        new SCOpenUi(uuid, uieven, isClose, -1, 0).send();
    }

    public static void send(long uuid, String uieven, boolean isClose, int tabIndex, int tabName) {
        new SCOpenUi(uuid, uieven, isClose ? 1 : 0, tabIndex, tabName).send();
    }
}
