package mmo.templet;

/**
 * 触碰类NPC, 列与NpcTemplate相同.
 */
public class TouchNpcTemplate extends NpcTemplate {
}
