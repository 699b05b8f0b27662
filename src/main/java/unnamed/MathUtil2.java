package unnamed;

/**
 * Fixed-point values with 12 fractional bits: 4096 is 1.
 *
 */
public final class MathUtil2
{
	/**
	 * The angle is in radians.
	 */
	public static final int sin(int angle)
	{
		return (int) (Math.sin(angle / 4096.0) * 4096);
	}

	public static final int fromFixed(int value)
	{
		return value >> 12;
	}

	public static final int mulFixed(int a, int b)
	{
		return (int) ((long) a * b >> 12);
	}
}
