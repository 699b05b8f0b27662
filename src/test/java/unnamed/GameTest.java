/*
 * Drives the game frame by frame from the test thread instead of the MIDlet's own loop. start
 * launches the MIDlet in MicroEmulator's headless host, stops its loop thread, and caches the
 * game, screen and an off-screen image in static fields that every helper and test shares. run
 * steps the MIDlet in 40 ms frames and paints each one. runUntil, press, hold and play are built
 * on run, so key handling and state changes happen only as frames are stepped. Game state lives in
 * static fields and carries from one test to the next, so each test first calls play to reset it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, stops its frame loop, then steps, keys and
 * draws the game itself.
 */
public class GameTest {

    /**
     * Shared by ModesTest through static imports, and replaced whenever start runs again.
     */
    static GameMIDlet midlet;
    static World game;
    static LevelScreen screen;
    static Image image;
    /**
     * Captured at start-up, before any test moves the game on, so the first test can still check
     * the initial state.
     */
    static int startState;
    static int startLevel;

    @BeforeClass
    public static void start() throws Exception {
        start(new String[0]);
    }

    /** Starts the MIDlet with the host's arguments, such as a JAD's, before its class name. */
    static void start(String[] arguments) throws Exception {
        // Lets the emulator run without a display.
        System.setProperty("java.awt.headless", "true");
        // Four host options, then the caller's arguments, then the MIDlet class name in the last
        // slot.
        String[] all = new String[arguments.length + 5];
        // The system class loader makes the game classes the test reads, such as GameCanvas and
        // World, the same classes the MIDlet runs on, so their static fields are shared.
        System.arraycopy(new String[] {"--rms", "memory", "--appclassloader", "system"}, 0, all, 0, 4);
        System.arraycopy(arguments, 0, all, 4, arguments.length);
        all[all.length - 1] = "unnamed.GameMIDlet";
        Headless.main(all);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        // Stopping the MIDlet and joining its loop thread leaves the test as the only caller of
        // step, so frames advance only when a test runs them.
        midlet.destroyApp(true);
        midlet.loop.join();
        startState = World.phase;
        startLevel = GameCanvas.game.levelIndex;
        game = GameCanvas.game;
        screen = game.screen;
        // Matches the game's screen size, so pixel coordinates line up with what paint draws.
        image = Image.createImage(GameCanvas.screenWidth(), GameCanvas.screenHeight());
    }

    /** Runs the game for ms milliseconds, a frame each 40 ms. */
    static void run(int ms) {
        // The time is rounded up to whole frames: run(100) steps at t = 0, 40 and 80, three frames
        // or 120 ms.
        for (int t = 0; t < ms; t += 40) {
            midlet.step(40);
            screen.paint(image.getGraphics());
        }
    }

    /** Runs the game until it shows state, for at most ms milliseconds. */
    static void runUntil(int state, int ms) {
        // Stops as soon as the phase matches, and returns without a frame if it already does. The
        // assert after the loop makes a timeout fail the test.
        for (int t = 0; t < ms && World.phase != state; t += 40) {
            run(40);
        }
        assertEquals(state, World.phase);
    }

    static void press(int action) {
        // A negative value is passed on as a raw key code; any other value is a game action that
        // is mapped to its key code. The following frame applies the press.
        screen.keyPressed(action < 0 ? action : screen.getKeyCode(action));
        run(40);
    }

    /** Holds the key down until the game shows state, or for ms milliseconds when state is -1. */
    static void hold(int action, int state, int ms) {
        screen.keyPressed(screen.getKeyCode(action));
        if (state == -1) {
            run(ms);
        } else {
            runUntil(state, ms);
        }
        screen.keyReleased(screen.getKeyCode(action));
    }

