package unnamed;

public final class GameState
{
	/**
	 * A row a player.
	 */
	public static int[][] results = new int[1][6];

	public static final int current()
	{
		return World.phase;
	}

	public static final int controlMode()
	{
		return 0;
	}
}
