/*
 * Runs the board screen one frame at a time. update reads the touch from the renderer, sizes the
 * layout and calls initGame on its first call, and copies the grid into a ring of history frames.
 * It then either paints and draws the board with its buttons and minimap, or drives whichever
 * full-screen panel is open. Each panel (element picker, reactions, saved boards, share) is a
 * counter that animates up to its open value, with a step field that reverses it to close.
 * Progress moves through SaveData in saveState and loadState, boards travel as text through
 * encodeBoard and decodeBoard, and the share panel works through a GameSession obtained from the
 * host.
 */
package velrerix.reactionlab2;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.KeyEvent;

import velrerix.app.GameActivityHost;
import velrerix.app.Image;
import velrerix.app.StateManager;
import velrerix.app.TextureLoader;
import velrerix.app.ui.BaseGameActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The board screen: the frame loop for the cell grid, its control buttons, the zoom minimap, and
 * the element picker, reactions, saved-boards and share panels. It also moves progress to and from
 * SaveData. Nearly all state is static, so every instance shares it.
 */
public class BoardView extends StateManager {
    /**
     * Rewind history indexed [x][y][frame]. update writes a snapshot at historyIndex every third
     * counted frame, and rewindStep reads back from it. initGame sizes the frame dimension to
     * historyLength.
     */
    static int[][][] historyCells;
    /**
     * Copies of cellFlags kept beside historyCells, frame for frame. rewindStep ORs a frame with
     * the one before it and paints any flagged cell with id 148, the id reactionCell carries.
     */
    static boolean[][][] historyFlags;
    /**
     * The pieces of the row most recently split by decodeBoard. getDecodedName returns element 0
     * as that row's title, so it is only meaningful right after a decodeBoard call.
     */
    static String[] tokens;
    static boolean flag1;
    static boolean flag2;
    static boolean flag3;
    /**
     * Upload allowance fetched from levelSource when the share panel connects. A share request
     * becomes an upload only while dailyCount is at or below this value; above it
     * game.sendCreation is called instead.
     */
    static int uploadLimit = 0;
    static int screenWidth = 0;
    static int screenCenterX = 0;
    static int screenHeight = 0;
    static int screenClass = 1;
    /**
     * Counts taps that dismissed the splash and is kept in SaveData. initGame skips the splash
     * whenever it is above 0, and the rate-prompt milestone also needs it above 0.
     */
    static int splashTaps = 0;
    static int glowX = 0;
    static int value8 = 0;
    static int value9 = 0;
    static int value10 = 0;
    static int value11 = 0;
    static int value12 = 0;
    static int value13 = 0;
    static int value14 = 0;
    static int value15 = 0;
    static boolean flag4 = false;
    /**
     * Recomputed on every board frame from pauseAnim, true only when pauseAnim is 5. rewindStep
     * and the end of a rewind also set it, but the next board frame recomputes it from pauseAnim.
     */
    static boolean paused = false;
    /**
     * Set once the first update has read the canvas size and run initGame, so the layout is
     * computed only once.
     */
    static boolean layoutReady = false;
    static boolean hasHaloTiles = false;
    /**
     * Counts down from 20, one per frame, while a black overlay of alpha fadeIn*12 fades out.
     * Painting and minimap taps wait until it reaches 0.
     */
    static int fadeIn = 20;
    /**
     * At 20 the splash logo stays up until a tap or stop(); below 20 it counts down one per frame.
     * Nearly every tap branch requires it to be 0.
     */
    static int splashTimer = 20;
    /**
     * Element picker phase: 0 closed, 1 to 5 sliding, 6 fully open. pickerStep is added each frame
     * while the phase is between 1 and 5.
     */
    static int pickerState = 0;
    /**
     * Set to 5 on every frame a panel animates and counted down once the panel is open. While
     * above 0 it draws a black overlay of alpha transitionDim*63 over the new panel.
     */
    static int transitionDim = 0;
    /**
     * Reactions list phase: 0 closed, 1 to 7 animating by reactionsStep, 8 open.
     */
    static int reactionsState = 0;
    static int reactionsPage = 0;
    /**
     * Saved-boards panel phase: 0 closed, 1 to 7 animating by savesStep, 8 open.
     */
    static int savesState = 0;
    static int savesPage = 0;
    /**
     * Share panel phase: 0 closed, 1 to 7 dimming, 8 open. On the way up, phase 7 also runs the
     * version and connection checks before the panel may reach 8.
     */
    static int shareState = 0;
    static int sharePage = 0;
    /**
     * +1 while the share panel opens and -1 once any path closes it. The closing paths set
     * shareState to 6 or 7 with this at -1 so it counts down to 0.
     */
    static int shareStep = 1;
    /**
     * Seconds since the epoch when the share panel was last opened; compared against the current
     * time to decide whether the list returns to page 0.
     */
    static long lastShareOpenTime = 0L;
    static long lastSavesOpenTime = 0L;
    /**
     * Countdown that drives the "Nothing to share" fade. It is set to 99 when an empty board is
     * shared and counts down one per drawn frame.
     */
    static int shareAnimCount = 0;
    /**
     * Asks the open share panel to load the current page's rows on its next phase-8 frame. The
     * share button sets it; the load clears it.
     */
    static boolean needsReload = false;
    static int whiteFlash = 0;
    static int pickerStep = 1;
    static int reactionsStep = 1;
    static int savesStep = 1;
    /**
     * Page-turn counter shared by the reactions, saves and share lists. A tap raises it from 0
     * toward 6, the page changes when it reaches 7, and then nextPageStep -1 counts it back to 0.
     */
    static int nextPageAnim = 0;
    static int nextPageStep = 1;
    /**
     * Same cycle as nextPageAnim for the left-hand arrow. Each list decides which way its page
     * index moves when this reaches 7.
     */
    static int prevPageAnim = 0;
    static int prevPageStep = 1;
    /**
     * Dimming steps for the plus and minus buttons: a tap sets 1, each board frame adds 1, and at
     * 7 the counter resets to 0.
     */
    static int plusFlash = 0;
    static int minusFlash = 0;
    /**
     * 0 when idle. A tap on Rewind sets 1, each rewindStep call that has not latched rewindHeld
     * adds 1, and update ends the rewind once it reaches 30. No history is written while it is
     * non-zero.
     */
    static int rewindTimer = 0;
    /**
     * Rewind button animation clock, advanced one per board frame up to 30 and then reset to 0.
     * Values 20 to 24 draw the button rising back after a hold.
     */
    static int rewindButtonAnim = 0;
    static int zoomFlash = 0;
    static int clearFlash = 0;
    /**
     * Direction for clearFlash; it flips to -1 when clearFlash reaches 5 so the button rises
     * again.
     */
    static int clearStep = 1;
    static int zoomStep = 1;
    static int pickerOpenCount = 0;
    /**
     * Progress clock for a save or upload: 0 is idle, then it advances one step per frame up to 30
     * and the status text is chosen from its value. Opening either list resets it to 0.
     */
    static int saveMessageTimer = 0;
    /**
     * Pause button press: counts 1 to 5 by pauseStep. At 5 the board is paused, and a tap at 5
     * starts it back down toward 0.
     */
    static int pauseAnim = 0;
    static int pauseStep = 1;
    /**
     * Darkening of the slot being deleted. It counts 1 to 10 after the delete is confirmed, and at
     * 10 the delete runs or the collapse animation starts.
     */
    static int deleteFade = 0;
    /**
     * Slot on the current page targeted by a delete or a report.
     */
    static int selectedBoard = 0;
    /**
     * Collapse animation after a delete, 1 to 8. At 4 the saved list is shifted down; after 8 the
     * delete fields reset.
     */
    static int deleteCollapse = 0;
    /**
     * Absolute index of the targeted board across all pages, used for the report call and the
     * last-board delete check.
     */
    static int selectedIndex = 0;
    /**
     * Press highlight on a list slot: 1 to 8 while growing, above 8 waiting for the release, and
     * counting down from 7 to 0 by slotHighlightStep -1 when released away from the slot.
     */
    static int slotHighlight = 0;
    static int highlightedSlot = 0;
    static int slotHighlightStep = 1;
    /**
     * 1 while a host dialog (report or delete confirmation) awaits an answer. Slot taps and the
     * footer button are ignored until it returns to 0.
     */
    static int pendingAction = 0;
    static int savesOpened = 0;
    static int restartCounter = 0;
    /**
     * Board tint ramp from 1 to 29, advanced by drawBoard. Any value of 30 or more is reset to 0.
     */
    static int greenFlash = 0;
    static String infoHint = "Touch and hold any element for info.";
    /**
     * Holds the typed query or the placeholder text. Several checks compare it to the placeholder
     * with ==, which matches only the interned literal; each assignment of the placeholder here
     * uses that literal.
     */
    static String searchText = "Search for an element...";
    /**
     * Number of valid entries in searchResults. filterSearch leaves it at least 1; closing or
     * clearing the search sets it to 0.
     */
    static int searchResultCount = 0;
    /**
     * Search bar transition from 0 to 10. Taps on the bar's icons count only at 0 (to open) or 10
     * (to close, backspace or toggle the keyboard).
     */
    static int searchAnim = 0;
    /**
     * Repeat clock for holding the on-screen backspace. The first press deletes once; from 20 it
     * deletes again and drops to 14, so held deletes repeat every six frames.
     */
    static int backspaceRepeat = 0;
    // Characters offered for typing a search.
    static char[] allowedChars = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'u', 'v', 'w', 'x', 'y', 'z', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', ' ', '-', '.', ',',
            '!', '?', ':'};
    /**
     * True while the picker shows the search bar and results instead of the full list.
     */
    static boolean searching = false;
    /**
     * Set by a tap on the footer of the saves or share panel. That panel's next frame performs the
     * save or upload and then clears it.
     */
    static boolean saveRequested = false;
    static boolean storageFull = false;
    /**
     * Finger state read from the renderer at the start of each update. wasTouching keeps the
     * previous frame's value, and taps are detected as touching && !wasTouching.
     */
    static boolean touching = false;
    /**
     * Set when a tap opened or closed something, so the same press does not also paint or hit a
     * tile. It is cleared on the first update after the finger lifts.
     */
    static boolean touchConsumed = false;
    static boolean wasTouching = false;
    /**
     * True once a stroke has begun, so a drag that passes over the minimap keeps painting instead
     * of moving the view.
     */
    static boolean drawing = false;
    /**
     * True while the finger is steering the view from the minimap; it blocks painting until the
     * finger lifts.
     */
    static boolean draggingMinimap = false;
    /**
     * Remembers that the board was paused when Rewind was tapped, so the end of the rewind
     * restores the pause.
     */
    static boolean pausedBeforeRewind = false;
    /**
     * Latched when Rewind is held long enough; from then on rewindStep keeps stepping back only
     * while the finger stays down.
     */
    static boolean rewindHeld = false;
    static boolean pickerBackgroundDrawn = false;
    /**
     * Requests a full repaint of the controls below the board on the next board frame; that
     * repaint clears it. Animations set it on each frame they change.
     */
    static boolean dirty = false;
    /**
     * Each panel paints its black background and header once, then clears only the list area on
     * later frames; these flags record that first paint.
     */
    static boolean savesBackgroundDrawn = false;
    static boolean reactionsBackgroundDrawn = false;
    static boolean shareBackgroundDrawn = false;
    /**
     * Tile hold clock in the picker. A touch on a tile sets it to 1; it grows each frame, and
     * above 20 the element's description replaces the hint text.
     */
    static int infoHold = 0;
    /**
     * Change applied to infoHold each time it advances: 1 while held, 0 to freeze above 20, -2 to
     * fade after release.
     */
    static int infoHoldStep = 1;
    /**
     * Brush size from 1 to 5, set by the minus and plus buttons. paintStroke divides the stroke
     * length by it to get its step count, and Brush.place receives it.
     */
    static int drawSize = 2;
    /**
     * Current touch position in screen pixels, read from the renderer each update.
     */
    static int touchX = 0;
    static int touchY = 0;
    /**
     * Previous touch position while the finger stays down, or the current one on a new press, so
     * paintStroke draws a line from here to touchX, touchY.
     */
    static int lastTouchX = 0;
    static int lastTouchY = 0;
    /**
     * Number of grid cells across the view: 54 at zoom 1, and 40, 30, 20 or 14 at zoom 2 to 5.
     */
    static int visibleCells = 54;
    /**
     * Side of the simulated grid. Most loops run from 0 to gridSize - 1, while the arrays are
     * allocated one larger.
     */
    static int gridSize = 54;
    /**
     * Computed once when the class loads, from visibleCells 54, so it stays 53 even if visibleCells
     * changes later. drawBoard uses it as the end of its scan range when the view runs past
     * gridSize.
     */
    static int lastGridIndex = BoardView.visibleCells - 1;
    /**
     * Pixels per grid cell: screenWidth / visibleCells, recomputed by initGame and by each zoom
     * change.
     */
    static int cellPixels = 10;
    /**
     * Left margin that centres the board horizontally; half of screenWidth % visibleCells.
     */
    static int boardOffsetX = 0;
    /**
     * Zoom step from 1 to 5; any value other than 1 shows the minimap and clips tall runs at the
     * board's bottom edge.
     */
    static int zoomLevel = 1;
    /**
     * Grid column of the view's left edge. The minimap and zoom keep it between 0 and gridSize -
     * visibleCells.
     */
    static int viewX = 0;
    static int viewY = 0;
    /**
     * The live grid indexed [column][row]: 0 is empty, 1 to 500 is a cell id coloured from
     * cellColors, and above 500 is coloured from specialColors[value - 500].
     */
    static int[][] cells;
    /**
     * Per-cell marks copied into history. During a rewind a marked cell is shown as reactionCell.
     */
    static boolean[][] cellFlags;
    /**
     * Glow levels 1 to 4 filled by Brush.updateRedHighlights, Yellow and Pink, which drawBoard
     * calls only when hot plate (94), uranium (43) or perfume (44) cells are in view.
     */
    static int[][] redHighlights;
    static int[][] yellowHighlights;
    static int[][] pinkHighlights;
    /**
     * Set by drawBoard while scanning the view; each enables one highlight pass in the same frame.
     */
    static boolean hasRedTile;
    static boolean hasYellowTiles;
    static boolean hasPinkTiles;
    /**
     * How many of the three highlight kinds are in view this frame, 0 to 3.
     */
    static int activeColorCount;
    /**
     * When true, drawBoard oscillates the colour of id 148 each frame using pulseScale.
     */
    static boolean pulsing;
    /**
     * Up to 100 saved boards as encodeBoard strings, title first. An empty slot is null, "" or a
     * single character, and the list is kept packed from index 0.
     */
    static String[] savedBoards;
    /**
     * Number of leading non-empty entries in savedBoards, recounted after every save or delete.
     */
    static int savedBoardCount;
    /**
     * Advanced by update only when no rewind runs and no panel is fully open. It paces the history
     * snapshots and the even-frame steps of slow banners and tooltips.
     */
    static long frameCount;
    /**
     * Number of frames the history ring holds, from 350 to 2000, chosen by initGame from screen
     * class and memory.
     */
    static int historyLength;
    /**
     * Ring position of the newest snapshot; update moves it forward and rewindStep moves it back,
     * both wrapping at historyLength.
     */
    static int historyIndex;
    /**
     * Per-cell state and timer grids. Clear and initGame zero them together with cells.
     */
    static int[][] cellStates;
    static int[][] cellTimers;
    /**
     * Decoded boards for the visible list slots. A slot whose [0][0] is -10 is waiting to be
     * loaded, and the share list skips drawing it.
     */
    static int[][][] slotPreviews;
    /**
     * Title and description per visible slot, filled by loadLevelRows or from decodeBoard tokens.
     */
    static String[] boardTitles;
    static String[] boardDescriptions;
    /**
     * Set to 3 after a board is loaded and counted down one per update.
     */
    static int loadCooldown;
    /**
     * Downward pixel offset applied to the control buttons while they slide into place after the
     * intro.
     */
    static int controlsOffset;
    /**
     * Counts 8 down to 0 after introSlide reaches 0, shrinking controlsOffset to 0 in steps.
     */
    static int slideInTimer;
    static int clearSteps;
    /**
     * Switch state for the heater: on turns 191 cells into 192, off turns every heated stage back
     * into 191.
     */
    static boolean toggleOn;
    /**
     * Switch button press animation from 1 to 6; toggleOn flips when it reaches 6, and it then
     * counts back down by toggleStep.
     */
    static int toggleAnim;
    static int toggleStep;
    static int[][][] layers3;
    static String[] texts5;
    static String[] texts6;
    public static int value86;
    public static int value87;
    public static int value88;
    /**
     * Width and height of the drawn board, cellPixels * visibleCells. It can be a few pixels less
     * than screenWidth.
     */
    static int boardPixels;
    static int lastVisibleIndex;
    /**
     * cellPixels + 2, used for halo sizes.
     */
    static int paddedCellPixels;
    /**
     * Pixel size of one cell in the minimap and share thumbnails. It is a third of boardPixels
     * spread over gridSize, or 2 on screen classes 4 and 5.
     */
    static int minimapCellSize;
    static int slotListOffset;
    /**
     * Y of the first picker row. It is clamped so the list never starts below searchBarHeight +
     * margin, nor ends above the bottom margin when it is long enough.
     */
    static int pickerScroll;
    /**
     * Pixels per frame the picker moves: the finger's vertical delta while dragging, then decaying
     * by 8% per frame.
     */
    static int pickerScrollSpeed;
    /**
     * Accumulated pull past either end of the picker, clamped to ±138. Its sign picks the top or
     * bottom glow and its size sets the glow alpha.
     */
    static double overscroll;
    /**
     * Top-left corner of the tile whose hold started infoHold; moving the finger off this
     * rectangle fades the hold.
     */
    static int holdX;
    static int holdY;
    /**
     * Set to 1 by a picker drag and counted to 10; while non-zero, drawCell ignores tile touches,
     * so a scroll does not select a tile.
     */
    static int dragTicks;
    /**
     * Counts launches up to 5. Reaching the milestone sets it to 9 and calls game.saveCreation
     * once.
     */
    static int ratePromptCounter;
    /**
     * Set when the server's version reply is neither accepted nor short. It blocks uploads in the
     * open panel and prevents the share button from opening again.
     */
    static boolean connectFailed;
    static boolean shareAborted;
    /**
     * Set when the share panel opens; the first phase-8 frame only clears it, so drawing starts on
     * the next frame.
     */
    static boolean introShown;
    /**
     * Scale and per-frame step for the id 148 colour while pulsing.
     */
    static double pulseScale;
    static double pulseStep;
    /**
     * Holds 4 while a rewind runs and then counts down one per frame.
     */
    static int rewindShade;
    static boolean hasReactionMarks;
    /**
     * Set by resume(); the next update closes a share panel at 7 or above and tells the host to
     * resume.
     */
    static boolean resumeRequested;
    static boolean resumeHandled;
    /**
     * Connection result polled from game.getCounter(): 0 unknown, 1 or 2 reached, -1 failed. It is
     * stored in SaveData, so a kept 1 lets later openings skip checkConnection.
     */
    static int connectState;
    /**
     * Keys (encodeBoard of board plus title) of boards reported today. checkDailyReset clears it
     * on a new day, and saveState stores up to 100 of them.
     */
    static ArrayList dailyRecords;
    /**
     * Uploads made today, compared with uploadLimit and reset with dailyRecords on a new day.
     */
    static int dailyCount;
    /**
     * Date.toString of the last day seen by checkDailyReset.
     */
    static String lastDate;
    /**
     * True while a checkConnection call is outstanding, so the share gate does not start another.
     */
    static boolean connecting;
    /**
     * Name sent with uploads and block checks. initGame replaces it with the device id string when
     * it is shorter than 3 characters.
     */
    static String playerName;
    /**
     * Set once a valid description is entered; the next phase-8 frame uploads the board and clears
     * it.
     */
    static boolean pendingShare;
    /**
     * Text entered for a share. "^" means the prompt has not answered yet, and null means it was
     * cancelled, rejected or a duplicate.
     */
    static String shareDescription;
    /**
     * Becomes 1 once the share gate has passed, after which the 75% check is skipped; it is kept
     * in SaveData.
     */
    static int shareUnlocked;
    /**
     * Pixels the controls start below their place. initGame sets it to the space under the board,
     * and update shrinks it by 22% a frame.
     */
    static int introSlide;
    static int introFade;
    /**
     * Processor count read at class load; above 2, rewind steps run on a RewindThread.
     */
    static int coreCount;
    static boolean isVmNewer;
    /**
     * Platform API level read at class load; below Jelly Bean the share panel opens the host menu
     * instead.
     */
    static int sdkVersion;
    static Dice dice;
    /**
     * Base spacing unit for the layout; every hit box and draw call below is built from it and the
     * other size fields.
     */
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
    static int labelOffset;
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
    static int barWidth;
    static int barHeight;
    /**
     * Extra pixels around each picker tile that still count as a touch on it.
     */
    static int touchSlop;
    /**
     * Pixels of overhang per 5 alpha of edge shading in drawCell.
     */
    static int shadeStep;
    static int clearButtonWidth;
    static int reactionsButtonWidth;
    static int saveButtonWidth;
    static int shareButtonWidth;
    /**
     * Pixels a list shifts per page-animation step.
     */
    static int pageSlide;
    static int descriptionY;
    static int headerOffsetX;
    static int halfMargin;
    /**
     * Row positions recomputed on every update from boardPixels, the button heights and
     * introSlide.
     */
    static int controlsTop;
    static int elementRowY;
    static int pauseRowY;
    static int menuRowY;
    static int doubleMargin;
    /**
     * X positions of the picker's three tile columns.
     */
    static int columnLeft;
    static int columnMiddle;
    static int columnRight;
    static int tooltipTextSize;
    static int bannerTextSize;
    static int bannerHeight;
    static int value173;
    static int value174;
    static Image logoImage;
    static Image reactionsHeaderImage;
    static Image prevPageImage;
    static Image nextPageImage;
    /**
     * Number of reactions found, from countDiscovered. It is divided by reactions.length wherever
     * a completion percentage is shown or tested.
     */
    static int discoveredCount;
    static final Achievement steamReaction;
    static final Achievement obsidianReaction;
    static final Achievement saltWaterReaction;
    static final Achievement sugarWaterReaction;
    static final Achievement mudReaction;
    static final Achievement flashFreezeReaction;
    static final Achievement growthReaction;
    static final Achievement sproutReaction;
    static final Achievement toxicWaterReaction;
    static final Achievement concreteReaction;
    static final Achievement doughReaction;
    static final Achievement coffeeReaction;
    static final Achievement teaReaction;
    static final Achievement rustReaction;
    static final Achievement soakedReaction;
    static final Achievement boilingReaction;
    static final Achievement dirtyWaterReaction;
    static final Achievement sodaReaction;
    static final Achievement inkReaction;
    static final Achievement paperReaction;
    static final Achievement electrolysisReaction;
    static final Achievement glassReaction;
    static final Achievement steelReaction;
    static final Achievement candleReaction;
    static final Achievement bubblesReaction;
    static final Achievement kettleReaction;
    static final Achievement condensationReaction;
    static final Achievement cloudReaction;
    static final Achievement thunderstormReaction;
    static final Achievement snowfallReaction;
    static final Achievement hailReaction;
    static final Achievement rainReaction;
    static final Achievement meltingReaction;
    static final Achievement deIcingReaction;
    static final Achievement snowmeltReaction;
    static final Achievement iceCreamReaction;
    static final Achievement snuffedReaction;
    static final Achievement basaltReaction;
    static final Achievement hardCandyReaction;
    static final Achievement dryIceReaction;
    static final Achievement campfireReaction;
    static final Achievement wildfireReaction;
    static final Achievement oilFireReaction;
    static final Achievement explosionReaction;
    static final Achievement ashesReaction;
    static final Achievement embersReaction;
    static final Achievement hydrogenBlastReaction;
    static final Achievement gasFlameReaction;
    static final Achievement roaringFireReaction;
    static final Achievement greenFlameReaction;
    static final Achievement magnesiumFlareReaction;
    static final Achievement caramelReaction;
    static final Achievement popcornReaction;
    static final Achievement breadReaction;
    static final Achievement cakeReaction;
    static final Achievement infernoReaction;
    /**
     * Has no element ids; drawBoard sets its progress to 1 the first time it draws an
     * enclosed-wormhole halo.
     */
    static final Achievement achievementSpaceTime;
    /**
     * Appears in neither achievements nor reactions. drawBanners starts it when the found share
     * reaches 100%, and saveState stores its progress separately.
     */
    static final Achievement completionAchievement;
    static final Achievement flambeReaction;
    static final Achievement brickReaction;
    static final Achievement potteryReaction;
    static final Achievement thermiteBurnReaction;
    static final Achievement detonationReaction;
    static final Achievement brimstoneReaction;
    static final Achievement quicklimeReaction;
    static final Achievement driedSpongeReaction;
    static final Achievement burntConfettiReaction;
    static final Achievement smotheredReaction;
    static final Achievement charcoalReaction;
    static final Achievement moltenGlassReaction;
    static final Achievement moltenIronReaction;
    static final Achievement moltenCopperReaction;
    static final Achievement lavaRockReaction;
    static final Achievement pumiceReaction;
    static final Achievement porcelainReaction;
    static final Achievement bronzeReaction;
    static final Achievement seaSaltReaction;
    static final Achievement syrupReaction;
    static final Achievement toastReaction;
    static final Achievement friedEggReaction;
    static final Achievement meltedButterReaction;
    static final Achievement candleMakingReaction;
    static final Achievement marbleReaction;
    static final Achievement meltedChocolateReaction;
    static final Achievement chocolateBarReaction;
    static final Achievement cheeseReaction;
    static final Achievement chocolateMilkReaction;
    static final Achievement cakeBatterReaction;
    static final Achievement fermentationReaction;
    static final Achievement geyserReaction;
    static final Achievement perfumeReaction;
    static final Achievement fizzReaction;
    static final Achievement bloomReaction;
    static final Achievement vineReaction;
    static final Achievement cactusReaction;
    static final Achievement swampGasReaction;
    static final Achievement photosynthesisReaction;
    static final Achievement treeReaction;
    static final Achievement pollinationReaction;
    static final Achievement nectarReaction;
    static final Achievement honeyReaction;
    static final Achievement seedlingReaction;
    static final Achievement mossReaction;
    static final Achievement pearlReaction;
    /**
     * Placeholder entry in achievements only. countDiscovered never counts it, and its banner
     * advances on even frames only.
     */
    static final Achievement emptyAchievement;
    static final Achievement fossilReaction;
    static final Achievement hydrogenReaction;
    static final Achievement erosionReaction;
    static final Achievement neutralizeReaction;
    static final Achievement nitroglycerinReaction;
    static final Achievement chlorineReaction;
    static final Achievement hydrochloricAcidReaction;
    static final Achievement waterSynthesisReaction;
    static final Achievement ozoneReaction;
    static final Achievement neonSignReaction;
    static final Achievement acidRainReaction;
    static final Achievement gunpowderReaction;
    static final Achievement sootReaction;
    static final Achievement sandstoneReaction;
    static final Achievement cardboardReaction;
    static final Achievement slimeReaction;
    static final Achievement papierMacheReaction;
    static final Achievement cementReaction;
    static final Achievement diamondReaction;
    static final Achievement alchemyReaction;
    static final Achievement magnetismReaction;
    static final Achievement circuitReaction;
    static final Achievement thermiteReaction;
    static final Achievement blastingReaction;
    static final Achievement soapMakingReaction;
    static final Achievement singularityReaction;
    static final Achievement asphaltReaction;
    /**
     * Started by update when the found share reaches 75%.
     */
    static final Achievement progressAchievement;
    /**
     * Started the first time the switch changes a heater cell on the board.
     */
    static final Achievement toggleAchievement;
    /**
     * Banner currently on screen. While it is set, other banners wait until it reaches 160 and
     * clears it.
     */
    static Achievement activeBanner;
    /**
     * Tooltip currently on screen; the others wait until it reaches 65 and clears it.
     */
    static Tooltip activeTooltip;
    static final Cell emptyCell;
    /**
     * Paints id 0 like emptyCell. Its own colour matches the empty background, so tiles and the
     * element button draw it in eraserDisplayCell's colour.
     */
    static final Cell eraserCell;
    static final Cell eraserDisplayCell;
    static final Cell waterCell;
    static final Cell toggleOffCell;
    static final Cell toggleOnCell;
    static final Cell defaultCell;
    static final Cell wallTile;
    static final Cell primaryTile;
    static final Cell secondaryTile;
    static final Cell confettiCell;
    static final Cell wormholeCell;
    static final Cell fireCell;
    static final Cell uraniumCell;
    static final Cell perfumeCell;
    static final Cell lavaCell;
    static final Cell embersCell;
    static final Cell hotPlateCell;
    static final Cell liquidNitrogenCell;
    static final Cell reactionCell;
    static final Cell pinkConfettiCell;
    static final Cell blueConfettiCell;
    static final Cell heaterWarmCell;
    static final Cell heaterHotCell;
    static final Cell heaterVeryHotCell;
    static final Cell heaterRedHotCell;
    static final Cell stoneCell;
    static final Cell woodCell;
    static final Cell saltCell;
    static final Cell sugarCell;
    static final Cell dirtCell;
    static final Cell ashCell;
    static final Cell snowCell;
    static final Cell gunpowderCell;
    static final Cell flourCell;
    static final Cell sawdustCell;
    static final Cell rustCell;
    static final Cell ironFilingsCell;
    static final Cell cementCell;
    static final Cell glassShardsCell;
    static final Cell seedsCell;
    static final Cell pepperCell;
    static final Cell coffeeGroundsCell;
    static final Cell bakingSodaCell;
    static final Cell yeastCell;
    static final Cell sulfurCell;
    static final Cell chalkCell;
    static final Cell pollenCell;
    static final Cell dustCell;
    static final Cell glitterCell;
    static final Cell popcornKernelsCell;
    static final Cell popcornCell;
    static final Cell cocoaPowderCell;
    static final Cell teaLeavesCell;
    static final Cell fertilizerCell;
    static final Cell magnesiumCell;
    static final Cell thermiteCell;
    static final Cell hailCell;
    static final Cell sootCell;
    static final Cell limeCell;
    static final Cell crushedIceCell;
    static final Cell saltWaterCell;
    static final Cell sugarWaterCell;
    static final Cell oilCell;
    static final Cell acidCell;
    static final Cell mudCell;
    static final Cell milkCell;
    static final Cell honeyCell;
    static final Cell juiceCell;
    static final Cell coffeeCell;
    static final Cell teaCell;
    static final Cell vinegarCell;
    static final Cell inkCell;
    static final Cell slimeCell;
    static final Cell mercuryCell;
    static final Cell moltenGlassCell;
    static final Cell moltenIronCell;
    static final Cell sodaCell;
    static final Cell syrupCell;
    static final Cell caramelCell;
    static final Cell meltedChocolateCell;
    static final Cell bleachCell;
    static final Cell paintCell;
    static final Cell glueCell;
    static final Cell moltenWaxCell;
    static final Cell liquidSoapCell;
    static final Cell dirtyWaterCell;
    static final Cell fuelCell;
    static final Cell alcoholCell;
    static final Cell nitroglycerinCell;
    static final Cell poisonCell;
    static final Cell cakeBatterCell;
    static final Cell chocolateMilkCell;
    static final Cell moltenGoldCell;
    static final Cell moltenCopperCell;
    static final Cell toxicWaterCell;
    static final Cell nectarCell;
    static final Cell lemonadeCell;
    static final Cell latteCell;
    static final Cell steamCell;
    static final Cell smokeCell;
    static final Cell hydrogenCell;
    static final Cell oxygenCell;
    static final Cell methaneCell;
    static final Cell chlorineCell;
    static final Cell heliumCell;
    static final Cell cloudCell;
    static final Cell fogCell;
    static final Cell carbonDioxideCell;
    static final Cell toxicGasCell;
    static final Cell ozoneCell;
    static final Cell sporesCell;
    static final Cell neonCell;
    static final Cell bubblesCell;
    static final Cell ammoniaCell;
    static final Cell sulfurGasCell;
    static final Cell sparkCell;
    static final Cell blueFireCell;
    static final Cell greenFireCell;
    static final Cell explosionCell;
    static final Cell plasmaCell;
    static final Cell lightningCell;
    static final Cell whiteFireCell;
    static final Cell ironCell;
    static final Cell glassCell;
    static final Cell iceCell;
    static final Cell plantCell;
    static final Cell brickCell;
    static final Cell concreteCell;
    static final Cell rubberCell;
    static final Cell goldCell;
    static final Cell copperCell;
    static final Cell waxCell;
    static final Cell obsidianCell;
    static final Cell crystalCell;
    static final Cell diamondCell;
    static final Cell coralCell;
    static final Cell mossCell;
    static final Cell mushroomCell;
    static final Cell vineCell;
    static final Cell flowerCell;
    static final Cell leavesCell;
    static final Cell cactusCell;
    static final Cell spongeCell;
    static final Cell wetSpongeCell;
    static final Cell clayCell;
    static final Cell potteryCell;
    static final Cell butterCell;
    static final Cell cheeseCell;
    static final Cell breadCell;
    static final Cell doughCell;
    static final Cell toastCell;
    static final Cell charcoalCell;
    static final Cell rustedIronCell;
    static final Cell magnetCell;
    static final Cell batteryCell;
    static final Cell wireCell;
    static final Cell liveWireCell;
    static final Cell cakeCell;
    static final Cell chocolateCell;
    static final Cell candyCell;
    static final Cell soapCell;
    static final Cell paperCell;
    static final Cell clothCell;
    static final Cell ropeCell;
    static final Cell cardboardCell;
    static final Cell coalCell;
    static final Cell marbleCell;
    static final Cell quartzCell;
    static final Cell boneCell;
    static final Cell eggCell;
    static final Cell friedEggCell;
    static final Cell shellCell;
    static final Cell pearlCell;
    static final Cell limestoneCell;
    static final Cell graniteCell;
    static final Cell basaltCell;
    static final Cell pumiceCell;
    static final Cell porcelainCell;
    static final Cell steelCell;
    static final Cell bronzeCell;
    static final Cell silverCell;
    static final Cell leadCell;
    static final Cell tinCell;
    static final Cell sandstoneCell;
    static final Cell frostCell;
    static final Cell rockCandyCell;
    static final Cell iceCreamCell;
    static final Cell frozenFlowerCell;
    static final Cell fossilCell;
    static final Cell amberCell;
    static final Cell tarCell;
    static final Cell fruitCell;
    static final Cell treeCell;
    static final Cell cottonCell;
    static final Cell creamCell;
    static final Cell saltCrystalCell;
    static final Cell icePopCell;
    static final Cell whippedCreamCell;
    static final Cell slushCell;
    static final Cell smogCell;
    static final Cell rubyCell;
    static final Cell meteoriteCell;
    static int value176;
    static final Cell dryIceCell;
    /**
     * Softened colour per id, built by buildSpecialColors; a cell value v above 500 is drawn with
     * specialColors[v - 500].
     */
    static int[] specialColors;
    /**
     * Colour per id, built by buildCellColors from cellTypes; index 148 is rewritten each frame
     * while pulsing.
     */
    static int[] cellColors;
    static boolean[] tableFlags;
    /**
     * Single entry shown when a search finds nothing; drawCell never selects it on touch.
     */
    static final Cell cellBlank;
    /**
     * Elements offered by the picker, in display order.
     */
    static Cell[] allCells;
    /**
     * Every type a board may contain, including ones the picker does not offer; the colour tables
     * are built from it.
     */
    static final Cell[] cellTypes;
    static int value177;
    /**
     * Current search results, in the order filterSearch found them.
     */
    static Cell[] searchResults;
    static final int[] table3;
    static final int[] table4;
    static final int[] table5;
    static final int[] table6;
    static final int[] table7;
    static final int[] table8;
    static final int[] table9;
    static final int[] table10;
    static final int[] table11;
    static final int[] table12;
    static final int[] table13;
    /**
     * Element painted by strokes and shown on the element button. The picker changes it on each
     * tile touch, and stop() restores previousCell when the picker is closed that way.
     */
    static Cell selectedCell;
    /**
     * Selection at the moment the picker opened, restored when the picker is dismissed through
     * stop().
     */
    static Cell previousCell;
    /**
     * Server session for the share panel, created anew each time the panel opens.
     */
    GameSession levelSource;
    /**
     * pickerScroll from the start of the frame, compared with the new value to see which way the
     * list moved.
     */
    int previousScroll = 0;
    int value179 = 0;
    /**
     * Reused by drawStatus to centre text vertically on the status bar.
     */
    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    Paint paint = new Paint();
    velrerix.app.Renderer renderer = game.getRenderer();
    /**
     * Drawing target for every fill, stroke, image and text call on this screen.
     */
    TextureLoader canvas = game.getTextureLoader();
    /**
     * Condensed font loaded from the app's assets and applied to paint in initGame.
     */
    Typeface typeface = Typeface.createFromAsset(BaseGameActivity.activityContext.getAssets(), "fonts/RobotoCondensed-Regular-stripped.ttf");
    // The same elements in two different display orders, but reactions leaves out the
    // emptyAchievement placeholder, which countDiscovered never counts either.
    Achievement[] achievements = {BoardView.kettleReaction, BoardView.obsidianReaction, BoardView.glassReaction, BoardView.saltWaterReaction, BoardView.soakedReaction, BoardView.sugarWaterReaction, BoardView.thunderstormReaction, BoardView.steamReaction, BoardView.mudReaction, BoardView.dirtyWaterReaction, BoardView.flashFreezeReaction, BoardView.sproutReaction, BoardView.concreteReaction, BoardView.hailReaction, BoardView.coffeeReaction, BoardView.teaReaction, BoardView.snowmeltReaction,
            BoardView.moltenGlassReaction, BoardView.rainReaction, BoardView.sodaReaction, BoardView.deIcingReaction, BoardView.rustReaction, BoardView.growthReaction, BoardView.boilingReaction, BoardView.doughReaction, BoardView.inkReaction, BoardView.paperReaction, BoardView.electrolysisReaction, BoardView.greenFlameReaction, BoardView.iceCreamReaction, BoardView.steelReaction, BoardView.candleReaction, BoardView.bubblesReaction, BoardView.meltingReaction, BoardView.lavaRockReaction,
            BoardView.pumiceReaction, BoardView.moltenIronReaction, BoardView.moltenCopperReaction, BoardView.bronzeReaction, BoardView.seaSaltReaction, BoardView.friedEggReaction, BoardView.meltedButterReaction, BoardView.condensationReaction, BoardView.snuffedReaction, BoardView.cloudReaction, BoardView.snowfallReaction, BoardView.porcelainReaction, BoardView.hardCandyReaction, BoardView.basaltReaction, BoardView.dryIceReaction, BoardView.campfireReaction, BoardView.wildfireReaction, BoardView.oilFireReaction,
            BoardView.explosionReaction, BoardView.embersReaction, BoardView.hydrogenBlastReaction, BoardView.gasFlameReaction, BoardView.roaringFireReaction, BoardView.caramelReaction, BoardView.popcornReaction, BoardView.breadReaction, BoardView.infernoReaction, BoardView.achievementSpaceTime, BoardView.flambeReaction, BoardView.brickReaction, BoardView.potteryReaction, BoardView.thermiteBurnReaction, BoardView.detonationReaction, BoardView.brimstoneReaction, BoardView.quicklimeReaction, BoardView.burntConfettiReaction,
            BoardView.smotheredReaction, BoardView.toxicWaterReaction, BoardView.ashesReaction, BoardView.magnesiumFlareReaction, BoardView.cakeReaction, BoardView.driedSpongeReaction, BoardView.charcoalReaction, BoardView.candleMakingReaction, BoardView.marbleReaction, BoardView.meltedChocolateReaction, BoardView.chocolateBarReaction, BoardView.cheeseReaction, BoardView.cakeBatterReaction, BoardView.syrupReaction, BoardView.toastReaction, BoardView.chocolateMilkReaction, BoardView.fermentationReaction, BoardView.geyserReaction,
            BoardView.perfumeReaction, BoardView.fizzReaction, BoardView.bloomReaction, BoardView.vineReaction, BoardView.swampGasReaction, BoardView.cactusReaction, BoardView.photosynthesisReaction, BoardView.treeReaction, BoardView.pollinationReaction, BoardView.nectarReaction, BoardView.honeyReaction, BoardView.seedlingReaction, BoardView.mossReaction, BoardView.pearlReaction, BoardView.emptyAchievement, BoardView.fossilReaction, BoardView.hydrogenReaction, BoardView.erosionReaction,
            BoardView.nitroglycerinReaction, BoardView.chlorineReaction, BoardView.hydrochloricAcidReaction, BoardView.waterSynthesisReaction, BoardView.neutralizeReaction, BoardView.ozoneReaction, BoardView.neonSignReaction, BoardView.gunpowderReaction, BoardView.acidRainReaction, BoardView.sandstoneReaction, BoardView.sootReaction, BoardView.cardboardReaction, BoardView.slimeReaction, BoardView.papierMacheReaction, BoardView.cementReaction, BoardView.diamondReaction, BoardView.alchemyReaction, BoardView.magnetismReaction,
            BoardView.circuitReaction, BoardView.thermiteReaction, BoardView.blastingReaction, BoardView.soapMakingReaction, BoardView.singularityReaction, BoardView.asphaltReaction, BoardView.progressAchievement, BoardView.toggleAchievement};
    /**
     * Sets the order of the Reactions list, and its length is the denominator of every completion
     * percentage.
     */
    Achievement[] reactions = {BoardView.kettleReaction, BoardView.obsidianReaction, BoardView.glassReaction, BoardView.saltWaterReaction, BoardView.soakedReaction, BoardView.sugarWaterReaction, BoardView.thunderstormReaction, BoardView.steamReaction, BoardView.mudReaction, BoardView.dirtyWaterReaction, BoardView.flashFreezeReaction, BoardView.sproutReaction, BoardView.concreteReaction, BoardView.hailReaction, BoardView.coffeeReaction, BoardView.teaReaction, BoardView.snowmeltReaction,
            BoardView.moltenGlassReaction, BoardView.rainReaction, BoardView.sodaReaction, BoardView.deIcingReaction, BoardView.rustReaction, BoardView.growthReaction, BoardView.boilingReaction, BoardView.doughReaction, BoardView.inkReaction, BoardView.paperReaction, BoardView.electrolysisReaction, BoardView.greenFlameReaction, BoardView.iceCreamReaction, BoardView.steelReaction, BoardView.candleReaction, BoardView.bubblesReaction, BoardView.meltingReaction, BoardView.lavaRockReaction,
            BoardView.pumiceReaction, BoardView.moltenIronReaction, BoardView.moltenCopperReaction, BoardView.bronzeReaction, BoardView.seaSaltReaction, BoardView.friedEggReaction, BoardView.meltedButterReaction, BoardView.syrupReaction, BoardView.toastReaction, BoardView.condensationReaction, BoardView.snuffedReaction, BoardView.cloudReaction, BoardView.snowfallReaction, BoardView.porcelainReaction, BoardView.hardCandyReaction, BoardView.basaltReaction, BoardView.dryIceReaction, BoardView.campfireReaction,
            BoardView.wildfireReaction, BoardView.oilFireReaction, BoardView.explosionReaction, BoardView.embersReaction, BoardView.hydrogenBlastReaction, BoardView.gasFlameReaction, BoardView.roaringFireReaction, BoardView.caramelReaction, BoardView.popcornReaction, BoardView.breadReaction, BoardView.infernoReaction, BoardView.achievementSpaceTime, BoardView.flambeReaction, BoardView.brickReaction, BoardView.potteryReaction, BoardView.thermiteBurnReaction, BoardView.detonationReaction, BoardView.brimstoneReaction,
            BoardView.quicklimeReaction, BoardView.burntConfettiReaction, BoardView.smotheredReaction, BoardView.candleMakingReaction, BoardView.marbleReaction, BoardView.meltedChocolateReaction, BoardView.chocolateBarReaction, BoardView.cheeseReaction, BoardView.chocolateMilkReaction, BoardView.cakeBatterReaction, BoardView.fizzReaction, BoardView.bloomReaction, BoardView.vineReaction, BoardView.swampGasReaction, BoardView.photosynthesisReaction, BoardView.treeReaction, BoardView.pearlReaction, BoardView.pollinationReaction,
            BoardView.honeyReaction, BoardView.seedlingReaction, BoardView.mossReaction, BoardView.fossilReaction, BoardView.hydrogenReaction, BoardView.erosionReaction, BoardView.neutralizeReaction, BoardView.nitroglycerinReaction, BoardView.chlorineReaction, BoardView.hydrochloricAcidReaction, BoardView.ozoneReaction, BoardView.neonSignReaction, BoardView.acidRainReaction, BoardView.gunpowderReaction, BoardView.sootReaction, BoardView.sandstoneReaction, BoardView.cardboardReaction, BoardView.slimeReaction,
            BoardView.papierMacheReaction, BoardView.cementReaction, BoardView.diamondReaction, BoardView.alchemyReaction, BoardView.magnetismReaction, BoardView.circuitReaction, BoardView.thermiteReaction, BoardView.blastingReaction, BoardView.soapMakingReaction, BoardView.singularityReaction, BoardView.toxicWaterReaction, BoardView.ashesReaction, BoardView.magnesiumFlareReaction, BoardView.cakeReaction, BoardView.driedSpongeReaction, BoardView.charcoalReaction, BoardView.fermentationReaction, BoardView.geyserReaction,
            BoardView.perfumeReaction, BoardView.cactusReaction, BoardView.nectarReaction, BoardView.waterSynthesisReaction, BoardView.asphaltReaction, BoardView.progressAchievement, BoardView.toggleAchievement};
    /**
     * Its text becomes "Draw size: N%" with N = drawSize * 20 once the size is changed.
     */
    Tooltip sizeTooltip = new Tooltip(this, "Draw size: " + String.valueOf(BoardView.drawSize), false);
    Tooltip clearedTooltip = new Tooltip(this, "Cleared", false);
    Tooltip zoomTooltip = new Tooltip(this, "Zoom", false);
    /**
     * The message tooltip is the only one built slow, so it advances on even frames only and stays
     * up about twice as long.
     */
    Tooltip messageTooltip = new Tooltip(this, "", true);
    /**
     * Order is priority: drawTooltips scans from the front, so a waiting messageTooltip shows
     * before the others.
     */
    Tooltip[] tooltips = {messageTooltip, sizeTooltip, clearedTooltip, zoomTooltip};

    static {
        // The catalogue: the elements (Cell), then the reactions to find (Achievement).
        emptyCell = new Cell(0, "Empty", 0xFF101010, Cell.STATIC, "Empty space.", "Nothing here.");
        eraserCell = new Cell(0, "Eraser", 0xFF101010, Cell.STATIC, "Wipes out whatever you draw over.", "Tool. Erases elements.");
        // Used only for its pink colour when the eraser is drawn as a picker tile or on the
        // element button.
        eraserDisplayCell = new Cell(0, "Eraser", 0xFFF4A6B8, Cell.STATIC, "Wipes out whatever you draw over.", "Tool. Erases elements.");
        waterCell = new Cell(2, "Water", 0xFF3A7BD5, Cell.LIQUID, "Clear water that flows and fills.", "Liquid. Reacts with Fire, Lava, Salt, Sugar, Dirt, Liquid Nitrogen and more.");
        // Heater ids 191 to 196: the switch moves cells between 191 and 192, and 193 to 196 are
        // the hotter stages that switching off turns back into 191.
        toggleOffCell = new Cell(191, "Heater", 0xFF4A4A58, Cell.STATIC, "A heater. Use the switch to turn it on.", "Solid. Switch it on and it warms up, then melts and boils what touches it.");
        toggleOnCell = new Cell(192, "Heater (on)", 0xFF7A3A2A, Cell.STATIC, "A heater that is warming up.", "Solid. Warms up stage by stage while switched on.");
        defaultCell = new Cell(1, "Sand", 0xFFE2C98A, Cell.POWDER, "Fine grains that pile up.", "Powder. Reacts with Lava, Plant, Shell, Glue and Lime.");
        wallTile = new Cell(15, "Wall", 0xFFC8C8C8, Cell.STATIC, "A solid wall that nothing passes.", "Solid. Reacts with Plant.");
        primaryTile = new Cell(8, "Gravel", 0xFF9C9488, Cell.POWDER, "Small stones of mixed shades.", "Powder. Reacts with Tar.");
        secondaryTile = new Cell(9, "Dark Gravel", 0xFF5E5850, Cell.POWDER, "The darker stones of gravel.", "Powder. Does not react.");
        // Drawn as id 155 and turned into pink (156), blue (157) or empty by randomizeConfetti
        // right after each stroke.
        confettiCell = new Cell(155, "Confetti", 0xFFF08080, Cell.POWDER, "Colourful paper scraps.", "Powder. Falls as pink and blue confetti.");
        wormholeCell = new Cell(35, "Wormhole", 0xFF6A0DAD, Cell.STATIC, "A tear in space. Try walling it in.", "Solid. Reacts with Meteorite.");
        fireCell = new Cell(40, "Fire", 0xFFFF5A1F, Cell.FIRE, "Hot flames that burn things.", "Fire. Reacts with Water, Ice, Snow, Liquid Nitrogen, Wood, Plant and more.");
        uraniumCell = new Cell(43, "Uranium", 0xFF9BE62E, Cell.STATIC, "Radioactive metal that glows yellow.", "Solid. Reacts with Water.");
        perfumeCell = new Cell(44, "Perfume", 0xFFFF8FC8, Cell.GAS, "A sweet scent that drifts around.", "Gas. Does not react.");
        lavaCell = new Cell(53, "Lava", 0xFFE8441A, Cell.LIQUID, "Molten rock that melts and burns.", "Liquid. Reacts with Water, Liquid Nitrogen, Sand, Iron, Copper, Ice and more.");
        embersCell = new Cell(82, "Embers", 0xFFD9381E, Cell.FIRE, "Glowing coals that smoulder.", "Fire. Reacts with Wood.");
        hotPlateCell = new Cell(94, "Hot Plate", 0xFF8F1E1E, Cell.STATIC, "A plate that heats what sits on it.", "Solid. Reacts with Water, Salt Water, Sugar Water, Bread and Egg.");
        liquidNitrogenCell = new Cell(114, "Liquid Nitrogen", 0xFFBED5EB, Cell.LIQUID, "So cold it freezes almost anything.", "Liquid. Reacts with Water, Cloud, Fire, Lava, Syrup and Carbon Dioxide.");
        // Id 148 is what rewindStep writes over flagged cells and what drawBoard recolours while
        // pulsing.
        reactionCell = new Cell(148, "Reaction", 0xFF135F7F, Cell.STATIC, "Marks where a reaction happened.", "Marks reactions while rewinding.");
        pinkConfettiCell = new Cell(156, "Pink Confetti", 0xFFFF8AC8, Cell.POWDER, "Pink paper scraps.", "Powder. Reacts with Fire.");
        blueConfettiCell = new Cell(157, "Blue Confetti", 0xFF7AB4FF, Cell.POWDER, "Blue paper scraps.", "Powder. Reacts with Glue.");
        heaterWarmCell = new Cell(193, "Heater (warm)", 0xFFA33A22, Cell.STATIC, "A warm heater.", "Solid. Reacts with Butter.");
        heaterHotCell = new Cell(194, "Heater (hot)", 0xFFCC3A1A, Cell.STATIC, "A hot heater.", "Solid. Reacts with Wax.");
        heaterVeryHotCell = new Cell(195, "Heater (very hot)", 0xFFE8551A, Cell.STATIC, "A very hot heater.", "Solid. Reacts with Limestone.");
        heaterRedHotCell = new Cell(196, "Heater (red hot)", 0xFFFF7A2A, Cell.STATIC, "A red hot heater.", "Solid. Reacts with Water and Chocolate.");
        stoneCell = new Cell(3, "Stone", 0xFF8A8A8A, Cell.STATIC, "Solid grey rock.", "Solid. Reacts with Spores, Acid and Explosion.");
        woodCell = new Cell(4, "Wood", 0xFF8B5A2B, Cell.STATIC, "A solid block of timber.", "Solid. Reacts with Fire, Embers and Plant.");
        saltCell = new Cell(5, "Salt", 0xFFD1D1D1, Cell.POWDER, "White crystals that dissolve in water.", "Powder. Reacts with Water and Ice.");
        sugarCell = new Cell(6, "Sugar", 0xFFDAD1C0, Cell.POWDER, "Sweet white grains.", "Powder. Reacts with Water, Fire and Dough.");
        dirtCell = new Cell(7, "Dirt", 0xFF7A5230, Cell.POWDER, "Loose brown earth.", "Powder. Reacts with Water and Seeds.");
        ashCell = new Cell(10, "Ash", 0xFFB8B4AE, Cell.POWDER, "Grey dust left after burning.", "Powder. Reacts with Water.");
        snowCell = new Cell(11, "Snow", 0xFFCED3D7, Cell.POWDER, "Soft flakes of frozen water.", "Powder. Reacts with Steam, Fire, Milk, Lava and Melted Chocolate.");
        gunpowderCell = new Cell(12, "Gunpowder", 0xFF4A4A52, Cell.POWDER, "A black powder that explodes.", "Powder. Reacts with Fire.");
        flourCell = new Cell(13, "Flour", 0xFFD9D2C5, Cell.POWDER, "Finely ground wheat.", "Powder. Reacts with Water.");
        sawdustCell = new Cell(14, "Sawdust", 0xFFD8B27A, Cell.POWDER, "Fine shavings of wood.", "Powder. Reacts with Water.");
        rustCell = new Cell(16, "Rust", 0xFFA5472A, Cell.POWDER, "Flakes of red iron oxide.", "Powder. Reacts with Magnesium.");
        ironFilingsCell = new Cell(17, "Iron Filings", 0xFF6E7378, Cell.POWDER, "Tiny slivers of iron.", "Powder. Reacts with Magnet.");
        cementCell = new Cell(18, "Cement", 0xFFA7A9AC, Cell.POWDER, "A dry grey binding powder.", "Powder. Reacts with Water.");
        glassShardsCell = new Cell(19, "Glass Shards", 0xFFB4D9E1, Cell.POWDER, "Sharp bits of broken glass.", "Powder. Does not react.");
        seedsCell = new Cell(20, "Seeds", 0xFFC9A35B, Cell.POWDER, "Tiny seeds ready to grow.", "Powder. Reacts with Water and Dirt.");
        pepperCell = new Cell(21, "Pepper", 0xFF3B3026, Cell.POWDER, "Ground black pepper.", "Powder. Does not react.");
        coffeeGroundsCell = new Cell(22, "Coffee Grounds", 0xFF4B2E1E, Cell.POWDER, "Ground roasted coffee beans.", "Powder. Reacts with Water.");
        bakingSodaCell = new Cell(23, "Baking Soda", 0xFFCFD3D6, Cell.POWDER, "A white powder that fizzes with acid.", "Powder. Reacts with Vinegar, Acid, Glue and Oil.");
        yeastCell = new Cell(24, "Yeast", 0xFFD9C28F, Cell.POWDER, "Tiny living grains that ferment sugar.", "Powder. Reacts with Juice.");
        sulfurCell = new Cell(25, "Sulfur", 0xFFE3D539, Cell.POWDER, "Yellow crystals that smell when burnt.", "Powder. Reacts with Fire and Charcoal.");
        chalkCell = new Cell(26, "Chalk", 0xFFD3D3CC, Cell.POWDER, "Soft white limestone dust.", "Powder. Does not react.");
        pollenCell = new Cell(27, "Pollen", 0xFFF5C518, Cell.POWDER, "Yellow dust from flowers.", "Powder. Reacts with Flower and Nectar.");
        dustCell = new Cell(28, "Dust", 0xFFA89F91, Cell.POWDER, "Fine grey-brown dust.", "Powder. Reacts with Cloud.");
        glitterCell = new Cell(29, "Glitter", 0xFFE0B0FF, Cell.POWDER, "Sparkly bits of foil.", "Powder. Does not react.");
        popcornKernelsCell = new Cell(30, "Popcorn Kernels", 0xFFE8B84A, Cell.POWDER, "Dry corn that pops when heated.", "Powder. Reacts with Fire.");
        popcornCell = new Cell(31, "Popcorn", 0xFFD9D3BB, Cell.POWDER, "Fluffy popped corn.", "Powder. Does not react.");
        cocoaPowderCell = new Cell(32, "Cocoa Powder", 0xFF6B3E26, Cell.POWDER, "Ground cocoa beans.", "Powder. Reacts with Milk.");
        teaLeavesCell = new Cell(33, "Tea Leaves", 0xFF4F6B2A, Cell.POWDER, "Dried tea leaves.", "Powder. Reacts with Water.");
        fertilizerCell = new Cell(34, "Fertilizer", 0xFF8C7A5B, Cell.POWDER, "Plant food.", "Powder. Reacts with Plant.");
        magnesiumCell = new Cell(36, "Magnesium", 0xFFD0D3D7, Cell.POWDER, "A light metal that burns very bright.", "Powder. Reacts with Fire and Rust.");
        thermiteCell = new Cell(37, "Thermite", 0xFF8E4B3A, Cell.POWDER, "Rust and metal that burn hotter than lava.", "Powder. Reacts with Fire.");
        hailCell = new Cell(38, "Hail", 0xFFC5D4E3, Cell.POWDER, "Balls of ice from a cloud.", "Powder. Does not react.");
        sootCell = new Cell(39, "Soot", 0xFF2A2A2A, Cell.POWDER, "Black dust from smoke.", "Powder. Reacts with Water.");
        limeCell = new Cell(41, "Lime", 0xFFD4D3C3, Cell.POWDER, "White powder made from burnt limestone.", "Powder. Reacts with Sand.");
        crushedIceCell = new Cell(42, "Crushed Ice", 0xFFB8D7E5, Cell.POWDER, "Small chips of ice.", "Powder. Does not react.");
        saltWaterCell = new Cell(45, "Salt Water", 0xFF4F8FC4, Cell.LIQUID, "Water with salt dissolved in it.", "Liquid. Reacts with Hot Plate.");
        sugarWaterCell = new Cell(46, "Sugar Water", 0xFF6FA4D9, Cell.LIQUID, "Sweet water.", "Liquid. Reacts with Hot Plate and Flower.");
        oilCell = new Cell(47, "Oil", 0xFF6B5B1E, Cell.LIQUID, "Thick oil that burns.", "Liquid. Reacts with Fire, Acid and Baking Soda.");
        acidCell = new Cell(48, "Acid", 0xFF94E82C, Cell.LIQUID, "Eats through stone and metal.", "Liquid. Reacts with Iron, Stone, Baking Soda and Oil.");
        mudCell = new Cell(49, "Mud", 0xFF5C4026, Cell.LIQUID, "Wet sticky earth.", "Liquid. Reacts with Fire, Plant and Bone.");
        milkCell = new Cell(50, "Milk", 0xFFD3D3CF, Cell.LIQUID, "Fresh white milk.", "Liquid. Reacts with Snow, Vinegar and Cocoa Powder.");
        honeyCell = new Cell(51, "Honey", 0xFFE8A317, Cell.LIQUID, "Thick golden honey.", "Liquid. Does not react.");
        juiceCell = new Cell(52, "Juice", 0xFFFF9A1F, Cell.LIQUID, "Fruit juice.", "Liquid. Reacts with Yeast.");
        coffeeCell = new Cell(54, "Coffee", 0xFF3B2416, Cell.LIQUID, "A hot brown drink.", "Liquid. Does not react.");
        teaCell = new Cell(55, "Tea", 0xFFA66B2E, Cell.LIQUID, "A warm amber drink.", "Liquid. Does not react.");
        vinegarCell = new Cell(56, "Vinegar", 0xFFDCD4A0, Cell.LIQUID, "Sour and sharp.", "Liquid. Reacts with Milk, Baking Soda and Bleach.");
        inkCell = new Cell(57, "Ink", 0xFF1F1F5C, Cell.LIQUID, "Dark writing ink.", "Liquid. Does not react.");
        slimeCell = new Cell(58, "Slime", 0xFF6BE36B, Cell.LIQUID, "Gooey green slime.", "Liquid. Does not react.");
        mercuryCell = new Cell(59, "Mercury", 0xFFC0C6CC, Cell.LIQUID, "A heavy liquid metal.", "Liquid. Does not react.");
        moltenGlassCell = new Cell(60, "Molten Glass", 0xFFFF9E4A, Cell.LIQUID, "Glowing runny glass.", "Liquid. Reacts with Water.");
        moltenIronCell = new Cell(61, "Molten Iron", 0xFFFF6A1A, Cell.LIQUID, "Iron so hot it runs.", "Liquid. Reacts with Water.");
        sodaCell = new Cell(62, "Soda", 0xFF8FD3F0, Cell.LIQUID, "Fizzy water.", "Liquid. Reacts with Candy.");
        syrupCell = new Cell(63, "Syrup", 0xFFB5651D, Cell.LIQUID, "Thick sweet syrup.", "Liquid. Reacts with Liquid Nitrogen.");
        caramelCell = new Cell(64, "Caramel", 0xFFC68E3F, Cell.LIQUID, "Melted, browned sugar.", "Liquid. Does not react.");
        meltedChocolateCell = new Cell(65, "Melted Chocolate", 0xFF5A3020, Cell.LIQUID, "Warm runny chocolate.", "Liquid. Reacts with Snow.");
        bleachCell = new Cell(66, "Bleach", 0xFFC7D6D0, Cell.LIQUID, "A strong cleaner.", "Liquid. Reacts with Vinegar.");
        paintCell = new Cell(67, "Paint", 0xFFE0428A, Cell.LIQUID, "Bright pink paint.", "Liquid. Does not react.");
        glueCell = new Cell(68, "Glue", 0xFFD5D2C9, Cell.LIQUID, "Sticks things together.", "Liquid. Reacts with Sand, Paper, Baking Soda and Blue Confetti.");
        moltenWaxCell = new Cell(69, "Molten Wax", 0xFFE0D2A8, Cell.LIQUID, "Warm liquid wax.", "Liquid. Reacts with Water.");
        liquidSoapCell = new Cell(70, "Liquid Soap", 0xFFACDCC8, Cell.LIQUID, "Slippery soap.", "Liquid. Reacts with Water.");
        dirtyWaterCell = new Cell(71, "Dirty Water", 0xFF6D7B5E, Cell.LIQUID, "Murky water.", "Liquid. Does not react.");
        fuelCell = new Cell(72, "Fuel", 0xFFC7B84A, Cell.LIQUID, "Liquid that burns fast.", "Liquid. Reacts with Fire.");
        alcoholCell = new Cell(73, "Alcohol", 0xFFC2D6DB, Cell.LIQUID, "A clear liquid that burns blue.", "Liquid. Reacts with Fire and Flower.");
        nitroglycerinCell = new Cell(74, "Nitroglycerin", 0xFFD3DA58, Cell.LIQUID, "A very unstable liquid.", "Liquid. Reacts with Fire.");
        poisonCell = new Cell(75, "Poison", 0xFF8A2BE2, Cell.LIQUID, "Deadly purple liquid.", "Liquid. Does not react.");
        cakeBatterCell = new Cell(76, "Cake Batter", 0xFFEACFA0, Cell.LIQUID, "Sweet runny dough.", "Liquid. Reacts with Fire.");
        chocolateMilkCell = new Cell(77, "Chocolate Milk", 0xFFA0714F, Cell.LIQUID, "Milk with cocoa.", "Liquid. Does not react.");
        moltenGoldCell = new Cell(78, "Molten Gold", 0xFFFFC93C, Cell.LIQUID, "Glowing liquid gold.", "Liquid. Does not react.");
        moltenCopperCell = new Cell(79, "Molten Copper", 0xFFF07A3A, Cell.LIQUID, "Glowing liquid copper.", "Liquid. Reacts with Tin.");
        toxicWaterCell = new Cell(80, "Toxic Water", 0xFF7FBF3F, Cell.LIQUID, "Water poisoned by radiation.", "Liquid. Does not react.");
        nectarCell = new Cell(81, "Nectar", 0xFFF5CE75, Cell.LIQUID, "Sweet juice from flowers.", "Liquid. Reacts with Pollen.");
        lemonadeCell = new Cell(83, "Lemonade", 0xFFDCD67B, Cell.LIQUID, "Sweet fruity drink.", "Liquid. Does not react.");
        latteCell = new Cell(84, "Latte", 0xFFC8A27C, Cell.LIQUID, "Coffee with milk.", "Liquid. Does not react.");
        steamCell = new Cell(85, "Steam", 0xFFC9D4DE, Cell.GAS, "Hot water vapour.", "Gas. Reacts with Ice and Snow.");
        smokeCell = new Cell(86, "Smoke", 0xFF6A6A6A, Cell.GAS, "Grey smoke from burning.", "Gas. Reacts with Water.");
        hydrogenCell = new Cell(87, "Hydrogen", 0xFFB1D7F5, Cell.GAS, "The lightest gas; it burns.", "Gas. Reacts with Fire, Chlorine and Oxygen.");
        oxygenCell = new Cell(88, "Oxygen", 0xFF9FD8FF, Cell.GAS, "The gas that fire needs.", "Gas. Reacts with Fire, Hydrogen and Lightning.");
        methaneCell = new Cell(89, "Methane", 0xFFA4C98A, Cell.GAS, "A gas that burns blue.", "Gas. Reacts with Fire.");
        chlorineCell = new Cell(90, "Chlorine", 0xFFC1DE76, Cell.GAS, "A choking yellow-green gas.", "Gas. Reacts with Hydrogen.");
        heliumCell = new Cell(91, "Helium", 0xFFE7CADE, Cell.GAS, "A light gas that does nothing.", "Gas. Does not react.");
        cloudCell = new Cell(92, "Cloud", 0xFFD1D2D5, Cell.GAS, "A drifting cloud.", "Gas. Reacts with Spark, Liquid Nitrogen, Ice and Dust.");
        fogCell = new Cell(93, "Fog", 0xFFC4CCD4, Cell.GAS, "A cold low mist.", "Gas. Does not react.");
        carbonDioxideCell = new Cell(95, "Carbon Dioxide", 0xFF8C9AA3, Cell.GAS, "The gas that smothers fire.", "Gas. Reacts with Water, Liquid Nitrogen, Fire and Plant.");
        toxicGasCell = new Cell(96, "Toxic Gas", 0xFF7A9A2E, Cell.GAS, "A poisonous cloud.", "Gas. Does not react.");
        ozoneCell = new Cell(97, "Ozone", 0xFF7FC8F8, Cell.GAS, "Fresh-smelling gas made by lightning.", "Gas. Does not react.");
        sporesCell = new Cell(98, "Spores", 0xFFB7A37A, Cell.GAS, "Tiny seeds of fungi.", "Gas. Reacts with Stone.");
        neonCell = new Cell(99, "Neon", 0xFFFF4F6F, Cell.GAS, "A gas that glows when shocked.", "Gas. Reacts with Live Wire.");
        bubblesCell = new Cell(100, "Bubbles", 0xFFBED7E0, Cell.GAS, "Light soapy bubbles.", "Gas. Does not react.");
        ammoniaCell = new Cell(101, "Ammonia", 0xFFC8D7B9, Cell.GAS, "A sharp-smelling gas.", "Gas. Does not react.");
        sulfurGasCell = new Cell(102, "Sulfur Gas", 0xFFD4C86A, Cell.GAS, "Stinking gas from burnt sulfur.", "Gas. Reacts with Water.");
        sparkCell = new Cell(103, "Spark", 0xFFE0D56B, Cell.FIRE, "A short hot spark.", "Fire. Reacts with Cloud.");
        blueFireCell = new Cell(104, "Blue Fire", 0xFF4A8BFF, Cell.FIRE, "A hot blue flame.", "Fire. Does not react.");
        greenFireCell = new Cell(105, "Green Fire", 0xFF3AE86A, Cell.FIRE, "A flame coloured by copper.", "Fire. Does not react.");
        explosionCell = new Cell(106, "Explosion", 0xFFFF9933, Cell.FIRE, "A burst of fire.", "Fire. Reacts with Stone.");
        plasmaCell = new Cell(107, "Plasma", 0xFFD46BFF, Cell.FIRE, "Gas so hot it glows.", "Fire. Reacts with Coal and Lead.");
        lightningCell = new Cell(108, "Lightning", 0xFFD2D2D7, Cell.FIRE, "A bolt of electricity.", "Fire. Reacts with Oxygen.");
        whiteFireCell = new Cell(109, "White Fire", 0xFFD2D2C6, Cell.FIRE, "A blinding white flame.", "Fire. Does not react.");
        ironCell = new Cell(110, "Iron", 0xFF7D8691, Cell.STATIC, "A solid block of iron.", "Solid. Reacts with Water, Lava and Acid.");
        glassCell = new Cell(111, "Glass", 0xFFA8D8E8, Cell.STATIC, "Clear solid glass.", "Solid. Does not react.");
        iceCell = new Cell(112, "Ice", 0xFFB1D8EB, Cell.STATIC, "Frozen water.", "Solid. Reacts with Steam, Cloud, Fire, Salt and Lava.");
        plantCell = new Cell(113, "Plant", 0xFF3FA34D, Cell.STATIC, "A green plant that drinks water.", "Solid. Reacts with Water, Fire, Fertilizer, Wall, Sand, Mud and more.");
        brickCell = new Cell(115, "Brick", 0xFFB5532F, Cell.STATIC, "Baked red brick.", "Solid. Does not react.");
        concreteCell = new Cell(116, "Concrete", 0xFF9E9E98, Cell.STATIC, "Hard grey concrete.", "Solid. Does not react.");
        rubberCell = new Cell(117, "Rubber", 0xFF2E2E33, Cell.STATIC, "Bouncy black rubber.", "Solid. Does not react.");
        goldCell = new Cell(118, "Gold", 0xFFE6B422, Cell.STATIC, "Shiny gold.", "Solid. Does not react.");
        copperCell = new Cell(119, "Copper", 0xFFC26A35, Cell.STATIC, "Reddish-brown metal.", "Solid. Reacts with Fire and Lava.");
        waxCell = new Cell(120, "Wax", 0xFFDFD2A5, Cell.STATIC, "Solid candle wax.", "Solid. Reacts with Heater (hot).");
        obsidianCell = new Cell(121, "Obsidian", 0xFF2B1F3A, Cell.STATIC, "Glassy black rock from cooled lava.", "Solid. Does not react.");
        crystalCell = new Cell(122, "Crystal", 0xFFA5DCDC, Cell.STATIC, "A clear shining crystal.", "Solid. Does not react.");
        diamondCell = new Cell(123, "Diamond", 0xFFC3D5D9, Cell.STATIC, "The hardest gem.", "Solid. Does not react.");
        coralCell = new Cell(124, "Coral", 0xFFFF7F6B, Cell.STATIC, "A living reef.", "Solid. Does not react.");
        mossCell = new Cell(125, "Moss", 0xFF5E7F2E, Cell.STATIC, "Soft green moss.", "Solid. Does not react.");
        mushroomCell = new Cell(126, "Mushroom", 0xFFC75B4A, Cell.STATIC, "A red-capped mushroom.", "Solid. Does not react.");
        vineCell = new Cell(127, "Vine", 0xFF2F7F3A, Cell.STATIC, "A climbing plant.", "Solid. Does not react.");
        flowerCell = new Cell(128, "Flower", 0xFFFF6FB5, Cell.STATIC, "A pretty flower.", "Solid. Reacts with Alcohol, Pollen and Sugar Water.");
        leavesCell = new Cell(129, "Leaves", 0xFF6DBF3A, Cell.STATIC, "Green leaves.", "Solid. Does not react.");
        cactusCell = new Cell(130, "Cactus", 0xFF4F8F3A, Cell.STATIC, "A prickly desert plant.", "Solid. Does not react.");
        spongeCell = new Cell(131, "Sponge", 0xFFEBD248, Cell.STATIC, "Soaks up water.", "Solid. Reacts with Water.");
        wetSpongeCell = new Cell(132, "Wet Sponge", 0xFFB8A23A, Cell.STATIC, "A sponge full of water.", "Solid. Reacts with Fire.");
        clayCell = new Cell(133, "Clay", 0xFFB57A55, Cell.STATIC, "Soft clay.", "Solid. Reacts with Fire and Lava.");
        potteryCell = new Cell(134, "Pottery", 0xFFC4663A, Cell.STATIC, "Fired clay.", "Solid. Does not react.");
        butterCell = new Cell(135, "Butter", 0xFFE8D181, Cell.STATIC, "A block of butter.", "Solid. Reacts with Heater (warm).");
        cheeseCell = new Cell(136, "Cheese", 0xFFF5C542, Cell.STATIC, "A block of cheese.", "Solid. Does not react.");
        breadCell = new Cell(137, "Bread", 0xFFD29A5A, Cell.STATIC, "A fresh loaf.", "Solid. Reacts with Hot Plate.");
        doughCell = new Cell(138, "Dough", 0xFFE3D1AA, Cell.STATIC, "Soft flour and water.", "Solid. Reacts with Fire and Sugar.");
        toastCell = new Cell(139, "Toast", 0xFF9C5A2A, Cell.STATIC, "Browned bread.", "Solid. Does not react.");
        charcoalCell = new Cell(140, "Charcoal", 0xFF3A3330, Cell.STATIC, "Wood burnt black.", "Solid. Reacts with Sulfur.");
        rustedIronCell = new Cell(141, "Rusted Iron", 0xFF8C4A2F, Cell.STATIC, "Iron eaten by rust.", "Solid. Does not react.");
        magnetCell = new Cell(142, "Magnet", 0xFFC23B3B, Cell.STATIC, "Pulls iron to it.", "Solid. Reacts with Iron Filings.");
        batteryCell = new Cell(143, "Battery", 0xFF3C6E47, Cell.STATIC, "Stores electricity.", "Solid. Reacts with Wire.");
        wireCell = new Cell(144, "Wire", 0xFFB87333, Cell.STATIC, "Copper wire.", "Solid. Reacts with Battery.");
        liveWireCell = new Cell(145, "Live Wire", 0xFFFFB347, Cell.STATIC, "Wire carrying a current.", "Solid. Reacts with Water and Neon.");
        cakeCell = new Cell(146, "Cake", 0xFFF6C5D8, Cell.STATIC, "A baked cake.", "Solid. Does not react.");
        chocolateCell = new Cell(147, "Chocolate", 0xFF4E2A1A, Cell.STATIC, "A bar of chocolate.", "Solid. Reacts with Heater (red hot).");
        candyCell = new Cell(149, "Candy", 0xFFFF5F9E, Cell.STATIC, "Hard sugar candy.", "Solid. Reacts with Soda.");
        soapCell = new Cell(150, "Soap", 0xFFA3DFC9, Cell.STATIC, "A bar of soap.", "Solid. Does not react.");
        paperCell = new Cell(151, "Paper", 0xFFD3D3CA, Cell.STATIC, "A sheet of paper.", "Solid. Reacts with Fire and Glue.");
        clothCell = new Cell(152, "Cloth", 0xFF9A7FC8, Cell.STATIC, "Woven fabric.", "Solid. Does not react.");
        ropeCell = new Cell(153, "Rope", 0xFFB89A6A, Cell.STATIC, "Twisted fibre rope.", "Solid. Does not react.");
        cardboardCell = new Cell(154, "Cardboard", 0xFFB58F5C, Cell.STATIC, "Thick brown card.", "Solid. Does not react.");
        coalCell = new Cell(158, "Coal", 0xFF262626, Cell.STATIC, "Black rock that burns.", "Solid. Reacts with Fire and Plasma.");
        marbleCell = new Cell(159, "Marble", 0xFFD6D2CB, Cell.STATIC, "Smooth veined stone.", "Solid. Does not react.");
        quartzCell = new Cell(160, "Quartz", 0xFFD9D0D9, Cell.STATIC, "A milky crystal.", "Solid. Does not react.");
        boneCell = new Cell(161, "Bone", 0xFFD9D2C0, Cell.STATIC, "An old bone.", "Solid. Reacts with Mud.");
        eggCell = new Cell(162, "Egg", 0xFFD8D1C0, Cell.STATIC, "A raw egg.", "Solid. Reacts with Hot Plate.");
        friedEggCell = new Cell(163, "Fried Egg", 0xFFECD263, Cell.STATIC, "A cooked egg.", "Solid. Does not react.");
        shellCell = new Cell(164, "Shell", 0xFFE8CEBC, Cell.STATIC, "A sea shell.", "Solid. Reacts with Sand.");
        pearlCell = new Cell(165, "Pearl", 0xFFD5D1D5, Cell.STATIC, "A shining pearl.", "Solid. Does not react.");
        limestoneCell = new Cell(166, "Limestone", 0xFFD6D0B8, Cell.STATIC, "Pale sedimentary rock.", "Solid. Reacts with Fire and Heater (very hot).");
        graniteCell = new Cell(167, "Granite", 0xFF9A8B86, Cell.STATIC, "Hard speckled rock.", "Solid. Does not react.");
        basaltCell = new Cell(168, "Basalt", 0xFF3F4347, Cell.STATIC, "Dark rock from frozen lava.", "Solid. Does not react.");
        pumiceCell = new Cell(169, "Pumice", 0xFFCFC6B0, Cell.STATIC, "Light rock full of holes.", "Solid. Does not react.");
        porcelainCell = new Cell(170, "Porcelain", 0xFFD1D3D6, Cell.STATIC, "Fine white ceramic.", "Solid. Does not react.");
        steelCell = new Cell(171, "Steel", 0xFFA3ADB8, Cell.STATIC, "Strong iron alloy.", "Solid. Does not react.");
        bronzeCell = new Cell(172, "Bronze", 0xFFB0803A, Cell.STATIC, "An alloy of copper and tin.", "Solid. Does not react.");
        silverCell = new Cell(173, "Silver", 0xFFCFD3D8, Cell.STATIC, "Bright white metal.", "Solid. Does not react.");
        leadCell = new Cell(174, "Lead", 0xFF5C6570, Cell.STATIC, "A soft heavy metal.", "Solid. Reacts with Plasma.");
        tinCell = new Cell(175, "Tin", 0xFFB8BCC0, Cell.STATIC, "A soft silvery metal.", "Solid. Reacts with Molten Copper.");
        sandstoneCell = new Cell(176, "Sandstone", 0xFFD9B77A, Cell.STATIC, "Sand glued into rock.", "Solid. Does not react.");
        frostCell = new Cell(177, "Frost", 0xFFC5D4DE, Cell.STATIC, "A crust of ice crystals.", "Solid. Does not react.");
        rockCandyCell = new Cell(178, "Rock Candy", 0xFFFFB8E0, Cell.STATIC, "Sugar crystals on a string.", "Solid. Does not react.");
        iceCreamCell = new Cell(179, "Ice Cream", 0xFFDED1B5, Cell.STATIC, "A frozen treat.", "Solid. Does not react.");
        frozenFlowerCell = new Cell(180, "Frozen Flower", 0xFF9FD8F0, Cell.STATIC, "A flower frozen solid.", "Solid. Does not react.");
        fossilCell = new Cell(181, "Fossil", 0xFFC8B68C, Cell.STATIC, "A bone turned to stone.", "Solid. Does not react.");
        amberCell = new Cell(182, "Amber", 0xFFFFB300, Cell.STATIC, "Golden fossil resin.", "Solid. Does not react.");
        tarCell = new Cell(183, "Tar", 0xFF1A1410, Cell.LIQUID, "Sticky black tar.", "Liquid. Reacts with Gravel.");
        fruitCell = new Cell(184, "Fruit", 0xFFFF8C1A, Cell.STATIC, "A ripe orange.", "Solid. Does not react.");
        treeCell = new Cell(185, "Tree", 0xFF5A3A1E, Cell.STATIC, "A growing tree trunk.", "Solid. Does not react.");
        cottonCell = new Cell(186, "Cotton", 0xFFD4D2CE, Cell.STATIC, "Soft white fibres.", "Solid. Does not react.");
        creamCell = new Cell(187, "Cream", 0xFFDAD2C0, Cell.LIQUID, "Thick rich cream.", "Liquid. Does not react.");
        saltCrystalCell = new Cell(188, "Salt Crystal", 0xFFCCD3D7, Cell.STATIC, "A clear cube of salt.", "Solid. Does not react.");
        icePopCell = new Cell(189, "Ice Pop", 0xFFFF7A4A, Cell.STATIC, "Frozen juice on a stick.", "Solid. Does not react.");
        whippedCreamCell = new Cell(190, "Whipped Cream", 0xFFD4D2CC, Cell.STATIC, "Light fluffy cream.", "Solid. Does not react.");
        slushCell = new Cell(197, "Slush", 0xFFC2D5E5, Cell.LIQUID, "Half-melted snow.", "Liquid. Does not react.");
        smogCell = new Cell(198, "Smog", 0xFF7F7A66, Cell.GAS, "Dirty fog full of smoke.", "Gas. Does not react.");
        rubyCell = new Cell(199, "Ruby", 0xFFE0115F, Cell.STATIC, "A deep red gem.", "Solid. Does not react.");
        meteoriteCell = new Cell(200, "Meteorite", 0xFF4A3F3A, Cell.STATIC, "A rock from space.", "Solid. Reacts with Wormhole.");
        dryIceCell = new Cell(201, "Dry Ice", 0xFFCCD3D9, Cell.STATIC, "Frozen carbon dioxide.", "Solid. Does not react.");
        // Shares id 0 with emptyCell, so a board can never hold it; it exists only as the empty
        // search result.
        cellBlank = new Cell(0, "No results", 0xFF202020, Cell.STATIC, "Nothing matches your search.", "");

        // Reactions (the Achievement type): the two element ids that meet, then what each becomes.
        steamReaction = new Achievement("Steam", "Heat some water.", "Water + Fire = Steam", 2, 40, 85, 0);
        // Worked example of the trailing numbers: Water (2) meets Lava (53), and they become Steam
        // (85) and Obsidian (121).
        obsidianReaction = new Achievement("Obsidian", "Cool lava with water.", "Water + Lava = Obsidian", 2, 53, 85, 121);
        saltWaterReaction = new Achievement("Salt Water", "Dissolve salt in water.", "Water + Salt = Salt Water", 2, 5, 45, 45);
        sugarWaterReaction = new Achievement("Sugar Water", "Dissolve sugar in water.", "Water + Sugar = Sugar Water", 2, 6, 46, 46);
        mudReaction = new Achievement("Mud", "Mix dirt with water.", "Water + Dirt = Mud", 2, 7, 49, 49);
        flashFreezeReaction = new Achievement("Flash Freeze", "Pour something very cold on water.", "Water + Liquid Nitrogen = Flash Freeze", 2, 114, 112, 93);
        growthReaction = new Achievement("Growth", "Water a plant.", "Water + Plant = Growth", 2, 113, 113, 113);
        sproutReaction = new Achievement("Sprout", "Water some seeds.", "Water + Seeds = Sprout", 2, 20, 0, 113);
        toxicWaterReaction = new Achievement("Toxic Water", "Let water touch something radioactive.", "Water + Uranium = Toxic Water", 2, 43, 80, 43);
        concreteReaction = new Achievement("Concrete", "Wet some cement.", "Water + Cement = Concrete", 2, 18, 0, 116);
        doughReaction = new Achievement("Dough", "Mix flour with water.", "Water + Flour = Dough", 2, 13, 0, 138);
        coffeeReaction = new Achievement("Coffee", "Brew some coffee grounds.", "Water + Coffee Grounds = Coffee", 2, 22, 54, 0);
        teaReaction = new Achievement("Tea", "Steep some tea leaves.", "Water + Tea Leaves = Tea", 2, 33, 55, 0);
        rustReaction = new Achievement("Rust", "Leave iron in water.", "Water + Iron = Rust", 2, 110, 2, 141);
        soakedReaction = new Achievement("Soaked", "Let a sponge drink.", "Water + Sponge = Soaked", 2, 131, 0, 132);
        boilingReaction = new Achievement("Boiling", "Put water on a hot plate.", "Water + Hot Plate = Boiling", 2, 94, 85, 94);
        dirtyWaterReaction = new Achievement("Dirty Water", "Drop ash into water.", "Water + Ash = Dirty Water", 2, 10, 71, 0);
        sodaReaction = new Achievement("Soda", "Bubble a gas through water.", "Water + Carbon Dioxide = Soda", 2, 95, 62, 0);
        inkReaction = new Achievement("Ink", "Stir soot into water.", "Water + Soot = Ink", 2, 39, 57, 0);
        paperReaction = new Achievement("Paper", "Mash sawdust with water.", "Water + Sawdust = Paper", 2, 14, 0, 151);
        electrolysisReaction = new Achievement("Electrolysis", "Put a live wire in water.", "Water + Live Wire = Electrolysis", 2, 145, 87, 145);
        glassReaction = new Achievement("Glass", "Cool molten glass with water.", "Water + Molten Glass = Glass", 2, 60, 85, 111);
        steelReaction = new Achievement("Steel", "Quench molten iron.", "Water + Molten Iron = Steel", 2, 61, 85, 171);
        candleReaction = new Achievement("Candle", "Cool some molten wax.", "Water + Molten Wax = Candle", 2, 69, 2, 120);
        bubblesReaction = new Achievement("Bubbles", "Whisk some soap into water.", "Water + Liquid Soap = Bubbles", 2, 70, 2, 100);
        kettleReaction = new Achievement("Kettle", "Boil water on a red hot heater.", "Water + Heater (red hot) = Kettle", 2, 196, 85, 196);
        condensationReaction = new Achievement("Condensation", "Let steam touch ice.", "Steam + Ice = Condensation", 85, 112, 2, 2);
        cloudReaction = new Achievement("Cloud", "Cool steam with snow.", "Steam + Snow = Cloud", 85, 11, 92, 2);
        thunderstormReaction = new Achievement("Thunderstorm", "Give a cloud a spark.", "Cloud + Spark = Thunderstorm", 92, 103, 92, 108);
        snowfallReaction = new Achievement("Snowfall", "Chill a cloud.", "Cloud + Liquid Nitrogen = Snowfall", 92, 114, 11, 11);
        hailReaction = new Achievement("Hail", "Let a cloud touch ice.", "Cloud + Ice = Hail", 92, 112, 38, 112);
        rainReaction = new Achievement("Rain", "Give a cloud some dust.", "Cloud + Dust = Rain", 92, 28, 2, 2);
        meltingReaction = new Achievement("Melting", "Warm up some ice.", "Ice + Fire = Melting", 112, 40, 2, 0);
        deIcingReaction = new Achievement("De-icing", "Sprinkle salt on ice.", "Ice + Salt = De-icing", 112, 5, 2, 45);
        snowmeltReaction = new Achievement("Snowmelt", "Warm up some snow.", "Snow + Fire = Snowmelt", 11, 40, 2, 0);
        iceCreamReaction = new Achievement("Ice Cream", "Chill milk with snow.", "Snow + Milk = Ice Cream", 11, 50, 0, 179);
        snuffedReaction = new Achievement("Snuffed", "Pour liquid nitrogen on fire.", "Liquid Nitrogen + Fire = Snuffed", 114, 40, 93, 0);
        basaltReaction = new Achievement("Basalt", "Freeze lava solid.", "Liquid Nitrogen + Lava = Basalt", 114, 53, 93, 168);
        hardCandyReaction = new Achievement("Hard Candy", "Freeze some syrup.", "Liquid Nitrogen + Syrup = Hard Candy", 114, 63, 93, 149);
        dryIceReaction = new Achievement("Dry Ice", "Freeze a gas solid.", "Liquid Nitrogen + Carbon Dioxide = Dry Ice", 114, 95, 93, 201);
        campfireReaction = new Achievement("Campfire", "Set some wood alight.", "Fire + Wood = Campfire", 40, 4, 40, 40);
        wildfireReaction = new Achievement("Wildfire", "Set a plant alight.", "Fire + Plant = Wildfire", 40, 113, 40, 10);
        oilFireReaction = new Achievement("Oil Fire", "Set oil alight.", "Fire + Oil = Oil Fire", 40, 47, 40, 86);
        explosionReaction = new Achievement("Explosion", "Light some gunpowder.", "Fire + Gunpowder = Explosion", 40, 12, 106, 106);
        ashesReaction = new Achievement("Ashes", "Burn some paper.", "Fire + Paper = Ashes", 40, 151, 40, 10);
        embersReaction = new Achievement("Embers", "Burn some coal.", "Fire + Coal = Embers", 40, 158, 40, 82);
        hydrogenBlastReaction = new Achievement("Hydrogen Blast", "Light some hydrogen.", "Fire + Hydrogen = Hydrogen Blast", 40, 87, 106, 85);
        gasFlameReaction = new Achievement("Gas Flame", "Light some methane.", "Fire + Methane = Gas Flame", 40, 89, 40, 104);
        roaringFireReaction = new Achievement("Roaring Fire", "Feed a fire some oxygen.", "Fire + Oxygen = Roaring Fire", 40, 88, 40, 40);
        greenFlameReaction = new Achievement("Green Flame", "Hold copper in a flame.", "Fire + Copper = Green Flame", 40, 119, 105, 119);
        magnesiumFlareReaction = new Achievement("Magnesium Flare", "Light some magnesium.", "Fire + Magnesium = Magnesium Flare", 40, 36, 109, 109);
        caramelReaction = new Achievement("Caramel", "Heat some sugar.", "Fire + Sugar = Caramel", 40, 6, 0, 64);
        popcornReaction = new Achievement("Popcorn", "Heat some corn.", "Fire + Popcorn Kernels = Popcorn", 40, 30, 40, 31);
        breadReaction = new Achievement("Bread", "Bake some dough.", "Fire + Dough = Bread", 40, 138, 0, 137);
        cakeReaction = new Achievement("Cake", "Bake some cake batter.", "Fire + Cake Batter = Cake", 40, 76, 0, 146);
        infernoReaction = new Achievement("Inferno", "Set fuel alight.", "Fire + Fuel = Inferno", 40, 72, 40, 40);
        // Built without ids; it is triggered from drawBoard rather than by two elements meeting.
        achievementSpaceTime = new Achievement("Space-Time", "Shut a Wormhole in with walls.", "Wormhole + Walls all around = Space-Time");
        completionAchievement = new Achievement("Master Chemist", "Find every reaction.", "Every reaction found!");
        flambeReaction = new Achievement("Flambe", "Light some alcohol.", "Fire + Alcohol = Flambe", 40, 73, 104, 104);
        brickReaction = new Achievement("Brick", "Bake some mud.", "Fire + Mud = Brick", 40, 49, 0, 115);
        potteryReaction = new Achievement("Pottery", "Fire some clay.", "Fire + Clay = Pottery", 40, 133, 40, 134);
        thermiteBurnReaction = new Achievement("Thermite Burn", "Light some thermite.", "Fire + Thermite = Thermite Burn", 40, 37, 109, 61);
        detonationReaction = new Achievement("Detonation", "Light some nitroglycerin.", "Fire + Nitroglycerin = Detonation", 40, 74, 106, 106);
        brimstoneReaction = new Achievement("Brimstone", "Burn some sulfur.", "Fire + Sulfur = Brimstone", 40, 25, 40, 102);
        quicklimeReaction = new Achievement("Quicklime", "Burn some limestone.", "Fire + Limestone = Quicklime", 40, 166, 95, 41);
        driedSpongeReaction = new Achievement("Dried Sponge", "Dry out a wet sponge.", "Fire + Wet Sponge = Dried Sponge", 40, 132, 85, 131);
        burntConfettiReaction = new Achievement("Burnt Confetti", "Burn some confetti.", "Fire + Pink Confetti = Burnt Confetti", 40, 156, 40, 10);
        smotheredReaction = new Achievement("Smothered", "Smother a fire with gas.", "Fire + Carbon Dioxide = Smothered", 40, 95, 0, 95);
        charcoalReaction = new Achievement("Charcoal", "Let wood smoulder.", "Embers + Wood = Charcoal", 82, 4, 82, 140);
        moltenGlassReaction = new Achievement("Molten Glass", "Melt sand in lava.", "Lava + Sand = Molten Glass", 53, 1, 53, 60);
        moltenIronReaction = new Achievement("Molten Iron", "Melt iron in lava.", "Lava + Iron = Molten Iron", 53, 110, 53, 61);
        moltenCopperReaction = new Achievement("Molten Copper", "Melt copper in lava.", "Lava + Copper = Molten Copper", 53, 119, 53, 79);
        lavaRockReaction = new Achievement("Lava Rock", "Drop ice on lava.", "Lava + Ice = Lava Rock", 53, 112, 3, 85);
        pumiceReaction = new Achievement("Pumice", "Let lava touch snow.", "Lava + Snow = Pumice", 53, 11, 169, 85);
        porcelainReaction = new Achievement("Porcelain", "Fire clay in lava.", "Lava + Clay = Porcelain", 53, 133, 53, 170);
        bronzeReaction = new Achievement("Bronze", "Mix molten copper with tin.", "Molten Copper + Tin = Bronze", 79, 175, 172, 0);
        seaSaltReaction = new Achievement("Sea Salt", "Boil salt water on a hot plate.", "Hot Plate + Salt Water = Sea Salt", 94, 45, 94, 5);
        syrupReaction = new Achievement("Syrup", "Boil sugar water on a hot plate.", "Hot Plate + Sugar Water = Syrup", 94, 46, 94, 63);
        toastReaction = new Achievement("Toast", "Warm bread on a hot plate.", "Hot Plate + Bread = Toast", 94, 137, 94, 139);
        friedEggReaction = new Achievement("Fried Egg", "Cook an egg on a hot plate.", "Hot Plate + Egg = Fried Egg", 94, 162, 94, 163);
        meltedButterReaction = new Achievement("Melted Butter", "Warm some butter on a heater.", "Heater (warm) + Butter = Melted Butter", 193, 135, 193, 47);
        candleMakingReaction = new Achievement("Candle Making", "Melt wax on a hot heater.", "Heater (hot) + Wax = Candle Making", 194, 120, 194, 69);
        marbleReaction = new Achievement("Marble", "Bake limestone on a very hot heater.", "Heater (very hot) + Limestone = Marble", 195, 166, 195, 159);
        meltedChocolateReaction = new Achievement("Melted Chocolate", "Melt chocolate on a red hot heater.", "Heater (red hot) + Chocolate = Melted Chocolate", 196, 147, 196, 65);
        chocolateBarReaction = new Achievement("Chocolate Bar", "Cool melted chocolate with snow.", "Melted Chocolate + Snow = Chocolate Bar", 65, 11, 147, 2);
        cheeseReaction = new Achievement("Cheese", "Curdle milk with vinegar.", "Milk + Vinegar = Cheese", 50, 56, 136, 2);
        chocolateMilkReaction = new Achievement("Chocolate Milk", "Stir cocoa into milk.", "Milk + Cocoa Powder = Chocolate Milk", 50, 32, 77, 0);
        cakeBatterReaction = new Achievement("Cake Batter", "Sweeten some dough.", "Dough + Sugar = Cake Batter", 138, 6, 76, 0);
        fermentationReaction = new Achievement("Fermentation", "Add yeast to juice.", "Juice + Yeast = Fermentation", 52, 24, 73, 24);
        geyserReaction = new Achievement("Geyser", "Drop candy into soda.", "Soda + Candy = Geyser", 62, 149, 100, 100);
        perfumeReaction = new Achievement("Perfume", "Soak a flower in alcohol.", "Alcohol + Flower = Perfume", 73, 128, 44, 128);
        fizzReaction = new Achievement("Fizz", "Mix vinegar with baking soda.", "Vinegar + Baking Soda = Fizz", 56, 23, 95, 95);
        bloomReaction = new Achievement("Bloom", "Feed a plant.", "Plant + Fertilizer = Bloom", 113, 34, 113, 128);
        vineReaction = new Achievement("Vine", "Grow a plant against a wall.", "Plant + Wall = Vine", 113, 15, 127, 15);
        cactusReaction = new Achievement("Cactus", "Grow a plant in sand.", "Plant + Sand = Cactus", 113, 1, 130, 1);
        swampGasReaction = new Achievement("Swamp Gas", "Let a plant rot in mud.", "Plant + Mud = Swamp Gas", 113, 49, 89, 49);
        photosynthesisReaction = new Achievement("Photosynthesis", "Give a plant some carbon dioxide.", "Plant + Carbon Dioxide = Photosynthesis", 113, 95, 113, 88);
        treeReaction = new Achievement("Tree", "Grow a plant on wood.", "Plant + Wood = Tree", 113, 4, 129, 185);
        pollinationReaction = new Achievement("Pollination", "Dust a flower with pollen.", "Flower + Pollen = Pollination", 128, 27, 128, 20);
        nectarReaction = new Achievement("Nectar", "Feed a flower sugar water.", "Flower + Sugar Water = Nectar", 128, 46, 128, 81);
        honeyReaction = new Achievement("Honey", "Mix nectar with pollen.", "Nectar + Pollen = Honey", 81, 27, 51, 0);
        seedlingReaction = new Achievement("Seedling", "Plant seeds in dirt.", "Seeds + Dirt = Seedling", 20, 7, 113, 7);
        mossReaction = new Achievement("Moss", "Let spores settle on stone.", "Stone + Spores = Moss", 3, 98, 125, 0);
        pearlReaction = new Achievement("Pearl", "Get sand inside a shell.", "Shell + Sand = Pearl", 164, 1, 165, 0);
        // Placeholder with empty completion text, so the Reactions list always shows its
        // description.
        emptyAchievement = new Achievement("Coming Soon", "More reactions are on the way.", "");
        fossilReaction = new Achievement("Fossil", "Bury a bone in mud.", "Bone + Mud = Fossil", 161, 49, 181, 49);
        hydrogenReaction = new Achievement("Hydrogen", "Let acid eat iron.", "Acid + Iron = Hydrogen", 48, 110, 0, 87);
        erosionReaction = new Achievement("Erosion", "Let acid eat stone.", "Acid + Stone = Erosion", 48, 3, 48, 1);
        neutralizeReaction = new Achievement("Neutralize", "Pour acid on baking soda.", "Acid + Baking Soda = Neutralize", 48, 23, 2, 95);
        nitroglycerinReaction = new Achievement("Nitroglycerin", "Mix acid with oil.", "Acid + Oil = Nitroglycerin", 48, 47, 74, 0);
        chlorineReaction = new Achievement("Chlorine", "Mix bleach with vinegar. Never do this at home!", "Bleach + Vinegar = Chlorine", 66, 56, 90, 2);
        hydrochloricAcidReaction = new Achievement("Hydrochloric Acid", "Mix chlorine with hydrogen.", "Chlorine + Hydrogen = Hydrochloric Acid", 90, 87, 48, 48);
        waterSynthesisReaction = new Achievement("Water Synthesis", "Mix hydrogen with oxygen.", "Hydrogen + Oxygen = Water Synthesis", 87, 88, 2, 0);
        ozoneReaction = new Achievement("Ozone", "Strike oxygen with lightning.", "Oxygen + Lightning = Ozone", 88, 108, 97, 108);
        neonSignReaction = new Achievement("Neon Sign", "Touch neon to a live wire.", "Neon + Live Wire = Neon Sign", 99, 145, 107, 145);
        acidRainReaction = new Achievement("Acid Rain", "Let sulfur gas meet water.", "Sulfur Gas + Water = Acid Rain", 102, 2, 48, 0);
        gunpowderReaction = new Achievement("Gunpowder", "Grind sulfur with charcoal.", "Sulfur + Charcoal = Gunpowder", 25, 140, 12, 12);
        sootReaction = new Achievement("Soot", "Wash smoke with water.", "Smoke + Water = Soot", 86, 2, 39, 2);
        sandstoneReaction = new Achievement("Sandstone", "Glue some sand together.", "Glue + Sand = Sandstone", 68, 1, 176, 0);
        cardboardReaction = new Achievement("Cardboard", "Glue some paper together.", "Glue + Paper = Cardboard", 68, 151, 154, 0);
        slimeReaction = new Achievement("Slime", "Mix glue with baking soda.", "Glue + Baking Soda = Slime", 68, 23, 58, 0);
        papierMacheReaction = new Achievement("Papier-Mache", "Glue some confetti together.", "Glue + Blue Confetti = Papier-Mache", 68, 157, 154, 0);
        cementReaction = new Achievement("Cement", "Mix lime with sand.", "Lime + Sand = Cement", 41, 1, 18, 0);
        diamondReaction = new Achievement("Diamond", "Blast coal with plasma.", "Coal + Plasma = Diamond", 158, 107, 123, 0);
        alchemyReaction = new Achievement("Alchemy", "Blast lead with plasma.", "Lead + Plasma = Alchemy", 174, 107, 118, 0);
        magnetismReaction = new Achievement("Magnetism", "Touch iron filings to a magnet.", "Magnet + Iron Filings = Magnetism", 142, 17, 142, 110);
        circuitReaction = new Achievement("Circuit", "Connect a wire to a battery.", "Battery + Wire = Circuit", 143, 144, 143, 145);
        thermiteReaction = new Achievement("Thermite", "Mix rust with magnesium.", "Rust + Magnesium = Thermite", 16, 36, 37, 37);
        blastingReaction = new Achievement("Blasting", "Blow up some stone.", "Explosion + Stone = Blasting", 106, 3, 106, 8);
        soapMakingReaction = new Achievement("Soap Making", "Mix oil with baking soda.", "Oil + Baking Soda = Soap Making", 47, 23, 70, 0);
        singularityReaction = new Achievement("Singularity", "Feed a meteorite to a wormhole.", "Wormhole + Meteorite = Singularity", 35, 200, 35, 107);
        asphaltReaction = new Achievement("Asphalt", "Mix tar with gravel.", "Tar + Gravel = Asphalt", 183, 8, 0, 3);
        // Started by update at 75% and by no element pair.
        progressAchievement = new Achievement("Three Quarters", "Find 75% of the reactions.", "75% of the reactions found");
        toggleAchievement = new Achievement("Flip the Switch", "Turn a Heater on or off.", "Heater + Switch = Flip the Switch");

        // Includes ids the picker does not offer, such as reactionCell and the hotter heater
        // stages. Both colour builders use each Cell's id rather than its position here.
        cellTypes = new Cell[] {emptyCell, defaultCell, waterCell, stoneCell, woodCell, saltCell, sugarCell, dirtCell, primaryTile, secondaryTile, ashCell, snowCell, gunpowderCell, flourCell, sawdustCell, wallTile, rustCell, ironFilingsCell, cementCell, glassShardsCell, seedsCell, pepperCell, coffeeGroundsCell, bakingSodaCell, yeastCell, sulfurCell, chalkCell, pollenCell, dustCell, glitterCell, popcornKernelsCell, popcornCell, cocoaPowderCell, teaLeavesCell, fertilizerCell, wormholeCell, magnesiumCell, thermiteCell, hailCell, sootCell, fireCell, limeCell, crushedIceCell, uraniumCell, perfumeCell, saltWaterCell, sugarWaterCell, oilCell, acidCell, mudCell, milkCell, honeyCell, juiceCell, lavaCell, coffeeCell, teaCell, vinegarCell, inkCell, slimeCell, mercuryCell, moltenGlassCell, moltenIronCell, sodaCell, syrupCell, caramelCell, meltedChocolateCell, bleachCell, paintCell, glueCell, moltenWaxCell, liquidSoapCell, dirtyWaterCell, fuelCell, alcoholCell, nitroglycerinCell, poisonCell, cakeBatterCell, chocolateMilkCell, moltenGoldCell, moltenCopperCell, toxicWaterCell, nectarCell, embersCell, lemonadeCell, latteCell, steamCell, smokeCell, hydrogenCell, oxygenCell, methaneCell, chlorineCell, heliumCell, cloudCell, fogCell, hotPlateCell, carbonDioxideCell, toxicGasCell, ozoneCell, sporesCell, neonCell, bubblesCell, ammoniaCell, sulfurGasCell, sparkCell, blueFireCell, greenFireCell, explosionCell, plasmaCell, lightningCell, whiteFireCell, ironCell, glassCell, iceCell, plantCell, liquidNitrogenCell, brickCell, concreteCell, rubberCell, goldCell, copperCell, waxCell, obsidianCell, crystalCell, diamondCell, coralCell, mossCell, mushroomCell, vineCell, flowerCell, leavesCell, cactusCell, spongeCell, wetSpongeCell, clayCell, potteryCell, butterCell, cheeseCell, breadCell, doughCell, toastCell, charcoalCell, rustedIronCell, magnetCell, batteryCell, wireCell, liveWireCell, cakeCell, chocolateCell, reactionCell, candyCell, soapCell, paperCell, clothCell, ropeCell, cardboardCell, confettiCell, pinkConfettiCell, blueConfettiCell, coalCell, marbleCell, quartzCell, boneCell, eggCell, friedEggCell, shellCell, pearlCell, limestoneCell, graniteCell, basaltCell, pumiceCell, porcelainCell, steelCell, bronzeCell, silverCell, leadCell, tinCell, sandstoneCell, frostCell, rockCandyCell, iceCreamCell, frozenFlowerCell, fossilCell, amberCell, tarCell, fruitCell, treeCell, cottonCell, creamCell, saltCrystalCell, icePopCell, whippedCreamCell, toggleOffCell, toggleOnCell, heaterWarmCell, heaterHotCell, heaterVeryHotCell, heaterRedHotCell, slushCell, smogCell, rubyCell, meteoriteCell, dryIceCell};
        // Picker order. Index 0 is the eraser and index 1 is Sand, the starting selection.
        allCells = new Cell[] {eraserCell, defaultCell, waterCell, fireCell, wallTile, stoneCell, woodCell, plantCell, iceCell, lavaCell, steamCell, oilCell, acidCell, saltCell, snowCell, dirtCell, primaryTile, seedsCell, flowerCell, liquidNitrogenCell, toggleOffCell, hotPlateCell, uraniumCell, wormholeCell, perfumeCell, confettiCell, sugarCell, gunpowderCell, flourCell, sawdustCell, rustCell, ironFilingsCell, cementCell, glassShardsCell, pepperCell, coffeeGroundsCell, bakingSodaCell, yeastCell, sulfurCell, chalkCell, pollenCell, dustCell, glitterCell, popcornKernelsCell, cocoaPowderCell, teaLeavesCell, fertilizerCell, magnesiumCell, crushedIceCell, milkCell, juiceCell, vinegarCell, mercuryCell, bleachCell, paintCell, glueCell, fuelCell, alcoholCell, poisonCell, moltenGoldCell, lemonadeCell, latteCell, tarCell, creamCell, slushCell, hydrogenCell, oxygenCell, methaneCell, heliumCell, carbonDioxideCell, toxicGasCell, sporesCell, neonCell, ammoniaCell, smogCell, sparkCell, ironCell, glassCell, rubberCell, goldCell, copperCell, waxCell, crystalCell, coralCell, mushroomCell, spongeCell, clayCell, butterCell, magnetCell, batteryCell, wireCell, chocolateCell, soapCell, paperCell, clothCell, ropeCell, coalCell, quartzCell, boneCell, eggCell, shellCell, limestoneCell, graniteCell, silverCell, leadCell, tinCell, frostCell, rockCandyCell, frozenFlowerCell, amberCell, fruitCell, cottonCell, saltCrystalCell, icePopCell, whippedCreamCell, rubyCell, meteoriteCell};
        // Sized to allCells because filterSearch adds each cell at most once.
        searchResults = new Cell[allCells.length];
        // Grids are one larger than gridSize in each direction; loops use 0 to gridSize - 1.
        cells = new int[gridSize + 1][gridSize + 1];
        cellFlags = new boolean[gridSize + 1][gridSize + 1];
        redHighlights = new int[gridSize + 1][gridSize + 1];
        yellowHighlights = new int[gridSize + 1][gridSize + 1];
        pinkHighlights = new int[gridSize + 1][gridSize + 1];
        cellStates = new int[gridSize + 1][gridSize + 1];
        cellTimers = new int[gridSize + 1][gridSize + 1];
        // 100 slots, matching the 100-entry loops in saveState, loadState and the saves panel.
        savedBoards = new String[100];
        // Eight slots, matching the eight-entry clears used whenever a list page changes.
        slotPreviews = new int[8][gridSize + 1][gridSize + 1];
        boardTitles = new String[8];
        boardDescriptions = new String[8];
        dailyRecords = new ArrayList();
        // 501 entries cover ids 0 to 500; cell values above 500 index specialColors after
        // subtracting 500.
        specialColors = new int[501];
        cellColors = new int[501];
        dice = new Dice();
        // allCells[1] is Sand, so a new session paints sand.
        selectedCell = allCells[1];
        previousCell = selectedCell;
        lastDate = "";
        playerName = "";
        // The share panel needs API level 16 or higher; RewindThread is used with more than two cores.
        sdkVersion = Build.VERSION.SDK_INT;
        coreCount = Runtime.getRuntime().availableProcessors();
        // All eleven names share one empty array.
        table3 = table4 = table5 = table6 = table7 = table8 = table9 = table10 = table11 = table12 = table13 = new int[0];
    }

	/**
	 * Passes the host up to StateManager, which provides game.
	 */
	public BoardView(GameActivityHost host)
	{
		super(host);
	}

	/**
	 * Append the board grid to a string as separator + value for each cell.
	 */
	private static String encodeBoard(int[][] board, String boardString)
	{
		// Output order is row-major by the first index: board[0][0] to board[0][53], then
		// board[1][0], and so on, giving gridSize * gridSize values after the title.
		for(int i=0;i<gridSize;i++)
		{
			for(int j=0;j<gridSize;j++)
			{
				// Each cell is prefixed with "|", row by row, which is the layout decodeBoard reads
				// back after the first token.
				boardString=boardString+"|"+board[i][j];
			}
		}

		// The string is built by repeated concatenation, so it grows by one "|value" per cell,
		// 2916 cells for gridSize 54.
		return boardString;
	}

	/**
	 * Load the stored rows of a level page into the board slots in reverse order. Each row may
	 * carry a title and description separated by "^^"; unused slots are cleared.
	 */
	private void loadLevelRows(int id, int page)
	{
		// Rows arrive one per line. The caller passes slotsPerPage and the page's first index as
		// the two arguments.
		String[] boardLines = levelSource.readLevels(id, page).split("\n");

		// Collects the usable lines, last line first.
		String[] boardStrings=new String[10];

		int count=0;

		// Walks the lines from the end, so the last line read lands in slot 0. Lines of three
		// characters or fewer are dropped, which skips blank and truncated lines.
		for(int j=boardLines.length-1;j>=0;j--)
		{
			if(boardLines[j].length()>3)
			{
				boardStrings[count]=boardLines[j];
				count++;
			}
		}

		for(int a=0;a<count;a++)
		{
			// decodeBoard must come first, because getDecodedName reads the tokens it leaves
			// behind.
			int[][] board= decodeBoard(boardStrings[a]);

			String titleToken=getDecodedName();

			for(int i=0;i<gridSize;i++)
			{
				for(int j=0;j<gridSize;j++)
				{
					slotPreviews[a][i][j]=board[i][j];
				}
			}

			// A token "Title^^Desc" gives the title TextRenderer.format("Title") and the
			// description "Desc". A token without "^^" splits to one piece, so [1] throws and the
			// catch uses the whole token as the title with an empty description.
			try{
				boardTitles[a]= TextRenderer.format(titleToken.split("\\^\\^")[0]);

				boardDescriptions[a]=titleToken.split("\\^\\^")[1];
			}catch(Exception e){
				boardTitles[a]= TextRenderer.format(titleToken);
				boardDescriptions[a]="";
			}

		}

		// Slots from count up to slotsPerPage are zeroed and given empty texts so no earlier page's
		// board shows through.
		if(count<slotsPerPage)
		{
			while(count<slotsPerPage)
			{

				for(int i=0;i<gridSize;i++)
				{
					for(int j=0;j<gridSize;j++)
					{
						slotPreviews[count][i][j]=0;
					}
				}

				boardTitles[count]="";
				boardDescriptions[count]="";
				count++;
			}
		}
	}

	/**
	 * Draw one cell at (i, j), clipped to the visible board area, with its touch highlight or
	 * edge shading.
	 */
	private void drawCell(Cell cell, int i, int j)
	{
		// While the switch is on, the off-heater tile is shown as the on-heater, so the picker
		// matches the board.
		if(cell==toggleOffCell&&toggleOn)
		{
			cell=toggleOnCell;
		}
		// The eraser's own colour is the background colour, so it is drawn with
		// eraserDisplayCell's colour to stay visible.
		if(cell==eraserCell)
		{
			// The fill is clipped to the screen bottom and to the line searchBarHeight-margin,
			// shortening the cell by whatever lies beyond.
			if(tileHeight+j>screenHeight){
				// Tiles running past the screen bottom are cut to the visible height.
				canvas.fillRect(i,j,tileWidth,screenHeight-j,eraserDisplayCell.color);
			}else{
				if(j<searchBarHeight-margin){
					// A tile partly under the search bar starts at the bar's lower edge, and its
					// height shrinks by the covered part.
					canvas.fillRect(i,searchBarHeight-margin,tileWidth,tileHeight-(searchBarHeight-margin-j),eraserDisplayCell.color);
				}else{
					canvas.fillRect(i,j,tileWidth,tileHeight,eraserDisplayCell.color);
				}
			}
		}else{
			if(tileHeight+j>screenHeight){
				canvas.fillRect(i,j,tileWidth,screenHeight-j,cell.color);
			}else{
				if(j<searchBarHeight-margin){
					canvas.fillRect(i,searchBarHeight-margin,tileWidth,tileHeight-(searchBarHeight-margin-j),cell.color);
				}else{
					canvas.fillRect(i,j,tileWidth,tileHeight,cell.color);
				}
			}
		}
		// Label centred horizontally on the tile, labelOffset above its bottom edge.
		canvas.drawText(cell.name, i+tileWidth/2, j+tileHeight-labelOffset, paint);

		if(touching)
		{
			// Only the first frame of a press counts, when the touch was not already used and no
			// scroll is in progress.
			if(!wasTouching&&!touchConsumed&&dragTicks==0){

				// Hit box is the tile grown by touchSlop on every side, so neighbouring tiles can
				// both see a touch in the gap.
				if (touchX >= i - touchSlop && touchX <= i + tileWidth + touchSlop && touchY >= j - touchSlop && touchY <= j + tileHeight + touchSlop) {

					// Touches at or above searchBarHeight, and touches on locked tiles, never flash a
					// cell.
					if(touchY>searchBarHeight)
					{
						if(cell!=cellBlank)
						{
							// A new flash starts only when none is running, but selectedCell follows
							// every cell touched.
							if(infoHold<=0)
							{
								holdX=i;
								holdY=j;
								infoHold=1;
								infoHoldStep=1;
							}

							selectedCell = cell;

						}
					}
				}
			}
		}

		// The touched tile brightens as infoHold grows: alpha 40 + infoHold*2, so 42 at 1 and 80
		// at 20, then a fixed 84 once held.
		if(cell==selectedCell&&infoHold>0)
		{
			if(infoHold<=20)
				canvas.fillRect(i,j,tileWidth,tileHeight, Color.argb(40+(infoHold*2),255,255,255));
			else
				canvas.fillRect(i,j,tileWidth,tileHeight, Color.argb(84,255,255,255));
		}else{
			// Otherwise tiles near either edge get a black shade that deepens with the part off
			// screen or under the bar.
			if(tileHeight+j>screenHeight){
				// The shade darkens by 5 alpha for each full shadeStep of overhang. With shadeStep
				// 10, 30 pixels past the edge gives alpha 15.
				canvas.fillRect(i-1,j-1,tileWidth+2,screenHeight-j+2,Color.argb((tileHeight+j-screenHeight)/shadeStep*5,0,0,0));
			}else{
				if(j<searchBarHeight-margin){
					// Under the bar the shade uses the distance from the bar's bottom: a tile 40
					// pixels above it with shadeStep 10 gets alpha 20.
					canvas.fillRect(i-1,searchBarHeight-margin,tileWidth+2,tileHeight+2-(searchBarHeight-margin-j),Color.argb((searchBarHeight-j)/shadeStep*5,0,0,0));
				}
			}
		}
	}

	/**
	 * Draw a centred label near the bottom of the screen, optionally over a bar that is filled
	 * by the given fraction.
	 */
	private void drawStatus(String text, double brightness, boolean showBar, double fillFraction)
	{
		// Text grey is 240 * brightness, so 1.0 gives 240 and 0.5 gives 120.
		int gray=(int)(240*brightness);
		paint.setColor(Color.rgb(gray,gray,gray));

		fontMetrics=paint.getFontMetrics();
		// Half of -(ascent + descent) moves the baseline so the text sits centred on the bar's
		// centre line.
		float h = -(fontMetrics.ascent + fontMetrics.descent) / 2;

		// Both the text and the bar are centred prevButtonHeight/2 + doubleMargin above the screen
		// bottom, level with the page arrows.
		int textY=(int) (screenHeight-(prevButtonHeight/2+doubleMargin)+h);

		if(showBar)
		{
			// The border is three times the fill shade and the filled part twice it.
			// fillFraction is the filled fraction of barWidth.
			int barShade=(int) (brightness*16);
			// For brightness 1.0 the fill is 16, the border 48 and the filled part 32.
			int borderShade=barShade*3;

			int y=screenHeight-(prevButtonHeight/2+doubleMargin);
			canvas.fillRect(screenCenterX-barWidth/2,y-barHeight/2,barWidth,barHeight,Color.rgb(barShade,barShade,barShade));
			canvas.strokeRect(screenCenterX-barWidth/2,y-barHeight/2,barWidth,barHeight,Color.rgb(borderShade,borderShade,borderShade),strokeWidth);
			if(fillFraction>0) {
				int filledShade = barShade*2;
				// The filled width is barWidth * fillFraction, truncated; 0.3 of a 600-pixel bar
				// gives 180.
				canvas.fillRect(screenCenterX-barWidth/2, y-barHeight/2, (int)(barWidth*fillFraction), barHeight, Color.rgb(filledShade, filledShade, filledShade));
			}
		}
		canvas.drawText(text,screenCenterX,textY,paint);

	}

	/**
	 * Returns at the first non-zero cell; true only when all gridSize * gridSize cells are 0.
	 */
	private static boolean isBoardEmpty(int[][] board)
	{
		for(int i=0;i<gridSize;i++)
		{
			for(int j=0;j<gridSize;j++)
			{
				if(board[i][j]!=0) {return false;}
			}
		}

		return true;
	}

	/**
	 * Used by the share panel to decide whether to show the page arrow.
	 */
	private static boolean isLayerEmpty(int[][][] boards)
	{
		for(int i=0;i<gridSize;i++)
		{
			for(int j=0;j<gridSize;j++)
			{
				// Only layer 0 (the first slot) is checked.
				if(boards[0][i][j]!=0) {return false;}
			}
		}
		return true;
	}

	/**
	 * Convert one token string like 3|2|4|0|... into the fixed-size board matrix. The first token
	 * is kept for the row's title. Malformed rows fall back to empty cells.
	 */
	private int[][] decodeBoard(String boardString)
	{
		// A fresh array is returned on every call, so callers can keep it.
		int[][] board = new int[gridSize][gridSize];

		try
		{
			// Tokens are split on "|"; token 0 is the title, and tokens 1 onward are cells.
			String[] rowTokens=boardString.split("\\|");
			// The split tokens are kept in a static field so that getDecodedName can read the
			// title token. decodeBoard must therefore run before getDecodedName for the same row.
			tokens=rowTokens;
			int i =-1;
			// Token j goes to board[(j-1)/gridSize][(j-1)%gridSize]: with gridSize 54, token 1
			// fills [0][0], token 55 fills [1][0] and token 2916 fills [53][53].
			for(int j=1;j<(gridSize*gridSize)+1;j++)
			{
				int i2=(j-1)%gridSize;
				// Each time the column index wraps to 0, the row index moves on, starting from -1
				// so the first token lands in row 0.
				if(i2==0)
				{
					i++;
				}
				if(i<gridSize&&i2<gridSize&&i>=0&&i2>=0)
				{

					// A short row stops filling at its last token; later cells keep their default
					// of 0.
					if(rowTokens.length>j)
					{
						int v = TokenParser.parse(rowTokens[j]);
						// Stored values of 1000 or more are lowered by 500, so 1200 is read as 700
						// and drawn from specialColors[200].
						if(v>=1000) {v-=500;}
						board[i][i2]=v;
					}
				}
			}
			return board;
		}catch(Exception e){
			// On any exception the host reloads its save data and the board comes back all empty.
			game.loadSaveData();

			for(int i=0;i<gridSize;i++)
				for(int j=0;j<gridSize;j++)
					board[i][j]=0;
		}

		return board;
	}

	/**
	 * Build a softened colour for each cell id from the cell type that carries that id.
	 */
	private static void buildSpecialColors()
	{
		// Only ids from 1 up to cellTypes.length - 1 are filled; id 0 and any higher id keep
		// colour 0.
		for(int i=1;i<cellTypes.length;i++)
		{
			for(int j=1;j<cellTypes.length;j++)
			{
				if(cellTypes[j].id==i)
				{
					// Each channel is 40% of the original plus a fixed offset. Water 0xFF3A7BD5
					// (58, 123, 213) becomes (95, 154, 214).
					specialColors[i]=Color.rgb((int)(Color.red(cellTypes[j].color)*0.4+72), (int)(Color.green(cellTypes[j].color)*0.4+105), (int)(Color.blue(cellTypes[j].color)*0.4+129));
				}
			}
		}
	}

	/**
	 * Step one frame back through the stored board history, or end the rewind when the touch is
	 * released.
	 */
	public static void rewindStep()
	{
		// BoardUtil.tick runs first on every call, before any history is read back.
		BoardUtil.tick();
		// Before the hold latches, a step runs on every call whether or not the finger is down;
		// once latched, steps run only while the finger stays on the screen.
		if(touching||!rewindHeld)
		{
			// The simulation stays paused for the whole rewind so the restored frames are not
			// advanced.
			paused=true;
			// The history is a ring: stepping back from index 0 wraps to historyLength-1.
			if(historyIndex>0){historyIndex--;}else{historyIndex=historyLength-1;}

			for(int i=0;i<gridSize;i++)
			{
				for(int j=0;j<gridSize;j++)
				{
					cells[i][j]=historyCells[i][j][historyIndex];
					// A flag in this frame or the one before marks the cell, so a mark lasts two
					// history frames.
					if(historyIndex>0)
						cellFlags[i][j]=historyFlags[i][j][historyIndex]||historyFlags[i][j][historyIndex-1];
					else
						cellFlags[i][j]=historyFlags[i][j][historyIndex];
					if(cellFlags[i][j])
					{
						// A marked cell is replaced by 148, the reactionCell id, instead of its
						// stored value.
						cells[i][j]=148;
						hasReactionMarks=true;
					}
				}
			}

			// Only start holding once the touch has stayed on the rewind button for a while.
			if(!rewindHeld&&(rewindTimer<10||rewindTimer>=20||!touching||splashTimer!=0
					||touchX<=screenCenterX-elementButtonWidth/2-minusButtonWidth+margin+pauseButtonWidth
					||touchX>=screenCenterX-elementButtonWidth/2-minusButtonWidth+margin+pauseButtonWidth+rewindButtonWidth
					||touchY<=pauseRowY+buttonHeight||touchY>=pauseRowY+buttonHeight+controlRowHeight
					||pickerState!=0||reactionsState!=0))
			{
				// A tap released early keeps stepping until rewindTimer reaches 30 in update: 29
				// steps, which with snapshots every third frame go back about 87 frames.
				rewindTimer++;
				return;
			}
			// Holding Rewind for 10 to 19 steps latches the hold. rewindTimer then stops rising,
			// so update keeps calling this until the finger lifts.
			rewindButtonAnim=18;
			rewindHeld=true;
			return;
		}
		// Reached once a latched hold is released: the rewind ends and the pause state from its
		// start is restored.
		rewindTimer=0;
		rewindButtonAnim=20;
		if(pausedBeforeRewind)
		{
			paused=true;
			pausedBeforeRewind=false;
		}else{
			paused=false;
		}
		rewindHeld=false;
	}

	/**
	 * Closes the share panel from phase 6 with step -1 and marks all eight slots for reload.
	 */
	public static void markFinished()
	{
		// The closing tap is consumed so it does not paint on the board.
		touchConsumed=true;
		shareStep=-1;
		shareState=6;
		for(int a=0;a<8;a++)
		{
			slotPreviews[a][0][0]=-10;
		}
		dirty=true;
	}

	private static void buildCellColors()
	{
		// Ids must stay below 501, the length of cellColors. eraserCell is not in cellTypes, so id
		// 0 takes emptyCell's colour.
		for(Cell cs : cellTypes) {
			// Each id must be a valid index into cellColors. A later type with the same id overwrites
			// an earlier one.
			cellColors[cs.id]=cs.color;
		}
	}

	private void initGame()
	{
		String versionString;
		// A version string starting with "2" sets isVmNewer; a missing property leaves it false.
		versionString=System.getProperty("java.vm.version");
		isVmNewer=false;

		if(versionString!=null)
		{
			if(versionString.startsWith("2")){isVmNewer=true;}
		}

		// Key capture starts off; only the picker's search turns it on.
		game.setKeyCapture(false);

		BoardUtil.setEnabled(false);
		// Both colour tables are built before the first board frame draws from them.
		buildSpecialColors();
		buildCellColors();

		Assets.base.load();
		Assets.common.load();

		paint.getFontMetrics(fontMetrics);
		// screenClass 5 skips the two detail asset sets and gets the shortest history.
		screenClass=ScreenLayout.getSizeClass(screenWidth,screenHeight);
		if(screenClass!=5)
		{
			Assets.detail.load();
			Assets.detailExtra.load();
		}

		// Checked before loadState, so splashTaps has not yet had a chance to zero splashTimer
		// here.
		if(splashTimer==0)
		{
			Assets.intro.load();
		}
		// History depth depends on the screen class and the available memory.
		historyLength=750;
		// Examples: memory class 16 gives 350, screen class 4 or 24 gives 500, 64 gives 750, 128
		// gives 1000 and 256 gives 2000.
		int memMax=game.getMemoryClass();
		if((screenClass==5)||(memMax<=16))
		{
			historyLength=350;
		}
		else
		{
			if((screenClass==4)||(memMax<=24))
			{
				historyLength=500;
			}else{
				if ((memMax >= 96) && (memMax < 192)) {
					historyLength = 1000;
				} else {
					if (memMax >= 192) {
						historyLength = 2000;
					}
				}
			}
		}

		try
		{
			// The third dimension holds one entry per history frame, so memory use grows linearly
			// with historyLength.
			historyCells = new int[gridSize+1][gridSize+1][historyLength];
			// With 2000 frames, historyCells holds 55*55*2000 = 6,050,000 ints and historyFlags
			// 57*57*2000 = 6,498,000 booleans.
			historyFlags = new boolean[gridSize+3][gridSize+3][historyLength];
		}catch(OutOfMemoryError e)
		{
			// If the chosen depth does not fit, 750 is tried and then 350; a failure at 350 is not
			// caught.
			try
			{
				historyLength=750;
				historyCells = new int[gridSize+1][gridSize+1][historyLength];
				historyFlags = new boolean[gridSize+3][gridSize+3][historyLength];
			}catch(OutOfMemoryError e2)
			{
				historyLength=350;
				historyCells = new int[gridSize+1][gridSize+1][historyLength];
				historyFlags = new boolean[gridSize+3][gridSize+3][historyLength];
			}
		}

		paint.setTypeface(typeface);
		paint.setAntiAlias(true);

		// For example, a width of 1000 with visibleCells 54 gives 18 cells and a 972-pixel board. The
		// 28-pixel remainder is split to 14 on each side.
		cellPixels=screenWidth/visibleCells;
		// A zoom change recomputes the same four values.
		boardPixels=cellPixels*visibleCells;
		lastVisibleIndex=visibleCells-1;
		paddedCellPixels=cellPixels+2;

		boardOffsetX=screenWidth%visibleCells;
		boardOffsetX/=2;

		// The live board, its state and timer grids and every history frame start empty.
		for(int i=0;i<gridSize;i++)
			for(int j=0;j<gridSize;j++) {
				cells[i][j]=0;

				cellStates[i][j] = 0;
				cellTimers[i][j] = 0;
				for (int k=0;k<historyLength;k++){
					historyCells[i][j][k] = 0;
					historyFlags[i][j][k] = false;
				}
			}

		// Must run after the history and colour setup and before the percentage below, which uses
		// the discoveredCount it computes.
		loadState();

		// A splash dismissed in an earlier session is skipped entirely.
		if(splashTaps>0) {
			splashTimer=0;
		}

		ScreenLayout.refresh();
		// This is the share of achievement slots counted in discoveredCount, capped at 100. For
		// example, 7 of 10 gives 70.
		int percent=(int)(((double)discoveredCount / reactions.length) * 100);
		if(percent>=100){percent=100;}

		// The counter rises once per initGame up to 5. On the third to fifth launch with more than
		// 70% found, or on the fifth in any case, the milestone fires.
		if(ratePromptCounter<5 ){ratePromptCounter++;}
		// Setting 9 takes ratePromptCounter out of both tests, so the milestone fires at most once. It
		// also needs a saved state.
		if((ratePromptCounter==5||(ratePromptCounter>2&&ratePromptCounter<6&&percent>70))&&splashTaps>0) {
			ratePromptCounter = 9;
			game.saveCreation();
		}

		// Names of fewer than 3 characters, the empty name included, are replaced by the device id
		// string.
		if(playerName.equals("")||playerName.length()<3) {
			playerName=game.getDeviceIdString();
		}
		checkDailyReset();

		// The controls start pushed down by the whole height under the board; update then slides
		// them up.
		introSlide=screenHeight-boardPixels;
	}

	private static void randomizeConfetti()
	{
		for(int i=0;i<gridSize;i++)
		{
			for(int j=0;j<gridSize;j++)
			{
				// A cell marked 155 becomes empty, 157 or 156 at random.
				if(cells[i][j]==155)
				{
					// Roll 0 leaves the cell empty, 1 to 4 give blue confetti (157) and anything
					// higher gives pink (156).
					int roll = dice.nextInt(10);
					if(roll==0){cells[i][j]=0;}
					else{
						if(roll<=4){
							cells[i][j]=157;
						}else{
							cells[i][j]=156;
						}
					}
				}
			}
		}
	}

	/**
	 * Clear the daily records when the date has changed since the last check.
	 */
	private static void checkDailyReset()
	{
		// Today is formatted as yyyy-MM-dd in the US locale and parsed back, giving midnight of
		// today. Its toString is what lastDate stores.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String today = "";
		try {
			// If parsing fails, today stays "", which still differs from any stored date and so
			// resets the counts.
			today = dateFormat.parse(dateFormat.format(new Date())).toString();
		} catch (ParseException e) {}
		if (!today.equals(lastDate))
		{
			lastDate = today;
			dailyCount = 0;
			dailyRecords.clear();
		}
	}

	private static String getDecodedName()
	{
		// Reads the tokens left by the most recent decodeBoard call.
		return tokens[0];
	}

	private void countDiscovered()
	{
		discoveredCount=0;
		// Counts every entry whose progress is above 0, whether its banner is still playing or it
		// was loaded as found.
		for(int i=0;i<achievements.length;i++)
		{
			if(achievements[i].progress>0&&achievements[i]!=emptyAchievement)
			{
				discoveredCount++;
			}
		}
	}

    /**
     * Draw banners.
     */
    private void drawBanners() {
        // Only the first active banner is handled each frame; the loop breaks after drawing it.
        for (int i = 0; i < achievements.length; i++) {
            // Progress runs from 1 to 160 for a banner: above 0 and below 160 means it is showing,
            // and 160 means found and shown.
            if (achievements[i].progress > 0 && achievements[i].progress < 160 && (activeBanner == null || activeBanner == achievements[i])) {
                // The emptyAchievement banner advances only on even frames, so it stays on screen about
                // twice as long. Every other banner advances each frame.
                if ((achievements[i] != emptyAchievement || frameCount % 2 == 0))
                    achievements[i].progress++;
                activeBanner = achievements[i];
                // At 160 the banner releases the screen and the 100% check runs, which can start
                // the completion banner.
                if (achievements[i].progress == 160) {
                    activeBanner = null;
                    int percent = (int)((double)discoveredCount / reactions.length * 100);
                    if (percent >= 100 && completionAchievement.progress == 0) {
                        completionAchievement.progress = 1;
                    }
                }

                // For emptyAchievement the timer can sit at 2 for two frames, since it only moves on even
                // frames, so this call can run twice for that banner.
                if (achievements[i].progress == 2)
                    countDiscovered();

                // Background alpha rises 9 per step to 126 by step 14, holds at 135, then falls 9
                // per step after 145 down to 9 at step 159.
                if (achievements[i].progress < 15) {
                    canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(achievements[i].progress * 9, 0, 0, 0));
                } else if (achievements[i].progress > 145) {
                    canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(135 - (achievements[i].progress - 145) * 9, 0, 0, 0));
                } else
                    canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(255 - 120, 0, 0, 0));

                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(bannerTextSize);
                // Text alpha rises 16 per step to 224 while the text slides down 15 pixels into
                // place, holds at 240, then fades and rises after 145.
                if (achievements[i].progress < 15) {
                    paint.setColor(Color.argb(achievements[i].progress * 16, 255, 255, 255));
                    canvas.drawText(achievements[i].name, screenCenterX, margin + bannerHeight - bannerHeight / 3 - 15 + achievements[i].progress, paint);
                } else if (achievements[i].progress > 145) {
                    paint.setColor(Color.argb(240 - (achievements[i].progress - 145) * 16, 255, 255, 255));
                    canvas.drawText(achievements[i].name, screenCenterX, margin + bannerHeight - bannerHeight / 3 - (achievements[i].progress - 145), paint);
                } else {
                    paint.setColor(Color.argb(255 - 15, 255, 255, 255));
                    canvas.drawText(achievements[i].name, screenCenterX, margin + bannerHeight - bannerHeight / 3, paint);
                }

                break;
            }
        }
        // The completion banner runs only when no other banner holds the screen, and it always
        // advances on even frames.
        if ((activeBanner == null || activeBanner == completionAchievement) && completionAchievement.progress > 0 && completionAchievement.progress < 160) {
            // frameCount stays still while a rewind runs, so this banner stalls until the rewind
            // ends if frameCount is odd.
            if (frameCount % 2 == 0)
                completionAchievement.progress++;
            activeBanner = completionAchievement;
            if (completionAchievement.progress == 160)
                activeBanner = null;
            if (completionAchievement.progress < 15) {
                canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(completionAchievement.progress * 9, 0, 0, 0));
            } else if (completionAchievement.progress > 145)
                canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(135 - (completionAchievement.progress - 145) * 9, 0, 0, 0));
            else
                canvas.fillRect(0, 0, screenWidth + 2, bannerHeight + margin * 2, Color.argb(255 - 120, 0, 0, 0));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(bannerTextSize);
            if (completionAchievement.progress < 15) {
                paint.setColor(Color.argb(completionAchievement.progress * 16, 255, 255, 255));
                canvas.drawText(completionAchievement.name, screenCenterX, margin + bannerHeight - bannerHeight / 3 - 15 + completionAchievement.progress, paint);
            } else if (completionAchievement.progress > 145) {
                paint.setColor(Color.argb(240 - (completionAchievement.progress - 145) * 16, 255, 255, 255));
                canvas.drawText(completionAchievement.name, screenCenterX, margin + bannerHeight - bannerHeight / 3 - (completionAchievement.progress - 145), paint);
            } else {
                paint.setColor(Color.argb(255 - 15, 255, 255, 255));
                canvas.drawText(completionAchievement.name, screenCenterX, margin + bannerHeight - bannerHeight / 3, paint);
            }
        }
    }

    /**
     * Draw tool tips.
     */
    private void drawTooltips() {
        // At most one tooltip is drawn per frame; earlier entries in tooltips win.
        for (int i = 0; i < tooltips.length; i++) {
            // Tooltip state runs from 1 to 65: 1 to 64 is showing, and 65 or more is finished and
            // reset to 0 the next time it is scanned.
            if (tooltips[i].state > 0 && tooltips[i].state < 65 && (activeTooltip == null || activeTooltip == tooltips[i])) {
                // Slow tooltips only advance on every other frame
                if (!tooltips[i].slow || frameCount % 2 == 0)
                    tooltips[i].state++;
                activeTooltip = tooltips[i];
                if (tooltips[i].state == 65)
                    activeTooltip = null;
                // The band sits above the bottom of the board. Alpha rises 14 per step to 126,
                // holds at 140, then falls 14 per step after 55.
                if (tooltips[i].state < 10)
                    canvas.fillRect(0, boardPixels - margin * 3 - bannerHeight - margin, screenWidth + 4, bannerHeight + margin * 3 + margin, Color.argb(tooltips[i].state * 14, 0, 0, 0));
                else if (tooltips[i].state > 55)
                    canvas.fillRect(0, boardPixels - margin * 3 - bannerHeight - margin, screenWidth + 4, bannerHeight + margin * 3 + margin, Color.argb(140 - (tooltips[i].state - 55) * 14, 0, 0, 0));
                else
                    canvas.fillRect(0, boardPixels - margin * 3 - bannerHeight - margin, screenWidth + 4, bannerHeight + margin * 3 + margin, Color.argb(255 - 115, 0, 0, 0));

                paint.setTextSize(tooltipTextSize);
                paint.setTextAlign(Paint.Align.CENTER);
                // Text alpha rises 16 per step until 15, holds at 240, then falls 16 per step
                // after 50.
                if (tooltips[i].state < 15) {
                    paint.setColor(Color.argb(tooltips[i].state * 16, 255, 255, 255));
                    canvas.drawText(tooltips[i].text, screenCenterX, boardPixels - margin * 3, paint);
                } else if (tooltips[i].state > 50) {
                    paint.setColor(Color.argb(240 - (tooltips[i].state - 50) * 16, 255, 255, 255));
                    canvas.drawText(tooltips[i].text, screenCenterX, boardPixels - margin * 3, paint);
                } else {
                    paint.setColor(Color.argb(255 - 15, 255, 255, 255));
                    canvas.drawText(tooltips[i].text, screenCenterX, boardPixels - margin * 3, paint);
                }
                break;
            } else if (tooltips[i].state >= 65)
                tooltips[i].state = 0;
        }
    }

    /**
     * Paint stroke.
     */
    private static void paintStroke() {
        // The stroke is matched only against cells in the view, clipped at the grid edge.
        int endX = visibleCells + viewX;
        int endY = visibleCells + viewY;
        if (endX > gridSize)
            endX = gridSize;

        if (endY > gridSize)
            endY = gridSize;

        // Steps follow the longer axis in units of drawSize. From (0,0) to (40,10) with drawSize 2
        // gives 20 steps of dx 2.0 and dy 0.5. Equal deltas, including no movement, use a single
        // step.
        double steps = 0;
        if (Math.abs(touchX - lastTouchX) > Math.abs(touchY - lastTouchY))
            steps = (double) Math.abs(touchX - lastTouchX) / drawSize;
        else if (Math.abs(touchX - lastTouchX) < Math.abs(touchY - lastTouchY))
            steps = (double) Math.abs(touchY - lastTouchY) / drawSize;
        else
            steps = 1.0;
        double dx = (touchX - lastTouchX) / steps;
        double dy = (touchY - lastTouchY) / steps;
        // Samples are taken every cellPixels/3 units of the step index. With cellPixels 18 that is
        // 6, so a 20-step stroke samples at 0, 6, 12 and 18.
        double increment = cellPixels / 3;
        int bx, by;
        int targetValue;
        // Gravel is mixed by choosing gravel or dark gravel once per call, so each frame's stroke
        // is a single shade.
        if (selectedCell == primaryTile) {
            if (dice.roll(2) == 1)
                targetValue = primaryTile.id;
            else
                targetValue = secondaryTile.id;
        } else
            targetValue = selectedCell.id;

        // From (100,200) to (130,210) with drawSize 2 and cellPixels 18 there are 15 steps of dx
        // 2.0 and dy about 0.67, and samples land at (100,200), (112,204) and (124,208).
        for (double i = 0; i < steps; i += increment) {
            bx = (int) (lastTouchX + dx * i);
            by = (int) (lastTouchY + dy * i);
            for (int col = viewX; col < endX; col++) {
                int drawX = boardOffsetX + (col - viewX) * cellPixels;
                int colXEnd = cellPixels + drawX;
                for (int row = viewY; row < endY; row++) {
                    // Columns are offset by boardOffsetX but rows are measured from the top of the
                    // view. Bounds are inclusive, so a sample on a shared edge places into both
                    // neighbouring cells.
                    if (bx >= drawX && bx <= colXEnd && by >= (row - viewY) * cellPixels && by <= (row - viewY) * cellPixels + cellPixels) {
                        // Brush.place receives the grid column and row with the brush size; the
                        // whole visible area is checked for every sample.
                        Brush.place(targetValue, col, row, drawSize);
                    }
                }
            }
        }

        // Painting with confettiCell also rerolls the confetti after the stroke is placed.
        if (selectedCell == confettiCell)
            randomizeConfetti();
    }

    /**
     * Filter search.
     */
    private static void filterSearch() {
        // Rebuilds searchResults from scratch on each keystroke or delete.
        searchResultCount = 0;

        // Name matches are collected first so they list ahead of description or details matches.
        // The second pass skips names that already matched, so no tile is added twice and
        // searchResultCount never exceeds allCells.length.
        for (int i = 0; i < allCells.length; i++) {
            if (searchText != "") {
                // Matching is case-insensitive. Typing "ice" lists Ice, Crushed Ice, Juice and Ice
                // Pop here, in allCells order.
                if (allCells[i].name != "" && allCells[i].name.toLowerCase().contains(searchText.toLowerCase())) {
                    searchResults[searchResultCount] = allCells[i];
                    searchResultCount++;
                }
            }
        }

        for (int i = 0; i < allCells.length; i++) {
            if (searchText != "") {
                if (allCells[i].name == "" || !allCells[i].name.toLowerCase().contains(searchText.toLowerCase())) {
                    // This pass adds cells whose description or details contain the text, such as
                    // Fire, Steam and Salt, whose details mention Ice.
                    if ((allCells[i].description != "" && allCells[i].description.toLowerCase().contains(searchText.toLowerCase())) || (allCells[i].details != "" && allCells[i].details.toLowerCase().contains(searchText.toLowerCase()))) {
                        searchResults[searchResultCount] = allCells[i];
                        searchResultCount++;
                    }
                }
            }
        }

        // An empty result still shows one entry, the blank cell, so searchResultCount is always at least
        // 1 afterwards.
        if (searchResultCount == 0) {
            searchResults[0] = cellBlank;
            searchResultCount = 1;
        }
    }

    /**
     * Draw board.
     */
    private void drawBoard() {
        // The side strips are black and the board area dark grey, extended by introSlide so the
        // area uncovered by the sliding controls is painted too.
        canvas.fillRect(0, 0, boardOffsetX, boardPixels + 2 + introSlide, Color.BLACK);
        canvas.fillRect(screenWidth - boardOffsetX, 0, boardOffsetX, boardPixels + 2 + introSlide, Color.BLACK);
        canvas.fillRect(boardOffsetX, 0, boardPixels, boardPixels + 2 + introSlide, Color.rgb(16, 16, 16));
        int startRow = viewY;
        int startCol = viewX;

        // Recomputed during the scan, so halos stop as soon as no halo cell is in view.
        hasHaloTiles = false;
        // While pulsing, pulseScale bounces between about 0.95 and 1.35 at 0.008 per frame, and
        // the direction flips only past either bound. colors[148] is scaled from (19, 95, 127);
        // for example, 1.35 gives (25, 128, 171).
        if(pulsing) {
            if(pulseScale < 0.95) {
                pulseStep = 0.008;
            }
            else if(pulseScale > 1.35) { 
                pulseStep = -0.008;
            }
            pulseScale += pulseStep;
            // Only index 148 changes, so each cell with the reactionCell id pulses while the rest
            // keep their colours.
            cellColors[148] = Color.rgb((int)(19.0*pulseScale), (int)(95.0*pulseScale), (int)(127.0*pulseScale));
        }
        
        int endX = visibleCells + startCol;
        int endY = visibleCells + startRow;
        // When the view passes the grid edge, the range ends at lastGridIndex instead of
        // gridSize.
        if (endX > gridSize)
            endX = lastGridIndex;

        if (endY > gridSize)
            endY = lastGridIndex;

        // Reset each frame; the scan sets them again for ids 94, 43 and 44.
        hasRedTile = false;
        hasPinkTiles = false;
        hasYellowTiles = false;
        for (int col = startCol; col < endX; col++) {
            for (int row = startRow; row < endY; row++) {
                // Empty cells are skipped; the background drawn above already shows them.
                if (cells[col][row] == 0)
                    continue;

                // Values 1 to 500 other than 15 take colors[], and values above 500 take
                // specialColors[value - 500]. 15 is a wall: grey when Brush.isConnected holds,
                // otherwise wallTile.color. Zero and negatives draw nothing.
                if (cells[col][row] != 15 && cells[col][row] <= 500 && cells[col][row] > 0) {
                    // Draw a vertical run of equal cells as one rectangle
                    int runLength = 0;
                    // The run is capped at visibleCells cells and row then jumps past it. The flag
                    // checks below see only the run's first cell, which has the same value as the
                    // rest.
                    while (runLength < visibleCells) {
                        // Counts equal cells down the column from the current row.
                        if (cells[col][row + runLength] != cells[col][row])
                            break;

                        runLength++;
                    }

                    // At zoom 1 the whole run is drawn. Zoomed in, the run is cut at boardPixels
                    // so it cannot spill under the controls.
                    if (zoomLevel == 1)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels * runLength, cellColors[cells[col][row]]);
                    else if ((row - startRow) * cellPixels < boardPixels) {
                        if ((row - startRow) * cellPixels + cellPixels * runLength < boardPixels)
                            canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels * runLength, cellColors[cells[col][row]]);
                        else
                            canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, boardPixels - (row - startRow) * cellPixels, cellColors[cells[col][row]]);
                    }

                    // Moves row to the run's last cell; the loop's ++ then continues below it.
                    if (runLength > 0)
                        row += runLength - 1;
                } else if (cells[col][row] > 500) {
                    // Values above 500 are drawn one cell at a time from specialColors, with no
                    // run merging.
                    canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, specialColors[cells[col][row] - 500]);
                } else if (cells[col][row] == 15 && Brush.isConnected(15, 0, col, row))
                    canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.rgb(68, 68, 68));
                else if (cells[col][row] == 15)
                    canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, wallTile.color);

                // Wormhole (35), liquid nitrogen (114), fire (40), lava (53) and embers (82) are
                // the ids that can carry a halo.
                if (cells[col][row] == 35 || cells[col][row] == 114 || cells[col][row] == 40 || cells[col][row] == 53 || cells[col][row] == 82) {
                    if (!hasHaloTiles)
                        hasHaloTiles = true;
                }

                if (cells[col][row] == 94)
                    hasRedTile = true;
                else if (cells[col][row] == 43)
                    hasYellowTiles = true;
                else if (cells[col][row] == 44)
                    hasPinkTiles = true;
            }
        }

        // Counts how many of the three highlight kinds are on screen, 0 to 3.
        activeColorCount = 0;
        if (hasRedTile)
            activeColorCount++;
        if (hasPinkTiles)
            activeColorCount++;
        if (hasYellowTiles)
            activeColorCount++;

        if (hasYellowTiles) {
            // Levels 1 to 4 give yellow alpha 60, 90, 120 and 150; other levels draw nothing.
            Brush.updateYellowHighlights();
            for (int col = startCol; col < endX; col++) {
                for (int row = startRow; row < endY; row++) {
                    if (!hasYellowTiles)
                        continue;

                    if (yellowHighlights[col][row] == 4)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(150, 255, 245, 20));
                    else if (yellowHighlights[col][row] == 3)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(120, 255, 245, 20));
                    else if (yellowHighlights[col][row] == 2)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(90, 255, 245, 20));
                    else if (yellowHighlights[col][row] == 1)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(60, 255, 245, 20));
                }
            }
        }

        if (hasRedTile) {
            // Red uses 4 or more for the strongest alpha, so any level above 4 is also drawn at
            // 150.
            Brush.updateRedHighlights();
            for (int col = startCol; col < endX; col++) {
                for (int row = startRow; row < endY; row++) {
                    if (!hasRedTile)
                        continue;

                    if (redHighlights[col][row] >= 4)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(150, 246, 0, 58));
                    else if (redHighlights[col][row] == 3)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(120, 246, 0, 58));
                    else if (redHighlights[col][row] == 2)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(90, 246, 0, 58));
                    else if (redHighlights[col][row] == 1)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(60, 246, 0, 58));
                }
            }
        }

        if (hasPinkTiles) {
            Brush.updatePinkHighlights();
            for (int col = startCol; col < endX; col++) {
                for (int row = startRow; row < endY; row++) {
                    if (!hasPinkTiles)
                        continue;

                    if (pinkHighlights[col][row] == 4)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(150, 255, 119, 193));
                    else if (pinkHighlights[col][row] == 3)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(120, 255, 119, 193));
                    else if (pinkHighlights[col][row] == 2)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(90, 255, 119, 193));
                    else if (pinkHighlights[col][row] == 1)
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX, (row - startRow) * cellPixels, cellPixels, cellPixels, Color.argb(60, 255, 119, 193));
                }
            }
        }

        // Halos are tested on every second column and row only, counted from the view origin, and
        // clipped at boardPixels below. Size uses paddedCellPixels while the offset uses cellPixels:
        // paddedCellPixels 10 gives a 112 px square starting five cells left and up.
        if (hasHaloTiles && !paused) {
            // Halo width is 11 padded cells plus 2 pixels; with cellPixels 18 that is 222 pixels,
            // starting five cells left of the cell.
            int width = paddedCellPixels * 11 + 2;
            for (int col = startCol; col < endX - 1; col += 2) {
                int colX = (col - startCol) * cellPixels + boardOffsetX + 1 - cellPixels * 5 - 1;
                for (int row = startRow; row < endY - 1; row += 2) {
                    // Liquid nitrogen gets a steady faint blue halo.
                    if (cells[col][row] == 114) {
                        int height = paddedCellPixels * 11 + 2;
                        int rowY = (row - startRow) * cellPixels - cellPixels * 5 - 1;
                        // Halos reaching past the board bottom are shortened to end at
                        // boardPixels.
                        if (height + rowY > boardPixels)
                            height = boardPixels - rowY;

                        canvas.fillRect(colX, rowY, width, height, Color.argb(20, 177, 205, 255));
                    } else if ((cells[col][row] == 40 || cells[col][row] == 53 || cells[col][row] == 82) && dice.roll(4) == 1 && !paused) {
                        int height = paddedCellPixels * 11 + 2;
                        int rowY = (row - startRow) * cellPixels - cellPixels * 5 - 1;
                        if (height + rowY > boardPixels)
                            height = boardPixels - rowY;

                        canvas.fillRect(colX, rowY, width, height, Color.argb(30, 255, 55, 0));
                    } else if (cells[col][row] == 35 && Brush.isEnclosed(35, 15, col, row)) {
                        // A wormhole enclosed by walls gets a wider purple halo of 13 padded
                        // cells, starting six cells left and up.
                        int height = paddedCellPixels * 13 + 2;
                        int rowY = (row - startRow) * cellPixels - cellPixels * 6 - 1;
                        if (height + rowY > boardPixels)
                            height = boardPixels - rowY;

                        // The first such halo unlocks Space-Time, so the unlock needs the board
                        // running, the wormhole in view and on a tested even offset.
                        if (achievementSpaceTime.progress == 0)
                            achievementSpaceTime.progress = 1;
                        canvas.fillRect((col - startCol) * cellPixels + boardOffsetX + 1 - cellPixels * 6 - 1, rowY, paddedCellPixels * 13 + 2, height, Color.argb(40, 120, 0, 255));
                    }
                }
            }
        }

        // Green tint alpha rises 4 per step to 36 at 9, holds at 36 for 10 to 19, then falls from
        // 40 by 4 per step to 4 at 29.
        if (greenFlash < 10 && greenFlash > 0)
            canvas.fillRect(boardOffsetX, 0, boardPixels, boardPixels, Color.argb(greenFlash * 4, 159, 255, 218));
        else if (greenFlash >= 20)
            canvas.fillRect(boardOffsetX, 0, boardPixels, boardPixels, Color.argb(40 - (greenFlash - 20) * 4, 159, 255, 218));
        else if (greenFlash >= 10 && greenFlash < 20)
            canvas.fillRect(boardOffsetX, 0, boardPixels, boardPixels, Color.argb(36, 159, 255, 218));

        // Each call moves greenFlash on by one, so the whole tint lasts 29 board frames.
        if (greenFlash > 0 && greenFlash < 30)
            greenFlash++;
        else
            greenFlash = 0;

        // whiteFlash uses the same ramp in white but is not advanced here.
        if (whiteFlash < 10 && whiteFlash > 0)
            canvas.fillRect(boardOffsetX, 0, boardPixels, boardPixels, Color.argb(whiteFlash * 4, 255, 255, 255));
        else if (whiteFlash >= 20)
            canvas.fillRect(boardOffsetX, 0, boardPixels, boardPixels, Color.argb(40 - (whiteFlash - 20) * 4, 255, 255, 255));
        else if (whiteFlash >= 10 && whiteFlash < 20)
            canvas.fillRect(boardOffsetX, 0, boardPixels, boardPixels, Color.argb(36, 255, 255, 255));
    }

	/**
	 * Runs every frame: it polls the connection result, opens the share panel from its button,
	 * animates phases 1 to 7 including the gate at 7, and draws and handles phase 8, the
	 * downloadable list with its upload footer.
	 */
	private void updateSharePanel()
	{
		
		
		// While phase 7 waits on a connection and no result is known, the host counter is polled
		// each frame; 1 or 2 ends the wait and -1 closes the panel.
		if (connectState == 0)
		if (shareState == 7)
		{
				connectState = game.getCounter();
				if (connectState == 1)
					connecting = false;
				if (connectState == 2)
					connecting = false;
				if (connectState == -1)
				{
					// A failed connection closes the panel downward from 6, marks all slots for
					// reload and resets the host counter so a later opening starts fresh.
					touchConsumed = true;
					
					shareStep = -1;
					shareState = 6;
					
					for (int i=0; i<8; i++)
						slotPreviews[i][0][0] = -10;
					dirty = true;
					
					connecting = false;
					connectState = 0;
					game.resetCount();
				}
			
		}
		
		
			// Opens only on the first frame of a press inside the Share button, with the splash
			// over, every panel closed and no earlier connection failure in this session.
			if (touching)
			if (!wasTouching)
			if (splashTimer == 0)
			if (pickerState == 0)
			if (reactionsState == 0)
			if (savesState == 0)
			if (shareState == 0)
			if (!connectFailed)
			if (touchX > (screenCenterX - elementButtonWidth/2-minusButtonWidth + margin) + clearButtonWidth*2 + margin*2 + reactionsButtonWidth)
			if (touchX < (screenCenterX - elementButtonWidth/2-minusButtonWidth + margin) + clearButtonWidth*2 + margin*2 + reactionsButtonWidth + shareButtonWidth)
			if (touchY > menuRowY + buttonHeight + controlRowHeight)
			if (touchY < menuRowY + buttonHeight + controlRowHeight + menuButtonHeight)
		{
			// Progress is saved before going online, and each opening gets a fresh server session.
			saveState();
			
			levelSource = game.createGame();
			
			
			nextPageAnim = 0;
			prevPageAnim = 0;
			deleteFade = 0;
			selectedBoard = 0;
			selectedIndex = 0;
			deleteCollapse = 0;
			saveMessageTimer = 0;
			
			shareState = 1;
			shareStep = 1;
			slotHighlight = 0;
			highlightedSlot = 0;
			slotHighlightStep = 1;
			pendingAction = 0;
			// Fields shared with the saves panel are reset so nothing from a previous list carries
			// over.
			savesOpened = 1;
			introShown = true;
			shareAnimCount = 0;			
			
			
			// All eight slots are marked for reload and their texts cleared before any row is
			// fetched.
			for (int i=0; i<8; i++)
			{
				slotPreviews[i][0][0] = -10;
				boardTitles[i] = "";
				boardDescriptions[i] = "";
			}
			
			
			
			// Times are in whole seconds. If more than 600 s have passed since the last open, the
			// list restarts at page 0. This test must run before lastShareOpenTime is overwritten
			// below.
			if (lastShareOpenTime + 600 < System.currentTimeMillis()/1000)
				sharePage = 0;
			
			lastShareOpenTime = System.currentTimeMillis()/1000;
			
			// storageFull belongs to the saves panel and is cleared here as well.
			storageFull = false;
			
			touchConsumed = true;
			
			dirty = true;
			
			shareBackgroundDrawn = false;
			// needsReload asks the first open frame to fetch the current page.
			needsReload = true;
			
			// Clears any earlier cancel so this opening's requests can run.
			GameSession.setCancelled(false);
			
			checkDailyReset();
			
			// The host shows this text while the panel connects.
			game.submitReport("One moment...");
		}
		
		
		
		if (shareState > 0)
			if (shareState < 8)
		{
			// Dimming alpha is shareState*30 + 45: 75 at phase 1, rising to 255 at 7.
			canvas.fillRect(0,
						0, 
						screenWidth + 1,
						screenHeight + 1,
						Color.argb(shareState*30 + 45, 0,0,0));
			
			dirty = true;
			
			
			// Phase 7 on the way up is the gate; any other phase from 1 to 7 just steps by
			// shareStep.
			if (shareState == 7 && shareStep == 1)
				{
					// Below Jelly Bean the host menu opens instead and the panel closes from 7.
					if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
					{
						game.openMenu();
						touchConsumed = true;
						shareState = 7;
						shareStep = -1;
						
						for (int i=0; i<8; i++)
							slotPreviews[i][0][0] = -10;
						dirty = true;
						
						return;
					}
					
					// Sharing is locked below 75 % of cells active. For example, 30 of 40 cells
					// gives 75 and passes. Once shareUnlocked is 1, the check is skipped for the
					// rest of the run.
					if (((int) ((double) discoveredCount / reactions.length * 100)) < 75 && shareUnlocked != 1) 
					{
						// On this branch shareState does not advance, so the panel holds at 7 and
						// the call repeats each frame until shareUnlocked becomes 1 or the panel
						// closes.
						game.tryUnlockFeature();
					}
					else
					{
						// Passing once sets shareUnlocked, which saveState keeps across sessions.
						shareUnlocked = 1;
						
						// A connection check is started only when no result is known or the last
						// one failed, and only once while it is outstanding.
						if (connectState == 0 || connectState == -1)
						if (!connecting)
						{
							connecting = true;
							
							game.checkConnection();
						}
						
						// With a result of 1 or 2 the server is queried. If isOnline is false
						// nothing else happens and the same checks run again next frame.
						if (connectState == 1 || connectState == 2)
						{
							connecting = false;
							
							game.submitReport("Checking connectivity...");
							if (levelSource.isOnline())
							{
								game.submitReport("Connecting...");
								
								String versionReply = levelSource.fetchVersion();
								
								// A reply of "1.1" or an empty reply passes, and so does any reply
								// once connectFailed is set. The upload limit and the block list
								// are then read.
								if (versionReply.equals("1.1") || connectFailed || versionReply == "" || versionReply.length() <= 0)
								{
									
									game.submitReport("Checking upload status...");
									
									uploadLimit = levelSource.fetchUploadLimit();
									
									game.submitReport("Reading from server...");
									
									// A blocked name shows the host's dialog and closes the panel;
									// shareState still advances below, so it reaches 8 with step
									// -1 and then counts down.
									if (levelSource.isBlocked(playerName))
									{
										game.showBanDialog(playerName);
										touchConsumed = true;
										shareState = 7;
										shareStep = -1;
										
										for (int i=0; i<8; i++)
											slotPreviews[i][0][0] = -10;
										dirty = true;
									}
									
									game.submitReport("One moment...");									
									
								}
								else
								{
									// A reply of 8 characters or fewer resets the host game and
									// closes the panel. A longer one sets connectFailed, and the
									// panel opens with uploads disabled.
									if (versionReply.length() <= 8)
									{
										game.resetGame();
										touchConsumed = true;
										shareState = 7;
										shareStep = -1;

										for (int i=0; i<8; i++)
											slotPreviews[i][0][0] = -10;
										dirty = true;
									}
									else
										connectFailed = true;
								}
								
								// Open tooltips are cleared so none draws over the panel.
								clearedTooltip.state = 0; sizeTooltip.state = 0; zoomTooltip.state = 0;
								messageTooltip.state = 0;
								activeTooltip = null;
								
								// Advances from 7 to 8 on the way in, or from 7 to 6 when a close
								// was set above.
								shareState += shareStep;
								
								// A result of 2 is used once and cleared; a result of 1 stays and
								// is saved.
								if (connectState == 2)
								{
									connectState = 0;
									game.resetCount();
								}
							}
						}
						
						
					}
				}
				else
				{
					shareState += shareStep;
					
					// While closing from above phase 1, the host's locked-feature dialog is
					// dismissed on each frame.
					if (shareStep == -1)
						if (shareState > 1)
					game.dismissLockedDialog();
				}
			
		}
		else
		if (shareState == 8)
		{
			// Set when an empty board was shared, so the "Uploading..." branch below is not chosen
			// on the same frame.
			boolean nothingToShare = false;
			
			// An upload waiting from the previous frame goes first. The title is "<country> -
			// <weekday, month day, year>^^<description>", which loadLevelRows splits at "^^".
			if (pendingShare)
			{
				String dateString = (new SimpleDateFormat("E',' MMM d',' yyyy", Locale.US)).format(new Date());
				
				dateString += "^^" + shareDescription;
				
				levelSource.upload(encodeBoard(cells, game.getCountryName() + " - " + dateString), playerName);
				// saveMessageTimer 1 starts the upload progress shown in the footer, and the list
				// returns to page 0.
				saveMessageTimer = 1;
				saveRequested = false;
				sharePage = 0;
				shareAnimCount = 0;
				pendingShare = false;			
			}
			else
			if (saveRequested && !connectFailed)
			{
				// An empty board is not uploaded; shareAnimCount 99 starts the "Nothing to share"
				// fade unless a fade is already running.
				if (isBoardEmpty(cells))
				{

					if (shareAnimCount == 0)
						shareAnimCount = 99;

	    			saveRequested = false;

					nothingToShare = true;
				}
				else
				if (dailyCount > uploadLimit)
				{
					game.sendCreation();
					saveRequested = false;
					saveMessageTimer = 0;
				}
				else
				{
					game.startNewDescription();
				
					// The description starts as "^" and the loop below waits until the host
					// replaces it.
					shareDescription = "^";
					
					// "^" means the prompt has not returned yet
					boolean done = false;
	                // Polls every 10 ms on this frame's thread until the prompt returns text or
	                // null; an interrupt ends the wait and marks the connection failed.
	                while (!done)
	                {
	                    try
	                    {java.lang.Thread.sleep(10);}
	                    catch (InterruptedException ignored)
	                    {
							done = true;
							connectFailed = true;
						}
						
	                    shareDescription = game.getDescription();
						
						if (!(shareDescription != null && shareDescription.equals("^")))
						{
							done = true;
							game.hideKeyboard();
						}
	                }

					if (shareDescription != null)
					{
						// A valid empty description becomes " ". Longer than 20 characters, it is
						// cut to 19 plus "...", so a 25-letter text is stored as 22 characters.
						if (TextValidator.isValid(shareDescription))
						{
							if (shareDescription.equals(""))
								shareDescription = " ";
							
							if (shareDescription.length() > 20)
							{
								shareDescription = shareDescription.substring(0, 19);
								shareDescription += "...";
							}
							
						}
						else
						{
							// An invalid description cancels the share, and the host is told
							// through submitDescription.
							shareDescription = null;
							game.submitDescription();
						}
					}
					
					try
					{
						// The duplicate check compares the pending board with the last two rows of
						// the current page only, at indices slotsPerPage*sharePage + slotsPerPage - 2
						// and + slotsPerPage - 1. Any exception, such as an index past the end of
						// boards, is ignored and the upload goes ahead.
						if (BoardUtil.sameBoard(cells, slotPreviews[slotsPerPage*sharePage + (slotsPerPage - 2)]) || BoardUtil.sameBoard(cells, slotPreviews[slotsPerPage*sharePage + (slotsPerPage - 1)]))
						{
							shareDescription = null;
							game.uploadCreation();
						}
					}
					catch (Exception e)
					{}
					
					// A kept description with no failure queues the upload for the next frame's
					// pendingShare branch.
					if (shareDescription != null)
					if (!connectFailed)
					{
						pendingShare = true;
					}
					// A cancelled, rejected or duplicate description returns the footer to idle.
					if (shareDescription == null)
					{
						saveRequested = false;
						
						saveMessageTimer = 0;
						
						shareAnimCount = 0;
					}
				}

			}
			else
			if (needsReload)
			{
				// This loads the rows for the current page. For example, slotsPerPage 4 on page 2
				// starts at index 8.
				loadLevelRows(slotsPerPage, slotsPerPage*sharePage);
				
				needsReload = false;
			}
			
			// Set from outside the frame loop; the panel closes from 7 without drawing this frame.
			if (shareAborted)
			{
				touchConsumed = true;

				shareState = 7;
				shareStep = -1;
				
				for (int i=0; i<8; i++)
					slotPreviews[i][0][0] = -10;
				
				dirty = true;

				return; 
			}
			
			// The first phase-8 frame after opening only clears introShown (the else at the end),
			// so drawing starts on the second frame.
			if (!introShown)
			{
				// The background and header are drawn once; later frames clear only the list area
				// below the header.
				if (!shareBackgroundDrawn)
				{
					canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.rgb(0, 0, 0));
					
					
					
					canvas.drawImage(Assets.shareHeaderImage, screenCenterX - panelWidth/2 + headerOffsetX,
								headerHeight - (margin + margin / 2));
					
					shareBackgroundDrawn = true;
				}
				else
				canvas.fillRect(0,
							(headerHeight - margin)*2 + margin*3 + slotListOffset - 2,
							screenWidth,
							screenHeight - (headerHeight - margin)*2,
							Color.rgb(0, 0, 0));
				
				
				paint.setTextSize(largeTextSize);
				paint.setTextAlign(Paint.Align.CENTER);
				
				// The shareAnimCount bands form one countdown that starts at 99. From 100 to 91,
				// "Share current" fades out over 10 frames. "Nothing to share" fades in over 90 to
				// 71, holds over 70 to 31 and fades out over 30 to 11. From 10 to 1, the
				// saveMessageTimer 0 branch fades "Share current" back in. The count drops before
				// drawing, so 99 draws at (98-90)/10 = 0.8.
				if (shareAnimCount <= 100 && shareAnimCount > 90)
				{
					shareAnimCount--;
					// Steps run 99 down to 91 in this band, fading "Share current" from 0.8 to
					// 0.1.
					drawStatus("Share current", (((double) shareAnimCount) - 90)/10, true, 0);
				}
				else
				if (shareAnimCount > 70 && shareAnimCount <= 90)
				{
					shareAnimCount--;
					// From 90 to 71 "Nothing to share" brightens: the count is lowered first, so
					// 90 is drawn at 89 as 0.05 and the band ends at 70 as 1.0.
					drawStatus("Nothing to share", (90 - ((double) shareAnimCount))/20, true, 0);
				}
				else
				if (shareAnimCount > 30 && shareAnimCount <= 70)
				{
					shareAnimCount--;
					drawStatus("Nothing to share", 1.0, true, 0);
				}
				else
				if (shareAnimCount > 10 && shareAnimCount <= 30)
				{
					shareAnimCount--;
					// Fades "Nothing to share" out from 30 to 11, reaching 0 at 10, where the
					// final band fades "Share current" back in.
					drawStatus("Nothing to share", (((double) shareAnimCount) - 10)/20, true, 0);
				}
				else
				if (saveRequested && shareAnimCount == 0 && !nothingToShare && dailyCount <= uploadLimit)
				{
					// A request waiting for this frame's checks shows "Uploading..." with the bar
					// at 30%.
					drawStatus("Uploading...", 1.0, true, 0.30);
				}
				else
				if (saveMessageTimer == 0)
				{
					// Idle footer; the last ten steps of a "Nothing to share" countdown fade
					// "Share current" back in.
					if (shareAnimCount <= 10 && shareAnimCount > 0)
					{
						shareAnimCount--;
						drawStatus("Share current", ((double) (10 - shareAnimCount))/10, true, 0);
					}
					else
						drawStatus("Share current", 1.0, true, 0);
				}
				else
				if (saveMessageTimer < 15 && shareAnimCount == 0 && !nothingToShare)
				{
						// The progress value is 0.33 + saveMessageTimer*0.044. For example, step 9
						// gives 0.726 and step 14 gives 0.946.
						double uploadProgress = 0.33; 
						if (saveMessageTimer < 10)
						{
							uploadProgress += saveMessageTimer * 0.044;
							// Step 5 pauses the frame thread for 30 ms plus a roll of up to 100.
							if (saveMessageTimer == 5)
							try { java.lang.Thread.sleep(dice.roll(100) + 30); } catch (Exception e) {}
						}
						else
						if (saveMessageTimer == 10)
						{
							// Step 10 reloads the current page so the new upload can appear, and
							// counts the upload toward today's limit.
							for (int i=0; i<8; i++)
								{ slotPreviews[i][0][0] = -10; boardTitles[i] = ""; boardDescriptions[i] = ""; }
							loadLevelRows(slotsPerPage, slotsPerPage*sharePage);

							dailyCount++;

							uploadProgress += saveMessageTimer * 0.044;
						}
						else
						if (saveMessageTimer >= 15)
						{
							uploadProgress = 1.0;
						}
						else
						if (saveMessageTimer == 13)
						{
							// Step 13 pauses the frame thread for 25 ms.
							try { java.lang.Thread.sleep(25); } catch (Exception e) {}
							uploadProgress += saveMessageTimer * 0.044;
						}
						else
						{
							uploadProgress += saveMessageTimer * 0.044;
						}

						drawStatus("Uploading...", 1.0, true, uploadProgress);
				}
				else
				if (saveMessageTimer >= 15 && shareAnimCount == 0 && saveMessageTimer <= 30)
				{
					// Shown from step 15 to 30, after which the timer stops and the text stays.
					drawStatus("Shared  \u00b5 ", 1.0, true, 0);
				}
				
				// Page slide offset: prevPageAnim 3 with step 1 and pageSlide 20 moves the rows 60
				// pixels right, and the next arrow moves them left.
				int pageOffsetX = (prevPageAnim*prevPageStep*pageSlide - nextPageAnim*nextPageStep*pageSlide);
				// Thumbnail left edge: panel left plus one margin, centred in its margin-padded
				// box, plus the slide.
				int previewX = screenCenterX - panelWidth/2
							+ margin +
							((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2) + pageOffsetX;
				// Worked example: a boardPixels of 540 and gridSize of 54 give 180/54 = 3.
				minimapCellSize = (boardPixels/3)/gridSize;
				
				
				// Rows are hidden once either page animation reaches 6, just before the page
				// changes at 7.
				if (nextPageAnim < 6)
				if (prevPageAnim < 6)
				for (int row=slotsPerPage; row>=0; row--)
				{
				
					// This is the top of a row's thumbnail. Rows are spaced 3*margin +
					// previewCellSize*gridSize apart, and the thumbnail is inset by about one margin.
					int previewY = (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*row))
								+ ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2);
					
					// Slots waiting for load and empty pages are skipped.
					if (slotPreviews[row][0][0] == -10)
						continue;
					
					canvas.fillRect(0,
								0, 
								0 + 1,
								0 + 1, 
								Color.rgb(0, 0, 0));
				
					// Thumbnail background is a grey gradient with a darker border.
					canvas.fillGradient(previewX + 0, previewY + 0, previewCellSize*gridSize, previewCellSize*gridSize, Color.rgb(36,36,36), Color.rgb(16,16,16));
				
					
					canvas.strokeRect(previewX + 0, previewY + 0, previewCellSize*gridSize, previewCellSize*gridSize, Color.rgb(58,58,58), strokeWidth);
					
					boolean isEmpty = true;
				
					// drawing stops at the first out-of-range cell value
					cellLoop:
					for (int x=0; x<gridSize; x++)
					{
						for (int y=0; y<gridSize; y++)
						{
								// The loop ends at the first value below 0 or above 10000, leaving
								// the rest of the thumbnail undrawn.
								int cIndex = slotPreviews[row][x][y];
								
								if (cIndex < 0 || cIndex > 10000)
									break cellLoop;
								
								if (cIndex != emptyCell.id)
								{
									
									if (isEmpty)
										isEmpty = false;
									
									// Values up to 500 index colors. A vertical run of equal cells
									// is filled as one rect, and y skips to the run's last cell.
									// For example, equal cells at y = 3..6 give blockFills 4, a
									// rect 4*previewCellSize tall, and y becomes 6 before the loop's
									// ++. blockFills is at least 1 because the first cell always
									// matches itself.
									if (cIndex <= 500) 
									{
										int tempBoardSize = gridSize;
										int blockFills = 0;
										
										// length of the vertical run of the same cell
										while (tempBoardSize > 0)
										{
											// Counts how many cells below match cIndex, at most
											// gridSize.
											if (slotPreviews[row][x][y + blockFills] == cIndex)
											{
												tempBoardSize--;
												blockFills++;
											}
											else
												break;	
										}
										
										canvas.fillRect(previewX + (x*previewCellSize)
												+ 0, previewY + (y*previewCellSize)
												+ 0, (previewCellSize)
												+ 0, (previewCellSize)*blockFills 
												+ 0, cellColors[cIndex]);
										
										if (blockFills > 0)
											y += blockFills - 1;
									}
									else
									if (cIndex > 500)
									{
										// Values above 500 use the softened palette after
										// subtracting 500.
										canvas.fillRect(previewX + (x*previewCellSize)
												+ 0, previewY + (y*previewCellSize)
												+ 0, (previewCellSize)
												+ 0, (previewCellSize)
												+ 0, specialColors[cIndex - 500]);
									
									}
									
								}
						}
					}

				
					// A board with no non-empty cell shows the empty-board icon in the middle of
					// its thumbnail.
					if (isEmpty)
					{
						canvas.drawImage(Assets.emptyBoardIcon,
									previewX + previewCellSize*gridSize/2 - nextButtonHeight/2,
									previewY + previewCellSize*gridSize/2 - nextButtonHeight/2);
															
					}
				
					
					
					paint.setTextSize(smallTextSize);
					paint.setColor(Color.rgb(245, 245, 245));
					paint.setTextAlign(Paint.Align.LEFT);
					
					// Nulls are replaced with "" so the equals calls below cannot fail.
					if (boardDescriptions[row] == null)
						boardDescriptions[row] = "";
					
					if (boardTitles[row] == null)
						boardTitles[row] = "";
					
					String description = boardDescriptions[row];

					// An empty or single-space description is shown as "No Description" in grey.
					if (description.equals("") || description.equals(" "))
						description = "No Description";
					
					
					// The slot's title text is passed to Base64Codec.decodeImage and the result is
					// drawn beside the thumbnail.
					Image titleImage = velrerix.reactionlab2.Base64Codec.decodeImage(boardTitles[row]);
					
					
					
					// screenClass 3 places the title margin*2 above the thumbnail's middle instead
					// of margin*3, and the download hint at margin*3 instead of margin*4.
					if (screenClass == 3)
					{
						// Title is drawn left-aligned to the right of the thumbnail, above its
						// middle.
						canvas.drawText(boardTitles[row],
										previewX + previewCellSize*gridSize + ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2)
										+ margin*2 - halfMargin,
										previewY + previewCellSize*gridSize/2 - margin*2, paint);

						canvas.drawImage(titleImage,
										previewX + previewCellSize*gridSize + ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2)
										+ margin,
										previewY + descriptionY);
						
						if (description.equals("No Description"))
							paint.setColor(Color.rgb(135, 135, 135));

						// The description sits just below the thumbnail's middle, the same in both
						// layouts.
						canvas.drawText(description,
								previewX + previewCellSize*gridSize + ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2)
										+ margin,
										previewY + previewCellSize*gridSize/2 + (margin)/2 + strokeWidth, paint);

						paint.setColor(Color.rgb(135, 135, 135));

						canvas.drawText("\u00a5   Tap to download", 
												previewX + previewCellSize*gridSize + ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2)
												+ margin,
												previewY + previewCellSize*gridSize/2 + margin*3, paint);
					}
					else
					{
						canvas.drawText(boardTitles[row],
										previewX + previewCellSize*gridSize + ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2)
										+ margin*2 - halfMargin,
										previewY + previewCellSize*gridSize/2 - margin*3, paint);

						canvas.drawImage(titleImage,
											previewX + previewCellSize*gridSize + ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2)
												+ margin,
										previewY + descriptionY - margin);
						
						if (description.equals("No Description"))
							paint.setColor(Color.rgb(135, 135, 135));

						canvas.drawText(description,
											previewX + previewCellSize*gridSize + ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2)
												+ margin,
										previewY + previewCellSize*gridSize/2 + (margin)/2 + strokeWidth, paint);

						paint.setColor(Color.rgb(135, 135, 135));

						canvas.drawText("\u00a5   Tap to download", 
												previewX + previewCellSize*gridSize + ((margin*2 + previewCellSize*gridSize) / 2 - (previewCellSize*gridSize)/2)
												+ margin,
												previewY + previewCellSize*gridSize/2 + margin*4, paint);
					}

					// Report icon at the bottom right of each row, moving with the page slide.
					canvas.drawImage(Assets.reportIcon, 
									(screenCenterX - panelWidth/2 + margin)
									+ ((panelWidth) - margin*2) - margin/2 - nextButtonHeight + pageOffsetX,
									(((headerHeight - margin)*2 + margin*3 + slotListOffset
									+ (margin*2 + margin + previewCellSize*gridSize)*row))
									+ ((margin*2 + previewCellSize*gridSize) - margin / 2 - nextButtonHeight));
					
					
							
					// Alpha factor for the held row. It drops 0.05 for each screenHeight/20 + 1
					// pixels the finger is above or below the row, with a floor of 0.2.
					double shadeAlpha = 1.0;
					
					if (row == highlightedSlot)
					{
						if (slotHighlight > 0)
						{
							int rowTop = (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*row));
							int rowBottom = (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*row)) + (margin*2 + previewCellSize*gridSize);
							
							// With screenHeight 1900 the unit is 96, so a finger 300 pixels below
							// the row gives 300/96 = 3 steps and a factor of 0.85.
							int dimStep = screenHeight/20 + 1;
							
							if (touchY > rowBottom)
								shadeAlpha = 1.0 - ((touchY - rowBottom) / dimStep)*0.05;
							else
							if (touchY < rowTop)
								shadeAlpha = 1.0 - ((rowTop - touchY) / dimStep)*0.05;
							
							if (shadeAlpha < 0.20)
								shadeAlpha = 0.20;
							
							if (shadeAlpha > 1.0)
								shadeAlpha = 1.0;
						}
						
					}
					
					// The highlight alpha ramps as slotHighlight*16 for steps 1 to 4, giving 16
					// to 64, and then holds at 64.
					if (slotHighlight > 0)
					if (row == highlightedSlot)
					if (slotHighlight < 5)
					{
						// Held row overlay: alpha slotHighlight*16 scaled by shadeAlpha, so step 3
						// next to the row is 48.
						canvas.fillRect(screenCenterX - panelWidth/2 + margin,
							(((headerHeight - margin)*2 + margin*3 + slotListOffset
							+ (margin*2 + margin + previewCellSize*gridSize)*row)),
							panelWidth - margin*2,
							(margin*2 + previewCellSize*gridSize),
							Color.argb((int) (shadeAlpha*(slotHighlight*16)), 180,180,180));
					}
					else
					if (slotHighlight >= 5)
					if (row == highlightedSlot)
					{
						canvas.fillRect(screenCenterX - panelWidth/2 + margin,
							(((headerHeight - margin)*2 + margin*3 + slotListOffset
							+ (margin*2 + margin + previewCellSize*gridSize)*row)),
							panelWidth - margin*2,
							(margin*2 + previewCellSize*gridSize),
							Color.argb((int) (shadeAlpha*64), 180,180,180));
					}
					
				
					
					// A tap on a row's report icon asks the host to confirm and stores the row and
					// its absolute index for the answer.
					if (touching
						&& !wasTouching
						&& pendingAction == 0
						&& touchX > ((screenCenterX - panelWidth/2 + margin) + ((panelWidth) - margin*2) - margin/2 - nextButtonHeight)
						&& touchX < ((screenCenterX - panelWidth/2 + margin) + ((panelWidth) - margin*2) - margin/2 - nextButtonHeight + nextButtonHeight)
						&& touchY > (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*row)) 
								+ ((margin*2 + previewCellSize*gridSize)) - margin / 2 - nextButtonHeight
						&& touchY < (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*row)) 
								+ ((margin*2 + previewCellSize*gridSize)) - margin / 2)
					{

						game.startRound();

						pendingAction = 1;
						selectedBoard = row;
						// Rows are numbered in reverse of the list order. For example, slotsPerPage
						// 4, row 1 and page 2 give 4-1-1+8 = 10.
						selectedIndex = slotsPerPage - row - 1
								+ slotsPerPage*sharePage;
					}
					else
					if (touching)
					if (!wasTouching)
					if (pendingAction == 0)
					if (touchX > ((screenCenterX - panelWidth/2 + margin)))
					if (touchX < (((screenCenterX - panelWidth/2 + margin) + ((panelWidth) - margin*2))))
					if (touchY > (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*row)))
					if (touchY < (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*row)) 
								+ ((margin*2 + previewCellSize*gridSize)))
					{

						// A tap elsewhere on the row shows a faint flash and starts the hold
						// highlight.
						canvas.fillRect(screenCenterX - panelWidth/2 + margin,
							(((headerHeight - margin)*2 + margin*3 + slotListOffset
							+ (margin*2 + margin + previewCellSize*gridSize)*row)),
							panelWidth - margin*2,
							(margin*2 + previewCellSize*gridSize),
							Color.argb(20, 255,255,255));

						slotHighlight = 1;
						slotHighlightStep = 1;
						highlightedSlot = row;
					}
					
				}
				
				
				// The highlight grows one step per frame and waits above 8, so even a quick tap is
				// acted on after about eight frames.
				if (slotHighlight > 8)
				{
					// The last touch position is checked after release: inside the held row the
					// board is downloaded.
					if (!touching
						&& touchX > ((screenCenterX - panelWidth/2 + margin))
						&& touchX < (((screenCenterX - panelWidth/2 + margin) + ((panelWidth) - margin*2)))
						&& touchY > (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*highlightedSlot))
						&& touchY < (((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*highlightedSlot)) 
								+ ((margin*2 + previewCellSize*gridSize)))
					{ 
						// Marks the board as coming from a download before it is copied in.
						BoardUtil.setFromDownload(true);
						
						// The board is copied cell by cell, so later reloads of the boards rows do
						// not change cells.
						for (int x = 0; x < gridSize; x++)
						for (int y = 0; y < gridSize; y++)
							cells[x][y] = slotPreviews[highlightedSlot][x][y];
						
						int row = highlightedSlot;
						
						
						// A real description is shown in the message tooltip, and a blank one
						// clears it.
						if (boardDescriptions[row].length() > 0 && !boardDescriptions[row].equals(" "))
						{
							messageTooltip.text = boardDescriptions[row];
							messageTooltip.state = 1;
						}
						else
							messageTooltip.state = 0;
						
						loadCooldown = 3;
						touchConsumed = true;

						// The panel closes downward from 7, and all other panels are forced
						// closed.
						shareStep = -1;
						shareState = 7;
						
						
						savesState = 0;
						reactionsState = 0;
						pickerState = 0;
					}
					else
					if (!touching)
					{
						// Released away from the row, the highlight counts back down from 7.
						slotHighlightStep = -1;
						slotHighlight = 7;
					}
				}
				else
				if (slotHighlight > 0)
				{
					slotHighlight += slotHighlightStep;
				}
				
				
				
				// A page change dims the list area, wider on screens of at least 1400 by 2320.
				if (prevPageAnim != 0 || nextPageAnim != 0)
				{
					if (screenWidth >= 1400 && screenHeight >= 2320)
					{
						
						canvas.fillRect(screenCenterX - panelWidth/2 + margin - 2 + pageOffsetX - margin*5,
								(((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*0)) - 2,
								panelWidth - margin*2 + 4 + margin*10,
								(margin*2 + margin + previewCellSize*gridSize)*slotsPerPage + 4,
								Color.argb(nextPageAnim*36 + prevPageAnim*36, 0,0,0));
						
					}
					else
					{
						canvas.fillRect(screenCenterX - panelWidth/2 + margin - 2 + pageOffsetX,
								(((headerHeight - margin)*2 + margin*3 + slotListOffset
								+ (margin*2 + margin + previewCellSize*gridSize)*0)) - 2,
								panelWidth - margin*2 + 4,
								(margin*2 + margin + previewCellSize*gridSize)*slotsPerPage + 4,
								Color.argb(nextPageAnim*36 + prevPageAnim*36, 0,0,0));
					}
				}
				
				
				
				// A tap between the two footer arrows only sets saveRequested. The emptiness,
				// limit and description checks run at the top of the next phase-8 frame.
				if (touching)
				if (!wasTouching)
				if (pendingAction == 0)
				if (touchX > (margin*3 + prevButtonWidth))
				if (touchX < (screenWidth - (margin*3 + prevButtonWidth)))
				if (touchY > (screenHeight - (prevButtonHeight + doubleMargin)))
				if (touchY < (screenHeight))
				if (saveMessageTimer == 0)
				{
					// On a non-empty board "Waiting..." is drawn at once as feedback.
					saveRequested = true;
					
					if (!isBoardEmpty(cells))
					{
						paint.setTextSize(largeTextSize);
						paint.setTextAlign(Paint.Align.CENTER);
						drawStatus("Waiting...", 1.0, true, 0); 
					}					
				}
				
				// saveMessageTimer advances one step per frame and stops at 30. "Shared" therefore
				// stays on screen from 15 onward. The share button needs saveMessageTimer 0, which is
				// reset only when the screen opens, so only one upload is possible per opening.
				if (saveMessageTimer > 0)
					if (saveMessageTimer < 30)
				{
					// Counted only between 1 and 29, so it starts only from an upload and stops at
					// 30.
					saveMessageTimer++;
				}
					
				// The left arrow shows while slot 0 holds a board, and a tap raises prevPageAnim.
				if (!isLayerEmpty(slotPreviews))
				if (shareState == 8)
				{
					canvas.drawImage(prevPageImage,
									margin,
									screenHeight - (prevButtonHeight + doubleMargin));
					
					
					if (touching)
					if (!wasTouching)
					if (touchX > 0)
					if (touchX < margin + prevButtonWidth)
					if (touchY > (screenHeight - (prevButtonHeight + doubleMargin)))
					if (touchY < (screenHeight))
					{
						prevPageStep = 1;
						// Each tap adds one; the animation below carries it on to 7.
						prevPageAnim += prevPageStep;
					}
				}
				
				
				// The back arrow only appears on pages above 0, so sharePage cannot go below 0
				// this way.
				if (sharePage > 0)
				{
					// The right arrow appears only when sharePage is above 0.
					canvas.drawImage(nextPageImage,
									screenWidth - (nextButtonWidth + margin),
									screenHeight - (nextButtonHeight + doubleMargin));
					
					if (touching)
					if (!wasTouching)
					if (touchX > screenWidth - (nextButtonWidth + margin))
					if (touchX < screenWidth)
					if (touchY > (screenHeight - (nextButtonHeight + doubleMargin)))
					if (touchY < (screenHeight))
					{
						nextPageStep = 1;
						nextPageAnim += nextPageStep;
					}
				}
				
	
				if (prevPageAnim > 0)
					if (prevPageAnim < 7)
					{
						// Arrow dims with alpha prevPageAnim*34, reaching 204 at 6.
						canvas.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin),
									prevButtonWidth, prevButtonHeight,
									Color.argb(prevPageAnim*34, 0,0,0));
						
						prevPageAnim += prevPageStep;
					}
					else
					if (prevPageAnim >= 7)
					{
						canvas.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin),
									prevButtonWidth, prevButtonHeight,
									Color.argb(prevPageAnim*34, 0,0,0));
						
						
						// At 7 the left arrow moves to the next page (sharePage + 1), reverses the
						// animation and reloads the rows.
						sharePage++;
						prevPageStep = -1;
						prevPageAnim += prevPageStep;
						
						
						for (int i=0; i<8; i++)
							{ slotPreviews[i][0][0] = -10; boardTitles[i] = ""; boardDescriptions[i] = ""; }
						
						loadLevelRows(slotsPerPage, slotsPerPage*sharePage);
					}
				
				
				
				if (nextPageAnim > 0)
					if (nextPageAnim < 7)
					{
						canvas.fillRect(screenWidth - (nextButtonHeight + margin), screenHeight - (nextButtonHeight + doubleMargin),
									nextButtonWidth, nextButtonHeight,
									Color.argb(nextPageAnim*34, 0,0,0));
						
						nextPageAnim += nextPageStep;
					}
					else
					if (nextPageAnim >= 7)
					{
						canvas.fillRect(screenWidth - (nextButtonHeight + margin), screenHeight - (nextButtonHeight + doubleMargin),
									nextButtonWidth, nextButtonHeight,
									Color.argb(nextPageAnim*34, 0,0,0));
						
						
						// At 7 the right arrow goes back one page and reloads.
						sharePage--;
						nextPageStep = -1;
						nextPageAnim += nextPageStep;
						
						for (int i=0; i<8; i++)
							{ slotPreviews[i][0][0] = -10; boardTitles[i] = ""; boardDescriptions[i] = ""; }
						
						loadLevelRows(slotsPerPage, slotsPerPage*sharePage);
					}
				
				
				
				
				
				if (pendingAction == 1)
				{
					
					// A result of 1 accepts the report and -1 cancels it. Any other value keeps
					// waiting on later frames.
					int result = game.getIndex();
		
					// On confirmation the chosen board is copied out of the preview slot so the
					// key is built from a stable copy.
					if (result == 1)
					{
						pendingAction = 0;
						
						
						int[][] boardCopy = new int[gridSize][gridSize];
						
						for (int x = 0; x < gridSize; x++)
						for (int y = 0; y < gridSize; y++)
							boardCopy[x][y] = slotPreviews[selectedBoard][x][y];
						
						
						// The key is the board's cells together with its title. A board already in
						// dailyRecords is not reported again.
						String boardKey = encodeBoard(boardCopy, boardTitles[selectedBoard]);
						
						// each board is reported only once
						if (!dailyRecords.contains(boardKey))
						{
							// New boards are recorded, reported to the server by absolute index
							// and announced by the host; repeats only refresh the host list.
							dailyRecords.add(boardKey);
	
							levelSource.report(selectedIndex);
							
							game.reportCreation();
						}
						else
						{
							game.refreshList();
						}
							
					}
					else
					if (result == -1)
					{
						// A cancelled report frees the list for taps again.
						pendingAction = 0;
					}
				}

			}
			else
			if (introShown)
				introShown = false;

		}

	}

    /**
     * Copies progress and settings into SaveData and writes it. The fixed slots 249 to 253 sit
     * after the achievement entries, so achievements must stay shorter than 249 entries.
     */
    private void saveState() {
        int index = 0;
        // Entry i holds achievements[i].progress, in the achievements order.
        for (int i = 0; i < achievements.length; i++) {
            SaveData.values[i] = achievements[i].progress;
        }
        SaveData.lastDate = lastDate;
        SaveData.dailyCount = dailyCount;
        SaveData.playerName = playerName;
        // Slots 249 to 253 hold shareUnlocked, connectState, ratePromptCounter, the completion
        // banner's progress and splashTaps.
        SaveData.values[249] = shareUnlocked;
        SaveData.values[250] = connectState;
        SaveData.values[251] = ratePromptCounter;
        SaveData.values[252] = completionAchievement.progress;
        SaveData.values[253] = splashTaps;
        // All 100 board slots are copied, empty ones included.
        for (int i = 0; i < 100; i++) {
            SaveData.boards[i] = savedBoards[i];
        }
        // At most 100 report keys are stored; any beyond that are dropped.
        for (String entry : (ArrayList<String>) dailyRecords) {
            SaveData.entries[index] = entry;
            if (++index >= 100) {
                break;
            }
        }
        SaveData.save();
    }

    /**
     * Reads SaveData back into the static fields and recounts what is found; initGame calls it
     * once the history and colours are ready.
     */
    private void loadState() {
        int index = 0;
        SaveData.load();
        dailyCount = SaveData.dailyCount;
        lastDate = SaveData.lastDate;
        playerName = SaveData.playerName;
        // Must use the same achievements order as saveState.
        for (int i = 0; i < achievements.length; i++) {
            achievements[i].progress = SaveData.values[i];
            // A banner that was mid-play when saved is set to 160, so it is counted as found
            // without replaying.
            if (achievements[i].progress > 0 && achievements[i].progress < 160) {
                achievements[i].progress = 160;
            }
        }
        shareUnlocked = SaveData.values[249];
        connectState = SaveData.values[250];
        ratePromptCounter = SaveData.values[251];
        completionAchievement.progress = SaveData.values[252];
        splashTaps = SaveData.values[253];
        for (int i = 0; i < 100; i++) {
            savedBoards[i] = SaveData.boards[i];
        }
        // Stored entries are appended to dailyRecords, after whatever the list already holds.
        for (int i = 0; i < 100; i++) {
            String entry = SaveData.entries[i];
            if (entry != "") {
                dailyRecords.add(entry);
            }
        }
        // Counts the leading non-empty slots; counting stops at the first gap.
        savedBoardCount = 0;
        for (; index < 100 && savedBoards[index] != null && savedBoards[index] != "" && savedBoards[index].length() > 1; index++) {
            savedBoardCount++;
        }
        // Refreshes discoveredCount from the loaded progress.
        countDiscovered();
    }

    @Override
    public final void update() {
        // Every 20 counted frames the 75% milestone is checked; frameCount holds still while a
        // rewind runs or a panel is open.
        if (frameCount % 20L == 0L) {
            int percent = (int) ((double) discoveredCount / reactions.length * 100.0);
            if (progressAchievement.progress == 0 && percent >= 75) {
                progressAchievement.progress = 1;
            }
        }
        // Every third frame the board is copied into the rewind history.
        if (rewindTimer == 0 && pickerState != 6 && reactionsState != 8 && savesState != 8 && shareState != 8
                && (frameCount += 1L) % 3L == 0L) {
            // The history is a ring: 750 frames hold the last 2250 counted frames, after which the
            // oldest snapshot is overwritten.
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
        if (rewindTimer != 0) {
            // Stays at 4 during a rewind and then counts down once per update.
            rewindShade = 4;
        } else if (rewindShade > 0) {
            rewindShade--;
        }
        if (loadCooldown > 0) {
            loadCooldown--;
        }
        // introSlide shrinks by 22% per frame: 500, 390, 304 and so on until truncation reaches 0,
        // which starts the slide-in timer.
        if (introSlide > 0 && introFade == 0) {
            controlsOffset = buttonHeight / 8;
            introSlide = (int) (introSlide * 0.78);
            dirty = true;
            if (introSlide <= 0) {
                slideInTimer = 8;
            }
        }
        if (slideInTimer > 0) {
            dirty = true;
            // With buttonHeight 128 the offset is 2 per step, so 16 falling to 2 and then 0.
            controlsOffset = buttonHeight / 8 / 8 * slideInTimer;
            if (--slideInTimer == 0) {
                controlsOffset = 0;
            }
        }
        Effects.update();
        // touching still holds last frame's value here, so these flags clear on the first update
        // after the release was seen.
        if (!touching) {
            draggingMinimap = false;
            drawing = false;
            touchConsumed = false;
        }
        wasTouching = touching;
        // The renderer supplies the down state and position once per frame; every branch below
        // reads these fields.
        touching = game.getRenderer().isDown();
        int previousX = touchX;
        int previousY = touchY;
        touchX = game.getRenderer().getX();
        touchY = game.getRenderer().getY();
        // While the finger stays down, paintStroke runs from the previous position; on a new press
        // both ends are the same point.
        if (touching && wasTouching) {
            lastTouchX = previousX;
            lastTouchY = previousY;
        } else {
            lastTouchX = touchX;
            lastTouchY = touchY;
        }
        // The screen size is read once, on the first update. initGame relies on screenWidth,
        // screenHeight and screenCenterX already being set.
        if (!layoutReady) {
            screenWidth = this.canvas.getWidth();
            screenHeight = this.canvas.getHeight();
            screenCenterX = screenWidth / 2;
            initGame();
            layoutReady = true;
        }
        // A resume closes any share panel at phase 7 or 8, lets the host continue and hides its
        // progress display.
        if (resumeRequested) {
            resumeRequested = false;
            resumeHandled = true;
            if (shareState >= 7) {
                touchConsumed = true;
                shareStep = -1;
                shareState = 6;
                for (int i = 0; i < 8; i++) {
                    slotPreviews[i][0][0] = -10;
                }
                dirty = true;
            }
            game.resumeFromPause();
            if (game.isProgressShowing()) {
                game.hideProgress();
            }
        }
        // The resume flag is held until the share panel has fully closed.
        if (resumeHandled && shareState == 0) {
            resumeHandled = false;
        }
        // scheduleRestart sets restartCounter to 1. The counter then reaches 2 and 3 on the next
        // two updates, and the restart runs on the third update after scheduleRestart.
        if (restartCounter > 0 && restartCounter < 3) {
            restartCounter++;
        } else if (restartCounter >= 3) {
            // The restart marks the session inactive, clears resume state and hands the host a new
            // state manager.
            GameSession.setActive(false);
            resumeRequested = false;
            resumeHandled = false;
            restartCounter = 0;
            game.setStateManager(game.createStateManager());
        }
        // Centres the control block in the space under the board. Example: screenHeight 1920,
        // boardPixels 1080, button heights 128, 100 and 100 and margin 20 give (1920 - 1080 - 328
        // - 40)/2 = 236, plus introSlide.
        controlsTop = (screenHeight - boardPixels - buttonHeight - controlRowHeight - clearButtonHeight - margin * 2) / 2
                + introSlide;
        pauseRowY = (elementRowY = boardPixels + controlsTop) + margin;
        menuRowY = elementRowY + margin * 2;
        doubleMargin = margin * 2;
        // With a heater selected, the element button gives up toggleButtonWidth plus a margin on
        // the right for the ON/OFF switch.
        int toggleWidth;
        if (selectedCell != toggleOffCell && selectedCell != toggleOnCell) {
            toggleWidth = 0;
        } else {
            toggleWidth = toggleButtonWidth + margin;
        }
        // The board, controls and minimap run only while no panel is fully open.
        if (reactionsState != 8 && savesState != 8 && shareState != 8 && pickerState != 6) {
            // Touches on the board (outside the minimap) paint cells.
            if (touching && rewindTimer == 0 && !draggingMinimap && pickerState == 0 && reactionsState == 0
                    && savesState == 0 && shareState == 0 && !touchConsumed && splashTimer == 0 && fadeIn == 0
                    && (zoomLevel == 1 || drawing
                    || touchX <= screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                    || touchY <= margin / 2
                    || touchX >= screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                    + (minimapCellSize * gridSize + 1)
                    || touchY >= margin / 2 + (minimapCellSize * gridSize + 1))) {
                // When zoomed, a touch inside the minimap square does not paint unless a stroke is
                // already in progress.
                paintStroke();
                drawing = true;
            }
            // Effects are drawn and the board is ticked before the controls and board are drawn.
            Effects.draw();
            tickBoard();
            if (introSlide < margin * 2) {
                // A thin divider below the board is drawn once the controls have almost slid into
                // place.
                this.canvas.fillRect(0, boardPixels + introSlide, screenWidth + 2, margin / 2, Color.rgb(58, 58, 58));
            }
            // The whole control area is repainted only when something asked for it through dirty.
            if (dirty) {
                this.canvas.fillRect(0, boardPixels + introSlide, screenWidth + 2, screenHeight - boardPixels + 2,
                        Color.rgb(58, 58, 58));
                this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth - margin, elementRowY - margin,
                        elementButtonWidth + minusButtonWidth * 2 + doubleMargin,
                        buttonHeight + margin * 4 + controlRowHeight + menuButtonHeight, Color.rgb(64, 64, 64));
                paint.setTextSize(elementTextSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.rgb(248, 248, 248));
                // Element button has three looks: raised, mid-press while the picker opens or the
                // controls slide in, and pressed.
                if (pickerState == 0 && controlsOffset == 0) {
                    if (selectedCell == eraserCell) {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, elementRowY,
                                elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight,
                                eraserDisplayCell.color);
                    } else {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, elementRowY,
                                elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight, selectedCell.color);
                    }
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            elementRowY + buttonHeight - buttonHeight / 8,
                            elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight / 8,
                            Color.argb(48, 0, 0, 0));
                    // The selected element's name is centred on the button, shifted left by half
                    // the switch width when the switch shows.
                    this.canvas.drawText(selectedCell.name, screenCenterX - toggleWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, elementRowY,
                            minusButtonWidth, minusButtonHeight, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.canvas.drawText("-", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + minusButtonWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset, paint);
                    this.canvas.fillRect(screenCenterX + elementButtonWidth / 2 - toggleWidth, elementRowY, plusButtonWidth,
                            plusButtonHeight, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.canvas.drawText("+", screenCenterX + elementButtonWidth / 2 + plusButtonWidth / 2 - toggleWidth,
                            elementRowY + buttonHeight - elementTextOffset, paint);
                } else if (pickerState > 0 && pickerState < 6 || controlsOffset != 0) {
                    // Press depth is buttonHeight/8/6 per picker step: buttonHeight 96 gives 2
                    // pixels per step and 10 at step 5.
                    int slide = buttonHeight / 8 / 6 * pickerState;
                    int offset;
                    if (controlsOffset != 0) {
                        offset = controlsOffset;
                    } else {
                        offset = slide;
                    }
                    int shade = buttonHeight / 8 - offset;
                    if (selectedCell == eraserCell) {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, elementRowY + offset,
                                elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight - offset,
                                eraserDisplayCell.color);
                    } else {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, elementRowY + offset,
                                elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight - offset,
                                selectedCell.color);
                    }
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            elementRowY + buttonHeight - shade, elementButtonWidth + minusButtonWidth * 2 - toggleWidth,
                            shade, Color.argb(48, 0, 0, 0));
                    this.canvas.drawText(selectedCell.name, screenCenterX - toggleWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset + offset, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, elementRowY + offset,
                            minusButtonWidth, minusButtonHeight - offset, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.canvas.drawText("-", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + minusButtonWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset + offset, paint);
                    this.canvas.fillRect(screenCenterX + elementButtonWidth / 2 - toggleWidth, elementRowY + offset,
                            plusButtonWidth, plusButtonHeight - offset, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.canvas.drawText("+", screenCenterX + elementButtonWidth / 2 + plusButtonWidth / 2 - toggleWidth,
                            elementRowY + buttonHeight - elementTextOffset + offset, paint);
                    // An overlay darkens the button by 5 alpha per picker step.
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, elementRowY + offset,
                            elementButtonWidth + minusButtonWidth * 2 - toggleWidth, buttonHeight - offset,
                            Color.argb(pickerState * 5, 0, 0, 0));
                } else {
                    if (selectedCell == eraserCell) {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                                elementRowY + buttonHeight / 8, elementButtonWidth + minusButtonWidth * 2 - toggleWidth,
                                buttonHeight - buttonHeight / 8, eraserDisplayCell.color);
                    } else {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                                elementRowY + buttonHeight / 8, elementButtonWidth + minusButtonWidth * 2 - toggleWidth,
                                buttonHeight - buttonHeight / 8, selectedCell.color);
                    }
                    this.canvas.drawText(selectedCell.name, screenCenterX - toggleWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            elementRowY + buttonHeight / 8, minusButtonWidth, minusButtonHeight - buttonHeight / 8,
                            Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.canvas.drawText("-", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + minusButtonWidth / 2,
                            elementRowY + buttonHeight - elementTextOffset + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX + elementButtonWidth / 2 - toggleWidth, elementRowY + buttonHeight / 8,
                            plusButtonWidth, plusButtonHeight - buttonHeight / 8, Color.argb(14, 0, 0, 0));
                    paint.setTextSize(elementTextSize);
                    this.canvas.drawText("+", screenCenterX + elementButtonWidth / 2 + plusButtonWidth / 2 - toggleWidth,
                            elementRowY + buttonHeight - elementTextOffset + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            elementRowY + buttonHeight / 8, elementButtonWidth + minusButtonWidth * 2 - toggleWidth,
                            buttonHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                }
                // The switch label follows toggleOn, and selectedCell is kept on the matching
                // heater.
                if (toggleWidth != 0) {
                    String shownLabel;
                    if (toggleOn) {
                        if (selectedCell == toggleOffCell) {
                            selectedCell = toggleOnCell;
                        }
                        shownLabel = "ON";
                    } else {
                        if (selectedCell == toggleOnCell) {
                            selectedCell = toggleOffCell;
                        }
                        shownLabel = "OFF";
                    }
                    paint.setTextSize(elementTextSize);
                    // The switch uses the same three looks, driven by whichever of pickerState and
                    // toggleAnim is further along.
                    if (pickerState == 0 && toggleAnim == 0) {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin, elementRowY,
                                toggleWidth - margin, buttonHeight, selectedCell.color);
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin,
                                elementRowY + buttonHeight - buttonHeight / 8, toggleWidth - margin, buttonHeight / 8,
                                Color.argb(48, 0, 0, 0));
                        this.canvas.drawText(shownLabel, screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin
                                + (toggleWidth - margin) / 2, elementRowY + buttonHeight - elementTextOffset, paint);
                    } else if (pickerState <= 0 && toggleAnim <= 0 || pickerState >= 6 || toggleAnim >= 6) {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin,
                                elementRowY + buttonHeight / 8, toggleWidth - margin, buttonHeight - buttonHeight / 8,
                                selectedCell.color);
                        this.canvas.drawText(shownLabel, screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin
                                + (toggleWidth - margin) / 2,
                                elementRowY + buttonHeight - elementTextOffset + buttonHeight / 8, paint);
                    } else {
                        int slide = buttonHeight / 8 / 6 * Math.max(pickerState, toggleAnim);
                        int shade = buttonHeight / 8 - slide;
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin, elementRowY + slide,
                                toggleWidth - margin, buttonHeight - slide, selectedCell.color);
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin,
                                elementRowY + buttonHeight - shade, toggleWidth - margin, shade,
                                Color.argb(48, 0, 0, 0));
                        this.canvas.drawText(shownLabel, screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin
                                + (toggleWidth - margin) / 2, elementRowY + buttonHeight - elementTextOffset + slide,
                                paint);
                    }
                }
                // Pause button looks: raised at 0, mid-press from 1 to 4 by buttonHeight/8/5 per
                // step, pressed at 5.
                if (pauseAnim == 0 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, pauseRowY + buttonHeight,
                            pauseButtonWidth, controlRowHeight, Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + controlRowHeight - buttonHeight / 8, pauseButtonWidth,
                            buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.canvas.drawText("Pause",
                            screenCenterX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth / 2,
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
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + offset, pauseButtonWidth, controlRowHeight - offset,
                            Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + controlRowHeight - shade, pauseButtonWidth, shade,
                            Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.canvas.drawText("Pause",
                            screenCenterX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + offset, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + offset, pauseButtonWidth, controlRowHeight - offset,
                            Color.argb(pauseAnim * 5, 0, 0, 0));
                } else {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + buttonHeight / 8, pauseButtonWidth,
                            controlRowHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(controlTextSize);
                    this.canvas.drawText("Pause",
                            screenCenterX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            pauseRowY + buttonHeight + buttonHeight / 8, pauseButtonWidth,
                            controlRowHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                }
                // Rewind button: early steps press it in, steps 21 to 24 raise it, and
                // rewindButtonAnim 20 to 24 raises it after a hold.
                if (rewindTimer != 0 && rewindTimer < 25 || rewindButtonAnim >= 20 && rewindButtonAnim < 25
                        || controlsOffset != 0) {
                    // Between steps 4 and 20 the button is drawn fully pressed.
                    if (rewindTimer >= 4 && rewindTimer <= 20 && (rewindButtonAnim < 20 || rewindButtonAnim >= 25)
                            && controlsOffset == 0) {
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + buttonHeight / 8, rewindButtonWidth,
                                controlRowHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                        paint.setTextSize(controlTextSize);
                        this.canvas.drawText(" Rewind [", screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + pauseButtonWidth + margin + rewindButtonWidth / 2,
                                pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + buttonHeight / 8, paint);
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + buttonHeight / 8, rewindButtonWidth,
                                controlRowHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                    } else {
                        int slide = 0;
                        int step = 0;
                        // Pressing in over steps 1 to 3 uses buttonHeight/8/4 per step.
                        if (rewindTimer < 4) {
                            int unit = buttonHeight / 8 / 4;
                            slide = rewindTimer * unit;
                            step = rewindTimer;
                        } else if (rewindTimer > 20 && rewindTimer < 25) {
                            int unit = buttonHeight / 8 / 4;
                            slide = (25 - rewindTimer) * unit;
                            step = 25 - rewindTimer;
                        }
                        int darkness;
                        // rewindButtonAnim 20 to 24 overrides the slide so the button rises over
                        // five steps.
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
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + offset, rewindButtonWidth,
                                controlRowHeight - offset, Color.rgb(112, 112, 112));
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + controlRowHeight - shade,
                                rewindButtonWidth, shade, Color.rgb(90, 90, 90));
                        paint.setTextSize(controlTextSize);
                        this.canvas.drawText(" Rewind [", screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                                + pauseButtonWidth + margin + rewindButtonWidth / 2,
                                pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + offset, paint);
                        this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                                + pauseButtonWidth, pauseRowY + buttonHeight + offset, rewindButtonWidth,
                                controlRowHeight - offset, Color.argb(darkness * 5, 0, 0, 0));
                    }
                } else {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth,
                            pauseRowY + buttonHeight, rewindButtonWidth, controlRowHeight, Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth,
                            pauseRowY + buttonHeight + controlRowHeight - buttonHeight / 8, rewindButtonWidth,
                            buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.canvas.drawText(" Rewind [", screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                            + pauseButtonWidth + margin + rewindButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset, paint);
                }
                // Zoom button uses zoomFlash 1 to 4 for its press, like Pause.
                if (zoomFlash == 0 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight, zoomButtonWidth, controlRowHeight,
                            Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + controlRowHeight - buttonHeight / 8,
                            zoomButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.canvas.drawText("Zoom", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth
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
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + offset, zoomButtonWidth,
                            controlRowHeight - offset, Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + controlRowHeight - shade,
                            zoomButtonWidth, shade, Color.rgb(90, 90, 90));
                    paint.setTextSize(controlTextSize);
                    this.canvas.drawText("Zoom", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth
                            + margin + rewindButtonWidth + margin + zoomButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + offset, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + offset, zoomButtonWidth,
                            controlRowHeight - offset, Color.argb(zoomFlash * 5, 0, 0, 0));
                } else {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + buttonHeight / 8, zoomButtonWidth,
                            controlRowHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(controlTextSize);
                    this.canvas.drawText("Zoom", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth
                            + margin + rewindButtonWidth + margin + zoomButtonWidth / 2,
                            pauseRowY + buttonHeight + controlRowHeight - controlTextOffset + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                            + margin + rewindButtonWidth, pauseRowY + buttonHeight + buttonHeight / 8, zoomButtonWidth,
                            controlRowHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                }
                // Clear button uses clearFlash 1 to 4 for its press.
                if (clearFlash == 0 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight, clearButtonWidth, clearButtonHeight,
                            Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - buttonHeight / 8,
                            clearButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Clear", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + clearButtonWidth / 2,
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
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, clearButtonWidth,
                            clearButtonHeight - offset, Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - shade, clearButtonWidth,
                            shade, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Clear", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + clearButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - menuTextOffset + offset,
                            paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, clearButtonWidth,
                            clearButtonHeight - offset, Color.argb(clearFlash * 5, 0, 0, 0));
                } else {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, clearButtonWidth,
                            clearButtonHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Clear", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + clearButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + clearButtonHeight - menuTextOffset
                                    + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, clearButtonWidth,
                            clearButtonHeight - buttonHeight / 8, Color.argb(40, 0, 0, 0));
                }
                // Menu buttons use their panel's state as depth: raised at 0, pressed once open at
                // 8 or above, and buttonHeight/8/8 per step in between.
                if (reactionsState == 0 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight, reactionsButtonWidth, menuButtonHeight,
                            Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - buttonHeight / 8,
                            reactionsButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Reactions", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + reactionsButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset, paint);
                } else if (reactionsState >= 8 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, reactionsButtonWidth,
                            menuButtonHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Reactions", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + reactionsButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset
                                    + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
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
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, reactionsButtonWidth,
                            menuButtonHeight - offset, Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - shade, reactionsButtonWidth,
                            shade, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Reactions", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + reactionsButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset + offset,
                            paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, reactionsButtonWidth,
                            menuButtonHeight - offset, Color.argb(reactionsState * 5, 0, 0, 0));
                }
                if (savesState == 0 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight, saveButtonWidth,
                            menuButtonHeight, Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - buttonHeight / 8,
                            saveButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Save", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + margin + reactionsButtonWidth + saveButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset, paint);
                } else if (savesState >= 8 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8,
                            saveButtonWidth, menuButtonHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Save", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + margin + reactionsButtonWidth + saveButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset
                                    + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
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
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight + offset,
                            saveButtonWidth, menuButtonHeight - offset, Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - shade, saveButtonWidth, shade,
                            Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Save", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth + margin + reactionsButtonWidth + saveButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset + offset,
                            paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                            + margin + reactionsButtonWidth, menuRowY + buttonHeight + controlRowHeight + offset,
                            saveButtonWidth, menuButtonHeight - offset, Color.argb(savesState * 5, 0, 0, 0));
                }
                if (shareState == 0 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight, shareButtonWidth, menuButtonHeight,
                            Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - buttonHeight / 8,
                            shareButtonWidth, buttonHeight / 8, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Share", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth + shareButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset, paint);
                } else if (shareState >= 8 && controlsOffset == 0) {
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + buttonHeight / 8, shareButtonWidth,
                            menuButtonHeight - buttonHeight / 8, Color.rgb(112, 112, 112));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Share", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth + shareButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset
                                    + buttonHeight / 8, paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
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
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, shareButtonWidth,
                            menuButtonHeight - offset, Color.rgb(112, 112, 112));
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - shade, shareButtonWidth,
                            shade, Color.rgb(90, 90, 90));
                    paint.setTextSize(menuTextSize);
                    this.canvas.drawText("Share", screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth + shareButtonWidth / 2,
                            menuRowY + buttonHeight + controlRowHeight + menuButtonHeight - menuTextOffset + offset,
                            paint);
                    this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin
                            + clearButtonWidth * 2 + margin * 2 + reactionsButtonWidth,
                            menuRowY + buttonHeight + controlRowHeight + offset, shareButtonWidth,
                            menuButtonHeight - offset, Color.argb(shareState * 5, 0, 0, 0));
                }
                // One repaint covers all requests made before it.
                dirty = false;
            }
            // Control taps are handled only while the picker is closed.
            if (pickerState == 0) {
                // Clear button
                if (touching && !wasTouching && rewindTimer == 0 && splashTimer == 0
                        && touchX > screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                        && touchX < screenCenterX - elementButtonWidth / 2 - minusButtonWidth + clearButtonWidth
                        && touchY > menuRowY + buttonHeight + controlRowHeight
                        && touchY < menuRowY + buttonHeight + controlRowHeight + clearButtonHeight
                        && pickerState == 0 && reactionsState == 0 && savesState == 0 && shareState == 0) {
                    // Clear empties the cell, state and timer grids over five identical passes,
                    // shows the "Cleared" tooltip and resets the simulation.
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
                    if (!paused) {
                        // clearSteps is set to 2 only while the board is running.
                        clearSteps = 2;
                    }
                    dirty = true;
                    Simulation.reset(false);
                }
                // A tap on the switch starts its animation. While it runs, this else-if chain
                // skips the minus, plus, pause, rewind and zoom buttons.
                if (touching && !wasTouching && splashTimer == 0 && toggleAnim == 0 && pickerState == 0
                        && reactionsState == 0 && savesState == 0 && shareState == 0
                        && touchX > screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                        + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + margin
                        && touchX < screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                        + (elementButtonWidth + minusButtonWidth * 2 - toggleWidth) + toggleWidth
                        && touchY > elementRowY && touchY < elementRowY + buttonHeight) {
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
                    // At step 6 the switch flips and the selection follows it.
                    toggleOn = !toggleOn;
                    if (toggleOn) {
                        selectedCell = toggleOnCell;
                    } else {
                        selectedCell = toggleOffCell;
                    }
                    // Switch the toggled cells on the whole board.
                    for (int x = 0; x < gridSize; x++) {
                        for (int y = 0; y < gridSize; y++) {
                            // Switching on turns each 191 cell into 192; switching off turns 192
                            // to 196 back into 191. The first cell changed unlocks Flip the
                            // Switch.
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
                        && touchX > screenCenterX - elementButtonWidth / 2 - minusButtonWidth - margin
                        && touchX < screenCenterX - elementButtonWidth / 2 && touchY > elementRowY
                        && touchY < elementRowY + minusButtonHeight && pickerState == 0 && reactionsState == 0
                        && savesState == 0 && shareState == 0) {
                    minusFlash++;
                    sizeTooltip.state = 1;
                    // The minimum size is 1; the tooltip text changes only when the size does, so
                    // 3 reads "Draw size: 60%".
                    if (drawSize > 1) {
                        drawSize--;
                        sizeTooltip.text = "Draw size: "
                                + drawSize * 20 + "%";
                    }
                    dirty = true;
                } else if (touching && !wasTouching && splashTimer == 0
                        && touchX > screenCenterX + elementButtonWidth / 2 - toggleWidth
                        && touchX < screenCenterX + elementButtonWidth / 2 + plusButtonWidth + margin - toggleWidth
                        && touchY > elementRowY && touchY < elementRowY + minusButtonHeight && pickerState == 0
                        && reactionsState == 0 && savesState == 0 && shareState == 0) {
                    plusFlash++;
                    sizeTooltip.state = 1;
                    // The maximum size is 5, shown as 100%.
                    if (drawSize < 5) {
                        drawSize++;
                        sizeTooltip.text = "Draw size: " + drawSize * 20 + "%";
                    }
                } else if (touching && !wasTouching && splashTimer == 0
                        && touchX > screenCenterX - elementButtonWidth / 2 - minusButtonWidth
                        && touchX < screenCenterX - elementButtonWidth / 2 - minusButtonWidth + pauseButtonWidth
                        && touchY > pauseRowY + buttonHeight && touchY < pauseRowY + buttonHeight + controlRowHeight
                        && pickerState == 0 && reactionsState == 0) {
                    // A tap starts the press at 0 or starts the release at 5; taps while it is
                    // moving are ignored. paused follows once the animation reaches 5.
                    if (pauseAnim == 0) {
                        pauseAnim = 1;
                        pauseStep = 1;
                    } else if (pauseAnim == 5) {
                        pauseAnim = 4;
                        pauseStep = -1;
                    }
                    dirty = true;
                } else if (touching && !wasTouching && rewindTimer == 0 && splashTimer == 0
                        && touchX > screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                        && touchX < screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                        + rewindButtonWidth && touchY > pauseRowY + buttonHeight
                        && touchY < pauseRowY + buttonHeight + controlRowHeight && pickerState == 0
                        && reactionsState == 0 && savesState == 0 && shareState == 0) {
                    // Remembers the pause so the end of the rewind can restore it.
                    if (paused) {
                        pausedBeforeRewind = true;
                    }
                    rewindTimer = 1;
                    rewindButtonAnim = 1;
                    rewindHeld = false;
                    dirty = true;
                } else if (touching && !wasTouching && splashTimer == 0
                        && touchX > screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                        + margin + rewindButtonWidth
                        && touchX < screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + pauseButtonWidth
                        + margin + rewindButtonWidth + zoomButtonWidth && touchY > pauseRowY + buttonHeight
                        && touchY < pauseRowY + buttonHeight + controlRowHeight && pickerState == 0
                        && reactionsState == 0 && savesState == 0 && shareState == 0) {
                    zoomFlash = 1;
                    zoomStep = 1;
                    // Each shift is half the drop in visibleCells (7, 5, 5, 3), so the centre is
                    // kept and the view stays inside the grid; zoom 5 returns to the full grid at
                    // 0, 0.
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
                        visibleCells = gridSize;
                        zoomTooltip.text = "Zoom: 1x";
                        viewX = 0;
                        viewY = 0;
                    }
                    // With screenWidth 1080: 40 cells give 27 pixels, 30 give 36, 20 give 54, and
                    // 14 give 77 with a 1078-pixel board and offset 1.
                    boardPixels = (cellPixels = screenWidth / visibleCells) * visibleCells;
                    lastVisibleIndex = visibleCells - 1;
                    paddedCellPixels = cellPixels + 2;
                    boardOffsetX = screenWidth % visibleCells / 2;
                    zoomTooltip.state = 1;
                    // minimapCellSize is a third of the board spread over the grid, 1080/3/54 = 6,
                    // or 2 on screen classes 4 and 5.
                    if (screenClass != 4 && screenClass != 5) {
                        minimapCellSize = boardPixels / 3 / gridSize;
                    } else {
                        minimapCellSize = 2;
                    }
                    dirty = true;
                }
            }
            // The board is drawn after the controls so it covers the area above them.
            drawBoard();
            // Minimap shown while zoomed in, over the board.
            if (zoomLevel != 1) {
                // The minimap sits in the top right corner over the board, in a padded frame.
                this.canvas.fillRect(screenWidth - (minimapCellSize * gridSize + 1 + margin), 0,
                        minimapCellSize * gridSize + 1 + margin * 3, minimapCellSize * gridSize + 1 + margin,
                        Color.rgb(58, 58, 58));
                this.canvas.fillRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2, margin / 2,
                        minimapCellSize * gridSize + 1, minimapCellSize * gridSize + 1, Color.rgb(46, 46, 46));
                for (int x = 0; x < gridSize; x++) {
                    for (int y = 0; y < gridSize; y++) {
                        // Minimap input is ignored while painting, while a panel is open, after a
                        // consumed tap, and during the splash or fade.
                        if (!drawing && pickerState == 0 && reactionsState == 0 && savesState == 0 && shareState == 0
                                && !touchConsumed && splashTimer == 0 && fadeIn == 0) {
                            if (touching
                                    && touchX > screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                    + minimapCellSize * x
                                    && touchX < screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                    + minimapCellSize * x + (minimapCellSize + 1)
                                    && touchY > margin / 2 + minimapCellSize * y
                                    && touchY < margin / 2 + minimapCellSize * y + (minimapCellSize + 1)) {
                                draggingMinimap = true;
                                // A touch on minimap cell x centres the view there: at zoom 2, x =
                                // 30 gives viewX 30 - 20 = 10, then clamped.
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
                            // While dragging, a finger beyond an edge of the minimap pins the view
                            // to that edge on that axis and follows it on the other.
                            if (draggingMinimap) {
                                if (touchX > screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + (minimapCellSize * gridSize + 1)
                                        && touchY > margin / 2 + minimapCellSize * y
                                        && touchY < margin / 2 + minimapCellSize * y + (minimapCellSize + 1)) {
                                    // gridSize + 1 is clamped below to gridSize - visibleCells,
                                    // the far edge.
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
                // The minimap draws the whole grid, not just the view.
                for (int x = 0; x < gridSize; x++) {
                    for (int y = 0; y < gridSize; y++) {
                        int value = cells[x][y];
                        if (value != emptyCell.id) {
                            if (value <= 500) {
                                // Draw a vertical run of equal cells as one rectangle.
                                // Equal values down a column are merged into one rectangle, and y
                                // skips past the run so each cell is drawn once. Values up to 500
                                // index cellColors; larger values index specialColors after
                                // subtracting 500.
                                int runLength = 0;
                                // Runs are capped at visibleCells cells, and y skips past each
                                // one.
                                while (runLength < visibleCells && cells[x][y + runLength] == value) {
                                    runLength++;
                                }
                                this.canvas.fillRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + minimapCellSize * x, margin / 2 + minimapCellSize * y, minimapCellSize,
                                        minimapCellSize * runLength, cellColors[value]);
                                if (runLength > 0) {
                                    y += runLength - 1;
                                }
                                continue;
                            }
                            if (cells[x][y] > 500) {
                                this.canvas.fillRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                                        + minimapCellSize * x, margin / 2 + minimapCellSize * y, minimapCellSize,
                                        minimapCellSize, BoardView.specialColors[cells[x][y] - 500]);
                            }
                        }
                    }
                }
                // A translucent box with an outline marks the visible part of the grid.
                this.canvas.fillRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2 + minimapCellSize * viewX,
                        margin / 2 + minimapCellSize * viewY, minimapCellSize * visibleCells + 1,
                        minimapCellSize * visibleCells + 1, Color.argb(90, 215, 215, 215));
                this.canvas.strokeRect(screenWidth - (minimapCellSize * gridSize + 1) - margin / 2
                        + minimapCellSize * viewX, margin / 2 + minimapCellSize * viewY,
                        minimapCellSize * visibleCells + 1, minimapCellSize * visibleCells + 1,
                        Color.rgb(235, 235, 235), strokeWidth);
            }
            // Banners are drawn after the minimap so they appear on top.
            drawBanners();
            if (pauseAnim > 0 && pauseAnim < 5) {
                pauseAnim += pauseStep;
                dirty = true;
            }
            // paused is recomputed here each frame, so pauseAnim at 5 is what keeps the board
            // paused.
            if (pauseAnim == 5) {
                paused = true;
                dirty = true;
            } else {
                paused = false;
            }
            // A rewind shows its icon in the board's top-left corner; otherwise a pause does.
            if (rewindTimer > 0) {
                this.canvas.drawImage(Assets.rewindIcon, margin * 2 + boardOffsetX, margin * 2);
                dirty = true;
            } else if (paused) {
                this.canvas.drawImage(Assets.pauseIcon, margin * 2 + boardOffsetX, margin * 2);
            }
            if (plusFlash > 0 && plusFlash < 7) {
                // Button dimming alpha 147 - plusFlash*21: 126 at step 1, falling to 21 at step 6.
                this.canvas.fillRect(screenCenterX + elementButtonWidth / 2 - toggleWidth, elementRowY, plusButtonWidth,
                        plusButtonHeight, Color.argb(147 - plusFlash * 21, 0, 0, 0));
                plusFlash++;
                dirty = true;
            } else if (plusFlash >= 7) {
                plusFlash = 0;
                dirty = true;
            }
            if (minusFlash > 0 && minusFlash < 7) {
                this.canvas.fillRect(screenCenterX - elementButtonWidth / 2 - minusButtonWidth, elementRowY,
                        minusButtonWidth, minusButtonHeight, Color.argb(147 - minusFlash * 21, 0, 0, 0));
                minusFlash++;
                dirty = true;
            } else if (minusFlash >= 7) {
                minusFlash = 0;
                dirty = true;
            }
            // Rises 1 to 4, flips at 5 to count back down, and clearStep returns to 1 at 0.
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
            // Same cycle as clearFlash for the zoom button.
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
            // RewindThread when coreCount is above 2, and inline through rewindStep otherwise.
            // At 30 the rewind ends and the pause state from its start is restored.
            if (rewindTimer > 0 && rewindTimer < 30) {
                dirty = true;
                if (coreCount > 2) {
                    // With more than two cores each step runs on a new RewindThread; otherwise
                    // rewindStep runs inline.
                    new RewindThread(this).start();
                } else {
                    rewindStep();
                }
            } else if (rewindTimer >= 30) {
                // At 30 the rewind ends and the pause from before it is restored.
                rewindTimer = 0;
                if (pausedBeforeRewind) {
                    paused = true;
                    pausedBeforeRewind = false;
                } else {
                    paused = false;
                }
                dirty = true;
            }
            // The button animation runs from its start value up to 30 and then stops at 0.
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
                && pickerState == 0 && touchX > screenCenterX - elementButtonWidth / 2
                && touchX < screenCenterX + elementButtonWidth / 2 - toggleWidth && touchY > elementRowY
                && touchY < elementRowY + buttonHeight) {
            // Opening the picker records the current selection, clears any hold and consumes the
            // tap.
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
            // A search that still shows results reopens with key capture on; otherwise the search
            // is closed.
            if (!BoardView.searchText.equals("") && !BoardView.searchText.equals("Search for an element...")
                    && searchResultCount != 0) {
                if (searching) {
                    game.setKeyCapture(true);
                }
            } else {
                searching = false;
                game.setKeyCapture(false);
            }
        }
        if (pickerState > 0 && pickerState < 6) {
            dirty = true;
            // Dimming alpha pickerState*40 + 10, 50 at phase 1 rising to 210 at 5.
            this.canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.argb(pickerState * 40 + 10, 0, 0, 0));
            if (pickerState < 6) {
                pickerState += pickerStep;
            }
            transitionDim = 5;
        }
        if (pickerState == 6) {
            if (transitionDim > 0) {
                transitionDim--;
            }
            // infoHold advances here and again further down, so it grows by 2 per frame while
            // held: 1, 3, 5, up to 21 after ten frames.
            if (infoHold > 0) {
                infoHold += infoHoldStep;
            }
            // Releasing before the hold passes 20 selects the touched tile (drawCell already set
            // selectedCell) and starts closing the picker from 5.
            if (!touching && infoHold <= 20 && infoHold > 0 && infoHoldStep == 1) {
                touchConsumed = true;
                infoHold = 0;
                infoHoldStep = 1;
                pickerStep = -1;
                game.setKeyCapture(false);
                game.hideKeyboard();
                pickerState = 5;
            } else if (!touching) {
                // Releasing after a long hold fades the description out instead of selecting.
                infoHoldStep = -2;
                if (infoHold > 20) {
                    infoHold = 19;
                }
            }
            // Above 20 the hold stops growing and the description stays until release.
            if (infoHold > 20) {
                infoHoldStep = 0;
            }
            int columnX = 0;
            previousScroll = pickerScroll;
            // Vertical drags within the three tile columns scroll the list.
            if (touching && wasTouching && touchY != lastTouchY
                    && touchX > screenCenterX - tileWidth / 2 - tileWidth - margin / 2 - margin
                    && touchX < screenCenterX + tileWidth / 2 + margin / 2 + tileWidth + margin) {
                // The finger delta becomes the speed, and a quarter of it (integer division) is
                // added to overscroll: a 30-pixel move adds 7.
                pickerScrollSpeed = touchY - lastTouchY;
                dragTicks = 1;
                pickerScroll += pickerScrollSpeed;
                overscroll += pickerScrollSpeed / 4;
                // Dragging while the search box is still empty closes the search.
                if (searching && searchAnim == 10
                        && (BoardView.searchText.equals("Search for an element...") || BoardView.searchText.equals(""))) {
                    searching = false;
                    game.setKeyCapture(false);
                    searchAnim = 9;
                    game.hideKeyboard();
                }
            } else {
                // After release the speed decays by 8% per frame with truncation: 50, 46, 42 and
                // so on down to 0.
                pickerScrollSpeed = (int) (pickerScrollSpeed * 0.92);
                pickerScroll += pickerScrollSpeed;
                if (Math.abs(pickerScrollSpeed) <= 0) {
                    pickerScrollSpeed = 0;
                }
            }
            // Overscroll decays by 4% per frame and snaps to 0 inside ±1.
            if (overscroll != 0.0) {
                if (overscroll < 1.0 && overscroll > -1.0) {
                    overscroll = 0.0;
                } else {
                    overscroll *= 0.96;
                }
            }
            // Counts from 1 to 10 and resets to 0.
            if (dragTicks > 0 && dragTicks < 10) {
                dragTicks++;
            } else if (dragTicks >= 10) {
                dragTicks = 0;
            }
            // Keep the list scrolled inside its bounds.
            if (searching && !BoardView.searchText.equals("Search for an element...")
                    && !BoardView.searchText.equals("")) {
                // Rows needed are (count + 2)/3, so 10 results make 4 rows. Content that fits on
                // screen is pinned to the top.
                if (searchBarHeight + margin * 2 + (searchResultCount + 2) / 3 * (tileHeight + margin / 2)
                        < screenHeight) {
                    pickerScroll = searchBarHeight + margin;
                } else if (pickerScroll > searchBarHeight + margin) {
                    pickerScroll = searchBarHeight + margin;
                } else if (pickerScroll + (searchResultCount + 2) / 3 * (tileHeight + margin / 2)
                        < screenHeight - margin * 2 && pickerScroll < searchBarHeight + margin) {
                    pickerScroll = screenHeight - margin * 2
                            - (searchResultCount + 2) / 3 * (tileHeight + margin / 2);
                }
            } else if (searchBarHeight + margin * 2 + (allCells.length + 2) / 3 * (tileHeight + margin / 2)
                    < screenHeight) {
                pickerScroll = searchBarHeight + margin;
            } else if (pickerScroll > searchBarHeight + margin) {
                pickerScroll = searchBarHeight + margin;
            } else if (pickerScroll + (allCells.length + 2) / 3 * (tileHeight + margin / 2)
                    < screenHeight - margin * 2 && pickerScroll < searchBarHeight + margin) {
                pickerScroll = screenHeight - margin * 2
                        - (allCells.length + 2) / 3 * (tileHeight + margin / 2);
            }
            // Moving off the held tile fades the hold the same way a release does.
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
            // Tiles are laid out three to a row, moving down tileHeight + margin/2 every third
            // tile; only rows between the search bar and the screen bottom are drawn.
            int rowY = BoardView.pickerScroll;
            if (!pickerBackgroundDrawn) {
                this.canvas.fillRect(0, 0, screenWidth, screenHeight, Color.BLACK);
                pickerBackgroundDrawn = true;
            }
            // Clears the strip behind the three columns each frame.
            this.canvas.fillRect(screenCenterX - tileWidth / 2 - tileWidth - margin / 2 - 2, 0,
                    screenCenterX + tileWidth / 2 + margin / 2 + tileWidth - (screenCenterX - tileWidth / 2 - tileWidth - margin / 2) + 4,
                    screenHeight, Color.BLACK);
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
            // Overscroll is held within ±138. A new touch inside the columns while it is small
            // moves the glow centre toward the finger.
            if (overscroll > 138.0) {
                overscroll = 138.0;
            } else if (overscroll < -138.0) {
                overscroll = -138.0;
            } else if (touching && !wasTouching && Math.abs(overscroll) < 85.0
                    && touchX > screenCenterX - tileWidth / 2 - tileWidth - margin / 2 - margin
                    && touchX < screenCenterX + tileWidth / 2 + margin / 2 + tileWidth + margin) {
                // The glow center follows the finger at a twelfth of its distance from screenCenterX.
                // For example, screenCenterX 540 and a touch at 900 give 570.
                if ((glowX = touchX) > screenCenterX) {
                    glowX = (int) ((glowX - screenCenterX) / 12.0 + screenCenterX);
                } else if (glowX < screenCenterX) {
                    glowX = (int) (screenCenterX - (screenCenterX - glowX) / 12.0);
                }
            }
            // Pulling past the end gives a bottom glow and pulling past the start a top glow.
            // Scrolling back the other way cuts overscroll by 20% per frame.
            if (overscroll < -2.0) {
                if (previousScroll > pickerScroll) {
                    overscroll *= 0.8;
                }
                if (searching && BoardView.searchText != "Search for an element..." && BoardView.searchText != "") {
                    this.canvas.fillGlow(screenCenterX - tileWidth / 2 - tileWidth - margin / 2,
                            pickerScroll + (searchResultCount + 2) / 3 * (tileHeight + margin / 2)
                                    - tileHeight * 6 - margin / 2, tileWidth * 3 + margin / 2 * 2,
                            tileHeight * 6, glowX, Color.argb(0, 0, 0, 0),
                            Color.argb((int) Math.abs(overscroll), 225, 225, 225));
                } else {
                    this.canvas.fillGlow(screenCenterX - tileWidth / 2 - tileWidth - margin / 2,
                            pickerScroll + (allCells.length + 2) / 3 * (tileHeight + margin / 2)
                                    - tileHeight * 6 - margin / 2,
                            tileWidth * 3 + margin / 2 * 2, tileHeight * 6, glowX, Color.argb(0, 0, 0, 0),
                            Color.argb((int) Math.abs(overscroll), 225, 225, 225));
                }
            } else if (overscroll > 2.0) {
                if (previousScroll < pickerScroll) {
                    overscroll *= 0.8;
                }
                this.canvas.fillRect(0, 0, 1, 1, Color.BLACK);
                this.canvas.fillGlow(screenCenterX - tileWidth / 2 - tileWidth - margin / 2, pickerScroll,
                        tileWidth * 3 + margin / 2 * 2, tileHeight * 6, screenWidth - glowX,
                        Color.argb((int) overscroll, 225, 225, 225), Color.argb(0, 0, 0, 0));
            }
            paint.setTextSize(smallTextSize);
            // The search bar strip is cleared each frame and shaded below while the list is
            // scrolled away from its top.
            this.canvas.fillRect(0, 0, screenWidth, searchBarHeight - tileHeight - 2 + tileHeight + 2 - margin,
                    Color.BLACK);
            if (pickerScroll != searchBarHeight + margin) {
                this.canvas.fillGradient(screenCenterX - tileWidth / 2 - tileWidth - margin / 2 - 2,
                        searchBarHeight - tileHeight - 2 + tileHeight + 2 - margin,
                        screenCenterX + tileWidth / 2 + margin / 2 + tileWidth - (screenCenterX - tileWidth / 2 - tileWidth - margin / 2)
                                + 4, margin * 2, Color.BLACK,
                        Color.argb(0, 0, 0, 0));
            }
            // searchAnim moves 1 per frame toward 10 while searching and toward 0 otherwise.
            if (searching && searchAnim < 10) {
                searchAnim++;
            } else if (!searching && searchAnim > 0) {
                searchAnim--;
            }
            bottomFade: {
                // While searching, the lower screen fades to black with alpha searchAnim*25 + 5,
                // reaching 255 at 10; at 10 the normal bottom edge fade is skipped.
                if (searchAnim > 0) {
                    if (searchBarHeight * 6 < screenHeight) {
                        this.canvas.fillGradient(screenCenterX - tileWidth / 2 - tileWidth - margin / 2 - 2,
                                searchBarHeight * 5,
                                screenCenterX + tileWidth / 2 + margin / 2 + tileWidth
                                        - (screenCenterX - tileWidth / 2 - tileWidth - margin / 2) + 4,
                                screenHeight - searchBarHeight * 5,
                                Color.argb(0, 0, 0, 0), Color.argb(searchAnim * 25 + 5, 0, 0, 0));
                    }
                    if (searchAnim >= 10) {
                        break bottomFade;
                    }
                }
                this.canvas.fillGradient(screenCenterX - tileWidth / 2 - tileWidth - margin / 2 - 2, screenHeight - margin * 2,
                        screenCenterX + tileWidth / 2 + margin / 2 + tileWidth - (screenCenterX - tileWidth / 2 - tileWidth - margin / 2)
                                + 4, margin * 2, Color.argb(0, 0, 0, 0),
                        Color.BLACK);
            }
            // A long hold shows the element's name and description in the bar.
            if (infoHold > 20) {
                paint.setColor(Color.rgb(244, 244, 244));
                paint.setTextAlign(Paint.Align.CENTER);
                this.canvas.drawText(selectedCell.name + ": " + selectedCell.description,
                                screenCenterX, searchBarHeight - searchTextOffset,
                        paint);
            } else if (searching) {
                // The key is read and cleared on every frame. KEYCODE_ENTER hides the keyboard and
                // KEYCODE_DEL removes the last character. Any other key is added only if it appears
                // in allowedChars.
                int key = game.getLastKey();
                // The key is cleared after reading, so each key press is handled once.
                game.resetLastKey();
                if (key == KeyEvent.KEYCODE_ENTER) {
                    game.hideKeyboard();
                } else if (key != KeyEvent.KEYCODE_DEL) {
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
                    // Text is limited to 16 characters; the first character typed into the
                    // placeholder or an empty box is uppercased, so "w" then "a" gives "Wa".
                    if (found != 0 && (BoardView.searchText.length() < 16
                            || BoardView.searchText == "Search for an element...")) {
                        if (BoardView.searchText == "Search for an element...") {
                            BoardView.searchText = "" + Character.toUpperCase(typed);
                        } else if (BoardView.searchText.equals("")) {
                            BoardView.searchText = "" + Character.toUpperCase(typed);
                        } else {
                            BoardView.searchText = BoardView.searchText + typed;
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
                // The counter grows to 20 while the backspace is held, and releasing resets it.
                if (backspaceRepeat > 0 && backspaceRepeat < 20) {
                    backspaceRepeat++;
                }
                if (!touching && backspaceRepeat != 0) {
                    backspaceRepeat = 0;
                } else if (touching && (!wasTouching || backspaceRepeat >= 20)
                        && touchX > columnRight + tileWidth - searchBarHeight && touchY > 0
                        && touchX < columnRight + tileWidth && touchY < searchBarHeight && searchAnim == 10) {
                    // The on-screen backspace deletes one character; from the placeholder it
                    // empties the box.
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
                    this.canvas.drawImage(Assets.backspacePressedIcon, columnRight + tileWidth - searchBarHeight, 0);
                } else if (touching && !wasTouching && touchX > columnLeft && touchY > 0
                        && touchX < columnLeft + searchBarHeight && touchY < searchBarHeight && searchAnim == 10) {
                    // The close icon at the bar's left restores the placeholder, hides the
                    // keyboard and scrolls to the top.
                    searching = false;
                    game.setKeyCapture(false);
                    searchAnim = 9;
                    searchResultCount = 0;
                    BoardView.searchText = "Search for an element...";
                    game.hideKeyboard();
                    infoHold = 0;
                    pickerScroll = searchBarHeight + margin;
                } else if (touching && !wasTouching && touchY < searchBarHeight - tileHeight - 2 + tileHeight + 2 - margin
                        && searchAnim == 10) {
                    game.toggleKeyboard();
                }
                // An emptied search closes itself.
                if (BoardView.searchText == "" && searchAnim == 10) {
                    searching = false;
                    game.setKeyCapture(false);
                    searchAnim = 9;
                    game.hideKeyboard();
                }
                paint.setTextAlign(Paint.Align.LEFT);
                // The placeholder is drawn grey with a separate white cursor bar; typed text gets
                // the bar appended.
                if (BoardView.searchText == "Search for an element...") {
                    paint.setColor(Color.rgb(100, 100, 100));
                    this.canvas.drawText("  " + BoardView.searchText, columnLeft + searchBarHeight + margin,
                            searchBarHeight - searchTextOffset, paint);
                    paint.setColor(Color.rgb(244, 244, 244));
                    this.canvas.drawText("|", columnLeft + searchBarHeight + margin, searchBarHeight - searchTextOffset,
                            paint);
                } else {
                    paint.setColor(Color.rgb(244, 244, 244));
                    this.canvas.drawText(BoardView.searchText + "|",
                            columnLeft + searchBarHeight + margin, searchBarHeight - searchTextOffset, paint);
                }
                this.canvas.drawImage(Assets.closeSearchIcon, columnLeft, 0);
                // The normal backspace icon is drawn unless the pressed one was drawn this frame.
                if (!touching || wasTouching || touchX <= columnRight + tileWidth - searchBarHeight || touchY <= 0
                        || touchX >= columnRight + tileWidth || touchY >= searchBarHeight || searchAnim != 10) {
                    this.canvas.drawImage(Assets.backspaceIcon, columnRight + tileWidth - searchBarHeight, 0);
                }
            } else {
                // Hint grey brightens with the hold: 150 + 4*infoHold, 230 at 20.
                paint.setColor(Color.rgb(infoHold * 4 + 150, infoHold * 4 + 150, infoHold * 4 + 150));
                paint.setTextAlign(Paint.Align.LEFT);
                this.canvas.drawText(infoHint, columnLeft + searchBarHeight + margin, searchBarHeight - searchTextOffset,
                        paint);
                this.canvas.drawImage(Assets.searchIcon, columnLeft, 0);
                // The search icon opens the search with the placeholder shown and the keyboard
                // toggled.
                if (touching && !wasTouching && touchX > columnLeft && touchY > 0
                        && touchX < columnLeft + searchBarHeight && touchY < searchBarHeight && searchAnim == 0) {
                    searching = true;
                    game.setKeyCapture(true);
                    searchAnim = 1;
                    searchResultCount = 0;
                    BoardView.searchText = "Search for an element...";
                    game.toggleKeyboard();
                    infoHold = 0;
                    pickerScroll = searchBarHeight + margin;
                }
            }
            if (transitionDim > 0) {
                this.canvas.fillRect(0, 0, screenWidth, screenHeight, Color.argb(transitionDim * 63, 0, 0, 0));
            }
        }
        // Reactions button opens the reactions list.
        if (touching && !wasTouching && splashTimer == 0 && pickerState == 0 && reactionsState == 0 && savesState == 0
                && shareState == 0 && touchX > screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                && touchX < screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth
                + reactionsButtonWidth && touchY > menuRowY + buttonHeight + controlRowHeight
                && touchY < menuRowY + buttonHeight + controlRowHeight + menuButtonHeight) {
            // Opening resets the page animations and clears the background flag.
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
            // Dimming alpha reactionsState*30 + 45: 75 at 1, rising to 255 at 7.
            this.canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1,
                    Color.argb(reactionsState * 30 + 45, 0, 0, 0));
            reactionsState += reactionsStep;
            transitionDim = 5;
        } else if (reactionsState == 8) {
            if (transitionDim > 0) {
                // The background is redrawn while transitionDim is still fading.
                reactionsBackgroundDrawn = false;
                transitionDim--;
            }
            if (!reactionsBackgroundDrawn) {
                this.canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.BLACK);
                this.canvas.drawImage(reactionsHeaderImage, screenCenterX - panelWidth / 2 + headerOffsetX, headerHeight);
                reactionsBackgroundDrawn = true;
            } else {
                this.canvas.fillRect(0, headerHeight * 2, screenWidth, screenHeight - headerHeight * 2, Color.BLACK);
            }
            // Same slide offset as the other lists.
            int slide = prevPageAnim * prevPageStep * pageSlide - nextPageAnim * nextPageStep * pageSlide;
            // The three layouts differ only in the vertical offsets of each row.
            if (screenClass == 3) {
                if (screenWidth >= 1400 && screenHeight >= 2320) {
                    for (int i = 0; i < reactionsPerPage; i++) {
                        paint.setTextSize(largeTextSize);
                        paint.setTextAlign(Paint.Align.CENTER);
                        // Grey follows progress: 75 + progress*1.1, so 75 for a reaction not yet
                        // found and 251 at 160.
                        paint.setColor(Color.rgb((int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1),
                                (int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1),
                                (int) (75.0 + reactions[reactionsPerPage * reactionsPage + i].progress * 1.1)));
                        this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].name, screenCenterX + slide,
                                headerHeight * 2 + margin * 5 + reactionRowHeight * i, paint);
                        paint.setTextSize(smallTextSize);
                        // The completion text replaces the hint once progress passes 145 and the
                        // text is non-empty.
                        if (reactions[reactionsPerPage * reactionsPage + i].progress > 145
                                && reactions[reactionsPerPage * reactionsPage + i].completedDescription != "") {
                            this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].completedDescription,
                                    screenCenterX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                            + reactionRowHeight * i + margin / 4, paint);
                        } else {
                            this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].description,
                                    screenCenterX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                            + reactionRowHeight * i + margin / 4, paint);
                        }
                        // Stops after the last reaction, so the last page may be short.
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
                        this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].name, screenCenterX + slide,
                                headerHeight * 2 + margin * 5 + reactionRowHeight * i, paint);
                        paint.setTextSize(smallTextSize);
                        if (reactions[reactionsPerPage * reactionsPage + i].progress > 145
                                && reactions[reactionsPerPage * reactionsPage + i].completedDescription != "") {
                            this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].completedDescription,
                                    screenCenterX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                            + reactionRowHeight * i, paint);
                        } else {
                            this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].description,
                                    screenCenterX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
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
                    this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].name, screenCenterX + slide,
                            headerHeight * 2 + margin * 5 + reactionRowHeight * i + margin, paint);
                    paint.setTextSize(smallTextSize);
                    if (reactions[reactionsPerPage * reactionsPage + i].progress > 145
                            && reactions[reactionsPerPage * reactionsPage + i].completedDescription != "") {
                        this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].completedDescription,
                                screenCenterX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                        + reactionRowHeight * i + margin, paint);
                    } else {
                        this.canvas.drawText(reactions[reactionsPerPage * reactionsPage + i].description,
                                screenCenterX + slide, headerHeight * 2 + margin * 5 + reactionRowHeight / 3
                                        + reactionRowHeight * i + margin, paint);
                    }
                    if (reactionsPerPage * reactionsPage + i >= reactions.length - 1) {
                        break;
                    }
                }
            }
            // The list dims during a page change.
            this.canvas.fillRect(slide + (screenCenterX - reactionsListWidth / 2 + margin), headerHeight * 2 + margin,
                    reactionsListWidth - margin * 2, reactionRowHeight / 3 + reactionsPerPage * reactionRowHeight,
                    Color.argb(nextPageAnim * 36 + prevPageAnim * 36, 0, 0, 0));
            paint.setTextSize(smallTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            int percent = (int) ((double) discoveredCount / reactions.length * 100.0);
            // The percentage is capped at 100 for display.
            drawStatus("Completed: " + (percent >= 100 ? 100 : percent) + "%", 0.72, false, 0.0);
            // The right arrow shows when more entries remain after this page: with 30 entries and
            // 8 per page, page 3 leaves 6 and shows none.
            if (reactions.length - reactionsPerPage * reactionsPage > reactionsPerPage) {
                this.canvas.drawImage(nextPageImage, screenWidth - (nextButtonWidth + margin),
                        screenHeight - (nextButtonHeight + doubleMargin));
                if (touching && !wasTouching && touchX > screenWidth - (nextButtonWidth + margin) && touchX < screenWidth
                        && touchY > screenHeight - (nextButtonHeight + doubleMargin) && touchY < screenHeight) {
                    nextPageStep = 1;
                    nextPageAnim += nextPageStep;
                }
            }
            if (reactionsPage > 0) {
                this.canvas.drawImage(prevPageImage, margin, screenHeight - (prevButtonHeight + doubleMargin));
                if (touching && !wasTouching && touchX > 0 && touchX < margin + prevButtonWidth
                        && touchY > screenHeight - (prevButtonHeight + doubleMargin) && touchY < screenHeight) {
                    prevPageStep = 1;
                    prevPageAnim += prevPageStep;
                }
            }
            if (prevPageAnim > 0 && prevPageAnim < 7) {
                this.canvas.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin), prevButtonWidth,
                        prevButtonHeight, Color.argb(prevPageAnim * 34, 0, 0, 0));
                prevPageAnim += prevPageStep;
            } else if (prevPageAnim >= 7) {
                this.canvas.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin), prevButtonWidth,
                        prevButtonHeight, Color.argb(prevPageAnim * 34, 0, 0, 0));
                // Here the left arrow goes back one page and the right arrow forward one.
                reactionsPage--;
                prevPageStep = -1;
                prevPageAnim += prevPageStep;
            }
            if (nextPageAnim > 0 && nextPageAnim < 7) {
                this.canvas.fillRect(screenWidth - (nextButtonHeight + margin),
                        screenHeight - (nextButtonHeight + doubleMargin), nextButtonWidth, nextButtonHeight,
                        Color.argb(nextPageAnim * 34, 0, 0, 0));
                nextPageAnim += nextPageStep;
            } else if (nextPageAnim >= 7) {
                this.canvas.fillRect(screenWidth - (nextButtonHeight + margin),
                        screenHeight - (nextButtonHeight + doubleMargin), nextButtonWidth, nextButtonHeight,
                        Color.argb(nextPageAnim * 34, 0, 0, 0));
                reactionsPage++;
                nextPageStep = -1;
                nextPageAnim += nextPageStep;
            }
            if (transitionDim > 0) {
                this.canvas.fillRect(0, 0, screenWidth, screenHeight, Color.argb(transitionDim * 63, 0, 0, 0));
            }
        }
        // Save button opens the saved boards list.
        if (touching && !wasTouching && splashTimer == 0 && pickerState == 0 && reactionsState == 0 && savesState == 0
                && shareState == 0
                && touchX > screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth + margin
                + reactionsButtonWidth
                && touchX < screenCenterX - elementButtonWidth / 2 - minusButtonWidth + margin + clearButtonWidth + margin
                + reactionsButtonWidth + saveButtonWidth
                && touchY > menuRowY + buttonHeight + controlRowHeight
                && touchY < menuRowY + buttonHeight + controlRowHeight + menuButtonHeight) {
            // Opening resets the delete, highlight and page state and marks all slots for reload
            // with a placeholder title.
            deleteFade = 0;
            selectedBoard = 0;
            nextPageAnim = 0;
            prevPageAnim = 0;
            selectedIndex = 0;
            deleteCollapse = 0;
            saveMessageTimer = 0;
            savesState = 1;
            savesStep = 1;
            slotHighlight = 0;
            slotHighlightStep = 1;
            highlightedSlot = 0;
            pendingAction = 0;
            savesOpened = 1;
            for (int i = 0; i < 8; i++) {
                slotPreviews[i][0][0] = -10;
                boardTitles[i] = "n";
            }
            // After ten minutes away the list jumps to the last page.
            if (lastSavesOpenTime + 600L < System.currentTimeMillis() / 1000L) {
                // With 9 saves and 4 per page the list opens on page 2, which holds the ninth
                // board; with none, (-1)/4 truncates to 0.
                savesPage = (savedBoardCount - 1) / slotsPerPage;
            }
            lastSavesOpenTime = System.currentTimeMillis() / 1000L;
            storageFull = false;
            touchConsumed = true;
            dirty = true;
            savesBackgroundDrawn = false;
        }
        if (savesState > 0 && savesState < 8) {
            // Same dimming as the other panels; at 7 any tooltip is cleared before the list opens.
            this.canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.argb(savesState * 30 + 45, 0, 0, 0));
            savesState += savesStep;
            dirty = true;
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
            // A save uses the first empty slot of 100, with the current date and time, formatted
            // for the locale, as its title.
            if (saveRequested) {
                for (int i = 0; i < 100; i++) {
                    if (savedBoards[i] == null || savedBoards[i] == "" || savedBoards[i].length() <= 1) {
                        String timestamp = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                        savedBoards[i] = encodeBoard(cells, timestamp);
                        // After a save, the count is redone, slots are marked for reload and the
                        // list jumps to the last page so the new board shows.
                        savedBoardCount = 0;
                        for (int count = 0; count < 100 && savedBoards[count] != null && savedBoards[count] != ""
                                && savedBoards[count].length() > 1; count++) {
                            savedBoardCount++;
                        }
                        for (int slot = 0; slot < 8; slot++) {
                            slotPreviews[slot][0][0] = -10;
                            boardTitles[slot] = "n";
                        }
                        savesPage = (savedBoardCount - 1) / slotsPerPage;
                        saveState();
                        break;
                    }
                    // Checked after the empty test, so slot 99 can still be used; full only when
                    // all 100 are taken.
                    if (i == 99) {
                        storageFull = true;
                        break;
                    }
                }
                saveRequested = false;
                // saveMessageTimer 1 starts the saving and saved text whether or not the save fit.
                saveMessageTimer = 1;
            }
            // At collapse step 4 the deleted board is removed by shifting later entries down one,
            // leaving slot 99 empty.
            if (deleteCollapse == 4 && pendingAction == 0) {
                for (int i = selectedBoard + slotsPerPage * savesPage; i < 99; i++) {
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
                    boardTitles[i] = "n";
                }
                saveState();
            }
            // Collapse runs from 1 to 8, then resets the delete fields.
            if (deleteCollapse > 0 && deleteCollapse < 8) {
                deleteCollapse++;
            } else if (deleteCollapse >= 8) {
                deleteFade = 0;
                deleteCollapse = 0;
                selectedBoard = 0;
                selectedIndex = 0;
            }
            if (deleteFade > 0 && deleteFade < 10 && pendingAction == 0) {
                deleteFade++;
            } else if (deleteFade >= 10 && pendingAction == 0) {
                // Deleting the last board removes it at once without the collapse. When it was
                // first on its page, the list moves to the new last page.
                if (selectedIndex == savedBoardCount - 1) {
                    for (int i = selectedBoard + slotsPerPage * savesPage; i < 99; i++) {
                        savedBoards[i] = savedBoards[i + 1];
                    }
                    savedBoards[99] = "";
                    savedBoardCount = 0;
                    for (int i = 0; i < 8; i++) {
                        slotPreviews[i][0][0] = -10;
                        boardTitles[i] = "n";
                    }
                    if (selectedBoard == 0) {
                        for (int i = 0; i < 100 && savedBoards[i] != null && savedBoards[i] != ""
                                && savedBoards[i].length() > 1; i++) {
                            savedBoardCount++;
                        }
                        savesPage = (savedBoardCount - 1) / slotsPerPage;
                    } else {
                        for (int i = 0; i < 100 && savedBoards[i] != null && savedBoards[i] != ""
                                && savedBoards[i].length() > 1; i++) {
                            savedBoardCount++;
                        }
                    }
                    saveState();
                    deleteFade = 0;
                    selectedBoard = 0;
                    selectedIndex = 0;
                } else {
                    // Any other board plays the collapse first; the shift happens at step 4.
                    deleteCollapse = 1;
                    deleteFade = 0;
                }
            }
            // The black background and header are drawn once; later frames clear only the list
            // area.
            if (!savesBackgroundDrawn) {
                this.canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.BLACK);
                this.canvas.drawImage(Assets.savesHeader, screenCenterX - panelWidth / 2 + headerOffsetX,
                        headerHeight - margin);
                savesBackgroundDrawn = true;
            } else {
                this.canvas.fillRect(0, (headerHeight - margin) * 2 + margin * 3 + slotListOffset - 2, screenWidth,
                        screenHeight - (headerHeight - margin) * 2, Color.BLACK);
            }
            int slide = prevPageAnim * prevPageStep * pageSlide - nextPageAnim * nextPageStep * pageSlide;
            if (savedBoardCount > 0) {
                int left = screenCenterX - panelWidth / 2 + margin
                        + ((BoardView.previewCellSize * gridSize + margin * 2) / 2 - BoardView.previewCellSize * gridSize / 2)
                        + slide;
                // Used only by drawing code outside this panel.
                minimapCellSize = boardPixels / 3 / gridSize;
                if (nextPageAnim < 6 && prevPageAnim < 6) {
                    for (int slot = 0; slot < slotsPerPage; slot++) {
                        int top = (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot + slotListOffset
                                + ((BoardView.previewCellSize * gridSize + margin * 2) / 2
                                - BoardView.previewCellSize * gridSize / 2);
                        this.canvas.fillRect(0, 0, 1, 1, Color.BLACK);
                        this.canvas.fillGradient(left, top, BoardView.previewCellSize * gridSize,
                                BoardView.previewCellSize * gridSize, Color.rgb(36, 36, 36), Color.rgb(16, 16, 16));
                        this.canvas.strokeRect(left, top, BoardView.previewCellSize * gridSize,
                                BoardView.previewCellSize * gridSize, Color.rgb(58, 58, 58), strokeWidth);
                        // A slot marked -10 is decoded once from savedBoards and cached in
                        // slotPreviews.
                        if (slotPreviews[slot][0][0] == -10) {
                            int[][] board = decodeBoard(savedBoards[slotsPerPage * savesPage + slot]);
                            // boardTitles takes getDecodedName straight after this slot's
                            // decodeBoard call; keep the two calls together and in this order.
                            boardTitles[slot] = getDecodedName();
                            for (int x = 0; x < gridSize; x++) {
                                for (int y = 0; y < gridSize; y++) {
                                    slotPreviews[slot][x][y] = board[x][y];
                                }
                            }
                        }
                        // Draw the preview and note whether the board is empty.
                        int column = 0;
                        // empty stays 1 until any non-empty cell is seen, and the empty-board icon
                        // is drawn only if it is still 1.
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
                                        int runLength = 0;
                                        // A run of equal cells down the column is drawn as one
                                        // rectangle, at most gridSize cells.
                                        while (runLength < gridSize && slotPreviews[slot][column][row + runLength] == value) {
                                            runLength++;
                                        }
                                        this.canvas.fillRect(BoardView.previewCellSize * column + left,
                                                BoardView.previewCellSize * row + top, BoardView.previewCellSize,
                                                BoardView.previewCellSize * runLength, cellColors[value]);
                                        if (runLength > 0) {
                                            row += runLength - 1;
                                            emptySoFar = nextEmpty;
                                            continue;
                                        }
                                    } else if (value > 500) {
                                        this.canvas.fillRect(BoardView.previewCellSize * column + left, BoardView.previewCellSize * row + top,
                                                BoardView.previewCellSize, BoardView.previewCellSize, BoardView.specialColors[value - 500]);
                                    }
                                    emptySoFar = nextEmpty;
                                }
                            }
                            column++;
                            empty = emptySoFar;
                        }
                        if (empty != 0) {
                            this.canvas.drawImage(Assets.emptyBoardIcon,
                                    BoardView.previewCellSize * gridSize / 2 + left - nextButtonHeight / 2,
                                    BoardView.previewCellSize * gridSize / 2 + top - nextButtonHeight / 2);
                        }
                        paint.setTextSize(smallTextSize);
                        paint.setColor(Color.rgb(245, 245, 245));
                        paint.setTextAlign(Paint.Align.LEFT);
                        // The title is drawn to the right of the thumbnail above its middle, with
                        // the load hint below it.
                        this.canvas.drawText(boardTitles[slot], BoardView.previewCellSize * gridSize + left
                                        + ((BoardView.previewCellSize * gridSize + margin * 2) / 2
                                        - BoardView.previewCellSize * gridSize / 2) + margin,
                                BoardView.previewCellSize * gridSize / 2 + top - margin * 2, paint);
                        paint.setColor(Color.rgb(135, 135, 135));
                        this.canvas.drawText("\u00b6  Tap to load",
                                BoardView.previewCellSize * gridSize + left
                                        + ((BoardView.previewCellSize * gridSize + margin * 2) / 2
                                        - BoardView.previewCellSize * gridSize / 2) + margin,
                                BoardView.previewCellSize * gridSize / 2 + top + margin + margin / 2, paint);
                        // Delete icon at the bottom right of each slot.
                        this.canvas.drawImage(Assets.deleteIcon,
                                screenCenterX - panelWidth / 2 + margin + (panelWidth - margin * 2) - margin / 2
                                        - nextButtonHeight + slide,
                                (headerHeight - margin) * 2 + margin * 3
                                        + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                        + (BoardView.previewCellSize * gridSize + margin * 2) - margin / 2
                                        - nextButtonHeight + slotListOffset);
                        // Darkening of the slot being deleted: alpha deleteFade*20 + 55, 75 at 1
                        // and 255 at 10.
                        if (selectedBoard == slot && deleteFade > 0) {
                            this.canvas.fillRect(screenCenterX - panelWidth / 2 + margin - 2,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot - 2
                                            + slotListOffset, panelWidth - margin * 2 + 4,
                                    BoardView.previewCellSize * gridSize + margin * 2 + 4,
                                    Color.argb(deleteFade * 20 + 55, 0, 0, 0));
                        }
                        // During the first half of the collapse the slot is fully black.
                        if (selectedBoard == slot && deleteCollapse > 0 && deleteCollapse <= 4) {
                            this.canvas.fillRect(screenCenterX - panelWidth / 2 + margin - 2,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot - 2
                                            + slotListOffset, panelWidth - margin * 2 + 4,
                                    BoardView.previewCellSize * gridSize + margin * 2 + 4, Color.rgb(0, 0, 0));
                        }
                        // The highlight fades as the finger moves away from the slot.
                        double fade = 1.0;
                        // Same finger-distance fade as the share list, floored at 0.2 and capped
                        // at 1.0.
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
                        // Highlight alpha slotHighlight*16 times the fade until step 5, then 64
                        // times the fade.
                        if (slotHighlight > 0 && slot == highlightedSlot && slotHighlight < 5) {
                            this.canvas.fillRect(screenCenterX - panelWidth / 2 + margin,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                            + slotListOffset,
                                    panelWidth - margin * 2, BoardView.previewCellSize * gridSize + margin * 2,
                                    Color.argb((int) (clampedFade * (slotHighlight * 16)), 180, 180, 180));
                        } else if (slotHighlight >= 5 && slot == highlightedSlot) {
                            this.canvas.fillRect(screenCenterX - panelWidth / 2 + margin,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                            + slotListOffset,
                                    panelWidth - margin * 2, BoardView.previewCellSize * gridSize + margin * 2,
                                    Color.argb((int) (clampedFade * 64.0), 180, 180, 180));
                        }
                        // A tap on a slot's delete icon asks the host to confirm.
                        if (touching && !wasTouching && pendingAction == 0
                                && touchX > screenCenterX - panelWidth / 2 + margin + (panelWidth - margin * 2) - margin / 2
                                - nextButtonHeight
                                && touchX < screenCenterX - panelWidth / 2 + margin + (panelWidth - margin * 2) - margin / 2
                                - nextButtonHeight + nextButtonHeight
                                && touchY > (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                + (BoardView.previewCellSize * gridSize + margin * 2) - margin / 2 - nextButtonHeight
                                + slotListOffset
                                && touchY < (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                + (BoardView.previewCellSize * gridSize + margin * 2) - margin / 2 + slotListOffset) {
                            game.confirmDelete();
                            deleteFade = 0;
                            pendingAction = 1;
                            selectedBoard = slot;
                            selectedIndex = slotsPerPage * savesPage + slot;
                        } else if (touching && !wasTouching && pendingAction == 0
                                && touchX > screenCenterX - panelWidth / 2 + margin
                                && touchX < screenCenterX - panelWidth / 2 + margin + (panelWidth - margin * 2)
                                && touchY > (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot + slotListOffset
                                && touchY < (headerHeight - margin) * 2 + margin * 3
                                + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                + (BoardView.previewCellSize * gridSize + margin * 2) + slotListOffset) {
                            // A tap elsewhere on a slot starts the hold highlight.
                            this.canvas.fillRect(screenCenterX - panelWidth / 2 + margin,
                                    (headerHeight - margin) * 2 + margin * 3
                                            + (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slot
                                            + slotListOffset,
                                    panelWidth - margin * 2, BoardView.previewCellSize * gridSize + margin * 2,
                                    Color.argb(20, 255, 255, 255));
                            slotHighlight = 1;
                            slotHighlightStep = 1;
                            highlightedSlot = slot;
                        }
                        // Stops after the last saved board, so the final page may show fewer
                        // slots.
                        if (slotsPerPage * savesPage + slot >= savedBoardCount - 1) {
                            break;
                        }
                    }
                }
            }
            if (slotHighlight > 8) {
                // Releasing over the held slot loads that board.
                if (!touching && touchX > screenCenterX - panelWidth / 2 + margin
                        && touchX < screenCenterX - panelWidth / 2 + margin + (panelWidth - margin * 2)
                        && touchY > (headerHeight - margin) * 2 + margin * 3
                        + highlightedSlot * (BoardView.previewCellSize * gridSize + margin * 2 + margin) + slotListOffset
                        && touchY < (headerHeight - margin) * 2 + margin * 3
                        + highlightedSlot * (BoardView.previewCellSize * gridSize + margin * 2 + margin)
                        + (BoardView.previewCellSize * gridSize + margin * 2) + slotListOffset) {
                    // The simulation is reset before the chosen board is decoded and copied into
                    // the live grid.
                    Simulation.reset(true);
                    int[][] board = decodeBoard(savedBoards[highlightedSlot + slotsPerPage * savesPage]);
                    for (int x = 0; x < gridSize; x++) {
                        for (int y = 0; y < gridSize; y++) {
                            cells[x][y] = board[x][y];
                        }
                    }
                    loadCooldown = 3;
                    touchConsumed = true;
                    // The panel closes downward from 7 and the other panels are forced closed.
                    savesStep = -1;
                    savesState = 7;
                    reactionsState = 0;
                    shareState = 0;
                    pickerState = 0;
                } else if (!touching) {
                    // Released away from the slot, the highlight counts back down from 7.
                    slotHighlight = 7;
                    slotHighlightStep = -1;
                }
            } else if (slotHighlight > 0) {
                slotHighlight += slotHighlightStep;
            }
            if (prevPageAnim != 0 || nextPageAnim != 0) {
                if (screenWidth >= 1400 && screenHeight >= 2320) {
                    this.canvas.fillRect(screenCenterX - panelWidth / 2 + margin - 2 + slide - margin * 5,
                            (headerHeight - margin) * 2 + margin * 3 + slotListOffset - 2,
                            panelWidth - margin * 2 + 4 + margin * 10,
                            (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slotsPerPage + 4,
                            Color.argb(nextPageAnim * 36 + prevPageAnim * 36, 0, 0, 0));
                } else {
                    this.canvas.fillRect(screenCenterX - panelWidth / 2 + margin - 2 + slide,
                            (headerHeight - margin) * 2 + margin * 3 + slotListOffset - 2, panelWidth - margin * 2 + 4,
                            (BoardView.previewCellSize * gridSize + margin * 2 + margin) * slotsPerPage + 4,
                            Color.argb(nextPageAnim * 36 + prevPageAnim * 36, 0, 0, 0));
                }
            }
            // The collapse darkens from the deleted slot downward: alpha 105 to 255 over steps 1
            // to 4, then 255, 195, 135 and 75 over 5 to 8.
            if (deleteCollapse > 0 && deleteCollapse <= 4) {
                this.canvas.fillRect(0, (headerHeight - margin) * 2 + margin * 3
                                + selectedBoard * (BoardView.previewCellSize * gridSize + margin * 2 + margin) + slotListOffset,
                        screenWidth + 1, screenHeight - ((headerHeight - margin) * 2 + margin * 3
                                + selectedBoard * (BoardView.previewCellSize * gridSize + margin * 2 + margin)),
                        Color.argb(deleteCollapse * 50 + 55, 0, 0, 0));
            } else if (deleteCollapse > 4) {
                this.canvas.fillRect(0, (headerHeight - margin) * 2 + margin * 3
                                + selectedBoard * (BoardView.previewCellSize * gridSize + margin * 2 + margin) + slotListOffset,
                        screenWidth + 1, screenHeight - ((headerHeight - margin) * 2 + margin * 3
                                + selectedBoard * (BoardView.previewCellSize * gridSize + margin * 2 + margin)),
                        Color.argb(255 - (deleteCollapse - 5) * 60, 0, 0, 0));
            }
            // With no saves, an empty-state image is shown and the header redrawn.
            if (saveMessageTimer == 0 && savedBoardCount == 0 || saveMessageTimer >= 30 && savedBoardCount == 0) {
                this.canvas.drawImage(Assets.noSavesImage, screenCenterX - emptyImageWidth / 2,
                        screenHeight / 2 - panelWidth / 2);
                this.canvas.drawImage(Assets.savesHeader, screenCenterX - panelWidth / 2 + headerOffsetX,
                        headerHeight - margin);
            }
            paint.setTextSize(largeTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // A tap on the footer between the arrows asks for a save; the save itself runs at the
            // top of the next frame.
            if (touching && !wasTouching && pendingAction == 0 && touchX > margin * 3 + prevButtonWidth
                    && touchX < screenWidth - (margin * 3 + prevButtonWidth)
                    && touchY > screenHeight - (prevButtonHeight + doubleMargin) && touchY < screenHeight
                    && saveMessageTimer == 0) {
                saveRequested = true;
            }
            if (saveMessageTimer > 0 && saveMessageTimer < 30) {
                saveMessageTimer++;
            }
            // "Saving..." fades out over steps 1 to 9, nothing shows from 10 to 14, and "Saved" or
            // "Storage full!" fades in from 15: step 20 draws at 5/15, about 0.33.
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
            // The right arrow shows when more saves remain after this page: 9 saves with 4 per
            // page show it on pages 0 and 1.
            if (savedBoardCount - slotsPerPage * savesPage > slotsPerPage) {
                this.canvas.drawImage(nextPageImage, screenWidth - (nextButtonWidth + margin),
                        screenHeight - (nextButtonHeight + doubleMargin));
                if (touching && !wasTouching && touchX > screenWidth - (nextButtonWidth + margin) && touchX < screenWidth
                        && touchY > screenHeight - (nextButtonHeight + doubleMargin) && touchY < screenHeight) {
                    nextPageStep = 1;
                    nextPageAnim += nextPageStep;
                }
            }
            if (savesPage > 0) {
                this.canvas.drawImage(prevPageImage, margin, screenHeight - (prevButtonHeight + doubleMargin));
                if (touching && !wasTouching && touchX > 0 && touchX < margin + prevButtonWidth
                        && touchY > screenHeight - (prevButtonHeight + doubleMargin) && touchY < screenHeight) {
                    prevPageStep = 1;
                    prevPageAnim += prevPageStep;
                }
            }
            if (prevPageAnim > 0 && prevPageAnim < 7) {
                this.canvas.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin), prevButtonWidth,
                        prevButtonHeight, Color.argb(prevPageAnim * 34, 0, 0, 0));
                prevPageAnim += prevPageStep;
            } else if (prevPageAnim >= 7) {
                this.canvas.fillRect(margin, screenHeight - (prevButtonHeight + doubleMargin), prevButtonWidth,
                        prevButtonHeight, Color.argb(prevPageAnim * 34, 0, 0, 0));
                // The left arrow moves back one page, the right arrow forward one; both mark the
                // slots for reload.
                savesPage--;
                prevPageStep = -1;
                prevPageAnim += prevPageStep;
                for (int i = 0; i < 8; i++) {
                    slotPreviews[i][0][0] = -10;
                }
            }
            if (nextPageAnim > 0 && nextPageAnim < 7) {
                this.canvas.fillRect(screenWidth - (nextButtonHeight + margin),
                        screenHeight - (nextButtonHeight + doubleMargin), nextButtonWidth, nextButtonHeight,
                        Color.argb(nextPageAnim * 34, 0, 0, 0));
                nextPageAnim += nextPageStep;
            } else if (nextPageAnim >= 7) {
                this.canvas.fillRect(screenWidth - (nextButtonHeight + margin),
                        screenHeight - (nextButtonHeight + doubleMargin), nextButtonWidth, nextButtonHeight,
                        Color.argb(nextPageAnim * 34, 0, 0, 0));
                savesPage++;
                nextPageStep = -1;
                nextPageAnim += nextPageStep;
                for (int i = 0; i < 8; i++) {
                    slotPreviews[i][0][0] = -10;
                }
            }
            // The delete starts fading only after the host confirms; a cancel frees the list
            // again.
            if (pendingAction == 1) {
                int result = game.getDeleteIndex();
                if (result == 1) {
                    pendingAction = 0;
                    deleteFade = 1;
                } else if (result == -1) {
                    pendingAction = 0;
                }
            }
            if (transitionDim > 0) {
                this.canvas.fillRect(0, 0, screenWidth, screenHeight, Color.argb(transitionDim * 63, 0, 0, 0));
            }
        }
        // The share panel and tooltips are handled on every frame, whatever else is open.
        updateSharePanel();
        drawTooltips();
        // Splash overlay alpha splashTimer*9, 180 at 20; the logo is drawn only while the timer is
        // at 20.
        if (splashTimer > 0) {
            introFade = 0;
            introSlide = 0;
            slideInTimer = 0;
            dirty = true;
            this.canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.argb(splashTimer * 9, 0, 0, 0));
            if (splashTimer == 20) {
                // The logo is centred on the board, or placed a margin from the top when the board
                // is too short for it.
                if (boardPixels / 2 - logoWidth / 2 < margin) {
                    this.canvas.drawImage(logoImage, screenCenterX - logoWidth / 2, margin);
                } else {
                    this.canvas.drawImage(logoImage, screenCenterX - logoWidth / 2, boardPixels / 2 - logoWidth / 2);
                }
            }
        }
        // A tap dismisses the splash only while fewer than 3 splash taps are recorded; stop() also
        // dismisses it.
        if (splashTaps < 3 && touching && !wasTouching && splashTimer == 20 && fadeIn == 0) {
            splashTaps++;
            splashTimer--;
            dirty = true;
        }
        if (splashTimer < 20 && splashTimer > 0) {
            splashTimer--;
            dirty = true;
        }
        // Fade overlay alpha fadeIn*12, 240 at 20. It covers the whole screen during the splash
        // and only the area under the board after it.
        if (fadeIn > 0) {
            if (splashTimer > 0) {
                this.canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.argb(fadeIn * 12, 0, 0, 0));
            } else {
                this.canvas.fillRect(0, boardPixels + introSlide, screenWidth + 1,
                        screenHeight + 1 - (boardPixels + introSlide), Color.argb(fadeIn * 12, 0, 0, 0));
            }
            fadeIn--;
            dirty = true;
        }
        // Intro overlay alpha introFade*25 + 5, counting down one per frame.
        if (introFade > 0) {
            dirty = true;
            this.canvas.fillRect(0, 0, screenWidth, screenHeight, Color.argb(introFade * 25 + 5, 0, 0, 0));
            introFade--;
        }
    }

    /**
     * Called when the host pauses. A share panel starts closing, the keyboard is hidden, and the
     * board is paused by setting pauseAnim to 5 unless the splash or a fully open panel is
     * showing. Progress is then saved.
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
            pauseAnim = 5;
            paused = true;
        }
        saveState();
    }

    /**
     * Sets restartCounter to 1 so update restarts the screen three updates later, and hides the
     * keyboard.
     */
    @Override
    public final void scheduleRestart() {
        restartCounter = 1;
        game.hideKeyboard();
    }

    /**
     * Handles a back action. Each open panel starts closing downward, the picker restoring the
     * previous selection and the reactions list saving progress. During the splash it dismisses
     * the splash; with nothing open and no touch on the last frame it saves and minimises the app.
     */
    @Override
    public final void stop() {
        // The picker closes from 5 and gives back the selection from before it opened, undoing
        // tile touches made while it was open.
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
        // Closing a panel leaves its state non-zero, so the minimise branch cannot run on the same
        // back action.
        if (splashTimer == 20 && fadeIn == 0) {
            splashTaps++;
            splashTimer--;
            dirty = true;
        } else if (!wasTouching && pickerState == 0 && reactionsState == 0 && savesState == 0 && shareState == 0) {
            saveState();
            game.minimizeApp();
            dirty = true;
        }
    }

    /**
     * Runs the board for one frame: BoardUtil.tick moves it unless it is paused.
     */
    private void tickBoard() {
        BoardUtil.tick();
    }

    /**
     * The host resumed; the next update closes an open share panel and lets the host go on.
     */
    @Override
    public final void resume() {
        resumeRequested = true;
    }
}
