package script;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import common.scripts.handler.IScriptHandler;
import common.scripts.handler.ScriptHandler;

/**
 * Loads the compiled scripts and registers them with ScriptHandler.
 */
public class XScriptEngineManager {

	private static final XScriptEngineManager instance = new XScriptEngineManager();

	public static XScriptEngineManager getInstance() {
		return instance;
	}

	/**
	 * Loads each class the list names (one a line; blank lines and # comments skipped) from the
	 * last ScriptMasterBuild and registers an instance under its name. A class that fails to load
	 * is printed and skipped.
	 */
	public void executeScriptList(File list) throws IOException {
		URLClassLoader loader = new URLClassLoader(new URL[] { ScriptMasterBuild.binDir.toURI().toURL() },
				getClass().getClassLoader());
		for (String line : Files.readAllLines(list.toPath())) {
			String name = line.trim();
			if (name.isEmpty() || name.startsWith("#")) {
				continue;
			}
			try {
				ScriptHandler.regScript(name, (IScriptHandler) loader.loadClass(name).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
