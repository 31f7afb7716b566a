/*
 * Turns monster spreadsheet rows into an NpcTemplates XML document. main and toXml find the index
 * of the sheet named "actor实体数据" in monster.xls, let CSVTool.paser read that sheet as
 * ObjectTemplate beans and pass the list to createActorXMLFile. The first bean is a header whose
 * property values are type names, kept per property name; each later bean becomes an ActorClass
 * element with one Parameter child per property, typed from that header. createSceneObject builds
 * the same document but keeps only Npc, Gate and MonsterMother rows, and exportXml writes either
 * document to a file.
 */
package mmo.test;

import common.utils.CSVTool;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;

import mmo.templet.ObjectTemplate;

import org.apache.commons.beanutils.BeanUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class NpcToXML {
	private static final Exception Exception = null;

	public static void createActorXMLFile(String filename, List<Object> otlist) throws Exception {
		Map<String, String> type = new HashMap<>();
		/* ======= 构造xml ======== */

		Document document = DocumentHelper.createDocument();
		Element npcTemplatesElement = document.addElement("NpcTemplates");

		// Index 0 must be the type header row, so the list has to keep the sheet's row order.
		for (int i = 0; i < otlist.size(); i++) {
			ObjectTemplate ot = (ObjectTemplate) otlist.get(i);
			if (i == 0) {
				// BeanUtils.describe gives every readable property as a name-to-string map; class
				// comes from getClass, and animationId and id become ActorClass attributes instead
				// of Parameters.
				Map<String, Object> m = BeanUtils.describe(ot);
				/* 移除多余的字段 */
				m.remove("class");
				m.remove("animationId");
				m.remove("id");
				for (Map.Entry<String, Object> e : m.entrySet()) {
					type.put(e.getKey(), (String) e.getValue());
					String v = (String) e.getValue();
					String k = (String) e.getKey();
					// Any header property without a value stops the export with an exception
					// before any XML is written.
					if (v == null || k == null)
						throw new Exception("没有对应表头字段,请检查表头信息!");
				}
			} else {
				// Rows with no typeI value produce no element.
				if (ot.getTypeI() == null)
					continue;

				String id = ot.getId();
				String name = ot.getName();

				Element actorClassElement = npcTemplatesElement.addElement("ActorClass");
				actorClassElement.addAttribute("action", "0");
				actorClassElement.addAttribute("animation", ot.getAnimationId());
				actorClassElement.addAttribute("flag1", "0");
				actorClassElement.addAttribute("id", ot.getId());
				actorClassElement.addAttribute("name", ot.getName());

				Map<String, Object> m = BeanUtils.describe(ot);
				/* 移除多余的字段 */
				m.remove("class");
				m.remove("animationId");
				m.remove("id");

				for (Map.Entry<String, Object> e : m.entrySet()) {
					Element parameterElement = actorClassElement.addElement("Parameter");
					// A null property value becomes an empty default attribute.
					parameterElement.addAttribute("default", (String) e.getValue() == null ? "" : (String) e.getValue());
					parameterElement.addAttribute("name", e.getKey());
					parameterElement.addAttribute("type", type.get(e.getKey()));
					// For number-typed properties the value, the animation id and the id are
					// test-parsed; a failure is only printed, and the element stays in the
					// document.
					if (type.get(e.getKey()).equals("number")) {
						/* 判断字段数据是否是数字 */
						try {
							Integer.parseInt((String) e.getValue());
							Integer.parseInt(ot.getAnimationId());
							Integer.parseInt(ot.getId());
						} catch (Exception ee) {
							System.out.println("id=" + id + ",字段数据转换错误,请检查字段填写!" + e.getKey());
							ee.printStackTrace();
						}
					}
				}
			}
		}
		exportXml(document, filename);
	}

	public static void createSceneObject(String filename, List<Object> otlist) throws Exception {
		int returnValue = 0;
		Map<String, String> type = new HashMap<>();
		/* ======= 构造xml ======== */

		Document document = DocumentHelper.createDocument();
		Element npcTemplatesElement = document.addElement("NpcTemplates");

		for (int i = 0; i < otlist.size(); i++) {
			ObjectTemplate ot = (ObjectTemplate) otlist.get(i);
			if (i == 0) {
				Map<String, Object> m = BeanUtils.describe(ot);
				/* 移除多余的字段 */
				m.remove("class");
				m.remove("animationId");
				m.remove("id");
				for (Map.Entry<String, Object> e : m.entrySet()) {
					type.put(e.getKey(), (String) e.getValue());
					String v = (String) e.getValue();
					String k = (String) e.getKey();
					if (v == null || k == null)
						throw new Exception("没有对应表头字段,请检查表头信息!");
				}
			} else {
				if (ot.getTypeI() == null)
					continue;

				// Only these three typeI values reach the document; the root element is still
				// NpcTemplates.
				if ((!ot.getTypeI().equals("Npc")) && (!ot.getTypeI().equals("Gate"))
						&& (!ot.getTypeI().equals("MonsterMother")))
					continue;

				String id = ot.getId();
				String name = ot.getName();
				/* 通过怪失败后不直接退出,打印出失败的怪id */

				Element actorClassElement = npcTemplatesElement.addElement("ActorClass");
				System.out.println("Scenename=" + ot.getName() + ":aid=" + ot.getAnimationId());
				actorClassElement.addAttribute("action", "0");
				actorClassElement.addAttribute("animation", ot.getAnimationId());
				actorClassElement.addAttribute("flag1", "0");
				actorClassElement.addAttribute("id", ot.getId());
				actorClassElement.addAttribute("name", ot.getName());

				Map<String, Object> m = BeanUtils.describe(ot);
				/* 移除多余的字段 */
				m.remove("class");
				m.remove("animationId");
				m.remove("id");
				for (Map.Entry<String, Object> e : m.entrySet()) {
					Element parameterElement = actorClassElement.addElement("Parameter");
					parameterElement.addAttribute("default", (String) e.getValue() == null ? "" : (String) e.getValue());
					parameterElement.addAttribute("name", e.getKey());
					parameterElement.addAttribute("type", type.get(e.getKey()));
					if (type.get(e.getKey()).equals("number")) {
						/* 判断字段数据是否是数字 */
						try {
							Integer.parseInt((String) e.getValue());
							Integer.parseInt(ot.getAnimationId());
							Integer.parseInt(ot.getId());
						} catch (Exception ee) {
							System.out.println("=id=" + id + ",字段数据转换错误,请检查字段填写!" + e.getKey());
							ee.printStackTrace();
						}
					}
				}
			}
		}
		exportXml(document, filename);
	}

	/**
	 * 导出
	 * 
	 * @param document
	 * @param fileName
	 */
	public static void exportXml(Document document, String fileName) {
		try {
			// Pretty printing with UTF-8 encoding; an I/O failure is printed, not thrown to the
			// caller.
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setNewlines(true);
			format.setEncoding("UTF-8");
			// The try-with-resources block closes the stream even when writing throws.
			try (FileOutputStream fos = new FileOutputStream(fileName)) {
				XMLWriter writer = new XMLWriter(fos, format);
				writer.write(document);
				writer.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void toXml() {
		try {
			String dirPath = "\\res\\gds\\";
			String suffix = ".xls";
			String path = System.getProperty("user.dir") + dirPath + "monster" + suffix;
			/* 获得excel标签页名称 */
			String[] names;
			try (InputStream is = new FileInputStream(path)) {
				Workbook wb = Workbook.getWorkbook(is);
				names = wb.getSheetNames();
				wb.close();
			}
			int index = 0;
			// Example: sheets ["a", "actor实体数据"] give index 1; when no sheet matches, index ends
			// equal to the sheet count.
			for (String name : names) {
				if (name.equals("actor实体数据")) {
					break;
				}
				++index;
			}
			List<Object> list = CSVTool.paser(path, ObjectTemplate.class, index);
			try {
				System.out.println("start monster");
				// Output goes under res/datas/Scene in the working directory; main instead writes
				// npcTemplate.xml straight into the working directory.
				createActorXMLFile(System.getProperty("user.dir") + "\\res\\datas\\Scene" + "//npcTemplate.xml",
						list);
				System.out.println("end monster");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		// Unlike toXml, failures before the export propagate out of main instead of being printed.
		String dirPath = "/res/gds/";
		String suffix = ".xls";
		String path = System.getProperty("user.dir") + dirPath + "monster" + suffix;
		/* 获得excel标签页名称 */
		InputStream is = new FileInputStream(path);
		Workbook wb = Workbook.getWorkbook(is);
		String[] names = wb.getSheetNames();
		wb.close();
		is.close();
		int index = 0;
		for (String name : names) {
			if (name.equals("actor实体数据")) {
				break;
			}
			++index;
		}
		List<Object> list = CSVTool.paser(path, ObjectTemplate.class, index);
		try {
			System.out.println("start monster");
			createActorXMLFile(System.getProperty("user.dir") + "//npcTemplate.xml", list);
			System.out.println("end monster");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
