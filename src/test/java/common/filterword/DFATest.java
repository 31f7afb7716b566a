package common.filterword;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The illegal-word filter that chat and character creation rest on. */
public class DFATest {

	@Test
	public void findsAndMasksListedWordsIgnoringCaseAndSpaces() {
		new DFA().addWord("Bad Word");
		assertEquals(1, DFA.findWord("a BADWORD b"));
		assertEquals(-1, DFA.findWord("a bad wor"));
		assertArrayEquals(new int[] { 1, 7 }, DFA.filter("xbadwordy"));
		assertEquals("x**y**", DFA.filterWord("x BadWord y badword"));
	}
}
