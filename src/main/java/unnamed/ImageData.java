/*
 * Holds one line of the text table as raw bytes for Panel to draw.
 */
package unnamed;

/**
 * One entry of the text table: the bytes of a text.
 *
 */
public final class ImageData
{
	public final byte[] data;

	public ImageData(byte[] data)
	{
		this.data = data;
	}

	public final int length()
	{
		return this.data.length;
	}
}
