package velrerix.reactionlab2;

import android.graphics.Color;
import android.graphics.Paint;
import velrerix.app.StateManager;
import velrerix.app.TextureLoader;

// Drawing of the achievement banners, the tooltips, the brush stroke, the search filter and the board.
// Members used here but declared in other parts of this class:
//   Achievement[] banners
//   Achievement[] targets
//   Tooltip drawSizeButton
//   Tooltip clearButton
//   Tooltip zoomButton
//   Tooltip searchLabel
//   private void countActiveCells()
//   private static void randomizeSpecialCells()
public class BoardView extends StateManager {
    Paint paint = new Paint();
    TextureLoader canvas = Display.getCanvas();
    static boolean needsRedraw2;
    static int screenWidth = 0;
    static int screenCenterX = 0;
    static int frameCounter = 0;
    static int frameCounter2 = 0;
    static int lockCount = 0;
    static int frameCount2 = 0;
    static int levelIndex = 0;
    static boolean hintsEnabled = false;
    static boolean hasLinkTiles = false;
    static int animState = 0;
    static int greenFlash = 0;
    static String searchHint = "Search for an element...";
    static int matchCount = 0;
    static int stepSize = 2;
    static int touchX = 0;
    static int touchY = 0;
    static int startX = 0;
    static int startY = 0;
    static int cellSize = 54;
    static int gridSize = 54;
    /**
     * Computed once when the class loads, from cellSize 54, so it stays 53 even if cellSize
     * changes later. drawBoard uses it as the end of its scan range when the view runs past
     * gridSize.
     */
    static int lastVisibleIndex = cellSize - 1;
    static int cellPixels = 10;
    static int boardLeft = 0;
    static int drawMode = 1;
    static int scrollCol = 0, scrollRow = 0;
    static int[][] bufferA;
    static int[][] redHighlights;
    static int[][] velocityGrid;
    static int[][] energyGrid;
    static boolean hasRedTile = false;
    static boolean dirty = false;
    static boolean drawingEnabled = false;
    static int activeColorCount = 0;
    static boolean pulsing = false;
    static long frameCount = 0;
    static int boardSize;
    static int cellUnit;
    static double gravityScale;
    static double diffusionRate;
    static int boardBottomPad;
    static Dice dice;
    static final Achievement achievementSpaceTime;
    static final Achievement achievementAllReactions;
    static final Achievement emptyRow;
    static Achievement activeBanner;
    static Tooltip activeTooltip;
    static final Cell wallTile;
    static final Cell primaryTile;
    static final Cell secondaryTile;
    static final Cell pickerTile;
    static int margin;
    static int hoverIndex;
    static int pressedIndex;
    static int bannerHeight;
    static int activeCellCount;
    static Cell selectedCell;
    /**
     * The array copies the four tooltip references when the view is built. Its order sets
     * priority: a tooltip earlier in the array wins when several are running.
     */
    Tooltip[] buttons = {searchLabel, drawSizeButton, clearButton, zoomButton};
    static int[] colorTable;
    static int[] colors;
    static final Cell cellBlank;
    static Cell[] allTiles;
    static Cell[] matchedTiles;

