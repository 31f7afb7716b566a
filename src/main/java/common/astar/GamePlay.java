/*
 * Shared integer constants: three plugin layer ids with a layer count of 4, slot indices 0 to 3
 * with a data length of 4, and a static mapResLength.
 */
package common.astar;

public class GamePlay
{
	public final static int PLUGINS_LAYER_BOTTOM = 0;
	public final static int PLUGINS_LAYER_MID = 1;
	public final static int PLUGINS_LAYER_TOP = 2;
	public final static int PLUGINS_LAYER_COUNT = 4;
	public final static int PLUGINS_RESID_ANIMID = 0;
	public final static int PLUGINS_FLAG = 1;
	public final static int PLUGINS_POSX = 2;
	public final static int PLUGINS_POSY = 3;
	public final static int PLUGINS_DATA_LENGTH = 4;

	public static int mapResLength;
}
