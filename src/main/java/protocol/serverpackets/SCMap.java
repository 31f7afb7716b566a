/*
 * Sends the raw bytes of res/gds/0.ms2d under the root path, prefixed by their length, using op 2.
 * The whole file is read into memory each time the packet runs.
 */
package protocol.serverpackets;

import common.protocol.GSPacket;

import engine.Config;

import java.io.FileInputStream;
import java.io.IOException;

import network.session.UserSession;

import org.apache.commons.io.IOUtils;

/**
 * 地图文件
 **/
public class SCMap extends GSPacket {

    public SCMap(UserSession session){
        super(session);
    }

    @Override
    protected int getOp(){
        return 2;
    }

    @Override
    public void runImpl(){
        try (FileInputStream in = new FileInputStream(Config.getRootPath() + "/res/gds/0.ms2d")) {
            byte [] b = IOUtils.toByteArray(in);
            writeShort(b.length);
            write(b);
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
