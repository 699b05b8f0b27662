/*
 * Draws one level screen: the scrolling background, the level objects and the player in world
 * coordinates, then a HUD, menu or result panel chosen by the current game state. loadResources
 * must run before render; it loads the shared sprites once and keeps one avatar sprite per player
 * index. tick runs before render each frame and stores the frame delta, which drives background
 * scrolling and player animation, along with the animation time. render moves the camera first,
 * then draws the world under a camera translation and the overlays in plain screen coordinates.
 * buildPath and computeMapBounds precompute per-level data that drawConnectors and the camera read
 * later.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reads the inherited game object and the viewWidth and viewHeight fields; this class reads them
 * but never assigns them.
 */
public final class LevelScreen extends GameCanvas {

    /**
     * Label text ids for the default status panel, drawn one per line down the left edge. The
     * values drawn on the right follow the same order: best time, last time, distance / 10000 and
     * distance / elapsedTime.
     */
    public static final int[] statisticsTextIds = {107, 166, 167, 168};
    /**
     * Menu text ids per game.mode, indexed 0 to 4. drawStatusPanel copies the row into
     * game.menuItems when pauseMode is 0 and may then replace it depending on World.phase.
     */
    public static final int[][] modeMenuItems = {{40, 16}, {40, 16}, {4, 16}, {40, 16}, {4, 16}};
    public static final int[][] emptyRows = new int[0][0];
    private Panel panel;
    public Sprite avatarSprite;
    public Sprite bodySprite;
    private Sprite bananaSprite;
    private Sprite bunchSprite;
    private Sprite platformSprite;
    private Sprite goalSprite;
    private Sprite softkeySprite;
    private Sprite switchSprite;
    private Sprite conveyorSprite;
    private Sprite trampolineSprite;
    private Sprite bumperSprite;
    private Sprite wormholeSprite;
    private Sprite spikeSprite;
    private Sprite fanSprite;
    /**
     * Four slots indexed by player index, shared by the player's avatar and the ghost. Each ball
     * image is therefore turned into a sprite only once, whichever of the two asks for it first.
     */
    private Sprite[] spriteCache;
    private Sprite monkeySprite;
    private Image pivotImage;
    private Image clockImage;
    private Image startImage;
    private Image hudImage;
    /**
     * camX/camY is the current camera origin in screen pixels. lastCam and prev hold the two
     * positions before it, and updateCamera averages all three.
     */
    private int camX, camY, lastCamX, lastCamY;
    /**
     * centerX/centerY are half the screen size and are refreshed on each render. targetX/targetY
     * hold the screen position of the kind-16 object most recently seen by isVisible, and
     * drawPointerHint points the arrow at it.
     */
    private int centerX, centerY, targetX, targetY;
    /**
     * Object indexes along the linkedIndex chain from the first kind-1 object, filled by
     * buildPath. Once the chain reaches -1, every later slot is -1. drawConnectors skips kind-5
     * links whose object appears here.
     */
    private int[] pathIndexes = new int[16];
    private Graphics graphics;
    /**
     * Milliseconds to advance this frame. tick sets it to zero while the state is 9, so the
     * background stops scrolling and the player animation stops advancing.
     */
    private int pendingTicks;
    /**
     * Snapshot of game.time taken in tick; sprite frames are derived from it by dividing by 100 or
     * 200 ms.
     */
    private int animTime;
    public int viewOffset;
    /**
     * frameIndex is the player animation frame, frameAccumulator holds the milliseconds left over
     * toward the next 100 ms step, and animState is the body variant chosen in drawPlayer.
     */
    public int frameIndex;
    public int frameAccumulator;
    public int animState;
    /**
     * finished turns true once the state message has been shown for 4500 ms. setState clears it
     * again, and stateStartTime marks when the current state text id began.
     */
    public boolean finished;
    public int prevX, prevY;
    public int stateStartTime;
    public int state;
    /**
     * Edge arrows shown in state 10 tell which directions still lie inside the map bounds;
     * updateCamera recomputes them.
     */
    public static boolean showTop = true;
    public static boolean showBottom = true;
    public static boolean showLeft = true;
    public static boolean showRight = true;
    /**
     * Map bounds in screen pixels, taken from the kind-7 objects by computeMapBounds and compared
     * against the camera focus in state 10.
     */
    public static int minMapX;
    public static int maxMapX;
    public static int maxMapY;

    /**
     * Called once per frame before render. pendingTicks is cleared first so that in state 9 it
     * stays zero rather than keeping the previous delta.
     */
    public final void tick(int delta) {
        pendingTicks = 0;
        animTime = game.time;
        if (GameState.current() != 9) {
            pendingTicks = delta;
        }

    }

    /**
     * The null check on panel guards the whole block of shared sprites and images, so they load
     * once. Later calls only set up the view and pick the avatar and body sprites for the current
     * player and body index.
     */
    public final void loadResources() {
        GameCanvas.setupView(GameCanvas.screenWidth(), GameCanvas.screenHeight(), viewOffset, false);
        if (panel == null) {
            panel = new Panel();
            panel.init(Assets.instance.sprite(8L), 1, 0);
            switchSprite = new Sprite();
            // initGrid and initStrip split each image into frames. The numeric arguments are frame
            // layouts passed straight to Sprite.
            switchSprite.initGrid(Assets.instance.image(13L), 23, 6, 11, 5);
            goalSprite = new Sprite();
            goalSprite.initGrid(Assets.instance.image(7L), 8, 11, 5, 3);
            trampolineSprite = new Sprite();
            trampolineSprite.initGrid(Assets.instance.image(15L), 26, 6, 13, 3);
            pivotImage = Assets.instance.image(11L);
            bumperSprite = new Sprite();
            bumperSprite.initStrip(Assets.instance.image(16L), 2);
            spikeSprite = new Sprite();
            spikeSprite.initStrip(Assets.instance.image(19L), 2);
            fanSprite = new Sprite();
            fanSprite.initStrip(Assets.instance.image(22L), 4);
            monkeySprite = new Sprite();
            monkeySprite.initStrip(Assets.instance.image(9L), 4);
            wormholeSprite = new Sprite();
            wormholeSprite.initStrip(Assets.instance.image(18L), 4);
            softkeySprite = new Sprite();
            softkeySprite.initStrip(Assets.instance.image(21L), 2);
            platformSprite = new Sprite();
            platformSprite.initGrid(Assets.instance.image(4L), 5, 10, 2, 4);
            bananaSprite = Assets.instance.sprite(5L);
            bunchSprite = Assets.instance.sprite(6L);
            conveyorSprite = Assets.instance.sprite(14L);
            clockImage = Assets.instance.image(10L);
            startImage = Assets.instance.image(17L);
            hudImage = Assets.instance.image(20L);
        }
        if (spriteCache == null) {
            spriteCache = new Sprite[4];
        }
        // game.playerIndex must lie in 0..3 to fit the four cache slots. A ghost may already have
        // created this slot, in which case it is reused as it is.
        if (spriteCache[game.playerIndex] == null) {
            avatarSprite = new Sprite();
            avatarSprite.initStrip(Assets.instance.image(Resources.ballIds[game.playerIndex]), 16);
            spriteCache[game.playerIndex] = avatarSprite;
        }
        avatarSprite = spriteCache[game.playerIndex];
        // The body sprite is fetched again on every call, so a changed bodyIndex takes effect the
        // next time resources are loaded.
        bodySprite = Assets.instance.sprite(Resources.characterIds[game.bodyIndex]);
    }

