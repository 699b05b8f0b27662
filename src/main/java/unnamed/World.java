/*
 * Holds the state of the running game. The constructor reads the level table, loadLevel loads a
 * level file into the object arrays and Entities, and each frame update moves the ball through
 * roll, which collides with outline segments and calls touch for pickups and the goal. The static
 * phase drives everything: keyPressed and update act by phase, setPhase restarts the curtain and
 * the phase timer, and leave and loadLevel pass through the curtain phases 8 and 5. Scores and
 * finish times go to GameState.results by player, and time attack (mode 3) keeps the fastest path
 * of each level for the ghost.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The game: the level's objects from its level file, the ball and the values the screens show.
 *
 */
public final class World
{
	/**
	 * The sprite pair of each stage theme: its objects, then its backdrop.
	 */
	private static final long[][] THEME_SPRITES = { Resources.spaceThemeIds, Resources.skyThemeIds, Resources.seaThemeIds };

	/**
	 * The key codes of the soft keys, which keyPressed takes besides the game actions.
	 */
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;

	/**
	 * The ball's radius in units: it sets how close a segment may come and how far the ball must
	 * roll for one turn.
	 */
	private static final int RADIUS = 8;
	/**
	 * Units a second squared, downwards; ROLL is the push of a held arrow key, and MAX_SPEED caps
	 * only the sideways speed.
	 */
	private static final int GRAVITY = 400;
	private static final int ROLL = 250;
	private static final int MAX_SPEED = 250;
	private static final int BALLS = 3;
	/**
	 * 400 samples at one every 250 ms cover 100 seconds; positions after that are not recorded.
	 */
	private static final int GHOST_POINTS = 400;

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

	public GameMIDlet midlet;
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
	private double ballX;
	private double ballY;
	private double velocityX;
	private double velocityY;
	private double rolled;
	private int keys;
	private int nextLevel;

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

	public int counter = BALLS;
	public int collected;
	public int pickups;
	public int collectTotal;
	public int bonusPercent = 1;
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

	/**
	 * Per level, the path of its fastest finished run in time attack, and that run's time.
	 */
	private short[][][] ghosts;
	private int[] ghostTimes;
	private short[] recordX = new short[GHOST_POINTS];
	private short[] recordY = new short[GHOST_POINTS];
	private int recorded;

	public World()
	{
		data = this;
		int[] values = Assets.instance.numbers(78L);
		// levels.dat holds the level count, then five numbers for each level, so level i's row
		// starts at index 1 + 5 * i.
		levelTable = new int[values[0]][5];
		targetTimes = new int[values[0]];
		this.ghosts = new short[values[0]][][];
		this.ghostTimes = new int[values[0]];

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
		// An object with n points has n - 1 segments.
		return Entities.starts[id + 1] - Entities.starts[id] - 1;
	}