    /** A fresh game on level, in play. */
    static void play(int level) {
        // Resets the game before loading the level, then waits for phase 1 and presses FIRE to
        // reach play, phase 2.
        game.newGame();
        game.loadLevel(level);
        runUntil(1, 2000);
        press(Canvas.FIRE);
        assertEquals(2, World.phase);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, so results compare against 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startsOnLevelZeroAndPlaysAfterItsIntro() {
        assertEquals(5, startState);
        assertEquals(0, startLevel);
        game.loadLevel(0);
        runUntil(1, 2000);
        press(World.SOFT_RIGHT);
        assertEquals(1, World.phase);
        press(World.SOFT_LEFT);
        assertEquals(2, World.phase);
        // Lets the level draw for 30 frames before pixels are sampled.
        run(1200);
        assertEquals(StageView.backgroundColors[1], pixel(2, 120));
        assertEquals(0xFFB6C1, pixel(GameCanvas.screenWidth() / 2 + 2, GameCanvas.screenHeight() / 3));
        assertEquals(0x4682B4, pixel(GameCanvas.screenWidth() / 2, 4));
        assertTrue(Entities.visible[4]);
    }

    @Test
    public void bananasGoalTallyAndNextLevel() {
        play(0);
        // Holding RIGHT until phase 4 collects every pickup on level 0.
        hold(Canvas.RIGHT, 4, 20000);
        assertEquals(13, game.collected);
        assertEquals(game.collectTotal, game.collected);
        assertEquals(game.collected, game.pickups);
        runUntil(6, 2000);
        press(Canvas.FIRE);
        assertEquals(6, World.phase);
        run(4500);
        // With 13 pickups the total is 1300 plus timeScore plus 3000.
        assertEquals(game.collected * 100 + game.timeScore + 3000, game.totalScore);
        assertEquals(game.totalScore, World.score);
        press(Canvas.FIRE);
        assertEquals(15, World.phase);
        press(Canvas.FIRE);
        runUntil(5, 1000);
        assertEquals(1, game.levelIndex);
    }

    @Test
    public void fallingOffLosesABallAndReplaysTheLevel() {
        play(0);
        // Holding LEFT rolls the ball off the level, reaching phase 11 before the clock can
        // expire.
        hold(Canvas.LEFT, 11, 10000);
        assertTrue(!game.timedOut);
        press(Canvas.FIRE);
        runUntil(5, 1000);
        assertEquals(1, World.deaths);
        assertEquals(2, game.counter);
        assertEquals(0, game.levelIndex);
    }

    @Test
    public void theClockRunsOutInPlayOnly() {
        play(0);
        press(World.SOFT_RIGHT);
        // The countdown is read after pausing, so the next two seconds must leave it unchanged.
        int countdown = game.countdown;
        run(2000);
        assertEquals(countdown, game.countdown);
        press(Canvas.FIRE);
        // Resumes, then allows just over a minute for the clock to run out.
        runUntil(11, 61000);
        assertTrue(game.timedOut);
    }

    @Test
    public void theThirdLossAsksToPlayOnFromTheStart() {
        play(1);
        // Two earlier losses make this loss the third.
        World.deaths = 2;
        hold(Canvas.LEFT, 11, 10000);
        press(Canvas.FIRE);
        assertEquals(14, World.phase);
        // DOWN selects the second option, which leads to phase 12. The second run below takes the
        // first option instead.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(12, World.phase);

        play(1);
        World.deaths = 2;
        hold(Canvas.LEFT, 11, 10000);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        runUntil(5, 1000);
        assertEquals(0, game.levelIndex);
        assertEquals(0, World.deaths);
        assertEquals(3, game.counter);
    }

    @Test
    public void pauseMenuResumesRestartsTogglesSoundAndQuits() {
        play(0);
        press(World.SOFT_RIGHT);
        assertEquals(9, World.phase);
        assertEquals(4, game.menuItemCount);
        press(Canvas.FIRE);
        assertEquals(2, World.phase);

        press(World.SOFT_RIGHT);
        // Two UPs select the sound item.
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertEquals(1, Clock.soundState);
        press(Canvas.FIRE);
        assertEquals(0, Clock.soundState);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(9, World.phase);
        assertEquals(1, game.menuContext);
        press(Canvas.FIRE);
        assertEquals(0, game.menuContext);
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertEquals(1, game.menuContext);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        // Quitting ends this MIDlet, so the bridge no longer returns it.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

        play(1);
        // Plays half a second first, so the check below shows that restarting clears elapsedTime.
        hold(Canvas.RIGHT, -1, 500);
        press(World.SOFT_RIGHT);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        runUntil(5, 1000);
        assertEquals(1, game.levelIndex);
        assertEquals(0, game.elapsedTime);
    }

    @Test
    public void lookAroundMovesTheFocusAndReturnsToTheBall() {
        play(0);
        press(World.SOFT_LEFT);
        assertEquals(10, World.phase);
        hold(Canvas.RIGHT, -1, 1000);
        assertTrue(game.focusX > game.playerX + 100);
        press(World.SOFT_LEFT);
        assertEquals(2, World.phase);
        assertEquals(game.playerX, game.focusX);
    }

    @Test
    public void musicFollowsTheGameAndTheSoundSwitch() {
        play(0);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());
        assertEquals(101, MusicPlayer.currentTrack);
        press(World.SOFT_RIGHT);
        assertEquals(Player.PREFETCHED, MusicPlayer.player.getState());
        press(Canvas.FIRE);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());
        // Falling off changes the track while the player keeps running.
        hold(Canvas.LEFT, 11, 10000);
        assertEquals(5, MusicPlayer.currentTrack);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());

        play(0);
        hold(Canvas.RIGHT, 4, 20000);
        assertEquals(1, MusicPlayer.currentTrack);
        assertEquals(Player.STARTED, MusicPlayer.player.getState());

        play(0);
        press(World.SOFT_RIGHT);
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertEquals(1, Clock.soundState);
        assertEquals(-1, MusicPlayer.currentTrack);
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertEquals(-1, MusicPlayer.currentTrack);
        assertEquals(Player.PREFETCHED, MusicPlayer.player.getState());
        // soundState is static, so it is restored to keep sound on for the tests that follow.
        Clock.soundState = 0;
    }
}