    /**
     * Nothing is drawn until game.ready is set. The world is drawn first so that every overlay
     * chosen by the switch lands on top, and the corner icons come last of all.
     */
    public final void render(Graphics g) {
        if (g != null && game != null) {
            if (!game.ready) {
                return;
            }
            graphics = g;
            centerX = GameCanvas.screenWidth() / 2;
            centerY = GameCanvas.screenHeight() / 2;
            updateCamera();
            drawWorld();
            switch (GameState.current()) {
                case 0:
                case 5:
                    GameCanvas.drawCurtain(GameState.current() == 0);
                    break;
                case 1:
                    drawIntro();
                    drawPlayerLabel();
                    break;
                case 6:
                    drawStateHint();
                    drawResults();
                    break;
                case 8:
                    GameCanvas.drawCurtain(true);
                    break;
                case 9:
                    drawFullHud();
                    drawPauseMenu();
                    // Resets the shared overlay step while the pause menu is showing.
                    GameCanvas.overlayStep = 0;
                    break;
                case 11:
                case 12:
                case 14:
                case 15:
                    drawStatusPanel();
                    break;
                case 13:
                    drawStateHint();
                    break;
                default:
                    drawFullHud();
                    drawPlayerLabel();
            }

            drawCornerIcons();
        }

    }

    /**
     * The camera is frozen entirely while World.phase is 9. In state 10 the history is neither
     * shifted nor averaged, so the camera sits exactly on the focus and the older positions are
     * kept for when smoothing resumes.
     */
    private void updateCamera() {
        if (World.phase != 9) {
            if (GameState.current() != 10) {
                prevX = lastCamX;
                prevY = lastCamY;
                lastCamX = camX;
                lastCamY = camY;
            }

            int worldX = game.focusX;
            int worldY = game.focusY;
            // A focus above the top is clamped to 0, so the camera never scrolls above the world's
            // top row.
            if (worldY < 0) {
                worldY = 0;
            }

            // The focus is in whole units. Shifting it left by 12 turns it into the fixed-point
            // form that fixedToScreen takes. The focus ends up at the horizontal centre and one
            // third of the way down the screen.
            camX = GameCanvas.fixedToScreen(worldX << 12) - centerX;
            camY = GameCanvas.fixedToScreen(worldY << 12) - GameCanvas.screenHeight() / 3;
            if (GameState.current() == 10) {
                // The edge tests use the focus offset by a quarter of the screen width and the raw
                // focus y. showTop is false at y 0, and showBottom goes false once y passes
                // maxMapY.
                int halfX = GameCanvas.fixedToScreen(worldX << 12) - (centerX >> 1);
                int topY = GameCanvas.fixedToScreen(worldY << 12);
                showTop = topY > 0;
                showBottom = topY <= maxMapY;

                showRight = halfX <= maxMapX;
                showLeft = halfX >= minMapX;
            }
            if (GameState.current() != 10) {
                // smooth the camera over the last three positions
                camX = (camX + lastCamX + prevX) / 3;
                camY = (camY + lastCamY + prevY) / 3;
            }
        }
    }

    /**
     * Translating by the negative camera lets objects draw at their world screen positions. The
     * final translate undoes it, so the HUD drawn afterwards uses screen coordinates. In states 0,
     * 1 and 5 a bobbing start image replaces the player and the ghost.
     */
    private void drawWorld() {
        drawBackground();
        graphics.translate(-camX, -camY);
        drawConnectors();
        drawSprites();
        if (GameState.current() != 5 && GameState.current() != 0 && GameState.current() != 1) {
            if (game.mode == 3) {
                drawGhost();
            }
            // Any Throwable from drawing the player is caught here, so the closing translate still
            // runs and the HUD is not drawn shifted.
            try {
                if (World.phase != 12) {
                    drawPlayer();
                }
            } catch (Throwable t) {
            }
        } else {
            int screenX = GameCanvas.unitsToScreen(game.playerX);
            int screenY = GameCanvas.unitsToScreen(game.playerY);
            graphics.drawImage(startImage, screenX, screenY - 30 + GameCanvas.wave(0, 10, 15), Graphics.HCENTER | Graphics.VCENTER);
        }
        graphics.translate(camX, camY);
    }

    /**
     * Replays a recorded path at one point per 250 ms, starting 250 ms into the run; before that,
     * step is negative and nothing is drawn. The step is capped at ghostPathLength and at 399.
     * Example: elapsed 1375 gives step 1125 / 250 = 4 and seg 1125 % 250 = 125, so the ghost sits
     * halfway between points 4 and 5.
     */
    private void drawGhost() {
        if (game.ghostPathX != null) {
            int step = Math.min(game.ghostPathLength, (game.elapsedTime - 250) / 250);
            if (step > 399) {
                step = 399;
            } else if (step < 0) {
                return;
            }
            // A ghost index of -1 skips creating and drawing the sprite, although the
            // interpolation still runs.
            if (game.ghostIndex != -1) {
                if (spriteCache == null) {
                    spriteCache = new Sprite[4];
                }
                if (spriteCache[game.ghostIndex] == null) {
                    spriteCache[game.ghostIndex] = new Sprite();
                    spriteCache[game.ghostIndex].initStrip(Assets.instance.image(Resources.ballIds[game.ghostIndex]), 16);
                }
            }
            int px = game.ghostPathX[step];
            int py = game.ghostPathY[step];
            if (step != game.ghostPathLength) {
                // interpolate between the recorded path points
                short nextX = game.ghostPathX[step + 1];
                short nextY = game.ghostPathY[step + 1];
                int seg = (game.elapsedTime - 250) % 250;
                px += (nextX - px) * seg / 250;
                py += (nextY - py) * seg / 250;
            }
            int screenX = GameCanvas.unitsToScreen(px);
            int screenY = GameCanvas.unitsToScreen(py);
            if (game.ghostIndex != -1) {
                spriteCache[game.ghostIndex].draw(graphics, screenX, screenY, game.elapsedTime / 100);
            }
        }

    }

    /**
     * A row appears only once resultTime passes its threshold. The rows reveal one after another
     * at 750, 1500 and 2250 ms, and the total follows at 3000. The result is the y below the row
     * plus one small-font line of gap; otherwise y comes back unchanged.
     */
    private int drawTimedRow(int y, int textId, int valueA, int valueB, int valueC, int threshold) {
        if (game.resultTime() > threshold) {
            y = drawMenuRow(GameCanvas.largeFont.drawText(graphics, centerX, y, textId), valueA, valueB, valueC) + GameCanvas.smallFont.lineHeight;
        }
        return y;
    }

    /**
     * Lays out "A, text 97, B, text 98, C" in fixed columns at x 15, 45, 52, 65 and 75, left
     * aligned. It returns the y after the last number.
     */
    private int drawMenuRow(int y, int valueA, int valueB, int valueC) {
        GameCanvas.smallFont.align = 0;
        GameCanvas.smallFont.drawNumber(graphics, 15, y, valueA, 1);
        GameCanvas.smallFont.drawText(graphics, 45, y, 97);
        GameCanvas.smallFont.drawNumber(graphics, 52, y, valueB, 1);
        GameCanvas.smallFont.drawText(graphics, 65, y, 98);
        return GameCanvas.smallFont.drawNumber(graphics, 75, y, valueC, 6);
    }

    private void drawResults() {
        GameCanvas.largeFont.align = 1;
        if (game.mode != 3) {
            int rowY = drawTimedRow(drawTimedRow(5, 87, game.collected * 100, game.bonusPercent, game.collectScore, 750), 90, game.timeScore / game.timeUnits, game.timeUnits, game.timeScore, 1500);
            // The row for text 99 is left out when World.deaths equals 3.
            if (World.deaths != 3) {
                rowY = drawTimedRow(rowY, 99, 1000, game.extraCount, game.extraCount * 1000, 2250);
            }
            if (game.resultTime() > 3000) {
                int barY = GameCanvas.largeFont.drawText(graphics, centerX, rowY, 100);
                int extra = game.resultTime() - 3000;
                // count the total up over 1.5 seconds
                int shown = Math.min(game.totalScore, game.totalScore * extra / 1500);
                GameCanvas.largeFont.drawNumber(graphics, centerX, barY, shown, 0);
            }
        } else {
            drawRankList();
        }
    }

