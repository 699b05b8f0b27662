package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelScreen extends GameCanvas {

    public static final int[] statisticsTextIds = {107, 166, 167, 168};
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
    private Sprite[] spriteCache;
    private Sprite monkeySprite;
    private Image pivotImage;
    private Image clockImage;
    private Image startImage;
    private Image hudImage;
    private int camX,  camY,  lastCamX,  lastCamY;
    private int centerX,  centerY,  targetX,  targetY;
    private int[] pathIndexes = new int[16];
    private Graphics graphics;
    private int pendingTicks;
    private int animTime;
    public int viewOffset;
    public int frameIndex;
    public int frameAccumulator;
    public int animState;
    public boolean finished;
    public int prevX,  prevY;
    public int stateStartTime;
    public int state;
    public static boolean showTop = true;
    public static boolean showBottom = true;
    public static boolean showLeft = true;
    public static boolean showRight = true;
    public static int minMapX;
    public static int maxMapX;
    public static int maxMapY;

    public final void tick(int delta) {
        pendingTicks = 0;
        animTime = game.time;
        if (GameState.current() != 9) {
            pendingTicks = delta;
        }

    }

    public final void loadResources() {
        GameCanvas.setupView(GameCanvas.screenWidth(), GameCanvas.screenHeight(), viewOffset, false);
        if (panel == null) {
            panel = new Panel();
            panel.init(Assets.instance.sprite(8L), 1, 0);
            switchSprite = new Sprite();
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
        if (spriteCache[game.playerIndex] == null) {
            avatarSprite = new Sprite();
            avatarSprite.initStrip(Assets.instance.image(Resources.ballIds[game.playerIndex]), 16);
            spriteCache[game.playerIndex] = avatarSprite;
        }
        avatarSprite = spriteCache[game.playerIndex];
        bodySprite = Assets.instance.sprite(Resources.characterIds[game.bodyIndex]);
    }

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

    private void updateCamera() {
        if (World.phase != 9) {
            if (GameState.current() != 10) {
                prevX = lastCamX;
                prevY = lastCamY;
                lastCamX = camX;
                lastCamY = camY;
            }

            int worldX = game.focusX;
            int worldY;
            if ((worldY = game.focusY) < 0) {
                worldY = 0;
            }

            camX = GameCanvas.fixedToScreen(worldX << 12) - centerX;
            camY = GameCanvas.fixedToScreen(worldY << 12) - GameCanvas.screenHeight() / 3;
            if (GameState.current() == 10) {
                int halfX = GameCanvas.fixedToScreen(worldX << 12) - (centerX >> 1);
                int topY;
                showTop = (topY = GameCanvas.fixedToScreen(worldY << 12)) > 0;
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

    private void drawWorld() {
        drawBackground();
        graphics.translate(-camX, -camY);
        drawConnectors();
        drawSprites();
        if (GameState.current() != 5 && GameState.current() != 0 && GameState.current() != 1) {
            if (game.mode == 3) {
                drawGhost();
            }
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

    private void drawGhost() {
        if (game.ghostPathX != null) {
            int step;
            if ((step = Math.min(game.ghostPathLength, (game.elapsedTime - 250) / 250)) > 399) {
                step = 399;
            } else if (step < 0) {
                return;
            }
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
                int dx = nextX - px;
                int dy = nextY - py;
                int ox = dx * seg;
                int oy = dy * seg;
                int stepX = ox / 250;
                int stepY = oy / 250;
                px += stepX;
                py += stepY;
            }
            int b1 = GameCanvas.unitsToScreen(px);
            int b2 = GameCanvas.unitsToScreen(py);
            if (game.ghostIndex != -1) {
                spriteCache[game.ghostIndex].draw(graphics, b1, b2, game.elapsedTime / 100);
            }
        }

    }

    private int drawTimedRow(int y, int textId, int valueA, int valueB, int valueC, int threshold) {
        if (game.resultTime() > threshold) {
            int nextY;
            y = (nextY = drawMenuRow(GameCanvas.largeFont.drawText(graphics, centerX, y, textId), valueA, valueB, valueC)) + GameCanvas.smallFont.lineHeight;
        }
        return y;
    }

    private int drawMenuRow(int y, int valueA, int valueB, int valueC) {
        GameCanvas.smallFont.align = 0;
        GameCanvas.smallFont.drawNumber(graphics, 15, y, valueA, 1);
        GameCanvas.smallFont.align = 0;
        GameCanvas.smallFont.drawText(graphics, 45, y, 97);
        GameCanvas.smallFont.drawNumber(graphics, 52, y, valueB, 1);
        GameCanvas.smallFont.drawText(graphics, 65, y, 98);
        return GameCanvas.smallFont.drawNumber(graphics, 75, y, valueC, 6);
    }

    private void drawResults() {
        int y = 0;
        GameCanvas.largeFont.align = 1;
        if (game.mode != 3) {
            int rowY = drawTimedRow(drawTimedRow(5, 87, game.collected * 100, game.bonusPercent, game.collectScore, 750), 90, game.timeScore / game.timeUnits, game.timeUnits, game.timeScore, 1500);
            if (World.deaths != 3) {
                rowY = drawTimedRow(rowY, 99, 1000, game.extraCount, game.extraCount * 1000, 2250);
            }
            if (game.resultTime() > 3000) {
                int barY = GameCanvas.largeFont.drawText(graphics, centerX, rowY, 100);
                int extra = game.resultTime() - 3000;
                // count the total up over 1.5 seconds
                int min = Math.min(game.totalScore, game.totalScore * extra / 1500);
                GameCanvas.largeFont.drawNumber(graphics, centerX, barY, min, 0);
            }
        } else {
            drawRankList();
        }
    }

    private void drawStatusPanel() {
        int y = 0;
        int textY = 103;
        int i3;
        switch (World.phase) {
            case 11:
                if (World.deaths + 1 < 3) {
                    i3 = 59;
                    textY = i3;
                    break;
                }
                if (game.timedOut) {
                }
                i3 = 38;
                textY = i3;
                break;
            case 14:
                i3 = 8;
                textY = i3;
                break;
            case 15:
                textY = 85;
                if (game.mode == 3) {
                    return;
                }
        }
        GameCanvas.largeFont.align = 1;
        int a1 = GameCanvas.largeFont.drawText(graphics, centerX, 7, textY);
        a1 += y;
        int startY = a1;
        int a2;
        switch (World.phase) {
            case 11:
                GameCanvas.smallFont.align = 1;
                if (World.deaths + 1 < 3) {
                    int a3 = GameCanvas.smallFont.drawText(graphics, centerX, a1, 38);
                    a2 = GameCanvas.smallFont.drawText(graphics, centerX, a3, 32 + World.deaths + 1);
                    a1 = a2;
                } else {
                    a2 = game.timedOut ? GameCanvas.smallFont.drawText(graphics, centerX, a1, 35) : GameCanvas.smallFont.drawText(graphics, centerX, a1, 37);
                    a1 = a2;
                }
                break;
            case 14:
                break;
            case 15:
                if (game.mode == 2 || game.mode == 4) {
                    int i5 = 0;
                    int best = 0;
                    for (int i7 = 0; i7 < GameState.results.length; i7++) {
                        int i8 = GameState.results[i7][1];
                        if (i5 < i8) {
                            i5 = i8;
                            best = i7;
                        }
                    }
                    if (i5 != 0) {
                        int a3 = GameCanvas.largeFont.drawText(graphics, centerX, a1, 124 + best);
                        a1 = GameCanvas.largeFont.drawText(graphics, centerX, a3, 17);
                        for (int i7 = 0; i7 < GameState.results.length; i7++) {
                            GameCanvas.smallFont.align = 0;
                            GameCanvas.smallFont.drawText(graphics, 20, a1, 124 + i7);
                            GameCanvas.smallFont.align = 2;
                            a1 = GameCanvas.smallFont.drawNumber(graphics, GameCanvas.screenWidth() - 20, a1, GameState.results[i7][1], 6);
                        }
                    }
                }
                if (Assets.showNotice) {
                    GameCanvas.smallFont.align = 1;
                    int a3 = textHeight(GameCanvas.smallFont, 173, GameCanvas.screenWidth() - 20);
                    ImageData r1 = FrameTable.entries[173];
                    GameCanvas.smallFont.drawWrapped(graphics, 10, a1, GameCanvas.screenWidth() - 20, a3, r1.data, 0);
                    a2 = a1 + a3;
                    a1 = a2;
                }
                break;
            default:
                int i5 = 0;
                GameCanvas.smallFont.align = 0;
                for (int i6 = 0; i6 < statisticsTextIds.length; i6++) {
                    a1 = GameCanvas.smallFont.drawText(graphics, 2, a1, statisticsTextIds[i6]);
                }
                int i6 = GameCanvas.screenWidth() - 2;
                int i7 = startY;
                GameCanvas.smallFont.align = 2;
                int c1 = GameCanvas.drawTimeDelta(GameCanvas.smallFont, graphics, i6, i7, game.bestTime);
                int c2 = GameCanvas.drawTimeDelta(GameCanvas.smallFont, graphics, i6, c1, game.lastTime);
                int a3 = GameCanvas.smallFont.drawNumber(graphics, i6, c2, game.distance / 10000, 4);
                a2 = GameCanvas.smallFont.drawNumber(graphics, i6, a3, game.distance / game.elapsedTime, 4);
                a1 = a2;
        }

        game.menuItems = new int[modeMenuItems[game.mode].length];
        int headerId = -1;
        int optionsY = a1 + 0;
        if (game.pauseMode == 0) {
            for (int i7 = 0; i7 < game.menuItems.length; i7++) {
                int i8 = modeMenuItems[game.mode][i7];
                game.menuItems[i7] = i8;
            }

            if (game.mode == 3 && GameState.results.length == 1) {
                game.menuItems[0] = 165;
            }
            if (World.phase == 14) {
                game.menuItems = new int[2];
                game.menuItems[0] = 2;
                game.menuItems[1] = 3;
            } else if (World.phase == 15 || World.phase == 11 || (game.mode == 2 || game.mode == 4) && World.phase == 15) {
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
        drawMenuOptions(headerId, optionsY);
    }

    private void drawRankList() {
        int y = 0;
        GameCanvas.largeFont.align = 1;
        int b1, i2;
        Panel textPanel;
        Graphics target;
        if (game.elapsedTime >= World.data.targetTimes[game.levelIndex] && World.data.targetTimes[game.levelIndex] != 0) {
            int a1 = GameCanvas.largeFont.drawText(graphics, centerX, 5, 135);
            b1 = GameCanvas.drawTime(GameCanvas.largeFont, graphics, centerX, a1, World.data.targetTimes[game.levelIndex]);
            b1 += y;
            int i3 = game.elapsedTime - World.data.targetTimes[game.levelIndex];
            GameCanvas.largeFont.align = 2;
            GameCanvas.drawTimeDelta(GameCanvas.largeFont, graphics, GameCanvas.screenWidth() - 10, b1, i3);
            GameCanvas.largeFont.align = 0;
            textPanel = GameCanvas.largeFont;
            target = graphics;
            i2 = 10;
        } else {
            b1 = GameCanvas.largeFont.drawText(graphics, centerX, 5, 134);
            textPanel = GameCanvas.largeFont;
            target = graphics;
            i2 = centerX;
        }
        int b2 = GameCanvas.drawTime(textPanel, target, i2, b1, game.elapsedTime);

        b2 += y;

        int[] order = new int[GameState.results.length];

        for (int i3 = 0; i3 < order.length; i3++) {
            order[i3] = i3;
        }
        for (int i3 = 0; i3 < GameState.results.length; i3++) {
            int i4 = order[i3];
            GameCanvas.smallFont.align = 0;
            GameCanvas.smallFont.drawText(graphics, 10, b2, 137 + i3);
            GameCanvas.smallFont.align = 1;
            int c1;
            if (GameState.results[i4][5] != 0) {
                GameCanvas.drawTime(GameCanvas.smallFont, graphics, centerX, b2, GameState.results[i4][5]);
                GameCanvas.smallFont.align = 2;
                int i5;
                if ((i5 = GameState.results[i4][5] - World.data.targetTimes[game.levelIndex]) == GameState.results[i4][5]) {
                    i5 = 0;
                }
                c1 = GameCanvas.drawTimeDelta(GameCanvas.smallFont, graphics, GameCanvas.screenWidth() - 10, b2, i5);
            } else {
                GameCanvas.smallFont.drawBytes(graphics, GameCanvas.screenWidth() - 10, b2, new byte[]{});
                c1 = GameCanvas.smallFont.drawBytes(graphics, centerX, b2, new byte[]{});
            }
            b2 = c1;
        }
        game.menuItems = new int[1];
        game.menuItems[0] = 4;
        drawMenuOptions(-1, b2 + y);
    }

    private void drawFullHud() {
        drawTopBar();
        drawPointerHint();
        drawStateHint();
    }

    private void drawTopBar() {
        int rightX = GameCanvas.screenWidth() - 6;
        graphics.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        graphics.drawImage(clockImage, centerX, 2 + 0, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.largeFont.align = 1;
        if (game.mode != 3) {
            int i2;
            if ((i2 = game.countdown) < 100) {
                i2 = 0;
            }
            // blink during the last ten seconds
            if (i2 > 10000 || i2 / 200 % 2 == 0) {
                GameCanvas.largeFont.drawNumber(graphics, centerX, 15, i2 / 1000, 2);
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
            GameCanvas.largeFont.drawNumber(graphics, centerX, 12, game.elapsedTime / 1000, 3);
            drawHudNumber(centerX, 20, game.elapsedTime / 10 % 100, 2, 1);
        }
        if (GameState.controlMode() == 3) {
            GameCanvas.largeFont.drawNumber(graphics, centerX - 20, 152, game.collected, 3);
            GameCanvas.largeFont.drawChar(graphics, centerX - 6, 152, (byte) 47);
            GameCanvas.largeFont.drawNumber(graphics, centerX + 12, 152, game.collectTotal, 3);
        }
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

    private void drawHudNumber(int x, int y, int value, int count, int align) {
        panel.align = align;
        panel.drawNumber(graphics, x, y, value, count);
    }

    private void drawCornerIcons() {
        if (GameState.current() == 2 || GameState.current() == 10) {
            softkeySprite.draw(graphics, 10, GameCanvas.screenHeight() - 10, 1);
        }
        if (GameState.current() != 9)
        {
            softkeySprite.draw(graphics, GameCanvas.screenWidth() - 6, GameCanvas.screenHeight() - 8, 0);
        }
        if (GameState.current() == 1)
        {
            GameCanvas.smallFont.align = 0;
            GameCanvas.smallFont.drawText(graphics, 5, GameCanvas.screenHeight() - 8, 58);
            return;
        }
        if (GameState.current() == 12 || GameState.current() == 15 || GameState.current() == 11 || GameState.current() == 14 || GameState.current() == 6 && game.mode == 3 || GameState.current() == 9)
        {
            GameCanvas.smallFont.align = 0;
            GameCanvas.smallFont.drawText(graphics, 5, GameCanvas.screenHeight() - 8, 7);
        }
    }

    private void drawTimerBar() {
        int segments = game.energy * 60 / game.maxEnergy;

        int startX = (GameCanvas.screenWidth() >> 1) - 30;

        drawBarSegment(startX - 10, GameCanvas.screenHeight() - 10, 80);

        for (int i3 = 0; i3 < segments / 4; i3++) {
            int b1 = GameCanvas.blendColor(12255232, 65280, (i3 << 8) / 60 * 4);
            graphics.setColor(b1);
            graphics.fillRect(i3 * 4 + startX, GameCanvas.screenHeight() - 14, 4, 9);
        }
        graphics.setColor(16777215);
    }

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

    private void drawStateHint() {
        if (finished) {
            return;
        }
        int hintX = 0;
        int hintY = 0;
        int elapsed;
        if ((elapsed = elapsedSinceStateChange()) < 4500) {
            int cx = centerX;

            // the message moves along a sine curve over the screen height
            int baseY = MathUtil.fromFixed(MathUtil.sin(elapsed * 7 * 3000 >> 6 >> 6) * (GameCanvas.screenHeight() >> 1));

            GameCanvas.largeFont.align = 1;
            switch (GameState.current()) {
                case 2:
                case 4:
                case 13:
                    if (game.mode != 3 && elapsed < 2000 && ((World) game).showHints && GameState.controlMode() != 3) {
                        int i3 = 130;
                        int i4;
                        if (game.hintKind == 1) {
                            i4 = 131;
                            i3 = i4;
                        } else if (game.hintKind == 3) {
                            i4 = 132;
                            i3 = i4;
                        }
                        GameCanvas.largeFont.drawText(graphics, this.centerX, centerY + 25, i3);
                    }
                    break;
                case 9:
                    return;
            }
            int i3 = baseY;
            if ((game.mode == 2 || game.mode == 3 || game.mode == 4) && state == 51) {
                i3 = GameCanvas.largeFont.drawText(graphics, cx, i3, 124 + game.playerIndex);
            }
            GameCanvas.largeFont.drawText(graphics, cx, i3, state);
            return;
        }
        finished = true;
    }

    private void drawIntro() {
        ImageData r1 = FrameTable.entries[177 + game.introIndex()];
        GameCanvas.largeFont.align = 1;
        GameCanvas.largeFont.drawWrapped(graphics, 5, 10, GameCanvas.screenWidth() - 10, GameCanvas.largeFont.lineHeight * 3, r1.data, 0);
        if (World.levelTable[game.levelIndex][2] != -1) {
            drawNotePanel();
        }
        drawStateHint();
    }

    private void drawNotePanel() {
        int panelW = GameCanvas.screenWidth() - 6 - 6 - 4;

        int noteId = World.levelTable[game.levelIndex][2];
        ImageData r1 = FrameTable.entries[noteId + 240];
        int rows = 1;
        int b1 = GameCanvas.smallFont.lineHeight;
        int last = r1.length() - 1;
        byte[] bytes = r1.data;
        // grow the box until the whole text fits
        for (; GameCanvas.smallFont.drawWrapped(null, 0, 0, panelW, rows * b1, bytes, 0) < last; rows++) {
        }
        int boxH = b1 * rows;

        int boxY = GameCanvas.screenHeight() - boxH - 17;

        drawPanelBox(boxY, boxH);
        GameCanvas.smallFont.drawWrapped(graphics, 8, boxY + b1, panelW, boxH, r1.data, 0);
    }

    private void drawPointerHint() {
        int dir = -1;
        int arrowX = targetX - camX;
        int arrowY = targetY - camY;
        int maxX = GameCanvas.screenWidth() - 2 - 20;
        int maxY = GameCanvas.screenHeight() - 5 - 20 - 0;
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
            int alpha;
            // the arrow fades with the distance to the target
            if ((alpha = 255 - (Math.max(Math.abs(targetX - camX), Math.abs(targetY - camY)) >> 2)) < 0) {
                alpha = 0;
            }
            int color = GameCanvas.blendColor(16711680, 65280, alpha + GameCanvas.wave(0, 60, 20));
            if (GameState.controlMode() != 3) {
                GameCanvas.drawArrow(graphics, arrowX, arrowY, color, dir);
            }
        }
        if (GameState.current() == 10) {
            if (showLeft) {
                GameCanvas.drawArrow(graphics, 22, GameCanvas.screenHeight() >> 1, 65280, 9);
            }
            if (showRight) {
                GameCanvas.drawArrow(graphics, maxX, GameCanvas.screenHeight() >> 1, 65280, 8);
            }
            if (showTop) {
                GameCanvas.drawArrow(graphics, GameCanvas.screenWidth() >> 1, 45, 65280, 10);
            }
            if (showBottom) {
                GameCanvas.drawArrow(graphics, GameCanvas.screenWidth() >> 1, maxY, 65280, 11);
            }
        }
    }

    private void drawMenuOptions(int headerId, int optionsY) {
        if (game.menuSelection > game.menuItems.length - 1) {
            game.menuSelection = 0;
        }
        drawOptionList(headerId, game.menuItems, game.menuSelection, optionsY);
    }

    private void drawPauseMenu() {
        LevelScreen target;
        int menuId;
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

            target = this;
            menuId = 79;
        } else {
            game.menuItems = new int[2];
            game.menuItems[0] = 3;
            game.menuItems[1] = 2;
            target = this;
            menuId = 14;
        }
        target.drawMenuOptions(menuId, 35);
    }

    public static int textHeight(Panel font, int textId, int width) {
        int height = 1;
        ImageData text = FrameTable.entries[textId];
        for (; font.drawWrapped(null, 0, 0, width, height, text.data, 0) < text.length() - 1; height += GameCanvas.largeFont.lineHeight) {
        }
        return height;
    }

    private void drawOptionList(int headerId, int[] items, int selected, int startY) {
        game.menuItemCount = items.length;
        int totalH = (GameCanvas.smallFont.lineHeight + 0) * items.length + 12 + 4;
        int width = GameCanvas.screenWidth() - 6 - 6 - 1;

        int headerH = 0;
        if (headerId != -1) {
            headerH = textHeight(GameCanvas.largeFont, headerId, width);
            totalH += headerH + 2;
        }
        drawPanelBox(startY, totalH);
        int itemY = startY + 12;
        if (headerId != -1) {
            ImageData r1 = FrameTable.entries[headerId];
            GameCanvas.largeFont.align = 1;
            GameCanvas.largeFont.drawWrapped(graphics, 6, itemY, width, headerH, r1.data, 0);
            itemY += 2 + headerH;
        }
        GameCanvas.smallFont.align = 1;
        for (int i8 = 0; i8 < items.length; i8++) {
            if (i8 == selected) {
                GameCanvas.drawArrow(graphics, 15, itemY, 0, 8);
                GameCanvas.drawArrow(graphics, GameCanvas.screenWidth() - 3 - 12, itemY, 0, 9);
            }
            itemY = GameCanvas.smallFont.drawText(graphics, centerX, itemY, items[i8]) + 0;
        }
    }

    private void drawPanelBox(int y, int h) {
        graphics.setColor(6834208);
        graphics.fillRoundRect(3, y, GameCanvas.screenWidth() - 6, h, 3, 3);
        graphics.setColor(11042880);
        graphics.drawRoundRect(6, y + 3, GameCanvas.screenWidth() - 6 - 6 - 1, h - 6 - 1, 0, 0);
    }

    private void drawBackground() {
        if (World.phase != 9) {
            GameCanvas.background.scroll(pendingTicks);
        }
        GameCanvas.background.draw(graphics, camX, camY);
    }

    private void drawPlayer() {
        if (game.exitState != -1) {
            return;
        }
        int playerTileX = game.playerX;
        int playerTileY = game.playerY;
        int screenX = GameCanvas.fixedToScreen(playerTileX << 12);

        int screenY = GameCanvas.fixedToScreen(playerTileY << 12);

        int angle;
        if ((angle = game.angle % 360) < 0) {
            angle += 360;
        }
        int facing = game.direction();

        int frameOffset = 0;
        if (facing == -1) {
            frameOffset = 2;
        }
        int prevState = animState;

        frameAccumulator += pendingTicks;
        while (frameAccumulator > 100) {
            frameAccumulator -= 100;
            frameIndex++;
        }
        int closeHit;
        int hitFlag;
        LevelScreen target;
        int i5;
        if ((hitFlag = (closeHit = game.clock - game.hitTime < 300 && game.clock - game.hitTime > 100 ? 1 : 0) == 0 && !game.hurt ? 0 : 1) != 0) {
            animState = 6;
            frameIndex = animTime / 100 % 2;
            if (closeHit == 0) {
                if (game.impact < 1365) {
                    target = this;
                    i5 = 9;
                } else {
                    target = this;
                    i5 = 2;
                }
            } else {
                target = this;
                i5 = 2;
            }
            target.animState = i5;

        } else if (game.stunned || game.dazed) {
            animState = 3;
            frameIndex = animTime / 200;
            frameOffset = 0;
        } else if (GameState.current() != 6 && GameState.current() != 13 && (Entities.activeCount != 0 || game.resultTime() >= 2000 || GameState.current() != 2)) {
            if (Entities.activeCount == 0 && game.contactTime() > 300) {
                target = this;
                i5 = 2;
                target.animState = i5;
            } else if (GameState.current() == 4) {
                animState = 4;
                frameIndex = animTime / 200;
            } else {
                LevelScreen q2;
                int nextFrame;
                if (animState == 1) {
                    frameIndex = animTime / 100 % 8;
                    if (facing == -1) {
                        if (game.bodyIndex == 2) {
                            frameOffset = 0;
                        }
                        q2 = this;
                        nextFrame = 8 - frameIndex;
                        q2.frameIndex = nextFrame;
                    }
                } else {
                    q2 = this;
                    nextFrame = angle / 60;
                    q2.frameIndex = nextFrame;
                }
                if (game.speed() > 60 && frameIndex % 8 == 0) {
                    target = this;
                    i5 = 1;
                    target.animState = i5;
                } else if (game.speed() < 30 && frameIndex % 8 == 0 || animState != 1 && animState != 0) {
                    target = this;
                    i5 = 0;
                    target.animState = i5;
                }
            }
        } else {
            target = this;
            i5 = 5;
            target.animState = i5;
        }
        if (prevState != animState) {
            frameIndex = 0;
        }
        Math.abs(frameIndex % 8);

        if (animState == 1 || animState == 0) {
            animState = angle / 60 % 2;
        }
        bodySprite.drawVariant(graphics, screenX, screenY, animState, frameOffset);

        if (hitFlag != 0) {
            // draw two clipped parts of the avatar image
            Image img = avatarSprite.image;
            int i6 = screenX - 17;
            int i7 = screenX;
            int i8 = screenY - 12;
            graphics.setClip(i6, i8, 17, 8);
            graphics.drawImage(img, i6 - 68, i8 + 8, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(i7, i8, 17, 8);
            graphics.drawImage(img, i7 - 68, i8 + 8, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(camX, camY, GameCanvas.screenWidth(), GameCanvas.screenHeight());
            return;
        }
        int i6 = 16 - angle / 23;

        avatarSprite.draw(graphics, screenX, screenY, i6);

    }

    private void drawDottedLine(int x1, int y1, int x2, int y2, int length, int frameBase, boolean highlighted, int wobble) {
        int steps;
        // one dot every 5 pixels, rounded up
        if ((steps = length / 5) * 5 < length) {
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
        if ((flags & mask) > 0) {
            return true;
        }
        return false;
    }

    public final void buildPath() {
        int first = 0;
        int[] kinds = World.objectKinds();
        for (int i2 = 0; i2 < kinds.length; i2++) {
            if (kinds[i2] == 1) {
                first = i2;
                break;
            }
        }
        int cur = first;
        for (int i3 = 0; i3 < pathIndexes.length; i3++) {
            pathIndexes[i3] = cur;
            if (cur != -1) {
                cur = game.linkedIndex(cur);
            }
        }
    }

    private void drawConnectors() {
        int[] kinds = World.objectKinds();

        MapNode[] nodes = World.objectNodes();
        for (int i1 = 0; i1 < kinds.length; i1++) {
            int x1 = GameCanvas.fixedToScreen(nodes[i1].x);
            int y1 = GameCanvas.fixedToScreen(nodes[i1].y);
            int[] data = World.objectData(i1);
            int kind;
            switch (kind = kinds[i1]) {
                case 2:
                    int flags;
                    if (hasFlag(flags = data[2], 8)) {
                        // join with the next object of the same group
                        int group = data[2] >> 8;
                        int j = i1 + 1;
                        while (true) {
                            if (j >= kinds.length) {
                                break;
                            }
                            int[] otherData;
                            int x2, y2;
                            if (j != i1 && kinds[j] == 2 && (otherData = World.objectData(j))[2] >> 8 == group) {
                                x2 = GameCanvas.fixedToScreen(nodes[j].x);
                                y2 = GameCanvas.fixedToScreen(nodes[j].y);
                                GameCanvas.drawLink(graphics, x1 - 10, y1, x2 - 10, y2, 12632256, 8421504);
                                GameCanvas.drawLink(graphics, x1 + 10, y1, x2 + 10, y2, 12632256, 8421504);
                                break;
                            }
                            j++;
                        }
                        break;
                    }
                    int linkIdx;
                    int x2, y2;
                    if (hasFlag(flags, 128) && (linkIdx = game.linkedIndex(i1)) != -1) {
                        x2 = GameCanvas.fixedToScreen(nodes[linkIdx].x);
                        y2 = GameCanvas.fixedToScreen(nodes[linkIdx].y);
                        GameCanvas.drawLink(graphics, x1, y1, x2, y2, 12632256, 8421504);
                    }
                    break;
                case 5:
                    int free = 1;
                    for (int i4 = 0; i4 < pathIndexes.length; i4++) {
                        if (pathIndexes[i4] == i1) {
                            free = 0;
                            break;
                        }
                    }
                    if (free != 0 && (linkIdx = game.linkedIndex(i1)) != -1) {
                        x2 = GameCanvas.fixedToScreen(nodes[linkIdx].x);
                        y2 = GameCanvas.fixedToScreen(nodes[linkIdx].y);
                        GameCanvas.drawLink(graphics, x1, y1, x2, y2, 12632256, 8421504);
                    }
                    break;
            }
        }
    }

    private boolean isVisible(int x, int y, int kind, int index) {
        int dxScreen = x - camX;
        int dyScreen = y - camY;

        switch (kind) {
            case 2:
                int[] entity;
                int flag;
                if ((flag = (entity = World.objectData(index))[4]) == 0 && game.objectFlags[index] == 0)
                    if (dyScreen < -10 || dyScreen > super.viewHeight + 10) {
                        return false;
                    }
                break;
            case 3:
            case 4:
            case 6:
            case 11:
            case 12:
            case 15:
                if (dxScreen < -10 || dyScreen < -10 || dxScreen > super.viewWidth + 10 || dyScreen > super.viewHeight + 10) {
                    return false;
                }
                break;
            case 16:
                // remember the target for the pointer arrow
                this.targetX = x;
                this.targetY = y;
            case 18:
                if (dyScreen < -10 || dyScreen > super.viewHeight + 10) {
                    return false;
                }
                break;
        }

        return true;
    }

    public static void computeMapBounds(int[] is, MapNode[] os) {
        int count = 0;
        for (int i2 = 0; i2 < is.length; i2++) {
            if (is[i2] == 7) {
                count++;
            }
        }
        int[] xs = new int[count];
        int[] ys = new int[count];
        int idx = 0;
        for (int i3 = 0; i3 < is.length; i3++) {
            if (is[i3] == 7) {
                xs[idx] = os[i3].x;
                ys[idx++] = os[i3].y;
            }
        }
        int maxX = xs[0];
        for (int i4 = 0; i4 < xs.length; i4++) {
            if (xs[i4] > maxX) {
                maxX = xs[i4];
            }
        }
        int minX = xs[0];
        for (int i5 = 0; i5 < xs.length; i5++) {
            if (xs[i5] < minX) {
                minX = xs[i5];
            }
        }
        int maxY = ys[0];
        for (int i6 = 0; i6 < ys.length; i6++) {
            if (ys[i6] > maxY) {
                maxY = ys[i6];
            }
        }
        minMapX = GameCanvas.fixedToScreen(minX);
        maxMapX = GameCanvas.fixedToScreen(maxX);
        maxMapY = GameCanvas.fixedToScreen(maxY);
    }

    private void drawSprites() {
        int[] kinds = World.objectKinds();
        MapNode[] nodes = World.objectNodes();
        int bobY = GameCanvas.unitsToScreen(GameCanvas.waveAt(0, 5, 20, game.time));
        int x = 0;
        int y = 0;
        for (int i3 = 0; i3 < kinds.length; i3++) {
            boolean visible;
            if (visible = World.objectEnabled()[i3]) {
                x = GameCanvas.fixedToScreen(nodes[i3].x);
                y = GameCanvas.fixedToScreen(nodes[i3].y);
                visible = Entities.visible[i3] = isVisible(x, y, kinds[i3], i3);
            }
            if (visible) {
                int[] data = World.objectData(i3);
                int i4;
                switch (i4 = kinds[i3]) {
                    case 2:
                        drawPlatformRun(i3, x, y, data);
                        break;
                    case 3:
                        bananaSprite.draw(graphics, x, y + bobY, animTime / 200);
                        break;
                    case 4:
                        bunchSprite.draw(graphics, x, y + bobY, animTime / 200);
                        break;
                    case 6:
                        if (i3 == game.contactIndex && (game.grabIndex == -1 || game.grabIndex == game.contactIndex) && game.contactTime() < 300) {
                            bumperSprite.draw(graphics, x, y, 1);
                            break;
                        }
                        bumperSprite.draw(graphics, x, y, 0);
                        break;
                    case 8:
                        drawFan(x, y, data);
                        break;
                    case 11:
                        if (i3 == game.contactIndex && (game.grabIndex == -1 || game.grabIndex == game.contactIndex) && game.contactTime() < 300) {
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
                        drawGoal(i3, data);
                        break;
                    case 18:
                        drawConveyor(i3, data);
                        break;
                    case 19:
                        drawTrampoline(i3, x, y);
                        break;
                    case 20:
                        drawOutline(i3);
                        break;
                    case 21:
                        int w = GameCanvas.screenWidth() - 70;
                        ImageData r1 = FrameTable.entries[251 + data[2]];
                        GameCanvas.smallFont.drawWrapped(graphics, x - w / 2, y + bobY, w, 100, r1.data, 0);
                        break;
                }
            }
        }
    }

    private void drawFan(int x, int y, int[] data) {
        int pad = 0;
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

    private void drawGoalRow(int x, int y, int width, int kind) {
        int startX = GameCanvas.unitsToScreen(x);
        int widthPx;
        int count;
        if ((count = (widthPx = GameCanvas.unitsToScreen(width)) / 8) < 2) {
            count = 2;
        }
        int px;
        if (kind > 2) {
            // drawn left to right, stops past the right screen edge
            int last = count + 1;
            if (kind == 5) {
                last++;
            }
            int k = 3 - kind + 2;
            for (int idx = 0; idx < last; idx++) {
                if ((px = startX + 8 * idx) > super.viewWidth + camX + 4) {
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
                if ((px = startX + 8 * k) < camX - 4) {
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

    private void drawSwitch(int x, int y, int[] data) {
        int frame = 0;
        int f;
        switch (data[1]) {
            case 1:
                f = 3;
                frame = f;
                break;
            case 2:
                f = 5;
                frame = f;
                break;
            case 3:
                f = 6;
                frame = f;
                break;
        }
        switchSprite.drawVariant(graphics, x, y, data[0], frame);
    }

    private void drawConveyor(int id, int[] data) {
        int first = Entities.firstPoint(id);
        int x1 = GameCanvas.fixedToScreen(Entities.points[first].x);
        int y1 = GameCanvas.fixedToScreen(Entities.points[first].y);
        int x2 = GameCanvas.fixedToScreen(Entities.points[first + 1].x);
        int offset;
        int phase;
        // the animation direction follows the sign of data[0]
        if ((phase = -(offset = animTime * (data[0] > 0 ? 1 : -1) / 100) % 3) < 0) {
            phase += 3;
        }
        int dir;
        int startFrame = dir = 2 - phase;
        int endFrame = 6 + dir;
        int endW = conveyorSprite.frameWidth(endFrame);
        int px = x1;
        conveyorSprite.draw(graphics, px, y1, startFrame);
        int px2 = px + conveyorSprite.frameWidth(startFrame);
        int midFrame = dir % 3 + 3;
        int midW = conveyorSprite.frameWidth(midFrame);
        for (; px2 < x2 - endW; px2 += midW) {
            conveyorSprite.draw(graphics, px2, y1, midFrame);
        }
        conveyorSprite.draw(graphics, px2, y1, endFrame);
    }

    private void drawGoal(int id, int[] data) {
        int first = Entities.firstPoint(id);
        int y = GameCanvas.fixedToScreen(Entities.points[first].y) + 4;
        int seg0 = data[0];
        int seg1 = data[1];
        int seg2;
        int seg3 = seg2 = data[2] >> 1;
        int seg4 = data[3];
        int seg5 = data[4];
        int base;
        int startX = base = Entities.points[first].x >> 12;
        int x1 = base + seg0;
        int x2 = base + seg0 + seg1;
        int x3 = base + seg0 + seg1 + seg2;
        int x4 = base + seg0 + seg1 + seg2 + seg3;
        int x5 = base + seg0 + seg1 + seg2 + seg3 + seg4;
        drawGoalRow(x2, y, seg2, 2);
        drawGoalRow(x1, y, seg1, 1);
        drawGoalRow(startX, y, seg0, 0);
        drawGoalRow(x3, y, seg3, 3);
        drawGoalRow(x4, y, seg4, 4);
        drawGoalRow(x5, y, seg5, 5);
    }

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
            wobble = (game.time - Entities.triggerTime[id] - 1000) / 4;
        }
        for (int i7 = 0; i7 < count; i7++) {
            if (lastFrame == -1) {
                lastFrame = 2;
                int i8;
                if (hasFlag(flags, 8)) {
                    i8 = 6;
                    lastFrame = i8;
                } else if (hasFlag(flags, 64)) {
                    i8 = 5;
                    lastFrame = i8;
                } else if (hasFlag(flags, 1)) {
                    i8 = 0;
                    lastFrame = i8;
                } else if (hasFlag(flags, 16)) {
                    i8 = 3;
                    lastFrame = i8;
                } else if (hasFlag(flags, 2)) {
                    i8 = 4;
                    lastFrame = i8;
                } else if (hasFlag(flags, 128)) {
                    i8 = 1;
                    lastFrame = i8;
                }
                highlighted = id == game.highlightIndex;
            }
            int i8;
            drawDottedLine(GameCanvas.fixedToScreen(Entities.points[first].x), GameCanvas.fixedToScreen(Entities.points[first].y), GameCanvas.fixedToScreen(Entities.points[first + 1].x), GameCanvas.fixedToScreen(Entities.points[first + 1].y), GameCanvas.fixedToScreen(i8 = (World.segmentLength(id, i7) << 12) * (i7 == 0 && count != 2 ? 2 : 1)), lastFrame, highlighted, wobble);
            first++;
        }
        if (lastFrame != -1 && wobble == 0) {
            graphics.drawImage(pivotImage, x, y + 0, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void drawOutline(int id) {
        int linkIdx;
        if ((linkIdx = game.linkedIndex(id)) != -1) {
            int g = Entities.firstPoint(id);
            MapNode o1 = Entities.points[g];
            MapNode o2 = Entities.points[g + 1];
            if (o1 != null && o2 != null) {
                int x1 = GameCanvas.fixedToScreen(o1.x);
                int y1 = GameCanvas.fixedToScreen(o1.y);
                int x2 = GameCanvas.fixedToScreen(o2.x);
                int y2 = GameCanvas.fixedToScreen(o2.y);
                GameCanvas.drawLink(graphics, x1, y1, x2, y2, 11184810, 5263440);
            }
        }
    }

    private void drawTrampoline(int id, int x, int y) {
        int lift = 0;
        if (id == game.contactIndex && (game.grabIndex == -1 || game.grabIndex == game.contactIndex) && (lift = 4 - game.contactTime() / 50) < 0) {
            lift = 0;
        }
        trampolineSprite.draw(graphics, x, y + 2, 1);
        trampolineSprite.draw(graphics, x, y - lift, 0);
    }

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
