/*
 * Sends an NPC dialog to one player: title, dialog text, head id, music id and a list of
 * command/label options. The static sendC builds the packet and sends it at once. Option only
 * holds the cmd/msg pair that runImpl writes for each entry.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

/**
 * NPC 发送提示
 */
public class SCNpcMsg extends GSPacket {

    private String npcDialogStr;
    private String title;
    /**
     * May be null; runImpl then writes an option count of 0.
     */
    private List<Option> list;
    private int headId;
    private int music;

    public SCNpcMsg(long uuid, String title, String npcDialogStr, int headId, int music, List<Option> list) {
        super(uuid);
        this.npcDialogStr = npcDialogStr;
        this.list = list;
        this.title = title;
        this.headId = headId;
        this.music = music;
    }

    @Override
    protected int getOp() {
        return 0x5b;
    }

    @Override
    public void runImpl() {
        writeUTF(title);
        writeUTF(npcDialogStr);
        // headId and music are written with writeShort, just before the option list.
        writeShort(headId);
        writeShort(music);
        // The option count comes first, then cmd before msg for each option in list order; a null
        // list gives count 0 and no entries.
        if (list != null) {
            write(list.size());
            for (Option opt : list) {
                writeUTF(opt.getCmd());
                writeUTF(opt.getMsg());
            }
        } else {
            write(0);
        }
    }

    /**
     * 框子选项
     */
    public static class Option {
        private String cmd;
        private String msg;

        public Option(String cmd, String msg) {
            this.cmd = cmd;
            this.msg = msg;
        }

        public String getCmd() {
            return cmd;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * 提示
     * @param uuid 玩家id
     * @param title 标题
     * @param npcDialogStr 提示内容
     * @param headId 头像id
     * @param music 音乐id
     * @param list 选项列表
     */
    public static void sendC(long uuid, String title, String npcDialogStr, int headId, int music, List<Option> list) {
        new SCNpcMsg(uuid, title, npcDialogStr, headId, music, list).send();
    }
}
