/*
 * Mutable point used for object positions and outline points.
 */
package unnamed;

/**
 * A point of the level, in world units with 12 fractional bits.
 *
 */
public final class MapNode
{
	public int x;
	public int y;

	public MapNode(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
