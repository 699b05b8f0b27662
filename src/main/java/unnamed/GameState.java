/*
 * Static game settings and per-player results: World writes player i's score into column 1 of row
 * i and the finish time into column 5.
 */
package unnamed;

public final class GameState
{
	/**
	 * A row a player.
	 */
	public static int[][] results = new int[1][6];

	/**
	 * 3 shows the bananas taken of the level's and hides the pointer and the hints.
	 */
	static int control;

	public static final int current()
	{
		return World.phase;
	}

	public static final int controlMode()
	{
		return control;
	}
}
