/*
 * Static helpers for random picks and for arithmetic on 12-bit fixed-point values.
 */
package unnamed;

import java.util.Random;

public final class MathUtil
{
	private static final Random random = new Random();

	/**
	 * A random value from low to high, both included.
	 */
	public static final int randomRange(int low, int high)
	{
		// nextInt takes the size of the span: randomRange(2, 4) picks from 3 values.
		return low + random.nextInt(high - low + 1);
	}

	/**
	 * A random index into weights, each index as likely as its weight.
	 */
	public static final int randomIndex(int[] weights)
	{
		int total = 0;
		for(int i = 0; i < weights.length; i++)
			total += weights[i];

		// The weights must add up to more than 0, or nextInt throws. Example with {1, 3}: pick 0
		// stops at index 0, and picks 1 to 3 reach index 1.
		int pick = random.nextInt(total);
		int i = 0;

		while((pick -= weights[i]) >= 0)
			i++;

		return i;
	}

	/**
	 * A fixed-point sine: values carry 12 fractional bits, so 4096 is 1. The angle is in radians.
	 */
	public static final int sin(int angle)
	{
		return (int) (Math.sin(angle / 4096.0) * 4096);
	}

	/**
	 * The whole part of a fixed-point value.
	 */
	public static final int fromFixed(int value)
	{
		return value >> 12;
	}

	/**
	 * The product of two fixed-point values.
	 */
	public static final int mulFixed(int a, int b)
	{
		// The product is taken as a long so that it cannot overflow before the shift: 1.5 times 2
		// is 6144 * 8192 >> 12 = 12288, which is 3.
		return (int) ((long) a * b >> 12);
	}
}
