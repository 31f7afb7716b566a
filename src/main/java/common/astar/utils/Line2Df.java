/*
 * Float line segment held as two endpoints; the intersection methods hand the coordinates to
 * java.awt.geom.Line2D.linesIntersect, which reports whether the two segments share any point,
 * touching endpoints and collinear overlap included.
 */
package common.astar.utils;

import java.awt.geom.Line2D;

public class Line2Df {
	public float x1;
	public float y1;
	public float x2;
	public float y2;

	public Line2Df() { }

	public Line2Df(float x1, float y1, float x2, float y2) {
		setLine(x1, y1, x2, y2);
	}

	public Line2Df(Vector2Df p1, Vector2Df p2) {
		setLine(p1.x, p1.y, p2.x, p2.y);
	}

	public void setLine(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * Copies the four coordinates, so later changes to l do not move this line.
	 */
	public void setLine(Line2Df l) {
		setLine(l.x1, l.y1, l.x2, l.y2);
	}

	/**
	 * Direction from the first endpoint to the second, as a new vector whose length equals the
	 * segment length.
	 */
	public Vector2Df getVector() {
		return new Vector2Df(x2 - x1, y2 - y1);
	}

	private static boolean isBetween(float x1, float x2, float x) {
		if ((x1 - 1e-05 <= x && x <= x2 + 1e-05) || (x2 - 1e-05 <= x && x <= x1 + 1e-05)) {
			return true;
		}
		return false;
	}
	
	public static boolean linesIntersect(float x1, float y1, float x2, float y2,
            float x3, float y3, float x4, float y4, Vector2Df out) {
		return Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4);
	}

	public static boolean linesIntersect(Line2Df l1, Line2Df l2, Vector2Df out) {
		return linesIntersect(l1.x1, l1.y1, l1.x2, l1.y2, l2.x1, l2.y1, l2.x2, l2.y2, out);
	}

	public boolean intersectsLine(float x1, float y1, float x2, float y2, Vector2Df out) {
		return linesIntersect(this.x1, this.y1, this.x2, this.y2, x1, y1, x2, y2, out);
	}

	/**
	 * Tests this segment against l; swapping the two does not change the result.
	 */
	public boolean intersectsLine(Line2Df l, Vector2Df out) {
		return linesIntersect(this, l, out);
	}
}
