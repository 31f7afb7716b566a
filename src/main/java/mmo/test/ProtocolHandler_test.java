/*
 * Builds an opcode dispatch table from a text config and uses it to read and print messages.
 * parseOpConfig reads records of seven "key=value" lines (op, class, method, clientPage types,
 * serverPage types, for-groups, explanation) into opMap, then looks up a public method for each op
 * by reflection and stores it in methods at the op's index. runClientPageMethod reads one op byte
 * from a stream, decodes the arguments listed in that op's clientPage and invokes the static
 * method; runServerPageMethod walks the op's serverPage list and prints each matching parameter.
 * parseOpConfig must run first, since both other methods read the two shared static tables.
 */
package mmo.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

/*
 * 根据配置文件解析协议
 */
public class ProtocolHandler_test {

	/**
	 * Maps each op to its parsed record: strings under class_name, method_name and explain, string
	 * arrays under clientPage, serverPage and for0, for1, and so on.
	 */
	private static Map<Integer, ConcurrentHashMap<String, Object>> opMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<String, Object>>();

	/**
	 * Indexed by op, so ops must lie in 0 to 255; the byte read in runClientPageMethod gives
	 * 0-255, or -1 at end of stream.
	 */
	private static Method methods[] = new Method[256];

	/**
	 * Lines per config record; the file is read in steps of this many lines.
	 */
	static int stepLength = 7;

	public static void parseOpConfig() throws Exception {
		FileReader fr = new FileReader("F:/Test/op.txt");
		// 读入全部配置
		@SuppressWarnings("unchecked")
		List<String> opConfig;
		try {
			opConfig = (List<String>) IOUtils.readLines(fr);
		} finally {
			fr.close();
		}
		int length = opConfig.size();
		for (int i = 0; i < length; i += stepLength) {
			// Each line keeps only the text between the first and second "=".
			int op = Integer.parseInt(opConfig.get(i + 0).split("=")[1]);
			// When an op repeats, its first record is kept.
			if (!opMap.containsKey(op)) {
				ConcurrentHashMap<String, Object> value = new ConcurrentHashMap<String, Object>();
				value.put("class_name", opConfig.get(i + 1).split("=")[1].trim());
				value.put("method_name", opConfig.get(i + 2).split("=")[1].trim());
				value.put("clientPage", opConfig.get(i + 3).split("=")[1].trim().split(","));
				value.put("serverPage", opConfig.get(i + 4).split("=")[1].trim().split(","));
				// Semicolons separate groups and commas separate types within a group, so
				// "int,string;short" yields for0 = [int, string] and for1 = [short]; clientPage
				// and serverPage entries name a group by that key.
				String forValue[] = opConfig.get(i + 5).split("=")[1].trim().split(";");
				for (int j = 0; j < forValue.length; j++) {
					String parameter[] = forValue[j].split(",");
					value.put("for" + j, parameter);
				}
				value.put("explain", opConfig.get(i + 6).split("=")[1].trim());
				opMap.put(op, value);
			}
		}
		for (Map.Entry<Integer, ConcurrentHashMap<String, Object>> e : opMap.entrySet()) {
			int op = e.getKey();
			if (methods[op] == null) {
				// 获取op对应的所有相关反射资料
				ConcurrentHashMap<String, Object> value = opMap.get(op);
				String class_name = (String) value.get("class_name");
				String clientPage[] = (String[]) value.get("clientPage");
				String methodName = (String) value.get("method_name");
				// An op whose class is "null" gets no method, and methods keeps null at its index.
				if (class_name.equals("null"))
					continue;
				// 获取类
				Class className = Class.forName(class_name);
				// 获取方法
				int clientPageLength = clientPage.length;
				Class classType[] = new Class[clientPageLength];
				for (int i = 0; i < clientPageLength; i++) {
					String clientType = clientPage[i];
					if (clientType.equals("int")) {
						classType[i] = int.class;
					} else if (clientType.equals("string")) {
						classType[i] = String.class;
					} else if (clientType.equals("byte")) {
						classType[i] = byte.class;
					} else if (clientType.equals("short")) {
						classType[i] = short.class;
					} else if (clientType.equals("long")) {
						// long maps to Long.class rather than long.class, so a handler must
						// declare that parameter as Long.
						classType[i] = Long.class;
					} else if (clientType.substring(0, 3).equals("for")) {
						classType[i] = ArrayList.class;
					} else {
						System.out.println("parseOpConfigNoType=" + clientType);
					}

				}
				// getMethod finds only public methods with exactly these parameter types; a
				// mismatch throws NoSuchMethodException out of parseOpConfig.
				Method m = className.getMethod(methodName, classType);
				methods[op] = m;
			}
		}
	}

