/*
 * Splits constants.dat into one ImageData per line, so that Panel.drawText can draw a text by its
 * line number.
 */
package unnamed;

/**
 * The text table: line i of constants.dat is the text with id i.
 *
 */
public final class FrameTable
{
	public static ImageData[] entries;

	public static final void load(byte[] text)
	{
		// There is one more line than there are newlines, so text after the last newline gets its
		// own entry, and a file ending in a newline ends with an empty entry.
		int lines = 1;
		for(int i = 0; i < text.length; i++)
			if(text[i] == '\n')
				lines++;

		entries = new ImageData[lines];

		// i runs one past the end so that the last line is closed even without a trailing newline.
		for(int i = 0, start = 0, line = 0; i <= text.length; i++)
			if(i == text.length || text[i] == '\n')
			{
				byte[] data = new byte[i - start];
				System.arraycopy(text, start, data, 0, data.length);
				entries[line++] = new ImageData(data);
				start = i + 1;
			}
	}
}
