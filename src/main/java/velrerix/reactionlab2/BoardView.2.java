package velrerix.reactionlab2;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import velrerix.app.GameActivityHost;
import velrerix.app.StateManager;
import velrerix.app.TextureLoader;
import velrerix.app.ui.BaseGameActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BoardView extends StateManager {

	static int[][][] cellPulseValue;
	static boolean[][][] markState;
	static String[] tokens;
	static int screenWidth = 0;
	static int centerX = 0;
	static int screenHeight = 0;
	static int screenSize = 1;
	static int savedState = 0;
	static int extraCounter = 0;
	static int extraIndex = 0;
	static int extraValue = 0;
	static boolean suspended = false;
	static boolean needsRedraw = false;
	static int isColorSafe = 20;
	static int dragOffsetX = 0;
	static int dragOffsetY = 0;
	static int menuState = 0;
	static int direction = 1;
	static int holdFrames = 0;
	static int repeatDelay = 0;
	static boolean isTouching = false;
	static boolean isFinished = false;
	static boolean isSwiping = false;
	static boolean redrawPending = false;
	static boolean rewindHeld = false;
	static boolean resetRequested = false;
	static int flashState = 0;
	static int flashPhase = 1;
	static int touchX = 0;
	static int touchY = 0;
	static int cellSize = 54;
	static int gridSize = 54;
	static int cellsAcross = 10;
	static int cellBuffer = 0;
	static int[][] bufferA;
	static boolean[][] cellFlags;
	static int historyLimit;
	static int historyCursor;
	static int[][] gemIndex;
	static int[][] boardHistory;
	static int[][][] boardStates;
	static String[] boardTitles;
	static String[] boardDescriptions;
	static boolean isPrimitive;
	static int boardSize;
	static int cellInner;
	static int paddedCells;
	static int flashX;
	static int flashY;
	static int lockLevel;
	static int hasDataLevel;
	static boolean hasSpecialCell;
	static ArrayList dailyRecords;
	static int dailyCount;
	static String lastDate;
	static String playerName;
	static int decayRate;
	static boolean isVmNewer;
	static RandomSource dice;
	static int cellUnit;
	static int buttonWidth;
	static int buttonOffsetY;
	static int buttonInset;
	static int buttonHeight;
	static int buttonMargin;
	static int labelAreaHeight;
	static int halfCell;
	static int cellLength;
	static int boardLimit;
	static int labelOffset;
	static int buttonHitWidth;
	static int boardInset;
	static int lineWidth;
	static int barWidth;
	static int barHeight;
	static int touchSlop;
	static int cellHalf;
	static int buttonTop;
	static int labelBottomMargin;
	static int gameCounter;
	static final Achievement emptyAchievement;
	static final CellRef Empty;
	static final CellRef cellHighlight;
	static final CellRef extraTile;
	static final CellRef DeadTile;
	static final CellRef DeadTileAlt;
	static int[] colorTable;
	static int[] colors;
	static final CellRef LockedTile;
	static final CellRef[] cellTypes;
	static CellRef flashTile;

	LevelSource levelSource;
	Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
	Paint paint = new Paint();
	TextureLoader canvas = Display.getTextureLoader();
	Typeface typeface = Typeface.createFromAsset(BaseGameActivity.instance.getAssets(), "fonts/RobotoCondensed-Regular-stripped.ttf");

	public BoardView(GameActivityHost host)
	{
		super(host);
	}

	/**
	 * Append the board grid to a string as separator + value for each cell.
	 */
	private static String boardToString(int[][] pool, String bString)
	{
		for(int i=0;i<gridSize;i++)
		{
			for(int j=0;j<gridSize;j++)
			{
				// Each cell is prefixed with "|", row by row, which is the layout parseBoard reads
				// back after the first token.
				bString=bString+"|"+pool[i][j];
			}
		}

		return bString;
	}

	/**
	 * Load the stored rows of a level page into the board slots in reverse order. Each row may
	 * carry a title and description separated by "^^"; unused slots are cleared.
	 */
	private void loadLevelRows(int id, int page)
	{
		String st=levelSource.readLevels(id, page);

		String[] boardLines = st.split("\n");

		String[] boardStrings=new String[10];

		int count=0;

		// Rows are read bottom-up, so the last stored line fills slot 0. Lines of three characters
		// or fewer are skipped.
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
			int[][] pool= parseBoard(boardStrings[a]);

			String tempS=firstTokenLine();

			for(int i=0;i<gridSize;i++)
			{
				for(int j=0;j<gridSize;j++)
				{
					boardStates[a][i][j]=pool[i][j];
				}
			}

			try{
				// The title is assigned before the description lookup. If the row has no "^^", the
				// lookup throws and the catch replaces that title with the whole unsplit token.
				boardTitles[a]= TextRenderer.format(tempS.split("\\^\\^")[0]);

				boardDescriptions[a]=tempS.split("\\^\\^")[1];
			}catch(Exception e){
				boardTitles[a]= TextRenderer.format(tempS);
				boardDescriptions[a]="";
			}

		}

		// Slots from count up to boardLimit are zeroed and given empty texts so no earlier page's
		// board shows through.
		if(count<boardLimit)
		{
			while(count<boardLimit)
			{

				for(int i=0;i<gridSize;i++)
				{
					for(int j=0;j<gridSize;j++)
					{
						boardStates[count][i][j]=0;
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
	private void drawCell(CellRef cell, int i, int j)
	{
		if(cell==DeadTile&&isPrimitive)
		{
			cell=DeadTileAlt;
		}
		if(cell==Empty)
		{
			// The fill is clipped to the screen bottom and to the line boardInset-cellUnit,
			// shortening the cell by whatever lies beyond.
			if(cellLength+j>screenHeight){
				canvas.fillRect(i,j,halfCell,screenHeight-j,cellHighlight.background);
			}else{
				if(j<boardInset-cellUnit){
					canvas.fillRect(i,boardInset-cellUnit,halfCell,cellLength-(boardInset-cellUnit-j),cellHighlight.background);
				}else{
					canvas.fillRect(i,j,halfCell,cellLength,cellHighlight.background);
				}
			}
		}else{
			if(cellLength+j>screenHeight){
				canvas.fillRect(i,j,halfCell,screenHeight-j,cell.background);
			}else{
				if(j<boardInset-cellUnit){
					canvas.fillRect(i,boardInset-cellUnit,halfCell,cellLength-(boardInset-cellUnit-j),cell.background);
				}else{
					canvas.fillRect(i,j,halfCell,cellLength,cell.background);
				}
			}
		}
		canvas.drawText(cell.label, i+halfCell/2, j+cellLength-labelOffset, paint);

		if(isTouching)
		{
			if(!isSwiping&&!isFinished&&lockLevel==0){

				if (touchX >= i - touchSlop && touchX <= i + halfCell + touchSlop && touchY >= j - touchSlop && touchY <= j + cellLength + touchSlop) {

					// Touches at or above boardInset, and touches on locked tiles, never flash a
					// cell.
					if(touchY>boardInset)
					{
						if(cell!=LockedTile)
						{
							// A new flash starts only when none is running, but flashTile follows
							// every cell touched.
							if(flashState<=0)
							{
								flashX=i;
								flashY=j;
								flashState=1;
								flashPhase=1;
							}

							flashTile = cell;

						}
					}
				}
			}
		}

		if(cell==flashTile&&flashState>0)
		{
			// The flash brightens by 2 alpha per step, from 42 at step 1 to 80 at step 20, and
			// then stays at 84.
			if(flashState<=20)
				canvas.fillRect(i,j,halfCell,cellLength, Color.argb(40+(flashState*2),255,255,255));
			else
				canvas.fillRect(i,j,halfCell,cellLength, Color.argb(84,255,255,255));
		}else{
			if(cellLength+j>screenHeight){
				// The shade darkens by 5 alpha for each full cellHalf of overhang. With cellHalf
				// 10, 30 pixels past the edge gives alpha 15.
				canvas.fillRect(i-1,j-1,halfCell+2,screenHeight-j+2,Color.argb((int)Math.floor((cellLength+j-screenHeight)/cellHalf)*5,0,0,0));
			}else{
				if(j<boardInset-cellUnit){
					canvas.fillRect(i-1,boardInset-cellUnit,halfCell+2,cellLength+2-(boardInset-cellUnit-j),Color.argb((int)Math.floor((boardInset-j)/cellHalf)*5,0,0,0));
				}
			}
		}
	}

	/**
	 * Draw a centred label near the bottom of the screen, optionally over a bar that is filled
	 * by the given fraction.
	 */
	private void drawLabel(String t, double g, boolean analysis, double statsOpponentWidth)
	{
		int gray=(int)(240*g);
		paint.setColor(Color.rgb(gray,gray,gray));

		fontMetrics=paint.getFontMetrics();
		// Half the negated ascent plus descent centres the text vertically on the bar's middle
		// line.
		float h = -(fontMetrics.ascent + fontMetrics.descent) / 2;

		int tempHeight=(int) (screenHeight-(labelAreaHeight/2+labelBottomMargin)+h);

		if(analysis)
		{
			// The border is three times the fill shade and the filled part twice it.
			// statsOpponentWidth is the filled fraction of barWidth.
			int color1=(int) (g*16);
			int color2=color1*3;

			int y=screenHeight-(labelAreaHeight/2+labelBottomMargin);
			canvas.fillRect(centerX-barWidth/2,y-barHeight/2,barWidth,barHeight,Color.rgb(color1,color1,color1));
			canvas.strokeRect(centerX-barWidth/2,y-barHeight/2,barWidth,barHeight,Color.rgb(color2,color2,color2),lineWidth);
			if(statsOpponentWidth>0) {
				int color3 = color1*2;
				canvas.fillRect(centerX-barWidth/2, y-barHeight/2, (int)(barWidth*statsOpponentWidth), barHeight, Color.rgb(color3, color3, color3));
			}
		}
		canvas.drawText(t,centerX,tempHeight,paint);

	}

	private static boolean isBoardEmpty(int[][] pool)
	{
		for(int i=0;i<gridSize;i++)
		{
			for(int j=0;j<gridSize;j++)
			{
				if(pool[i][j]!=0) {return false;}
			}
		}

		return true;
	}

	private static boolean isLayerEmpty(int[][][] pool)
	{
		for(int i=0;i<gridSize;i++)
		{
			for(int j=0;j<gridSize;j++)
			{
				// Only history layer 0 of each cell is checked.
				if(pool[i][j][0]!=0) {return false;}
			}
		}
		return true;
	}

	/**
	 * Convert one token string like 3|2|4|0|... into the fixed-size board matrix. The first token
	 * is kept for the row's title. Malformed rows fall back to empty cells.
	 */
	private int[][] parseBoard(String boardString)
	{
		int[][] pool = new int[gridSize][gridSize];

		try
		{
			String[] boardLine=boardString.split("\\|");
			// The split tokens are kept in a static field so that firstTokenLine can read the
			// title token. parseBoard must therefore run before firstTokenLine for the same row.
			tokens=boardLine;
			int i =-1;
			// Token 0 is the title, so cells start at token 1 and fill row by row. Token 1 goes to
			// [0][0], and token gridSize+1 goes to [1][0]. Missing trailing tokens leave their
			// cells at 0.
			for(int j=1;j<(gridSize*gridSize)+1;j++)
			{
				int i2=(j-1)%gridSize;
				if(i2==0)
				{
					i++;
				}
				if(i<gridSize&&i2<gridSize&&i>=0&&i2>=0)
				{

					if(boardLine.length>j)
					{
						int v = TokenParser.parse(boardLine[j]);
						// Values of 1000 and above are shifted down by 500, so 1200 is stored as
						// 700.
						if(v>=1000) {v-=500;}
						pool[i][i2]=v;
					}
				}
			}
			return pool;
		}catch(Exception e){
			Display.onLoadError();

			for(int i=0;i<gridSize;i++)
				for(int j=0;j<gridSize;j++)
					pool[i][j]=0;
		}

		return pool;
	}

	/**
	 * Build a softened colour for each cell id from the cell type that carries that id.
	 */
	private static void buildColorTable()
	{
		for(int i=1;i<cellTypes.length;i++)
		{
			for(int j=1;j<cellTypes.length;j++)
			{
				if(cellTypes[j].id==i)
				{
					// Each channel is scaled to 40 percent and lifted. Pure red 255 becomes 174,
					// 72 and 129. Index 0 is never written here.
					colorTable[i]=Color.rgb((int)(Color.red(cellTypes[j].color)*0.4+72), (int)(Color.green(cellTypes[j].color)*0.4+105), (int)(Color.blue(cellTypes[j].color)*0.4+129));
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
		BoardUtil.tick();
		// With rewindHeld false this block runs whether or not the screen is touched. The release
		// branch below runs only once a hold has started and the touch has ended.
		if(isTouching||!rewindHeld)
		{
			needsRedraw=true;
			// The history is a ring: stepping back from index 0 wraps to historyLimit-1.
			if(historyCursor>0){historyCursor--;}else{historyCursor=historyLimit-1;}

			for(int i=0;i<gridSize;i++)
			{
				for(int j=0;j<gridSize;j++)
				{
					bufferA[i][j]=cellPulseValue[i][j][historyCursor];
					if(historyCursor>0)
						cellFlags[i][j]=markState[i][j][historyCursor]||markState[i][j][historyCursor-1];
					else
						cellFlags[i][j]=markState[i][j][historyCursor];
					if(cellFlags[i][j])
					{
						bufferA[i][j]=148;
						hasSpecialCell=true;
					}
				}
			}

			// Only start holding once the touch has stayed on the rewind button for a while.
			if(!rewindHeld&&(holdFrames<10||holdFrames>=20||!isTouching||isColorSafe!=0
					||touchX<=centerX-buttonWidth/2-buttonMargin+cellUnit+buttonInset
					||touchX>=centerX-buttonWidth/2-buttonMargin+cellUnit+buttonInset+buttonHitWidth
					||touchY<=buttonTop+buttonOffsetY||touchY>=buttonTop+buttonOffsetY+buttonHeight
					||dragOffsetX!=0||dragOffsetY!=0))
			{
				holdFrames++;
				return;
			}
			repeatDelay=18;
			rewindHeld=true;
			return;
		}
		holdFrames=0;
		repeatDelay=20;
		if(redrawPending)
		{
			needsRedraw=true;
			redrawPending=false;
		}else{
			needsRedraw=false;
		}
		rewindHeld=false;
	}

	public static void markFinished()
	{
		isFinished=true;
		direction=-1;
		menuState=6;
		for(int a=0;a<8;a++)
		{
			// Only the first 8 board slots are stamped with -10 at cell [0][0].
			boardStates[a][0][0]=-10;
		}
		resetRequested=true;
	}

	private static void buildValueTable()
	{
		for(CellRef cs : cellTypes) {
			// Each id must be a valid index into colors. A later type with the same id overwrites
			// an earlier one.
			colors[cs.id]=cs.color;
		}
	}

	private void initGame()
	{
		String versionString;
		versionString=System.getProperty("java.vm.version");
		isVmNewer=false;

		if(versionString!=null)
		{
			if(versionString.startsWith("2")){isVmNewer=true;}
		}

		Display.init();
		Display.setEnabled(false);

		BoardUtil.setEnabled(false);
		buildColorTable();
		buildValueTable();

		Assets.base.load();
		Assets.common.load();

		paint.getFontMetrics(fontMetrics);
		screenSize=ScreenLayout.getSizeClass(screenWidth,screenHeight);
		if(screenSize!=5)
		{
			Assets.detail.load();
			Assets.detailExtra.load();
		}

		if(isColorSafe==0)
		{
			Assets.intro.load();
		}
		// History depth depends on the screen class and the available memory.
		historyLimit=750;
		int memMax=Display.getMemoryClass();
		if((screenSize==5)||(memMax<=16))
		{
			historyLimit=350;
		}
		else
		{
			if((screenSize==4)||(memMax<=24))
			{
				historyLimit=500;
			}else{
				// Memory classes under 96 that pass the checks above keep 750. Classes 96 to 191
				// get 1000, and 192 or more get 2000.
				if ((memMax >= 96) && (memMax < 192)) {
					historyLimit = 1000;
				} else {
					if (memMax >= 192) {
						historyLimit = 2000;
					}
				}
			}
		}

		try
		{
			// The third dimension holds one entry per history frame, so memory use grows linearly
			// with historyLimit.
			cellPulseValue = new int[gridSize+1][gridSize+1][historyLimit];
			markState = new boolean[gridSize+3][gridSize+3][historyLimit];
		}catch(OutOfMemoryError e)
		{
			try
			{
				historyLimit=750;
				cellPulseValue = new int[gridSize+1][gridSize+1][historyLimit];
				markState = new boolean[gridSize+3][gridSize+3][historyLimit];
			}catch(OutOfMemoryError e2)
			{
				historyLimit=350;
				cellPulseValue = new int[gridSize+1][gridSize+1][historyLimit];
				markState = new boolean[gridSize+3][gridSize+3][historyLimit];
			}
		}

		paint.setTypeface(typeface);
		paint.setAntiAlias(true);

		// For example, a width of 1000 with cellSize 54 gives 18 cells and a 972-pixel board. The
		// 28-pixel remainder is split to 14 on each side.
		cellsAcross=screenWidth/cellSize;
		boardSize=cellsAcross*cellSize;
		cellInner=cellSize-1;
		paddedCells=cellsAcross+2;

		cellBuffer=screenWidth%cellSize;
		cellBuffer/=2;

		// This clearing needs the history arrays allocated above and must come before loadState,
		// or restored values would be wiped.
		for(int i=0;i<gridSize;i++)
			for(int j=0;j<gridSize;j++) {
				bufferA[i][j]=0;

				gemIndex[i][j] = 0;
				boardHistory[i][j] = 0;
				for (int k=0;k<historyLimit;k++){
					cellPulseValue[i][j][k] = 0;
					markState[i][j][k] = false;
				}
			}

		loadState();

		if(savedState>0) {
			isColorSafe=0;
		}

		ScreenLayout.refresh();
		// This is the share of achievement slots counted in gameCounter, capped at 100. For
		// example, 7 of 10 gives 70.
		int c=(int)(((double)gameCounter / achievementSlots.length) * 100);
		if(c>=100){c=100;}

		if(hasDataLevel<5 ){hasDataLevel++;}
		// Setting 9 takes hasDataLevel out of both tests, so the milestone fires at most once. It
		// also needs a saved state.
		if((hasDataLevel==5||(hasDataLevel>2&&hasDataLevel<6&&c>70))&&savedState>0) {
			hasDataLevel = 9;
			Display.onLaunchMilestone();
		}

		// Names shorter than 3 characters are replaced with the default name.
		if(playerName.equals("")||playerName.length()<3) {
			playerName=Display.getDefaultName();
		}
		checkDailyReset();

		decayRate=screenHeight-boardSize;
	}

	private static void randomizeSpecialCells()
	{
		for(int i=0;i<gridSize;i++)
		{
			for(int j=0;j<gridSize;j++)
			{
				// A cell marked 155 becomes empty, 157 or 156 at random.
				if(bufferA[i][j]==155)
				{
					// Of the values 0 to 9, value 0 empties the cell, 1 to 4 give 157, and 5 to 9
					// give 156.
					int o = dice.nextInt(10);
					if(o==0){bufferA[i][j]=0;}
					else{
						if(o<=4){
							bufferA[i][j]=157;
						}else{
							bufferA[i][j]=156;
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
		SimpleDateFormat sDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String tempDate = "";
		try {
			// Formatting and then parsing gives today's midnight, so the reset happens at most
			// once per calendar day.
			tempDate = sDF.parse(sDF.format(new Date())).toString();
		} catch (ParseException pE2) {}
		if (!tempDate.equals(lastDate))
		{
			lastDate = tempDate;
			dailyCount = 0;
			dailyRecords.clear();
		}
	}

	private static String firstTokenLine()
	{
		return tokens[0];
	}

	private void countAchievements()
	{
		gameCounter=0;
		for(int i=0;i<achievements.length;i++)
		{
			// Only achievements with progress above 0 count, and the empty placeholder never does.
			if(achievements[i].progress>0&&achievements[i]!=emptyAchievement)
			{
				gameCounter++;
			}
		}
	}
}