	/**
	 * In whole units.
	 */
	public static final int segmentLength(int id, int i)
	{
		MapNode a = Entities.points[Entities.starts[id] + i];
		MapNode b = Entities.points[Entities.starts[id] + i + 1];
		// The shifts drop the fractions before squaring: from (0, 0) to (3, 4) in units gives 5.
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
		return (int) Math.sqrt(this.velocityX * this.velocityX + this.velocityY * this.velocityY);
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
		// pickups and the balls left are not reset here, so they carry from level to level until
		// newGame.
		this.collected = this.collectTotal = this.elapsedTime = this.recorded = 0;
		this.velocityX = this.velocityY = this.rolled = this.angle = this.keys = 0;
		this.timedOut = false;
		this.contactIndex = -1;
		this.menuContext = this.pauseMode = 0;
		if(multiplayer())
			score = 0;

		short[][] ghost = this.ghosts[level];
		this.ghostPathX = ghost == null ? null : ghost[0];
		this.ghostPathY = ghost == null ? null : ghost[1];
		// The path's last point is not counted in ghostPathLength.
		this.ghostPathLength = ghost == null ? 0 : ghost[0].length - 1;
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

		// Each object is its kind, x, y, link, a count and that many values, then a point count
		// and that many x, y pairs; positions are stored with 12 fractional bits.
		for(int i = 0; i < count; i++)
		{
			kinds[i] = values[p++];
			nodes[i] = new MapNode(values[p++] << 12, values[p++] << 12);
			links[i] = values[p++];
			objectValues[i] = new int[values[p++]];
			System.arraycopy(values, p, objectValues[i], 0, objectValues[i].length);
			p += objectValues[i].length;
			enabled[i] = true;
			// starts[i] records where this object's points begin in the flat list, before they are
			// added.
			Entities.starts[i] = points.size();

			for(int n = values[p++]; n > 0; n--)
				points.addElement(new MapNode(values[p++] << 12, values[p++] << 12));

			// Kind 1 puts the ball here; kinds 3 and 4 add to the bananas the level holds.
			if(kinds[i] == 1)
			{
				this.ballX = this.playerX = this.focusX = nodes[i].x >> 12;
				this.ballY = this.playerY = this.focusY = nodes[i].y >> 12;
			}
			else if(kinds[i] == 3 || kinds[i] == 4)
				this.collectTotal += bananas(i);
		}

		// The closing entry lets starts[i + 1] bound the points of every object, the last one
		// included.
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

		// The limit is in seconds: 90 becomes 90000 ms, and the countdown, the energy and its
		// maximum all start from it.
		this.countdown = this.energy = this.maxEnergy = levelTable[level][3] * 1000;
		MusicPlayer.select(0, levelTable[level][1]);
		LevelScreen.computeMapBounds(kinds, nodes);
		this.screen.loadResources();
		this.screen.buildPath();
		this.ready = true;
		// Phase 5 waits on the curtain; the phase timer and the curtain step start again here.
		setPhase(5);
	}

	/**
	 * Starts a state: resultTime() counts from here and the curtain starts to move.
	 */
	public final void setPhase(int newPhase)
	{
		phase = newPhase;
		this.phaseStart = Clock.now;
		this.menuSelection = 0;
		// Every phase change restarts the curtain, so opening and closing both count from here.
		GameCanvas.overlayStep = 0;
	}

	public final void newGame()
	{
		deaths = score = this.pickups = 0;
		this.counter = BALLS;
	}

	/**
	 * Modes 2 and 4: the players take turns on each level.
	 */
	private boolean multiplayer()
	{
		return this.mode == 2 || this.mode == 4;
	}

	/**
	 * Ends the turn, and after the last player's turn shows the goal panel.
	 */
	private void endTurn()
	{
		if(this.playerIndex + 1 < GameState.results.length)
		{
			this.playerIndex++;
			// The next player plays the same level, once the curtain has closed and the level has
			// loaded again.
			leave(this.levelIndex);
		}
		else
			setPhase(15);
	}

	/**
	 * A turn of a multiplayer game opens with the player's name, any other level with its intro.
	 */
	private void openTurn()
	{
		if(multiplayer())
		{
			setPhase(13);
			this.screen.setState(51);
		}
		else
			setPhase(1);
	}

	private void startPlay()
	{
		setPhase(2);
		this.screen.setState(12);
		music(0, MusicPlayer.trackBase);
	}

	/**
	 * Closes the curtain, then loads the level.
	 */
	private void leave(int level)
	{
		this.nextLevel = level;
		setPhase(8);
	}

	private static boolean curtainDone()
	{
		// True once the curtain's eight-pixel steps reach half the screen height, as drawCurtain
		// draws them.
		return GameCanvas.overlayStep * 8 >= GameCanvas.screenHeight() / 2;
	}

