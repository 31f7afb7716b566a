/*
 * Sends one tong's public details to a receiver: id, name, leader name, member count and limit,
 * purpose, and one entry for each building type. Only send can create the packet, because the
 * constructor is private. The tong is fetched by id inside runImpl, when the packet is serialized.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.PlayerService;
import mmo.tong.TongBean;
import mmo.tong.TongBuilding;
import mmo.tong.TongService;
import mmo.tong.building.BuildingType;

/**
 * 查看其他帮会
 */
public class SCOtherTongInfo extends GSPacket {

    private long tongId;

    private SCOtherTongInfo(long uuid, long tongId) {
        super(uuid);
        this.tongId = tongId;
    }

    @Override
    protected int getOp() {
        return 0x64;
    }

    @Override
    public void runImpl() {
        TongBean tong = TongService.getTongByTongId(tongId);
        writeLongA(tong.getTongId());
        writeUTF(tong.getTongName());
        writeUTF(PlayerService.getPlayerName(tong.getHostId()));
        writeInt(tong.getTongMemberCount());
        writeInt(tong.getMemberNumLimit());
        writeUTF(tong.getTongPurpose());

        // Lists every BuildingType value, so the tong must hold a building for each type.
        BuildingType[] bts = BuildingType.values();
        write(bts.length);
        for (BuildingType bt : bts) {
            write(bt.getType());
            TongBuilding<?> tb = tong.getTongBuildingByType(bt);
            write(tb.getLv());
            writeUTF(tb.getName());
            // Concatenating with "" turns the icon into a string.
            writeUTF(tb.getBuilding().getIcon() + "");
        }
    }

    /**
     * 查看帮会
     */
    public static void send(long receiverUuid, long tongId) {
        new SCOtherTongInfo(receiverUuid, tongId).send();
    }

}
