/*
 * Renders a layered, scrolling stage background for one of four themes. init gives each of twenty
 * objects a variant, depth and random position, kept in 12-bit fixed point; draw clears to the
 * theme colour, then paints tiled backdrop frames and objects, dividing each object's offset from
 * the camera by its depth so deeper objects move less. The shared static sprites must be set
 * before init, or every object keeps zeroed data and is never drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A stage background with parallax layers and sprites.
 *
 */
public final class StageView
{
	/**
	 * Per theme, one row per object variant. Only the first frame of a row is used when an object
	 * is created. Row counts must match themeDepthRanges and themeWeights.
	 */
	public static final int[][][] themeFrames =
		{
			{ { 0 }, { 1 }, { 2 }, { 3 }, { 4 } },
			{ { 0 }, { 1 }, { 2 }, { 3 }, { 5, 6, 7, 8 }, { 10, 11, 12, 13 }, { 4 }, { 9 }, { 14 } },
			{ { 0 }, { 1 }, { 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { -1, -1, -1, 16, 16, 15, 15, 9, 10, 11, 12, 11, 12, 13, 13, 14, 15, 16, 16, 16, 16, -1, -1 }, { 17, 18, 19, 20, 21, 22 } }
		};

	/**
	 * Bounds passed to MathUtil.randomRange for a variant's depth; all lie in 2 to 10, inside the
	 * 10-down-to-1 range the draw loops visit.
	 */
	public static final int[][][] themeDepthRanges =
		{

			{ { 7, 7 }, { 4, 6 }, { 10, 10 }, { 10, 10 }, { 4, 6 } },
			{ { 2, 10 }, { 2, 10 }, { 2, 10 }, { 2, 10 }, { 2, 4 }, { 2, 3 }, { 6, 7 }, { 6, 7 }, { 6, 7 } },
			{ { 10, 10 }, { 8, 8 }, { 8, 8 }, { 2, 2 }, { 3, 3 }, { 9, 9 }, { 2, 2 } }
		};

	/**
	 * Handed to MathUtil.randomIndex, whose result is used as the variant row into themeFrames and
	 * themeDepthRanges.
	 */
	public static final int[][] themeWeights =
		{
			{ 5, 2, 5, 5, 2 },
			{ 20, 20, 20, 20, 6, 6, 8, 8, 8 },
			{ 5, 8, 8, 2, 3, 6, 0 }
		};

	/**
	 * Indexed directly by theme in clearScreen, so theme must stay within 0 to 3.
	 */
	public static final int[] backgroundColors =
		{
			0x183E1B,
			0x4ABAF7,
			0x3960DC,
			0x007F00
		};

	private static final int OBJECT_COUNT = 20;

	private int[] xPos;
	private int[] yPos;
	private int[] depth;
	private int[] variant;
	private int[] frame;
	private int[] rotation;
	private int width;
	private int height;

	public int theme;

	public Sprite backdrop;
	public static Sprite sprites;

	public int scrollOffset;

	public StageView(int width, int height, int theme)
	{
		this.width = width;
		this.height = height;
		this.theme = theme;
	}

	private static int[] randomOffset(int depth, int width, int height)
	{
		int xPos = MathUtil.randomRange(-width * depth, width * depth);
		int yPos = MathUtil.randomRange(-height * depth, height * depth);

		return new int[] { xPos, yPos };
	}

	private void initObject(int i)
	{
		// The slot then keeps depth 0, which no draw loop matches, so it is neither drawn nor
		// divided by.
		if(sprites == null) return;

		//Object is assigned completely random data
		int variant = MathUtil.randomIndex(themeWeights[this.theme]);
		this.variant[i] = variant;
		this.frame[i] = themeFrames[this.theme][variant][0];
		this.rotation[i] = 0;

		// The field is a third larger than the screen, e.g. width 132 gives 176, and randomOffset
		// scales it by depth so deeper objects spread wider.
		int scaledW = this.width * 4 / 3;
		int scaledH = this.height * 4 / 3;

		this.depth[i] = MathUtil.randomRange(
				themeDepthRanges[this.theme][variant][0],
				themeDepthRanges[this.theme][variant][1]);

		int[] offset = randomOffset(this.depth[i], scaledW, scaledH);
		this.xPos[i] = offset[0];
		this.yPos[i] = offset[1];

		//Theme-specific initializers
		switch(this.theme)
		{
		//Theme 2 places its objects at fixed heights
		case 2:
			switch(variant)
			{
			case 0:
				this.yPos[i] = 20;
				break;

			case 1:
				this.yPos[i] = 260;
				// Theme 2 variants 1 and 2 always get depth 8, so slots sit 880 pixels apart, e.g.
				// slot 3 at x 2640.
				xPos[i] = i * depth[i] * 110;
				break;

			case 2:
				this.yPos[i] = 40;
				xPos[i] = i * depth[i] * 110;
				break;

			case 3:
				this.yPos[i] = 240;
				break;

			case 4:
				this.yPos[i] = 280;
				break;

			case 5:
				this.yPos[i] = 60;
				break;

			case 6:
				this.yPos[i] = 160;
				break;
			}
		}
	}

	public final void init()
	{
		// Theme 3 allocates no objects and draw only fills it with its colour.
		if(this.theme != 3)
		{
			this.xPos = new int[OBJECT_COUNT];
			this.yPos = new int[OBJECT_COUNT];
			this.depth = new int[OBJECT_COUNT];
			this.variant = new int[OBJECT_COUNT];
			this.frame = new int[OBJECT_COUNT];
			this.rotation = new int[OBJECT_COUNT];

			for(int i = 0; i < OBJECT_COUNT; i++)
				initObject(i);

			//Fixed-point conversion
			for(int i = 0; i < OBJECT_COUNT; i++)
			{
				this.xPos[i] = this.xPos[i] << 12;
				this.yPos[i] = this.yPos[i] << 12;
			}
		}
	}

	public final void scroll(int offset)
	{
		this.scrollOffset += offset;
	}

	public final void draw(Graphics g, int x, int y)
	{
		if(g == null) return;

		if(x < 0) x = 0;

		clearScreen(g);
		drawForeground(g, x, y);

		// Later draws cover earlier ones; for theme 0, drawForeground already painted every object
		// except frames 1 and 4, which drawObjects adds after the backdrop so they sit in front of
		// it.
		switch(this.theme)
		{
		case 1:
		case 0:
			drawBackdrop(g, x, y);
			drawObjects(g, x, y);
			break;

		case 2:
			drawObjects(g, x, y);
			drawBackdrop(g, x, y);
			break;
		}
	}

	private void drawObjects(Graphics g, int x, int y)
	{
		if(sprites == null || backdrop == null) return;

		int maxW = this.width * 4 / 3;
		int maxH = this.height * 4 / 3;

		//Theme 2 ignores vertical scrolling for objects
		if(this.theme == 2)
			y = 0;

		// Far depths first, so nearer objects are painted over farther ones; with depth 5, a
		// camera move of 100 shifts an object 20.
		for(int i = 10; i > 0; i--)
			for(int j = 0; j < OBJECT_COUNT; j++)
				if(this.depth[j] == i && this.frame[j] != -1)
				{
					int scrlX = ((this.xPos[j] >> 12) - x) / this.depth[j];
					int scrlY = ((this.yPos[j] >> 12) - y) / this.depth[j];

					int drawX, drawY;

					if(this.theme != 2)
					{
						drawY = wrap(scrlY, maxH) + (this.height >> 1);
						drawX = wrap(scrlX, maxW) + (this.width >> 1);
					}
					else
					{
						// Theme 2 wraps y within plus or minus 200 and drops it 200 below centre,
						// and wraps x over six field widths.
						drawY = wrap(scrlY, 200) + (this.height >> 1) + 200;
						drawX = wrap(scrlX, maxW * 6) + (this.width >> 1);
					}

					if(this.theme == 0 && this.frame[j] != 1 && this.frame[j] != 4)
						continue;

					sprites.drawVariant(g, drawX, drawY, this.frame[j], this.rotation[j]);
				}
	}

	private void drawBackdrop(Graphics g, int x, int y)
	{
		if(backdrop == null)
			return;

		int y1, y2;
		int x1;

		switch(this.theme)
		{
		case 0:
			// Each layer rises with y but Math.max holds it: height 176 gives y1 186 at y 0 and
			// the floor 126 at y 600.
			y1 = Math.max(this.height - 50, this.height - y / 6 + 10);
			y2 = Math.max(50, this.height - y / 5 + 50);

			x1 = Math.max(-30, -(x / 5) + 150);

			backdrop.draw(g, 0, y1, 0);
			backdrop.draw(g, x1, y2, 1);
			break;

		case 2:
			drawRepeated(g, 0, 120, -(x >> 1) - 120, Math.max(this.height - 25, this.height - y / 8 + 50));
			break;
		}
	}

	private void drawForeground(Graphics g, int x, int y)
	{
		if(sprites == null || backdrop == null) return;

		int maxW = this.width * 4 / 3;
		int maxH = this.height * 4 / 3;

		int y1, y2, y3;
		int x1, x2, x3;
		int scrlX, scrlY;

		switch(this.theme)
		{
		case 1:
			x1 = -(x >> 3) - 20;
			x2 = -(x >> 2);
			x3 = -(x >> 1);

			y1 = Math.max(this.height - 37, this.height - y / 5);
			y2 = Math.max(this.height - 37, this.height - y / 15);
			y3 = Math.max(this.height - 37, this.height - y / 20);

			drawRepeated(g, 1, 151, x1, y1);
			drawRepeated(g, 0, 151, x2, y2);
			drawRepeated(g, 2, 151, x3, y3);
			break;

		case 2:
			drawRepeated(g, 1, 120, -(x >> 4) - 120, 40);

			y1 = Math.max(this.height - 10, this.height - y / 20 + 25);

			drawRepeated(g, 2, 90, -(x >> 2) - 90, y1);
			break;

		case 0:
			for(int i = 10; i > 0; i--)
				for(int j = 0; j < OBJECT_COUNT; j++)
					if(this.depth[j] == i)
					{
						scrlX = ((this.xPos[j] >> 12) - x) / this.depth[j];
						scrlY = ((this.yPos[j] >> 12) - y) / this.depth[j];

						int drawX = wrap(scrlX, maxW) + (this.width >> 1);
						int drawY = wrap(scrlY, maxH) + (this.height >> 1);

						if(this.frame[j] != 1 && this.frame[j] != 4)
							sprites.drawVariant(g, drawX, drawY, this.frame[j], this.rotation[j]);
					}
			break;
		}
	}

	/**
	 * Tiles the frame every width pixels from x until x reaches twice width, skipping tiles at or
	 * left of -width; width 151 from -400 draws at -98, 53 and 204.
	 */
	private void drawRepeated(Graphics g, int frame, int width, int x, int y)
	{
		for(; x < width + width; x += width)
			if(x > -width) backdrop.draw(g, x, y, frame);
	}

	private void clearScreen(Graphics g)
	{
		g.setColor(backgroundColors[this.theme]);
		g.fillRect(0, 0, this.width, this.height);
	}

	/**
	 * Folds value into a window of plus or minus max with period 2*max; Java's remainder keeps the
	 * sign, hence two branches, e.g. max 176 maps 200 to 24 and -200 to -24.
	 */
	private static int wrap(int value, int max)
	{
		if(value > 0) return value % (max << 1) - max;
		else return value % (max << 1) + max;
	}
}
