/*
 * Reads files from the jar by their index into Resources.fileNames and turns them into bytes,
 * images, strip sprites or lists of integers. Every reader goes through bytes, so a missing or
 * unreadable file always ends in a RuntimeException that names the file. The static instance is
 * set once by GameMIDlet at start and shared by the other classes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

/**
 * Loads the files that Resources names from the jar.
 *
 */
public final class Assets
{
	public static Assets instance;

	public static boolean showNotice;

	public final byte[] bytes(long id)
	{
		try
		{
			// getResourceAsStream returns null for a missing file; the read then throws, and the
			// catch below reports it with the file name.
			InputStream in = getClass().getResourceAsStream("/" + Resources.fileNames[(int) id]);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			// read returns -1 at the end of the stream, which ends the loop.
			for(int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);

			in.close();
			return out.toByteArray();
		}
		catch(Exception e)
		{
			throw new RuntimeException(Resources.fileNames[(int) id] + ": " + e);
		}
	}

	public final Image image(long id)
	{
		byte[] data = bytes(id);
		return Image.createImage(data, 0, data.length);
	}

	/**
	 * A .imp file is one byte, the frame count, followed by a PNG image of that many frames of
	 * equal width side by side.
	 */
	public final Sprite sprite(long id)
	{
		byte[] data = bytes(id);
		Sprite sprite = new Sprite();
		// The mask reads the count byte as 0 to 255 rather than as a signed byte.
		sprite.initStrip(Image.createImage(data, 1, data.length - 1), data[0] & 0xFF);
		return sprite;
	}

	/**
	 * The whole numbers of a text file, in order, separated by any other characters.
	 */
	public final int[] numbers(long id)
	{
		byte[] data = bytes(id);
		// Each number needs a digit and a separator after it, so n bytes hold at most n / 2 + 1
		// numbers; the 5 bytes "1,2,3" give 3.
		int[] values = new int[data.length / 2 + 1];
		int count = 0;

		for(int i = 0; i < data.length; i++)
		{
			if(data[i] < '0' || data[i] > '9')
				continue;

			int value = 0;
			int start = i;

			for(; i < data.length && data[i] >= '0' && data[i] <= '9'; i++)
				value = value * 10 + data[i] - '0';

			// A minus sign right before the first digit negates the number: "-12" gives -12.
			values[count++] = start > 0 && data[start - 1] == '-' ? -value : value;
		}

		int[] result = new int[count];
		System.arraycopy(values, 0, result, 0, count);
		return result;
	}
}