	/**
	 * Advances the game by delta milliseconds; the pause menu freezes its clocks.
	 */
	public final void update(int delta)
	{
		// The pause phase returns before time and clock move, so both freeze while it shows.
		if(phase == 9)
			return;

		this.time += delta;
		this.clock += delta;

		switch(phase)
		{
		case 5:
			// a later player's turn skips the level's intro
			if(curtainDone())
				if(this.playerIndex > 0)
					openTurn();
				else
					setPhase(1);
			break;

		case 8:
			if(curtainDone())
				loadLevel(this.nextLevel);
			break;

		case 4:
			if(resultTime() > 1500)
				setPhase(6);
			break;

		case 2:
			this.elapsedTime += delta;
			// energy always equals countdown while the level is played.
			this.energy = this.countdown -= delta;

			// Steps of at most 10 ms limit how far the ball moves between collision checks; 25 ms
			// runs as 10, 10 and 5. The loop stops as soon as touch leaves phase 2.
			for(int left = delta; left > 0 && phase == 2; left -= 10)
				roll(Math.min(left, 10) / 1000.0);

			this.focusX = this.playerX;
			this.focusY = this.playerY;

			// time attack records the ball's path every 250 ms for the ghost
			for(; this.mode == 3 && this.recorded < GHOST_POINTS && this.elapsedTime >= (this.recorded + 1) * 250; this.recorded++)
			{
				// Sample k is taken once elapsedTime reaches (k + 1) * 250, so three samples exist
				// after 760 ms; a long frame takes several samples at the same position.
				this.recordX[this.recorded] = (short) this.playerX;
				this.recordY[this.recorded] = (short) this.playerY;
			}

			this.timedOut = this.countdown <= 0;
			// Running out of time, or falling more than 100 units past LevelScreen.maxMapY, ends
			// the run in phase 11, and results column 5 gets 0 because there is no finish time.
			if(phase == 2 && (this.timedOut || this.playerY > LevelScreen.maxMapY + 100))
			{
				setPhase(11);
				music(0, 5);
				GameState.results[this.playerIndex][1] = score;
				GameState.results[this.playerIndex][5] = 0;
			}
			break;

		case 10:
			// A held key moves the view one unit every 5 ms, which is 200 units a second.
			this.focusX += (held(Canvas.RIGHT) - held(Canvas.LEFT)) * delta / 5;
			this.focusY += (held(Canvas.DOWN) - held(Canvas.UP)) * delta / 5;
			break;
		}
	}

	private int held(int action)
	{
		// keys holds one bit for each action. Java int shifts use only the low five bits, so
		// SOFT_LEFT (-6) is bit 26 and SOFT_RIGHT (-7) is bit 25.
		return this.keys >> action & 1;
	}

	/**
	 * Moves the ball by dt seconds: gravity, the keys, and the platforms it rests on.
	 */
	private void roll(double dt)
	{
		double lastX = this.ballX;
		double lastY = this.ballY;
		// Holding right from rest for 10 ms adds 250 * 0.01 = 2.5; the second term takes away half
		// the speed each second, so the ball slows when no key is held.
		this.velocityX += (held(Canvas.RIGHT) - held(Canvas.LEFT)) * ROLL * dt - this.velocityX * dt / 2;
		this.velocityX = Math.max(-MAX_SPEED, Math.min(MAX_SPEED, this.velocityX));
		this.velocityY += GRAVITY * dt;
		this.ballX += this.velocityX * dt;
		this.ballY += this.velocityY * dt;
		// Counted again on each step from the segments the ball touches.
		Entities.activeCount = 0;

		for(int i = 0; i < kinds.length && phase == 2; i++)
		{
			if(!enabled[i])
				continue;

			if(kinds[i] == 2)
			{
				// Only kind 2 objects have solid segments; each pair of neighbouring points forms
				// one, and every segment touched counts separately.
				for(int p = Entities.starts[i]; p < Entities.starts[i + 1] - 1; p++)
					if(collide(Entities.points[p], Entities.points[p + 1]))
					{
						Entities.activeCount++;
						// Flag 64 in the object's third value records the time of its first touch.
						if(Entities.triggerTime[i] == 0 && (objectValues[i][2] & 64) != 0)
							Entities.triggerTime[i] = this.time;
						touch(i);
					}
			}
			else if(Math.abs(this.ballX - (nodes[i].x >> 12)) < 16 && Math.abs(this.ballY - (nodes[i].y >> 12)) < 16)
				touch(i);
		}

		double dx = this.ballX - lastX;
		double dy = this.ballY - lastY;
		this.rolled += dx;
		// The rolled distance over the radius, in degrees: rolling 8π, about 25 units, turns the
		// ball 180 degrees.
		this.angle = (int) (this.rolled * 180 / (Math.PI * RADIUS));
		// distance is kept in thousandths of a unit.
		this.distance += (int) (Math.sqrt(dx * dx + dy * dy) * 1000);
		this.playerX = (int) this.ballX;
		this.playerY = (int) this.ballY;
	}

