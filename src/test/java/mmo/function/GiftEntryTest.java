package mmo.function;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A gift pool entry as GiftFunc.paser reads it from its config. */
public class GiftEntryTest {

	@Test
	public void entryIsItemIdAmountRate() {
		GiftEntry e = GiftEntry.parse("120001_5_2500");
		assertEquals(120001, e.getItemId());
		assertEquals(5, e.getAmount());
		assertEquals(2500, e.getRate());
	}
}
