/*
 * Starts the game again for each mode with its JAD's properties, reusing GameTest's helpers and
 * static fields. Each start replaces the shared midlet, game and screen, so every later call acts
 * on the newly started mode. The tests read per-player results from GameState.results, where
 * column 1 holds a player's score and column 5 a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameTest.game;
import static unnamed.GameTest.hold;
import static unnamed.GameTest.play;
import static unnamed.GameTest.press;
import static unnamed.GameTest.run;
import static unnamed.GameTest.runUntil;
import static unnamed.GameTest.start;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Each mode started from its JAD in jad/, as a player starts it.
 */
public class ModesTest {

    @Test
    public void twoPlayersTakeTurnsThenTheGoalPanelListsThem() throws Exception {
        // The JAD gives two players, so results has one row per player.
        start(new String[] {"--propertiesjad", "jad/two-players.jad"});
        assertEquals(2, GameState.results.length);
        runUntil(1, 2000);
        press(Canvas.FIRE);
        assertEquals(13, World.phase);
        press(Canvas.FIRE);
        hold(Canvas.RIGHT, 4, 20000);
        runUntil(6, 2000);
        run(4500);
        press(Canvas.FIRE);
        runUntil(13, 2000);
        assertEquals(1, game.playerIndex);
        assertEquals(0, game.levelIndex);
        // The finished turn's score is stored in row 0, and the shared score is cleared for the
        // next player.
        assertEquals(game.totalScore, GameState.results[0][1]);
        assertEquals(0, World.score);

        press(Canvas.FIRE);
        hold(Canvas.LEFT, 11, 10000);
        press(Canvas.FIRE);
        assertEquals(15, World.phase);
        assertTrue(GameState.results[0][5] > 0);
        // Player 0 has a time recorded in column 5, while player 1, who fell off, has none.
        assertEquals(0, GameState.results[1][5]);
        press(Canvas.FIRE);
        runUntil(5, 1000);
        assertEquals(1, game.levelIndex);
        assertEquals(0, game.playerIndex);
    }

    @Test
    public void timeAttackRanksTheRunAndReplaysTheFastestAsTheGhost() throws Exception {
        start(new String[] {"--propertiesjad", "jad/time-attack.jad"});
        play(0);
        hold(Canvas.LEFT, 11, 10000);
        assertEquals(2, game.menuItemCount);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        runUntil(5, 1000);
        // A run that ends by falling off leaves no ghost path.
        assertEquals(null, game.ghostPathX);

        play(0);
        hold(Canvas.RIGHT, 6, 20000);
        assertEquals(game.elapsedTime, GameState.results[0][5]);
        press(Canvas.FIRE);
        runUntil(5, 1000);
        assertEquals(1, game.levelIndex);

        play(0);
        assertEquals(0, game.ghostIndex);
        int length = game.ghostPathLength;
        // One ghost point for each 250 ms of the best run, less one: a 10000 ms run gives 39
        // points.
        assertEquals(GameState.results[0][5] / 250 - 1, length);
        // Waiting a second makes this run slower, so the ghost from the faster run must stay
        // unchanged.
        run(1000);
        hold(Canvas.RIGHT, 6, 20000);
        press(Canvas.FIRE);
        play(0);
        assertEquals(length, game.ghostPathLength);
    }
}
