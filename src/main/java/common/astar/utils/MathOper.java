package common.astar.utils;

/**
 * Float math for the path finding.
 */
public class MathOper {

	public static float sqrt(float f) {
		return (float) Math.sqrt(f);
	}

	public static float distance(Vector2Df a, Vector2Df b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return sqrt(dx * dx + dy * dy);
	}

	public static float distance(int x1, int y1, int x2, int y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return sqrt(dx * dx + dy * dy);
	}
}