    /**
     * The title, the body and the rebuilt menu are chosen by World.phase, even though render picks
     * this panel by GameState. In phase 15 with mode 3 it returns before anything is drawn, so
     * game.menuItems keeps its previous contents.
     */
    private void drawStatusPanel() {
        int titleId = 103;
        switch (World.phase) {
            case 11:
                // World.deaths + 1 counts this loss. Fewer than 3 uses title 59, otherwise title
                // 38.
                if (World.deaths + 1 < 3) {
                    titleId = 59;
                    break;
                }
                titleId = 38;
                break;
            case 14:
                titleId = 8;
                break;
            case 15:
                titleId = 85;
                if (game.mode == 3) {
                    return;
                }
        }
        GameCanvas.largeFont.align = 1;
        int y = GameCanvas.largeFont.drawText(graphics, centerX, 7, titleId);
        int startY = y;
        switch (World.phase) {
            case 11:
                GameCanvas.smallFont.align = 1;
                if (World.deaths + 1 < 3) {
                    y = GameCanvas.smallFont.drawText(graphics, centerX, y, 38);
                    // The text id follows the death count: deaths 0 uses 33 and deaths 1 uses 34.
                    y = GameCanvas.smallFont.drawText(graphics, centerX, y, 32 + World.deaths + 1);
                } else {
                    // At three or more losses the line depends on game.timedOut: text 35 if set,
                    // otherwise 37.
                    y = game.timedOut ? GameCanvas.smallFont.drawText(graphics, centerX, y, 35) : GameCanvas.smallFont.drawText(graphics, centerX, y, 37);
                }
                break;
            case 14:
                break;
            case 15:
                if (game.mode == 2 || game.mode == 4) {
                    int bestScore = 0;
                    int best = 0;
                    // Picks the first player with the strictly highest value in column 1, so ties
                    // go to the lower index. If every score is 0, no winner or score list is
                    // drawn.
                    for (int player = 0; player < GameState.results.length; player++) {
                        int score = GameState.results[player][1];
                        if (bestScore < score) {
                            bestScore = score;
                            best = player;
                        }
                    }
                    if (bestScore != 0) {
                        y = GameCanvas.largeFont.drawText(graphics, centerX, y, 124 + best);
                        y = GameCanvas.largeFont.drawText(graphics, centerX, y, 17);
                        for (int player = 0; player < GameState.results.length; player++) {
                            GameCanvas.smallFont.align = 0;
                            // Each row shows the player name, text 124 + index, on the left and
                            // the score right-aligned 20 px from the right edge.
                            GameCanvas.smallFont.drawText(graphics, 20, y, 124 + player);
                            GameCanvas.smallFont.align = 2;
                            y = GameCanvas.smallFont.drawNumber(graphics, GameCanvas.screenWidth() - 20, y, GameState.results[player][1], 6);
                        }
                    }
                }
                if (Assets.showNotice) {
                    GameCanvas.smallFont.align = 1;
                    // The notice box is measured first so that y can move past exactly the height
                    // the wrapped text uses.
                    int noticeH = textHeight(GameCanvas.smallFont, 173, GameCanvas.screenWidth() - 20);
                    ImageData notice = FrameTable.entries[173];
                    GameCanvas.smallFont.drawWrapped(graphics, 10, y, GameCanvas.screenWidth() - 20, noticeH, notice.data, 0);
                    y += noticeH;
                }
                break;
            default:
                GameCanvas.smallFont.align = 0;
                for (int i = 0; i < statisticsTextIds.length; i++) {
                    y = GameCanvas.smallFont.drawText(graphics, 2, y, statisticsTextIds[i]);
                }
                int valueX = GameCanvas.screenWidth() - 2;
                GameCanvas.smallFont.align = 2;
                // The values are right-aligned and start at startY, the y just under the title, so
                // each value lines up with its label from statisticsTextIds.
                int valueY = GameCanvas.drawTimeDelta(GameCanvas.smallFont, graphics, valueX, startY, game.bestTime);
                valueY = GameCanvas.drawTimeDelta(GameCanvas.smallFont, graphics, valueX, valueY, game.lastTime);
                valueY = GameCanvas.smallFont.drawNumber(graphics, valueX, valueY, game.distance / 10000, 4);
                y = GameCanvas.smallFont.drawNumber(graphics, valueX, valueY, game.distance / game.elapsedTime, 4);
        }

        // The array is sized from the mode's row and may be replaced further down. When pauseMode
        // is not 0, the list is always items 3 and 2 under header 14.
        game.menuItems = new int[modeMenuItems[game.mode].length];
        int headerId = -1;
        int optionsY = y;
        if (game.pauseMode == 0) {
            for (int i = 0; i < game.menuItems.length; i++) {
                game.menuItems[i] = modeMenuItems[game.mode][i];
            }

            // In mode 3 with a single result, the first item becomes text 165.
            if (game.mode == 3 && GameState.results.length == 1) {
                game.menuItems[0] = 165;
            }
            if (World.phase == 14) {
                game.menuItems = new int[2];
                game.menuItems[0] = 2;
                game.menuItems[1] = 3;
            } else if (World.phase == 15 || World.phase == 11) {
                game.menuItems = new int[1];
                game.menuItems[0] = 4;
                if (Assets.showNotice) {
                    headerId = 175;
                    game.menuItems = new int[2];
                    game.menuItems[0] = 3;
                    game.menuItems[1] = 2;
                }
            }
        } else {
            game.menuItems = new int[2];
            game.menuItems[0] = 3;
            game.menuItems[1] = 2;
            headerId = 14;
        }
        // The options box starts just under whatever the panel drew.
        drawMenuOptions(headerId, optionsY);
    }

    /**
     * When the run reached a non-zero target time, header 135 is shown with the target time, the
     * overrun right-aligned, and the player's time at the left. Otherwise header 134 is shown with
     * the time centred. One row per result follows, and the menu is reduced to item 4.
     */
    private void drawRankList() {
        GameCanvas.largeFont.align = 1;
        int y, timeX;
        if (game.elapsedTime >= World.data.targetTimes[game.levelIndex] && World.data.targetTimes[game.levelIndex] != 0) {
            y = GameCanvas.largeFont.drawText(graphics, centerX, 5, 135);
            y = GameCanvas.drawTime(GameCanvas.largeFont, graphics, centerX, y, World.data.targetTimes[game.levelIndex]);
            int late = game.elapsedTime - World.data.targetTimes[game.levelIndex];
            GameCanvas.largeFont.align = 2;
            GameCanvas.drawTimeDelta(GameCanvas.largeFont, graphics, GameCanvas.screenWidth() - 10, y, late);
            GameCanvas.largeFont.align = 0;
            timeX = 10;
        } else {
            y = GameCanvas.largeFont.drawText(graphics, centerX, 5, 134);
            timeX = centerX;
        }
        y = GameCanvas.drawTime(GameCanvas.largeFont, graphics, timeX, y, game.elapsedTime);

        int[] order = new int[GameState.results.length];

        // Starts every row in plain index order; the rows are drawn in this order.
        for (int rank = 0; rank < order.length; rank++) {
            order[rank] = rank;
        }
        for (int rank = 0; rank < GameState.results.length; rank++) {
            int player = order[rank];
            GameCanvas.smallFont.align = 0;
            GameCanvas.smallFont.drawText(graphics, 10, y, 137 + rank);
            GameCanvas.smallFont.align = 1;
            if (GameState.results[player][5] != 0) {
                GameCanvas.drawTime(GameCanvas.smallFont, graphics, centerX, y, GameState.results[player][5]);
                GameCanvas.smallFont.align = 2;
                int delta = GameState.results[player][5] - World.data.targetTimes[game.levelIndex];
                // The difference equals the stored time only when the target is 0, and then 0 is
                // shown instead.
                if (delta == GameState.results[player][5]) {
                    delta = 0;
                }
                y = GameCanvas.drawTimeDelta(GameCanvas.smallFont, graphics, GameCanvas.screenWidth() - 10, y, delta);
            } else {
                // A result without a time, column 5 equal to 0, draws empty text in both columns,
                // and y moves by what drawBytes returns.
                GameCanvas.smallFont.drawBytes(graphics, GameCanvas.screenWidth() - 10, y, new byte[]{});
                y = GameCanvas.smallFont.drawBytes(graphics, centerX, y, new byte[]{});
            }
        }
        game.menuItems = new int[1];
        game.menuItems[0] = 4;
        drawMenuOptions(-1, y);
    }

