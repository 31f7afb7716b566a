/*
 * Keeps one socket to the login server's control port and forwards byte packets to it from a
 * static queue. Callers only enqueue through send; the thread started in the constructor drains
 * the queue every five seconds and calls checkConnect before each write. The host comes from
 * config once, while the port is re-read on every Connect.
 */
package common.admin;

import engine.Config;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 连接登录服务器控制端口，发送队列中的数据
 * 
 */
public class ControlManager extends Thread {
	private Socket client;
	private OutputStream ops;
	private long t2;
	private long t1;
	public static boolean isRun=true;
	static ConcurrentLinkedQueue<byte[]> sendList=new ConcurrentLinkedQueue<byte[]>();
	static String ip="";
	static int prot=0;
    public ControlManager(int port) {
        try {
			ip = Config.getResKey("loginServerControl");
			checkConnect();
            start();
            System.out.println("ControlManager Start on:" + prot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void checkConnect(){
    	if(client==null || !client.isConnected()){
    		Connect();
    	}
    }
    public void Connect(){
    	try {
			// Closes any previous stream and socket before opening a new pair, so a reconnect does
			// not leave the old socket open.
			if(ops!=null)
				ops.close();
			if(client!=null)
				client.close();
    		prot = Integer.parseInt(Config.getResKey("loginServerControlProt"));
			client = new Socket(ip, prot);
			new BufferedInputStream(client.getInputStream());
			ops=client.getOutputStream();
    	} catch (ConnectException ee) {
    		System.out.println(ee.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void run() {
        // Clearing isRun does not stop the thread at once: it keeps draining until the queue is
        // also empty.
        while (isRun || !sendList.isEmpty()) {
            try {
            	byte[] b=null;
            	while((b=sendList.poll())!=null){
            		try {
            			write(b);
					} catch (Exception e) {
						System.out.println("write to login server error "+e.getMessage());
						// After a failed write it waits one minute, then drops the stream and
						// socket; client becomes null, so the next write's checkConnect opens a
						// fresh connection.
						sleep(1000*60);
						release();
					}
            	}
				sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void release(){
    	try {
        	if (ops != null) {
            	ops.close();
            	ops=null;
            }
        	if(client!=null){
        		client.close();
        		client=null;
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public void write(byte[] b) throws IOException {
    	checkConnect();
    	// When connecting failed, the packet is skipped without an exception reaching run.
    	if(ops==null)
    		return;
        ops.write(b);
        ops.flush();
    }
    public void send(byte[] b) {
        sendList.add(b);
    }
    
   
}
