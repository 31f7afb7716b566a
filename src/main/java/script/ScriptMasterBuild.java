package script;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import engine.Config;

/**
 * Compiles the script sources in res/scripts/ with the JDK's compiler against the running class
 * path, into a fresh temporary directory.
 */
public class ScriptMasterBuild {

	/** The compiled scripts of the last build, read by XScriptEngineManager. */
	static File binDir;

	public static void buildMasterMain(String[] args) throws Exception {
		binDir = Files.createTempDirectory("scripts").toFile();
		List<String> argv = new ArrayList<String>(List.of("-encoding", "UTF-8", "-cp",
				System.getProperty("java.class.path"), "-d", binDir.getPath()));
		for (File f : new File(Config.getRootPath(), "res/scripts").listFiles((dir, n) -> n.endsWith(".java"))) {
			argv.add(f.getPath());
		}
		// javac prints its errors; a failed build leaves the scripts unloaded but the server running.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, argv.toArray(new String[0])) != 0) {
			System.err.println("script build failed");
		}
	}
}