    private void drawFullHud() {
        drawTopBar();
        drawPointerHint();
        drawStateHint();
    }

    /**
     * Resets the clip to the full screen first, because earlier drawing may have left a narrower
     * one. Modes other than 3 show the countdown, counters and bars; mode 3 shows the elapsed time
     * instead.
     */
    private void drawTopBar() {
        int rightX = GameCanvas.screenWidth() - 6;
        graphics.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        graphics.drawImage(clockImage, centerX, 2, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.largeFont.align = 1;
        if (game.mode != 3) {
            int countdown = game.countdown;
            // Below 100 ms the countdown reads as 0.
            if (countdown < 100) {
                countdown = 0;
            }
            // blink during the last ten seconds
            if (countdown > 10000 || countdown / 200 % 2 == 0) {
                GameCanvas.largeFont.drawNumber(graphics, centerX, 15, countdown / 1000, 2);
            }
            drawBarSegment(GameCanvas.screenWidth() - 46, 8, 45);
            drawBarSegment(GameCanvas.screenWidth() - 46, 23, 45);
            monkeySprite.draw(graphics, GameCanvas.screenWidth() - 30, 8, game.bodyIndex);
            drawHudNumber(rightX, 8, game.counter, 2, 2);
            drawHudNumber(rightX, 23, World.score, 6, 2);
            drawBarSegment(1, 8, 45);
            drawBarSegment(1, 23, 45);
            drawHudNumber(6, 23, game.speed(), 3, 0);
            panel.align = 0;
            panel.drawText(graphics, 24, 23, 101);
            drawHudNumber(6, 8, game.pickups, 3, 0);
            bunchSprite.draw(graphics, 31, 8, 0);
        } else {
            // Whole seconds go in three digits with hundredths below. Example: 12345 ms shows 12
            // and then 34.
            GameCanvas.largeFont.drawNumber(graphics, centerX, 12, game.elapsedTime / 1000, 3);
            drawHudNumber(centerX, 20, game.elapsedTime / 10 % 100, 2, 1);
        }
        // Control mode 3 adds a collected / total count near the bottom.
        if (GameState.controlMode() == 3) {
            GameCanvas.largeFont.drawNumber(graphics, centerX - 20, 152, game.collected, 3);
            GameCanvas.largeFont.drawChar(graphics, centerX - 6, 152, (byte) '/');
            GameCanvas.largeFont.drawNumber(graphics, centerX + 12, 152, game.collectTotal, 3);
        }
        // The energy bar is hidden in state 9.
        if (GameState.current() != 9) {
            drawTimerBar();
        }

    }

    private void drawPlayerLabel() {
        if (game.mode == 2 || game.mode == 3 || game.mode == 4) {
            GameCanvas.smallFont.align = 0;
            GameCanvas.smallFont.drawText(graphics, 10, 40, 137 + game.playerIndex);
        }
    }

    /**
     * The alignment lives on the shared panel font and persists, so it is set before every draw.
     * The other font uses follow the same pattern.
     */
    private void drawHudNumber(int x, int y, int value, int count, int align) {
        panel.align = align;
        panel.drawNumber(graphics, x, y, value, count);
    }

    private void drawCornerIcons() {
        if (GameState.current() == 2 || GameState.current() == 10) {
            softkeySprite.draw(graphics, 10, GameCanvas.screenHeight() - 10, 1);
        }
        if (GameState.current() != 9) {
            softkeySprite.draw(graphics, GameCanvas.screenWidth() - 6, GameCanvas.screenHeight() - 8, 0);
        }
        if (GameState.current() == 1) {
            GameCanvas.smallFont.align = 0;
            GameCanvas.smallFont.drawText(graphics, 5, GameCanvas.screenHeight() - 8, 58);
            return;
        }
        // && binds tighter than ||, so state 6 adds text 7 only in mode 3; the other listed states
        // always add it.
        if (GameState.current() == 12 || GameState.current() == 15 || GameState.current() == 11 || GameState.current() == 14 || GameState.current() == 6 && game.mode == 3 || GameState.current() == 9) {
            GameCanvas.smallFont.align = 0;
            GameCanvas.smallFont.drawText(graphics, 5, GameCanvas.screenHeight() - 8, 7);
        }
    }

    /**
     * segments = energy * 60 / maxEnergy, so a full bar is 60 and yields 15 blocks of 4 px. Block
     * colour blends from red toward green using (i << 8) / 60 * 4, which divides before
     * multiplying. Example: block 10 gives 2560 / 60 = 42, then 168.
     */
    private void drawTimerBar() {
        int segments = game.energy * 60 / game.maxEnergy;

        int startX = (GameCanvas.screenWidth() >> 1) - 30;

        drawBarSegment(startX - 10, GameCanvas.screenHeight() - 10, 80);

        for (int i = 0; i < segments / 4; i++) {
            graphics.setColor(GameCanvas.blendColor(0xBB0000, 0x00FF00, (i << 8) / 60 * 4));
            graphics.fillRect(i * 4 + startX, GameCanvas.screenHeight() - 14, 4, 9);
        }
        graphics.setColor(0xFFFFFF);
    }

    /**
     * Setting the same state again does not restart the message timer or clear finished.
     */
    public final void setState(int newState) {
        if (newState != state) {
            stateStartTime = Clock.now;
            state = newState;
            finished = false;
        }
    }

    private int elapsedSinceStateChange() {
        return Clock.now - stateStartTime;
    }

    /**
     * Shows the current state message for 4500 ms after setState, then sets finished and stays
     * silent until the state changes. The vertical position follows MathUtil.sin of elapsed *
     * 21000 >> 12, scaled by half the screen height. Example: elapsed 1000 feeds 5126 to sin.
     */
    private void drawStateHint() {
        if (finished) {
            return;
        }
        int elapsed = elapsedSinceStateChange();
        if (elapsed < 4500) {
            // the message moves along a sine curve over the screen height
            int baseY = MathUtil.fromFixed(MathUtil.sin(elapsed * 7 * 3000 >> 12) * (GameCanvas.screenHeight() >> 1));

            GameCanvas.largeFont.align = 1;
            switch (GameState.current()) {
                case 2:
                case 4:
                case 13:
                    // The control hint shows only for the first 2000 ms, outside mode 3, when
                    // hints are on and control mode is not 3. hintKind 1 uses 131, 3 uses 132, and
                    // anything else uses 130.
                    if (game.mode != 3 && elapsed < 2000 && game.showHints && GameState.controlMode() != 3) {
                        int hintId = 130;
                        if (game.hintKind == 1) {
                            hintId = 131;
                        } else if (game.hintKind == 3) {
                            hintId = 132;
                        }
                        GameCanvas.largeFont.drawText(graphics, centerX, centerY + 25, hintId);
                    }
                    break;
                // In state 9 nothing is drawn, and finished stays false, so the message returns
                // after the pause if time remains.
                case 9:
                    return;
            }
            int y = baseY;
            // In modes 2 to 4, message 51 is preceded by the current player's name.
            if ((game.mode == 2 || game.mode == 3 || game.mode == 4) && state == 51) {
                y = GameCanvas.largeFont.drawText(graphics, centerX, y, 124 + game.playerIndex);
            }
            GameCanvas.largeFont.drawText(graphics, centerX, y, state);
            return;
        }
        finished = true;
    }

    /**
     * The intro text, entry 177 + introIndex, wraps inside three large-font lines. A note panel is
     * added when the level's column 2 is not -1.
     */
    private void drawIntro() {
        ImageData intro = FrameTable.entries[177 + game.introIndex()];
        GameCanvas.largeFont.align = 1;
        GameCanvas.largeFont.drawWrapped(graphics, 5, 10, GameCanvas.screenWidth() - 10, GameCanvas.largeFont.lineHeight * 3, intro.data, 0);
        if (World.levelTable[game.levelIndex][2] != -1) {
            drawNotePanel();
        }
        drawStateHint();
    }

    /**
     * Finds how many small-font rows the note needs by calling drawWrapped with no Graphics. The
     * loop stops once the returned position reaches the last index of the text. The box is placed
     * 17 px above the bottom edge, and the text starts one line below the box top.
     */
    private void drawNotePanel() {
        int panelW = GameCanvas.screenWidth() - 6 - 6 - 4;

        int noteId = World.levelTable[game.levelIndex][2];
        ImageData note = FrameTable.entries[noteId + 240];
        int rows = 1;
        int lineH = GameCanvas.smallFont.lineHeight;
        int last = note.length() - 1;
        // grow the box until the whole text fits
        for (; GameCanvas.smallFont.drawWrapped(null, 0, 0, panelW, rows * lineH, note.data, 0) < last; rows++) {
        }
        int boxH = lineH * rows;

        int boxY = GameCanvas.screenHeight() - boxH - 17;

        drawPanelBox(boxY, boxH);
        GameCanvas.smallFont.drawWrapped(graphics, 8, boxY + lineH, panelW, boxH, note.data, 0);
    }

    /**
     * Clamps the target's screen position into the frame x 22..maxX and y 45..maxY and records
     * which edge was hit. Right is 0, bottom 2, left 4 and top 6. Corners use odd values:
     * bottom-right 1, bottom-left 3, top-left 5 and top-right 7. A target inside the frame leaves
     * dir at -1 and no arrow is drawn.
     */
    private void drawPointerHint() {
        int dir = -1;
        int arrowX = targetX - camX;
        int arrowY = targetY - camY;
        int maxX = GameCanvas.screenWidth() - 2 - 20;
        int maxY = GameCanvas.screenHeight() - 5 - 20;
        if (arrowX > maxX) {
            arrowX = maxX;
            dir = 0;
        }
        if (arrowY > maxY) {
            arrowY = maxY;
            dir = 2;
        }
        if (arrowX < 22) {
            arrowX = 22;
            dir = 4;
        }
        if (arrowY < 45) {
            arrowY = 45;
            dir = 6;
        }
        if (arrowY >= maxY && arrowX >= maxX) {
            dir = 1;
        }
        if (arrowY >= maxY && arrowX <= 22) {
            dir = 3;
        }
        if (arrowY <= 45 && arrowX <= 22) {
            dir = 5;
        }
        if (arrowY <= 45 && arrowX >= maxX) {
            dir = 7;
        }
        if (dir != -1) {
            // the arrow fades with the distance to the target
            int alpha = 255 - (Math.max(Math.abs(targetX - camX), Math.abs(targetY - camY)) >> 2);
            if (alpha < 0) {
                alpha = 0;
            }
            int color = GameCanvas.blendColor(0xFF0000, 0x00FF00, alpha + GameCanvas.wave(0, 60, 20));
            if (GameState.controlMode() != 3) {
                GameCanvas.drawArrow(graphics, arrowX, arrowY, color, dir);
            }
        }
        // In state 10, fixed green arrows, directions 8 to 11, mark each side where the map still
        // extends beyond the focus.
        if (GameState.current() == 10) {
            if (showLeft) {
                GameCanvas.drawArrow(graphics, 22, GameCanvas.screenHeight() >> 1, 0x00FF00, 9);
            }
            if (showRight) {
                GameCanvas.drawArrow(graphics, maxX, GameCanvas.screenHeight() >> 1, 0x00FF00, 8);
            }
            if (showTop) {
                GameCanvas.drawArrow(graphics, GameCanvas.screenWidth() >> 1, 45, 0x00FF00, 10);
            }
            if (showBottom) {
                GameCanvas.drawArrow(graphics, GameCanvas.screenWidth() >> 1, maxY, 0x00FF00, 11);
            }
        }
    }

    /**
     * A selection beyond the end of a shorter list wraps to 0. Example: selection 3 after the list
     * drops to two items.
     */
    private void drawMenuOptions(int headerId, int optionsY) {
        if (game.menuSelection > game.menuItems.length - 1) {
            game.menuSelection = 0;
        }
        drawOptionList(headerId, game.menuItems, game.menuSelection, optionsY);
    }

    /**
     * Menu context 0 builds a main list: item 11, item 40 only in modes 0, 1 and 3, a sound entry
     * (146 when soundState is 0, otherwise 150) and item 16. Any other context shows items 3 and 2
     * under header 14.
     */
    private void drawPauseMenu() {
        int headerId;
        if (game.menuContext == 0) {
            int[] ids = new int[6];

            int count = 0;
            ids[count++] = 11;
            if (game.mode == 0 || game.mode == 3 || game.mode == 1) {
                ids[count++] = 40;
            }
            ids[count++] = Clock.soundState == 0 ? 146 : 150;
            ids[count++] = 16;
            game.menuItems = new int[count];
            System.arraycopy(ids, 0, game.menuItems, 0, count);

            headerId = 79;
        } else {
            game.menuItems = new int[2];
            game.menuItems[0] = 3;
            game.menuItems[1] = 2;
            headerId = 14;
        }
        drawMenuOptions(headerId, 35);
    }

    /**
     * Starts at 1 px and grows by the large font's line height, whichever font is passed, until
     * drawWrapped returns the last index. The result is 1 + n line heights.
     */
    public static int textHeight(Panel font, int textId, int width) {
        int height = 1;
        ImageData text = FrameTable.entries[textId];
        for (; font.drawWrapped(null, 0, 0, width, height, text.data, 0) < text.length() - 1; height += GameCanvas.largeFont.lineHeight) {
        }
        return height;
    }

    /**
     * Also publishes the item count in game.menuItemCount. The box height is one small-font line
     * per item plus 12 px above and 4 px below, plus the header height and 2 px when there is a
     * header. Arrows in directions 8 and 9 mark the selected item on both sides.
     */
    private void drawOptionList(int headerId, int[] items, int selected, int startY) {
        game.menuItemCount = items.length;
        int totalH = GameCanvas.smallFont.lineHeight * items.length + 12 + 4;
        int width = GameCanvas.screenWidth() - 6 - 6 - 1;

        int headerH = 0;
        if (headerId != -1) {
            headerH = textHeight(GameCanvas.largeFont, headerId, width);
            totalH += headerH + 2;
        }
        drawPanelBox(startY, totalH);
        int itemY = startY + 12;
        if (headerId != -1) {
            ImageData header = FrameTable.entries[headerId];
            GameCanvas.largeFont.align = 1;
            GameCanvas.largeFont.drawWrapped(graphics, 6, itemY, width, headerH, header.data, 0);
            itemY += 2 + headerH;
        }
        GameCanvas.smallFont.align = 1;
        for (int i = 0; i < items.length; i++) {
            if (i == selected) {
                GameCanvas.drawArrow(graphics, 15, itemY, 0, 8);
                GameCanvas.drawArrow(graphics, GameCanvas.screenWidth() - 3 - 12, itemY, 0, 9);
            }
            itemY = GameCanvas.smallFont.drawText(graphics, centerX, itemY, items[i]);
        }
    }

    /**
     * The box is a rounded fill inset 3 px from each screen side, with an outline inset 3 px
     * further inside it.
     */
    private void drawPanelBox(int y, int h) {
        graphics.setColor(0x684820);
        graphics.fillRoundRect(3, y, GameCanvas.screenWidth() - 6, h, 3, 3);
        graphics.setColor(0xA88040);
        graphics.drawRoundRect(6, y + 3, GameCanvas.screenWidth() - 6 - 6 - 1, h - 6 - 1, 0, 0);
    }

    /**
     * Scrolls by this frame's delta unless World.phase is 9, then draws at the camera position.
     */
    private void drawBackground() {
        if (World.phase != 9) {
            GameCanvas.background.scroll(pendingTicks);
        }
        GameCanvas.background.draw(graphics, camX, camY);
    }

    /**
     * Returns without drawing while game.exitState is not -1. The angle is folded into 0..359; -30
     * becomes 330. Facing -1 selects body frame offset 2.
     */
    private void drawPlayer() {
        if (game.exitState != -1) {
            return;
        }
        int screenX = GameCanvas.fixedToScreen(game.playerX << 12);

        int screenY = GameCanvas.fixedToScreen(game.playerY << 12);

        int angle = game.angle % 360;
        if (angle < 0) {
            angle += 360;
        }
        int facing = game.direction();

        int frameOffset = 0;
        if (facing == -1) {
            frameOffset = 2;
        }
        int prevState = animState;

        // Frames advance once per full 100 ms and the remainder is kept. Example: 250 ms adds two
        // frames and leaves 50.
        frameAccumulator += pendingTicks;
        while (frameAccumulator > 100) {
            frameAccumulator -= 100;
            frameIndex++;
        }
        // The hit look applies from 100 to 300 ms after hitTime, or while game.hurt is set.
        // Outside that window, hurt alone picks state 9 for an impact below 1365 and state 2
        // otherwise.
        boolean closeHit = game.clock - game.hitTime < 300 && game.clock - game.hitTime > 100;
        boolean hit = closeHit || game.hurt;
        if (hit) {
            animState = 6;
            frameIndex = animTime / 100 % 2;
            if (!closeHit) {
                if (game.impact < 1365) {
                    animState = 9;
                } else {
                    animState = 2;
                }
            } else {
                animState = 2;
            }
        } else if (game.stunned || game.dazed) {
            animState = 3;
            frameIndex = animTime / 200;
            frameOffset = 0;
        } else if (GameState.current() != 6 && GameState.current() != 13 && (Entities.activeCount != 0 || game.resultTime() >= 2000 || GameState.current() != 2)) {
            if (Entities.activeCount == 0 && game.contactTime() > 300) {
                animState = 2;
            } else if (GameState.current() == 4) {
                animState = 4;
                frameIndex = animTime / 200;
            } else {
                if (animState == 1) {
                    frameIndex = animTime / 100 % 8;
                    if (facing == -1) {
                        if (game.bodyIndex == 2) {
                            frameOffset = 0;
                        }
                        frameIndex = 8 - frameIndex;
                    }
                } else {
                    frameIndex = angle / 60;
                }
                // Switching between rolling (1) and idle (0) happens only when frameIndex % 8 is
                // 0, that is at a cycle boundary. A speed above 60 picks 1, a speed below 30 picks
                // 0, and any other state drops to 0.
                if (game.speed() > 60 && frameIndex % 8 == 0) {
                    animState = 1;
                } else if (game.speed() < 30 && frameIndex % 8 == 0 || animState != 1 && animState != 0) {
                    animState = 0;
                }
            }
        } else {
            animState = 5;
        }
        // A changed state restarts its animation at frame 0.
        if (prevState != animState) {
            frameIndex = 0;
        }

        // States 0 and 1 are replaced by angle / 60 % 2 before drawing. Example: angle 70 gives 1
        // and angle 130 gives 0.
        if (animState == 1 || animState == 0) {
            animState = angle / 60 % 2;
        }
        bodySprite.drawVariant(graphics, screenX, screenY, animState, frameOffset);

        // While hit, two 17 x 8 clipped pieces of the avatar image are drawn on either side of
        // screenX in place of the normal frame. The clip is then reset using camX/camY, because
        // the Graphics is still translated.
        if (hit) {
            // draw two clipped parts of the avatar image
            Image img = avatarSprite.image;
            int leftX = screenX - 17;
            int topY = screenY - 12;
            graphics.setClip(leftX, topY, 17, 8);
            graphics.drawImage(img, leftX - 68, topY + 8, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(screenX, topY, 17, 8);
            graphics.drawImage(img, screenX - 68, topY + 8, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(camX, camY, GameCanvas.screenWidth(), GameCanvas.screenHeight());
            return;
        }

        // The frame counts down as the angle grows: angle 0 gives frame 16, angle 100 gives 12,
        // angle 359 gives 1.
        avatarSprite.draw(graphics, screenX, screenY, 16 - angle / 23);

    }

    /**
     * Places platform frames about every 5 px, including both ends, stepping in 12-bit fixed
     * point. Example: length 12 gives 3 steps and 4 dots. Highlighted runs use frameBase, and
     * others use frameBase + 7. A positive wobble passes each dot's y through MathUtil.mulFixed
     * with wobble + 4096, so the change builds up dot by dot.
     */
    private void drawDottedLine(int x1, int y1, int x2, int y2, int length, int frameBase, boolean highlighted, int wobble) {
        // one dot every 5 pixels, rounded up
        int steps = length / 5;
        if (steps * 5 < length) {
            steps++;
        }
        if (steps > 0) {
            int stepX = (x2 - x1 << 12) / steps;
            int stepY = (y2 - y1 << 12) / steps;
            steps++;
            int fx = x1 << 12;
            int fy = y1 << 12;
            int frameId = highlighted ? frameBase : frameBase + 7;

            for (int k = 0; k < steps; k++) {
                platformSprite.draw(graphics, fx >> 12, fy >> 12, frameId);
                fx += stepX;
                fy += stepY;
                if (wobble > 0) {
                    fy = MathUtil.mulFixed(fy, wobble + 4096);
                }
            }
        }
    }

    private static boolean hasFlag(int flags, int mask) {
        return (flags & mask) > 0;
    }

    /**
     * If no kind-1 object exists, the chain starts at index 0. The result must be rebuilt for each
     * level before drawConnectors runs, since it stores indexes into the current object list.
     */
    public final void buildPath() {
        int first = 0;
        int[] kinds = World.objectKinds();
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] == 1) {
                first = i;
                break;
            }
        }
        int cur = first;
        for (int i = 0; i < pathIndexes.length; i++) {
            pathIndexes[i] = cur;
            if (cur != -1) {
                cur = game.linkedIndex(cur);
            }
        }
    }

