/*
 * Opens a shop on the client. The packet writes either the mall header (rmb and bag counts) or the
 * header of an ordinary shop (name, type, remaining currency), then the shop's tab list. Data is
 * read from the player and the shop when runImpl runs, not when the packet is built.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.items.ItemService;
import mmo.shop.GoodsCategory;
import mmo.shop.Shop;

/**
 * 打开商城
 */
public class SCOpenShop extends GSPacket {

    private Shop shop;

    public SCOpenShop(long uuid, Shop shop) {
        super(uuid);
        this.shop = shop;
    }

    @Override
    protected int getOp() {
        return 0x6B;
    }

    @Override
    public void runImpl() {
        // The player is looked up by the packet's uuid and used only in the rmb branch.
        Player player = PlayerService.getPlayer(uuid);
        //货币信息
        if (shop.isRmbShop()) {//商城
            // The leading 1 or 0 tells the client which header layout follows.
            write(1);
            writeInt(player.getRmb());
            writeShort(ItemService.getBagCount(uuid));
            writeShort(ItemService.getBagfreeCount(uuid));
        } else {//各种商店
            write(0);
            writeUTF(shop.getName());
            write(shop.getType());
            // The remaining currency comes from the shop's handler for this uuid.
            writeInt(shop.getHandler().getLeftCurrency(uuid));
        }

        //标签信息
        write(shop.getStorage().size());
        for (GoodsCategory category : shop.getStorage().values()) {
            writeShort(category.getTabId());
            writeUTF(category.getTabName());
        }
    }

    public static void send(long uuid, Shop shop) {
        new SCOpenShop(uuid, shop).send();
    }
}