    /**
     * Draw banners.
     */
    private void drawBanners() {
        for (int i = 0; i < banners.length; i++) {
            // Only one banner is drawn per frame. The first running one claims activeBanner and
            // the loop breaks, so later banners wait until its timer reaches 160 and releases it.
            if (banners[i].timer > 0 && banners[i].timer < 160 && (activeBanner == null || activeBanner == banners[i])) {
                // The emptyRow banner advances only on even frames, so it stays on screen about
                // twice as long. Every other banner advances each frame.
                if ((banners[i] != emptyRow || frameCount % 2 == 0))
                    banners[i].timer++;
                activeBanner = banners[i];
                if (banners[i].timer == 160) {
                    activeBanner = null;
                    // Completion check when a banner ends: 27 active cells of 30 targets gives 90.
                    // Only 100 or more starts the all-reactions banner, and only while its timer
                    // is still 0.
                    int percent = (int)((double)activeCellCount / targets.length * 100);
                    if (percent >= 100 && achievementAllReactions.timer == 0) {
                        achievementAllReactions.timer = 1;
                    }
                }

                // For emptyRow the timer can sit at 2 for two frames, since it only moves on even
                // frames, so this call can run twice for that banner.
                if (banners[i].timer == 2)
                    countActiveCells();

                // Backdrop alpha ramps 9 per tick to 126 at tick 14, holds at 135, then falls from
                // 135 after tick 145, reaching 9 at tick 159.
                if (banners[i].timer < 15) {
                    canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(banners[i].timer * 9, 0, 0, 0));
                } else if (banners[i].timer > 145) {
                    canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(135 - (banners[i].timer - 145) * 9, 0, 0, 0));
                } else
                    canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(255 - 120, 0, 0, 0));

                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(pressedIndex);
                // The title fades in at 16 alpha per tick while sliding 15 px down into place,
                // holds at 240, then fades and rises 1 px per tick after tick 145.
                if (banners[i].timer < 15) {
                    paint.setColor(Color.argb(banners[i].timer * 16, 255, 255, 255));
                    canvas.drawText(banners[i].title, screenCenterX, margin + bannerHeight - bannerHeight / 3 - 15 + banners[i].timer, paint);
                } else if (banners[i].timer > 145) {
                    paint.setColor(Color.argb(240 - (banners[i].timer - 145) * 16, 255, 255, 255));
                    canvas.drawText(banners[i].title, screenCenterX, margin + bannerHeight - bannerHeight / 3 - (banners[i].timer - 145), paint);
                } else {
                    paint.setColor(Color.argb(255 - 15, 255, 255, 255));
                    canvas.drawText(banners[i].title, screenCenterX, margin + bannerHeight - bannerHeight / 3, paint);
                }