	/**
	 * Pushes the ball out of the segment from a to b and stops its motion into it.
	 */
	private boolean collide(MapNode a, MapNode b)
	{
		double ax = a.x >> 12;
		double ay = a.y >> 12;
		double sx = (b.x >> 12) - ax;
		double sy = (b.y >> 12) - ay;
		// t is the closest point's place along the segment, clamped to the segment's ends so that
		// the end points act as corners.
		double t = Math.max(0, Math.min(1, ((this.ballX - ax) * sx + (this.ballY - ay) * sy) / (sx * sx + sy * sy)));
		double nx = this.ballX - ax - t * sx;
		double ny = this.ballY - ay - t * sy;
		double d = Math.sqrt(nx * nx + ny * ny);

		// At d == 0 the ball's centre lies on the segment and there is no direction to push along,
		// so the segment is passed over.
		if(d >= RADIUS || d == 0)
			return false;

		nx /= d;
		ny /= d;
		// Example: a level segment at y 100 and the ball at y 95 give d 5 and the normal (0, -1),
		// so the ball is pushed up to y 92.
		this.ballX += nx * (RADIUS - d);
		this.ballY += ny * (RADIUS - d);
		double into = this.velocityX * nx + this.velocityY * ny;

		// Only the motion into the segment is removed, so the ball keeps sliding along it: falling
		// at 50 onto that segment gives into -50, and the vertical speed becomes 0.
		if(into < 0)
		{
			this.velocityX -= into * nx;
			this.velocityY -= into * ny;
		}
		return true;
	}

	/**
	 * Plays a track of a MusicPlayer set, or the level's base track, while the sound is on.
	 */
	private static void music(int set, int track)
	{
		// Nothing plays while soundState is nonzero, which means the sound is off.
		if(Clock.soundState == 0)
		{
			MusicPlayer.select(set, MusicPlayer.trackBase - 100);
			MusicPlayer.play(track);
		}
	}

	private static int bananas(int i)
	{
		return kinds[i] == 3 ? 1 : 10;
	}

	private void touch(int i)
	{
		this.contactIndex = i;
		this.contactStart = this.time;

		switch(kinds[i])
		{
		case 3:
		case 4:
			// The object is disabled at once so that a banana is never counted twice; roll skips
			// disabled objects.
			enabled[i] = false;
			this.collected += bananas(i);
			this.pickups += bananas(i);
			// Each banana adds 100 to the score as soon as it is taken.
			score += bananas(i) * 100;
			break;

		case 16:
			setPhase(4);
			this.screen.setState(85);
			music(1, 1);
			this.lastTime = this.elapsedTime;
			if(this.bestTime == 0 || this.elapsedTime < this.bestTime)
				this.bestTime = this.elapsedTime;
			// Example with bonusPercent 1: 5 bananas give 500, 42500 ms left gives 42 * 100 =
			// 4200, and 3 balls give 3000, 7700 in all. The score rises by only 7200, because the
			// banana points were added at pickup.
			this.collectScore = this.collected * 100 * this.bonusPercent;
			this.timeUnits = 100;
			this.timeScore = this.countdown / 1000 * this.timeUnits;
			this.extraCount = this.counter;
			this.totalScore = this.collectScore + this.timeScore + this.extraCount * 1000;
			score += this.totalScore - this.collectScore;
			GameState.results[this.playerIndex][1] = score;
			GameState.results[this.playerIndex][5] = this.elapsedTime;

			// Time attack keeps the path only when no time is stored yet or this run is faster.
			if(this.mode == 3 && (this.ghostTimes[this.levelIndex] == 0 || this.elapsedTime < this.ghostTimes[this.levelIndex]))
			{
				short[][] ghost = new short[2][this.recorded];
				System.arraycopy(this.recordX, 0, ghost[0], 0, this.recorded);
				System.arraycopy(this.recordY, 0, ghost[1], 0, this.recorded);
				this.ghosts[this.levelIndex] = ghost;
				this.ghostTimes[this.levelIndex] = this.elapsedTime;
				this.ghostIndex = this.playerIndex;
			}
			break;
		}
	}

