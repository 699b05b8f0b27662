/*
 * Sets up the shared assets, fonts, text table and World at start, reads the game settings from
 * the application properties and loads level 0. A thread then steps the game and repaints the
 * LevelScreen, sleeping 40 ms after each frame. World.update and LevelScreen.tick always get the
 * same real elapsed milliseconds, and Clock.now has already moved on by them.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game and runs its frame loop.
 *
 */
public final class GameMIDlet extends MIDlet implements Runnable
{
	private World game;
	private LevelScreen screen;
	Thread loop;
	private boolean running;

	protected final void startApp()
	{
		// A start after a pause finds the screen already made and keeps the running game.
		if(this.screen != null)
			return;

		// Assets.instance must come first, because the fonts, the text table and the World
		// constructor all read through it.
		Assets.instance = new Assets();
		GameCanvas.largeFont = font(74L);
		GameCanvas.smallFont = font(75L);
		FrameTable.load(Assets.instance.bytes(77L));

		this.game = GameCanvas.game = new World();
		// The screen must be set before loadLevel, which calls its loadResources and buildPath.
		this.screen = this.game.screen = new LevelScreen();
		this.game.midlet = this;
		this.game.mode = property("Game-Mode", 0);
		this.game.bodyIndex = property("Game-Character", 0);
		this.game.showHints = property("Game-Hints", 1) != 0;
		GameState.results = new int[property("Game-Players", 1)][6];
		GameState.control = property("Game-Control", 0);
		Assets.showNotice = property("Game-Notice", 0) != 0;
		this.game.loadLevel(0);

		Display.getDisplay(this).setCurrent(this.screen);
		this.running = true;
		(this.loop = new Thread(this)).start();
	}

	/**
	 * A number from the application properties (the JAD), or value when it has none.
	 */
	private int property(String name, int value)
	{
		String text = getAppProperty(name);
		// A value that is not a number makes parseInt throw NumberFormatException, and start-up
		// stops there.
		return text == null ? value : Integer.parseInt(text.trim());
	}

	private static Panel font(long id)
	{
		Panel font = new Panel();
		font.init(Assets.instance.sprite(id), 1, 1);
		return font;
	}

	public final void run()
	{
		long last = System.currentTimeMillis();

		while(this.running)
		{
			long now = System.currentTimeMillis();
			// Delta is the real time since the previous frame, so a slow frame gives one large
			// step and no time is dropped.
			step((int) (now - last));
			last = now;
			this.screen.repaint();
			this.screen.serviceRepaints();

			try
			{
				Thread.sleep(40);
			}
			catch(InterruptedException e)
			{
				// An interrupt ends the loop and the thread.
				return;
			}
		}
	}

	/**
	 * Advances the game by delta milliseconds.
	 */
	final void step(int delta)
	{
		Clock.now += delta;
		this.game.update(delta);
		this.screen.tick(delta);
	}

	final void quit()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		// The loop sees this flag after its current frame and stops.
		this.running = false;
	}
}