                break;
            }
        }
        // The all-reactions banner is handled after the loop and can start in the same frame the
        // completion check sets its timer. It waits while another banner holds activeBanner and
        // advances on even frames only.
        if ((activeBanner == null || activeBanner == achievementAllReactions) && achievementAllReactions.timer > 0 && achievementAllReactions.timer < 160) {
            if (frameCount % 2 == 0)
                achievementAllReactions.timer++;
            activeBanner = achievementAllReactions;
            if (achievementAllReactions.timer == 160)
                activeBanner = null;
            if (achievementAllReactions.timer < 15) {
                canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(achievementAllReactions.timer * 9, 0, 0, 0));
            } else if (achievementAllReactions.timer > 145)
                canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(135 - (achievementAllReactions.timer - 145) * 9, 0, 0, 0));
            else
                canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(255 - 120, 0, 0, 0));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(pressedIndex);
            if (achievementAllReactions.timer < 15) {
                paint.setColor(Color.argb(achievementAllReactions.timer * 16, 255, 255, 255));
                canvas.drawText(achievementAllReactions.title, screenCenterX, margin + bannerHeight - bannerHeight / 3 - 15 + achievementAllReactions.timer, paint);
            } else if (achievementAllReactions.timer > 145) {
                paint.setColor(Color.argb(240 - (achievementAllReactions.timer - 145) * 16, 255, 255, 255));
                canvas.drawText(achievementAllReactions.title, screenCenterX, margin + bannerHeight - bannerHeight / 3 - (achievementAllReactions.timer - 145), paint);
            } else {
                paint.setColor(Color.argb(255 - 15, 255, 255, 255));
                canvas.drawText(achievementAllReactions.title, screenCenterX, margin + bannerHeight - bannerHeight / 3, paint);
            }
        }
    }

    /**
     * Draw tool tips.
     */
    private void drawTooltips() {
        for (int i = 0; i < buttons.length; i++) {
            // Tooltip timers run 1 to 65, and only the first running tooltip draws, holding
            // activeTooltip until 65. A finished timer is reset to 0 only when the loop reaches it
            // before breaking.
            if (buttons[i].timer > 0 && buttons[i].timer < 65 && (activeTooltip == null || activeTooltip == buttons[i])) {
                // Slow tooltips only advance on every other frame
                if (!buttons[i].slow || frameCount % 2 == 0)
                    buttons[i].timer++;
                activeTooltip = buttons[i];
                if (buttons[i].timer == 65)
                    activeTooltip = null;
                // The panel sits above the bottom of the board. Its alpha ramps 14 per tick to 126
                // at tick 9, holds at 140, and drops from 140 after tick 55 to 14 at tick 64.
                if (buttons[i].timer < 10)
                    canvas.fillRect(0, boardSize - margin * 3 - bannerHeight - margin, screenWidth + 4, bannerHeight + margin * 3 + margin, Color.argb(buttons[i].timer * 14, 0, 0, 0));
                else if (buttons[i].timer > 55)
                    canvas.fillRect(0, boardSize - margin * 3 - bannerHeight - margin, screenWidth + 4, bannerHeight + margin * 3 + margin, Color.argb(140 - (buttons[i].timer - 55) * 14, 0, 0, 0));
                else
                    canvas.fillRect(0, boardSize - margin * 3 - bannerHeight - margin, screenWidth + 4, bannerHeight + margin * 3 + margin, Color.argb(255 - 115, 0, 0, 0));

                paint.setTextSize(hoverIndex);
                paint.setTextAlign(Paint.Align.CENTER);
                // Text fades in over 15 ticks and starts fading at tick 50, so it fades out before
                // the panel does.
                if (buttons[i].timer < 15) {
                    paint.setColor(Color.argb(buttons[i].timer * 16, 255, 255, 255));
                    canvas.drawText(buttons[i].text, screenCenterX, boardSize - margin * 3, paint);
                } else if (buttons[i].timer > 50) {
                    paint.setColor(Color.argb(240 - (buttons[i].timer - 50) * 16, 255, 255, 255));
                    canvas.drawText(buttons[i].text, screenCenterX, boardSize - margin * 3, paint);
                } else {
                    paint.setColor(Color.argb(255 - 15, 255, 255, 255));
                    canvas.drawText(buttons[i].text, screenCenterX, boardSize - margin * 3, paint);
                }
                break;
            } else if (buttons[i].timer >= 65)
                buttons[i].timer = 0;
        }
    }

    /**
     * Paint stroke.
     */
    private static void paintStroke() {
        // The scan range is clamped to gridSize so a view scrolled near the edge stays inside the
        // grid.
        int endX = cellSize + scrollCol;
        int endY = cellSize + scrollRow;
        if (endX > gridSize)
            endX = gridSize;

        if (endY > gridSize)
            endY = gridSize;

        // Steps follow the longer axis in units of stepSize. From (0,0) to (40,10) with stepSize 2
        // gives 20 steps of dx 2.0 and dy 0.5. Equal deltas, including no movement, use a single
        // step.
        double steps = 0;
        if (Math.abs(touchX - startX) > Math.abs(touchY - startY))
            steps = (double) Math.abs(touchX - startX) / stepSize;
        else if (Math.abs(touchX - startX) < Math.abs(touchY - startY))
            steps = (double) Math.abs(touchY - startY) / stepSize;
        else
            steps = 1.0;
        double dx = (touchX - startX) / steps;
        double dy = (touchY - startY) / steps;
        // cellPixels / 3 is integer division before widening, so 10 gives 3.0 and the line is
        // sampled every third step rather than every step.
        double increment = cellPixels / 3;
        int bx, by;
        int targetValue;
        // The primary tile paints a mix. Once per call, dice.roll(2) picks primary on 1 and
        // secondary otherwise.
        if (selectedCell == primaryTile) {
            if (dice.roll(2) == 1)
                targetValue = primaryTile.id;
            else
                targetValue = secondaryTile.id;
        } else
            targetValue = selectedCell.id;

        for (double i = 0; i < steps; i += increment) {
            bx = (int) (startX + dx * i);
            by = (int) (startY + dy * i);
            for (int col = scrollCol; col < endX; col++) {
                int colX = (col - scrollCol) * cellPixels;
                int drawX = boardLeft + colX;
                int currentColX = (col - scrollCol) * cellPixels + boardLeft;
                int colXEnd = cellPixels + currentColX;
                for (int row = scrollRow; row < endY; row++) {
                    // Columns are offset by boardLeft but rows are measured from the top of the
                    // view. Bounds are inclusive, so a sample on a shared edge places into both
                    // neighbouring cells.
                    if (bx >= drawX && bx <= colXEnd && by >= (row - scrollRow) * cellPixels && by <= (row - scrollRow) * cellPixels + cellPixels) {
                        Brush.place(targetValue, col, row, stepSize);
                    }
                }
            }
        }

        // Painting with pickerTile also rerolls the special cells after the stroke is placed.
        if (selectedCell == pickerTile)
            randomizeSpecialCells();
    }

    /**
     * Filter search.
     */
    private static void filterSearch() {
        matchCount = 0;

        // Name matches are collected first so they list ahead of description or details matches.
        // The second pass skips names that already matched, so no tile is added twice and
        // matchCount never exceeds allTiles.length.
        for (int i = 0; i < allTiles.length; i++) {
            if (searchHint != "") {
                // Matching is a case-insensitive substring test.
                if (allTiles[i].name != "" && allTiles[i].name.toLowerCase().contains(searchHint.toLowerCase())) {
                    matchedTiles[matchCount] = allTiles[i];
                    matchCount++;
                }
            }
        }

        for (int i = 0; i < allTiles.length; i++) {
            if (searchHint != "") {
                if (allTiles[i].name == "" || !allTiles[i].name.toLowerCase().contains(searchHint.toLowerCase())) {
                    if ((allTiles[i].description != "" && allTiles[i].description.toLowerCase().contains(searchHint.toLowerCase())) || (allTiles[i].details != "" && allTiles[i].details.toLowerCase().contains(searchHint.toLowerCase()))) {
                        matchedTiles[matchCount] = allTiles[i];
                        matchCount++;
                    }
                }
            }
        }

        // An empty result still shows one entry, the blank cell, so matchCount is always at least
        // 1 afterwards.
        if (matchCount == 0) {
            matchedTiles[0] = cellBlank;
            matchCount = 1;
        }
    }

    /**
     * Draw board.
     */
    private void drawBoard() {
        canvas.fillRect(0, 0, boardLeft, boardSize + 2 + boardBottomPad, Color.BLACK);
        canvas.fillRect(screenWidth - boardLeft, 0, boardLeft, boardSize + 2 + boardBottomPad, Color.BLACK);
        canvas.fillRect(boardLeft, 0, boardSize, boardSize + 2 + boardBottomPad, Color.rgb(16, 16, 16));
        int startRow = scrollRow;
        int startCol = scrollCol;

        hasLinkTiles = false;
        // While pulsing, gravityScale bounces between about 0.95 and 1.35 at 0.008 per frame, and
        // the direction flips only past either bound. colors[148] is scaled from (19, 95, 127);
        // for example, 1.35 gives (25, 128, 171).
        if(pulsing) {
            if(gravityScale < 0.95) {
                diffusionRate = 0.008;
            }
            else if(gravityScale > 1.35) { 
                diffusionRate = -0.008;
            }
            gravityScale += diffusionRate;
            colors[148] = Color.rgb((int)(19.0*gravityScale), (int)(95.0*gravityScale), (int)(127.0*gravityScale));
        }
        
        int endX = cellSize + startCol;
        int endY = cellSize + startRow;
        // When the view passes the grid edge, the range ends at lastVisibleIndex instead of
        // gridSize.
        if (endX > gridSize)
            endX = lastVisibleIndex;

        if (endY > gridSize)
            endY = lastVisibleIndex;

        // These flags are rebuilt from the cells scanned this frame and select which overlay
        // passes run below.
        hasRedTile = false;
        drawingEnabled = false;
        dirty = false;
        for (int col = startCol; col < endX; col++) {
            for (int row = startRow; row < endY; row++) {
                if (bufferA[col][row] == 0)
                    continue;

                // Values 1 to 500 other than 15 take colors[], and values above 500 take
                // colorTable[value - 500]. 15 is a wall: grey when Brush.isConnected holds,
                // otherwise wallTile.color. Zero and negatives draw nothing.
                if (bufferA[col][row] != 15 && bufferA[col][row] <= 500 && bufferA[col][row] > 0) {
                    // Draw a vertical run of equal cells as one rectangle
                    int bX = 0;
                    int tempA = 0;
                    // The run is capped at cellSize cells and row then jumps past it. The flag
                    // checks below see only the run's first cell, which has the same value as the
                    // rest.
                    while (bX < cellSize) {
                        if (bufferA[col][row + bX] != bufferA[col][row])
                            break;

                        bX++;
                        tempA++;
                    }

                    if (drawMode == 1)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels * tempA, colors[bufferA[col][row]]);
                    else if ((row - startRow) * cellPixels < boardSize) {
                        if ((row - startRow) * cellPixels + cellPixels * tempA < boardSize)
                            canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels * tempA, colors[bufferA[col][row]]);
                        else
                            canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, boardSize - ((row - startRow) * cellPixels + boardLeft), colors[bufferA[col][row]]);
                    }

                    if (tempA > 0)
                        row += tempA - 1;
                } else if (bufferA[col][row] > 500) {
                    canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, colorTable[bufferA[col][row] - 500]);
                } else if (bufferA[col][row] == 15 && Brush.isConnected(15, 0, col, row))
                    canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.rgb(68, 68, 68));
                else if (bufferA[col][row] == 15)
                    canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, wallTile.color);

                if (bufferA[col][row] == 35 || bufferA[col][row] == 114 || bufferA[col][row] == 40 || bufferA[col][row] == 53 || bufferA[col][row] == 82) {
                    if (!hasLinkTiles)
                        hasLinkTiles = true;
                }

                if (bufferA[col][row] == 94)
                    hasRedTile = true;
                else if (bufferA[col][row] == 43)
                    dirty = true;
                else if (bufferA[col][row] == 44)
                    drawingEnabled = true;
            }
        }

        // Counts how many of the three overlay kinds are present, from 0 to 3.
        activeColorCount = 0;
        if (hasRedTile)
            activeColorCount++;
        if (drawingEnabled)
            activeColorCount++;
        if (dirty)
            activeColorCount++;

        // Overlay levels 1 to 4 map to alpha 60, 90, 120 and 150, and other values draw nothing.
        // Each grid is refreshed only when its cell kind is on screen.
        if (dirty) {
            Brush.updateVelocityGrid();
            for (int col = startCol; col < endX; col++) {
                for (int row = startRow; row < endY; row++) {
                    if (!dirty)
                        continue;

                    if (velocityGrid[col][row] == 4)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(150, 255, 245, 20));
                    else if (velocityGrid[col][row] == 3)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(120, 255, 245, 20));
                    else if (velocityGrid[col][row] == 2)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(90, 255, 245, 20));
                    else if (velocityGrid[col][row] == 1)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(60, 255, 245, 20));
                }
            }
        }

        if (hasRedTile) {
            Brush.updateRedHighlights();
            for (int col = startCol; col < endX; col++) {
                for (int row = startRow; row < endY; row++) {
                    if (!hasRedTile)
                        continue;

                    // Red levels of 4 and above all use the strongest alpha.
                    if (redHighlights[col][row] >= 4)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(150, 246, 0, 58));
                    else if (redHighlights[col][row] == 3)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(120, 246, 0, 58));
                    else if (redHighlights[col][row] == 2)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(90, 246, 0, 58));
                    else if (redHighlights[col][row] == 1)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(60, 246, 0, 58));
                }
            }
        }

        if (drawingEnabled) {
            Brush.updateEnergyGrid();
            for (int col = startCol; col < endX; col++) {
                for (int row = startRow; row < endY; row++) {
                    if (!drawingEnabled)
                        continue;

                    if (energyGrid[col][row] == 4)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(150, 255, 119, 193));
                    else if (energyGrid[col][row] == 3)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(120, 255, 119, 193));
                    else if (energyGrid[col][row] == 2)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(90, 255, 119, 193));
                    else if (energyGrid[col][row] == 1)
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(60, 255, 119, 193));
                }
            }
        }

        // Halos are tested on every second column and row only, counted from the view origin, and
        // clipped at boardSize below. Size uses cellUnit while the offset uses cellPixels:
        // cellUnit 10 gives a 112 px square starting five cells left and up.
        if (hasLinkTiles && !hintsEnabled) {
            int width = cellUnit * 11 + 2;
            for (int col = startCol; col < endX - 1; col += 2) {
                int colX = (col - startCol) * cellPixels + boardLeft + 1 - cellPixels * 5 - 1;
                for (int row = startRow; row < endY - 1; row += 2) {
                    if (bufferA[col][row] == 114) {
                        int height = cellUnit * 11 + 2;
                        int rowY = (row - startRow) * cellPixels - cellPixels * 5 - 1;
                        if (height + rowY > boardSize)
                            height = boardSize - rowY;

                        canvas.fillRect(colX, rowY, width, height, Color.argb(20, 177, 205, 255));
                    } else if ((bufferA[col][row] == 40 || bufferA[col][row] == 53 || bufferA[col][row] == 82) && dice.roll(4) == 1 && !hintsEnabled) {
                        int height = cellUnit * 11 + 2;
                        int rowY = (row - startRow) * cellPixels - cellPixels * 5 - 1;
                        if (height + rowY > boardSize)
                            height = boardSize - rowY;

                        canvas.fillRect(colX, rowY, width, height, Color.argb(30, 255, 55, 0));
                    } else if (bufferA[col][row] == 35 && Brush.isEnclosed(35, 15, col, row)) {
                        int height = cellUnit * 13 + 2;
                        int rowY = (row - startRow) * cellPixels - cellPixels * 6 - 1;
                        if (height + rowY > boardSize)
                            height = boardSize - rowY;

                        if (achievementSpaceTime.timer == 0)
                            achievementSpaceTime.timer = 1;
                        canvas.fillRect((col - startCol) * cellPixels + boardLeft + 1 - cellPixels * 6 - 1, rowY, cellUnit * 13 + 2, height, Color.argb(40, 120, 0, 255));
                    }
                }
            }
        }

        // greenFlash runs 1 to 30 by itself. Alpha rises 4 per tick to 36, holds at 36 from 10 to
        // 19, then falls from 40 at 20 to 4 at 29.
        if (greenFlash < 10 && greenFlash > 0)
            canvas.fillRect(boardLeft, 0, boardSize, boardSize, Color.argb(greenFlash * 4, 159, 255, 218));
        else if (greenFlash >= 20)
            canvas.fillRect(boardLeft, 0, boardSize, boardSize, Color.argb(40 - (greenFlash - 20) * 4, 159, 255, 218));
        else if (greenFlash >= 10 && greenFlash < 20)
            canvas.fillRect(boardLeft, 0, boardSize, boardSize, Color.argb(36, 159, 255, 218));

        // Any value outside 1 to 29 resets to 0, so setting it to 1 starts one flash.
        if (greenFlash > 0 && greenFlash < 30)
            greenFlash++;
        else
            greenFlash = 0;

        // animState uses the same ramp in white but is not advanced here.
        if (animState < 10 && animState > 0)
            canvas.fillRect(boardLeft, 0, boardSize, boardSize, Color.argb(animState * 4, 255, 255, 255));
        else if (animState >= 20)
            canvas.fillRect(boardLeft, 0, boardSize, boardSize, Color.argb(40 - (animState - 20) * 4, 255, 255, 255));
        else if (animState >= 10 && animState < 20)
            canvas.fillRect(boardLeft, 0, boardSize, boardSize, Color.argb(36, 255, 255, 255));
    }
}
