package velrerix.reactionlab2;

import android.graphics.Color;
import android.graphics.Paint;
import velrerix.app.Graphics;
import velrerix.app.Image;
import velrerix.app.StateManager;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The board screen: the frame loop for the cell grid, its control buttons, the zoom minimap, and
 * the element picker, reactions and saved-boards panels. It also moves progress to and from
 * SaveData. Nearly all state is static, so every instance shares it.
 */
public class BoardView extends StateManager {
    /**
     * Rewind snapshots per cell, indexed [x][y][historyIndex].
     */
    static int[][][] historyCells;
    static boolean[][][] historyFlags;
    static boolean stateFlag;
    static boolean toggleFlag;
    static int screenWidth = 0;
    static int centerX = 0;
    static int screenHeight = 0;
    /**
     * Screen classes 4 and 5 use a fixed minimap cell size, and class 3 selects a different
     * reactions layout.
     */
    static int screenClass = 1;
    static int splashTaps = 0;
    static int glowX = 0;
    static int auxIndex = 0;
    static int auxCount = 0;
    static int auxOffsetX = 0;
    static int auxOffsetY = 0;
    static boolean auxFlag = false;
    static boolean paused = false;
    static boolean layoutReady = false;
    static boolean pendingFlag = false;
    /**
     * fadeIn and splashTimer count down from 20. splashTimer stays at 20, showing the logo, until
     * the first tap or back press.
     */
    static int fadeIn = 20;
    static int splashTimer = 20;
    /**
     * pickerState is 0 when closed, 1 to 5 while animating and 6 when open. reactionsState,
     * savesState and shareState use 8 for open.
     */
    static int pickerState = 0;
    static int transitionDim = 0;
    static int reactionsState = 0;
    static int reactionsPage = 0;
    static int savesState = 0;
    static int savesPage = 0;
    static int shareState = 0;
    static int sharePage = 0;
    static int shareStep = 1;
    static long lastSavesOpenTime = 0L;
    static int pickerStep = 1;
    static int reactionsStep = 1;
    static int savesStep = 1;
    static int nextPageAnim = 0;
    static int nextPageStep = 1;
    static int prevPageAnim = 0;
    static int prevPageStep = 1;
    static int plusFlash = 0;
    static int minusFlash = 0;
    static int rewindTimer = 0;
    static int rewindButtonAnim = 0;
    static int zoomFlash = 0;
    static int clearFlash = 0;
    static int clearStep = 1;
    static int zoomStep = 1;
    static int pickerOpenCount = 0;
    static int saveMessageTimer = 0;
    static int pauseAnim = 0;
    static int pauseStep = 1;
    static int deleteFade = 0;
    static int deleteSlot = 0;
    static int deleteCollapse = 0;
    static int deleteIndex = 0;
    static int slotHighlight = 0;
    static int highlightedSlot = 0;
    static int slotHighlightStep = 1;
    static int deleteDialogOpen = 0;
    static int savesOpened = 0;
    static int restartCounter = 0;
    static String infoHint = "Touch and hold any element for info.";
    static String searchText = "Search for an element...";
    static int searchResultCount = 0;
    static int searchAnim = 0;
    static int backspaceRepeat = 0;
    static boolean searching = false;
    static boolean saveRequested = false;
    static boolean storageFull = false;
    static boolean touching = false;
    static boolean touchConsumed = false;
    static boolean wasTouching = false;
    static boolean drawing = false;
    static boolean draggingMinimap = false;
    static boolean pausedBeforeRewind = false;
    static boolean rewindCancelled = false;
    static boolean pickerBackgroundDrawn = false;
    static boolean dirty = false;
    static boolean savesBackgroundDrawn = false;
    static boolean reactionsBackgroundDrawn = false;
    static int infoHold = 0;
    static int infoHoldStep = 1;
    /**
     * drawSize stays within 1 to 5.
     */
    static int drawSize = 2;
    static int touchX = 0;
    static int touchY = 0;
    static int lastTouchX = 0;
    static int lastTouchY = 0;
    /**
     * visibleCells is the side of the shown part of the grid and follows zoomLevel: 54, 40, 30, 20
     * and 14 for zoom 1 to 5.
     */
    static int visibleCells = 54;
    static int gridSize = 54;
    static int cellPixels = 10;
    static int boardOffsetX = 0;
    /**
     * zoomLevel runs from 1 to 5. viewX and viewY are the top-left visible cell, kept within 0 to
     * gridSize - visibleCells.
     */
    static int zoomLevel = 1;
    static int viewX = 0;
    static int viewY = 0;
    static int[][] cells;
    static boolean[][] cellFlags;
    /**
     * savedBoards holds 100 entries, packed from index 0.
     */
    static String[] savedBoards;
    static int savedBoardCount;
    static long frameCount;
    static int historyLength;
    static int historyIndex;
    static int[][] cellStates;
    static int[][] cellTimers;
    /**
     * slotPreviews is indexed [slot][x][y]; a -10 in the first cell marks the slot for decoding.
     */
    static int[][][] slotPreviews;
    static String[] slotNames;
    static int loadCooldown;
    static int controlsOffset;
    static int slideInTimer;
    static int clearSteps;
    static boolean toggleOn;
    static int toggleAnim;
    static int toggleStep;
    static int boardPixels;
    static int lastVisibleIndex;
    static int paddedCellPixels;
    static int minimapCellSize;
    static int slotListOffset;
    static int pickerScroll;
    static int pickerScrollSpeed;
    static double overscroll;
    static int holdX;
    static int holdY;
    static int dragTicks;
    static int persistedOption;
    static int rewindShade;
    static boolean resumeRequested;
    static boolean resumeHandled;
    static int persistedMode;
    static ArrayList entryLog;
    static int storedNumber;
    static String storedName;
    static String storedLabel;
    static int persistedState;
    static int introSlide;
    static int introFade;
    static int coreCount;
    static int margin;
    static int elementTextSize;
    static int elementTextOffset;
    static int elementButtonWidth;
    static int buttonHeight;
    static int pauseButtonWidth;
    static int controlRowHeight;
    static int minusButtonWidth;
    static int minusButtonHeight;
    static int plusButtonWidth;
    static int plusButtonHeight;
    static int toggleButtonWidth;
    static int clearButtonHeight;
    static int menuButtonHeight;
    static int nextButtonWidth;
    static int nextButtonHeight;
    static int prevButtonWidth;
    static int prevButtonHeight;
    static int panelWidth;
    static int headerHeight;
    static int tileWidth;
    static int tileHeight;
    static int reactionsPerPage;
    static int slotsPerPage;
    static int tileTextSize;
    static int smallTextSize;
    static int largeTextSize;
    static int reactionRowHeight;
    static int controlTextSize;
    static int menuTextSize;
    static int controlTextOffset;
    static int menuTextOffset;
    static int logoWidth;
    static int zoomButtonWidth;
    static int rewindButtonWidth;
    static int reactionsListWidth;
    static int searchTextOffset;
    static int previewCellSize;
    static int emptyImageWidth;
    static int searchBarHeight;
    static int strokeWidth;
    static int clearButtonWidth;
    static int reactionsButtonWidth;
    static int saveButtonWidth;
    static int shareButtonWidth;
    static int pageSlide;
    static int headerOffsetX;
    static int controlsTop;
    static int elementRowY;
    static int pauseRowY;
    static int menuRowY;
    static int doubleMargin;
    static int columnLeft;
    static int columnMiddle;
    static int columnRight;
    static Image logoImage;
    static Image reactionsHeaderImage;
    static Image prevPageImage;
    static Image nextPageImage;
    static int discoveredCount;
    static final Achievement completionAchievement;
    static final Achievement progressAchievement;
    static final Achievement toggleAchievement;
    static Tooltip activeTooltip;
    static final Cell emptyCell;
    static final Cell specialCell;
    static final Cell specialCellDisplay;
    static final Cell extraCell;
    static final Cell toggleOffCell;
    static final Cell toggleOnCell;
    static int[] specialColors;
    static int[] cellColors;
    static Cell[] allCells;
    static Cell[] searchResults;
    static Cell selectedCell;
    static Cell previousCell;
    /**
     * pickerScroll as it was at the start of the frame, used to damp overscroll when the list
     * moves back.
     */
    int previousScroll = 0;
    Paint paint = new Paint();
    Graphics graphics = game.getGraphics();
    Tooltip sizeTooltip = new Tooltip(this, "Draw size: " + String.valueOf(BoardView.drawSize), false);
    Tooltip clearedTooltip = new Tooltip(this, "Cleared", false);
    Tooltip zoomTooltip = new Tooltip(this, "Zoom", false);
    Tooltip messageTooltip = new Tooltip(this, "", true);

    private void saveState() {
        int index = 0;
        for (int i = 0; i < achievements.length; i++) {
            SaveData.values[i] = achievements[i].progress;
        }
        SaveData.name = storedName;
        SaveData.number = storedNumber;
        SaveData.label = storedLabel;
        // Indexes 249 to 253 are fixed slots for the values below, while the loop above writes
        // achievement progress from index 0 upward. achievements must stay shorter than 249
        // entries or the two ranges overlap. loadState reads the same indexes, so the two methods
        // must change together.
        SaveData.values[249] = persistedState;
        SaveData.values[250] = persistedMode;
        SaveData.values[251] = persistedOption;
        SaveData.values[252] = completionAchievement.progress;
        SaveData.values[253] = splashTaps;
        // All 100 board strings are copied, empty ones included, so the stored copy matches the
        // packed list index for index.
        for (int i = 0; i < 100; i++) {
            SaveData.boards[i] = savedBoards[i];
        }
        // At most 100 log entries are written; the copy stops once index reaches 100.
        for (String entry : (ArrayList<String>) entryLog) {
            SaveData.entries[index] = entry;
            if (++index >= 100) {
                break;
            }
        }
        SaveData.save();
    }

    private void loadState() {
        int index = 0;
        SaveData.load();
        storedNumber = SaveData.number;
        storedName = SaveData.name;
        storedLabel = SaveData.label;
        for (int i = 0; i < achievements.length; i++) {
            achievements[i].progress = SaveData.values[i];
            // Stored progress from 1 to 159 is raised to 160 on load. A 0 stays 0, and 160 or more
            // is kept as stored.
            if (achievements[i].progress > 0 && achievements[i].progress < 160) {
                achievements[i].progress = 160;
            }
        }
        persistedState = SaveData.values[249];
        persistedMode = SaveData.values[250];
        persistedOption = SaveData.values[251];
        completionAchievement.progress = SaveData.values[252];
        splashTaps = SaveData.values[253];
        for (int i = 0; i < 100; i++) {
            savedBoards[i] = SaveData.boards[i];
        }
        // Stored entries are appended to entryLog, after whatever the list already holds.
        for (int i = 0; i < 100; i++) {
            String entry = SaveData.entries[i];
            if (entry != "") {
                entryLog.add(entry);
            }
        }
        savedBoardCount = 0;
        // savedBoards is kept packed from index 0. The count stops at the first null, empty or
        // one-character entry, so a board stored after such a gap would not be counted or shown.
        // Saving fills the first empty index and deleting shifts later entries down, which keeps
        // the list packed.
        for (; index < 100 && savedBoards[index] != null && savedBoards[index] != "" && savedBoards[index].length() > 1; index++) {
            savedBoardCount++;
        }
        // countDiscovered runs last, after every stored value has been copied in.
        countDiscovered();
    }

