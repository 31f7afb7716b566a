package common.astar.utils;

/**
 * Float 3D vector.
 */
public class Vector3Df {
	public float x;
	public float y;
	public float z;

	public Vector3Df(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * a × b
	 */
	public static Vector3Df crossProduct(Vector3Df a, Vector3Df b) {
		return new Vector3Df(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}
}