    private void drawConnectors() {
        int[] kinds = World.objectKinds();

        MapNode[] nodes = World.objectNodes();
        for (int i = 0; i < kinds.length; i++) {
            int x1 = GameCanvas.fixedToScreen(nodes[i].x);
            int y1 = GameCanvas.fixedToScreen(nodes[i].y);
            int[] data = World.objectData(i);
            switch (kinds[i]) {
                case 2:
                    int flags = data[2];
                    if (hasFlag(flags, 8)) {
                        // join with the next object of the same group
                        int group = data[2] >> 8;
                        int j = i + 1;
                        while (j < kinds.length) {
                            int x2, y2;
                            if (j != i && kinds[j] == 2 && World.objectData(j)[2] >> 8 == group) {
                                x2 = GameCanvas.fixedToScreen(nodes[j].x);
                                y2 = GameCanvas.fixedToScreen(nodes[j].y);
                                GameCanvas.drawLink(graphics, x1 - 10, y1, x2 - 10, y2, 0xC0C0C0, 0x808080);
                                GameCanvas.drawLink(graphics, x1 + 10, y1, x2 + 10, y2, 0xC0C0C0, 0x808080);
                                break;
                            }
                            j++;
                        }
                        break;
                    }
                    int linkIdx;
                    int x2, y2;
                    if (hasFlag(flags, 128) && (linkIdx = game.linkedIndex(i)) != -1) {
                        x2 = GameCanvas.fixedToScreen(nodes[linkIdx].x);
                        y2 = GameCanvas.fixedToScreen(nodes[linkIdx].y);
                        GameCanvas.drawLink(graphics, x1, y1, x2, y2, 0xC0C0C0, 0x808080);
                    }
                    break;
                case 5:
                    boolean free = true;
                    for (int k = 0; k < pathIndexes.length; k++) {
                        if (pathIndexes[k] == i) {
                            free = false;
                            break;
                        }
                    }
                    if (free && (linkIdx = game.linkedIndex(i)) != -1) {
                        x2 = GameCanvas.fixedToScreen(nodes[linkIdx].x);
                        y2 = GameCanvas.fixedToScreen(nodes[linkIdx].y);
                        GameCanvas.drawLink(graphics, x1, y1, x2, y2, 0xC0C0C0, 0x808080);
                    }
                    break;
            }
        }
    }