	/**
	 * 根据clientpage 读消息并执行handler
	 */
	public static void runClientPageMethod(DataInputStream dis) {
		try {
			int op = dis.read();
			ConcurrentHashMap<String, Object> value = opMap.get(op);
			String clientPage[] = (String[]) value.get("clientPage");
			int clientPageLength = clientPage.length;
			// 获取实参
			List<Object> clientPageValue = new ArrayList<Object>();
			for (int i = 0; i < clientPageLength; i++) {
				String clientType = clientPage[i];
				if (clientType.equals("int")) {
					clientPageValue.add(Integer.valueOf(dis.readInt()));
				} else if (clientType.equals("string")) {
					clientPageValue.add(dis.readUTF());
				} else if (clientType.equals("byte")) {
					clientPageValue.add(Byte.valueOf(dis.readByte()));
				} else if (clientType.equals("short")) {
					clientPageValue.add(Short.valueOf(dis.readShort()));
				} else if (clientType.equals("long")) {
					clientPageValue.add(Long.valueOf(dis.readLong()));
				} else if (clientType.substring(0, 3).equals("for")) {
					// A for group arrives as an int count followed by that many repetitions of the
					// group's fields; count 2 with [int, string] reads int, string, int, string
					// into one flat list.
					int length = dis.readInt();
					// 获得List的信息
					String forValue[] = (String[]) value.get(clientType);
					List<Object> l = new ArrayList<Object>();
					for (int j = 0; j < length; j++) {
						for (int k = 0; k < forValue.length; k++) {
							String forType = forValue[k];
							if (forType.equals("int")) {
								l.add(Integer.valueOf(dis.readInt()));
							} else if (forType.equals("string")) {
								l.add(dis.readUTF());
							} else if (forType.equals("byte")) {
								l.add(Byte.valueOf(dis.readByte()));
							} else if (forType.equals("short")) {
								l.add(Short.valueOf(dis.readShort()));
							} else if (forType.equals("long")) {
								l.add(Long.valueOf(dis.readLong()));
							}
						}
					}
					clientPageValue.add(l);
				} else {
					System.out.println("NoType=" + clientType);
				}
			}
			// 执行方法
			Method m = methods[op];
			// The null target means the handler must be static.
			m.invoke(null, clientPageValue.toArray());
		} catch (Exception e) {
			// Any failure, including an op with no record or method, is printed and not thrown.
			System.out.println("ClientPageOpError");
			e.printStackTrace();
		}
	}

	/**
	 * 根据serverpage 输出消息内容
	 */
	public static void runServerPageMethod(int op, int uid, Object... params) {
		try {
			// 获取op对应的所有相关反射资料
			ConcurrentHashMap<String, Object> value = opMap.get(op);
			String serverPage[] = (String[]) value.get("serverPage");
			int serverPageLength = serverPage.length;
			List<Object> serverPageValue = new ArrayList<Object>();
			int counter = 0;
			// counter indexes params; a for group's params start with its count, followed by count
			// times the group size values.
			for (int i = 0; i < serverPageLength; i++) {
				String serverType = serverPage[i];
				if (serverType.equals("int")) {
					System.out.println(params[counter]);
				} else if (serverType.equals("string")) {
					System.out.println(params[counter]);
				} else if (serverType.equals("byte")) {
					System.out.println(params[counter]);
				} else if (serverType.equals("short")) {
					System.out.println(params[counter]);
				} else if (serverType.equals("long")) {
					System.out.println(params[counter]);
				} else if (serverType.substring(0, 3).equals("for")) {
					// 获得List的信息
					String forValue[] = (String[]) value.get(serverType);
					int looplength = (Integer) params[counter];
					System.out.println(looplength);
					for (int j = 0; j < looplength; j++) {
						for (int k = 0; k < forValue.length; k++) {
							// counter moves before each element, so it ends on the last element
							// and the shared counter++ below steps past it: count at 3 with two
							// elements reads 4 and 5, then counter becomes 6.
							counter++;
							String loopType = forValue[k];
							if (loopType.equals("int")) {
								System.out.println(params[counter]);
							} else if (loopType.equals("string")) {
								System.out.println(params[counter]);
							} else if (loopType.equals("byte")) {
								System.out.println(params[counter]);
							} else if (loopType.equals("short")) {
								System.out.println(params[counter]);
							} else if (loopType.equals("long")) {
								System.out.println(params[counter]);
							}
						}
					}
				} else {
					System.out.println("runServerPageMethodNoType=" + serverType);
				}
				counter++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] arg) throws Exception {
		parseOpConfig();
		long t1 = System.currentTimeMillis();
		runServerPageMethod(2, 5, 11111, "顺利通过", 3, "for01", 30, 444, "for02", 30, 444, "for03", 30, 444, "插一句", 111, 222, 333, 44, 5, "for11", "for12", "for13", "for14", "for15");
		// Elapsed milliseconds are integer-divided by 1000, so only whole seconds are printed.
		System.out.println("t2=" + ((System.currentTimeMillis() - t1) / 1000));
	}

	public static void main0(String[] arg) throws Exception {
		try {
			parseOpConfig();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// The message follows the layout runClientPageMethod reads: one op byte, then each
			// clientPage field in order, with a for group as an int count and its fields repeated.
			dos.write(1);
			dos.writeInt(100);
			dos.writeUTF("你好!");
			dos.write(101);
			dos.writeInt(2);
			dos.writeInt(100);
			dos.writeUTF("clientfor1");
			dos.writeByte(65);
			dos.writeLong(256);
			dos.writeShort(12);
			dos.writeInt(123456);
			dos.writeUTF("clientfor2");
			dos.writeByte(56);
			dos.writeLong(999990);
			dos.writeShort(12345);
			dos.writeShort(1989);
			dos.writeInt(2);
			dos.writeUTF("for11");
			dos.writeUTF("for12");
			dos.flush();
			byte values[] = bos.toByteArray();

			ByteArrayInputStream bis = new ByteArrayInputStream(values);
			DataInputStream dis=new DataInputStream(bis);
			runClientPageMethod(dis);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
