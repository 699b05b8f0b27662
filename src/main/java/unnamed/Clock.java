/*
 * Shared clock and sound switch that the frame loop and World read and write.
 */
package unnamed;

public final class Clock
{
	/**
	 * Milliseconds since the game started.
	 */
	public static int now;

	/**
	 * 0 while the sound is on.
	 */
	public static int soundState;
}
