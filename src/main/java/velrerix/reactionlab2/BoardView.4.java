package velrerix.reactionlab2;

import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import velrerix.app.StateManager;
import velrerix.app.TextureLoader;

public class BoardView extends StateManager
{
	static boolean ready;
	static boolean started;
	static int uploadStatus = 0;
	static int screenWidth = 0;
	static int screenCenterX = 0;
	static int screenHeight = 0;
	static int deviceClass = 1;
	static int tickCount = 0;
	static int frameCount = 0;
	static int levelIndex = 0;
	static int moveCount = 0;
	static int hintCount = 0;
	static boolean menuOpen = false;
	static boolean soundMuted = false;
	static boolean gameOver = false;
	static int dragState2 = 20;
	static int dragState3 = 20;
	static int pendingMoves = 0;
	static int lineClearCount = 0;
	static int exitMode = 0;
	static int fadeLevel = 0;
	static int phase = 0;
	static int pageIndex = 0;
	static int direction = 1;
	static long lastActionTime = 0L;
	static long lastSaveTime = 0L;
	static int shareAnimCount = 0;
	static boolean needsRedraw = false;
	static int swipeRightCount = 0;
	static int swipeRightDirection = 1;
	static int swipeLeftCount = 0;
	static int swipeDirection = 1;
	static int uploadPhase = 0;
	static int selectedX = 0;
	static int selectedBoard = 0;
	static int selectedY = 0;
	static int selectedIndex = 0;
	static int highlightSteps = 0;
	static int highlightRow = 0;
	static int highlightDirection = 1;
	static int pendingAction = 0;
	static int tapState = 0;
	static boolean waitingForUpload = false;
	static boolean shareStarted = false;
	static boolean isTouching = false;
	static boolean isPaused = false;
	static boolean isDragging = false;
	static boolean needsRestart = false;
	static boolean backgroundDrawn = false;
	static int touchX = 0;
	static int touchY = 0;
	static int gridSize = 54;
	static int[][] bufferA;
	static int[][][] boards;
	static String[] boardTitles;
	static String[] boardDescriptions;
	static int shareTarget;
	public static int offsetJ;
	public static int offsetK;
	public static int offsetL;
	static int boardSize;
	static int inkAverage;
	static int boardTop;
	static boolean connectFailed;
	static boolean shareAborted;
	static boolean introShown;
	static int connectState;
	static ArrayList dailyRecords;
	static int dailyCount;
	static boolean connecting;
	static String playerName;
	static boolean pendingShare;
	static String separatorText;
	static int connectStage;
	static int elapsedFrames;
	static Dice dice;
	static int margin;
	static int boardWidth;
	static int boardTop2;
	static int boardHeight;
	static int cellGap;
	static int buttonWidth;
	static int canvasHeightA;
	static int labelHeight;
	static int canvasHeightB;
	static int footerHeight;
	static int contentWidth;
	static int contentTop;
	static int boardCount;
	static int menuHeight;
	static int buttonTextSize;
	static int blinkState;
	static int borderOffset;
	static int leftOffset;
	static int rightOffset;
	static int hitWidth;
	static int swipeScale;
	static int descriptionY;
	static int rotation;
	static int halfMargin;
	static int boardBottom;
	static int bottomInset;
	static velrerix.app.Brush leftIcon;
	static velrerix.app.Brush rightIcon;
	static int activeCellCount;
	static Tooltip activeTooltip;
	static final CellType emptyCell;
	static final CellType defaultCell;
	static int[] colorTable;
	static int[] colors;
	
	ShareClient board;
	
	TextureLoader canvas = Display.getCanvas();	
	
	Paint paint = new Paint();
	
	
	Tooltip drawSizeButton = new Tooltip(this,"Draw size: " + "" + stepSize, false);	
	Tooltip clearButton = new Tooltip(this, "Cleared", false);
	Tooltip zoomButton = new Tooltip(this, "Zoom", false);	
	Tooltip searchLabel = new Tooltip(this, "", true);
	
	
	