    /**
     * Runs once per frame. It records rewind history, reads touch input, then draws and handles
     * either the board screen or the open panel, and finally draws the splash and fade overlays on
     * top. Panel states count up through an opening animation to their open value (6 for the
     * picker, 8 for reactions, saves and share) and back down to 0 when closing.
     */
    @Override
    public final void update() {
        // frameCount is only incremented inside the history condition below, at the end of its &&
        // chain. It therefore stops while a rewind runs or a panel is fully open. During those
        // frames this every-20th-frame check sees the same value, so it either runs every frame or
        // not at all.
        if (frameCount % 20L == 0L) {
            // The percentage is truncated: 29 of 40 discovered gives 72, while 30 of 40 gives
            // exactly 75 and sets progress. Progress only moves from 0 to 1 here, so a later drop
            // below 75% leaves it set.
            int percent = (int) ((double) discoveredCount / reactions.length * 100.0);
            if (progressAchievement.progress == 0 && percent >= 75) {
                progressAchievement.progress = 1;
            }
        }
        // Every third frame the board is copied into the rewind history.
        if (rewindTimer == 0 && pickerState != 6 && reactionsState != 8 && savesState != 8 && shareState != 8
                && (frameCount += 1L) % 3L == 0L) {
            // historyIndex is a ring position. It steps forward and wraps to 0 after historyLength
            // - 1, so the newest snapshot overwrites the oldest. With a historyLength of 100 and a
            // snapshot every third counted frame, the buffer covers the last 300 counted frames.
            if (historyIndex < historyLength - 1) {
                historyIndex++;
            } else {
                historyIndex = 0;
            }
            for (int x = 0; x < gridSize; x++) {
                for (int y = 0; y < gridSize; y++) {
                    historyCells[x][y][historyIndex] = cells[x][y];
                    historyFlags[x][y][historyIndex] = cellFlags[x][y];
                }
            }
        }
        // rewindShade is held at 4 on every rewind frame and then drops by one per frame. It
        // reaches 0 four frames after the rewind ends.
        if (rewindTimer != 0) {
            rewindShade = 4;
        } else if (rewindShade > 0) {
            rewindShade--;
        }
        if (loadCooldown > 0) {
            loadCooldown--;
        }
        // The intro slide shrinks by 22% per frame with truncation: 100, 78, 60, 46, 35 and so on
        // down to 1, then 0, since (int) (1 * 0.78) is 0. It waits while introFade is still
        // running.
        if (introSlide > 0 && introFade == 0) {
            controlsOffset = buttonHeight / 8;
            introSlide = (int) (introSlide * 0.78);
            dirty = true;
            // Reaching 0 hands over to an 8-frame settle of the control rows.
            if (introSlide <= 0) {
                slideInTimer = 8;
            }
        }
        if (slideInTimer > 0) {
            dirty = true;
            // The offset shrinks in equal steps. With buttonHeight 128 the lip is 16 and each step
            // is 2, giving 16, 14, 12, 10, 8, 6, 4, then 0 on the last step.
            controlsOffset = buttonHeight / 8 / 8 * slideInTimer;
            if (--slideInTimer == 0) {
                controlsOffset = 0;
            }
        }
        Effects.update();
        // These per-gesture flags are cleared using last frame's touching value, before the new
        // input is read. They therefore reset on the first update after the finger lifts, not on
        // the frame of the release.
        if (!touching) {
            draggingMinimap = false;
            drawing = false;
            touchConsumed = false;
        }
        wasTouching = touching;
        touching = game.getInput().isDown();
        int previousX = touchX;
        int previousY = touchY;
        touchX = game.getInput().getX();
        touchY = game.getInput().getY();
        // On the first frame of a touch, lastTouch equals the current point. Drag deltas then
        // start at zero instead of jumping from where the previous touch ended.
        if (touching && wasTouching) {
            lastTouchX = previousX;
            lastTouchY = previousY;
        } else {
            lastTouchX = touchX;
            lastTouchY = touchY;
        }
        // The screen size is read once, on the first update. initLayout relies on screenWidth,
        // screenHeight and centerX already being set.
        if (!layoutReady) {
            screenWidth = this.graphics.getWidth();
            screenHeight = this.graphics.getHeight();
            centerX = screenWidth / 2;
            initLayout();
            layoutReady = true;
        }
        if (resumeRequested) {
            resumeRequested = false;
            resumeHandled = true;
            // A share panel that is fully open is sent into its closing animation from 6. All
            // previews are marked for decoding again.
            if (shareState >= 7) {
                touchConsumed = true;
                shareStep = -1;
                shareState = 6;
                for (int i = 0; i < 8; i++) {
                    slotPreviews[i][0][0] = -10;
                }
                dirty = true;
            }
            game.refresh();
            if (game.hasPendingAction()) {
                game.runPendingAction();
            }
        }
        // resumeHandled stays set until the share panel has fully closed.
        if (resumeHandled && shareState == 0) {
            resumeHandled = false;
        }
        // start2 sets restartCounter to 1. The counter then reaches 2 and 3 on the next two
        // updates, and the restart runs on the third update after start2.
        if (restartCounter > 0 && restartCounter < 3) {
            restartCounter++;
        } else if (restartCounter >= 3) {
            Session.setActive(false);
            resumeRequested = false;
            resumeHandled = false;
            restartCounter = 0;
            game.restart();
        }
        // Centers the control block in the space below the board, then shifts it by introSlide.
        // For example, screenHeight 1920, boardPixels 1080, buttonHeight 128, controlRowHeight 96,
        // clearButtonHeight 96 and margin 16 give (1920 - 1080 - 128 - 96 - 96 - 32) / 2 = 244.
        controlsTop = (screenHeight - boardPixels - buttonHeight - controlRowHeight - clearButtonHeight - margin * 2) / 2
                + introSlide;
        // The three row positions are rebuilt every frame from controlsTop, so the rows follow
        // introSlide. The pause and menu rows also add buttonHeight and controlRowHeight when they
        // are drawn and hit-tested.
        pauseRowY = (elementRowY = boardPixels + controlsTop) + margin;
        menuRowY = elementRowY + margin * 2;
        doubleMargin = margin * 2;
        int toggleWidth;
        // toggleWidth is nonzero only while one of the two toggle cells is selected. Every x
        // coordinate for the element, minus and plus buttons, drawn or hit-tested, subtracts it so
        // the toggle button fits beside them.
        if (selectedCell != toggleOffCell && selectedCell != toggleOnCell) {
            toggleWidth = 0;
        } else {
            toggleWidth = toggleButtonWidth + margin;
        }
        // The board and its controls are skipped entirely while any panel is fully open.
        if (reactionsState != 8 && savesState != 8 && shareState != 8 && pickerState != 6) {
            // Touches on the board (outside the minimap) paint cells.
            if (touching && rewindTimer == 0 && !draggingMinimap && pickerState == 0 && reactionsState == 0
                    && savesState == 0 && shareState == 0 && !touchConsumed && splashTimer == 0 && fadeIn == 0
                    && (zoomLevel == 1 || drawing
                    || touchX <= screenWidth - (minimapCellSize * gridSize + 1) - margin * 2 + margin * 2
                    || touchY <= margin * 2
                    || touchX >= screenWidth - (minimapCellSize * gridSize + 1) - margin * 2 + margin * 2
                    + (minimapCellSize * gridSize + 1)
                    || touchY >= margin * 2 + (minimapCellSize * gridSize + 1))) {
                // Once a stroke has started, drawing keeps it painting even when the finger
                // crosses the minimap. At zoom 1 no position test applies. The minimap box tested
                // here is minimapCellSize * gridSize + 1 on each side, for example 6 * 54 + 1 =
                // 325 pixels.
                paintAtTouch();
                drawing = true;
            }
            Effects.draw();
            drawFrame();
            if (introSlide < margin * 2) {
                this.graphics.fillRect(0, boardPixels + introSlide, screenWidth + 2, margin / 2, Color.rgb(58, 58, 58));
            }
            // The control area is redrawn only on frames marked dirty. Every animation below sets
            // dirty while it runs, and the flag is cleared at the end of this block.
            if (dirty) {
                this.graphics.fillRect(0, boardPixels + introSlide, screenWidth + 2, screenHeight - boardPixels + 2,
                        Color.rgb(58, 58, 58));
                this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth - margin, elementRowY - margin,
                        elementButtonWidth + minusButtonWidth * 2 + doubleMargin,
                        buttonHeight + margin * 4 + controlRowHeight + menuButtonHeight, Color.rgb(64, 64, 64));
                paint.setTextSize(elementTextSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.rgb(248, 248, 248));
                // Each button has three looks. Raised, it shows a darker lip of buttonHeight / 8
                // at the bottom. While its state counts, it slides down. Pressed, it sits the full
                // lip lower under a 40-alpha shade. controlsOffset overrides the slide during the
                // intro.
                if (pickerState == 0 && controlsOffset == 0) {
                    if (selectedCell == specialCell) {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, elementRowY,
                                elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight,
                                specialCellDisplay.color);
                    } else {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, elementRowY,
                                elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight, selectedCell.color);
                    }
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            elementRowY + buttonHeight - buttonHeight / 8,
                            elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight / 8,
                            Color.argb(48, 0, 0, 0));
                    this.graphics.drawText(selectedCell.name, centerX - toggleWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, elementRowY,
                            minusButtonWidth, minusButtonHeight, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.graphics.drawText("-", centerX - elementButtonWidth / 2 - minusButtonWidth + minusButtonWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset, paint);
                    this.graphics.fillRect(centerX + elementButtonWidth / 2 - toggleWidth, elementRowY, plusButtonWidth,
                            plusButtonHeight, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.graphics.drawText("+", centerX + elementButtonWidth / 2 + plusButtonWidth / 2 - toggleWidth,
                            elementRowY + buttonHeight - elementTextOffset, paint);
                } else if (pickerState > 0 && pickerState < 6 || controlsOffset != 0) {
                    // Steps use integer division. With buttonHeight 128 the lip is 16 and 16 / 6 =
                    // 2, so pickerState 5 gives an offset of 10, not the full 16.
                    int slide = buttonHeight / 8 / 6 * pickerState;
                    int offset;
                    if (controlsOffset != 0) {
                        offset = controlsOffset;
                    } else {
                        offset = slide;
                    }
                    int shade = buttonHeight / 8 - offset;
                    if (selectedCell == specialCell) {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, elementRowY + offset,
                                elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight - offset,
                                specialCellDisplay.color);
                    } else {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, elementRowY + offset,
                                elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight - offset,
                                selectedCell.color);
                    }
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            elementRowY + buttonHeight - shade, elementButtonWidth + minusButtonWidth * 2 - toggleWidth,
                            shade, Color.argb(48, 0, 0, 0));
                    this.graphics.drawText(selectedCell.name, centerX - toggleWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset + offset, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, elementRowY + offset,
                            minusButtonWidth, minusButtonHeight - offset, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.graphics.drawText("-", centerX - elementButtonWidth / 2 - minusButtonWidth + minusButtonWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset + offset, paint);
                    this.graphics.fillRect(centerX + elementButtonWidth / 2 - toggleWidth, elementRowY + offset,
                            plusButtonWidth, plusButtonHeight - offset, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.graphics.drawText("+", centerX + elementButtonWidth / 2 + plusButtonWidth / 2 - toggleWidth,
                            elementRowY + buttonHeight - elementTextOffset + offset, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, elementRowY + offset,
                            elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight - offset,
                            Color.argb(pickerState * 5, 0, 0, 0));
                } else {
                    if (selectedCell == specialCell) {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                                elementRowY + buttonHeight / 8, elementButtonWidth + minusButtonWidth * 2 - toggleWidth,
                                buttonHeight - buttonHeight / 8, specialCellDisplay.color);
                    } else {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                                elementRowY + buttonHeight / 8, elementButtonWidth + minusButtonWidth * 2 - toggleWidth,
                                buttonHeight - buttonHeight / 8, selectedCell.color);
                    }
                    this.graphics.drawText(selectedCell.name, centerX - toggleWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            elementRowY + buttonHeight / 8, minusButtonWidth, minusButtonHeight - buttonHeight / 8,
                            Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.graphics.drawText("-", centerX - elementButtonWidth / 2 - minusButtonWidth + minusButtonWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX + elementButtonWidth / 2 - toggleWidth, elementRowY + buttonHeight / 8,
                            plusButtonWidth, plusButtonHeight - buttonHeight / 8, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.graphics.drawText("+", centerX + elementButtonWidth / 2 + plusButtonWidth / 2 - toggleWidth,
                            elementRowY + buttonHeight - elementTextOffset + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            elementRowY + buttonHeight / 8, elementButtonWidth + minusButtonWidth * 2 - toggleWidth,
                            buttonHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                }
                // The selection is forced to match toggleOn on every redraw: with toggleOn set the
                // off cell is swapped for the on cell, and the other way round.
                if (toggleWidth != 0) {
                    String label;
                    String shownLabel;
                    if (toggleOn) {
                        label = "ON";
                        if (selectedCell == toggleOffCell) {
                            selectedCell = toggleOnCell;
                            shownLabel = "ON";
                        } else {
                            shownLabel = label;
                        }
                    } else {
                        label = "OFF";
                        if (selectedCell == toggleOnCell) {
                            selectedCell = toggleOffCell;
                        }
                        shownLabel = label;
                    }
                    paint.setTextSize(elementTextSize);
                    // The toggle button uses the larger of pickerState and toggleAnim, so it moves
                    // both with the picker opening and with its own press.
                    if (pickerState == 0 && toggleAnim == 0) {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin, elementRowY,
                                toggleWidth - margin, buttonHeight, selectedCell.color);
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin,
                                elementRowY + buttonHeight - buttonHeight / 8, toggleWidth - margin, buttonHeight / 8,
                                Color.argb(48, 0, 0, 0));
                        this.graphics.drawText(shownLabel, centerX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin
                                + (toggleWidth - margin) / 2, elementRowY + buttonHeight - elementTextOffset, paint);
                    } else if (pickerState <= 0 && toggleAnim <= 0 || pickerState >= 6 || toggleAnim >= 6) {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin,
                                elementRowY + buttonHeight / 8, toggleWidth - margin, buttonHeight - buttonHeight / 8,
                                selectedCell.color);
                        this.graphics.drawText(shownLabel, centerX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin
                                + (toggleWidth - margin) / 2,
                                elementRowY + buttonHeight - elementTextOffset + buttonHeight / 8, paint);
                    } else {
                        int slide = buttonHeight / 8 / 6 * Math.max(pickerState, toggleAnim);
                        int shade = buttonHeight / 8 - slide;
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin, elementRowY + slide,
                                toggleWidth - margin, buttonHeight - slide, selectedCell.color);
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin,
                                elementRowY + buttonHeight - shade, toggleWidth - margin, shade,
                                Color.argb(48, 0, 0, 0));
                        this.graphics.drawText(shownLabel, centerX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin
                                + (toggleWidth - margin) / 2, elementRowY + buttonHeight - elementTextOffset + slide,
                                paint);
                    }
                }
                if (pauseAnim == 0 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, pauseRowY + buttonHeight,
                            pauseButtonWidth, controlRowHeight, Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + controlRowHeight - buttonHeight / 8, pauseButtonWidth,
                            buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.graphics.drawText("Pause",
                            centerX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset, paint);
                } else if (pauseAnim > 0 && pauseAnim < 5 || controlsOffset != 0) {
                    int slide = buttonHeight / 8 / 5 * pauseAnim;
                    int offset;
                    if (controlsOffset != 0) {
                        offset = controlsOffset;
                    } else {
                        offset = slide;
                    }
                    int shade = buttonHeight / 8 - offset;
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + offset, pauseButtonWidth, controlRowHeight - offset,
                            Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + controlRowHeight - shade, pauseButtonWidth, shade,
                            Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.graphics.drawText("Pause",
                            centerX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + offset, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + offset, pauseButtonWidth, controlRowHeight - offset,
                            Color.argb(pauseAnim * 5, 0, 0, 0));
                } else {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + buttonHeight / 8, pauseButtonWidth,
                            controlRowHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(controlTextSize);
                    this.graphics.drawText("Pause",
                            centerX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + buttonHeight / 8, pauseButtonWidth,
                            controlRowHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                }
                // The rewind button presses in while rewindTimer is 1 to 3, stays down from 4 to
                // 20, and rises again from 21 to 24. rewindButtonAnim values 20 to 24 drive the
                // same rise.
                if (rewindTimer != 0 && rewindTimer < 25 || rewindButtonAnim >= 20 && rewindButtonAnim < 25
                        || controlsOffset != 0) {
                    if (rewindTimer >= 4 && rewindTimer <= 20 && (rewindButtonAnim < 20 || rewindButtonAnim >= 25)
                            && controlsOffset == 0) {
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + buttonHeight / 8, rewindButtonWidth,
                                controlRowHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                        paint.setTextSize(controlTextSize);
                        this.graphics.drawText(" Rewind [", centerX - elementButtonWidth / 2 - minusButtonWidth
                                + pauseButtonWidth + margin + rewindButtonWidth / 2,
                                pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + buttonHeight / 8, paint);
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + buttonHeight / 8, rewindButtonWidth,
                                controlRowHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                    } else {
                        int slide = 0;
                        int step = 0;
                        if (rewindTimer < 4) {
                            // With buttonHeight 128 the lip is 16, so the button moves 16 / 4 = 4
                            // pixels per frame.
                            int unit = buttonHeight / 8 / 4;
                            slide = rewindTimer * unit;
                            step = rewindTimer;
                        } else if (rewindTimer > 20 && rewindTimer < 25) {
                            int unit = buttonHeight / 8 / 4;
                            slide = (25 - rewindTimer) * unit;
                            step = 25 - rewindTimer;
                        }
                        int darkness;
                        if (rewindButtonAnim >= 20 && rewindButtonAnim < 25) {
                            int unit = buttonHeight / 8 / 5;
                            slide = (25 - rewindButtonAnim) * unit;
                            darkness = 25 - rewindButtonAnim;
                        } else {
                            darkness = step;
                        }
                        int offset;
                        if (controlsOffset != 0) {
                            offset = controlsOffset;
                        } else {
                            offset = slide;
                        }
                        int shade = buttonHeight / 8 - offset;
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + offset, rewindButtonWidth,
                                controlRowHeight - offset, Color.rgb(112, 112, 112));
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + controlRowHeight - shade,
                                rewindButtonWidth, shade, Color.rgb(90, 90, 90));
                        paint.setTextSize(controlTextSize);
                        this.graphics.drawText(" Rewind [", centerX - elementButtonWidth / 2 - minusButtonWidth
                                + pauseButtonWidth + margin + rewindButtonWidth / 2,
                                pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + offset, paint);
                        this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + offset, rewindButtonWidth,
                                controlRowHeight - offset, Color.argb(darkness * 5, 0, 0, 0));
                    }
                } else {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth,
                            pauseRowY + buttonHeight, rewindButtonWidth, controlRowHeight, Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth,
                            pauseRowY + buttonHeight + controlRowHeight - buttonHeight / 8, rewindButtonWidth,
                            buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.graphics.drawText(" Rewind [", centerX - elementButtonWidth / 2 - minusButtonWidth
                            + pauseButtonWidth + margin + rewindButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset, paint);
                }
                if (zoomFlash == 0 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight, zoomButtonWidth, controlRowHeight,
                            Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + controlRowHeight - buttonHeight / 8,
                            zoomButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.graphics.drawText("Zoom", centerX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth
                            + margin + rewindButtonWidth + margin + zoomButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset, paint);
                } else if (zoomFlash > 0 && zoomFlash < 5 || controlsOffset != 0) {
                    int slide = buttonHeight / 8 / 5 * zoomFlash;
                    int offset;
                    if (controlsOffset != 0) {
                        offset = controlsOffset;
                    } else {
                        offset = slide;
                    }
                    int shade = buttonHeight / 8 - offset;
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + offset, zoomButtonWidth,
                            controlRowHeight - offset, Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + controlRowHeight - shade,
                            zoomButtonWidth, shade, Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.graphics.drawText("Zoom", centerX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth
                            + margin + rewindButtonWidth + margin + zoomButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + offset, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + offset, zoomButtonWidth,
                            controlRowHeight - offset, Color.argb(zoomFlash * 5, 0, 0, 0));
                } else {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + buttonHeight / 8, zoomButtonWidth,
                            controlRowHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(controlTextSize);
                    this.graphics.drawText("Zoom", centerX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth
                            + margin + rewindButtonWidth + margin + zoomButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + buttonHeight / 8, zoomButtonWidth,
                            controlRowHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                }
                if (clearFlash == 0 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight, clearButtonWidth, clearButtonHeight,
                            Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - buttonHeight / 8,
                            clearButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Clear", centerX - elementButtonWidth / 2 - minusButtonWidth + clearButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - menuTextOffset, paint);
                } else if (clearFlash > 0 && clearFlash < 5 || controlsOffset != 0) {
                    int slide = buttonHeight / 8 / 5 * clearFlash;
                    int offset;
                    if (controlsOffset != 0) {
                        offset = controlsOffset;
                    } else {
                        offset = slide;
                    }
                    int shade = buttonHeight / 8 - offset;
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, clearButtonWidth,
                            clearButtonHeight - offset, Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - shade, clearButtonWidth,
                            shade, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Clear", centerX - elementButtonWidth / 2 - minusButtonWidth + clearButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - menuTextOffset + offset,
                            paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, clearButtonWidth,
                            clearButtonHeight - offset, Color.argb(clearFlash * 5, 0, 0, 0));
                } else {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, clearButtonWidth,
                            clearButtonHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Clear", centerX - elementButtonWidth / 2 - minusButtonWidth + clearButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - menuTextOffset
                                    + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, clearButtonWidth,
                            clearButtonHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                }
                if (reactionsState == 0 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight, reactionsButtonWidth, menuButtonHeight,
                            Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - buttonHeight / 8,
                            reactionsButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Reactions", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + reactionsButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset, paint);
                } else if (reactionsState >= 8 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, reactionsButtonWidth,
                            menuButtonHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Reactions", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + reactionsButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset
                                    + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, reactionsButtonWidth,
                            menuButtonHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                } else {
                    int slide = buttonHeight / 8 / 8 * reactionsState;
                    int offset;
                    if (controlsOffset != 0) {
                        offset = controlsOffset;
                    } else {
                        offset = slide;
                    }
                    int shade = buttonHeight / 8 - offset;
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, reactionsButtonWidth,
                            menuButtonHeight - offset, Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - shade, reactionsButtonWidth,
                            shade, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Reactions", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + reactionsButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset + offset,
                            paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, reactionsButtonWidth,
                            menuButtonHeight - offset, Color.argb(reactionsState * 5, 0, 0, 0));
                }
                if (savesState == 0 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight, saveButtonWidth,
                            menuButtonHeight, Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - buttonHeight / 8,
                            saveButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Save", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + margin + reactionsButtonWidth + saveButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset, paint);
                } else if (savesState >= 8 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8,
                            saveButtonWidth, menuButtonHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Save", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + margin + reactionsButtonWidth + saveButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset
                                    + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8,
                            saveButtonWidth, menuButtonHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                } else {
                    int slide = buttonHeight / 8 / 8 * savesState;
                    int offset;
                    if (controlsOffset != 0) {
                        offset = controlsOffset;
                    } else {
                        offset = slide;
                    }
                    int shade = buttonHeight / 8 - offset;
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight + offset,
                            saveButtonWidth, menuButtonHeight - offset, Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - shade, saveButtonWidth, shade,
                            Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Save", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + margin + reactionsButtonWidth + saveButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset + offset,
                            paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight + offset,
                            saveButtonWidth, menuButtonHeight - offset, Color.argb(savesState * 5, 0, 0, 0));
                }
                // The share button's x adds clearButtonWidth twice, while the save button before
                // it is hit-tested with saveButtonWidth. The share button therefore lines up only
                // while the save and clear buttons are the same width.
                if (shareState == 0 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight, shareButtonWidth, menuButtonHeight,
                            Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - buttonHeight / 8,
                            shareButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Share", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth + shareButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset, paint);
                } else if (shareState >= 8 && controlsOffset == 0) {
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, shareButtonWidth,
                            menuButtonHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Share", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth + shareButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset
                                    + buttonHeight / 8, paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, shareButtonWidth,
                            menuButtonHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                } else {
                    int slide = buttonHeight / 8 / 8 * shareState;
                    int offset;
                    if (controlsOffset != 0) {
                        offset = controlsOffset;
                    } else {
                        offset = slide;
                    }
                    int shade = buttonHeight / 8 - offset;
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, shareButtonWidth,
                            menuButtonHeight - offset, Color.rgb(112, 112, 112));
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - shade, shareButtonWidth,
                            shade, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.graphics.drawText("Share", centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth + shareButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset + offset,
                            paint);
                    this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, shareButtonWidth,
                            menuButtonHeight - offset, Color.argb(shareState * 5, 0, 0, 0));
                }
                dirty = false;
            }
            if (pickerState == 0) {
                // Clear button
                if (touching && !wasTouching && rewindTimer == 0 && splashTimer == 0
                        && touchX > centerX - elementButtonWidth / 2 - minusButtonWidth
                        && touchX < centerX - elementButtonWidth / 2 - minusButtonWidth + clearButtonWidth
                        && touchY > menuRowY + buttonHeight + controlRowHeight
                        && touchY < boardPixels + menuRowY + buttonHeight + controlRowHeight + clearButtonHeight
                        && pickerState == 0 && reactionsState == 0 && savesState == 0 && shareState == 0) {
                    clearFlash++;
                    clearStep = 1;
                    clearedTooltip.state = 1;
                    for (int pass = 0; pass < 5; pass++) {
                        for (int x = 0; x < gridSize; x++) {
                            for (int y = 0; y < gridSize; y++) {
                                cells[x][y] = 0;
                                cellStates[x][y] = 0;
                                cellTimers[x][y] = 0;
                            }
                        }
                    }
                    // clearSteps is set only while the simulation is running, not while it is
                    // paused.
                    if (!paused) {
                        clearSteps = 2;
                    }
                    dirty = true;
                    Simulation.reset(false);
                }
                if (touching && !wasTouching && splashTimer == 0 && toggleAnim == 0 && pickerState == 0
                        && reactionsState == 0 && savesState == 0 && shareState == 0
                        && touchX > centerX - elementButtonWidth / 2 - minusButtonWidth
                        + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin
                        && touchX < centerX - elementButtonWidth / 2 - minusButtonWidth
                        + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + toggleWidth
                        && touchY > elementRowY && touchY < elementRowY + buttonHeight) {
                    // toggleAnim counts from 1 to 6. At 6 the toggle flips once and the step turns
                    // to -1, so the animation counts back to 0.
                    toggleAnim = 1;
                    toggleStep = 1;
                    dirty = true;
                } else if (toggleAnim > 0 && toggleAnim < 6) {
                    toggleAnim += toggleStep;
                    dirty = true;
                } else if (toggleAnim == 6) {
                    dirty = true;
                    toggleStep = -1;
                    toggleAnim--;
                    boolean enabled;
                    if (toggleOn) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                    toggleOn = enabled;
                    if (enabled) {
                        selectedCell = toggleOnCell;
                    } else {
                        selectedCell = toggleOffCell;
                    }
                    // Switch the toggled cells on the whole board.
                    for (int x = 0; x < gridSize; x++) {
                        // Switching on turns every 191 into 192. Switching off turns any of 192 to
                        // 196 into 191. The first cell changed in either direction sets
                        // toggleAchievement from 0 to 1.
                        for (int y = 0; y < gridSize; y++) {
                            if (toggleOn) {
                                if (cells[x][y] == 191) {
                                    cells[x][y] = 192;
                                    if (toggleAchievement.progress == 0) {
                                        toggleAchievement.progress = 1;
                                    }
                                }
                            } else if (cells[x][y] == 192 || cells[x][y] == 193 || cells[x][y] == 194
                                    || cells[x][y] == 196 || cells[x][y] == 195) {
                                cells[x][y] = 191;
                                if (toggleAchievement.progress == 0) {
                                    toggleAchievement.progress = 1;
                                }
                            }
                        }
                    }
                } else if (touching && !wasTouching && splashTimer == 0
                        && touchX > centerX - elementButtonWidth / 2 - minusButtonWidth - margin
                        && touchX < centerX - elementButtonWidth / 2 && touchY > elementRowY
                        && touchY < elementRowY + minusButtonHeight && pickerState == 0 && reactionsState == 0
                        && savesState == 0 && shareState == 0) {
                    minusFlash++;
                    sizeTooltip.state = 1;
                    // drawSize stays within 1 to 5. The tooltip shows it as drawSize * 20 percent,
                    // so 1 is 20% and 5 is 100%. Taps past either limit still flash the button and
                    // show the tooltip.
                    if (drawSize > 1) {
                        drawSize--;
                        sizeTooltip.text = "Draw size: "
                                + new StringBuilder(String.valueOf(drawSize * 20)).append("%").toString();
                    }
                    dirty = true;
                } else if (touching && !wasTouching && splashTimer == 0
                        && touchX > centerX + elementButtonWidth / 2 - toggleWidth
                        && touchX < centerX + elementButtonWidth / 2 + plusButtonWidth + margin - toggleWidth
                        && touchY > elementRowY && touchY < elementRowY + minusButtonHeight && pickerState == 0
                        && reactionsState == 0 && savesState == 0 && shareState == 0) {
                    plusFlash++;
                    sizeTooltip.state = 1;
                    if (drawSize < 5) {
                        drawSize++;
                        sizeTooltip.text = "Draw size: " + String.valueOf(drawSize * 20) + "%";
                    }
                } else if (touching && !wasTouching && splashTimer == 0
                        && touchX > centerX - elementButtonWidth / 2 - minusButtonWidth
                        && touchX < centerX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth
                        && touchY > pauseRowY + buttonHeight && touchY < pauseRowY + buttonHeight + controlRowHeight
                        && pickerState == 0 && reactionsState == 0) {
                    // A tap while the pause button is moving (1 to 4) is ignored. Only the fully
                    // up state (0) or the fully down state (5) starts a new press.
                    if (pauseAnim == 0) {
                        pauseAnim = 1;
                        pauseStep = 1;
                    } else if (pauseAnim == 5) {
                        pauseAnim = 4;
                        pauseStep = -1;
                    }
                    dirty = true;
                } else if (touching && !wasTouching && rewindTimer == 0 && splashTimer == 0
                        && touchX > centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                        && touchX < centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                        + rewindButtonWidth && touchY > pauseRowY + buttonHeight
                        && touchY < pauseRowY + buttonHeight + controlRowHeight && pickerState == 0
                        && reactionsState == 0 && savesState == 0 && shareState == 0) {
                    // The pause state at the moment rewind starts is kept so it can be restored
                    // when rewindTimer reaches 30.
                    if (paused) {
                        pausedBeforeRewind = true;
                    }
                    rewindTimer = 1;
                    rewindButtonAnim = 1;
                    rewindCancelled = false;
                    dirty = true;
                } else if (touching && !wasTouching && splashTimer == 0
                        && touchX > centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                        + margin + rewindButtonWidth
                        && touchX < centerX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                        + margin + rewindButtonWidth + zoomButtonWidth && touchY > pauseRowY + buttonHeight
                        && touchY < pauseRowY + buttonHeight + controlRowHeight && pickerState == 0
                        && reactionsState == 0 && savesState == 0 && shareState == 0) {
                    // Zoom cycles from 1 to 5 and back to 1. Each step moves viewX and viewY by
                    // half the drop in visible cells, which keeps the same center: (54 - 40) / 2 =
                    // 7, (40 - 30) / 2 = 5, (30 - 20) / 2 = 5 and (20 - 14) / 2 = 3. Back at zoom
                    // 1 the view returns to 0, 0.
                    zoomFlash = 1;
                    zoomStep = 1;
                    if (zoomLevel == 1) {
                        zoomLevel = 2;
                        visibleCells = 40;
                        viewX = 7;
                        viewY = 7;
                        zoomTooltip.text = "Zoom: 2x";
                    } else if (zoomLevel == 2) {
                        zoomLevel = 3;
                        visibleCells = 30;
                        viewX += 5;
                        viewY += 5;
                        zoomTooltip.text = "Zoom: 3x";
                    } else if (zoomLevel == 3) {
                        zoomLevel = 4;
                        visibleCells = 20;
                        zoomTooltip.text = "Zoom: 4x";
                        viewX += 5;
                        viewY += 5;
                    } else if (zoomLevel == 4) {
                        zoomLevel = 5;
                        visibleCells = 14;
                        zoomTooltip.text = "Zoom: 5x";
                        viewX += 3;
                        viewY += 3;
                    } else if (zoomLevel == 5) {
                        zoomLevel = 1;
                        visibleCells = 54;
                        zoomTooltip.text = "Zoom: 1x";
                        viewX = 0;
                        viewY = 0;
                    }
                    // Cell size is the whole-pixel quotient, and the leftover pixels are split
                    // evenly as a side margin. With screenWidth 1080, zoom 1 gives 20-pixel cells
                    // and no margin. Zoom 5 gives 77-pixel cells, a 1078-pixel board and a
                    // boardOffsetX of 1.
                    boardPixels = (cellPixels = screenWidth / visibleCells) * visibleCells;
                    lastVisibleIndex = visibleCells - 1;
                    paddedCellPixels = cellPixels + 2;
                    boardOffsetX = screenWidth % visibleCells / 2;
                    zoomTooltip.state = 1;
                    if (screenClass != 4 && screenClass != 5) {
                        // The minimap is a third of the board's width, for example 1080 / 3 / 54 =
                        // 6 pixels per cell. Screen classes 4 and 5 use a fixed size of 2.
                        minimapCellSize = boardPixels / 3 / gridSize;
                    } else {
                        minimapCellSize = 2;
                    }
                    dirty = true;
                }
            }
            // Minimap shown while zoomed in.
            if (zoomLevel != 1) {
                this.graphics.fillRect(screenWidth - (minimapCellSize * gridSize + 1 + margin), 0,
                        minimapCellSize * gridSize + 1 + margin * 3, minimapCellSize * gridSize + 1 + margin,
                        Color.rgb(58, 58, 58));
                this.graphics.fillRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2, margin / 2,
                        minimapCellSize * gridSize + 1, minimapCellSize * gridSize + 1, Color.rgb(46, 46, 46));
                for (int x = 0; x < gridSize; x++) {
                    for (int y = 0; y < gridSize; y++) {
                        if (!drawing && pickerState == 0 && reactionsState == 0 && savesState == 0 && shareState == 0
                                && !touchConsumed && splashTimer == 0 && fadeIn == 0) {
                            // A touch on a minimap cell centers the view on that cell. The view is
                            // then clamped to the range 0 to gridSize - visibleCells, for example
                            // 0 to 14 at zoom 2 with gridSize 54.
                            if (touching
                                    && touchX > screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                    + minimapCellSize * x
                                    && touchX < screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                    + minimapCellSize * x + (minimapCellSize + 1)
                                    && touchY > margin / 2 + minimapCellSize * y
                                    && touchY < margin / 2 + minimapCellSize * y + (minimapCellSize + 1)) {
                                draggingMinimap = true;
                                viewX = x - visibleCells / 2;
                                viewY = y - visibleCells / 2;
                                if (viewX > gridSize - visibleCells) {
                                    viewX = gridSize - visibleCells;
                                }
                                if (viewY > gridSize - visibleCells) {
                                    viewY = gridSize - visibleCells;
                                }
                                if (viewX < 0) {
                                    viewX = 0;
                                }
                                if (viewY < 0) {
                                    viewY = 0;
                                }
                            }
                            // While dragging, a finger beyond one edge of the minimap pins the
                            // view to that edge on one axis and follows the finger on the other.
                            // gridSize + 1 is always past the limit and is clamped to gridSize -
                            // visibleCells just below.
                            if (draggingMinimap) {
                                if (touchX > screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + (minimapCellSize * gridSize + 1)
                                        && touchY > margin / 2 + minimapCellSize * y
                                        && touchY < margin / 2 + minimapCellSize * y + (minimapCellSize + 1)) {
                                    viewX = gridSize + 1;
                                    viewY = y - visibleCells / 2;
                                } else if (touchY > margin / 2 + (minimapCellSize * gridSize + 1)
                                        && touchX > screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + minimapCellSize * x
                                        && touchX < screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + minimapCellSize * x + (minimapCellSize + 1)) {
                                    viewX = x - visibleCells / 2;
                                    viewY = gridSize + 1;
                                } else if (touchX < screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        && touchY > margin / 2 + minimapCellSize * y
                                        && touchY < margin / 2 + minimapCellSize * y + (minimapCellSize + 1)) {
                                    viewX = 0;
                                    viewY = y - visibleCells / 2;
                                } else if (touchY < margin / 2
                                        && touchX > screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + minimapCellSize * x
                                        && touchX < screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + minimapCellSize * x + (minimapCellSize + 1)) {
                                    viewX = x - visibleCells / 2;
                                    viewY = 0;
                                }
                                if (viewX > gridSize - visibleCells) {
                                    viewX = gridSize - visibleCells;
                                }
                                if (viewY > gridSize - visibleCells) {
                                    viewY = gridSize - visibleCells;
                                }
                                if (viewX < 0) {
                                    viewX = 0;
                                }
                                if (viewY < 0) {
                                    viewY = 0;
                                }
                            }
                        }
                    }
                }
                for (int x = 0; x < gridSize; x++) {
                    for (int y = 0; y < gridSize; y++) {
                        int value = cells[x][y];
                        if (value != emptyCell.id) {
                            if (value <= 500) {
                                // Draw a vertical run of equal cells as one rectangle.
                                int step = 0;
                                // Equal values down a column are merged into one rectangle, and y
                                // skips past the run so each cell is drawn once. Values up to 500
                                // index cellColors; larger values index specialColors after
                                // subtracting 500.
                                int runLength = 0;
                                while (step < visibleCells && cells[x][y + step] == value) {
                                    step++;
                                    runLength++;
                                }
                                this.graphics.fillRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + minimapCellSize * x, margin / 2 + minimapCellSize * y, minimapCellSize,
                                        minimapCellSize * runLength, cellColors[value]);
                                if (runLength > 0) {
                                    y += runLength - 1;
                                }
                                continue;
                            }
                            if (cells[x][y] > 500) {
                                this.graphics.fillRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + minimapCellSize * x, margin / 2 + minimapCellSize * y, minimapCellSize,
                                        minimapCellSize, BoardView.specialColors[cells[x][y] - 500]);
                            }
                        }
                    }
                }
                // The translucent box marks the visible part of the board. Its side is
                // minimapCellSize * visibleCells + 1, with the same origin as the minimap cells.
                this.graphics.fillRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2 + minimapCellSize * viewX,
                        margin / 2 + minimapCellSize * viewY, minimapCellSize * visibleCells + 1,
                        minimapCellSize * visibleCells + 1, Color.argb(90, 215, 215, 215));
                this.graphics.strokeRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                        + minimapCellSize * viewX, margin / 2 + minimapCellSize * viewY,
                        minimapCellSize * visibleCells + 1, minimapCellSize * visibleCells + 1,
                        Color.rgb(235, 235, 235), strokeWidth);
            }
            drawBoard();
            drawBanners();
            if (pauseAnim > 0 && pauseAnim < 5) {
                pauseAnim += pauseStep;
                dirty = true;
            }
            // paused is recomputed from pauseAnim on every frame that reaches this block, and it
            // is true only while pauseAnim is exactly 5. A value written to paused elsewhere lasts
            // only until the next pass through here, unless pauseAnim agrees with it.
            if (pauseAnim == 5) {
                paused = true;
                dirty = true;
            } else {
                paused = false;
            }
            if (rewindTimer > 0) {
                this.graphics.drawImage(Assets.rewindIcon, margin * 2 + boardOffsetX, margin * 2);
                dirty = true;
            } else if (paused) {
                this.graphics.drawImage(Assets.pauseIcon, margin * 2 + boardOffsetX, margin * 2);
            }
            // The plus and minus flashes run for six frames with alpha 147 - 21n, from 126 at
            // frame 1 down to 21 at frame 6, and reset at 7.
            if (plusFlash > 0 && plusFlash < 7) {
                this.graphics.fillRect(centerX + elementButtonWidth / 2 - toggleWidth, elementRowY, plusButtonWidth,
                        plusButtonHeight, Color.argb(147 - plusFlash * 21, 0, 0, 0));
                plusFlash++;
                dirty = true;
            } else if (plusFlash >= 7) {
                plusFlash = 0;
                dirty = true;
            }
            if (minusFlash > 0 && minusFlash < 7) {
                this.graphics.fillRect(centerX - elementButtonWidth / 2 - minusButtonWidth, elementRowY,
                        minusButtonWidth, minusButtonHeight, Color.argb(147 - minusFlash * 21, 0, 0, 0));
                minusFlash++;
                dirty = true;
            } else if (minusFlash >= 7) {
                minusFlash = 0;
                dirty = true;
            }
            // clearFlash rises from 1 to 5, turns back at 5 to 4 with step -1, and falls to 0. At
            // 0 the step is reset to 1 for the next press.
            if (clearFlash > 0 && clearFlash < 5) {
                clearFlash += clearStep;
                dirty = true;
            } else if (clearFlash >= 5) {
                clearFlash = 4;
                clearStep = -1;
                dirty = true;
            } else if (clearFlash == 0) {
                clearStep = 1;
            }
            if (zoomFlash > 0 && zoomFlash < 5) {
                zoomFlash += zoomStep;
                dirty = true;
            } else if (zoomFlash >= 5) {
                zoomFlash = 4;
                zoomStep = -1;
                dirty = true;
            } else if (zoomStep == 0) {
                zoomStep = 1;
            }
            // While rewindTimer is 1 to 29, one rewind step runs per frame. It runs on a new
            // RewindThread when coreCount is above 2, and inline through advanceFrame otherwise.
            // At 30 the rewind ends and the pause state from its start is restored.
            if (rewindTimer > 0 && rewindTimer < 30) {
                dirty = true;
                if (coreCount > 2) {
                    new RewindThread(this).start();
                } else {
                    advanceFrame();
                }
            } else if (rewindTimer >= 30) {
                rewindTimer = 0;
                if (pausedBeforeRewind) {
                    paused = true;
                    pausedBeforeRewind = false;
                } else {
                    paused = false;
                }
                dirty = true;
            }
            // rewindButtonAnim counts up every frame from 1 and resets at 30; values 20 to 24 are
            // the button's rise.
            if (rewindButtonAnim >= 30) {
                rewindButtonAnim = 0;
                dirty = true;
            } else if (rewindButtonAnim > 0) {
                rewindButtonAnim++;
                dirty = true;
            }
        }
        // Element button opens the element picker.
        if (touching && !wasTouching && splashTimer == 0 && shareState == 0 && savesState == 0 && reactionsState == 0
                && pickerState == 0 && touchX > centerX - elementButtonWidth / 2
                && touchX < centerX + elementButtonWidth / 2 - toggleWidth && touchY > elementRowY
                && touchY < elementRowY + buttonHeight) {
            // The picker opens at state 1 and counts up to 6. previousCell is kept so stop() can
            // restore the selection when the picker is backed out of.
            pickerOpenCount++;
            pickerState = 1;
            pickerStep = 1;
            pickerScrollSpeed = 0;
            if (!searching) {
                searchAnim = 0;
            }
            pickerBackgroundDrawn = false;
            previousCell = selectedCell;
            touchConsumed = true;
            infoHold = 0;
            dirty = true;
            // A search that has results is kept when the picker is reopened; an empty or
            // placeholder search is dropped.
            if (!BoardView.searchText.equals("") && !BoardView.searchText.equals("Search for an element...")
                    && searchResultCount != 0) {
                if (searching) {
                    game.setTextInput(true);
                }
            } else {
                searching = false;
                game.setTextInput(false);
            }
        }
        if (pickerState > 0 && pickerState < 6) {
            dirty = true;
            // The dim grows by 40 alpha per step, from 50 at state 1 to 210 at state 5.
            this.graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.argb(pickerState * 40 + 10, 0, 0, 0));
            if (pickerState < 6) {
                pickerState += pickerStep;
            }
            // transitionDim is set on every opening frame and counts down once the panel is open.
            transitionDim = 5;
        }
        if (pickerState == 6) {
            // transitionDim is decremented before its overlay is drawn at the end of the panel.
            // The first open frame therefore shows alpha 4 * 63 = 252, then 189, 126 and 63, and
            // nothing once it reaches 0. The reactions and saves panels follow the same order.
            if (transitionDim > 0) {
                transitionDim--;
            }
            // infoHold measures how long a tile is held. A release while it is 1 to 20 and still
            // counting up is a tap, and the picker closes. Above 20 the step becomes 0, so the
            // info text stays up. After release the step is -2, and the hold is first clamped to
            // 19 so the info text stops at once.
            if (infoHold > 0) {
                infoHold += infoHoldStep;
            }
            if (!touching && infoHold <= 20 && infoHold > 0 && infoHoldStep == 1) {
                touchConsumed = true;
                infoHold = 0;
                infoHoldStep = 1;
                pickerStep = -1;
                game.setTextInput(false);
                game.hideKeyboard();
                pickerState = 5;
            } else if (!touching) {
                infoHoldStep = -2;
                if (infoHold > 20) {
                    infoHold = 19;
                }
            }
            if (infoHold > 20) {
                infoHoldStep = 0;
            }
            int columnX = 0;
            previousScroll = pickerScroll;
            if (touching && wasTouching && touchY != lastTouchY
                    && touchX > centerX - tileWidth / 2 - tileWidth - margin / 2 - margin
                    && touchX < centerX + tileWidth / 2 + margin / 2 + tileWidth + margin) {
                // The drag speed is the finger's vertical move since the last frame. overscroll
                // gains a quarter of it in integer math, so a 7-pixel move adds 1.
                pickerScrollSpeed = touchY - lastTouchY;
                dragTicks = 1;
                pickerScroll += pickerScrollSpeed;
                overscroll += (double) (pickerScrollSpeed / 4);
                // Scrolling while the search is empty or shows the placeholder leaves search mode.
                if (searching && searchAnim == 10
                        && (BoardView.searchText.equals("Search for an element...") || BoardView.searchText.equals(""))) {
                    searching = false;
                    game.setTextInput(false);
                    searchAnim = 9;
                    game.hideKeyboard();
                }
            } else {
                // After release the scroll coasts, losing 8% a frame with truncation: 40, 36, 33,
                // 30 and so on, until (int) (1 * 0.92) gives 0.
                pickerScrollSpeed = (int) (pickerScrollSpeed * 0.92);
                pickerScroll += pickerScrollSpeed;
                if (Math.abs(pickerScrollSpeed) <= 0) {
                    pickerScrollSpeed = 0;
                }
            }
            if (overscroll != 0.0) {
                // Overscroll decays by 4% a frame and snaps to 0 once it is within ±1.
                if (overscroll < 1.0 && overscroll > -1.0) {
                    overscroll = 0.0;
                } else {
                    overscroll *= 0.96;
                }
            }
            // dragTicks counts from 1 to 9 after the latest drag frame, then resets to 0.
            if (dragTicks > 0 && dragTicks < 10) {
                dragTicks++;
            } else if (dragTicks >= 10) {
                dragTicks = 0;
            }
            // Keep the list scrolled inside its bounds.
            if (searching && !BoardView.searchText.equals("Search for an element...")
                    && !BoardView.searchText.equals("")) {
                // In integer math (n + 2) / 3 is the number of three-column rows; for example, 7
                // tiles give 3 rows. A list shorter than the screen stays pinned at the top. A
                // longer list may scroll only until its top reaches searchBarHeight + margin or
                // its bottom reaches screenHeight - margin * 2.
                if (searchBarHeight + margin * 2 + (int) Math.ceil((searchResultCount + 2) / 3) * (tileHeight + margin / 2)
                        < screenHeight) {
                    pickerScroll = searchBarHeight + margin;
                } else if (pickerScroll > searchBarHeight + margin) {
                    pickerScroll = searchBarHeight + margin;
                } else if (pickerScroll + (int) Math.ceil((searchResultCount + 2) / 3) * (tileHeight + margin / 2)
                        < screenHeight - margin * 2 && pickerScroll < searchBarHeight + margin) {
                    pickerScroll = screenHeight - margin * 2
                            - (int) Math.ceil((searchResultCount + 2) / 3) * (tileHeight + margin / 2);
                }
            } else if (searchBarHeight + margin * 2 + (int) Math.ceil((allCells.length + 2) / 3) * (tileHeight + margin / 2)
                    < screenHeight) {
                pickerScroll = searchBarHeight + margin;
            } else if (pickerScroll > searchBarHeight + margin) {
                pickerScroll = searchBarHeight + margin;
            } else if (pickerScroll + (int) Math.ceil((allCells.length + 2) / 3) * (tileHeight + margin / 2)
                    < screenHeight - margin * 2 && pickerScroll < searchBarHeight + margin) {
                pickerScroll = screenHeight - margin * 2
                        - (int) Math.ceil((allCells.length + 2) / 3) * (tileHeight + margin / 2);
            }
            if (touching && touchX < holdX || touchX > holdX + tileWidth || touchY < holdY
                    || touchY > holdY + tileHeight) {
                infoHoldStep = -2;
                if (infoHold > 20) {
                    infoHold = 19;
                }
            }
            if (infoHold > 0) {
                infoHold += infoHoldStep;
            }
            // Tiles are laid out left, middle, right, and a new row starts every third tile. Only
            // rows between the search bar and the bottom of the screen are drawn.
            int rowY = BoardView.pickerScroll;
            // The full background is painted once per opening; later frames repaint only the tile
            // column.
            if (!pickerBackgroundDrawn) {
                this.graphics.fillRect(0, 0, screenWidth, screenHeight, -16777216);
                pickerBackgroundDrawn = true;
            }
            this.graphics.fillRect(centerX - tileWidth / 2 - tileWidth - margin / 2 - 2, 0,
                    centerX + tileWidth / 2 + margin / 2 + tileWidth - (centerX - tileWidth / 2 - tileWidth - margin / 2) + 4,
                    screenHeight, -16777216);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(tileTextSize);
            paint.setColor(Color.rgb(255, 255, 255));
            if (searching && BoardView.searchText != "Search for an element..." && BoardView.searchText != "") {
                int resultY = rowY;
                int resultX = 0;
                for (int index = 0; index < searchResultCount; index++) {
                    if (index % 3 == 0) {
                        resultX = columnLeft;
                    } else if (index % 3 == 1) {
                        resultX = columnMiddle;
                    } else if (index % 3 == 2) {
                        resultX = columnRight;
                    }
                    if (index % 3 == 0 && index != 0) {
                        resultY += tileHeight + margin / 2;
                    }
                    if (resultY > searchBarHeight - tileHeight && resultY < screenHeight) {
                        drawCell(searchResults[index], resultX, resultY);
                    }
                }
            } else {
                for (int index = 0; index < allCells.length; index++) {
                    if (index % 3 == 0) {
                        columnX = columnLeft;
                    } else if (index % 3 == 1) {
                        columnX = columnMiddle;
                    } else if (index % 3 == 2) {
                        columnX = columnRight;
                    }
                    if (index % 3 == 0 && index != 0) {
                        rowY += tileHeight + margin / 2;
                    }
                    if (rowY > searchBarHeight - tileHeight && rowY < screenHeight) {
                        drawCell(allCells[index], columnX, rowY);
                    }
                }
            }
            // Overscroll is limited to ±138, which is also the highest alpha the edge glow can
            // reach.
            if (overscroll > 138.0) {
                overscroll = 138.0;
            } else if (overscroll < -138.0) {
                overscroll = -138.0;
            } else if (touching && !wasTouching && Math.abs(overscroll) < 85.0
                    && touchX > centerX - tileWidth / 2 - tileWidth - margin / 2 - margin
                    && touchX < centerX + tileWidth / 2 + margin / 2 + tileWidth + margin) {
                // The glow center follows the finger at a twelfth of its distance from centerX.
                // For example, centerX 540 and a touch at 900 give 570.
                if ((glowX = touchX) > centerX) {
                    glowX = (int) ((glowX - centerX) / 12.0 + centerX);
                } else if (glowX < centerX) {
                    glowX = (int) (centerX - (centerX - glowX) / 12.0);
                }
            }
            // Negative overscroll glows at the bottom of the list and positive overscroll at the
            // top. Moving back toward the content damps it by 20% per frame.
            if (overscroll < -2.0) {
                if (previousScroll > pickerScroll) {
                    overscroll *= 0.8;
                }
                if (searching && BoardView.searchText != "Search for an element..." && BoardView.searchText != "") {
                    this.graphics.fillGlow(centerX - tileWidth / 2 - tileWidth - margin / 2,
                            pickerScroll + (int) Math.ceil((searchResultCount + 2) / 3) * (tileHeight + margin / 2)
                                    - tileHeight * 6 - margin / 2, tileWidth * 3 + margin / 2 * 2,
                            tileHeight * 6, glowX, Color.argb(0, 0, 0, 0),
                            Color.argb((int) Math.abs(overscroll), 225, 225, 225));
                } else {
                    this.graphics.fillGlow(centerX - tileWidth / 2 - tileWidth - margin / 2,
                            pickerScroll + (int) Math.ceil((allCells.length + 2) / 3) * (tileHeight + margin / 2)
                                    - tileHeight * 6 - margin / 2,
                            tileWidth * 3 + margin / 2 * 2, tileHeight * 6, glowX, Color.argb(0, 0, 0, 0),
                            Color.argb((int) Math.abs(overscroll), 225, 225, 225));
                }
            } else if (overscroll > 2.0) {
                if (previousScroll < pickerScroll) {
                    overscroll *= 0.8;
                }
                this.graphics.fillRect(0, 0, 1, 1, -16777216);
                this.graphics.fillGlow(centerX - tileWidth / 2 - tileWidth - margin / 2, pickerScroll,
                        tileWidth * 3 + margin / 2 * 2, tileHeight * 6, screenWidth - glowX,
                        Color.argb((int) overscroll, 225, 225, 225), Color.argb(0, 0, 0, 0));
            }
            paint.setTextSize(smallTextSize);
            this.graphics.fillRect(0, 0, screenWidth, searchBarHeight - tileHeight - 2 + tileHeight + 2 - margin,
                    -16777216);
            if (pickerScroll != searchBarHeight + margin) {
                this.graphics.fillGradient(centerX - tileWidth / 2 - tileWidth - margin / 2 - 2,
                        searchBarHeight - tileHeight - 2 + tileHeight + 2 - margin,
                        centerX + tileWidth / 2 + margin / 2 + tileWidth - (centerX - tileWidth / 2 - tileWidth - margin / 2)
                                + 4, margin * 2, -16777216,
                        Color.argb(0, 0, 0, 0));
            }
            // searchAnim runs from 0 to 10. Several search controls act only at exactly 10, fully
            // shown, or at 0, fully hidden.
            if (searching && searchAnim < 10) {
                searchAnim++;
            } else if (!searching && searchAnim > 0) {
                searchAnim--;
            }
            bottomFade: {
                if (searchAnim > 0) {
                    if (searchBarHeight * 6 < screenHeight) {
                        this.graphics.fillGradient(centerX - tileWidth / 2 - tileWidth - margin / 2 - 2,
                                searchBarHeight * 5,
                                centerX + tileWidth / 2 + margin / 2 + tileWidth
                                        - (centerX - tileWidth / 2 - tileWidth - margin / 2) + 4,
                                screenHeight - searchBarHeight * 5,
                                Color.argb(0, 0, 0, 0), Color.argb(searchAnim * 25 + 5, 0, 0, 0));
                    }
                    // At searchAnim 10 the bottom edge fade is skipped.
                    if (searchAnim >= 10) {
                        break bottomFade;
                    }
                }
                this.graphics.fillGradient(centerX - tileWidth / 2 - tileWidth - margin / 2 - 2, screenHeight - margin * 2,
                        centerX + tileWidth / 2 + margin / 2 + tileWidth - (centerX - tileWidth / 2 - tileWidth - margin / 2)
                                + 4, margin * 2, Color.argb(0, 0, 0, 0),
                        -16777216);
            }
            // A long hold shows the selected cell's name and info in the search bar in place of
            // the search controls.
            if (infoHold > 20) {
                paint.setColor(Color.rgb(244, 244, 244));
                paint.setTextAlign(Paint.Align.CENTER);
                this.graphics.drawText(new StringBuilder(String.valueOf(selectedCell.name)).append(": ")
                                .append(selectedCell.info).toString(), centerX, searchBarHeight - searchTextOffset,
                        paint);
            } else if (searching) {
                // The key is read and cleared on every frame. Key 66 hides the keyboard and key 67
                // removes the last character. Any other key is added only if it appears in
                // allowedChars.
                int key = game.getKey();
                game.clearKey();
                if (key == 66) {
                    game.hideKeyboard();
                } else if (key != 67) {
                    char typed = (char) key;
                    int index = 0;
                    int found;
                    while (true) {
                        if (index >= allowedChars.length) {
                            found = 0;
                            break;
                        }
                        if (typed == allowedChars[index]) {
                            found = 1;
                            break;
                        }
                        index++;
                    }
                    // Text is capped at 16 characters. The first typed character replaces the
                    // placeholder and is upper-cased, while later ones are appended as typed.
                    // filterSearch refreshes the results after each change.
                    if (found != 0 && (BoardView.searchText.length() < 16
                            || BoardView.searchText == "Search for an element...")) {
                        if (BoardView.searchText == "Search for an element...") {
                            BoardView.searchText = "" + Character.toUpperCase(typed);
                        } else if (BoardView.searchText.equals("")) {
                            BoardView.searchText = "" + Character.toUpperCase(typed);
                        } else {
                            String text = BoardView.searchText;
                            BoardView.searchText = new StringBuilder(String.valueOf(text)).append(typed).toString();
                        }
                        filterSearch();
                    }
                } else if (BoardView.searchText.length() <= 0 || BoardView.searchText == "Search for an element...") {
                    BoardView.searchText = "";
                    searchResultCount = 0;
                } else {
                    BoardView.searchText = BoardView.searchText.substring(0, BoardView.searchText.length() - 1);
                    filterSearch();
                }
                // Holding the backspace icon deletes once on touch and again when this counter
                // reaches 20. After that it deletes every six frames, because each repeat drops
                // the counter back to 14.
                if (backspaceRepeat > 0 && backspaceRepeat < 20) {
                    backspaceRepeat++;
                }
                if (!touching && backspaceRepeat != 0) {
                    backspaceRepeat = 0;
                } else if (touching && (!wasTouching || backspaceRepeat >= 20)
                        && touchX > columnRight + tileWidth - searchBarHeight && touchY > 0
                        && touchX < columnRight + tileWidth && touchY < searchBarHeight && searchAnim == 10) {
                    if (BoardView.searchText.length() > 0 && BoardView.searchText != "Search for an element...") {
                        BoardView.searchText = BoardView.searchText.substring(0, BoardView.searchText.length() - 1);
                        filterSearch();
                    } else {
                        BoardView.searchText = "";
                        searchResultCount = 0;
                    }
                    if (backspaceRepeat == 0) {
                        backspaceRepeat = 1;
                    } else if (backspaceRepeat >= 20) {
                        backspaceRepeat = 14;
                    }
                    this.graphics.drawImage(Assets.backspacePressedIcon, columnRight + tileWidth - searchBarHeight, 0);
                } else if (touching && !wasTouching && touchX > columnLeft && touchY > 0
                        && touchX < columnLeft + searchBarHeight && touchY < searchBarHeight && searchAnim == 10) {
                    // The close icon ends the search: the placeholder returns, the results are
                    // cleared and the list goes back to the top.
                    searching = false;
                    game.setTextInput(false);
                    searchAnim = 9;
                    searchResultCount = 0;
                    BoardView.searchText = "Search for an element...";
                    game.hideKeyboard();
                    infoHold = 0;
                    pickerScroll = searchBarHeight + margin;
                } else if (touching && !wasTouching && touchY < searchBarHeight - tileHeight - 2 + tileHeight + 2 - margin
                        && searchAnim == 10) {
                    // A tap anywhere else in the bar brings the keyboard back.
                    game.showKeyboard();
                }
                // Deleting the last character leaves search mode.
                if (BoardView.searchText == "" && searchAnim == 10) {
                    searching = false;
                    game.setTextInput(false);
                    searchAnim = 9;
                    game.hideKeyboard();
                }
                paint.setTextAlign(Paint.Align.LEFT);
                if (BoardView.searchText == "Search for an element...") {
                    paint.setColor(Color.rgb(100, 100, 100));
                    this.graphics.drawText("  " + BoardView.searchText, columnLeft + searchBarHeight + margin,
                            searchBarHeight - searchTextOffset, paint);
                    paint.setColor(Color.rgb(244, 244, 244));
                    this.graphics.drawText("|", columnLeft + searchBarHeight + margin, searchBarHeight - searchTextOffset,
                            paint);
                } else {
                    paint.setColor(Color.rgb(244, 244, 244));
                    this.graphics.drawText(new StringBuilder(String.valueOf(BoardView.searchText)).append("|").toString(),
                            columnLeft + searchBarHeight + margin, searchBarHeight - searchTextOffset, paint);
                }
                this.graphics.drawImage(Assets.closeSearchIcon, columnLeft, 0);
                if (!touching || wasTouching || touchX <= columnRight + tileWidth - searchBarHeight || touchY <= 0
                        || touchX >= columnRight + tileWidth || touchY >= searchBarHeight || searchAnim != 10) {
                    this.graphics.drawImage(Assets.backspaceIcon, columnRight + tileWidth - searchBarHeight, 0);
                }
            } else {
                // The hint brightens while a tile is held, from 150 at 0 up to 230 at 20.
                paint.setColor(Color.rgb(infoHold * 4 + 150, infoHold * 4 + 150, infoHold * 4 + 150));
                paint.setTextAlign(Paint.Align.LEFT);
                this.graphics.drawText(infoHint, columnLeft + searchBarHeight + margin, searchBarHeight - searchTextOffset,
                        paint);
                this.graphics.drawImage(Assets.searchIcon, columnLeft, 0);
                if (touching && !wasTouching && touchX > columnLeft && touchY > 0
                        && touchX < columnLeft + searchBarHeight && touchY < searchBarHeight && searchAnim == 0) {
                    // Opening search starts with the placeholder and no results, and the list
                    // returns to the top.
                    searching = true;
                    game.setTextInput(true);
                    searchAnim = 1;
                    searchResultCount = 0;
                    BoardView.searchText = "Search for an element...";
                    game.showKeyboard();
                    infoHold = 0;
                    pickerScroll = searchBarHeight + margin;
                }
            }
            if (transitionDim > 0) {
                this.graphics.fillRect(0, 0, screenWidth, screenHeight, Color.argb(transitionDim * 63, 0, 0, 0));
            }
        }
        // Reactions button opens the reactions list.
        if (touching && !wasTouching && splashTimer == 0 && pickerState == 0 && reactionsState == 0 && savesState == 0
                && shareState == 0 && touchX > centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                && touchX < centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                + reactionsButtonWidth && touchY > menuRowY + buttonHeight + controlRowHeight
                && touchY < menuRowY + buttonHeight + controlRowHeight + menuButtonHeight) {
            // Opening a panel sets touchConsumed, so the same touch does not paint on the board.
            // Both page animations are also reset.
            reactionsState = 1;
            reactionsStep = 1;
            nextPageAnim = 0;
            prevPageAnim = 0;
            touchConsumed = true;
            dirty = true;
            reactionsBackgroundDrawn = false;
        }
        if (reactionsState > 0 && reactionsState < 8) {
            dirty = true;
            // The dim rises by 30 alpha per step, from 75 at state 1 to 255 at state 7; state 8 is
            // fully open.
            this.graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1,
                    Color.argb(reactionsState * 30 + 45, 0, 0, 0));
            reactionsState += reactionsStep;
            transitionDim = 5;
        } else if (reactionsState == 8) {
            if (transitionDim > 0) {
                // The whole background, header included, is repainted on every frame while the
                // entry overlay still fades.
                reactionsBackgroundDrawn = false;
                transitionDim--;
            }
            if (!reactionsBackgroundDrawn) {
                this.graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1, -16777216);
                this.graphics.drawImage(reactionsHeaderImage, centerX - panelWidth / 2 + headerOffsetX, headerHeight);
                reactionsBackgroundDrawn = true;
            } else {
                this.graphics.fillRect(0, headerHeight * 2, screenWidth, screenHeight - headerHeight * 2, -16777216);
            }
            // A next-page press slides the list left by pageSlide per step, and a previous-page
            // press slides it right. Once the page has changed, the step is -1, so the new page
            // comes in from the opposite side.
            int slide = prevPageAnim * prevPageStep * pageSlide - nextPageAnim * nextPageStep * pageSlide;
            // Class 3 screens at least 1400 by 2320 nudge the description text down by margin / 4.
            // Other screen classes add a margin to every row.
            if (screenClass == 3) {
                if (screenWidth >= 1400 && screenHeight >= 2320) {
                    for (int i = 0; i < reactionsPerPage; i++) {
                        paint.setTextSize(largeTextSize);
                        paint.setTextAlign(Paint.Align.CENTER);
                        // Brightness follows progress: 75 at 0 and 251 at 160. A progress above
                        // 145 with a completed text shows that text instead of the description.
                        paint.setColor(Color.rgb((int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1),
                                (int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1),
                                (int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1)));
                        this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].name, centerX + slide,
                                headerHeight * 2 + margin * 5 + reactionRowHeight * i, paint);
                        paint.setTextSize(smallTextSize);
                        if (reactions[reactionsPerPage * reactionsPage + i].progress > 145
                                && reactions[reactionsPerPage * reactionsPage + i].completedDescription != "") {
                            this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].completedDescription,
                                    centerX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                            + reactionRowHeight * i + margin / 4, paint);
                        } else {
                            this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].description,
                                    centerX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                            + reactionRowHeight * i + margin / 4, paint);
                        }
                        // The loop stops after the last reaction, so the final page may hold fewer
                        // than reactionsPerPage entries.
                        if (reactionsPerPage * reactionsPage + i >= reactions.length - 1) {
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < reactionsPerPage; i++) {
                        paint.setTextSize(largeTextSize);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setColor(Color.rgb((int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1),
                                (int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1),
                                (int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1)));
                        this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].name, centerX + slide,
                                headerHeight * 2 + margin * 5 + reactionRowHeight * i, paint);
                        paint.setTextSize(smallTextSize);
                        if (reactions[reactionsPerPage * reactionsPage + i].progress > 145
                                && reactions[reactionsPerPage * reactionsPage + i].completedDescription != "") {
                            this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].completedDescription,
                                    centerX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                            + reactionRowHeight * i, paint);
                        } else {
                            this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].description,
                                    centerX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                            + reactionRowHeight * i, paint);
                        }
                        if (reactionsPerPage * reactionsPage + i >= reactions.length - 1) {
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < reactionsPerPage; i++) {
                    paint.setTextSize(largeTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.rgb((int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1),
                            (int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1),
                            (int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1)));
                    this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].name, centerX + slide,
                            headerHeight * 2 + margin * 5 + reactionRowHeight * i + margin, paint);
                    paint.setTextSize(smallTextSize);
                    if (reactions[reactionsPerPage * reactionsPage + i].progress > 145
                            && reactions[reactionsPerPage * reactionsPage + i].completedDescription != "") {
                        this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].completedDescription,
                                centerX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                        + reactionRowHeight * i + margin, paint);
                    } else {
                        this.graphics.drawText(reactions[reactionsPerPage * reactionsPage + i].description,
                                centerX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                        + reactionRowHeight * i + margin, paint);
                    }
                    if (reactionsPerPage * reactionsPage + i >= reactions.length - 1) {
                        break;
                    }
                }
            }
            this.graphics.fillRect(slide + (centerX - reactionsListWidth / 2 + margin), headerHeight * 2 + margin,
                    reactionsListWidth - margin * 2, reactionRowHeight / 3 + reactionsPerPage * reactionRowHeight,
                    Color.argb(nextPageAnim * 36 + prevPageAnim * 36, 0, 0, 0));
            paint.setTextSize(smallTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The label caps the percentage at 100.
            int percent = (int) ((double) discoveredCount / reactions.length * 100.0);
            drawStatus("Completed: " + (percent >= 100 ? 100 : percent) + "%", 0.72, false, 0.0);
            // A next button appears only while more reactions remain after this page. For example,
            // 25 reactions at 10 per page show it on pages 0 and 1 only, since 25 - 20 = 5 is not
            // more than 10.
            if (reactions.length - reactionsPerPage * reactionsPage > reactionsPerPage) {
                this.graphics.drawImage(nextPageImage, screenWidth - (nextButtonWidth + margin),
                        screenHeight - (nextButtonHeight + doubleMargin));
                if (touching && !wasTouching && touchX > screenWidth - (nextButtonWidth + margin) && touchX < screenWidth
                        && touchY > screenHeight - (nextButtonHeight + doubleMargin) && touchY < screenHeight) {
                    nextPageStep = 1;
                    nextPageAnim += nextPageStep;
                }
            }
            if (reactionsPage > 0) {
                this.graphics.drawImage(prevPageImage, margin, screenHeight - (prevButtonHeight + doubleMargin));
                if (touching && !wasTouching && touchX > 0 && touchX < margin + prevButtonWidth
                        && touchY > screenHeight - (prevButtonHeight + doubleMargin) && touchY < screenHeight) {
                    prevPageStep = 1;
                    prevPageAnim += prevPageStep;
                }
            }
            // Page buttons animate from 1 to 6. At 7 the page changes once, the step turns to -1
            // and the animation counts back to 0. Alpha is 34 per step, which is 204 at 6 and 238
            // at 7.
            if (prevPageAnim > 0 && prevPageAnim < 7) {
                this.graphics.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin), prevButtonWidth,
                        prevButtonHeight, Color.argb(prevPageAnim * 34, 0, 0, 0));
                prevPageAnim += prevPageStep;
            } else if (prevPageAnim >= 7) {
                this.graphics.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin), prevButtonWidth,
                        prevButtonHeight, Color.argb(prevPageAnim * 34, 0, 0, 0));
                reactionsPage--;
                prevPageStep = -1;
                prevPageAnim += prevPageStep;
            }
            if (nextPageAnim > 0 && nextPageAnim < 7) {
                this.graphics.fillRect(screenWidth - (nextButtonHeight + margin),
                        screenHeight - (nextButtonHeight + doubleMargin), nextButtonWidth, nextButtonHeight,
                        Color.argb(nextPageAnim * 34, 0, 0, 0));
                nextPageAnim += nextPageStep;
            } else if (nextPageAnim >= 7) {
                this.graphics.fillRect(screenWidth - (nextButtonHeight + margin),
                        screenHeight - (nextButtonHeight + doubleMargin), nextButtonWidth, nextButtonHeight,
                        Color.argb(nextPageAnim * 34, 0, 0, 0));
                reactionsPage++;
                nextPageStep = -1;
                nextPageAnim += nextPageStep;
            }
            if (transitionDim > 0) {
                this.graphics.fillRect(0, 0, screenWidth, screenHeight, Color.argb(transitionDim * 63, 0, 0, 0));
            }
        }
        // Save button opens the saved boards list.
        if (touching && !wasTouching && splashTimer == 0 && pickerState == 0 && reactionsState == 0 && savesState == 0
                && shareState == 0
                && touchX > centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth + margin
                + reactionsButtonWidth
                && touchX < centerX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth + margin
                + reactionsButtonWidth + saveButtonWidth
                && touchY > menuRowY + buttonHeight + controlRowHeight
                && touchY < menuRowY + buttonHeight + controlRowHeight + menuButtonHeight) {
            // Opening the saves panel clears all delete, highlight, paging and message state, and
            // marks every preview for decoding.
            deleteFade = 0;
            deleteSlot = 0;
            nextPageAnim = 0;
            prevPageAnim = 0;
            deleteIndex = 0;
            deleteCollapse = 0;
            saveMessageTimer = 0;
            savesState = 1;
            savesStep = 1;
            slotHighlight = 0;
            slotHighlightStep = 1;
            highlightedSlot = 0;
            deleteDialogOpen = 0;
            savesOpened = 1;
            for (int i = 0; i < 8; i++) {
                slotPreviews[i][0][0] = -10;
                slotNames[i] = "n";
            }
            // After ten minutes away the list jumps to the last page.
            if (lastSavesOpenTime + 600L < System.currentTimeMillis() / 1000L) {
                // Integer division picks the last page: 9 boards at 4 per page give 8 / 4 = 2.
                // With no boards, -1 / 4 truncates to 0 in Java, so the page is 0.
                savesPage = (int) Math.ceil((savedBoardCount - 1) / slotsPerPage);
            }
            // Times are kept in whole seconds.
            lastSavesOpenTime = System.currentTimeMillis() / 1000L;
            storageFull = false;
            touchConsumed = true;
            dirty = true;
            savesBackgroundDrawn = false;
        }
        if (savesState > 0 && savesState < 8) {
            this.graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.argb(savesState * 30 + 45, 0, 0, 0));
            savesState += savesStep;
            dirty = true;
            // This runs once, on reaching state 7 while opening: all tooltips are hidden. Closing
            // starts at 7 and steps to 6 before this check, so it does not run then.
            if (savesState == 7) {
                clearedTooltip.state = 0;
                sizeTooltip.state = 0;
                zoomTooltip.state = 0;
                messageTooltip.state = 0;
                activeTooltip = null;
            }
            transitionDim = 5;
        } else if (savesState == 8) {
            if (transitionDim > 0) {
                transitionDim--;
                savesBackgroundDrawn = false;
            }
            // The board is saved into the first empty index, named with the current date and time.
            // The count and the page are then recomputed so the new board shows on the last page.
            // If index 99 is also taken, storageFull is set instead and nothing is written.
            if (saveRequested) {
                for (int i = 0; i < 100; i++) {
                    if (savedBoards[i] == null || savedBoards[i] == "" || savedBoards[i].length() <= 1) {
                        String timestamp = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                        savedBoards[i] = encodeBoard(cells, timestamp);
                        savedBoardCount = 0;
                        for (int count = 0; count < 100 && savedBoards[count] != null && savedBoards[count] != ""
                                && savedBoards[count].length() > 1; count++) {
                            savedBoardCount++;
                        }
                        for (int slot = 0; slot < 8; slot++) {
                            slotPreviews[slot][0][0] = -10;
                            slotNames[slot] = "n";
                        }
                        savesPage = (int) Math.ceil((savedBoardCount - 1) / slotsPerPage);
                        saveState();
                        break;
                    }
                    if (i == 99) {
                        storageFull = true;
                        break;
                    }
                }
                saveRequested = false;
                saveMessageTimer = 1;
            }
            // Collapse step 4 is where a deleted board leaves the list. Later boards shift down
            // one index, the last index becomes "", and the list is counted and stored again. This
            // runs once, because deleteCollapse moves on just below.
            if (deleteCollapse == 4 && deleteDialogOpen == 0) {
                for (int i = deleteSlot + slotsPerPage * savesPage; i < 99; i++) {
                    savedBoards[i] = savedBoards[i + 1];
                }
                savedBoards[99] = "";
                savedBoardCount = 0;
                for (int i = 0; i < 100 && savedBoards[i] != null && savedBoards[i] != "" && savedBoards[i].length() > 1;
                        i++) {
                    savedBoardCount++;
                }
                for (int i = 0; i < 8; i++) {
                    slotPreviews[i][0][0] = -10;
                    slotNames[i] = "n";
                }
                saveState();
            }
            // The collapse runs from 1 to 8 and then clears all delete state.
            if (deleteCollapse > 0 && deleteCollapse < 8) {
                deleteCollapse++;
            } else if (deleteCollapse >= 8) {
                deleteFade = 0;
                deleteCollapse = 0;
                deleteSlot = 0;
                deleteIndex = 0;
            }
            // After a confirm, deleteFade darkens the slot for 10 frames. Deleting the last board
            // in the list removes it at once, without a collapse; deleting any other board starts
            // the collapse instead.
            if (deleteFade > 0 && deleteFade < 10 && deleteDialogOpen == 0) {
                deleteFade++;
            } else if (deleteFade >= 10 && deleteDialogOpen == 0) {
                if (deleteIndex == savedBoardCount - 1) {
                    for (int i = deleteSlot + slotsPerPage * savesPage; i < 99; i++) {
                        savedBoards[i] = savedBoards[i + 1];
                    }
                    savedBoards[99] = "";
                    savedBoardCount = 0;
                    for (int i = 0; i < 8; i++) {
                        slotPreviews[i][0][0] = -10;
                        slotNames[i] = "n";
                    }
                    // Removing the only board on its page moves the list to the new last page.
                    if (deleteSlot == 0) {
                        for (int i = 0; i < 100 && savedBoards[i] != null && savedBoards[i] != ""
                                && savedBoards[i].length() > 1; i++) {
                            savedBoardCount++;
                        }
                        savesPage = (int) Math.ceil((savedBoardCount - 1) / slotsPerPage);
                    } else {
                        for (int i = 0; i < 100 && savedBoards[i] != null && savedBoards[i] != ""
                                && savedBoards[i].length() > 1; i++) {
                            savedBoardCount++;
                        }
                    }
                    saveState();
                    deleteFade = 0;
                    deleteSlot = 0;
                    deleteIndex = 0;
                } else {
                    deleteCollapse = 1;
                    deleteFade = 0;
                }
            }
            if (!savesBackgroundDrawn) {
                this.graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1, -16777216);
                this.graphics.drawImage(Assets.savesHeader, centerX - panelWidth / 2 + headerOffsetX,
                        headerHeight - margin);
                savesBackgroundDrawn = true;
            } else {
                this.graphics.fillRect(0, (headerHeight - margin) * 2 + margin * 3 + slotListOffset - 2, screenWidth,
                        screenHeight - (headerHeight - margin) * 2, -16777216);
            }
            int slide = prevPageAnim * prevPageStep * pageSlide - nextPageAnim * nextPageStep * pageSlide;
            // Boards are drawn only when at least one exists, and the slots are skipped during the
            // last steps of a page turn.
            if (savedBoardCount > 0) {
                int left = centerX - panelWidth / 2 + margin
                        + ((BoardView.previewCellSize * gridSize + margin * 2) / 2 - BoardView.previewCellSize * gridSize / 2)
                        + slide;
                minimapCellSize = boardPixels / 3 / gridSize;
                if (nextPageAnim < 6 && prevPageAnim < 6) {
                    for (int slot = 0; slot < slotsPerPage; slot++) {
                        int top = (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot + slotListOffset
                                + ((BoardView.previewCellSize * gridSize + margin * 2) / 2
                                - BoardView.previewCellSize * gridSize / 2);
                        this.graphics.fillRect(0, 0, 1, 1, -16777216);
                        this.graphics.fillPanel(left, top, BoardView.previewCellSize * gridSize,
                                BoardView.previewCellSize * gridSize, Color.rgb(36, 36, 36), Color.rgb(16, 16, 16));
                        this.graphics.strokeRect(left, top, BoardView.previewCellSize * gridSize,
                                BoardView.previewCellSize * gridSize, Color.rgb(58, 58, 58), strokeWidth);
                        // A -10 in the first cell of a preview marks the slot for decoding again
                        // from savedBoards. Every path that changes the list, the page or the
                        // panel state writes this marker into all eight previews.
                        if (slotPreviews[slot][0][0] == -10) {
                            int[][] board = decodeBoard(savedBoards[slotsPerPage * savesPage + slot]);
                            // slotNames takes getDecodedName straight after this slot's
                            // decodeBoard call; keep the two calls together and in this order.
                            slotNames[slot] = getDecodedName();
                            for (int x = 0; x < gridSize; x++) {
                                for (int y = 0; y < gridSize; y++) {
                                    slotPreviews[slot][x][y] = board[x][y];
                                }
                            }
                        }
                        // Draw the preview and note whether the board is empty.
                        int column = 0;
                        // empty starts true and turns false at the first cell that is not the
                        // empty cell. A fully empty board gets the empty-board icon.
                        int empty = 1;
                        while (column < gridSize) {
                            int emptySoFar = empty;
                            for (int row = 0; row < gridSize; row++) {
                                int value = slotPreviews[slot][column][row];
                                if (value != emptyCell.id) {
                                    int nextEmpty;
                                    if (emptySoFar != 0) {
                                        nextEmpty = 0;
                                    } else {
                                        nextEmpty = emptySoFar;
                                    }
                                    if (value <= 500) {
                                        int step = 0;
                                        int runLength = 0;
                                        // Runs of equal values are merged into one rectangle as on
                                        // the minimap; here a run is limited to gridSize.
                                        while (step < gridSize && slotPreviews[slot][column][row + step] == value) {
                                            step++;
                                            runLength++;
                                        }
                                        this.graphics.fillRect(BoardView.previewCellSize * column + left,
                                                BoardView.previewCellSize * row + top, BoardView.previewCellSize,
                                                BoardView.previewCellSize * runLength, cellColors[value]);
                                        if (runLength > 0) {
                                            row += runLength - 1;
                                            emptySoFar = nextEmpty;
                                            continue;
                                        }
                                    } else if (value > 500) {
                                        Graphics canvas = this.graphics;
                                        int px = BoardView.previewCellSize * column + left;
                                        int py = BoardView.previewCellSize * row + top;
                                        int width = BoardView.previewCellSize;
                                        int height = BoardView.previewCellSize;
                                        int[] colors = BoardView.specialColors;
                                        value -= 500;
                                        canvas.fillRect(px, py, width, height, colors[value]);
                                    }
                                    emptySoFar = nextEmpty;
                                }
                            }
                            column++;
                            empty = emptySoFar;
                        }
                        if (empty != 0) {
                            this.graphics.drawImage(Assets.emptyBoardIcon,
                                    BoardView.previewCellSize * gridSize / 2 + left - nextButtonHeight / 2,
                                    BoardView.previewCellSize * gridSize / 2 + top - nextButtonHeight / 2);
                        }
                        paint.setTextSize(smallTextSize);
                        paint.setColor(Color.rgb(245, 245, 245));
                        paint.setTextAlign(Paint.Align.LEFT);
                        this.graphics.drawText(slotNames[slot], BoardView.previewCellSize * gridSize + left
                                        + ((BoardView.previewCellSize * gridSize + margin * 2) / 2
                                        - BoardView.previewCellSize * gridSize / 2) + margin,
                                BoardView.previewCellSize * gridSize / 2 + top - margin * 2, paint);
                        paint.setColor(Color.rgb(135, 135, 135));
                        this.graphics.drawText("\u00b6  Tap to load",
                                BoardView.previewCellSize * gridSize + left
                                        + ((BoardView.previewCellSize * gridSize + margin * 2) / 2
                                        - BoardView.previewCellSize * gridSize / 2) + margin,
                                BoardView.previewCellSize * gridSize / 2 + top + margin + margin / 2, paint);
                        this.graphics.drawImage(Assets.deleteIcon,
                                centerX - panelWidth / 2 + margin + (panelWidth - margin * 2) - margin / 2
                                        - nextButtonHeight + slide,
                                (headerHeight - margin) * 2 + margin * 3
                                        + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                        + (BoardView.previewCellSize * gridSize + margin * 2) - margin / 2
                                        - nextButtonHeight + slotListOffset);
                        if (deleteSlot == slot && deleteFade > 0) {
                            this.graphics.fillRect(centerX - panelWidth / 2 + margin - 2,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot - 2
                                            + slotListOffset, panelWidth - margin * 2 + 4,
                                    BoardView.previewCellSize * gridSize + margin * 2 + 4,
                                    Color.argb(deleteFade * 20 + 55, 0, 0, 0));
                        }
                        if (deleteSlot == slot && deleteCollapse > 0 && deleteCollapse <= 4) {
                            this.graphics.fillRect(centerX - panelWidth / 2 + margin - 2,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot - 2
                                            + slotListOffset, panelWidth - margin * 2 + 4,
                                    BoardView.previewCellSize * gridSize + margin * 2 + 4, Color.rgb(0, 0, 0));
                        }
                        // The highlight fades as the finger moves away from the slot.
                        double fade = 1.0;
                        // The highlight loses 5% for each screenHeight / 20 + 1 pixels the finger
                        // is outside the slot, with a floor of 0.2. For example, screenHeight 1920
                        // gives a 97-pixel unit, so a finger 300 pixels below gives 300 / 97 = 3
                        // units and 0.85.
                        double clampedFade;
                        if (slot == highlightedSlot && slotHighlight > 0) {
                            int slotTop = (headerHeight - margin) * 2 + margin * 3
                                    + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                    + slotListOffset;
                            int slotBottom = (headerHeight - margin) * 2 + margin * 3
                                    + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                    + (BoardView.previewCellSize * gridSize + margin * 2) + slotListOffset;
                            int unit = screenHeight / 20 + 1;
                            if (touchY > slotBottom) {
                                fade = 1.0 - (touchY - slotBottom) / unit * 0.05;
                            } else if (touchY < slotTop) {
                                fade = 1.0 - (slotTop - touchY) / unit * 0.05;
                            }
                            if (fade < 0.2) {
                                fade = 0.2;
                            }
                            if (fade > 1.0) {
                                clampedFade = 1.0;
                            } else {
                                clampedFade = fade;
                            }
                        } else {
                            clampedFade = fade;
                        }
                        // The highlight ramps by 16 alpha per step over states 1 to 4, then holds
                        // at 64. Both are scaled by the fade.
                        if (slotHighlight > 0 && slot == highlightedSlot && slotHighlight < 5) {
                            this.graphics.fillRect(centerX - panelWidth / 2 + margin,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                            + slotListOffset,
                                    panelWidth - margin * 2, BoardView.previewCellSize * gridSize + margin * 2,
                                    Color.argb((int) (clampedFade * (slotHighlight * 16)), 180, 180, 180));
                        } else if (slotHighlight >= 5 && slot == highlightedSlot) {
                            this.graphics.fillRect(centerX - panelWidth / 2 + margin,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                            + slotListOffset,
                                    panelWidth - margin * 2, BoardView.previewCellSize * gridSize + margin * 2,
                                    Color.argb((int) (clampedFade * 64.0), 180, 180, 180));
                        }
                        // The delete icon is tested before the slot body. A tap on the icon opens
                        // the confirm dialog and does not start a load.
                        if (touching && !wasTouching && deleteDialogOpen == 0
                                && touchX > centerX - panelWidth / 2 + margin + (panelWidth - margin * 2) - margin / 2
                                - nextButtonHeight
                                && touchX < centerX - panelWidth / 2 + margin + (panelWidth - margin * 2) - margin / 2
                                - nextButtonHeight + nextButtonHeight
                                && touchY > (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                + (BoardView.previewCellSize * gridSize + margin * 2) - margin / 2 - nextButtonHeight
                                + slotListOffset
                                && touchY < (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                + (BoardView.previewCellSize * gridSize + margin * 2) - margin / 2 + slotListOffset) {
                            game.showDeleteDialog();
                            deleteFade = 0;
                            deleteDialogOpen = 1;
                            deleteSlot = slot;
                            deleteIndex = slotsPerPage * savesPage + slot;
                        } else if (touching && !wasTouching && deleteDialogOpen == 0
                                && touchX > centerX - panelWidth / 2 + margin
                                && touchX < centerX - panelWidth / 2 + margin + (panelWidth - margin * 2)
                                && touchY > (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot + slotListOffset
                                && touchY < (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                + (BoardView.previewCellSize * gridSize + margin * 2) + slotListOffset) {
                            this.graphics.fillRect(centerX - panelWidth / 2 + margin,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                            + slotListOffset,
                                    panelWidth - margin * 2, BoardView.previewCellSize * gridSize + margin * 2,
                                    Color.argb(20, 255, 255, 255));
                            slotHighlight = 1;
                            slotHighlightStep = 1;
                            highlightedSlot = slot;
                        }
                        // The loop stops after the last stored board, so the last page may show
                        // fewer slots.
                        if (slotsPerPage * savesPage + slot >= savedBoardCount - 1) {
                            break;
                        }
                    }
                }
            }
            // A highlight past 8 means the slot was held long enough. Releasing over that slot
            // loads the board; releasing anywhere else fades the highlight back from 7 to 0.
            if (slotHighlight > 8) {
                // Releasing over the held slot loads that board.
                if (!touching && touchX > centerX - panelWidth / 2 + margin
                        && touchX < centerX - panelWidth / 2 + margin + (panelWidth - margin * 2)
                        && touchY > (headerHeight - margin) * 2 + margin * 3
                        + highlightedSlot * (BoardView.previewCellSize * gridSize + margin * 2 + margin) + slotListOffset
                        && touchY < (headerHeight - margin) * 2 + margin * 3
                        + highlightedSlot * (BoardView.previewCellSize * gridSize + margin * 2 + margin)
                        + (BoardView.previewCellSize * gridSize + margin * 2) + slotListOffset) {
                    // The chosen board is decoded into cells and loadCooldown is set to 3. The
                    // saves panel then closes from 7, and every other panel is forced shut.
                    Simulation.reset(true);
                    int[][] board = decodeBoard(savedBoards[highlightedSlot + slotsPerPage * savesPage]);
                    for (int x = 0; x < gridSize; x++) {
                        for (int y = 0; y < gridSize; y++) {
                            cells[x][y] = board[x][y];
                        }
                    }
                    loadCooldown = 3;
                    touchConsumed = true;
                    savesStep = -1;
                    savesState = 7;
                    reactionsState = 0;
                    shareState = 0;
                    pickerState = 0;
                } else if (!touching) {
                    slotHighlight = 7;
                    slotHighlightStep = -1;
                }
            } else if (slotHighlight > 0) {
                slotHighlight += slotHighlightStep;
            }
            if (prevPageAnim != 0 || nextPageAnim != 0) {
                if (screenWidth >= 1400 && screenHeight >= 2320) {
                    this.graphics.fillRect(centerX - panelWidth / 2 + margin - 2 + slide - margin * 5,
                            (headerHeight - margin) * 2 + margin * 3 + slotListOffset - 2,
                            panelWidth - margin * 2 + 4 + margin * 10,
                            (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slotsPerPage + 4,
                            Color.argb(nextPageAnim * 36 + prevPageAnim * 36, 0, 0, 0));
                } else {
                    this.graphics.fillRect(centerX - panelWidth / 2 + margin - 2 + slide,
                            (headerHeight - margin) * 2 + margin * 3 + slotListOffset - 2, panelWidth - margin * 2 + 4,
                            (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slotsPerPage + 4,
                            Color.argb(nextPageAnim * 36 + prevPageAnim * 36, 0, 0, 0));
                }
            }
            if (deleteCollapse > 0 && deleteCollapse <= 4) {
                this.graphics.fillRect(0, (headerHeight - margin) * 2 + margin * 3
                                + deleteSlot * (BoardView.previewCellSize * gridSize + margin * 2 + margin) + slotListOffset,
                        screenWidth + 1, screenHeight - ((headerHeight - margin) * 2 + margin * 3
                                + deleteSlot * (BoardView.previewCellSize * gridSize + margin * 2 + margin)),
                        Color.argb(deleteCollapse * 50 + 55, 0, 0, 0));
            } else if (deleteCollapse > 4) {
                this.graphics.fillRect(0, (headerHeight - margin) * 2 + margin * 3
                                + deleteSlot * (BoardView.previewCellSize * gridSize + margin * 2 + margin) + slotListOffset,
                        screenWidth + 1, screenHeight - ((headerHeight - margin) * 2 + margin * 3
                                + deleteSlot * (BoardView.previewCellSize * gridSize + margin * 2 + margin)),
                        Color.argb(255 - (deleteCollapse - 5) * 60, 0, 0, 0));
            }
            // The empty-list image shows only while no save message is running (0) or after it has
            // finished (30). The header is drawn again over it.
            if (saveMessageTimer == 0 && savedBoardCount == 0 || saveMessageTimer >= 30 && savedBoardCount == 0) {
                this.graphics.drawImage(Assets.noSavesImage, centerX - emptyImageWidth / 2,
                        screenHeight / 2 - panelWidth / 2);
                this.graphics.drawImage(Assets.savesHeader, centerX - panelWidth / 2 + headerOffsetX,
                        headerHeight - margin);
            }
            paint.setTextSize(largeTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The bottom strip between the page buttons is the save button. It accepts a tap only
            // while no save message is running.
            if (touching && !wasTouching && deleteDialogOpen == 0 && touchX > margin * 3 + prevButtonWidth
                    && touchX < screenWidth - (margin * 3 + prevButtonWidth)
                    && touchY > screenHeight - (prevButtonHeight + doubleMargin) && touchY < screenHeight
                    && saveMessageTimer == 0) {
                saveRequested = true;
            }
            // After a save, saveMessageTimer runs from 1 to 30. "Saving..." fades out over 1 to 9,
            // nothing shows from 10 to 14, and the result fades in from 15 to 29.
            if (saveMessageTimer > 0 && saveMessageTimer < 30) {
                saveMessageTimer++;
            }
            if (saveRequested) {
                paint.setColor(Color.rgb(240, 240, 240));
                drawStatus("Saving...", 1.0, true, 0.0);
            } else if (saveMessageTimer == 0) {
                paint.setColor(Color.rgb(240, 240, 240));
                drawStatus("Save current", 1.0, true, 0.0);
            } else if (saveMessageTimer < 10) {
                drawStatus("Saving...", 1.0 - saveMessageTimer / 10.0, true, 0.0);
            } else if (saveMessageTimer >= 15 && saveMessageTimer >= 15) {
                if (storageFull) {
                    drawStatus("Storage full!", (saveMessageTimer - 15) / 15.0, true, 0.0);
                } else {
                    drawStatus("Saved  \u00b5 ", (saveMessageTimer - 15) / 15.0, true, 0.0);
                }
            }
            if (savedBoardCount - slotsPerPage * savesPage > slotsPerPage) {
                this.graphics.drawImage(nextPageImage, screenWidth - (nextButtonWidth + margin),
                        screenHeight - (nextButtonHeight + doubleMargin));
                if (touching && !wasTouching && touchX > screenWidth - (nextButtonWidth + margin) && touchX < screenWidth
                        && touchY > screenHeight - (nextButtonHeight + doubleMargin) && touchY < screenHeight) {
                    nextPageStep = 1;
                    nextPageAnim += nextPageStep;
                }
            }
            if (savesPage > 0) {
                this.graphics.drawImage(prevPageImage, margin, screenHeight - (prevButtonHeight + doubleMargin));
                if (touching && !wasTouching && touchX > 0 && touchX < margin + prevButtonWidth
                        && touchY > screenHeight - (prevButtonHeight + doubleMargin) && touchY < screenHeight) {
                    prevPageStep = 1;
                    prevPageAnim += prevPageStep;
                }
            }
            if (prevPageAnim > 0 && prevPageAnim < 7) {
                this.graphics.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin), prevButtonWidth,
                        prevButtonHeight, Color.argb(prevPageAnim * 34, 0, 0, 0));
                prevPageAnim += prevPageStep;
            } else if (prevPageAnim >= 7) {
                this.graphics.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin), prevButtonWidth,
                        prevButtonHeight, Color.argb(prevPageAnim * 34, 0, 0, 0));
                // Each page change also marks all previews for decoding.
                savesPage--;
                prevPageStep = -1;
                prevPageAnim += prevPageStep;
                for (int i = 0; i < 8; i++) {
                    slotPreviews[i][0][0] = -10;
                }
            }
            if (nextPageAnim > 0 && nextPageAnim < 7) {
                this.graphics.fillRect(screenWidth - (nextButtonHeight + margin),
                        screenHeight - (nextButtonHeight + doubleMargin), nextButtonWidth, nextButtonHeight,
                        Color.argb(nextPageAnim * 34, 0, 0, 0));
                nextPageAnim += nextPageStep;
            } else if (nextPageAnim >= 7) {
                this.graphics.fillRect(screenWidth - (nextButtonHeight + margin),
                        screenHeight - (nextButtonHeight + doubleMargin), nextButtonWidth, nextButtonHeight,
                        Color.argb(nextPageAnim * 34, 0, 0, 0));
                savesPage++;
                nextPageStep = -1;
                nextPageAnim += nextPageStep;
                for (int i = 0; i < 8; i++) {
                    slotPreviews[i][0][0] = -10;
                }
            }
            // The dialog result is polled every frame: 1 confirms and starts the fade, -1 cancels,
            // and anything else keeps waiting.
            if (deleteDialogOpen == 1) {
                int result = game.getDialogResult();
                if (result == 1) {
                    deleteDialogOpen = 0;
                    deleteFade = 1;
                } else if (result == -1) {
                    deleteDialogOpen = 0;
                }
            }
            if (transitionDim > 0) {
                this.graphics.fillRect(0, 0, screenWidth, screenHeight, Color.argb(transitionDim * 63, 0, 0, 0));
            }
        }
        drawPopups();
        // While the splash runs, the intro slide is cancelled. The logo is drawn only while
        // splashTimer is still 20: centered on the board, or at margin when the board is too short
        // for it. The dim is 9 alpha per step, 180 at 20.
        if (splashTimer > 0) {
            introFade = 0;
            introSlide = 0;
            slideInTimer = 0;
            dirty = true;
            this.graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.argb(splashTimer * 9, 0, 0, 0));
            if (splashTimer == 20) {
                if (boardPixels / 2 - logoWidth / 2 < margin) {
                    this.graphics.drawImage(logoImage, centerX - logoWidth / 2, margin);
                } else {
                    this.graphics.drawImage(logoImage, centerX - logoWidth / 2, boardPixels / 2 - logoWidth / 2);
                }
            }
        }
        // A touch starts the splash countdown only while splashTaps is below 3. The countdown then
        // runs from 19 to 0 on its own. splashTaps is kept in save slot 253.
        if (splashTaps < 3 && touching && !wasTouching && splashTimer == 20 && fadeIn == 0) {
            splashTaps++;
            splashTimer--;
            dirty = true;
        }
        if (splashTimer < 20 && splashTimer > 0) {
            splashTimer--;
            dirty = true;
        }
        // The fade-in is 12 alpha per step, 240 at 20. It covers the whole screen during the
        // splash and only the area below the board afterwards.
        if (fadeIn > 0) {
            if (splashTimer > 0) {
                this.graphics.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.argb(fadeIn * 12, 0, 0, 0));
            } else {
                this.graphics.fillRect(0, boardPixels + introSlide, screenWidth + 1,
                        screenHeight + 1 - (boardPixels + introSlide), Color.argb(fadeIn * 12, 0, 0, 0));
            }
            fadeIn--;
            dirty = true;
        }
        // The intro fade alpha is 25 per step plus 5.
        if (introFade > 0) {
            dirty = true;
            this.graphics.fillRect(0, 0, screenWidth, screenHeight, Color.argb(introFade * 25 + 5, 0, 0, 0));
            introFade--;
        }
    }

    /**
     * On pause the share panel starts closing and the keyboard is hidden. The simulation is shown
     * as paused unless the splash or a full panel is up, and all progress is saved.
     */
    @Override
    public final void pause() {
        if (shareState > 0) {
            touchConsumed = true;
            shareStep = -1;
            shareState = 7;
            for (int i = 0; i < 8; i++) {
                slotPreviews[i][0][0] = -10;
            }
            dirty = true;
        }
        game.hideKeyboard();
        if (splashTimer == 0 && pickerState != 6 && reactionsState != 8 && savesState != 8 && shareState != 8) {
            // pauseAnim 5 has to be set together with paused, or update() would switch pause back
            // off on the next frame.
            pauseAnim = 5;
            paused = true;
        }
        saveState();
    }

    /**
     * Schedules a restart three updates later through restartCounter.
     */
    @Override
    public final void start2() {
        restartCounter = 1;
        game.hideKeyboard();
    }

    /**
     * Back handling. Each open panel is sent into its closing animation from one step below open,
     * so the exit test at the end sees a nonzero state and does not run. Backing out of the picker
     * restores the cell selected before it opened. On the splash, back acts like a tap. Otherwise,
     * if there was no touch on the last frame, the state is saved and the game exits.
     */
    @Override
    public final void stop() {
        if (pickerState > 0) {
            searching = false;
            touchConsumed = true;
            pickerStep = -1;
            pickerState = 5;
            infoHold = 0;
            selectedCell = previousCell;
            dirty = true;
        }
        if (reactionsState > 0) {
            touchConsumed = true;
            reactionsStep = -1;
            reactionsState = 7;
            // Closing the reactions panel also saves.
            saveState();
            dirty = true;
        }
        if (savesState > 0) {
            touchConsumed = true;
            savesStep = -1;
            savesState = 7;
            for (int i = 0; i < 8; i++) {
                slotPreviews[i][0][0] = -10;
            }
            dirty = true;
        }
        if (shareState > 0) {
            touchConsumed = true;
            shareStep = -1;
            shareState = 7;
            for (int i = 0; i < 8; i++) {
                slotPreviews[i][0][0] = -10;
            }
            dirty = true;
        }
        if (splashTimer == 20 && fadeIn == 0) {
            splashTaps++;
            splashTimer--;
            dirty = true;
        } else if (!wasTouching && pickerState == 0 && reactionsState == 0 && savesState == 0 && shareState == 0) {
            saveState();
            game.exit();
            dirty = true;
        }
    }
}
