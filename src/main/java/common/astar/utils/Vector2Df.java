/*
 * Mutable float 2D vector: the instance add, sub and normalize change this object in place, while
 * the static add, sub and dotProduct return new values and leave their arguments unchanged.
 */
package common.astar.utils;

public class Vector2Df {
	public float x;
	public float y;

	public Vector2Df() { }

	public Vector2Df(float x,float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2Df(Vector2Df v) {
		this.x = v.x;
		this.y = v.y;
	}

	public void setVector(float x,float y) {
		this.x = x;
		this.y = y;
	}

	public void setVector(Vector2Df v) {
		this.x = v.x;
		this.y = v.y;
	}

	/**
	 * Exact float comparison; since this overload takes a Vector2Df, calls through an Object
	 * reference use Object.equals instead.
	 */
	public boolean equals(Vector2Df v) {
		if ((this.x == v.x) && (this.y == v.y)) {
			return true;
		}
		return false;
	}

	/**
	 * Packs truncated coordinates as (int)x shifted left 16 plus (int)y: (3,5) gives
	 * 196608+5=196613.
	 */
	public int getValue(){
		return ((int)x<<16) + (int) y;
	}

	public final float length() {
		return MathOper.sqrt((x * x) + (y * y));
	}

	public final float lengthSquared() {
		return (x * x) + (y * y);
	}

	public final void add(Vector2Df v) {
		this.x += v.x;
		this.y += v.y;
	}

	public final void add(float x, float y) {
		this.x += x;
		this.y += y;
	}

	public final void sub(Vector2Df v) {
		this.x -= v.x;
		this.y -= v.y;
	}

	public final void sub(float x, float y) {
		this.x -= x;
		this.y -= y;
	}

	/**
	 * Multiplies by the reciprocal of the length; a zero vector yields non-finite components.
	 */
	public final void normalize() {
		float norm = (float) (1.0 / MathOper.sqrt((x * x) + (y * y)));
		x *= norm;
		y *= norm;
	}

	/**
	 * Sums two or more vectors into a new one; vs may be empty.
	 */
	public final static Vector2Df add(Vector2Df v1, Vector2Df v2,Vector2Df ...vs) {
		float x = v1.x+v2.x;
		float y = v1.y+v2.y;
		for (Vector2Df i : vs) {
			x += i.x;
			y += i.y;
		}

		return new Vector2Df(x,y);
	}

	public final static Vector2Df sub(Vector2Df v1, Vector2Df v2) {
		return new Vector2Df(v1.x - v2.x, v1.y - v2.y);
	}

	public final static float dotProduct(Vector2Df v1, Vector2Df v2) {
		return (v1.x * v2.x) + (v1.y * v2.y);
	}

	public String toString() {
		return x + ", " + y;
	}
}
