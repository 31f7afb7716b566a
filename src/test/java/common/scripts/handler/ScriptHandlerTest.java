package common.scripts.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

import common.admin.GmService;
import engine.Config;
import script.ScriptMasterBuild;
import script.XScriptEngineManager;

/** The script system: startup build and load of res/scripts, and calls by name. */
public class ScriptHandlerTest {

	@Test
	public void shippedScriptsBuildLoadAndRunGmCommand() throws Exception {
		ScriptMasterBuild.buildMasterMain(null);
		XScriptEngineManager.getInstance().executeScriptList(new File(Config.getRootPathFile(), "/res/config/scripts.cfg"));
		// A notice over 2000 characters is refused before anything is stored.
		String cmd = "gm:updateLoginNotice:" + "x".repeat(2001);
		assertEquals(Boolean.FALSE, GmService.runGmScript(1L, cmd.split(":")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pairsReachScriptAndFailuresGiveNull() {
		ScriptHandler.regScript("TestEcho", map -> map);
		Map<String, Object> map = (Map<String, Object>) ScriptHandler.handlerTask("TestEcho", "uuid", 7L, "room", null);
		assertEquals(7L, map.get("uuid"));
		assertTrue(map.containsKey("room"));

		ScriptHandler.regScript("TestThrow", m -> {
			throw new IllegalStateException("test");
		});
		assertNull(ScriptHandler.handlerTask("TestThrow", "uuid", 7L));
		assertNull(ScriptHandler.handlerTask("NoSuchScript", "uuid", 7L));
		assertNull(ScriptHandler.handlerTask(" ", "uuid", 7L));
		assertNull(ScriptHandler.handlerTask(null));
	}
}
