/*
 * Sends op 99 to one player with every guild, sorted by TongComparator.COMMON. The body is a short
 * count, the id of the guild to show (0 when none is given), then each guild's id, name, a marker
 * string and today's popularity. The two send overloads differ only in setting targetTongId, and
 * both constructors are private.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import java.util.List;

import mmo.tong.TongBean;
import mmo.tong.TongComparator;
import mmo.tong.TongService;

/**
 * 帮会列表
 */
public class SCTongList extends GSPacket {
    
    /**
     * 帮会列表
     */
    private List<TongBean> tongList;
    
    /**
     * 指定查看的的帮会
     */
    private long targetTongId = 0L;
    
    private SCTongList(long uuid, List<TongBean> tongList) {
        super(uuid);
        this.tongList = tongList;
    }

    private SCTongList(long uuid, List<TongBean> tongList, long targetTongId) {
        this(uuid, tongList);
        this.targetTongId = targetTongId;
    }
    
    @Override
    protected int getOp() {
        return 99;
    }

    @Override
    public void runImpl() {
        // 列表具体内容
        int size = tongList.size();
        writeShort(size);
        writeLongA(targetTongId);
        for (TongBean tong : tongList) {
            writeLongA(tong.getTongId());
            writeUTF(tong.getTongName());
            // Guard guilds carry the fixed string "5029" and all others the literal text "null",
            // so the client always receives a string in this slot.
            if (tong.isAvalonGuardTong()) {
                writeUTF("5029");
            } else {
                writeUTF("null");
            }
            writeShort(tong.getTodayPopularity());
        }
    }
    
    /**
     * 发送帮会列表
     * 
     * @param uuid
     */
    public static void send(long uuid) {
        // 查询所有帮会信息
        List<TongBean> tongList = TongService.getAllTongAndSort(TongComparator.COMMON);
        new SCTongList(uuid, tongList).send();
    }
    
    /**
     * 发送帮会列表
     * 
     * @param uuid
     * @param targetTongId 指定查看的帮会id
     */
    public static void send(long uuid, long targetTongId) {
        // 查询所有帮会信息
        List<TongBean> tongList = TongService.getAllTongAndSort(TongComparator.COMMON);
        new SCTongList(uuid, tongList, targetTongId).send();
    }

    /**
     * Replaces the list that runImpl serializes, which also changes the count written before it.
     */
    public void setTongList(List<TongBean> tongList) {
        this.tongList = tongList;
    }

}
