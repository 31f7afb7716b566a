/*
 * Builds a confirm-window packet under op 84: style, title, content, then the two command texts.
 * The static helpers don't build this packet; they forward the texts to SCNotice.msgBox.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

/**
 * 显示一个确定窗口
 */
public class SCMsgBox extends GSPacket {
    /**
     * Stays 0 unless the six-argument constructor sets it.
     */
    private int style = 0;
    private String title;
    private String content;
    private String leftCom;// 左边功能
    private String rightCom;// 右边功能

    public SCMsgBox(long targetUUid) {
        super(targetUUid);
    }

    public SCMsgBox(long targetUUId, String title, String content,
                    String leftCom, String rightCom) {
        this(targetUUId);
        this.title = title;
        this.content = content;
        this.leftCom = leftCom;
        this.rightCom = rightCom;
    }

    public SCMsgBox(long targetUUId, int style, String title, String content,
                    String leftCom, String rightCom) {
        this(targetUUId, title, content, leftCom, rightCom);
        this.style = style;
    }

    @Override
    protected int getOp() {
        return 84;
    }

    @Override
    public void runImpl() {
        write(style);
        writeUTF(title);
        writeUTF(content);
        // The right command is written before the left one.
        writeUTF(rightCom);
        writeUTF(leftCom);

    }

    /**
     * Forwards to SCNotice.msgBox; the style argument is not passed on.
     */
    public static void sendC(long targetUUId, int style, String title,
                             String content, String leftCom, String rightCom) {
        SCNotice.msgBox(targetUUId, title, content, leftCom, rightCom);

    }

    public static void sendDefault(long targetUUId, String title,
                                   String content, String sure, String cancel) {
        SCNotice.msgBox(targetUUId, title, content, sure, cancel);
    }

}