	private void update2()
	{
		
		
		if (connectState == 0)
		if (phase == 7)
		{
				// A result of -1 turns the fade around from phase 6 and resets the connection so a
				// later open can poll again.
				connectState = Display.pollConnectionResult();
				if (connectState == 1)
					connecting = false;
				if (connectState == 2)
					connecting = false;
				if (connectState == -1)
				{
					isPaused = true;
					
					direction = -1;
					phase = 6;
					
					for (int i=0; i<8; i++)
						boards[i][0][0] = -10;
					needsRestart = true;
					
					connecting = false;
					connectState = 0;
					Display.resetConnection();
				}
			
		}
		
		
			// The share screen opens only from phase 0 with no drag, move, line clear or exit in
			// progress, and only for a tap inside the share button's rectangle.
			if (isTouching)
			if (!isDragging)
			if (dragState3 == 0)
			if (pendingMoves == 0)
			if (lineClearCount == 0)
			if (exitMode == 0)
			if (phase == 0)
			if (!connectFailed)
			if (touchX > (screenCenterX - boardWidth/2-cellGap + margin) + leftOffset*2 + margin*2 + rightOffset)
			if (touchX < (screenCenterX - boardWidth/2-cellGap + margin) + leftOffset*2 + margin*2 + rightOffset + hitWidth)
			if (touchY > boardBottom + boardTop2 + boardHeight)
			if (touchY < boardBottom + boardTop2 + boardHeight + buttonWidth)
		{
			saveState();
			
			board = Display.createShareClient();
			
			
			swipeRightCount = 0;
			swipeLeftCount = 0;
			selectedX = 0;
			selectedBoard = 0;
			selectedIndex = 0;
			selectedY = 0;
			uploadPhase = 0;
			
			phase = 1;
			direction = 1;
			highlightSteps = 0;
			highlightRow = 0;
			highlightDirection = 1;
			pendingAction = 0;
			tapState = 1;
			introShown = true;
			shareAnimCount = 0;			
			
			
			// Setting -10 on the first cell marks each of the 8 rows as unloaded until
			// loadLevelRows fills it.
			for (int i=0; i<8; i++)
			{
				boards[i][0][0] = -10;
				boardTitles[i] = "";
				boardDescriptions[i] = "";
			}
			
			
			
			// Times are in whole seconds. If more than 600 s have passed since the last open, the
			// list restarts at page 0. This test must run before lastActionTime is overwritten
			// below.
			if (lastActionTime + 600 < System.currentTimeMillis()/1000)
				pageIndex = 0;
			
			lastActionTime = System.currentTimeMillis()/1000;
			
			shareStarted = false;
			
			isPaused = true;
			
			needsRestart = true;
			
			backgroundDrawn = false;
			needsRedraw = true;
			
			ShareClient.setCancelled(false);
			
			checkDailyReset();
			
			Display.showStatus("One moment...");
		}
		
		
		
		if (phase > 0)
			if (phase < 8)
		{
			// The dim alpha grows with phase. Phase 1 gives 30+45 = 75 and phase 7 gives 7*30+45 =
			// 255, fully opaque.
			canvas.fillRect(0,
						0, 
						screenWidth + 1,
						screenHeight + 1,
						Color.argb(phase*30 + 45, 0,0,0));
			
			needsRestart = true;
			
			
			if (phase == 7 && direction == 1)
				{
					if (elapsedFrames < 16)
					{
						Display.showWaitMessage();
						isPaused = true;
						phase = 7;
						direction = -1;
						
						for (int i=0; i<8; i++)
							boards[i][0][0] = -10;
						needsRestart = true;
						
						return;
					}
					
					// Sharing is locked below 75 % of cells active. For example, 30 of 40 cells
					// gives 75 and passes. Once connectStage is 1, the check is skipped for the
					// rest of the run.
					if (((int) ((double) activeCellCount / cells.length * 100)) < 75 && connectStage != 1) 
					{
						Display.showLockedMessage();
					}
					else
					{
						connectStage = 1;
						
						// The connecting flag ensures only one connection check is started while
						// the result is pending.
						if (connectState == 0 || connectState == -1)
						if (!connecting)
						{
							connecting = true;
							
							Display.startConnectionCheck();
						}
						
						if (connectState == 1 || connectState == 2)
						{
							connecting = false;
							
							Display.showStatus("Checking connectivity...");
							if (board.isOnline())
							{
								Display.showStatus("Connecting...");
								
								String getData = board.fetchVersion();
								
								// An empty reply, "1.1", or an earlier connectFailed all let the
								// share screen open. Any other reply of 8 characters or fewer is a
								// version mismatch and fades back out. A longer reply sets
								// connectFailed and still opens the screen, which blocks uploads
								// from then on.
								if (getData.equals("1.1") || connectFailed || getData == "" || getData.length() <= 0)
								{
									
									Display.showStatus("Checking upload status...");
									
									uploadStatus = board.fetchUploadLimit();
									
									Display.showStatus("Reading from server...");
									
									if (board.isBlocked(playerName))
									{
										Display.showUserBlocked(playerName);
										isPaused = true;
										phase = 7;
										direction = -1;
										
										for (int i=0; i<8; i++)
											boards[i][0][0] = -10;
										needsRestart = true;
									}
									
									Display.showStatus("One moment...");									
									
								}
								else
								{
									int stringLength = getData.length();
									
									if (stringLength <= 8)
									{
										Display.showVersionMismatch();
										isPaused = true;
										phase = 7;
										direction = -1;

										for (int i=0; i<8; i++)
											boards[i][0][0] = -10;
										needsRestart = true;
									}
									else
										connectFailed = true;
								}
								
								clearButton.state = 0; drawSizeButton.state = 0; zoomButton.state = 0;
								searchLabel.state = 0;
								activeTooltip = null;
								
								// Phase only advances from 7 to 8 after an online check. Otherwise
								// phase stays at 7 and the check repeats on the next frame.
								phase += direction;
								
								// A result of 2 is cleared so that the next open starts a new
								// check. A result of 1 is kept and reused.
								if (connectState == 2)
								{
									connectState = 0;
									Display.resetConnection();
								}
							}
						}
						
						
					}
				}
				else
				{
					phase += direction;
					
					// onFadeOut is called only while the phase being entered is above 1.
					if (direction == -1)
						if (phase > 1)
					Display.onFadeOut();
				}
			
		}
		else
		if (phase == 8)
		{
			boolean nothingToShare = false;
			
			// The upload runs on the frame after the prompt accepted the text. The sent string is
			// the author tag, " - ", the formatted date, "^^" and the description.
			if (pendingShare)
			{
				String dateString = (new SimpleDateFormat("E',' MMM d',' yyyy", Locale.US)).format(new Date());
				
				dateString += "^^" + separatorText;
				
				board.upload(boardToString(bufferA, Display.getAuthorTag() + " - " + dateString), playerName);
				uploadPhase = 1;
				waitingForUpload = false;
				pageIndex = 0;
				shareAnimCount = 0;
				pendingShare = false;			
			}
			else
			if (waitingForUpload && !connectFailed)
			{
				// An empty board starts the "Nothing to share" countdown at 99 instead of
				// prompting.
				if (isBoardEmpty(bufferA))
				{

					if (shareAnimCount == 0)
						shareAnimCount = 99;

	    			waitingForUpload = false;

					nothingToShare = true;
				}
				else
				if (dailyCount > uploadStatus)
				{
					Display.showUploadLimit();
					waitingForUpload = false;
					uploadPhase = 0;
				}
				else
				{
					Display.showDescriptionPrompt();
				
					separatorText = "^";
					
					// "^" means the prompt has not returned yet
					boolean done = false;
	                // This loop blocks the frame until the prompt returns a value other than "^",
	                // polling every 10 ms. A null result ends the loop and is then treated as a
	                // cancel. An interrupt also ends it but sets connectFailed, which stops
	                // pendingShare from being set.
	                while (!done)
	                {
	                    try
	                    {java.lang.Thread.sleep(10);}
	                    catch (InterruptedException ignored)
	                    {
							done = true;
							connectFailed = true;
						}
						
	                    separatorText = Display.getDescriptionInput();
						
						if (!(separatorText != null && separatorText.equals("^")))
						{
							done = true;
							Display.hideDescriptionPrompt();
						}
	                }

					if (separatorText != null)
					{
						if (TextValidator.isValid(separatorText))
						{
							// An empty description becomes " " so it passes as given. The list
							// still shows it as "No Description", because "" and " " are treated
							// alike there.
							if (separatorText.equals(""))
								separatorText = " ";
							
							// Longer text is cut to 19 characters plus "...". For example, 25
							// characters becomes 22.
							if (separatorText.length() > 20)
							{
								separatorText = separatorText.substring(0, 19);
								separatorText += "...";
							}
							
						}
						else
						{
							separatorText = null;
							Display.showInvalidDescription();
						}
					}
					
					try
					{
						// The duplicate check compares the pending board with the last two rows of
						// the current page only, at indices boardCount*pageIndex + boardCount - 2
						// and + boardCount - 1. Any exception, such as an index past the end of
						// boards, is ignored and the upload goes ahead.
						if (BoardUtil.sameBoard(bufferA, boards[boardCount*pageIndex + (boardCount - 2)]) || BoardUtil.sameBoard(bufferA, boards[boardCount*pageIndex + (boardCount - 1)]))
						{
							separatorText = null;
							Display.showDuplicateBoard();
						}
					}
					catch (Exception e)
					{}
					
					if (separatorText != null)
					if (!connectFailed)
					{
						pendingShare = true;
					}
					if (separatorText == null)
					{
						waitingForUpload = false;
						
						uploadPhase = 0;
						
						shareAnimCount = 0;
					}
				}

			}
			else
			if (needsRedraw)
			{
				// This loads the rows for the current page. For example, boardCount 4 on page 2
				// starts at index 8.
				loadLevelRows(boardCount, boardCount*pageIndex);
				
				needsRedraw = false;
			}
			
			if (shareAborted)
			{
				isPaused = true;

				phase = 7;
				direction = -1;
				
				for (int i=0; i<8; i++)
					boards[i][0][0] = -10;
				
				needsRestart = true;

				return; 
			}
			
			// introShown is set when the screen opens. The first frame at phase 8 therefore draws
			// nothing and only clears it.
			if (!introShown)
			{
				// The full background and header are drawn once. Later frames clear only the area
				// below the header.
				if (!backgroundDrawn)
				{
					canvas.fillRect(0, 0, screenWidth + 1, screenHeight + 1, Color.rgb(0, 0, 0));
					
					
					
					canvas.drawImage(Assets.headerImage, screenCenterX - contentWidth/2 + rotation,
								contentTop - (margin + margin / 2));
					
					backgroundDrawn = true;
				}
				else
				canvas.fillRect(0,
							(contentTop - margin)*2 + margin*3 + boardTop - 2,
							screenWidth,
							screenHeight - (contentTop - margin)*2,
							Color.rgb(0, 0, 0));
				
				
				paint.setTextSize(buttonTextSize);
				paint.setTextAlign(Paint.Align.CENTER);
				
				// The shareAnimCount bands form one countdown that starts at 99. From 100 to 91,
				// "Share current" fades out over 10 frames. "Nothing to share" fades in over 90 to
				// 71, holds over 70 to 31 and fades out over 30 to 11. From 10 to 1, the
				// uploadPhase 0 branch fades "Share current" back in. The count drops before
				// drawing, so 99 draws at (98-90)/10 = 0.8.
				if (shareAnimCount <= 100 && shareAnimCount > 90)
				{
					shareAnimCount--;
					drawLabel("Share current", (((double) shareAnimCount) - 90)/10, true, 0);
				}
				else
				if (shareAnimCount > 70 && shareAnimCount <= 90)
				{
					shareAnimCount--;
					drawLabel("Nothing to share", (90 - ((double) shareAnimCount))/20, true, 0);
				}
				else
				if (shareAnimCount > 30 && shareAnimCount <= 70)
				{
					shareAnimCount--;
					drawLabel("Nothing to share", 1.0, true, 0);
				}
				else
				if (shareAnimCount > 10 && shareAnimCount <= 30)
				{
					shareAnimCount--;
					drawLabel("Nothing to share", (((double) shareAnimCount) - 10)/20, true, 0);
				}
				else
				if (waitingForUpload && shareAnimCount == 0 && !nothingToShare && dailyCount <= uploadStatus)
				{
					drawLabel("Uploading...", 1.0, true, 0.30);
				}
				else
				if (uploadPhase == 0)
				{
					if (shareAnimCount <= 10 && shareAnimCount > 0)
					{
						shareAnimCount--;
						drawLabel("Share current", ((double) (10 - shareAnimCount))/10, true, 0);
					}
					else
						drawLabel("Share current", 1.0, true, 0);
				}
				else
				if (uploadPhase < 15 && shareAnimCount == 0 && !nothingToShare)
				{
						// The progress value is 0.33 + uploadPhase*0.044. For example, step 9
						// gives 0.726 and step 14 gives 0.946.
						double udVar = 0.33; 
						if (uploadPhase < 10)
						{
							udVar += ((double) uploadPhase) * 0.044;
							if (uploadPhase == 5)
							try { java.lang.Thread.sleep(dice.roll(100) + 30); } catch (Exception e) {}
						}
						else
						if (uploadPhase == 10)
						{
							for (int i=0; i<8; i++)
								{ boards[i][0][0] = -10; boardTitles[i] = ""; boardDescriptions[i] = ""; }
							loadLevelRows(boardCount, boardCount*pageIndex);

							dailyCount++;

							udVar += ((double) uploadPhase) * 0.044;
						}
						else
						if (uploadPhase >= 15)
						{
							udVar = 1.0;
						}
						else
						if (uploadPhase == 13)
						{
							try { java.lang.Thread.sleep(25); } catch (Exception e) {}
							udVar += ((double) uploadPhase) * 0.044;
						}
						else
						{
							udVar += ((double) uploadPhase) * 0.044;
						}

						drawLabel("Uploading...", 1.0, true, udVar);
				}
				else
				if (uploadPhase >= 15 && shareAnimCount == 0 && uploadPhase <= 30)
				{
					drawLabel("Shared  \u00b5 ", 1.0, true, 0);
				}
				
				int offsetCount = (swipeLeftCount*swipeDirection*swipeScale - swipeRightCount*swipeRightDirection*swipeScale);
				// The middle term equals margin when margin*2 + the thumbnail side is even. For
				// example, (2*10 + 108)/2 - 54 = 10.
				int way = screenCenterX - contentWidth/2
							+ margin +
							((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2) + offsetCount;
				// Worked example: a boardSize of 540 and gridSize of 54 give 180/54 = 3.
				inkAverage = (boardSize/3)/gridSize;
				
				
				// Rows are hidden from swipe count 6 onward, while the page is being replaced.
				if (swipeRightCount < 6)
				if (swipeLeftCount < 6)
				for (int row=boardCount; row>=0; row--)
				{
				
					// This is the top of a row's thumbnail. Rows are spaced 3*margin +
					// blinkState*gridSize apart, and the thumbnail is inset by about one margin.
					int A2 = (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*row))
								+ ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2);
					
					// Rows whose first cell is -10 have not been loaded and are skipped entirely.
					if (boards[row][0][0] == -10)
						continue;
					
					canvas.fillRect(0,
								0, 
								0 + 1,
								0 + 1, 
								Color.rgb(0, 0, 0));
				
					canvas.fillGradient(way + 0, A2 + 0, blinkState*gridSize, blinkState*gridSize, Color.rgb(36,36,36), Color.rgb(16,16,16));
				
					
					canvas.strokeRect(way + 0, A2 + 0, blinkState*gridSize, blinkState*gridSize, Color.rgb(58,58,58), borderOffset);
					
					boolean isEmpty = true;
				
					// drawing stops at the first out-of-range cell value
					cellLoop:
					for (int x=0; x<gridSize; x++)
					{
						for (int y=0; y<gridSize; y++)
						{
								int cIndex = boards[row][x][y];
								
								// A value below 0 or above 10000 stops drawing this board at that
								// cell. The -10 row marker therefore never reaches colors.
								if (cIndex < 0 || cIndex > 10000)
									break cellLoop;
								
								if (cIndex != emptyCell.index)
								{
									
									if (isEmpty)
										isEmpty = false;
									
									// Values up to 500 index colors. A vertical run of equal cells
									// is filled as one rect, and y skips to the run's last cell.
									// For example, equal cells at y = 3..6 give blockFills 4, a
									// rect 4*blinkState tall, and y becomes 6 before the loop's
									// ++. blockFills is at least 1 because the first cell always
									// matches itself.
									if (cIndex <= 500) 
									{
										int tempBoardSize = gridSize;
										int blockFills = 0;
										
										// length of the vertical run of the same cell
										while (tempBoardSize > 0)
										{
											if (boards[row][x][y + blockFills] == cIndex)
											{
												tempBoardSize--;
												blockFills++;
											}
											else
												break;	
										}
										
										canvas.fillRect(way + (x*blinkState)
												+ 0, A2 + (y*blinkState)
												+ 0, (blinkState)
												+ 0, (blinkState)*blockFills 
												+ 0, colors[cIndex]);
										
										if (blockFills > 0)
											y += blockFills - 1;
									}
									else
									if (cIndex > 500)
									{
										canvas.fillRect(way + (x*blinkState)
												+ 0, A2 + (y*blinkState)
												+ 0, (blinkState)
												+ 0, (blinkState)
												+ 0, colorTable[cIndex - 500]);
									
									}
									
								}
						}
					}

				
					if (isEmpty)
					{
						canvas.drawImage(Assets.emptyBoardIcon,
									way + blinkState*gridSize/2 - labelHeight/2,
									A2 + blinkState*gridSize/2 - labelHeight/2);
															
					}
				
					
					
					paint.setTextSize(menuHeight);
					paint.setColor(Color.rgb(245, 245, 245));
					paint.setTextAlign(Paint.Align.LEFT);
					
					if (boardDescriptions[row] == null)
						boardDescriptions[row] = "";
					
					if (boardTitles[row] == null)
						boardTitles[row] = "";
					
					String description = boardDescriptions[row];

					if (description.equals("") || description.equals(" "))
						description = "No Description";
					
					
					velrerix.app.Brush tempBrush = velrerix.reactionlab2.Base64Codec.decodeImage(boardTitles[row]);
					
					
					
					// deviceClass 3 places the title margin*2 above the thumbnail's middle instead
					// of margin*3, and the download hint at margin*3 instead of margin*4.
					if (deviceClass == 3)
					{
						canvas.drawText(boardTitles[row],
										way + blinkState*gridSize + ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2)
										+ margin*2 - halfMargin,
										A2 + blinkState*gridSize/2 - margin*2, paint);

						canvas.drawImage(tempBrush,
										way + blinkState*gridSize + ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2)
										+ margin,
										A2 + descriptionY);
						
						// The grey set here is also kept for the "Tap to download" line that
						// follows. The color is reset to white at the start of each row.
						if (description.equals("No Description"))
							paint.setColor(Color.rgb(135, 135, 135));

						canvas.drawText(description,
								way + blinkState*gridSize + ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2)
										+ margin,
										A2 + blinkState*gridSize/2 + (margin)/2 + borderOffset, paint);

						paint.setColor(Color.rgb(135, 135, 135));

						canvas.drawText("\u00a5   Tap to download", 
												way + blinkState*gridSize + ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2)
												+ margin,
												A2 + blinkState*gridSize/2 + margin*3, paint);
					}
					else
					{
						canvas.drawText(boardTitles[row],
										way + blinkState*gridSize + ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2)
										+ margin*2 - halfMargin,
										A2 + blinkState*gridSize/2 - margin*3, paint);

						canvas.drawImage(tempBrush,
											way + blinkState*gridSize + ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2)
												+ margin,
										A2 + descriptionY - margin);
						
						if (description.equals("No Description"))
							paint.setColor(Color.rgb(135, 135, 135));

						canvas.drawText(description,
											way + blinkState*gridSize + ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2)
												+ margin,
										A2 + blinkState*gridSize/2 + (margin)/2 + borderOffset, paint);

						paint.setColor(Color.rgb(135, 135, 135));

						canvas.drawText("\u00a5   Tap to download", 
												way + blinkState*gridSize + ((margin*2 + blinkState*gridSize) / 2 - (blinkState*gridSize)/2)
												+ margin,
												A2 + blinkState*gridSize/2 + margin*4, paint);
					}

					canvas.drawImage(Assets.downloadIcon, 
									(screenCenterX - contentWidth/2 + margin)
									+ ((contentWidth) - margin*2) - margin/2 - labelHeight + offsetCount,
									(((contentTop - margin)*2 + margin*3 + boardTop
									+ (margin*2 + margin + blinkState*gridSize)*row))
									+ ((margin*2 + blinkState*gridSize) - margin / 2 - labelHeight));
					
					
							
					double shadeAlpha = 1.0;
					
					if (row == highlightRow)
					{
						if (highlightSteps > 0)
						{
							int fY1 = (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*row));
							int fY2 = (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*row)) + (margin*2 + blinkState*gridSize);
							
							// The highlight dims 5 % for each screenHeight/20+1 pixels the finger
							// is outside the row, using integer division, with a floor of 0.20.
							// For example, with a height of 2000 the step is 101 px, and 250 px
							// below the row gives 0.90.
							int centerW = screenHeight/20 + 1;
							
							if (touchY > fY2)
								shadeAlpha = 1.0 - ((touchY - fY2) / centerW)*0.05;
							else
							if (touchY < fY1)
								shadeAlpha = 1.0 - ((fY1 - touchY) / centerW)*0.05;
							
							if (shadeAlpha < 0.20)
								shadeAlpha = 0.20;
							
							if (shadeAlpha > 1.0)
								shadeAlpha = 1.0;
						}
						
					}
					
					// The highlight alpha ramps as highlightSteps*16 for steps 1 to 4, giving 16
					// to 64, and then holds at 64.
					if (highlightSteps > 0)
					if (row == highlightRow)
					if (highlightSteps < 5)
					{
						canvas.fillRect(screenCenterX - contentWidth/2 + margin,
							(((contentTop - margin)*2 + margin*3 + boardTop
							+ (margin*2 + margin + blinkState*gridSize)*row)),
							contentWidth - margin*2,
							(margin*2 + blinkState*gridSize),
							Color.argb((int) (shadeAlpha*(highlightSteps*16)), 180,180,180));
					}
					else
					if (highlightSteps >= 5)
					if (row == highlightRow)
					{
						canvas.fillRect(screenCenterX - contentWidth/2 + margin,
							(((contentTop - margin)*2 + margin*3 + boardTop
							+ (margin*2 + margin + blinkState*gridSize)*row)),
							contentWidth - margin*2,
							(margin*2 + blinkState*gridSize),
							Color.argb((int) (shadeAlpha*64), 180,180,180));
					}
					
				
					
					if (isTouching
						&& !isDragging
						&& pendingAction == 0
						&& touchX > ((screenCenterX - contentWidth/2 + margin) + ((contentWidth) - margin*2) - margin/2 - labelHeight)
						&& touchX < ((screenCenterX - contentWidth/2 + margin) + ((contentWidth) - margin*2) - margin/2 - labelHeight + labelHeight)
						&& touchY > (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*row)) 
								+ ((margin*2 + blinkState*gridSize)) - margin / 2 - labelHeight
						&& touchY < (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*row)) 
								+ ((margin*2 + blinkState*gridSize)) - margin / 2)
					{

						Display.showDownloadPrompt();

						pendingAction = 1;
						selectedBoard = row;
						// Rows are numbered in reverse of the list order. For example, boardCount
						// 4, row 1 and page 2 give 4-1-1+8 = 10.
						selectedIndex = boardCount - row - 1
								+ boardCount*pageIndex;
					}
					else
					if (isTouching)
					if (!isDragging)
					if (pendingAction == 0)
					if (touchX > ((screenCenterX - contentWidth/2 + margin)))
					if (touchX < (((screenCenterX - contentWidth/2 + margin) + ((contentWidth) - margin*2))))
					if (touchY > (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*row)))
					if (touchY < (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*row)) 
								+ ((margin*2 + blinkState*gridSize)))
					{

						canvas.fillRect(screenCenterX - contentWidth/2 + margin,
							(((contentTop - margin)*2 + margin*3 + boardTop
							+ (margin*2 + margin + blinkState*gridSize)*row)),
							contentWidth - margin*2,
							(margin*2 + blinkState*gridSize),
							Color.argb(20, 255,255,255));

						highlightSteps = 1;
						highlightDirection = 1;
						highlightRow = row;
					}
					
				}
				
				
				// Past 8 frames of holding, letting go inside the row loads that board and fades
				// out. Letting go elsewhere makes the highlight run back down from 7 to 0.
				if (highlightSteps > 8)
				{
					if (!isTouching
						&& touchX > ((screenCenterX - contentWidth/2 + margin))
						&& touchX < (((screenCenterX - contentWidth/2 + margin) + ((contentWidth) - margin*2)))
						&& touchY > (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*highlightRow))
						&& touchY < (((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*highlightRow)) 
								+ ((margin*2 + blinkState*gridSize)))
					{ 
						BoardUtil.setFromDownload(true);
						
						// The board is copied cell by cell, so later reloads of the boards rows do
						// not change bufferA.
						for (int x = 0; x < gridSize; x++)
						for (int y = 0; y < gridSize; y++)
							bufferA[x][y] = boards[highlightRow][x][y];
						
						int row = highlightRow;
						
						
						if (boardDescriptions[row].length() > 0 && !boardDescriptions[row].equals(" "))
						{
							searchLabel.text = (boardDescriptions[row] + "");
							searchLabel.state = 1;
						}
						else
							searchLabel.state = 0;
						
						shareTarget = 3;
						isPaused = true;

						direction = -1;
						phase = 7;
						
						
						exitMode = 0;
						lineClearCount = 0;
						pendingMoves = 0;
					}
					else
					if (!isTouching)
					{
						highlightDirection = -1;
						highlightSteps = 7;
					}
				}
				else
				if (highlightSteps > 0)
				{
					highlightSteps += highlightDirection;
				}
				
				
				
				if (swipeLeftCount != 0 || swipeRightCount != 0)
				{
					// On screens of at least 1400x2320, the dim area extends margin*5 further on
					// each side.
					if (screenWidth >= 1400 && screenHeight >= 2320)
					{
						
						canvas.fillRect(screenCenterX - contentWidth/2 + margin - 2 + offsetCount - margin*5,
								(((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*0)) - 2,
								contentWidth - margin*2 + 4 + margin*10,
								(margin*2 + margin + blinkState*gridSize)*boardCount + 4,
								Color.argb(swipeRightCount*36 + swipeLeftCount*36, 0,0,0));
						
					}
					else
					{
						canvas.fillRect(screenCenterX - contentWidth/2 + margin - 2 + offsetCount,
								(((contentTop - margin)*2 + margin*3 + boardTop
								+ (margin*2 + margin + blinkState*gridSize)*0)) - 2,
								contentWidth - margin*2 + 4,
								(margin*2 + margin + blinkState*gridSize)*boardCount + 4,
								Color.argb(swipeRightCount*36 + swipeLeftCount*36, 0,0,0));
					}
				}
				
				
				
				// A tap between the two footer arrows only sets waitingForUpload. The emptiness,
				// limit and description checks run at the top of the next phase-8 frame.
				if (isTouching)
				if (!isDragging)
				if (pendingAction == 0)
				if (touchX > (margin*3 + canvasHeightB))
				if (touchX < (screenWidth - (margin*3 + canvasHeightB)))
				if (touchY > (screenHeight - (footerHeight + bottomInset)))
				if (touchY < (screenHeight))
				if (uploadPhase == 0)
				{
					waitingForUpload = true;
					
					if (!isBoardEmpty(bufferA))
					{
						paint.setTextSize(buttonTextSize);
						paint.setTextAlign(Paint.Align.CENTER);
						drawLabel("Waiting...", 1.0, true, 0); 
					}					
				}
				
				// uploadPhase advances one step per frame and stops at 30. "Shared" therefore
				// stays on screen from 15 onward. The share button needs uploadPhase 0, which is
				// reset only when the screen opens, so only one upload is possible per opening.
				if (uploadPhase > 0)
					if (uploadPhase < 30)
				{
					uploadPhase++;
				}
					
				// The forward arrow is shown only when isLayerEmpty(boards) returns false.
				if (!isLayerEmpty(boards))
				if (phase == 8)
				{
					canvas.drawImage(leftIcon,
									margin,
									screenHeight - (footerHeight + bottomInset));
					
					
					if (isTouching)
					if (!isDragging)
					if (touchX > 0)
					if (touchX < margin + canvasHeightB)
					if (touchY > (screenHeight - (footerHeight + bottomInset)))
					if (touchY < (screenHeight))
					{
						swipeDirection = 1;
						swipeLeftCount += swipeDirection;
					}
				}
				
				
				// The back arrow only appears on pages above 0, so pageIndex cannot go below 0
				// this way.
				if (pageIndex > 0)
				{
					canvas.drawImage(rightIcon,
									screenWidth - (canvasHeightA + margin),
									screenHeight - (labelHeight + bottomInset));
					
					if (isTouching)
					if (!isDragging)
					if (touchX > screenWidth - (canvasHeightA + margin))
					if (touchX < screenWidth)
					if (touchY > (screenHeight - (labelHeight + bottomInset)))
					if (touchY < (screenHeight))
					{
						swipeRightDirection = 1;
						swipeRightCount += swipeRightDirection;
					}
				}
				
	
				// A page turn counts up to 7, turning darker by 34 alpha per step, with 7 giving
				// 238. At 7 the page changes, the direction flips and the count runs back down to
				// 0, where it stops.
				if (swipeLeftCount > 0)
					if (swipeLeftCount < 7)
					{
						canvas.fillRect(margin, screenHeight - (footerHeight + bottomInset),
									canvasHeightB, footerHeight,
									Color.argb(swipeLeftCount*34, 0,0,0));
						
						swipeLeftCount += swipeDirection;
					}
					else
					if (swipeLeftCount >= 7)
					{
						canvas.fillRect(margin, screenHeight - (footerHeight + bottomInset),
									canvasHeightB, footerHeight,
									Color.argb(swipeLeftCount*34, 0,0,0));
						
						
						pageIndex++;
						swipeDirection = -1;
						swipeLeftCount += swipeDirection;
						
						
						for (int i=0; i<8; i++)
							{ boards[i][0][0] = -10; boardTitles[i] = ""; boardDescriptions[i] = ""; }
						
						loadLevelRows(boardCount, boardCount*pageIndex);
					}
				
				
				
				if (swipeRightCount > 0)
					if (swipeRightCount < 7)
					{
						canvas.fillRect(screenWidth - (labelHeight + margin), screenHeight - (labelHeight + bottomInset),
									canvasHeightA, labelHeight,
									Color.argb(swipeRightCount*34, 0,0,0));
						
						swipeRightCount += swipeRightDirection;
					}
					else
					if (swipeRightCount >= 7)
					{
						canvas.fillRect(screenWidth - (labelHeight + margin), screenHeight - (labelHeight + bottomInset),
									canvasHeightA, labelHeight,
									Color.argb(swipeRightCount*34, 0,0,0));
						
						
						pageIndex--;
						swipeRightDirection = -1;
						swipeRightCount += swipeRightDirection;
						
						for (int i=0; i<8; i++)
							{ boards[i][0][0] = -10; boardTitles[i] = ""; boardDescriptions[i] = ""; }
						
						loadLevelRows(boardCount, boardCount*pageIndex);
					}
				
				
				
				
				
				if (pendingAction == 1)
				{
					
					// A result of 1 accepts the download and -1 cancels it. Any other value keeps
					// waiting on later frames.
					int result = Display.getPromptResult();
		
					if (result == 1)
					{
						pendingAction = 0;
						
						
						int[][] tempBoard2 = new int[gridSize][gridSize];
						
						for (int x = 0; x < gridSize; x++)
						for (int y = 0; y < gridSize; y++)
							tempBoard2[x][y] = boards[selectedBoard][x][y];
						
						
						// The key is the board's cells together with its title. A board already in
						// dailyRecords is not downloaded again.
						String dBoard2 = "" + boardToString(tempBoard2, boardTitles[selectedBoard]);
						
						// each board is downloaded only once
						if (!dailyRecords.contains(dBoard2))
						{
							dailyRecords.add(dBoard2);
	
							board.download(selectedIndex);
							
							Display.showDownloaded();
						}
						else
						{
							Display.showAlreadyDownloaded();
						}
							
					}
					else
					if (result == -1)
					{
						pendingAction = 0;
					}
				}

			}
			else
			if (introShown)
				introShown = false;

		}

	}

}
