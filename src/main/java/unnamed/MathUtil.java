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

		int pick = random.nextInt(total);
		int i = 0;

		while((pick -= weights[i]) >= 0)
			i++;

		return i;
	}
}
