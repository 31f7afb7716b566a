/*
 * Mutable integer 2D vector: instance methods change this object in place, while the static add,
 * sub and dotProduct return new vectors or values.
 */
package common.astar.utils;

public class Vector2Di {
	public int x;
	public int y;

	public Vector2Di() { }

	public Vector2Di(int x,int y) {
		this.x = x;
		this.y = y;
	}

	public Vector2Di(Vector2Di v) {
		this.x = v.x;
		this.y = v.y;
	}

	public final void setVector(int x,int y) {
		this.x = x;
		this.y = y;
	}

	public final void setVector(Vector2Di v) {
		this.x = v.x;
		this.y = v.y;
	}

	public final float length() {
		return MathOper.sqrt(x * x + y * y);
	}

	public final int lengthSquared() {
		return x * x + y * y;
	}

	public final void add(Vector2Di v) {
		this.x += v.x;
		this.y += v.y;
	}

	public final void add(int x, int y) {
		this.x += x;
		this.y += y;
	}

	public final void sub(Vector2Di v) {
		this.x -= v.x;
		this.y -= v.y;
	}

	public final void sub(int x, int y) {
		this.x -= x;
		this.y -= y;
	}

	/**
	 * Rounds each unit component to the nearest int: (3,4) has length 5, giving 0.6 and 0.8, which
	 * both round to 1, so (1,1). A zero vector gives 0/0, and rounding NaN yields 0.
	 */
	public final void normalize() {
		float norm = MathOper.sqrt(x * x + y * y);
		x = Math.round(x / norm);
		y = Math.round(y / norm);
	}

	public final static Vector2Di add(Vector2Di v1, Vector2Di v2,Vector2Di ...vs) {
		int x = v1.x+v2.x;
		int y = v1.y+v2.y;
		for (Vector2Di i : vs) {
			x += i.x;
			y += i.y;
		}

		return new Vector2Di(x,y);
	}

	public final static Vector2Di sub(Vector2Di v1, Vector2Di v2) {
		return new Vector2Di(v1.x - v2.x, v1.y - v2.y);
	}

	/**
	 * Integer dot product, e.g. (1,2) with (3,4) gives 11.
	 */
	public final static int dotProduct(Vector2Di v1, Vector2Di v2) {
		return v1.x * v2.x + v1.y * v2.y;
	}
}
