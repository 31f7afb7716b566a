/*
 * Integer-endpoint segment with its own intersection test: linesIntersect solves both infinite
 * lines in slope form, substitutes the x of a single vertical segment, then accepts the crossing
 * only inside both segments' ranges, writing it to out when out is non-null.
 */
package common.astar.utils;

public class Line2Di {
public int x1;
public int y1;
public int x2;
public int y2;

public Line2Di() { }

public Line2Di(int x1, int y1, int x2, int y2) {
	setLine(x1, y1, x2, y2);
}

public Line2Di(Vector2Di p1, Vector2Di p2) {
	setLine(p1.x, p1.y, p2.x, p2.y);
}

public void setLine(int x1, int y1, int x2, int y2) {
	this.x1 = x1;
	this.y1 = y1;
	this.x2 = x2;
	this.y2 = y2;
}

public void setLine(Line2Di l) {
	setLine(l.x1, l.y1, l.x2, l.y2);
}

public Vector2Di getVector() {
	return new Vector2Di(x2 - x1, y2 - y1);
}

/**
 * True when x lies between x1 and x2 in either order, widened by 1e-05 on each side.
 */
private static boolean isBetween(float x1, float x2, float x) {
	if ((x1 - 1e-05 <= x && x <= x2 + 1e-05) || (x2 - 1e-05 <= x && x <= x1 + 1e-05)) {
		return true;
	}
	return false;
}

public static boolean linesIntersect(float x1, float y1, float x2, float y2, 
		float x3, float y3, float x4, float y4, Vector2Df out) {
	// Example: (0,0)-(2,2) and (0,2)-(2,0) give k1=1 and k2=-1, so x=(2-0+0+0)/2=1 and y=1. A
	// vertical segment makes its slope infinite or NaN, which the branches below replace.
	float k1 = (y2 - y1) / (x2 - x1);
	float k2 = (y4 - y3) / (x4 - x3);
	
	// Equal slopes make the divisor zero, so x comes out infinite or NaN and the range test then
	// rejects it.
	float x = (y3 - y1 - k2 * x3 +k1 * x1) / (k1 - k2);
	float y = k1 * (x - x1) + y1;
	if (x1 == x2 && x3 != x4) {
		x = x1;
		y = k2 * (x - x3) + y3;
	}
	else if (x3 == x4 && x1 != x2) {
		x = x3;
		y = k1 * (x - x1) + y1;
	}
	
	// A crossing of the infinite lines counts only if its x lies within both segments' x ranges
	// (and its y within a vertical segment's y range), give or take 1e-05.
	if (!isBetween(x1, x2, x) || !isBetween(x3, x4, x)
			|| (x1 == x2 && !isBetween(y1, y2, y)) || (x3 == x4 && !isBetween(y3, y4, y))) {
		return false;
	}
	else {
		if (out != null) {
			out.x = x;
			out.y = y;
		}
		return true;
	}
}

/**
 * The int coordinates widen to float before solving.
 */
public static boolean linesIntersect(Line2Di l1, Line2Di l2, Vector2Df out) {
	return linesIntersect(l1.x1, l1.y1, l1.x2, l1.y2, l2.x1, l2.y1, l2.x2, l2.y2, out);
}

public boolean intersectsLine(float x1, float y1, float x2, float y2, Vector2Df out) {
	return linesIntersect(this.x1, this.y1, this.x2, this.y2, x1, y1, x2, y2, out);
}

public boolean intersectsLine(Line2Di l, Vector2Df out) {
	return linesIntersect(this, l, out);
}
}
