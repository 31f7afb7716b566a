package mmo.actor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import mmo.milestone.MileStone;

import org.junit.jupiter.api.Test;

/** Milestones survive the save string PlayerBean keeps them in. */
public class PlayerBeanMileStoneTest {

	@Test
	public void milestoneKeepsLookAndStatusThroughTheSaveString() {
		PlayerBean saved = new PlayerBean("Player", "player", "uuid", 1L);
		MileStone ms = new MileStone(7);
		assertEquals(0, ms.getIsLook());
		assertEquals(0, ms.getStatus());
		ms.setIsLook(1);
		ms.setStatus(2);
		saved.getMileStonesII().put(7, ms);

		PlayerBean loaded = new PlayerBean("Player", "player", "uuid", 1L);
		loaded.setMs(saved.getMs());
		MileStone back = loaded.getMileStonesII().get(7);
		assertEquals(1, back.getIsLook());
		assertEquals(2, back.getStatus());
	}
}
