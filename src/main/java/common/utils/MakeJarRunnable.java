/*
 * Makes copies of jar files that differ only in a "unionID" manifest attribute. main() scans one
 * fixed directory for .jar files and passes each to run() with ids 0 to 10. run() calls main1()
 * once per id, and main1() writes that copy into a subfolder named by the id.
 */
package common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * 制作Jar包，带有执行所做
 */
public class MakeJarRunnable {

	public static void main(String[] args) throws IOException {
		args = new String[] { "E:/工作文档/res/xiyou_16_0.jar", "E:/工作文档/res/pack/", "xiyou_16_" };
		File file = new File("E:/工作文档/res/");
		File[] files = file.listFiles();

		for (File f : files) {
			if (!f.isDirectory() && f.getName().endsWith(".jar")) {
				args = new String[] { f.getPath(), f.getParent() + File.separator,
						f.getName().substring(0, f.getName().lastIndexOf(".")) + "_" };

				// unionID 的取值范围
				int[][] range_array = new int[][] { { 0, 10 } };
				run(args, range_array);
			}
		}
	}

	// 批量生成
	public static void run(String[] args, int[][] unionIDs) throws IOException {
		// args holds triples of input jar, output directory and name prefix, so the loop steps by
		// three; prefix "a_" with range {0,10} yields a_0.jar through a_10.jar, both ends
		// included.
		for (int ar = 0; ar < args.length;) {
			for (int[] range : unionIDs) {
				for (int i = range[0]; i <= range[1]; i++) {
					String[] a = new String[] { args[ar], args[ar + 1], args[ar + 2] + i + ".jar" };
					System.out.println(a[0]);
					main1(a, String.valueOf(i));
				}
			}
			ar += 3;
		}
	}

	// 生成新的jar
	public static void main1(String[] args, String id) throws IOException {
		// input a jar
		if (id.equals("999")) return;
		// Output path is directory, id, then file name, e.g. "res/", "3" and "a_3.jar" give
		// "res/3/a_3.jar"; an existing file there is deleted first.
		args[2] = args[1] + id + "/" + args[2];

		if (!new File(args[2]).exists()) {
			new File(args[2]).getParentFile().mkdirs();
		} else {
			new File(args[2]).delete();
		}
		JarInputStream jarIn = new JarInputStream(new FileInputStream(args[0]));
		JarOutputStream jarOut = null;
		try {
		Manifest manifest = jarIn.getManifest();
		JarFile jf = new JarFile(args[0]);

		Attributes.Name name = new Attributes.Name("unionID");
		// The attribute is added to the manifest read through JarFile, and that manifest is handed
		// to JarOutputStream, which writes it as its own entry.
		jf.getManifest().getMainAttributes().put(name, id);
		manifest = jf.getManifest();
		jf.close();

		jarOut = new JarOutputStream(new FileOutputStream(args[2]), manifest);

		byte[] buf = new byte[4096];

		JarEntry jarEntry = null;

		while ((jarEntry = jarIn.getNextJarEntry()) != null) {
			// Copying a manifest entry from the source would put a second manifest beside the one
			// already written.
			if (JarFile.MANIFEST_NAME.equals(jarEntry.getName())) // remove MANIFEST.MF
			continue;
			// Resets the compressed size to unknown, because recompression can give a size
			// different from the one recorded in the source.
			jarEntry.setCompressedSize(-1);
			jarOut.putNextEntry(jarEntry);

			int len = 0;
			while ((len = jarIn.read(buf)) != -1) {
				jarOut.write(buf, 0, len);
			}
			jarOut.closeEntry();
		}

		jarOut.flush();
		} finally {
			try {
				if (jarOut != null) jarOut.close();
			} finally {
				jarIn.close();
			}
		}
	}

}
