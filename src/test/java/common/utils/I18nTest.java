package common.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The language pack behind every notice, button and message: res/lang/code_zh_CN.properties. */
public class I18nTest {

	/** A whole literal first argument of I18n.c / I18n.getString; keys built with + are not matched. */
	private static final Pattern CALL = Pattern
			.compile("I18n\\s*\\.\\s*(?:c|getString)\\s*\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*[,)]");

	@BeforeAll
	public static void load() {
		I18n.init();
	}

	@Test
	public void everyLiteralKeyInTheSourcesHasAText() throws IOException {
		TreeSet<String> missing = new TreeSet<String>();
		List<Path> files;
		try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
			files = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		assertTrue(!files.isEmpty(), "no sources under src/main/java");
		for (Path file : files) {
			Matcher m = CALL.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			while (m.find()) {
				if (I18n.c(m.group(1)) == null) {
					missing.add(m.group(1));
				}
			}
		}
		assertTrue(missing.isEmpty(), missing.size() + " keys without text: " + missing);
	}

	@Test
	public void textsAreFormattedWithTheirArguments() {
		// CmdCompare: level, name and job of the player who asks for a duel.
		String text = I18n.c("pk.compare.meet", 35, "Abc", "Xyz");
		assertTrue(text.contains("35") && text.contains("Abc") && text.contains("Xyz") && !text.contains("{"), text);
	}
}
