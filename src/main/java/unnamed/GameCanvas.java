/*
 * Base canvas that forwards key events to the shared World as game actions, keeps the screen size
 * and the Graphics of the current paint, and offers static drawing helpers for times, arrows,
 * links, colours and the curtain. A subclass supplies render, tick and loadResources. paint stores
 * the Graphics before it calls render, so drawCurtain only works from inside render.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas of the game and the drawing helpers that its screens share. World
 * positions are in units of one pixel; fixed values carry 12 fractional bits.
 *
 */
public abstract class GameCanvas extends Canvas
{
	/**
	 * Eighths of a turn for arrows 8 to 11: right, left, up and down.
	 */
	private static final int[] ARROW_TURNS = { 0, 4, 6, 2 };

	public static World game;
	public static StageView background;
	public static Panel largeFont;
	public static Panel smallFont;

	public static int viewWidth;
	public static int viewHeight;

	/**
	 * Frames drawn of the curtain since it started to move.
	 */
	public static int overlayStep;

	private static int width;
	private static int height;
	private static Graphics graphics;

	protected GameCanvas()
	{
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
	}

	public abstract void tick(int delta);

	public abstract void loadResources();

	public abstract void render(Graphics g);

	protected final void paint(Graphics g)
	{
		// drawCurtain draws through this field, so it holds the Graphics of the paint in progress.
		graphics = g;
		render(g);
	}

	protected final void keyPressed(int keyCode)
	{
		game.keyPressed(action(keyCode));
	}

	protected final void keyReleased(int keyCode)
	{
		game.keyReleased(action(keyCode));
	}

	private int action(int keyCode)
	{
		// Soft key codes pass through unchanged, so World can tell them apart from the game
		// actions that getGameAction maps every other key to.
		return keyCode == World.SOFT_LEFT || keyCode == World.SOFT_RIGHT ? keyCode : getGameAction(keyCode);
	}

	public static final void setupView(int w, int h, int offset, boolean flag)
	{
		viewWidth = w;
		viewHeight = h - offset;
	}

	public static final int screenWidth()
	{
		return width;
	}

	public static final int screenHeight()
	{
		return height;
	}

	public static final int fixedToScreen(int value)
	{
		// Example: 8192 >> 12 is 2; for negative values the shift rounds toward negative infinity.
		return value >> 12;
	}

	public static final int unitsToScreen(int units)
	{
		return units;
	}

	public static final int wave(int base, int amplitude, int speed)
	{
		return waveAt(base, amplitude, speed, Clock.now);
	}

	/**
	 * base plus a sine of amplitude that turns speed tenths of a radian a second.
	 */
	public static final int waveAt(int base, int amplitude, int speed, int time)
	{
		// Turning at speed / 10 radians a second gives time * speed / 10000 radians after time
		// milliseconds; with speed 10 and time 1571 the sine is near 1, so the result is base +
		// amplitude.
		return base + (int) (amplitude * Math.sin(time * speed / 10000.0));
	}

	/**
	 * Mixes from into to by amount, 0 to 255.
	 */
	public static final int blendColor(int from, int to, int amount)
	{
		amount = Math.max(0, Math.min(255, amount));
		int color = 0;

		// Only the three low bytes are mixed, and the top byte of the result is always 0. Example:
		// 0x000000 to 0xFF0000 with amount 128 gives red 255 * 128 / 255 = 128, so the result is
		// 0x800000.
		for(int shift = 0; shift < 24; shift += 8)
		{
			int a = from >> shift & 255;
			color |= a + ((to >> shift & 255) - a) * amount / 255 << shift;
		}

		return color;
	}

	/**
	 * Directions 0 to 7 turn clockwise from right in eighths; 8 to 11 are small arrows right,
	 * left, up and down.
	 */
	public static final void drawArrow(Graphics g, int x, int y, int color, int dir)
	{
		int size = dir < 8 ? 8 : 5;
		// Screen y grows downwards, so a growing angle turns clockwise: direction 2 points down,
		// and the small up arrow uses six eighths.
		double angle = (dir < 8 ? dir : ARROW_TURNS[dir - 8]) * Math.PI / 4;
		int dx = (int) (Math.cos(angle) * size);
		int dy = (int) (Math.sin(angle) * size);

		g.setColor(color);
		// The tip lies size pixels along the direction, and the other two corners sit half that
		// distance back and size pixels to either side. A small right arrow at (x, y) has the
		// corners (x + 5, y), (x - 2, y + 5) and (x - 2, y - 5).
		g.fillTriangle(x + dx, y + dy, x - dx / 2 - dy, y - dy / 2 + dx, x - dx / 2 + dy, y - dy / 2 - dx);
	}

	public static final void drawLink(Graphics g, int x1, int y1, int x2, int y2, int color, int shadow)
	{
		g.setColor(shadow);
		// The shadow is drawn first and one pixel lower, so the line covers it where they meet.
		g.drawLine(x1, y1 + 1, x2, y2 + 1);
		g.setColor(color);
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draws milliseconds as minutes:seconds.hundredths.
	 */
	public static final int drawTime(Panel panel, Graphics g, int x, int y, int time)
	{
		return panel.drawBytes(g, x, y, formatTime(time).getBytes());
	}

	public static final int drawTimeDelta(Panel panel, Graphics g, int x, int y, int time)
	{
		return panel.drawBytes(g, x, y, ((time < 0 ? "-" : "+") + formatTime(Math.abs(time))).getBytes());
	}

	private static String formatTime(int time)
	{
		int hundredths = time / 10;
		// Example: 83456 ms is 8345 hundredths, which gives 1 minute, 83 % 60 = 23 seconds and 45
		// hundredths: "1:23.45".
		return hundredths / 6000 + ":" + twoDigits(hundredths / 100 % 60) + "." + twoDigits(hundredths % 100);
	}

	private static String twoDigits(int value)
	{
		return (value < 10 ? "0" : "") + value;
	}

	/**
	 * Black bars from the top and bottom edges that close over the screen, or open from it, by
	 * eight pixels a frame.
	 */
	public static final void drawCurtain(boolean closing)
	{
		int half = height / 2;
		// overlayStep counts the calls, so the bars move one step each frame; on a 320 pixel
		// screen they meet after 20 frames, the point that World.curtainDone waits for.
		int covered = closing ? Math.min(overlayStep * 8, half) : Math.max(half - overlayStep * 8, 0);
		overlayStep++;

		graphics.setColor(0);
		graphics.fillRect(0, 0, width, covered);
		graphics.fillRect(0, height - covered, width, covered);
	}
}
