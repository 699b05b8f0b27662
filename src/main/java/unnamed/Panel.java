/*
 * Draws text-table lines, numbers, characters and raw bytes with one glyph sprite, all through
 * drawLine, which places the glyphs at a fixed advance of glyph width plus spacing. drawWrapped
 * breaks long text into lines and can run without a Graphics to find how much text fits a box, so
 * a caller can page through text by passing back the offset it returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font of glyphs of one width: frame i of its glyph sprite is the character 32 + i. Every
 * draw returns the y of the next line.
 *
 */
public final class Panel
{
	/**
	 * 0 draws from x to the right, 1 centres on x, 2 ends at x.
	 */
	public int align;
	public int lineHeight;

	private Sprite glyphs;
	private int spacing;

	public final void init(Sprite glyphs, int spacing, int lineGap)
	{
		this.glyphs = glyphs;
		this.spacing = spacing;
		this.lineHeight = glyphs.frameHeight(0) + lineGap;
	}

	public final int drawText(Graphics g, int x, int y, int textId)
	{
		return drawBytes(g, x, y, FrameTable.entries[textId].data);
	}

	/**
	 * Zero-padded to digits.
	 */
	public final int drawNumber(Graphics g, int x, int y, int value, int digits)
	{
		String text = String.valueOf(Math.abs(value));

		while(text.length() < digits)
			text = "0" + text;

		// Example: value -7 with 3 digits draws "-007"; the sign does not count toward the digits.
		return drawBytes(g, x, y, ((value < 0 ? "-" : "") + text).getBytes());
	}

	public final int drawChar(Graphics g, int x, int y, byte c)
	{
		return drawBytes(g, x, y, new byte[] { c });
	}

	public final int drawBytes(Graphics g, int x, int y, byte[] bytes)
	{
		return drawLine(g, x, y, bytes, 0, bytes.length);
	}

	/**
	 * Breaks the text from offset into lines of at most w pixels, at spaces where it can, and
	 * draws the lines that fit into h. With g null it only measures. Returns the offset it got to,
	 * the text's length once all of it fits.
	 */
	public final int drawWrapped(Graphics g, int x, int y, int w, int h, byte[] bytes, int offset)
	{
		int bottom = y + h;
		// Moves x to the centre of the box for align 1 or to its right edge for align 2, so
		// drawLine's alignment works against the box.
		x += w * this.align / 2;

		while(offset < bytes.length && y + this.lineHeight <= bottom)
		{
			// At least one character goes on each line, so a box narrower than a glyph still moves
			// forward. Example with advance 8 and w 40, which allows 5 characters: "AB CDEFG"
			// breaks at the space, draws "AB", skips the space, then draws "CDEFG".
			int end = Math.min(bytes.length, offset + Math.max(1, w / advance()));
			int space = -1;

			for(int i = offset; i < end; i++)
				if(bytes[i] == ' ')
					space = i;

			// The line breaks at its last space only when the next character is not a space and
			// the line holds a space; otherwise the word is cut at the width.
			if(end < bytes.length && bytes[end] != ' ' && space != -1)
				end = space;

			y = drawLine(g, x, y, bytes, offset, end);
			offset = end < bytes.length && bytes[end] == ' ' ? end + 1 : end;
		}

		return offset;
	}

	private int advance()
	{
		return this.glyphs.frameWidth(0) + this.spacing;
	}

	private int drawLine(Graphics g, int x, int y, byte[] bytes, int from, int to)
	{
		if(g != null)
		{
			// Subtracts the aligned width of the line and adds half a glyph, because Sprite draws
			// each glyph around its centre.
			x -= (to - from) * advance() * this.align / 2 - this.glyphs.frameWidth(0) / 2;

			// The byte minus 32 picks the frame; Sprite.drawVariant wraps frame numbers, so bytes
			// below 32 land on the last frames.
			for(int i = from; i < to; i++, x += advance())
				this.glyphs.draw(g, x, y + this.glyphs.frameHeight(0) / 2, bytes[i] - 32);
		}

		// The next line's y is returned even when g is null, which is how drawWrapped measures.
		return y + this.lineHeight;
	}
}