	public final void keyReleased(int action)
	{
		// Clears the action's bit, matching the shift in keyPressed.
		this.keys &= ~(1 << action);
	}

	/**
	 * Takes a game action of Canvas, or SOFT_LEFT or SOFT_RIGHT.
	 */
	public final void keyPressed(int action)
	{
		this.keys |= 1 << action;

		switch(phase)
		{
		case 1:
			// Outside multiplayer, phase 1 falls through to the start of play below.
			if(multiplayer())
			{
				if(action == Canvas.FIRE || action == SOFT_LEFT)
					openTurn();
				break;
			}

		case 13:
			if(action == Canvas.FIRE || action == SOFT_LEFT)
				startPlay();
			break;

		case 2:
			if(action == SOFT_RIGHT)
			{
				setPhase(9);
				MusicPlayer.pause();
			}
			else if(action == SOFT_LEFT)
				setPhase(10);
			break;

		case 10:
			if(action == SOFT_LEFT)
				setPhase(2);
			break;

		case 6:
			// Outside time attack the goal panel takes only FIRE, and only after 4.5 s; in time
			// attack it falls through to the menu keys.
			if(this.mode != 3)
			{
				if(action == Canvas.FIRE && resultTime() > 4500)
					endTurn();
				break;
			}

		case 9:
		case 11:
		case 12:
		case 14:
		case 15:
			// UP adds count - 1, which is one step back modulo the count: with 3 items, UP from 0
			// selects 2.
			if(action == Canvas.UP || action == Canvas.DOWN)
				this.menuSelection = (this.menuSelection + (action == Canvas.UP ? this.menuItemCount - 1 : 1)) % this.menuItemCount;
			else if(action == Canvas.FIRE || action == SOFT_LEFT)
				choose(this.menuItems[this.menuSelection]);
			break;
		}
	}

	/**
	 * Carries out a menu item, by its text id.
	 */
	private void choose(int item)
	{
		// Read first, because items 16, 3 and 2 change it.
		int asked = this.menuContext;

		// the notice's question on these panels leads on either way
		if(phase == 11 || phase == 15)
			item = 4;

		switch(item)
		{
		case 11:
			setPhase(2);
			music(0, MusicPlayer.trackBase);
			break;

		case 165:
		case 40:
			if(phase == 12)
				newGame();
			leave(this.levelIndex);
			break;

		case 146:
		case 150:
			// The switch flips between 0 and 1; turning it to 1 stops the music.
			if((Clock.soundState ^= 1) != 0)
				MusicPlayer.stop();
			break;

		case 16:
			this.menuContext = this.pauseMode = 1;
			this.menuSelection = 0;
			break;

		case 3:
			this.menuContext = this.pauseMode = this.menuSelection = 0;
			// With no question asked, item 3 goes to phase 12; after a question it only closes the
			// question.
			if(asked == 0)
				setPhase(12);
			break;

		case 2:
			// Item 2 quits after the question that item 16 sets up, and otherwise starts a new
			// game from level 0.
			if(asked != 0)
				this.midlet.quit();
			else
			{
				newGame();
				leave(0);
			}
			break;

		case 4:
			// After a run ends in phase 11: multiplayer passes the turn, the third loss goes to
			// phase 14, and fewer losses retry the level with the balls left. Otherwise the next
			// level starts with player 0, or phase 12 follows the last level.
			if(phase == 11 && multiplayer())
				endTurn();
			else if(phase == 11 && ++deaths == BALLS)
				setPhase(14);
			else if(phase == 11)
			{
				this.counter = BALLS - deaths;
				leave(this.levelIndex);
			}
			else if(this.levelIndex + 1 < levelTable.length)
			{
				this.playerIndex = 0;
				leave(this.levelIndex + 1);
			}
			else
				setPhase(12);
			break;
		}
	}
}
