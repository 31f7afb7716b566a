package mmo.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import mmo.gift.GiftView;
import mmo.templet.GiftTemplate;
import mmo.templet.HorseTemplate;
import mmo.tong.TongBuilding;
import mmo.tong.building.Barrack;
import mmo.tong.building.Building;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Templates as StaticData loads them from res/gds/*.xls under the working directory. */
public class StaticDataSheetsTest {

	private static String userDir;

	@BeforeAll
	public static void writeSheets() throws Exception {
		File root = Files.createTempDirectory("gds").toFile();
		File gds = new File(root, "res/gds");
		gds.mkdirs();
		// parserExlAuto: row 0 types, row 2 names, data from row 3.
		String[] tongHead = { "buildingId", "type", "level", "name", "memberNumLimit" };
		write(new File(gds, "tong.xls"),
				new String[][] { { "int", "int", "int", "string", "int" }, {}, tongHead,
						{ "1001", "1", "1", "b1", "30" }, { "1002", "1", "2", "b2", "40" } },
				new String[][] { { "int" }, {}, { "buildingId" } }, new String[][] { { "int" }, {}, { "buildingId" } },
				new String[][] { { "int" }, {}, { "buildingId" } });
		write(new File(gds, "gift.xls"), new String[][] { { "int", "int", "int", "bol", "string" }, {},
				{ "id", "type", "orderNum", "isShowWhenNone", "script" }, { "1", "4", "2", "1", "online,30,100,200" },
				{ "2", "9", "3", "0" } });
		// paserExl: row 1 names, data from row 2.
		write(new File(gds, "horse.xls"), new String[][] { {}, { "id", "monsterId", "name", "odd", "price", "max", "raceWay" },
				{ "0", "5001", "h0", "3", "100", "10", "10,20;30,40;50,60" } });
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", root.getPath());
		StaticData.initTong();
		StaticData.initGifts();
		StaticData.initHorse();
	}

	@AfterAll
	public static void restore() {
		System.setProperty("user.dir", userDir);
	}

	private static void write(File f, String[][]... sheets) throws Exception {
		WritableWorkbook wb = Workbook.createWorkbook(f);
		for (int s = 0; s < sheets.length; s++) {
			WritableSheet sheet = wb.createSheet("s" + s, s);
			for (int r = 0; r < sheets[s].length; r++) {
				for (int c = 0; c < sheets[s][r].length; c++) {
					sheet.addCell(new Label(c, r, sheets[s][r][c]));
				}
			}
		}
		wb.write();
		wb.close();
	}

	@Test
	public void tongBuildingsChainByIdAndStopAtTheLastLevel() {
		Building b = Building.valueOf(1001);
		assertEquals(30, ((Barrack) b).getMemberNumLimit());
		assertEquals(1, b.getType());
		assertTrue(b.hasNext());
		assertEquals(1002, b.getNext().getBuildingId());
		assertFalse(b.getNext().hasNext());
		assertNull(b.getNext().getNext());

		TongBuilding<Building> tb = TongBuilding.newTongBuilding(1001);
		tb.toNext();
		tb.toNext();
		assertEquals(2, tb.getLv());
		assertEquals("b2", tb.getName());
	}

	@Test
	public void giftSheetFillsBooleanAndScriptColumns() {
		GiftTemplate g = StaticData.getGiftTemplate(1);
		assertTrue(g.isShowWhenNone());
		assertArrayEquals(new String[] { "online", "30", "100", "200" }, g.getScriptParams());
		assertEquals(4, new GiftView(1).getType());
		GiftTemplate none = StaticData.getGiftTemplate(2);
		assertFalse(none.isShowWhenNone());
		assertEquals(0, none.getScriptParams().length);
	}

	@Test
	public void horseRaceWayRunsFromStartToFinish() {
		HorseTemplate h = StaticData.getHorseByMon(5001);
		assertEquals(3, h.getOdd());
		List<Location> way = h.getRaceWay();
		assertEquals(3, way.size());
		assertEquals(10, way.get(0).x);
		assertEquals(60, way.get(2).y);
	}
}
