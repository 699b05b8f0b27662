package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, stops its frame loop, then steps and draws
 * the game itself.
 */
public class GameTest {

    static GameMIDlet midlet;
    static World game;
    static LevelScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        midlet.destroyApp(true);
        midlet.loop.join();
        game = GameCanvas.game;
        screen = game.screen;
    }

    static Image draw() {
        Image image = Image.createImage(GameCanvas.screenWidth(), GameCanvas.screenHeight());
        for (int i = 0; i < 30; i++) {
            // the camera eases towards the ball over some frames
            screen.paint(image.getGraphics());
        }
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startsOnLevelZeroWithItsStageObjectsBallAndHud() {
        assertEquals(0, game.levelIndex);
        Image image = draw();
        int ballX = GameCanvas.screenWidth() / 2 + 2;
        int ballY = GameCanvas.screenHeight() / 3;
        assertEquals(StageView.backgroundColors[1], pixel(image, 2, 120));
        assertEquals(0xFFB6C1, pixel(image, ballX, ballY));
        assertEquals(0x4682B4, pixel(image, GameCanvas.screenWidth() / 2, 4));
        assertTrue(Entities.visible[4]);
    }
}
