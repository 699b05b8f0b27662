/*
 * Flat store of every object's outline points: object i owns points starts[i] to starts[i + 1] -
 * 1, which World.loadLevel fills and World.roll walks as segments.
 */
package unnamed;

/**
 * The points of the level's objects, object after object, and what each object is doing.
 *
 */
public final class Entities
{
	public static MapNode[] points;

	/**
	 * Where each object's points start; one entry more than there are objects.
	 */
	static int[] starts;

	public static boolean[] visible;
	public static int[] triggerTime;

	/**
	 * How many objects the ball rests on.
	 */
	public static int activeCount;

	public static final int firstPoint(int id)
	{
		return starts[id];
	}
}
