/*
 * Measures gzip output for one file. It compresses the file's bytes in memory and prints that
 * size. It then gzips the compressed bytes again and prints the second size. Finally it inflates
 * the first result with GZIP.inflate and prints the restored length.
 */
package mmo.test;

import common.utils.GZIP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.io.IOUtils;

public class TestDAO {
	static MapHandler map = new MapHandler();


	public static void main(String[] args) {
		try{
			File f = new File("E:/dev/labox/project/Innovation/InnovationClient/res/qiankun/shortcutset.txt");
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bo);
			FileInputStream ff = new FileInputStream(f);
			try {
				gz.write(IOUtils.toByteArray(ff));
			} finally {
				ff.close();
			}
			// finish() writes the remaining deflated data and the gzip trailer; without it,
			// toByteArray would return an incomplete stream.
			gz.finish();
			gz.flush();
			System.out.println(bo.toByteArray().length);
			// compress the already compressed data a second time
			ByteArrayOutputStream bo2 = new ByteArrayOutputStream();
			GZIPOutputStream gz2 = new GZIPOutputStream(bo2);
			gz2.write(bo.toByteArray());
			gz2.finish();
			gz2.flush();
			System.out.println(bo2.toByteArray().length);
			// Comparing this length with the file's size checks the round trip through compression
			// and inflation.
			System.out.println(GZIP.inflate(bo.toByteArray()).length);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
