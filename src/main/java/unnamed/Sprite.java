/*
 * Cuts frames of one size from an image, left to right and then row by row, and draws a frame with
 * drawRegion, subtracting the anchor from the position. initStrip or initGrid sets the frame size,
 * anchor and counts that every draw relies on, so one of them must run before draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of equal size cut from one image, row by row, each drawn around its anchor.
 *
 */
public final class Sprite
{
	public Image image;

	private int width;
	private int height;
	private int anchorX;
	private int anchorY;
	private int columns;
	private int count;

	/**
	 * The image is one row of count frames, each anchored at its centre.
	 */
	public final void initStrip(Image image, int count)
	{
		// Example: a strip 960 pixels wide with 96 frames gives frames 10 pixels wide, anchored at
		// x 5.
		int width = image.getWidth() / count;
		initGrid(image, width, image.getHeight(), width / 2, image.getHeight() / 2);
	}

	/**
	 * The image is cut into frames of width by height, row by row, each anchored at anchorX,
	 * anchorY.
	 */
	public final void initGrid(Image image, int width, int height, int anchorX, int anchorY)
	{
		this.image = image;
		this.width = width;
		this.height = height;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.columns = image.getWidth() / width;
		// Partial columns or rows at the image's edges are not frames.
		this.count = this.columns * (image.getHeight() / height);
	}

	public final int frameWidth(int frame)
	{
		return this.width;
	}

	public final int frameHeight(int frame)
	{
		return this.height;
	}

	public final void draw(Graphics g, int x, int y, int frame)
	{
		drawVariant(g, x, y, frame, 0);
	}

	/**
	 * The frame number wraps around the frame count. transform is one of the MIDP Sprite.TRANS_*
	 * values.
	 */
	public final void drawVariant(Graphics g, int x, int y, int frame, int transform)
	{
		// Java's % keeps the sign, so a negative frame is moved up: with 10 frames, frame -1
		// becomes 9 and frame 12 becomes 2.
		if((frame %= this.count) < 0)
			frame += this.count;

		// Frame f sits at column f % columns and row f / columns: with 4 columns, frame 6 is
		// column 2, row 1.
		g.drawRegion(this.image, frame % this.columns * this.width, frame / this.columns * this.height,
				this.width, this.height, transform, x - this.anchorX, y - this.anchorY, Graphics.TOP | Graphics.LEFT);
	}
}
