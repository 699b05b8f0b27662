package unnamed;

import java.util.Vector;

/**
 * The game: the level's objects from its level file, the ball and the values the screens show.
 *
 */
public final class World
{
	/**
	 * The sprite pair of each stage theme: its objects, then its backdrop.
	 */
	private static final long[][] THEME_SPRITES = { Resources.goalIds, Resources.bonusIds, Resources.switchIds };

	/**
	 * The screen state, which GameState.current() reports too.
	 */
	public static int phase;
	public static int deaths;
	public static int score;

	public static World data;

	/**
	 * A row a level from levels.dat: theme, music track, note text (-1 for none), time limit in
	 * seconds and target time in milliseconds.
	 */
	public static int[][] levelTable;

	private static int[] kinds;
	private static MapNode[] nodes;
	private static int[][] objectValues;
	private static int[] links;
	private static boolean[] enabled;

	public int[] targetTimes;

	public LevelScreen screen;
	public boolean ready;
	public boolean showHints = true;
	public int mode;
	public int playerIndex;
	public int bodyIndex;
	public int levelIndex;

	public int time;
	public int clock;
	public int elapsedTime;
	public int countdown;
	public int energy;
	public int maxEnergy = 1;
	public boolean timedOut;

	public int playerX;
	public int playerY;
	public int focusX;
	public int focusY;
	public int angle;
	private int velocityX;
	private int velocityY;

	public int contactIndex = -1;
	public int grabIndex = -1;
	public int highlightIndex = -1;
	public int exitState = -1;
	private int contactStart;
	private int phaseStart;
	public int hitTime = -1000;
	public int impact;
	public boolean hurt;
	public boolean stunned;
	public boolean dazed;
	public int[] objectFlags;

	public int counter = 3;
	public int collected;
	public int pickups;
	public int collectTotal;
	public int bonusPercent;
	public int collectScore;
	public int timeScore;
	public int timeUnits = 1;
	public int extraCount;
	public int totalScore;
	public int bestTime;
	public int lastTime;
	public int distance;

	public int[] menuItems = new int[0];
	public int menuSelection;
	public int menuItemCount;
	public int menuContext;
	public int pauseMode;
	public int hintKind;

	public short[] ghostPathX;
	public short[] ghostPathY;
	public int ghostPathLength;
	public int ghostIndex = -1;

	public World()
	{
		data = this;
		int[] values = Assets.instance.numbers(78L);
		levelTable = new int[values[0]][5];
		targetTimes = new int[values[0]];

		for(int i = 0; i < levelTable.length; i++)
		{
			System.arraycopy(values, 1 + i * 5, levelTable[i], 0, 5);
			targetTimes[i] = levelTable[i][4];
		}
	}

	public static final int[] objectKinds()
	{
		return kinds;
	}

	public static final MapNode[] objectNodes()
	{
		return nodes;
	}

	public static final int[] objectData(int i)
	{
		return objectValues[i];
	}

	public static final boolean[] objectEnabled()
	{
		return enabled;
	}

	public static final int segmentCount(int id)
	{
		return Entities.starts[id + 1] - Entities.starts[id] - 1;
	}

	/**
	 * In whole units.
	 */
	public static final int segmentLength(int id, int i)
	{
		MapNode a = Entities.points[Entities.starts[id] + i];
		MapNode b = Entities.points[Entities.starts[id] + i + 1];
		double dx = b.x - a.x >> 12;
		double dy = b.y - a.y >> 12;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Milliseconds in the current state.
	 */
	public final int resultTime()
	{
		return Clock.now - this.phaseStart;
	}

	/**
	 * Milliseconds since the ball last touched an object.
	 */
	public final int contactTime()
	{
		return this.time - this.contactStart;
	}

	/**
	 * Units a second, along the ball's motion.
	 */
	public final int speed()
	{
		return (int) Math.sqrt((double) this.velocityX * this.velocityX + (double) this.velocityY * this.velocityY);
	}

	/**
	 * -1 while the ball rolls left, else 1.
	 */
	public final int direction()
	{
		return this.velocityX < 0 ? -1 : 1;
	}

	public final int introIndex()
	{
		return this.levelIndex;
	}

	public final int linkedIndex(int i)
	{
		return links[i];
	}

	/**
	 * Loads the level file (see the README), its stage background, and the screen's view of it.
	 */
	public final void loadLevel(int level)
	{
		this.levelIndex = level;
		int[] values = Assets.instance.numbers(Resources.levelIds[level]);
		int count = values[0];
		int p = 1;
		Vector points = new Vector();

		kinds = new int[count];
		nodes = new MapNode[count];
		objectValues = new int[count][];
		links = new int[count];
		enabled = new boolean[count];
		this.objectFlags = new int[count];
		Entities.starts = new int[count + 1];
		Entities.visible = new boolean[count];
		Entities.triggerTime = new int[count];

		for(int i = 0; i < count; i++)
		{
			kinds[i] = values[p++];
			nodes[i] = new MapNode(values[p++] << 12, values[p++] << 12);
			links[i] = values[p++];
			objectValues[i] = new int[values[p++]];
			System.arraycopy(values, p, objectValues[i], 0, objectValues[i].length);
			p += objectValues[i].length;
			enabled[i] = true;
			Entities.starts[i] = points.size();

			for(int n = values[p++]; n > 0; n--)
				points.addElement(new MapNode(values[p++] << 12, values[p++] << 12));

			if(kinds[i] == 1)
			{
				this.playerX = this.focusX = nodes[i].x >> 12;
				this.playerY = this.focusY = nodes[i].y >> 12;
			}
		}

		Entities.starts[count] = points.size();
		Entities.points = new MapNode[points.size()];
		points.copyInto(Entities.points);

		int theme = levelTable[level][0];
		GameCanvas.background = new StageView(GameCanvas.screenWidth(), GameCanvas.screenHeight(), theme);
		if(theme < THEME_SPRITES.length)
		{
			StageView.sprites = Assets.instance.sprite(THEME_SPRITES[theme][0]);
			GameCanvas.background.backdrop = Assets.instance.sprite(THEME_SPRITES[theme][1]);
		}
		GameCanvas.background.init();

		this.countdown = this.energy = this.maxEnergy = levelTable[level][3] * 1000;
		LevelScreen.computeMapBounds(kinds, nodes);
		this.screen.loadResources();
		this.screen.buildPath();
		this.ready = true;
	}
}