    /**
     * Culls with a 10 px margin around the view. Kind 2 is culled only vertically, and only when
     * data[4] and its object flag are both 0. Kinds 16 and 18 are culled only vertically. Every
     * other kind counts as visible.
     */
    private boolean isVisible(int x, int y, int kind, int index) {
        int dxScreen = x - camX;
        int dyScreen = y - camY;

        switch (kind) {
            case 2:
                if (World.objectData(index)[4] == 0 && game.objectFlags[index] == 0)
                    if (dyScreen < -10 || dyScreen > viewHeight + 10) {
                        return false;
                    }
                break;
            case 3:
            case 4:
            case 6:
            case 11:
            case 12:
            case 15:
                if (dxScreen < -10 || dyScreen < -10 || dxScreen > viewWidth + 10 || dyScreen > viewHeight + 10) {
                    return false;
                }
                break;
            // Kind 16 records its position before falling through to the kind-18 test, so the
            // pointer target updates even when the object is culled.
            case 16:
                // remember the target for the pointer arrow
                this.targetX = x;
                this.targetY = y;
            case 18:
                if (dyScreen < -10 || dyScreen > viewHeight + 10) {
                    return false;
                }
                break;
        }

        return true;
    }

    /**
     * Needs at least one kind-7 object; with none, xs[0] throws ArrayIndexOutOfBoundsException.
     * Only a minimum and maximum x and a maximum y are kept, converted to screen pixels.
     */
    public static void computeMapBounds(int[] kinds, MapNode[] nodes) {
        int count = 0;
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] == 7) {
                count++;
            }
        }
        int[] xs = new int[count];
        int[] ys = new int[count];
        int idx = 0;
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] == 7) {
                xs[idx] = nodes[i].x;
                ys[idx++] = nodes[i].y;
            }
        }
        int maxX = xs[0];
        for (int i = 0; i < xs.length; i++) {
            if (xs[i] > maxX) {
                maxX = xs[i];
            }
        }
        int minX = xs[0];
        for (int i = 0; i < xs.length; i++) {
            if (xs[i] < minX) {
                minX = xs[i];
            }
        }
        int maxY = ys[0];
        for (int i = 0; i < ys.length; i++) {
            if (ys[i] > maxY) {
                maxY = ys[i];
            }
        }
        minMapX = GameCanvas.fixedToScreen(minX);
        maxMapX = GameCanvas.fixedToScreen(maxX);
        maxMapY = GameCanvas.fixedToScreen(maxY);
    }

    /**
     * Disabled objects are skipped, and their Entities.visible slot is not written. Bananas,
     * bunches and signs share one bob offset per frame taken from game.time.
     */
    private void drawSprites() {
        int[] kinds = World.objectKinds();
        MapNode[] nodes = World.objectNodes();
        int bobY = GameCanvas.unitsToScreen(GameCanvas.waveAt(0, 5, 20, game.time));
        int x = 0;
        int y = 0;
        for (int i = 0; i < kinds.length; i++) {
            boolean visible = World.objectEnabled()[i];
            if (visible) {
                x = GameCanvas.fixedToScreen(nodes[i].x);
                y = GameCanvas.fixedToScreen(nodes[i].y);
                visible = Entities.visible[i] = isVisible(x, y, kinds[i], i);
            }
            if (visible) {
                int[] data = World.objectData(i);
                switch (kinds[i]) {
                    case 2:
                        drawPlatformRun(i, x, y, data);
                        break;
                    case 3:
                        bananaSprite.draw(graphics, x, y + bobY, animTime / 200);
                        break;
                    case 4:
                        bunchSprite.draw(graphics, x, y + bobY, animTime / 200);
                        break;
                    case 6:
                        // The bumper shows frame 1 for 300 ms after the player touches it, unless
                        // a different object is grabbed. Spikes behave the same way.
                        if (i == game.contactIndex && (game.grabIndex == -1 || game.grabIndex == game.contactIndex) && game.contactTime() < 300) {
                            bumperSprite.draw(graphics, x, y, 1);
                            break;
                        }
                        bumperSprite.draw(graphics, x, y, 0);
                        break;
                    case 8:
                        drawFan(x, y, data);
                        break;
                    case 11:
                        if (i == game.contactIndex && (game.grabIndex == -1 || game.grabIndex == game.contactIndex) && game.contactTime() < 300) {
                            spikeSprite.draw(graphics, x, y, 1);
                            break;
                        }
                        spikeSprite.draw(graphics, x, y, 0);
                        break;
                    case 12:
                        drawSwitch(x, y, data);
                        break;
                    case 15:
                        wormholeSprite.draw(graphics, x, y, animTime / 200);
                        break;
                    case 16:
                        drawGoal(i, data);
                        break;
                    case 18:
                        drawConveyor(i, data);
                        break;
                    case 19:
                        drawTrampoline(i, x, y);
                        break;
                    case 20:
                        drawOutline(i);
                        break;
                    case 21:
                        int w = GameCanvas.screenWidth() - 70;
                        // Sign text 251 + data[2] wraps in a box 70 px narrower than the screen,
                        // centred on the object.
                        ImageData sign = FrameTable.entries[251 + data[2]];
                        GameCanvas.smallFont.drawWrapped(graphics, x - w / 2, y + bobY, w, 100, sign.data, 0);
                        break;
                }
            }
        }
    }

    /**
     * The angle in data[3] picks one of four tile directions. Angles 45..134 stack downward over
     * data[1]; 135..224 and 225..315 start at x + data[0]; anything else runs rightward from y +
     * data[1]. The count is the length divided by a frame dimension, plus one tile. Example: 40 /
     * 8 gives 6 tiles.
     */
    private void drawFan(int x, int y, int[] data) {
        int dir;
        int stepX = 0;
        int stepY = 0;
        int angle = data[3];
        int px = x;
        int py = y;
        int count;
        if (angle >= 45 && angle <= 315) {
            if (angle < 135) {
                dir = 1;
                count = data[1] / fanSprite.frameHeight(1);
                stepY = fanSprite.frameWidth(1);
            } else {
                if (angle < 225) {
                    dir = 3;
                    count = data[0] / fanSprite.frameWidth(3);
                    stepX = fanSprite.frameHeight(3);
                } else {
                    dir = 0;
                    count = data[1] / fanSprite.frameHeight(0);
                    stepY = fanSprite.frameWidth(0);
                }
                px += data[0];
            }
        } else {
            dir = 2;
            count = data[0] / fanSprite.frameWidth(2);
            stepX = fanSprite.frameHeight(2);
            py += data[1];
        }
        count++;
        for (int k = 0; k < count; k++) {
            fanSprite.draw(graphics, px, py, dir);
            px += stepX;
            py += stepY;
        }
    }

    /**
     * Tiles are 8 px, with a minimum count of 2. Kinds 3 to 5 go left to right, starting at frame
     * row 5 - kind; kinds 0 to 2 go right to left, starting at row kind. Each stops once past the
     * screen edge. The first tile drawn uses +2, middle tiles +1, and the end tile the base.
     * Example: kind 1, 24 px draws frames 5, 4, 4, 3.
     */
    private void drawGoalRow(int x, int y, int width, int kind) {
        int startX = GameCanvas.unitsToScreen(x);
        int count = GameCanvas.unitsToScreen(width) / 8;
        if (count < 2) {
            count = 2;
        }
        if (kind > 2) {
            // drawn left to right, stops past the right screen edge
            int last = count + 1;
            if (kind == 5) {
                last++;
            }
            int k = 3 - kind + 2;
            for (int idx = 0; idx < last; idx++) {
                int px = startX + 8 * idx;
                if (px > viewWidth + camX + 4) {
                    return;
                }
                int frame = k * 3;
                if (idx == 0) {
                    frame += 2;
                } else if (idx != last - 1) {
                    frame++;
                }
                goalSprite.drawVariant(graphics, px, y, frame, 2);
            }
        } else {
            // drawn right to left, stops past the left screen edge
            int lo = 0;
            if (kind == 0) {
                lo--;
            }
            for (int k = count; k >= lo; k--) {
                int px = startX + 8 * k;
                if (px < camX - 4) {
                    return;
                }
                int frame = kind * 3;
                if (k == count) {
                    frame += 2;
                } else if (k != lo) {
                    frame++;
                }
                goalSprite.drawVariant(graphics, px, y, frame, 0);
            }
        }

    }

    /**
     * data[1] values 1, 2 and 3 map to frames 3, 5 and 6, and anything else to 0; data[0] selects
     * the other axis.
     */
    private void drawSwitch(int x, int y, int[] data) {
        int frame = 0;
        switch (data[1]) {
            case 1:
                frame = 3;
                break;
            case 2:
                frame = 5;
                break;
            case 3:
                frame = 6;
                break;
        }
        switchSprite.drawVariant(graphics, x, y, data[0], frame);
    }

    /**
     * Spans from the first point's x to the second point's x at the first point's y. The phase
     * steps every 100 ms, backward when data[0] is 0 or less. Example: animTime 250, forward gives
     * phase 1, start frame 1, middle frame 4 and end frame 7.
     */
    private void drawConveyor(int id, int[] data) {
        int first = Entities.firstPoint(id);
        int x1 = GameCanvas.fixedToScreen(Entities.points[first].x);
        int y1 = GameCanvas.fixedToScreen(Entities.points[first].y);
        int x2 = GameCanvas.fixedToScreen(Entities.points[first + 1].x);
        // the animation direction follows the sign of data[0]
        int offset = animTime * (data[0] > 0 ? 1 : -1) / 100;
        int phase = -offset % 3;
        if (phase < 0) {
            phase += 3;
        }
        int startFrame = 2 - phase;
        int endFrame = 6 + startFrame;
        int endW = conveyorSprite.frameWidth(endFrame);
        conveyorSprite.draw(graphics, x1, y1, startFrame);
        int px2 = x1 + conveyorSprite.frameWidth(startFrame);
        int midFrame = startFrame % 3 + 3;
        int midW = conveyorSprite.frameWidth(midFrame);
        // Middle tiles fill until the end tile would overrun x2, then the end tile is drawn where
        // they stopped.
        for (; px2 < x2 - endW; px2 += midW) {
            conveyorSprite.draw(graphics, px2, y1, midFrame);
        }
        conveyorSprite.draw(graphics, px2, y1, endFrame);
    }

    /**
     * Six rows laid end to end from the first point's x in units, 4 px below it. data[2] is halved
     * into two equal middle rows. They are drawn in the order 2, 1, 0, 3, 4, 5.
     */
    private void drawGoal(int id, int[] data) {
        int first = Entities.firstPoint(id);
        int y = GameCanvas.fixedToScreen(Entities.points[first].y) + 4;
        int seg0 = data[0];
        int seg1 = data[1];
        int seg2 = data[2] >> 1;
        int seg3 = seg2;
        int seg4 = data[3];
        int seg5 = data[4];
        int startX = Entities.points[first].x >> 12;
        int x1 = startX + seg0;
        int x2 = startX + seg0 + seg1;
        int x3 = startX + seg0 + seg1 + seg2;
        int x4 = startX + seg0 + seg1 + seg2 + seg3;
        int x5 = startX + seg0 + seg1 + seg2 + seg3 + seg4;
        drawGoalRow(x2, y, seg2, 2);
        drawGoalRow(x1, y, seg1, 1);
        drawGoalRow(startX, y, seg0, 0);
        drawGoalRow(x3, y, seg3, 3);
        drawGoalRow(x4, y, seg4, 4);
        drawGoalRow(x5, y, seg5, 5);
    }

    /**
     * The frame is picked once, by the first matching flag in the order 8, 64, 1, 16, 2, 128, or 2
     * when none match. Segment i runs between points first + i and first + i + 1. The first
     * segment's length is doubled unless there are exactly 2 segments.
     */
    private void drawPlatformRun(int id, int x, int y, int[] data)
    {
        int flags = data[2];
        int lastFrame = -1;
        boolean highlighted = false;
        int first = Entities.firstPoint(id);
        int count = World.segmentCount(id);
        int wobble = 0;
        // a triggered platform starts to shake one second after the trigger
        if (hasFlag(flags, 64) && Entities.triggerTime[id] != 0 && game.time - Entities.triggerTime[id] > 1000) {
            // Example: 1400 ms after the trigger gives wobble (1400 - 1000) / 4 = 100.
            wobble = (game.time - Entities.triggerTime[id] - 1000) / 4;
        }
        for (int segment = 0; segment < count; segment++) {
            if (lastFrame == -1) {
                lastFrame = 2;
                if (hasFlag(flags, 8)) {
                    lastFrame = 6;
                } else if (hasFlag(flags, 64)) {
                    lastFrame = 5;
                } else if (hasFlag(flags, 1)) {
                    lastFrame = 0;
                } else if (hasFlag(flags, 16)) {
                    lastFrame = 3;
                } else if (hasFlag(flags, 2)) {
                    lastFrame = 4;
                } else if (hasFlag(flags, 128)) {
                    lastFrame = 1;
                }
                highlighted = id == game.highlightIndex;
            }
            drawDottedLine(GameCanvas.fixedToScreen(Entities.points[first].x), GameCanvas.fixedToScreen(Entities.points[first].y), GameCanvas.fixedToScreen(Entities.points[first + 1].x), GameCanvas.fixedToScreen(Entities.points[first + 1].y), GameCanvas.fixedToScreen((World.segmentLength(id, segment) << 12) * (segment == 0 && count != 2 ? 2 : 1)), lastFrame, highlighted, wobble);
            first++;
        }
        // The pivot is drawn only if at least one segment ran and the platform is not wobbling.
        if (lastFrame != -1 && wobble == 0) {
            graphics.drawImage(pivotImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Draws a line between the object's first two points, but only while it has a linked object
     * and both points exist.
     */
    private void drawOutline(int id) {
        if (game.linkedIndex(id) != -1) {
            int first = Entities.firstPoint(id);
            MapNode o1 = Entities.points[first];
            MapNode o2 = Entities.points[first + 1];
            if (o1 != null && o2 != null) {
                int x1 = GameCanvas.fixedToScreen(o1.x);
                int y1 = GameCanvas.fixedToScreen(o1.y);
                int x2 = GameCanvas.fixedToScreen(o2.x);
                int y2 = GameCanvas.fixedToScreen(o2.y);
                GameCanvas.drawLink(graphics, x1, y1, x2, y2, 0xAAAAAA, 0x505050);
            }
        }
    }

    private void drawTrampoline(int id, int x, int y) {
        int lift = 0;
        // The top lifts 4 px at contact and drops 1 px per 50 ms, reaching 0 from 200 ms on.
        // Example: 100 ms gives 2. Without contact, lift stays 0.
        if (id == game.contactIndex && (game.grabIndex == -1 || game.grabIndex == game.contactIndex) && (lift = 4 - game.contactTime() / 50) < 0) {
            lift = 0;
        }
        trampolineSprite.draw(graphics, x, y + 2, 1);
        trampolineSprite.draw(graphics, x, y - lift, 0);
    }

    /**
     * y is the vertical centre of a 13 px strip. The first w - 5 px come from the image's left
     * part, and the last 6 px come from the image drawn again shifted left by 95 px relative to
     * that window. Example: w 45 gives a 40 px left part, and the right window starts at x + 40.
     */
    private void drawBarSegment(int x, int y, int w) {
        // left part and right end of the bar image, each clipped
        y -= 6;
        graphics.setClip(x, y, w - 5, 13);
        graphics.drawImage(hudImage, x, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(x + w - 5, y, 6, 13);
        graphics.drawImage(hudImage, x + w - 5 - 96 + 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
    }
}
