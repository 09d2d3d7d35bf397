/*
 * Runs a three-seat landlord card game on a 240x320 MIDP Canvas. The thread that start2 starts
 * loops in run. Each pass it acts on the key slots that keyPressed sets, advances a state machine
 * chosen by screenState (and, on the table screen, by gameSubState), then repaints and sleeps to
 * hold about 70 ms per frame. paint draws whichever screen those two fields select, and on the
 * loading screen it also drives batch loading. setState pairs leaveState, which drops the images
 * of the screen being left, with enterState, which loads the next screen's images, so most image
 * fields are null outside their own screen. Seat 0 is the human; seats 1 and 2 play through
 * VectorUtil, and resolveRound turns the winner, the bid and any bombs into scores that are added
 * to gold.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LandlordCanvas extends Canvas implements Runnable {

   /**
    * Starts true, so keyPressed ignores every key until enterState(0) clears it. The constructor
    * reaches enterState(0) through setState(0), so input is open once construction ends.
    */
   private boolean inputLocked = true;
   private Image coverImage = null;
   /**
    * A strip of six label rows stacked vertically. Each screen that uses it clips to one row of
    * height getHeight() / 6 and moves the image up by the row index to show that row.
    */
   private Image menuText;
   /**
    * Highest main-menu index. run case 2 wraps menuIndex between 0 and this value, and indexes
    * 0..5 lead to mode select, the more-games screen, volume, help, about and the quit prompt.
    */
   private int maxMenuIndex = 5;
   /**
    * Portrait strips per role (0..5), loaded by enterState(3). drawPortrait shows one 62-px-wide
    * frame of a strip at a time.
    */
   private Image[] crySprites = null;
   private Image[] laughSprites = null;
   private Image[] speakSprites = null;
   private Image[] choiceIcons = null;
   private Image background = null;
   private Image headImage = null;
   public static Image markImage = null;
   private Image menuIcon = null;
   private Image winImage = null;
   private Image failImage = null;
   private boolean reloadSave;
   /**
    * Card face sheet read in 26x37 cells. The column is counted from rank 3 (code % 100) and the
    * row is the suit (code / 100), as the bottom-card drawing in paint shows.
    */
   public static Image cardImage = null;
   public static Image cardBackImage = null;
   /**
    * The first Graphics that paint receives, kept for drawCoinHud and for the shop's TextPosition.
    * It is null until the first paint.
    */
   private static Graphics screenGraphics;
   /**
    * One byte per logical key, 19 slots. keyPressed sets a slot to 1, the handlers in run test it
    * and call clearKeys once they act, and keyReleased clears all slots. Slots 0..4 are up, down,
    * left, right and fire, 17 is '#' and 18 is '*'. Most other digit keys get their own slots.
    */
   private static byte[] keyStates = new byte[19];
   private static byte[] pressedKeys = new byte[19];
   /**
    * Main-menu selection. The value picks the row of menuText that paint shows and the screen that
    * run opens on fire.
    */
   private int menuIndex = 0;
   /**
    * Frames per dealt card in the deal animation. The number of cards shown is animFrame /
    * frameDivisor, so with 2 a 17-card hand takes 34 frames.
    */
   private int frameDivisor = 2;
   private int animFrame = 0;
   /**
    * Counts frames in sub-state 0. The computer seat acts only once timer exceeds waitLimit, so
    * with 3 it waits four frames.
    */
   private int timer = 0;
   private int waitLimit = 3;
   /**
    * Counts frames in sub-states 3, 4, 6, 10 and 17. Each ends once the count exceeds
    * counterLimit, which is 7 frames at the value 6; sub-state 17 waits past twice the limit,
    * which is 13 frames.
    */
   private int layoutTimer = 0;
   private int counterLimit = 6;
   /**
    * Length of the deal message (sub-state 9) and of the landlord announcement (12). Each ends
    * when stepCounter exceeds it, so 17 frames at 16.
    */
   private int animLimit = 16;
   private int stepCounter = 0;
   /**
    * Seat whose turn is being run, -1 before bidding. lastPlayer is the seat whose play was
    * accepted last. When the two are equal, the other seats have passed since that play and the
    * acting seat leads freely.
    */
   private int currentPlayer = -1;
   private int lastPlayer = -1;
   /**
    * Bid cursor, 0..3 from left to right. paint places it at x = 57 + selectIndex * 32.
    */
   private int selectIndex = 0;
   public static LandlordCanvas instance;
   public static int screenWidth = 240;
   public static int screenHeight = 320;
   /**
    * Seat 0 is the human, whose hand is drawn face up. Seats 1 and 2 are drawn as left and right
    * stacks and are played by VectorUtil.
    */
   public static Inventory[] players = { new Inventory(0), new Inventory(1), new Inventory(2) };
   /**
    * Sub-state saved when the pause menu opens. Back or "continue" in the menu restores it.
    */
   private int savedState;
   /**
    * Screen that was active before the last setState. Help, volume and the quit prompt check it
    * for 3 so that back returns to the table instead of the main menu.
    */
   private int prevState;
   /**
    * Seat that first emptied its hand, or -1. Only the first empty hand sets it, which guards
    * against resolveRound running twice.
    */
   private int winner;
   /**
    * 1 when the human's side won the round, 0 otherwise. Set by resolveRound.
    */
   private int roundResult;
   /**
    * Seat that won the bidding, -1 until then. That seat receives the three bottom cards.
    */
   public int landlordIndex;
   /**
    * The three bottom cards, each encoded as suit * 100 + rank. They are shown face down until
    * showBidCards is set and are added to the landlord's hand after bidding.
    */
   public static int[] bottomCards = new int[3];
   /**
    * Hand the next seat must beat. StageData(0, 0, 0) stands for nothing to beat and is put in
    * place whenever a seat leads.
    */
   private StageData lastHand;
   /**
    * Winning bid, 1..3, or 1 when nobody bids. baseScore starts at 1 and doubles for each hand of
    * tier 5 or higher, so a round is worth baseScore * multiplier.
    */
   private int multiplier;
   private int baseScore;
   private Image[] toolImages;
   private Image handImage;
   private Image propsImage;
   /**
    * Coin balance, 40 at the start of a free game or a new campaign. The round score is added
    * after each result, and a total of zero or less sets bankrupt.
    */
   public static int gold = 0;
   /**
    * Shop prices by item index. Item 0 is steal ('*'), 1 is bomb ('#') and 2 is change ('0'), the
    * same order as propDescriptions and itemCounts.
    */
   private int[] itemPrices;
   /**
    * Held count of each item, 1 each at the start of a game. The shop refuses a purchase while the
    * count is above 0, so the count stays at 0 or 1 through the shop.
    */
   public static int[] itemCounts = { 1, 1, 1 };
   /**
    * Shop item under the hand pointer, 0..2. It wraps at both ends.
    */
   private int shopIndex;
   /**
    * Scrolling description text in the shop. It is created when the shop opens and reset by
    * handleShop to the selected item's description.
    */
   private TextPosition dialogBox;
   /**
    * Shop mode. True shows the description and lets up and down change the item; false shows the
    * yes/no purchase prompt. purchaseMessage overrides both while a result message is shown.
    */
   private boolean shopDescShown;
   private int shopChoice;
   private boolean purchaseMessage;
   /**
    * Text shown by sub-state 17 when an item could not be used. When an item works, toastOk is
    * true and a banner picked by toolKind is shown instead.
    */
   private String toastMessage;
   /**
    * Pause menu selection. It wraps over menuLabels.length entries and is reset to 0 after each
    * choice.
    */
   private int playMenuIndex;
   private int idleCounter;
   /**
    * True for story mode. It selects the campaign head in the score table, enables saving and
    * enables level progress after a win.
    */
   private boolean isCampaign;
   private boolean dialogFinished;
   /**
    * showWarning makes drawToast draw its box. confirmFlag keeps the box up and switches state 10
    * into its yes/no confirmation.
    */
   private boolean showWarning;
   private boolean confirmFlag;
   private boolean toastOk;
   /**
    * Set when gold drops to zero or below after a round. The result screen then offers only the
    * way back to the main menu.
    */
   private boolean bankrupt;
   /**
    * One flag per story level (1..4), set when a win meets that level's gold target.
    */
   private boolean[] clearedLevels;
   /**
    * Set when a hand of tier 5 or higher is played, with globalTick reset to 0 at the same moment.
    * It is cleared when the human's play ends the round.
    */
   public static boolean bombTriggered = false;
   /**
    * Unlock flag per role, 0..5. The static block unlocks the first three. A story win unlocks the
    * role at the new campaignLevel, and a new campaign locks roles 3..5 again.
    */
   public static boolean[] roles;
   private int selectedRole;
   /**
    * Role index shown for seats 1 and 2. Free play draws two random distinct roles; story mode
    * uses campaignLevel and campaignLevel + 1.
    */
   public static int[] opponentRoles;
   /**
    * Story level, 1..4 while playing. It reaches 5 after the last win, and paint then forces
    * sub-state 88.
    */
   public static int campaignLevel;
   /**
    * x of the two opponent portraits, at y = avatarY. Entry 0 goes with opponentRoles[0] and entry
    * 1 with opponentRoles[1].
    */
   private int[] avatarX;
   private int avatarY;
   /**
    * Banner chosen in sub-state 17: 0 steal, 1 change, 2 bomb.
    */
   private int toolKind;
   /**
    * Random index 0..4 into StoryText.hintTexts for the pass speech bubble.
    */
   private int hintIndex;
   /**
    * Portrait frames for seats 1 and 2: 0 idle, 1 speaking (a pass or chatter), 2 after a play.
    */
   private int animState1;
   private int animState2;
   private int menuIconFrame;
   private int menuIconTick;
   /**
    * Help topic, 0..3. It selects the highlight row in the help menu, the title row and the text
    * of the help page.
    */
   private int helpIndex;
   /**
    * Help screen mode: 0 is the topic list, 1 is a scrolling page.
    */
   private int subState;
   /**
    * Story entries per level, with the intro paragraph at index 0 included. run uses it to find
    * the last dialogue line.
    */
   private int[] storyLengths;
   private Image lockIcon;
   private Image retryMenuImage;
   private Image loseImage;
   private Image loadImage;
   private Image stealText;
   private Image changeText;
   private static Image bombText;
   private Image shopTitle;
   private Image yesText;
   private Image noText;
   private Image playerBack1;
   private Image playerBack2;
   private Image playerTitle;
   private Image pointImage;
   private Image pointChoiceImage;
   private Image dialogueBack;
   private Image leftSoftKey;
   private Image rightSoftKey;
   private Image warningImage;
   private Image cattelImage;
   private Image personBoyImage;
   private Image leftArrow;
   private Image rightArrow;
   private Image volumeSetText;
   private Image volumeRectImage;
   private Image menuBack;
   private Image menuFrame1;
   private Image menuFrame2;
   private Image menuSlot1;
   private Image menuSlot2;
   private Image modeBack;
   private Image modeText;
   private Image modeTextBack;
   private Image dialogueBack2;
   private Image dialogueBg;
   private Image dialogueWho;
   private Image continueText;
   private Image shopText;
   private Image pointsImage;
   private Image dizhuPortrait;
   private Image dizhuPoImage;
   private Image xiucaiPortrait;
   private Image girlPortrait;
   private Image helpText;
   private Image upDownImage;
   private AnimatedSprite cattelSprite;
   private AnimatedSprite personSprite;
   /**
    * Clip height of the bid cursor image. It grows by 12 a frame up to 36 and is reset to 0 when
    * the cursor moves, so the highlight redraws downward.
    */
   private int cursorAnim;
   /**
    * Frames spent on the win/lose pictures before the score is settled. Sub-state 13 waits until
    * it exceeds 40.
    */
   private int resultDelay;
   private SoundPlayer bgMusic;
   private SoundPlayer battleMusic;
   /**
    * Whether music is on, chosen at the title prompt. The volume screen turns it on above level 0
    * and off at 0.
    */
   private boolean isMusic;
   private TextRenderer typewriter;
   /**
    * Volume step, 0..4. paint maps it to 0, 25, 50, 75 or 100 and draws that many bars.
    */
   private int volumeLevel;
   private String[] roleDescriptions;
   private String propHelpText;
   /**
    * Read by paint to switch the intro from its main scene to the bird and title layers.
    * introSkippable lets any key leave the intro; both start false in the constructor.
    */
   public static boolean introPhaseTwo;
   public static boolean introSkippable;
   private IntroScene introScene;
   /**
    * Selection in the two-entry menus of states 8 and 10, wrapping between 0 and 1.
    */
   private int menuSelect;
   /**
    * Width of the highlight wipe. paint adds 60 a frame until it reaches the highlight image width
    * and then sets slideDone, which run waits for before it accepts menu keys.
    */
   private int slideWidth;
   private boolean slideDone;
   private Image sceneFontImage;
   public static int viewOffsetX;
   public static int viewOffsetY;
   private LogoScreen logoScreen;
   /**
    * Paint frames spent on the title prompt (15 before the choice shows) and on the logo (60
    * before the intro).
    */
   private int introTimer;
   private Image logoImage;
   private Image[] titleImages;
   /**
    * Set by paint once the title prompt shows its on/off choice. run ignores keys on the title
    * screen until then.
    */
   private boolean introReady;
   private Image moreGamesImage;
   /**
    * Lines produced by wrapText when the help or about screen is entered. drawAboutPage draws them
    * one per font height.
    */
   private static String[] rulesLines;
   /**
    * Loading step for enterState(3). paint draws the progress bar as loadIndex * 24 px wide.
    */
   private int loadIndex;
   /**
    * Gate the counters behind the win/lose portrait flicker. Sub-state 13 turns them on and the
    * score table turns them off.
    */
   private boolean leftAnimOn;
   private boolean rightAnimOn;
   private int leftAnimCounter;
   private int rightAnimCounter;
   private Random rnd;
   /**
    * Opponent seat (1 or 2) and line (0..4) for idle chatter on the human's turn.
    */
   private int chatterSeat;
   private int chatterLine;
   /**
    * Frame counter shared by the toasts, the story scroll, the help arrows and the shop message.
    * Each user resets it to 0 when its effect starts, so two of them running at once disturb each
    * other's timing.
    */
   static int globalTick;
   /**
    * Bob offset of the role arrows. It moves by 3 a frame from -3 and wraps back after passing 5.
    */
   private int scrollOffset;
   /**
    * Slide-in width of the role and shop panels. It grows by 40 a frame and is capped at 221.
    */
   private int scrollX;
   private int titleY;
   /**
    * storyTextDone marks the current line as fully typed. storyInputLocked blocks fire until the
    * intro scroll ends. storyIntroDone ends the intro scroll.
    */
   private boolean storyTextDone;
   private boolean storyInputLocked;
   private boolean storyIntroDone;
   /**
    * Top and bottom letterbox bars of the story intro, each 80 px tall.
    */
   private int storyTop;
   private int storyBottom;
   /**
    * Origin of the story intro text box, which is 200 x 50 px.
    */
   private int textX;
   private int textY;
   /**
    * Current dialogue entry in StoryText.storyLines for the level. It starts at 1 because entry 0
    * is the intro paragraph. Even entries show the opponent's portrait and odd entries the hero's.
    */
   private int dialogIndex;
   private int speakFrame;
   private int catFrame;
   /**
    * While true the bottom cards are drawn face up. Set by the landlord announcement and cleared
    * when the win/lose pictures show.
    */
   private boolean showBidCards;
   /**
    * Speech bubble and speaker-icon positions for seats 0..2, used by drawDialogue.
    */
   private int[] bubbleX;
   private int[] bubbleY;
   private int[] whoX;
   private int[] whoY;
   private int idleThreshold;
   private int turnTimer;
   /**
    * HUD positions. Entry 0 is the coin icon with the gold count drawn beside it; entries 2..4 are
    * the three item icons.
    */
   private int[] iconX;
   private int[] iconY;
   private int dividerCount;
   private String[] menuItems;
   private static Font menuFont;
   private String[] propDescriptions;
   private String shopMessage;
   private int shopRows;
   private String backText;
   private int backTextWidth;
   private int backTextHeight;
   private boolean listScrolling;
   /**
    * y of the help page text. 45 is the top, and scrolling moves it by one font height at a time.
    */
   private int listOffset;
   private int listVisibleRows;
   private int listMarginX;
   /**
    * Prop-help scroll state. The text starts at y 66 and wraps back to the bottom of the box once
    * it has scrolled above propHelpTop.
    */
   private int propHelpY;
   private int propHelpTop;
   private int propHelpWidth;
   private int propHelpHeight;
   private int panelTop;
   private int rowHeight;
   private int logoWidth;
   private int rowsHeight;
   private int centerX;
   private int innerX;
   /**
    * x that centres a 146-px panel: (240 - 146) / 2 = 47.
    */
   private static int menuLeft;
   private int menuItemX;
   /**
    * Positions of the shop's yes/no words and of the hand cursor beside them.
    */
   private int yesX;
   private int yesNoY;
   private int noX;
   private int choiceOffset;
   private int choiceY;
   private String[] menuLabels;
   private int menuWidth;
   private int menuPanelWidth;
   private int menuPanelX;
   private int menuLabelWidth;
   private int fontHeight;
   private int menuSpacing;
   /**
    * Pause-menu opening animation. panelAnim grows by 40 a frame to 178, and menuReady then lets
    * the menu rows draw.
    */
   private int panelAnim;
   private boolean menuReady;
   /**
    * Frame timing. run records frameStart, measures frameElapsed after repainting and sleeps the
    * rest of frameDuration.
    */
   private long frameStart;
   private long frameElapsed;
   private long frameDuration;
   private long lastTime;
   private long nowTime;
   /**
    * Idle chatter timing: after 10 s on the human's turn an opponent speaks for 0.5 s.
    */
   private long idleTalkDelay;
   private long talkDuration;
   /**
    * Loop flag for run. The quit prompt sets it to 0, which ends the thread after the current
    * frame and leaves keyPressed to handle the exit screen.
    */
   private int running;
   private static Thread gameThread;
   /**
    * Top-level screen: 0 music prompt, 1 logo, 2 main menu, 3 table, 4 help, 5 about, 6 quit
    * prompt, 7 exit screen, 8 mode select, 9 volume, 10 story new/continue, 11 hidden, 20 role
    * select, 21 story scene, 22 new-game confirm, 77 more games, 100 intro, 119 loading.
    */
   private int screenState;
   /**
    * Table phase: 0 computer turn, 1 human turn, 2 deal animation, 3 and 4 seat 1 or 2 showing its
    * play, 7 pause menu, 8 shuffle, 9 deal message, 10 human passed, 11 score table, 12 landlord
    * announcement, 13 win/lose, 14 shop, 16 bidding, 17 item toast, 77 return-to-menu confirm, 88
    * all roles unlocked.
    */
   private int gameSubState;
   private static Font largeFont;
   private static Font mediumFont;
   private static Font textFont;
   /**
    * Screen to return to after the app is hidden. hideNotify records it unless the screen is
    * already 11, so a second hide keeps the original value.
    */
   private int stateBeforeHide;

   static {
      // Roles 0..2 start unlocked and 3..5 start locked. Free play lets the player pick only
      // unlocked roles.
      boolean[] unlocked = new boolean[6];
      unlocked[0] = true;
      unlocked[1] = true;
      unlocked[2] = true;
      roles = unlocked;
      opponentRoles = new int[] { 1, 2 };
      campaignLevel = 0;
      bombText = null;
      viewOffsetX = 0;
      viewOffsetY = 0;
      menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      // With the fixed 240-px width this gives 47. Shop and menu positions are built from it.
      menuLeft = (screenWidth - 146) / 2;
      gameThread = null;
      largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   }

   /**
    * Shows one frame of a horizontal strip of 62x65 portraits. The clip limits drawing to one
    * cell, and the image is moved left by frame * 62, so frame 1 shows pixels 62..123 of the
    * strip. The full-screen clip is restored afterwards.
    */
   private static void drawPortrait(Graphics g, Image img, int x, int y, int frame) {
      g.setClip(x, y, 62, 65);
      g.drawImage(img, x - frame * 62, y, 0);
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Sets every default, then forces the 240x320 layout, opens the title prompt through
    * setState(0) and starts with 40 gold. A save file, when one exists, is loaded after that, so
    * values it stores replace these defaults.
    */
   public LandlordCanvas() {
      String[] playerLabels = { "玩 家", "下 家", "上家" };
      String[] rankLabels = { "NO.1", "NO.2", "NO.3" };
      this.savedState = 0;
      this.winner = -1;
      this.roundResult = 0;
      this.landlordIndex = -1;
      this.lastHand = new StageData(0, 0, 0);
      this.multiplier = 0;
      this.baseScore = 1;
      this.toolImages = null;
      this.handImage = null;
      this.propsImage = null;
      // Prices line up with itemCounts and propDescriptions: steal 15, bomb 10, change 15.
      this.itemPrices = new int[] { 15, 10, 15 };
      this.shopIndex = 0;
      this.shopDescShown = false;
      this.shopChoice = 0;
      this.purchaseMessage = false;
      this.toastMessage = "";
      this.playMenuIndex = 0;
      this.idleCounter = 0;
      this.isCampaign = false;
      this.dialogFinished = false;
      this.showWarning = false;
      this.confirmFlag = false;
      this.toastOk = true;
      this.bankrupt = false;
      this.clearedLevels = new boolean[4];
      this.avatarX = new int[] { 156, 25 };
      this.avatarY = 9;
      this.hintIndex = 0;
      // Entries per story level, with the intro at index 0 included; level 1 has 9, so its
      // dialogue runs from index 1 to 8.
      this.storyLengths = new int[] { 9, 6, 8, 9 };
      this.lockIcon = null;
      this.retryMenuImage = null;
      this.loseImage = null;
      this.loadImage = null;
      this.stealText = null;
      this.changeText = null;
      this.shopTitle = null;
      this.yesText = null;
      this.noText = null;
      this.playerBack1 = null;
      this.playerBack2 = null;
      this.playerTitle = null;
      this.pointImage = null;
      this.pointChoiceImage = null;
      this.dialogueBack = null;
      this.leftSoftKey = null;
      this.rightSoftKey = null;
      this.warningImage = null;
      this.cattelImage = null;
      this.personBoyImage = null;
      this.leftArrow = null;
      this.rightArrow = null;
      this.volumeSetText = null;
      this.volumeRectImage = null;
      this.menuBack = null;
      this.menuFrame1 = null;
      this.menuFrame2 = null;
      this.menuSlot1 = null;
      this.menuSlot2 = null;
      this.modeBack = null;
      this.modeText = null;
      this.modeTextBack = null;
      this.dialogueBack2 = null;
      this.dialogueBg = null;
      this.dialogueWho = null;
      this.continueText = null;
      this.shopText = null;
      this.pointsImage = null;
      this.dizhuPortrait = null;
      this.dizhuPoImage = null;
      this.xiucaiPortrait = null;
      this.girlPortrait = null;
      this.helpText = null;
      this.upDownImage = null;
      this.resultDelay = 0;
      this.roleDescriptions = new String[] {
            "牛宝儿：性格乐天，充满幻想，家境贫苦，以放牛发业。",
            "牛大叔：路人中的一个。",
            "甜妞儿：天真而富有童趣，生活虽然清贫，但对生活的热爱充满激情。",
            "吕秀才：知贫而乐道，以隐士自居，向往陶渊明式生活。",
            "周泼皮：地主阶层，以剥削农民阶层生活为业，占人便宜作为人生信条。",
            "地主婆：贪小便宜，经常指使周泼皮去压榨农民。" };
      this.propHelpText = "偷牌:(按#键使用)\n将其他两家最大的一张手牌和你手中最小的手牌交换;\n换牌:(按0键使用)\n三家手牌混到一起重新洗牌后再按照原先各家手牌数量发给各家;\n炸弹:(按*键使用)\n能管所有牌型";
      this.loadIndex = 0;
      this.leftAnimOn = false;
      this.rightAnimOn = false;
      this.rnd = new Random();
      this.chatterSeat = 0;
      this.chatterLine = 0;
      // Starts at -2 so the role arrows begin mid-bob; paint moves it by 3 each frame between -3
      // and 5.
      this.scrollOffset = -2;
      this.titleY = 20;
      this.storyTextDone = false;
      this.storyInputLocked = true;
      this.storyIntroDone = false;
      this.storyTop = 0;
      this.storyBottom = screenHeight - 80;
      this.textX = 20;
      this.textY = screenHeight - 65;
      this.dialogIndex = 1;
      this.speakFrame = 0;
      this.catFrame = 0;
      // Seat 0's bubble sits low on the screen near the hand, and seats 1 and 2 sit near the top
      // by their portraits.
      this.bubbleX = new int[] { 30, 110, 40 };
      this.bubbleY = new int[] { 200, 84, 84 };
      this.whoX = new int[] { 53, 186, 46 };
      this.whoY = new int[] { 245, 76, 78 };
      this.idleThreshold = 86;
      // Set to the screen width, 240, which is above idleThreshold (86); run case 2 counts menu
      // idle frames while that holds.
      this.turnTimer = screenWidth;
      this.iconX = new int[] { 4, 60, 212, 212, 212 };
      // Entry 1 stays 0 because icon 1 is never drawn by drawCoinHud; entries 2..4 stack the item
      // icons 20 px apart at x 212.
      int[] iconRows = new int[5];
      iconRows[0] = 245;
      iconRows[2] = 209;
      iconRows[3] = 229;
      iconRows[4] = 249;
      this.iconY = iconRows;
      this.dividerCount = 2;
      this.menuItems = new String[] { "继续游戏", "购买道具" };
      this.propDescriptions = new String[] {
            "将其他两家最大的一张牌和你手中最小的牌交换",
            "在牌局进行中使用，威力仅比大小王组成的炸弹小，且道具不作分数翻倍计算",
            "三家手牌混到一起重新洗牌，之后再按照原先各家手牌数量发给各家" };
      this.shopMessage = "";
      this.shopRows = 6;
      this.backText = "返回";
      this.backTextWidth = textFont.stringWidth(this.backText);
      this.backTextHeight = textFont.getHeight();
      this.listScrolling = false;
      this.listOffset = 45;
      // This matches the 250-px text clip in drawHelpPage. A 16-px font gives 15 rows.
      this.listVisibleRows = 250 / mediumFont.getHeight();
      this.listMarginX = 23;
      this.propHelpY = 66;
      this.propHelpTop = 33;
      // 240 - 2 * 23 = 194 px of text width; the height is 320 - 2 * 33 = 254 px.
      this.propHelpWidth = screenWidth - (this.listMarginX << 1);
      this.propHelpHeight = screenHeight - (this.propHelpTop << 1);
      this.panelTop = 42;
      this.rowHeight = 16;
      this.logoWidth = 100;
      this.rowsHeight = this.rowHeight * 7;
      // Centres a 100-px logo: (240 - 100) / 2 = 70, and innerX adds a 13-px inset.
      this.centerX = (screenWidth - this.logoWidth) / 2;
      this.innerX = this.centerX + 13;
      this.menuItemX = menuLeft + 10;
      this.yesX = this.menuItemX + 60;
      // With a 16-px font: 285 + 7 + 6 - 40 = 258; the hand cursor sits 3 px lower at choiceY.
      this.yesNoY = 285 + (30 - textFont.getHeight()) / 2 + 6 - 40;
      this.noX = this.menuItemX + 100;
      this.choiceOffset = 13;
      this.choiceY = this.yesNoY + 3;
      this.menuLabels = new String[] { "继续游戏", "声音设置", "游戏帮助", "回主菜单" };
      this.menuWidth = 119;
      this.menuPanelWidth = 146;
      this.menuPanelX = (screenHeight - this.menuPanelWidth) / 2;
      this.menuLabelWidth = textFont.stringWidth(this.menuLabels[0]);
      this.fontHeight = textFont.getHeight();
      // Spreads the four labels evenly over 146 px with five gaps; with a 16-px font, (146 - 64) /
      // 5 = 16.
      this.menuSpacing = (this.menuPanelWidth - this.fontHeight * this.menuLabels.length) / (this.menuLabels.length
            + 1);
      this.menuReady = false;
      this.frameDuration = 70L;
      this.idleTalkDelay = 10000L;
      this.talkDuration = 500L;
      this.running = 0;
      this.screenState = 0;
      this.gameSubState = 2;
      // Published before anything else so static helpers and other classes can reach this canvas.
      instance = this;
      setFullScreenMode(true);
      // Full-screen mode may change the canvas size, but every layout value here assumes 240x320,
      // so the sizes are forced back.
      screenWidth = 240;
      screenHeight = 320;
      this.running = 1;
      introPhaseTwo = false;
      introSkippable = false;
      // screenState is still 0, so leaveState(0) does nothing and enterState(0) loads the title
      // images and opens input.
      setState(0);
      gold = 40;
      if (Inventory.hasSaveFile()) {
         Inventory.loadData();
      }
   }

   protected final void paint(Graphics g) {
      // Graphics is captured once; drawCoinHud draws through this reference instead of the paint
      // argument.
      if (screenGraphics == null) {
         screenGraphics = g;
      }

      // Every frame starts from a black screen, so each case redraws its whole screen.
      g.setFont(mediumFont);
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);

      switch (this.screenState) {
         case 0:
            // introTimer counts paint calls; the on/off prompt and introReady appear from the 15th
            // frame onward.
            this.introTimer++;
            if (this.introTimer < 15) {
               g.drawImage(this.titleImages[0], screenWidth / 2 - this.titleImages[0].getWidth() - 10, 20, 0);
               g.drawImage(this.titleImages[1], screenWidth / 2 + this.titleImages[1].getWidth() / 2 - 20, 40, 0);
               g.drawImage(this.titleImages[2], screenWidth / 2 + this.titleImages[1].getWidth(),
                     this.titleImages[1].getHeight() - 10, 0);
            } else {
               this.introReady = true;
               g.drawImage(this.titleImages[0], screenWidth / 2 - this.titleImages[0].getWidth() - 10, 20, 0);
               g.drawImage(this.titleImages[1], screenWidth / 2 + this.titleImages[1].getWidth() / 2 - 20, 40, 0);
               g.drawImage(this.titleImages[2], screenWidth / 2 + this.titleImages[1].getWidth(),
                     this.titleImages[1].getHeight() - 10, 0);
               g.drawImage(this.logoImage, screenWidth / 2 - this.logoImage.getWidth() / 2, screenHeight - (largeFont.getHeight() << 2) - this.logoImage.getHeight(), 0);
               g.setColor(0xFFFFFF);
               // The left label (on) answers slot 16 and the right label (off) slot 15 in run case
               // 0.
               g.drawString("是否开启音乐？", screenWidth / 2 - largeFont.stringWidth("是否开启音乐？") / 2, screenHeight - (largeFont.getHeight() << 2), 0);
               g.drawString("开启", 0, screenHeight - largeFont.getHeight(), 0);
               g.drawString("关闭", screenWidth - largeFont.stringWidth("关闭"), screenHeight - largeFont.getHeight(), 0);
            }
            break;
         case 1:
            this.introTimer++;
            // The logo stays for 60 frames, about 4 s at 70 ms, then the intro starts.
            if (this.introTimer < 60) {
               this.logoScreen.drawFrame(g);
            } else {
               this.introTimer = 0;
               setState(100);
            }
            break;
         case 2:
            g.drawImage(this.coverImage, 0, 0, 20);

            // The highlight bar is clipped to slideWidth, so it wipes in from the left over a few
            // frames after each move.
            g.setClip(screenWidth / 2 - this.modeTextBack.getWidth() / 2, screenHeight - (this.menuText.getHeight() / 6 << 1) - 8, this.slideWidth, this.modeTextBack.getHeight());
            g.drawImage(this.modeTextBack, screenWidth / 2 - this.modeTextBack.getWidth() / 2, screenHeight - (this.menuText.getHeight() / 6 << 1) - 8, 0);

            // The clip shows one label row at the second-to-last row height above the bottom; the
            // image shift of menuIndex rows brings the selected label into it.
            g.setClip(screenWidth / 2 - this.menuText.getWidth() / 2, screenHeight - (this.menuText.getHeight() / 6 << 1), this.menuText.getWidth(), this.menuText.getHeight() / 6);
            g.drawImage(this.menuText, screenWidth / 2 - this.menuText.getWidth() / 2, screenHeight - (this.menuText.getHeight() / 6 << 1) - this.menuIndex * this.menuText.getHeight() / 6, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
            this.slideWidth += 60;
            if (this.slideWidth > this.modeTextBack.getWidth()) {
               this.slideWidth = this.modeTextBack.getWidth();
               this.slideDone = true;
            }
            break;
         case 3:
            // Sub-state 77 draws its own full-screen confirm and skips the table.
            if (this.gameSubState != 77) {
               g.drawImage(this.background, 0, 0, 0);
               if (this.gameSubState != 13) {
                  drawPortrait(g, this.speakSprites[opponentRoles[0]], this.avatarX[0], this.avatarY, this.animState1);
                  drawPortrait(g, this.speakSprites[opponentRoles[1]], this.avatarX[1], this.avatarY, this.animState2);
               }
               drawCoinHud();

               for (int i = 0; i < 3; i++) {
                  players[i].drawRowLayout(g);
               }
               // Hands and stacks stay hidden during the deal, shuffle and deal-message phases and
               // under the pause menu.
               if ((this.gameSubState != 2) && (this.gameSubState != 8) && (this.gameSubState != 9) && (this.gameSubState != 7) && (this.gameSubState != 77)) {
                  players[0].drawHand(g);
                  players[1].drawLeftStack(g);
                  players[2].drawRightStack(g);
               }
               g.setClip(0, 0, screenWidth, screenHeight);

               for (int i = 0; i < 3; i++) {
                  if (this.showBidCards) {
                     // Each bottom card takes a 26x37 cell. Example: code 305 gives suit 3 and
                     // rank 5, so the sheet is moved left 2 * 26 = 52 px and up 3 * 37 = 111 px to
                     // put that cell in the clip.
                     int x = 90 + i * (3 + cardBackImage.getWidth()) - 5;
                     int number = bottomCards[i] % 100;
                     int suit = bottomCards[i] / 100;
                     g.setClip(x, 20, 26, 37);
                     // 大小王在牌图中排在3之前
                     if (number == 16 || number == 17) {
                        number -= 13;
                     }
                     g.drawImage(cardImage, x - (number - 3) * 26, 20 - suit * 37, 20);
                  } else {
                     g.drawImage(cardBackImage, 90 + i * (3 + cardBackImage.getWidth()) - 3, 20, 20);
                  }
               }
            }

            // Checked on every paint, so once story level 5 is reached in story mode the table
            // shows the all-roles-unlocked screen whatever phase it was in.
            if ((campaignLevel == 5) && (this.isCampaign)) {
               this.gameSubState = 88;
            }

            switch (this.gameSubState) {
               case 1:
                  this.nowTime = System.currentTimeMillis();
                  // Chatter runs on the wall clock, not frames. When 10 s have passed since
                  // lastTime, a line shows for up to 0.5 s; after that a new line is chosen and
                  // the clock restarts.
                  if (this.nowTime - this.lastTime > this.idleTalkDelay) {
                     if (this.nowTime - this.lastTime < this.talkDuration + this.idleTalkDelay) {
                        if (this.chatterLine > 2) {
                           drawDialogue(g, this.chatterSeat, StoryText.dialogLines[this.chatterSeat][this.chatterLine], true);
                        } else {
                           drawDialogue(g, this.chatterSeat, StoryText.dialogLines[this.chatterSeat][this.chatterLine], false);
                        }
                        if (this.chatterSeat == 1) {
                           this.animState1 = 1;
                           break;
                        }
                        this.animState2 = 1;
                        break;
                     }
                     // % can return a negative value, so abs keeps chatterLine in 0..4. Picks above
                     // 2 are drawn centered.
                     this.chatterLine = Math.abs(this.rnd.nextInt() % 5);
                     this.lastTime = System.currentTimeMillis();
                     this.animState1 = 0;
                     this.animState2 = 0;
                  }
                  break;
               case 2:
                  // Deals one more card every frameDivisor frames, while drawFanCards shrinks the
                  // pile. Example: animFrame 10 shows 5 cards, and (5 + 1) / 3 = 2 leaves 7 backs.
                  if (this.animFrame / this.frameDivisor < players[0].ranks.size()) {
                     drawFanCards(g, (this.animFrame / this.frameDivisor + 1) / 3);
                     players[0].drawDeal(g, this.animFrame / this.frameDivisor);
                  }
                  break;
               case 3:
                  // A seat with an empty row that did not make the last play has passed, so it
                  // shows a hint bubble instead of cards.
                  if (players[1].rowSuits.size() == 0 && this.lastPlayer != this.currentPlayer) {
                     drawDialogue(g, 1, StoryText.hintTexts[this.hintIndex], true);
                     this.animState1 = 1;
                     break;
                  }
                  players[1].drawRowLayout(g);
                  players[1].drawLeftStack(g);
                  this.animState1 = 2;
                  break;
               case 4:
                  if (players[2].rowSuits.size() == 0 && this.lastPlayer != this.currentPlayer) {
                     drawDialogue(g, 2, StoryText.hintTexts[this.hintIndex], true);
                     this.animState2 = 1;
                     break;
                  }
                  players[2].drawRowLayout(g);
                  players[2].drawRightStack(g);
                  this.animState2 = 2;
                  break;
               case 6:
                  players[0].drawHand(g);
                  players[1].drawHand(g);
                  players[2].drawHand(g);
                  break;
               case 7:
                  drawPauseMenu(g);
                  break;
               case 8:
                  String message1 = "洗牌中...";
                  if (this.stepCounter < this.animLimit * 3 / 4) {
                     drawDialogue(g, 3, message1, true);
                  }
                  break;
               case 9:
                  String message2 = "发牌中...";
                  if (this.stepCounter < this.animLimit) {
                     drawDialogue(g, 3, message2, true);
                  }
                  break;
               case 10:
                  drawDialogue(g, 0, StoryText.hintTexts[this.hintIndex], true);
                  break;
               case 11:
                  this.leftAnimOn = false;
                  this.rightAnimOn = false;

                  // The score table is centred, and each seat's score is drawn at x 140 on rows 24
                  // px apart.
                  int pointsX = (screenWidth - this.pointsImage.getWidth()) / 2;
                  int pointsY = (screenHeight - this.pointsImage.getHeight()) / 2;
                  // 各玩家本局得分
                  String score0;
                  // Positive scores get an explicit '+'; zero and negative values print as they
                  // are.
                  if (players[0].score > 0) {
                     score0 = new StringBuffer("+").append(players[0].score).toString();
                  } else {
                     score0 = String.valueOf(players[0].score);
                  }
                  String score1;
                  if (players[1].score > 0) {
                     score1 = new StringBuffer("+").append(players[1].score).toString();
                  } else {
                     score1 = String.valueOf(players[1].score);
                  }
                  String score2;
                  if (players[2].score > 0) {
                     score2 = new StringBuffer("+").append(players[2].score).toString();
                  } else {
                     score2 = String.valueOf(players[2].score);
                  }
                  g.drawImage(this.pointsImage, pointsX, pointsY, 0);
                  g.setColor(0);
                  g.drawString(score0, 140, 131, 0);
                  g.drawString(score1, 140, 155, 0);
                  g.drawString(score2, 140, 179, 0);
                  // 头像：情景模式下玩家固定为主角，否则为所选角色
                  g.setClip(63, 130, 25, 21);
                  if (this.isCampaign) {
                     g.drawImage(this.headImage, 63, 130, 0);
                  } else {
                     g.drawImage(this.headImage, 63 - this.selectedRole * 25, 130, 0);
                  }
                  g.setClip(63, 154, 25, 21);
                  g.drawImage(this.headImage, 63 - opponentRoles[0] * 25, 154, 0);
                  g.setClip(63, 178, 25, 21);
                  g.drawImage(this.headImage, 63 - opponentRoles[1] * 25, 178, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);
                  drawResultSoftKeys(g);
                  if (this.roundResult == 0) {
                     drawResultSoftKeys(g);
                  }
                  break;
               case 12:
                  this.showBidCards = true;
                  String message = "我是地主";
                  // Only picks the seat for the next chatter; the announcement is drawn at the
                  // landlord's seat.
                  this.chatterSeat = (Math.abs(this.rnd.nextInt() % 2) + 1);
                  if (this.stepCounter < this.animLimit) {
                     drawDialogue(g, this.landlordIndex, message, true);
                  }
                  break;
               case 13:
                  this.leftAnimOn = true;
                  this.rightAnimOn = true;
                  // Each opponent portrait shows the cry strip only when the landlord won and that
                  // landlord is another seat; in every other case it shows the laugh strip.
                  if ((this.winner != 1) && (this.winner == this.landlordIndex)) {
                     drawLeftSpeaker(g, this.crySprites);
                  } else {
                     drawLeftSpeaker(g, this.laughSprites);
                  }

                  if ((this.winner != 2) && (this.winner == this.landlordIndex)) {
                     drawRightSpeaker(g, this.crySprites);
                  } else {
                     drawRightSpeaker(g, this.laughSprites);
                  }
                  switch (this.roundResult) {
                     case 0:
                        // When gold plus this round's score stays above 0, the ordinary lose
                        // picture shows; otherwise the picture for running out of gold shows,
                        // matching the bankrupt check in run case 13.
                        if (gold + players[0].score > 0) {
                           g.drawImage(this.failImage, (screenWidth - this.failImage.getWidth()) / 2, (screenHeight - this.failImage.getHeight()) / 2, 20);
                           break;
                        }
                        g.drawImage(this.loseImage, (screenWidth - this.loseImage.getWidth()) / 2, (screenHeight - this.loseImage.getHeight()) / 2, 20);
                        break;
                     case 1:
                        g.drawImage(this.winImage, (screenWidth - this.winImage.getWidth()) / 2, (screenHeight - this.winImage.getHeight()) / 2, 20);
                        break;
                     default:
                        break;
                  }

                  this.showBidCards = false;
                  break;
               case 14:
                  drawShop(g);
                  break;
               case 16:
                  g.drawImage(this.pointImage, 68, 249, 0);
                  // The bid highlight moves 32 px per option and its clip height grows with
                  // cursorAnim, so it draws downward after each move.
                  g.setClip(57 + (this.selectIndex << 5), 236, 40, this.cursorAnim);
                  g.drawImage(this.pointChoiceImage, 57 + (this.selectIndex << 5), 236, 0);
                  break;
               case 17:
                  // A failed item use shows its message in a box; a successful one shows the
                  // item's banner picked by toolKind.
                  if (!this.toastOk) {
                     drawDialogue(g, 3, this.toastMessage, false);
                     break;
                  }
                  g.setClip(0, 0, screenWidth, screenHeight);
                  switch (this.toolKind) {
                     case 0:
                        g.drawImage(this.stealText, (screenWidth - this.stealText.getWidth()) / 2, (screenHeight - this.stealText.getHeight()) / 2, 0);
                        break;
                     case 1:
                        g.drawImage(this.changeText, (screenWidth - this.changeText.getWidth()) / 2, (screenHeight - this.changeText.getHeight()) / 2, 0);
                        break;
                     case 2:
                        g.drawImage(bombText, (screenWidth - bombText.getWidth()) / 2, (screenHeight - bombText.getHeight()) / 2, 0);
                        break;
                     default:
                        break;
                  }
                  break;
               case 77:
                  g.setColor(0);
                  g.fillRect(0, 0, screenWidth, screenHeight);
                  g.drawImage(this.background, 0, 0, 0);
                  g.setColor(0);
                  g.drawString("确定返回主菜单吗？", screenWidth / 2, screenHeight / 2, 17);
                  drawSoftKeys(g, true, true);
                  break;
               case 88:
                  g.setColor(0xDAC7A0);
                  g.fillRect(0, 0, screenWidth, screenHeight);
                  g.setColor(0);
                  g.drawString("恭喜你已开启全部角色", screenWidth / 2, screenHeight / 2 - (largeFont.getHeight() << 1), 17);
                  g.drawString("按确定键返回主菜单", screenWidth / 2, screenHeight / 2 - largeFont.getHeight(), 17);
                  g.drawString("确定", 3, screenHeight - largeFont.getHeight() - 3, 0);
                  break;
               default:
                  break;
            }
            if (this.gameSubState >= 0 && this.gameSubState < 7 || this.gameSubState >= 8 && this.gameSubState < 11
                  || this.gameSubState >= 12 && this.gameSubState < 14 || this.gameSubState == 16
                  || this.gameSubState == 17 && this.gameSubState != 7 && this.gameSubState != 77 && this.gameSubState != 88) {
               // The menu icon bobs by one pixel: menuIconFrame advances every sixth frame and its
               // parity picks y 297 or 296.
               this.menuIconTick += 1;
               if (this.menuIconTick % 6 == 0) {
                  this.menuIconFrame += 1;
               }
               g.setClip(0, 0, screenWidth, screenHeight);
               g.drawImage(this.menuIcon, 5, 297 - this.menuIconFrame % 2, 0);
            }
            break;
         case 4:
            switch (this.subState) {
               case 0:
                  drawHelpMenu(g);
                  break;
               case 1:
                  drawHelpPage(g);
                  break;
               default:
                  break;
            }
            break;
         case 5:
            drawAboutPage(g);
            break;
         case 6:
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("确认退出", screenWidth / 2, screenHeight / 2, 17);
            g.drawString("确认", 0, screenHeight - largeFont.getHeight(), 0);
            g.drawString("返回", screenWidth - largeFont.stringWidth("返回"), screenHeight - largeFont.getHeight(), 17);
            break;
         case 7:
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.drawImage(this.moreGamesImage, screenWidth / 2, screenHeight / 2 - this.moreGamesImage.getHeight() / 2, 17);
            g.drawString("更多游戏精彩", screenWidth / 2, screenHeight / 2 - largeFont.getHeight(), 17);
            g.drawString("尽在游戏频道", screenWidth / 2, screenHeight / 2 - largeFont.getHeight() + 20, 17);
            g.drawString("wap.games.example", screenWidth / 2, screenHeight / 2 - largeFont.getHeight() + 40, 17);
            g.drawString("确认", 0, screenHeight - largeFont.getHeight(), 0);
            g.drawString("退出", screenWidth - largeFont.stringWidth("退出"), screenHeight - largeFont.getHeight(), 17);
            break;
         case 8:
            g.drawImage(this.coverImage, 0, 0, 0);
            g.drawImage(this.modeBack, screenWidth / 2, screenHeight / 2 - this.modeBack.getHeight() / 2, 17);

            g.setClip(screenWidth / 2 - this.modeTextBack.getWidth() / 2, screenHeight / 2 - this.modeText.getHeight() + 15 + this.menuSelect * (this.modeText.getHeight() + 1), this.slideWidth, this.modeTextBack.getHeight());

            g.drawImage(this.modeTextBack, screenWidth / 2 - this.modeTextBack.getWidth() / 2, screenHeight / 2 - this.modeText.getHeight() + 15 + this.menuSelect * (this.modeText.getHeight() + 1), 0);

            g.setClip(screenWidth / 2 - this.modeText.getWidth() / 2, screenHeight / 2 - this.modeText.getHeight() + 15, this.modeText.getWidth(), this.modeText.getHeight() / 2);
            g.drawImage(this.modeText, screenWidth / 2 - this.modeText.getWidth() / 2, screenHeight / 2 - this.modeText.getHeight() + 15, 0);

            g.setClip(screenWidth / 2 - this.modeText.getWidth() / 2, screenHeight / 2 + this.modeText.getHeight() / 2 - 12, this.modeText.getWidth(), this.modeText.getHeight() / 2);
            g.drawImage(this.modeText, screenWidth / 2 - this.modeText.getWidth() / 2, screenHeight / 2 - 12, 0);

            g.setClip(0, 0, screenWidth, screenHeight);
            this.slideWidth += 60;
            if (this.slideWidth > this.modeTextBack.getWidth()) {
               this.slideWidth = this.modeTextBack.getWidth();
               this.slideDone = true;
            }
            drawSoftKeys(g, true, true);
            break;
         case 9:
            g.drawImage(this.background, 0, 0, 0);

            g.drawImage(this.volumeSetText, screenWidth / 2, screenHeight / 2 - this.volumeSetText.getHeight() / 2, 17);
            // Music state follows the volume step: leaving 0 starts the battle music and reaching
            // 0 stops it.
            if (!this.isMusic) {
               if (this.volumeLevel != 0) {
                  this.isMusic = true;
                  this.battleMusic.play();
               } else {
                  this.battleMusic.stop();
               }
            } else if (this.volumeLevel == 0) {
               this.isMusic = false;
            }
            // Bars add up with the level: level n draws n bars at x 103, 111, 119 and 127, each
            // clip starting 5 px higher so each bar is taller. Example: level 2 sets volume 50 and
            // draws the two leftmost bars.
            switch (this.volumeLevel) {
               case 0:
                  this.battleMusic.setVolume(0);
                  break;
               case 1:
                  this.battleMusic.setVolume(25);
                  g.setClip(103, 164, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 103, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);
                  break;
               case 2:
                  this.battleMusic.setVolume(50);
                  g.setClip(103, 164, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 103, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);

                  g.setClip(111, 159, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 111, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);
                  break;
               case 3:
                  this.battleMusic.setVolume(75);
                  g.setClip(103, 164, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 103, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);

                  g.setClip(111, 159, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 111, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);

                  g.setClip(119, 154, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 119, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);
                  break;
               case 4:
                  this.battleMusic.setVolume(100);
                  g.setClip(103, 164, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 103, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);

                  g.setClip(111, 159, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 111, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);

                  g.setClip(119, 154, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 119, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);

                  g.setClip(127, 149, this.volumeRectImage.getWidth(), this.volumeRectImage.getHeight());
                  g.drawImage(this.volumeRectImage, 127, 149, 0);
                  g.setClip(0, 0, screenWidth, screenHeight);
                  break;
               default:
                  break;
            }
            drawSoftKeys(g, false, true);
            break;
         case 10:
            g.drawImage(this.coverImage, 0, 0, 0);
            g.drawImage(this.modeBack, screenWidth / 2, screenHeight / 2 - this.modeBack.getHeight() / 2, 17);
            // The highlight sits on one of two rows 57 px apart; the two clips show the top and
            // bottom halves of the mode label sheet.
            g.setClip(49, 119 + this.menuSelect * 57, this.slideWidth, 35);
            g.drawImage(this.modeTextBack, 49, 119 + this.menuSelect * 57, 0);
            g.setClip(63, 119, 116, 27);
            g.drawImage(this.sceneFontImage, 63, 119, 0);
            g.setClip(63, 176, 116, 27);
            g.drawImage(this.sceneFontImage, 63, 149, 0);
            this.slideWidth += 60;
            if (this.slideWidth > this.modeTextBack.getWidth()) {
               this.slideWidth = this.modeTextBack.getWidth();
               this.slideDone = true;
            }
            // drawToast draws only while showWarning is set, so these messages appear only after
            // run raises the warning.
            if (this.menuSelect == 1) {
               drawToast(g, "没有存档");
            } else {
               drawToast(g, "开始新游戏将删除原来的存档，是否开始新游戏");
            }
            if (!this.confirmFlag) {
               drawSoftKeys(g, true, true);
               break;
            }
            drawYesNo(g);
            break;
         case 11:
            g.setColor(0xFFFFFF);
            g.drawString("按任意键继续游戏", screenWidth / 2, screenHeight / 2, 17);
            break;
         case 20:
            // The panel base line is 10 px above the title's bottom edge; every part of the role
            // card is placed from it.
            int y = this.titleY + this.playerTitle.getHeight() - 10;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(this.background, 0, 0, 0);
            g.drawImage(this.playerTitle, screenWidth / 2 - this.playerTitle.getWidth() / 2, this.titleY, 0);
            g.drawImage(this.playerBack2, 0, y, 0);
            g.drawImage(this.playerBack2, 0 + this.scrollX, y, 0);
            // The role card slides in from the left under a clip that grows with scrollX.
            g.setClip(0, y, this.scrollX, this.playerBack2.getHeight());
            g.drawImage(this.playerBack1, 19, y + 23, 0);
            g.drawImage(this.choiceIcons[this.selectedRole], 26, y + 32, 0);
            if (!roles[this.selectedRole]) {
               g.drawImage(this.lockIcon, 26, y + 32, 0);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.drawString("人物简介：", 25, y + 171, 0);
            g.drawImage(this.leftArrow, 72 + this.scrollOffset, y + 147, 0);
            g.drawImage(this.rightArrow, 132 - this.scrollOffset, y + 147, 0);
            // Locked roles keep their icon under a lock and show a fixed unlock hint instead of
            // the description.
            if (roles[this.selectedRole]) {
               TextWrapper.drawWrappedText(g, this.roleDescriptions[this.selectedRole], 25, y + 191, 186, 0, 0, mediumFont);
            } else {
               TextWrapper.drawWrappedText(g, "该人物未解锁，请在情景模式中解锁！", 25, y + 191, 186, 0, 0, mediumFont);
            }
            drawToast(g, "该人物未解锁");

            if (this.scrollX < 221) {
               this.scrollX += 40;
            }
            if (this.scrollX >= 221) {
               this.scrollX = 221;
            }

            this.scrollOffset += 3;
            if (this.scrollOffset > 5) {
               this.scrollOffset = -3;
            }
            drawSoftKeys(g, true, true);
            break;
         case 21:
            // Number of characters that fit in 150 px, passed to the typewriter as its line
            // length.
            int speed = StoryText.charsPerLine(mediumFont, 150);

            g.drawImage(this.dialogueBack2, 0, 0, 0);
            // The portrait on the right is the opponent of the current level; level 4 aligns its
            // image to the right edge instead of x 175.
            if (campaignLevel == 1) {
               g.drawImage(this.girlPortrait, 175, 149, 0);
            } else if (campaignLevel == 2) {
               g.drawImage(this.xiucaiPortrait, 175, 149, 0);
            } else if (campaignLevel == 3) {
               g.drawImage(this.dizhuPortrait, 175, 149, 0);
            } else if (campaignLevel == 4) {
               g.drawImage(this.dizhuPoImage, screenWidth - this.dizhuPoImage.getWidth(), 149, 0);
            }
            if (!this.storyIntroDone) {
               globalTick += 1;
               // The cattle and boy walk right 2 px a frame until the cattle reaches x 55; from a
               // start at -110 that takes 83 frames, and then they hold a standing frame.
               if (this.cattelSprite.getX() < 55) {
                  if (globalTick % 3 == 0) {
                     this.cattelSprite.nextFrame();

                     this.catFrame = (globalTick % 2);
                  }
                  this.cattelSprite.move(2, 0);
                  this.personSprite.move(2, 0);

                  this.cattelSprite.draw(g);
                  this.personSprite.drawFrame(g, this.catFrame);
               } else {
                  this.cattelSprite.drawFrame(g, 3);
                  this.personSprite.drawFrame(g, 4);
               }
               if ((this.cattelSprite.getX() > 50) && (this.storyIntroDone)) {
                  this.storyTop -= 20;
                  this.storyBottom += 20;
               }

               g.setColor(0);
               g.fillRect(0, this.storyTop, screenWidth, 80);
               g.fillRect(0, this.storyBottom, screenWidth, 80);
               int areaWidth = 200;
               int areaHeight = 50;

               g.setClip(this.textX, this.textY, areaWidth, areaHeight);
               // The intro paragraph rises one pixel a frame from the bottom of its 50-px box,
               // since globalTick was reset to 0 on entry.
               TextWrapper.drawWrappedText(g, StoryText.storyLines[(campaignLevel - 1)][0], this.textX, this.textY + areaHeight - globalTick, areaWidth, 0, -1, mediumFont);
               // Example: three 16-px lines with textY 255 end the scroll once 305 - globalTick <
               // 207, at globalTick 99; fire is unlocked in the next branch.
               if (this.textY + areaHeight - globalTick < 255 - TextWrapper.lineCount * mediumFont.getHeight()) {
                  this.storyIntroDone = true;
               }
            } else {
               this.storyInputLocked = false;
               this.cattelSprite.drawFrame(g, 3);
               this.personSprite.drawFrame(g, 4);
               g.drawImage(this.dialogueBack, 0, screenHeight - this.dialogueBack.getHeight(), 0);

               // Even entries show the level opponent's portrait, role campaignLevel + 1; odd
               // entries show role 0.
               if (this.dialogIndex % 2 == 0) {
                  drawPortrait(g, this.speakSprites[campaignLevel + 1], 9, screenHeight - 79, this.speakFrame % 2);
               } else {
                  drawPortrait(g, this.speakSprites[0], 9, screenHeight - 79, this.speakFrame % 2);
               }
               g.setClip(0, 0, screenWidth, screenHeight);
               if (!this.storyTextDone) {
                  globalTick += 1;
                  if (globalTick % 3 == 0) {
                     this.speakFrame += 1;
                  }
                  // typeText returns true once the line is fully typed. After that, the whole
                  // line is drawn with drawWrapped.
                  this.storyTextDone = this.typewriter.typeText(g, StoryText.storyLines[(campaignLevel - 1)][this.dialogIndex], 0, speed, 77, screenHeight - 100, 20);
               }

               if (this.storyTextDone) {
                  this.speakFrame = 0;
                  TextRenderer.drawWrapped(g, StoryText.storyLines[(campaignLevel - 1)][this.dialogIndex], speed, 77, screenHeight - 100, 20);
               }
            }
            break;
         case 22:
            drawToast(g, "开始新游戏，将删除原来存档，是否开始？");
            drawYesNo(g);
            break;
         case 77:
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.drawImage(this.moreGamesImage, screenWidth / 2, screenHeight / 2 - this.moreGamesImage.getHeight() / 2, 17);
            g.drawString("更多游戏精彩", screenWidth / 2, screenHeight / 2 - largeFont.getHeight(), 17);
            g.drawString("尽在游戏频道", screenWidth / 2, screenHeight / 2 - largeFont.getHeight() + 20, 17);
            g.drawString("wap.games.example", screenWidth / 2, screenHeight / 2 - largeFont.getHeight() + 40, 17);
            g.drawString("确认", 0, screenHeight - largeFont.getHeight(), 0);
            g.drawString("返回", screenWidth - largeFont.stringWidth("返回"), screenHeight - largeFont.getHeight(), 17);
            break;
         case 100:
            this.introScene.drawBackground(g);
            if (!introPhaseTwo) {
               this.introScene.drawMainScene(g);
            } else {
               this.introScene.drawBird(g);
               this.introScene.drawTitle(g);
            }
            break;
         case 119:
            g.setColor(0xDAC7A0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.drawString("载入中...", 4, screenHeight - this.loadImage.getHeight() - 20, 0);
            // Progress bar width is loadIndex * 24, so the final value 13 gives 312 px.
            g.setClip(0, screenHeight - this.loadImage.getHeight(), this.loadIndex * 24, this.loadImage.getHeight());
            g.drawImage(this.loadImage, 0, screenHeight - this.loadImage.getHeight(), 0);
            // 每帧加载一批游戏资源
            enterState(3);
            System.out.println(new StringBuffer("loadindex").append(this.loadIndex).toString());
            // The table starts by assigning screenState directly, so leaveState(119) does not run;
            // loadImage is dropped here instead, and loadIndex -1 makes the next load pass begin
            // with a step that loads nothing.
            if (this.loadIndex == 13) {
               this.screenState = 3;
               if (this.isMusic) {
                  this.battleMusic.play();
               }
               this.loadImage = null;
               resetGame();
               this.loadIndex = -1;
            }

            serviceRepaints();
            break;
         default:
            break;
      }

   }

   private void drawYesNo(Graphics g) {
      g.drawImage(this.yesText, 8, screenHeight - this.yesText.getHeight() - 8, 0);
      g.drawImage(this.noText, screenWidth - this.noText.getWidth() - 8, screenHeight - this.noText.getHeight() - 8, 0);
   }

   /**
    * The box shows only while showWarning is set. It hides itself once globalTick passes 10, about
    * 11 frames after the caller reset the counter, unless confirmFlag holds it up for a yes/no
    * answer.
    */
   private void drawToast(Graphics g, String message) {
      g.setClip(0, 0, screenWidth, screenHeight);
      int toastLeft = (screenWidth - this.warningImage.getWidth()) / 2;
      int toastTop = (screenHeight - this.warningImage.getHeight()) / 2;
      if (this.showWarning) {
         g.drawImage(this.warningImage, toastLeft, toastTop, 0);
         TextWrapper.drawWrappedText(g, message, screenWidth / 2, screenHeight / 2 - mediumFont.getHeight() / 2 - 15, 180, 17, 0, mediumFont);

         globalTick += 1;
         if ((globalTick > 10) && (!this.confirmFlag)) {
            this.showWarning = false;
         }
      }
   }

   /**
    * Static so code without this instance can draw the bomb banner; bombText is null outside the
    * table screen.
    */
   public static void drawBombImage(Graphics g) {
      g.setClip(0, 0, screenWidth, screenHeight);
      g.drawImage(bombText, (screenWidth - bombText.getWidth()) / 2, (screenHeight - bombText.getHeight()) / 2, 0);
   }

   private void drawAboutPage(Graphics g) {
      g.drawImage(this.background, 0, 0, 0);
      // Shows row 4 of the menu-label strip as the title, then one centred text line per font
      // height from y 40.
      g.setClip(screenWidth / 2 - this.menuText.getWidth() / 2, 10, this.menuText.getWidth(), this.menuText.getHeight() / 6);
      g.drawImage(this.menuText, screenWidth / 2 - this.menuText.getWidth() / 2, 10 - 4 * this.menuText.getHeight() / 6, 0);
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(0);
      for (int i = 0; i < rulesLines.length; i++) {
         g.drawString(rulesLines[i], screenWidth / 2, 40 + i * largeFont.getHeight(), 17);
      }

      drawSoftKeys(g, false, true);
   }

   /**
    * Only the left key image is optional; the right key image is drawn on every call.
    */
   private void drawSoftKeys(Graphics g, boolean leftKey, boolean rightKey) {
      g.setClip(0, 0, screenWidth, screenHeight);
      if (leftKey) {
         g.drawImage(this.leftSoftKey, 4, screenHeight - this.rightSoftKey.getHeight() - 4, 0);
      }

      g.drawImage(this.rightSoftKey, screenWidth - this.rightSoftKey.getWidth() - 4, screenHeight - this.rightSoftKey.getHeight() - 4, 0);
   }

   /**
    * prevState is always updated, and the new screen's images are always loaded by enterState.
    */
   private void setState(int newState) {
      this.prevState = this.screenState;
      // Leaving the table (3) through setState keeps its images, so the pause-menu trips to
      // volume, help and quit can return by setting screenState back to 3. Paths that truly leave
      // the table call leaveState(3) themselves first.
      if (this.screenState != 3) {
         leaveState(this.prevState);
      }
      this.screenState = newState;
      enterState(newState);
   }

   /**
    * Loads the images and sets up the state needed by a screen; most cases reload shared images
    * such as the soft keys, since leaveState drops them.
    */
   private void enterState(int state) {
      switch (state) {
         case 0:
            this.titleImages = new Image[3];
            for (int i = 0; i < this.titleImages.length; i++) {
               this.titleImages[i] = loadPngImage(new StringBuffer("title").append(i + 1).toString());
            }

            this.logoImage = loadPngImage("logo/GLOGO");

            this.bgMusic = new SoundPlayer("/g.mid", "audio/midi", false);

            // Input opens only after the title images and music exist, so keyPressed cannot act on
            // a screen that is not ready.
            this.inputLocked = false;
            break;
         case 1:
            this.logoScreen = new LogoScreen();
            this.logoScreen.loadImages();
            break;
         case 2:
            this.slideDone = false;
            this.slideWidth = 0;
            this.menuIndex = 0;

            this.coverImage = loadImageSafe("/cover.png");
            this.menuText = loadPngImage("menuText");
            this.modeTextBack = loadPngImage("modetextBack");
            break;
         // Called once per paint by the loading screen, not through setState. The step sequence is
         // -1 (reset only), 0, 1, 2, 3, 4, 5, 6, 7, 9, 11 and 13, and paint starts the table at
         // 13. A new batch needs its own step in this chain, with 13 kept as the value paint
         // checks.
         case 3:
            // 分批加载牌局资源
            if (this.loadIndex == -1) {
               this.loadIndex = 0;
            } else if (this.loadIndex == 0) {
               this.headImage = loadPngImage("head");
               this.pointImage = loadImageSafe("/point.png");
               this.pointChoiceImage = loadImageSafe("/point_choice.png");
               this.background = loadImageSafe("/bg.png");
               cardImage = loadImageSafe("/card.png");
               cardBackImage = loadImageSafe("/hcard.png");
               markImage = loadImageSafe("/mk.png");
               this.loseImage = loadImageSafe("/youlose.png");

               this.loadIndex = 1;
            } else if (this.loadIndex == 1) {
               this.crySprites = new Image[6];
               this.speakSprites = new Image[6];
               this.laughSprites = new Image[6];
               this.modeTextBack = loadPngImage("modetextBack");
               for (int i = 0; i < 6; i++) {
                  this.crySprites[i] = loadImageSafe(new StringBuffer("/player/player").append(i).append(
                        "_cry.png").toString());
                  this.speakSprites[i] = loadImageSafe(new StringBuffer("/player/player").append(i).append(
                        "_speak.png").toString());
                  this.laughSprites[i] = loadImageSafe(new StringBuffer("/player/player").append(i).append(
                        "_laugh.png").toString());
               }
               this.loadIndex = 2;
            } else if (this.loadIndex == 2) {
               this.retryMenuImage = loadImageSafe("/re_menu.png");
               this.menuIcon = loadImageSafe("/m.png");
               this.winImage = loadImageSafe("/win.png");
               this.failImage = loadImageSafe("/fail.png");

               this.loadIndex = 3;
            } else if (this.loadIndex == 3) {
               this.toolImages = new Image[5];
               for (int i = 0; i < this.toolImages.length; i++) {
                  this.toolImages[i] = loadImageSafe(new StringBuffer("/tool_").append(i).append(".png").toString());
               }
               this.menuText = loadPngImage("menuText");

               this.loadIndex = 4;
            } else if (this.loadIndex == 4) {
               this.handImage = loadImageSafe("/hand.png");
               this.stealText = loadPngImage("steal");
               this.changeText = loadPngImage("change");
               bombText = loadPngImage("bomb");

               this.loadIndex = 5;
            } else if (this.loadIndex == 5) {
               this.propsImage = loadImageSafe("/daoju.png");
               this.shopTitle = loadPngImage("shop_title");
               this.menuBack = loadImageSafe("/menu_back.png");
               this.menuFrame1 = loadImageSafe("/menukuang1.png");
               this.menuFrame2 = loadImageSafe("/menukuang2.png");

               this.loadIndex = 6;
            } else if (this.loadIndex == 6) {
               this.menuSlot1 = loadImageSafe("/menucha1.png");
               this.menuSlot2 = loadImageSafe("/menucha2.png");
               this.dialogueBg = loadPngImage("dialogue_bg");
               this.loadIndex = 7;
            } else if (this.loadIndex == 7) {
               this.dialogueWho = loadPngImage("dialogue_who");
               this.continueText = loadPngImage("continue");
               this.shopText = loadPngImage("shop");
               this.leftSoftKey = loadImageSafe("/leftsoft.png");
               this.rightSoftKey = loadImageSafe("/rightsoft.png");
               this.loadIndex = 9;
            } else if (this.loadIndex == 9) {
               this.pointsImage = loadPngImage("points");
               this.playerBack1 = loadImageSafe("/playerback1.png");
               this.playerBack2 = loadPngImage("playerback2");
               this.loadIndex = 11;
            } else if (this.loadIndex == 11) {
               this.loadIndex = 13;
            }
            break;
         case 4:
            this.modeTextBack = loadPngImage("modetextBack");
            this.background = loadImageSafe("/bg.png");
            this.menuText = loadPngImage("menuText");
            this.helpText = loadPngImage("helpText");
            this.modeBack = loadPngImage("modeback");
            this.upDownImage = loadPngImage("up_down");
            this.leftSoftKey = loadImageSafe("/leftsoft.png");
            this.rightSoftKey = loadImageSafe("/rightsoft.png");

            // Width leaves 5 px each side: 240 - 10 = 230 px per line in largeFont.
            rulesLines = wrapText(
                  "[游戏玩法]\n该游戏由三人玩一副牌,地主为一方,其余两家为另一方,双方对战,先出完手中牌的一方胜.每轮都由玩家先叫分,每人只能叫一次,叫牌时可以叫1分,2分,3分,不叫.在叫分前玩家还可以使用道具.\n[按键控制]\n方向键上:抽出选定的牌;\n方向键下:放回选定的牌;\n方向键左/右:选择要出的牌;\n中间键(数字键5):出牌;\n左软键:选择菜单。\n[道具控制]\n 偷牌：×键\n 换牌：0键\n炸弹：#键\n", screenWidth - 10, largeFont, '\n');
            break;
         case 5:
            this.menuText = loadPngImage("menuText");
            this.background = loadImageSafe("/bg.png");
            this.leftSoftKey = loadImageSafe("/leftsoft.png");
            this.rightSoftKey = loadImageSafe("/rightsoft.png");
            // Narrower wrap, 200 px, for the about screen, whose lines drawAboutPage centres.
            rulesLines = wrapText("运营商：示例网络科技有限公司\n简称：示例网络\n客服邮箱：service@support.example\n客服电话：010-00000000", screenWidth - 40, largeFont, '\n');
            break;
         case 6:
            break;
         case 7:
            this.moreGamesImage = loadImageSafe("/logo/Gbg.png");
            break;
         case 8:
            this.slideWidth = 0;
            this.menuSelect = 0;
            this.slideDone = false;

            this.warningImage = loadImageSafe("/warning.png");
            this.coverImage = loadImageSafe("/cover.png");
            this.modeText = loadPngImage("moshistr");
            this.modeTextBack = loadPngImage("modetextBack");
            this.modeBack = loadPngImage("modeback");
            this.leftSoftKey = loadImageSafe("/leftsoft.png");
            this.rightSoftKey = loadImageSafe("/rightsoft.png");
            break;
         case 9:
            this.background = loadImageSafe("/bg.png");
            this.volumeSetText = loadPngImage("volueset");
            this.volumeRectImage = loadPngImage("voluerect");
            this.leftSoftKey = loadImageSafe("/leftsoft.png");
            this.rightSoftKey = loadImageSafe("/rightsoft.png");
            break;
         case 10:
            this.yesText = loadPngImage("yes");
            this.noText = loadPngImage("no");
            this.coverImage = loadImageSafe("/cover.png");
            this.modeBack = loadPngImage("modeback");
            this.modeTextBack = loadPngImage("modetextBack");
            this.sceneFontImage = loadPngImage("scenefont");
            this.leftSoftKey = loadImageSafe("/leftsoft.png");
            this.rightSoftKey = loadImageSafe("/rightsoft.png");
            break;
         case 20:
            this.selectedRole = 0;
            this.lockIcon = loadImageSafe("/lock_icon.png");
            this.playerTitle = loadImageSafe("/player_title.png");
            this.playerBack1 = loadImageSafe("/playerback1.png");
            this.playerBack2 = loadPngImage("playerback2");
            this.leftArrow = loadPngImage("left_arrow");
            this.rightArrow = loadPngImage("right_arrow");
            this.choiceIcons = new Image[6];
            for (int i = 0; i < this.choiceIcons.length; i++) {
               this.choiceIcons[i] = loadImageSafe(new StringBuffer("/choice_").append(i).append(".png").toString());
            }
            this.background = loadImageSafe("/bg.png");
            this.leftSoftKey = loadImageSafe("/leftsoft.png");
            this.rightSoftKey = loadImageSafe("/rightsoft.png");
            break;
         case 21:
            this.typewriter = new TextRenderer();

            this.dizhuPortrait = loadImageSafe("/player/dizhu_p.png");
            this.dizhuPoImage = loadImageSafe("/player/dizhupo.png");
            this.girlPortrait = loadImageSafe("/player/girl_p.png");
            this.xiucaiPortrait = loadImageSafe("/player/xiucai_p.png");
            this.cattelImage = loadImageSafe("/ani/cattel.png");
            this.personBoyImage = loadImageSafe("/ani/person_boy.png");
            this.playerBack1 = loadImageSafe("/playerback1.png");
            this.playerBack2 = loadPngImage("playerback2");
            this.cattelSprite = new AnimatedSprite(this.cattelImage, 0, 0, 4, 1);
            this.personSprite = new AnimatedSprite(this.personBoyImage, 0, 0, 5, 1);

            // Levels 1 and 3 share one backdrop and levels 2 and 4 the other.
            if ((campaignLevel == 1) || (campaignLevel == 3)) {
               this.dialogueBack2 = loadImageSafe("/dialogue_back1.png");
            } else if ((campaignLevel == 2) || (campaignLevel == 4)) {
               this.dialogueBack2 = loadImageSafe("/dialogue_back2.png");
            }
            this.dialogueBack = loadImageSafe("/dialogue_back.png");
            this.speakSprites = new Image[6];
            for (int i = 0; i < this.speakSprites.length; i++) {
               this.speakSprites[i] = loadImageSafe(new StringBuffer("/player/player").append(i).append(
                     "_speak.png").toString());
            }
            break;
         case 77:
            this.moreGamesImage = loadImageSafe("/logo/Gbg.png");
            break;
         case 100:
            this.introScene = new IntroScene();
            // The battle music exists from the intro onward; it starts at once only if music was
            // turned on at the title prompt.
            this.battleMusic = new SoundPlayer("/1.mid", "audio/midi", true);
            if (this.isMusic) {
               this.battleMusic.play();
            }
            break;
         case 119:
            this.loadImage = loadPngImage("load_a");
            // Loading silences the music; paint restarts it when loading finishes, if music is on.
            if ((this.isMusic) && (this.battleMusic != null)) {
               this.battleMusic.stop();
            }
            break;
         default:
            break;
      }
   }

   /**
    * Drops a screen's images by nulling the fields so memory is freed before the next screen
    * loads. Fields shared with the table stay when that screen is left for the table.
    */
   private void leaveState(int state) {
      switch (state) {
         case 1:
            this.logoImage = null;
            this.titleImages = null;
            // The title music ends here, so the intro and menus rely on battleMusic from state 100
            // onward.
            this.bgMusic.close();
            this.logoScreen.releaseImages();
            break;
         case 2:
            this.coverImage = null;
            this.menuText = null;
            break;
         case 3:
            this.headImage = null;
            this.pointImage = null;
            this.pointChoiceImage = null;
            this.background = null;
            cardImage = null;
            cardBackImage = null;
            markImage = null;
            this.loseImage = null;

            this.crySprites = null;
            this.speakSprites = null;
            this.laughSprites = null;

            this.retryMenuImage = null;
            this.menuIcon = null;
            this.winImage = null;
            this.failImage = null;

            this.toolImages = null;
            this.handImage = null;
            this.stealText = null;
            this.changeText = null;
            bombText = null;

            this.propsImage = null;
            this.shopTitle = null;

            this.menuBack = null;
            this.menuFrame1 = null;
            this.menuFrame2 = null;
            this.menuSlot1 = null;
            this.menuSlot2 = null;

            this.modeTextBack = null;
            this.dialogueBg = null;
            this.dialogueWho = null;
            this.continueText = null;
            this.shopText = null;

            this.pointsImage = null;
            this.playerBack1 = null;
            this.playerBack2 = null;

            this.leftSoftKey = null;
            this.rightSoftKey = null;
            break;
         case 4:
            this.menuText = null;
            this.helpText = null;
            this.modeBack = null;
            this.upDownImage = null;

            // Returning from help to the table keeps the background, highlight bar and soft keys,
            // which the table still draws.
            if (this.prevState == 3) {
               break;
            }
            this.modeTextBack = null;
            this.background = null;
            this.leftSoftKey = null;
            this.rightSoftKey = null;
            break;
         case 5:
            this.menuText = null;
            this.background = null;
            this.leftSoftKey = null;
            this.rightSoftKey = null;
            break;
         case 6:
            break;
         case 7:
            break;
         case 8:
            this.coverImage = null;
            this.modeText = null;
            this.modeTextBack = null;
            this.modeBack = null;
            this.leftSoftKey = null;
            this.rightSoftKey = null;
            break;
         case 9:
            this.background = null;
            this.volumeSetText = null;
            this.volumeRectImage = null;
            this.leftSoftKey = null;
            this.rightSoftKey = null;
            break;
         case 10:
            this.warningImage = null;
            this.yesText = null;
            this.noText = null;
            this.coverImage = null;
            this.modeBack = null;
            this.modeTextBack = null;
            this.sceneFontImage = null;
            this.leftSoftKey = null;
            this.rightSoftKey = null;
            break;
         case 20:
            this.warningImage = null;
            this.playerTitle = null;
            this.playerBack1 = null;
            this.playerBack2 = null;
            this.leftArrow = null;
            this.rightArrow = null;
            this.choiceIcons = null;
            this.background = null;
            this.lockIcon = null;
            this.leftSoftKey = null;
            this.rightSoftKey = null;
            break;
         case 21:
            this.warningImage = null;
            this.typewriter = null;
            this.dizhuPortrait = null;
            this.dizhuPoImage = null;
            this.girlPortrait = null;
            this.xiucaiPortrait = null;
            this.cattelImage = null;
            this.personBoyImage = null;
            this.playerBack1 = null;
            this.playerBack2 = null;
            this.cattelSprite = null;
            this.personSprite = null;
            this.dialogueBack2 = null;
            this.dialogueBack = null;
            this.speakSprites = null;
            break;
         case 77:
            this.moreGamesImage = null;
            break;
         case 100:
            // Every image and sprite of the intro scene is dropped before System.gc(), so the
            // collector can free them before the menu loads.
            IntroScene scene = this.introScene;
            scene.noteImage = null;
            scene.skyImage = null;
            scene.groundImage = null;
            scene.hillImage = null;
            scene.boyImage = null;
            scene.cattleImage = null;
            scene.titleUpImage = null;
            scene.titleMidImage = null;
            scene.anyoneImage = null;
            scene.birdImage = null;
            scene.cattleSprite = null;
            scene.boySprite = null;
            System.gc();
            this.introScene = null;
            break;
         case 119:
            this.loadImage = null;
            break;
         default:
            break;
      }
   }

   /**
    * Draws a pile of 9 - combo card backs, each one pixel up and left of the last, so the pile
    * shrinks as cards are dealt.
    */
   private static void drawFanCards(Graphics g, int combo) {
      int spread = 9 - combo;
      int startX = (screenWidth - cardBackImage.getWidth()) / 2 + 9;
      int startY = (screenHeight - cardBackImage.getHeight()) / 2;

      for (int i = 0; i < spread; i++) {
         g.drawImage(cardBackImage, startX - i, startY - i, 20);
      }
   }

   /**
    * 绘制帮助内容页.
    */
   private void drawHelpPage(Graphics g) {
      // helpText holds one 20-px title row per topic, and the row is chosen by moving the image up
      // helpIndex * 20.
      int titleX = (screenWidth - this.helpText.getWidth()) / 2;
      int textCenter = screenWidth / 2;
      int arrowFrame = 0;
      g.setClip(0, 0, screenWidth, screenHeight);
      g.drawImage(this.background, 0, 0, 0);
      g.setClip(titleX, 13, 95, 20);
      g.drawImage(this.helpText, titleX, 13 - this.helpIndex * 20, 0);
      g.setClip(0, 45, this.listVisibleRows * mediumFont.getHeight(), 250);
      TextWrapper.drawWrappedText(g, StoryText.rulesText[this.helpIndex], textCenter, this.listOffset, 204, 17, 0, mediumFont);
      // lineCount is read after drawWrappedText has laid out this page.
      if (TextWrapper.lineCount > this.listVisibleRows) {
         this.listScrolling = true;
      } else {
         this.listScrolling = false;
      }
      // The top of the page is listOffset 45 and the bottom is 45 - (lineCount - listVisibleRows)
      // * fontHeight; example: 20 lines, 15 rows of 16 px give -35.
      if (this.listScrolling) {
         if (++globalTick % 6 == 0) {
            arrowFrame++;
         }
         if (this.listOffset != 45) {
            g.setClip(114, 36 - arrowFrame % 2, 12, 8);
            g.drawImage(this.upDownImage, 114, 36 - arrowFrame % 2, 0);
         }
         if (this.listOffset != 45 - (TextWrapper.lineCount - this.listVisibleRows) * mediumFont.getHeight()) {
            g.setClip(114, 298 + arrowFrame % 2, 12, 8);
         }
         g.drawImage(this.upDownImage, 114, 290 + arrowFrame % 2, 0);
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      drawSoftKeys(g, false, true);
   }

   /**
    * Starts the frame loop; run returns once running drops to 0.
    */
   public final void start2() {
      gameThread = new Thread(this);
      gameThread.start();
   }

   /**
    * Draws a speech box for seats 0..2 or a centred box (type 3). centerText true starts the text
    * a full font height above the box middle at y + 29, false half a height, so two-line text
    * stays centred.
    */
   private void drawDialogue(Graphics g, int type, String text, boolean centerText) {
      int boxX = (screenWidth - this.dialogueBg.getWidth()) / 2;
      int boxY = (screenHeight - this.dialogueBg.getHeight()) / 2;
      g.setClip(0, 0, screenWidth, screenHeight);
      switch (type) {
         case 0:
            // Seats 0..2 get speech bubbles at bubbleX/bubbleY. dialogueWho holds 19-px icons side by
            // side: seat 0 shows the third icon, seat 1 the first and seat 2 the second.
            g.drawImage(this.dialogueBg, this.bubbleX[type], this.bubbleY[type], 0);

            g.setClip(this.whoX[type], this.whoY[type], 19, 19);
            g.drawImage(this.dialogueWho, this.whoX[type] - 38, this.whoY[type], 0);
            g.setClip(0, 0, screenWidth, screenHeight);
            if (centerText) {
               TextWrapper.drawWrappedText(g, text, this.bubbleX[type] + 61, this.bubbleY[type] + 29 - mediumFont.getHeight(), 80, 17, 0, mediumFont);
            } else {
               TextWrapper.drawWrappedText(g, text, this.bubbleX[type] + 61, this.bubbleY[type] + 29 - mediumFont.getHeight() / 2, 80, 17, 0, mediumFont);
            }
            break;
         case 1:
            g.drawImage(this.dialogueBg, this.bubbleX[type], this.bubbleY[type], 0);

            g.setClip(this.whoX[type], this.whoY[type], 19, 19);
            g.drawImage(this.dialogueWho, this.whoX[type], this.whoY[type], 0);
            g.setClip(0, 0, screenWidth, screenHeight);
            if (centerText) {
               TextWrapper.drawWrappedText(g, text, this.bubbleX[type] + 61, this.bubbleY[type] + 29 - mediumFont.getHeight(), 80, 17, 0, mediumFont);
            } else {
               TextWrapper.drawWrappedText(g, text, this.bubbleX[type] + 61, this.bubbleY[type] + 29 - mediumFont.getHeight() / 2, 80, 17, 0, mediumFont);
            }
            break;
         case 2:
            g.drawImage(this.dialogueBg, this.bubbleX[type], this.bubbleY[type], 0);

            g.setClip(this.whoX[type], this.whoY[type], 19, 19);
            g.drawImage(this.dialogueWho, this.whoX[type] - 19, this.whoY[type], 0);
            g.setClip(0, 0, screenWidth, screenHeight);
            if (centerText) {
               TextWrapper.drawWrappedText(g, text, this.bubbleX[type] + 61, this.bubbleY[type] + 29 - mediumFont.getHeight(), 80, 17, 0, mediumFont);
            } else {
               TextWrapper.drawWrappedText(g, text, this.bubbleX[type] + 61, this.bubbleY[type] + 29 - mediumFont.getHeight() / 2, 80, 17, 0, mediumFont);
            }
            break;
         case 3:
            g.drawImage(this.dialogueBg, boxX, boxY, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
            TextWrapper.drawWrappedText(g, text, screenWidth / 2, screenHeight / 2 - mediumFont.getHeight() / 2 - 3, 80, 17, 0, mediumFont);
            break;
         default:
            break;
      }
   }

   public final void keyPressed(int keyCode) {
      if (!this.inputLocked) {
         // While the intro runs, fire (-5) skips it, and once introSkippable is set any key does.
         if ((this.screenState == 100) && (introSkippable || (keyCode == -5))) {
            clearKeys();
            if (this.isMusic) {
               this.battleMusic.play();
               this.battleMusic.setVolume(75);
            }
            setState(2);
            return;
         }

         // After quitting, run has already returned, so this screen's keys, and the key that
         // resumes it after a hide, are handled here.
         if ((this.screenState == 11) && (this.running == 0)) {
            this.screenState = this.stateBeforeHide;
            repaint();
            return;
         }
         // The exit screen is also handled here because run is no longer looping once running is
         // 0.
         if (this.screenState == 7) {
            if (keyCode == -7) {
               SK_MIDlet.shutdown();
               this.moreGamesImage = null;
            }
            if (keyCode == -6) {
               String url = "http://games.example";
               SK_MIDlet.requestPlatform(url);
               SK_MIDlet.shutdown();
               this.moreGamesImage = null;
            }
         }

         int state = -1;
         // Digits 2, 8, 4, 6 and 5 double as the arrows and fire. -6 sets slot 16 (confirm) and -7
         // sets slot 15 (back).
         switch (keyCode) {
            case -1:
            case KEY_NUM2:
               state = 0;
               break;
            case -2:
            case KEY_NUM8:
               state = 1;
               break;
            case -3:
            case KEY_NUM4:
               state = 2;
               break;
            case -4:
            case KEY_NUM6:
               state = 3;
               break;
            case -5:
            case KEY_NUM5:
               state = 4;
               break;
            case -6:
               state = 16;
               break;
            case -7:
               state = 15;
               break;
            case KEY_NUM1:
               state = 8;
               break;
            case KEY_NUM3:
               state = 6;
               break;
            case KEY_NUM7:
               state = 9;
               break;
            case KEY_NUM0:
               state = 5;
               break;
            case KEY_NUM9:
               state = 7;
               break;
            case KEY_POUND:
               state = 17;
               break;
            case KEY_STAR:
               state = 18;
               break;
            default:
               break;
         }

         if (state != -1) {
            keyStates[state] = 1;
         }
      }
   }

   /**
    * 新游戏重置.
    */
   private void resetGame() {
      for (int i = 0; i < 3; i++) {
         players[i].ranks.removeAllElements();
         players[i].suits.removeAllElements();
         for (int t = 0; t < players[i].tileBuckets.length; t++) {
            players[i].tileBuckets[t] = new Vector();
         }
         for (int t = 0; t < players[i].singleRuns.length; t++) {
            players[i].singleRuns[t] = new Vector();
         }
         for (int t = 0; t < players[i].pairRuns.length; t++) {
            players[i].pairRuns[t] = new Vector();
         }
         for (int t = 0; t < players[i].tripleRuns.length; t++) {
            players[i].tripleRuns[t] = new Vector();
         }
         players[i].marked.removeAllElements();
         players[i].rowRanks.removeAllElements();
         players[i].rowSuits.removeAllElements();
         players[i].extra.removeAllElements();
         players[i].bid = -1;
         players[i].selected = 17;
      }
      VectorUtil.reset();
      VectorUtil.dealPlayer(1);
      VectorUtil.dealPlayer(2);
      VectorUtil.refresh(players[0]);

      this.roundResult = 0;
      this.landlordIndex = -1;
      this.currentPlayer = -1;
      this.lastPlayer = -1;
      this.selectIndex = 0;

      this.lastHand = new StageData(0, 0, 0);
      this.winner = -1;

      this.multiplier = 0;
      this.baseScore = 1;

      this.screenState = 3;
      this.gameSubState = 9;

      if (this.reloadSave) {
         Inventory.loadData();

         roles[campaignLevel] = true;
      }

      this.menuIndex = 7;
   }

   /**
    * 重新随机所有玩家手牌.
    */
   private static void shuffleHands() {
      int targetSlot = 0;
      int savedId = 0;
      int savedCount = 0;
      Vector markedCards = new Vector();
      int cardCount = 0;

      for (int i = 0; i < 3; i++) {
         cardCount = players[i].ranks.size();
         for (int t = 0; t < cardCount; t++) {
            savedId = VectorUtil.intAt(players[i].ranks, t);
            savedCount = VectorUtil.intAt(players[i].suits, t);
            markedCards.addElement(new Integer(savedId + savedCount * 100));
         }
      }

      for (int i = 0; i < 3; i++) {
         cardCount = players[i].ranks.size();
         players[i].ranks.removeAllElements();
         players[i].suits.removeAllElements();
         for (int j = 0; j < cardCount; j++) {
            targetSlot = VectorUtil.randomIndex(0, markedCards.size() - 1);
            VectorUtil.addCard(players[i], VectorUtil.intAt(markedCards, targetSlot));
            markedCards.removeElementAt(targetSlot);
         }
      }
   }

   /**
    * 偷牌：用自己最后两张牌换取另两家各自的第一张牌.
    */
   private static void stealCards() {
      int cardId = 0;
      int cardCount = 0;
      int key1 = 0;
      int key2 = 0;
      int key3 = 0;
      int key4 = 0;

      if (players[0].ranks.size() >= 2) {
         cardId = VectorUtil.intAt(players[1].ranks, 0);
         cardCount = VectorUtil.intAt(players[1].suits, 0);
         key1 = cardId + cardCount * 100;

         cardId = VectorUtil.intAt(players[2].ranks, 0);
         cardCount = VectorUtil.intAt(players[2].suits, 0);
         key2 = cardId + cardCount * 100;

         players[1].ranks.removeElementAt(0);
         players[1].suits.removeElementAt(0);
         players[2].ranks.removeElementAt(0);
         players[2].suits.removeElementAt(0);

         cardId = VectorUtil.intAt(players[0].ranks, players[0].ranks.size() - 1);
         cardCount = VectorUtil.intAt(players[0].suits, players[0].suits.size() - 1);
         key3 = cardId + cardCount * 100;

         cardId = VectorUtil.intAt(players[0].ranks, players[0].ranks.size() - 2);
         cardCount = VectorUtil.intAt(players[0].suits, players[0].suits.size() - 2);
         key4 = cardId + cardCount * 100;

         players[0].ranks.removeElementAt(players[0].ranks.size() - 1);
         players[0].suits.removeElementAt(players[0].suits.size() - 1);
         players[0].ranks.removeElementAt(players[0].ranks.size() - 1);
         players[0].suits.removeElementAt(players[0].suits.size() - 1);

         VectorUtil.addCard(players[1], key3);
         VectorUtil.addCard(players[2], key4);

         VectorUtil.addCard(players[0], key1);
         VectorUtil.addCard(players[0], key2);
         VectorUtil.refresh(players[0]);
         VectorUtil.refresh(players[1]);
         VectorUtil.refresh(players[2]);
      }
   }

   /**
    * Handlers call this after acting so that one press triggers one action, not one per frame
    * while the slot stays set.
    */
   private static void clearKeys() {
      for (int i = 0; i < 19; i++) {
         keyStates[i] = 0;
         pressedKeys[i] = 0;
      }
   }

   /**
    * 绘制金币数与道具图标.
    */
   private void drawCoinHud() {
      // Draws through the Graphics captured in paint, so paint must have run once before the table
      // shows.
      screenGraphics.setFont(textFont);
      screenGraphics.setColor(0);
      screenGraphics.drawString(new StringBuffer().append(gold).toString(), this.iconX[0] + this.toolImages[0].getWidth() + 1,
            this.iconY[0] + 3, 20);
      for (int i = 0; i < this.toolImages.length; i++) {
         if (i < 2) {
            if (i == 0)
               screenGraphics.drawImage(this.toolImages[i], this.iconX[i], this.iconY[i], 20);
         } else if (itemCounts[(i - 2)] > 0) {
            screenGraphics.drawImage(this.toolImages[i], this.iconX[i], this.iconY[i], 20);
         }
      }
   }

   /**
    * 绘制结算界面的软键提示.
    */
   private void drawResultSoftKeys(Graphics g) {
      g.setClip(0, 0, screenWidth, screenHeight);
      if (!this.bankrupt) {
         g.drawImage(this.continueText, 4, screenHeight - this.continueText.getHeight() - 4, 0);

         g.drawImage(this.shopText, screenWidth - this.continueText.getWidth() - 4, screenHeight - this.continueText.getHeight() - 4, 0);
      } else {
         g.drawImage(this.retryMenuImage, 4, screenHeight - this.retryMenuImage.getHeight() - 4, 0);
      }
   }

   /**
    * 处理商店逻辑.
    */
   private void handleShop() {
      if ((keyStates[0] > 0) || (keyStates[2] > 0)) {
         if (this.shopDescShown) {
            this.shopIndex -= 1;
            this.shopIndex = (this.shopIndex < 0) ? 2 : this.shopIndex;
            clearKeys();
            // The scrolling description restarts with the newly chosen item's text.
            if (this.dialogBox != null) {
               this.dialogBox.resetX(this.propDescriptions[this.shopIndex]);
            }
         } else if (!this.purchaseMessage) {
            this.shopChoice -= 1;
            this.shopChoice = ((this.shopChoice < 0) ? 1 : this.shopChoice);
            clearKeys();
         }
      } else if ((keyStates[1] > 0) || (keyStates[3] > 0)) {
         if (this.shopDescShown) {
            this.shopIndex += 1;
            this.shopIndex = ((this.shopIndex > 2) ? 0 : this.shopIndex);
            clearKeys();
            if (this.dialogBox != null) {
               this.dialogBox.resetX(this.propDescriptions[this.shopIndex]);
            }
         } else if (!this.purchaseMessage) {
            this.shopChoice += 1;
            this.shopChoice = ((this.shopChoice > 1) ? 0 : this.shopChoice);
            clearKeys();
         }
      }

      if (keyStates[4] > 0) {
         if (this.shopDescShown) {
            this.shopDescShown = false;
            globalTick = 0;
            this.shopChoice = 0;
            clearKeys();
         } else if (!this.purchaseMessage) {
            if (this.shopChoice == 0) {
               // Holding one already blocks a purchase before gold is checked, so gold is never
               // spent on a second copy.
               if (itemCounts[this.shopIndex] > 0) {
                  this.shopMessage = "已存在,无法购买";
               } else if (gold < this.itemPrices[this.shopIndex]) {
                  this.shopMessage = "金币不够";
               } else {
                  itemCounts[this.shopIndex]++;
                  gold -= this.itemPrices[this.shopIndex];
                  this.shopMessage = "购买成功";
               }
               // The result message shows for about 20 frames, timed by drawShop, and the shop
               // then returns to the description mode.
               this.purchaseMessage = true;
            } else {
               this.shopDescShown = true;
            }
            clearKeys();
         }
      }

      if (keyStates[15] != 0) {
         this.gameSubState = 11;
         this.shopIndex = 0;
         this.purchaseMessage = false;
         this.shopDescShown = false;
         clearKeys();
      }
   }

   /**
    * 绘制帮助菜单.
    */
   private void drawHelpMenu(Graphics g) {
      int titleX = (screenWidth - this.menuText.getWidth()) / 2;
      int titleWidth = this.menuText.getWidth();
      int titleRowHeight = this.menuText.getHeight() / 6;
      int backX = (screenWidth - this.modeBack.getWidth()) / 2;
      int backY = (screenHeight - this.modeBack.getHeight()) / 2;
      int itemX = (screenWidth - this.helpText.getWidth()) / 2;
      g.drawImage(this.background, 0, 0, 0);
      g.drawImage(this.modeBack, backX, backY, 0);
      g.drawImage(this.modeTextBack, 51, 97 + this.helpIndex * 30, 0);
      g.setClip(titleX, 30, titleWidth, titleRowHeight);
      g.drawImage(this.menuText, titleX, 30 - titleRowHeight * 3, 0);
      for (int i = 0; i < 4; i++) {
         // Each label is clipped to its 20-px row at y 106 + 30i with the image drawn at 106 +
         // 10i; for i = 2 the clip starts at 166 and the image at 126, exposing strip rows 40..59,
         // the third label.
         g.setClip(itemX, 106 + i * 30, 95, 20);
         g.drawImage(this.helpText, itemX, 106 + i * 10, 0);
      }
      drawSoftKeys(g, true, true);
   }

   /**
    * 滚动道具说明，按任意键结束.
    */
   private void updatePropHelp() {
      this.propHelpY -= 2;
      int textHeight = TextWrapper.measureHeight(new StringBuffer(String.valueOf(this.propHelpText)).append("\n按任意键继续").toString(),
            mediumFont, this.propHelpWidth);
      if (this.propHelpY + textHeight < this.propHelpTop) {
         this.propHelpY = this.propHelpTop + this.propHelpHeight;
      }
      for (int i = 0; i < keyStates.length; i++) {
         if (keyStates[i] > 0) {
            this.gameSubState = 8;
            clearKeys();
            return;
         }
      }
   }

   /**
    * 绘制道具商店.
    */
   private void drawShop(Graphics g) {
      // The shop card lines up 20 px above the title's bottom edge and slides in as scrollX grows,
      // like the role card.
      int y = this.titleY + this.shopTitle.getHeight() - 20;
      g.setClip(0, 0, screenWidth, screenHeight);
      g.drawImage(this.background, 0, 0, 0);
      g.drawImage(this.shopTitle, (screenWidth - this.shopTitle.getWidth()) / 2, this.titleY, 0);
      g.drawImage(this.playerBack2, 0, y, 0);
      g.drawImage(this.playerBack2, 0 + this.scrollX, y, 0);
      g.setClip(0, y, this.scrollX, this.playerBack2.getHeight());
      g.drawImage(this.playerBack1, 19, y + 23, 0);
      g.drawImage(this.propsImage, 70, y + 50, 0);
      // The hand pointer steps 25 px per item beside the item image.
      g.drawImage(this.handImage, 159, y + 55 + this.shopIndex * 25, 0);
      if (this.scrollX < 221) {
         this.scrollX += 40;
      }
      if (this.scrollX >= 221) {
         this.scrollX = 221;
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      if (this.shopDescShown) {
         g.drawString("道具说明", screenWidth / 2, y + 147, 17);
         TextWrapper.drawWrappedText(g, this.propDescriptions[this.shopIndex], 26, y + 167, 200, 0, 0, mediumFont);
      } else if (!this.purchaseMessage) {
         g.setFont(textFont);
         g.drawString(new StringBuffer("您有").append(String.valueOf(gold))
               .append("金,需要花费").append(String.valueOf(this.itemPrices[this.shopIndex])).append(" 金币")
               .toString(), 26, y + 167, 20);
         g.drawString("是", this.yesX, this.yesNoY, 20);
         g.drawString("否", this.noX, this.yesNoY, 20);
         if (this.shopChoice == 0) {
            g.drawImage(this.handImage, this.yesX + this.choiceOffset, this.choiceY, 20);
         } else if (this.shopChoice == 1) {
            g.drawImage(this.handImage, this.noX + this.choiceOffset, this.choiceY, 20);
         }
      } else {
         g.setFont(textFont);
         int messageX = menuLeft + (146 - textFont.charsWidth(this.shopMessage.toCharArray(), 0, this.shopMessage.length())) / 2;
         int messageY = 285 + (30 - textFont.getHeight()) / 2;
         g.drawString(this.shopMessage, messageX, messageY - 20, 20);
         // The purchase result stays for 21 frames of globalTick before the description mode comes
         // back.
         if (++globalTick > 20) {
            this.purchaseMessage = false;
            this.shopDescShown = true;
            globalTick = 0;
         }
      }
      drawSoftKeys(g, false, true);
   }

   /**
    * 绘制游戏中的暂停菜单.
    */
   private void drawPauseMenu(Graphics g) {
      int frameX = (screenWidth - this.menuFrame1.getWidth()) / 2;
      int frameY = (screenHeight - this.menuFrame1.getHeight()) / 2;
      int slotWidth = this.menuSlot1.getWidth();
      int slotHeight = this.menuSlot1.getHeight() / 4;
      int backWidth = this.modeTextBack.getWidth();
      int backHeight = this.modeTextBack.getHeight();

      g.setClip(0, 0, screenWidth, screenHeight);
      g.drawImage(this.menuBack, 0, 0, 0);
      g.drawImage(this.menuFrame2, (screenWidth - this.menuFrame2.getWidth()) / 2,
            screenHeight / 2 - this.menuFrame2.getHeight() - this.panelAnim / 2, 0);
      g.drawImage(this.menuFrame2, (screenWidth - this.menuFrame2.getWidth()) / 2,
            screenHeight / 2 + this.panelAnim / 2, 0);
      g.setClip(frameX, screenHeight / 2 - this.panelAnim / 2, this.menuFrame1.getWidth(), this.panelAnim);
      g.drawImage(this.menuFrame1, frameX, frameY, 0);

      if (this.menuReady) {
         g.setClip(47, 90 + this.playMenuIndex * 33, backWidth, backHeight);
         g.drawImage(this.modeTextBack, 47, 90 + this.playMenuIndex * 33, 0);
         for (int i = 0; i < 5; i++) {
            g.setClip(69, 94 + i * 33, slotWidth, slotHeight);
            // Each row shows its own band of the slot strip; the selected row is drawn again from
            // menuSlot2 on top of it.
            g.drawImage(this.menuSlot1, 69, 94 + i * 33 - i * slotHeight, 0);
            if (i == this.playMenuIndex) {
               g.setClip(69, 94 + i * 33, slotWidth, slotHeight);
               g.drawImage(this.menuSlot2, 69, 94 + i * 33 - i * slotHeight, 0);
            }
         }
      }

      if (this.panelAnim < 178) {
         this.panelAnim += 40;
      }
      if (this.panelAnim >= 178) {
         this.panelAnim = 178;
         this.menuReady = true;
      }

      g.setClip(0, 0, screenWidth, screenHeight);
      drawSoftKeys(g, true, true);
   }

   /**
    * Each pass handles input for the current screen, then repaints and sleeps the rest of the
    * 70-ms frame. Keys are read from keyStates as set by keyPressed, and each handler clears them
    * with clearKeys once it acts.
    */
   public final void run() {
      while (this.running != 0) {
         this.frameStart = System.currentTimeMillis();

         switch (this.screenState) {
            case 0:
               // Keys are ignored until the on/off choice is visible. Confirm turns music on at
               // volume step 3 and starts the title tune; back turns it off.
               if (this.introReady) {
                  if (keyStates[16] != 0) {
                     this.isMusic = true;
                     setState(1);
                     this.bgMusic.play();
                     this.bgMusic.setVolume(75);
                     this.introReady = false;
                     this.introTimer = 0;
                     this.volumeLevel = 3;
                  }

                  if (keyStates[15] != 0) {
                     setState(1);
                     this.isMusic = false;
                     this.introReady = false;
                     this.introTimer = 0;
                     this.volumeLevel = 0;
                  }
                  clearKeys();
               }
               break;
            case 2:
               if (this.slideDone) {
                  if (this.turnTimer > this.idleThreshold) {
                     this.idleCounter += 1;
                     // Keeps the idle count from overflowing by restarting it just below
                     // Integer.MAX_VALUE.
                     if (this.idleCounter > 2147483634) {
                        this.idleCounter = 0;
                     }
                  }

                  if ((keyStates[0] > 0) || (keyStates[2] > 0)) {
                     this.slideDone = false;
                     this.slideWidth = 0;
                     this.menuIndex -= 1;
                     clearKeys();
                     this.idleCounter = 0;
                     this.turnTimer = screenWidth;
                     this.menuIndex = ((this.menuIndex < 0) ? this.maxMenuIndex : this.menuIndex);
                  } else if ((keyStates[1] > 0) || (keyStates[3] > 0)) {
                     this.slideDone = false;
                     this.slideWidth = 0;
                     this.menuIndex += 1;
                     clearKeys();
                     this.idleCounter = 0;
                     this.turnTimer = screenWidth;
                     this.menuIndex = ((this.menuIndex > this.maxMenuIndex) ? 0 : this.menuIndex);
                  }

                  // Choices map to screens in menu order: mode select, more games, volume, help,
                  // about, quit prompt.
                  if ((keyStates[4] > 0) || (keyStates[16] > 0)) {
                     this.slideDone = false;
                     this.slideWidth = 0;
                     switch (this.menuIndex) {
                        case 0:
                           setState(8);
                           break;
                        case 1:
                           setState(77);
                           break;
                        case 2:
                           setState(9);
                           break;
                        case 3:
                           setState(4);
                           this.subState = 0;
                           break;
                        case 4:
                           setState(5);
                           break;
                        case 5:
                           setState(6);
                           break;
                        default:
                           break;
                     }

                     clearKeys();
                     this.idleCounter = 0;
                  }
               }
               break;
            case 3:
               // Confirm opens the pause menu from any play phase and saves the phase to return
               // to; menus, results, the shop and the end screens have their own use for that key.
               if ((keyStates[16] == 1) && (this.gameSubState != 7) && (this.gameSubState != 14) && (this.gameSubState != 11) && (this.gameSubState != 77) && (this.gameSubState != 88)) {
                  this.savedState = this.gameSubState;
                  this.gameSubState = 7;
                  this.panelAnim = 0;
                  this.menuReady = false;
                  clearKeys();
               }
               switch (this.gameSubState) {
                  case 0:
                     // Computer turn. If the seat made the last play, it leads a hand of its own
                     // choosing; otherwise it tries to beat lastHand and passes with an empty row
                     // when combine returns null. A hand of tier 5 or more doubles baseScore.
                     // Emptying the hand ends the round. Control then goes to the display phase
                     // for the seat that acted (3 or 4), or to the human's turn.
                     this.timer += 1;
                     if (this.timer > this.waitLimit) {
                        if (this.gameSubState != 11) {
                           // 电脑玩家出牌
                           if (this.currentPlayer != 0) {
                              if (this.lastPlayer == this.currentPlayer) {
                                 // Leading: toStage picks the hand and pack takes those cards from
                                 // the seat, so lastHand becomes a hand the other seats must beat.
                                 StageData curr = VectorUtil.toStage(players[this.currentPlayer]);
                                 VectorUtil.pack(curr, players[this.currentPlayer]);
                                 if (curr.tier >= 5) {
                                    this.baseScore <<= 1;
                                    bombTriggered = true;
                                    globalTick = 0;
                                 }
                                 this.lastHand = curr;
                                 this.lastPlayer = this.currentPlayer;
                                 if ((players[this.currentPlayer].ranks.size() == 0) && (this.winner == -1)) {
                                    this.winner = this.currentPlayer;
                                    resolveRound();
                                    this.gameSubState = 13;
                                 }
                              } else {
                                 TileClassifier handResult = VectorUtil.combine(this.lastHand, players[this.currentPlayer], this.lastPlayer);
                                 if (handResult != null) {
                                    VectorUtil.pack(handResult.stage, players[this.currentPlayer]);
                                    if (handResult.stage.tier >= 5) {
                                       this.baseScore <<= 1;
                                       bombTriggered = true;
                                       globalTick = 0;
                                    }
                                    this.lastHand = handResult.stage;
                                    this.lastPlayer = this.currentPlayer;
                                    if ((players[this.currentPlayer].ranks.size() == 0) && (this.winner == -1)) {
                                       this.winner = this.currentPlayer;
                                       resolveRound();
                                       this.gameSubState = 13;
                                    }
                                 } else {
                                    players[this.currentPlayer].rowSuits.removeAllElements();
                                    players[this.currentPlayer].rowRanks.removeAllElements();
                                 }
                              }
                           }
                           if (this.gameSubState != 13) {
                              if (this.currentPlayer > 2) {
                                 this.currentPlayer = 0;
                              }
                              if (this.currentPlayer == 1) {
                                 this.gameSubState = 3;
                              } else if (this.currentPlayer == 2) {
                                 this.gameSubState = 4;
                              } else if (this.currentPlayer == 0) {
                                 // Starts the human's turn and primes idle chatter: a random
                                 // opponent seat (1 or 2) and line (0..4) from the time the turn
                                 // began.
                                 this.gameSubState = 1;
                                 this.lastTime = System.currentTimeMillis();
                                 this.chatterSeat = (Math.abs(this.rnd.nextInt() % 2) + 1);
                                 this.chatterLine = Math.abs(this.rnd.nextInt() % 5);
                              }
                           }
                        }
                     }
                     break;
                  // Human turn. The item keys are checked first; each one ends in the toast phase
                  // (17), whether or not the item could be used.
                  case 1:
                     if (keyStates[18] != 0) {
                        if (itemCounts[0] > 0) {
                           itemCounts[0]--;
                           this.toastMessage = "玩家使用的<偷牌>道具";
                           this.toolKind = 0;
                           this.toastOk = true;
                           stealCards();
                        } else {
                           this.toastMessage = "无法使用<偷牌>道具";
                           this.toastOk = false;
                        }

                        clearKeys();
                        this.gameSubState = 17;
                     } else if (keyStates[5] != 0) {
                        if (itemCounts[2] > 0) {
                           itemCounts[2]--;
                           this.toastMessage = "玩家使用的<换牌>道具";
                           this.toolKind = 1;
                           this.toastOk = true;
                           shuffleHands();
                        } else {
                           this.toastMessage = "无法使用<换牌>道具";
                           this.toastOk = false;
                        }

                        clearKeys();
                        this.gameSubState = 17;
                     } else if (keyStates[17] != 0) {
                        // The bomb works only when another seat made the last play. It clears
                        // every shown row and makes seat 0 the last player, so the human's next
                        // play is a free lead.
                        if ((itemCounts[1] > 0) && (this.lastPlayer != 0)) {
                           itemCounts[1]--;
                           this.toastMessage = "玩家使用的<炸弹>道具";
                           this.toolKind = 2;

                           for (int i = 0; i < 3; i++) {
                              if (players[i].rowRanks.size() > 0) {
                                 players[i].rowRanks.removeAllElements();
                              }
                              players[i].rowSuits.removeAllElements();
                           }
                           this.toastOk = true;
                           this.lastPlayer = 0;
                        } else {
                           this.toastMessage = "无法使用<炸弹>道具";
                           this.toastOk = false;
                        }

                        clearKeys();
                        this.gameSubState = 17;
                     }

                     // Up marks the card under the cursor and down unmarks it. marked holds
                     // 0-based indexes, selected - 1, sorted in ascending order.
                     if ((keyStates[0] == 1) || (keyStates[0] == 3)) {
                        boolean found = false;
                        for (int i = 0; i < players[0].marked.size(); i++) {
                           if (VectorUtil.intAt(players[0].marked, i) == players[0].selected - 1) {
                              found = true;
                              break;
                           }
                        }

                        if (!found) {
                           int targetIndex;
                           // Finds the first entry greater than the new index; example: marked {1,
                           // 4} with index 3 stops at position 1, giving {1, 3, 4}.
                           for (targetIndex = 0; (targetIndex < players[0].marked.size()) && (players[0].selected - 1 >= VectorUtil.intAt(players[0].marked, targetIndex)); targetIndex++) {
                           }
                           players[0].marked.insertElementAt(new Integer(players[0].selected - 1), targetIndex);
                        }
                        clearKeys();
                     } else if ((keyStates[1] == 1) || (keyStates[1] == 3)) {
                        for (int i = 0; i < players[0].marked.size(); i++) {
                           if (players[0].selected - 1 == VectorUtil.intAt(players[0].marked, i)) {
                              players[0].marked.removeElementAt(i);
                              break;
                           }
                        }
                        clearKeys();
                     } else if ((keyStates[2] == 1) || (keyStates[2] == 3)) {
                        if (players[0].ranks.size() > 0) {
                           players[0].selected--;
                           clearKeys();
                        }
                     } else if (((keyStates[3] == 1) || (keyStates[3] == 3)) && (players[0].ranks.size() > 0)) {
                        players[0].selected++;
                        clearKeys();
                     }

                     // selected is a 1-based cursor that wraps: 0 goes to the last card, and one
                     // past the end goes to 1.
                     players[0].selected = (players[0].selected <= 0) ? players[0].ranks.size() : players[0].selected;
                     players[0].selected = (players[0].selected > players[0].ranks.size()) ? 1 : players[0].selected;

                     if (keyStates[4] == 1) {
                        // Fire with nothing marked is a pass, allowed only when the human is not
                        // leading; it shows a random hint and moves to sub-state 10.
                        if ((players[0].marked.size() == 0) && (this.lastPlayer != this.currentPlayer)) {
                           players[0].rowSuits.removeAllElements();
                           players[0].rowRanks.removeAllElements();
                           players[0].marked.removeAllElements();
                           players[0].selected = players[0].ranks.size();
                           this.gameSubState = 10;
                           this.hintIndex = Math.abs(this.rnd.nextInt() % 5);
                        } else {
                           Vector handCards = new Vector();
                           // The candidate hand holds only ranks, taken from the highest marked
                           // index down, which is the form stageOf reads.
                           for (int i = players[0].marked.size() - 1; i >= 0; i--) {
                              int targetIndex = VectorUtil.intAt(players[0].marked, i);
                              handCards.addElement(players[0].ranks.elementAt(targetIndex));
                           }
                           if (handCards.size() > 0) {
                              StageData hand = VectorUtil.stageOf(handCards);
                              if (hand != null) {
                                 if (this.lastHand == null) {
                                    this.lastHand = new StageData(0, 0, 0);
                                 }
                                 // When the human made the last play, everyone else passed, so
                                 // there is nothing to beat and any valid hand leads.
                                 if (this.lastPlayer == 0) {
                                    this.lastHand = new StageData(0, 0, 0);
                                 }

                                 if ((VectorUtil.beats(this.lastHand, hand)) || (this.lastHand == null)) {
                                    if (hand.tier >= 5) {
                                       this.baseScore <<= 1;
                                       bombTriggered = true;
                                       globalTick = 0;
                                    }
                                    players[0].rowRanks.removeAllElements();
                                    players[0].rowSuits.removeAllElements();
                                    for (int i = 0; i < players[0].marked.size(); i++) {
                                       // Each removal moves later cards left by one, so entry i is
                                       // reduced by i; example: marked {2, 5, 7} removes 2, then
                                       // 4, then 5.
                                       int targetIndex = VectorUtil.intAt(players[0].marked, i) - i;
                                       players[0].rowRanks.addElement(players[0].ranks.elementAt(targetIndex));
                                       players[0].rowSuits.addElement(players[0].suits.elementAt(targetIndex));
                                       players[0].ranks.removeElementAt(targetIndex);
                                       players[0].suits.removeElementAt(targetIndex);
                                       if ((players[0].ranks.size() == 0) && (this.winner == -1)) {
                                          this.winner = 0;
                                          resolveRound();
                                       }
                                       this.gameSubState = 0;
                                       this.timer = 0;
                                       this.lastPlayer = 0;
                                       this.currentPlayer = 1;
                                    }
                                    this.lastHand = hand;
                                 }
                              }
                              // A hand that is invalid or does not beat lastHand leaves the cards
                              // in place; only the marks are cleared and the cursor goes to the
                              // last card.
                              players[0].marked.removeAllElements();
                              players[0].selected = players[0].ranks.size();
                           }
                        }
                     }
                     // Once any seat has won, the round goes to the win/lose pictures, and the
                     // bomb flag is cleared.
                     if (this.winner != -1) {
                        this.gameSubState = 13;
                        bombTriggered = false;
                        Math.abs(this.rnd.nextInt() % 5);
                     }
                     break;
                  case 2:
                     this.animFrame += 1;
                     // Stays in the deal animation until every card is shown, for example 34
                     // frames for 17 cards at 2 frames each, then starts bidding.
                     if (this.animFrame / this.frameDivisor < players[0].ranks.size()) {
                        this.gameSubState = 2;
                        break;
                     }
                     this.gameSubState = 16;
                     this.animFrame = 0;
                     break;
                  case 3:
                     this.layoutTimer += 1;
                     // After the seat's play or pass has shown long enough, the turn passes to the
                     // next seat: 1 to 2 here, 2 to 0 in sub-state 4.
                     if (this.layoutTimer > this.counterLimit) {
                        this.layoutTimer = 0;
                        this.timer = 0;
                        this.currentPlayer = 2;
                        this.gameSubState = 0;
                        this.hintIndex = Math.abs(this.rnd.nextInt() % 5);
                        this.animState1 = 0;
                     }
                     break;
                  case 4:
                     this.layoutTimer += 1;
                     if (this.layoutTimer > this.counterLimit) {
                        this.layoutTimer = 0;
                        this.timer = 0;
                        this.currentPlayer = 0;
                        this.gameSubState = 0;
                        this.hintIndex = Math.abs(this.rnd.nextInt() % 5);
                        this.animState2 = 0;
                     }
                     break;
                  case 6:
                     this.layoutTimer += 1;
                     if (this.layoutTimer > this.counterLimit) {
                        this.layoutTimer = 0;
                        this.gameSubState = 0;
                     }
                     break;
                  case 7:
                     // Moves the selection; the two lines below wrap it over menuLabels.length
                     // entries.
                     if ((keyStates[0] == 1) || (keyStates[0] == 3)) {
                        this.playMenuIndex -= 1;
                        clearKeys();
                     } else if ((keyStates[1] == 1) || (keyStates[1] == 3)) {
                        this.playMenuIndex += 1;
                        clearKeys();
                     }

                     this.playMenuIndex = ((this.playMenuIndex < 0) ? this.menuLabels.length - 1 : this.playMenuIndex);
                     this.playMenuIndex = ((this.playMenuIndex > this.menuLabels.length - 1) ? 0 : this.playMenuIndex);

                     if (keyStates[15] > 0) {
                        this.gameSubState = this.savedState;
                     }
                     if ((keyStates[4] == 1) || (keyStates[16] == 1)) {
                        switch (this.playMenuIndex) {
                           case 0:
                              this.gameSubState = this.savedState;
                              break;
                           // Volume, help and quit go through setState, which keeps the table
                           // images because the current screen is 3; their back keys return here
                           // by setting screenState directly.
                           case 1:
                              setState(9);
                              break;
                           case 2:
                              setState(4);
                              break;
                           case 3:
                              this.gameSubState = 77;
                              break;
                           case 4:
                              setState(6);
                              break;
                           default:
                              break;
                        }

                        this.playMenuIndex = 0;
                        clearKeys();
                     }
                     break;
                  case 8:
                     // The shuffle phase gives way to the deal message on its first frame, and
                     // stepCounter keeps counting across the change.
                     this.gameSubState = 9;
                     this.stepCounter += 1;
                     if (this.stepCounter > this.animLimit) {
                        this.gameSubState = 9;
                        this.stepCounter = 0;
                     }
                     break;
                  case 9:
                     this.stepCounter += 1;
                     if (this.stepCounter > this.animLimit) {
                        this.gameSubState = 2;
                        this.stepCounter = 0;
                     }
                     break;
                  case 10:
                     this.layoutTimer += 1;
                     // After the pass bubble has shown, seat 1 moves next.
                     if (this.layoutTimer > this.counterLimit) {
                        this.layoutTimer = 0;
                        this.timer = 0;
                        this.currentPlayer = 1;
                        this.gameSubState = 0;
                     }
                     break;
                  case 11:
                     // After a win, confirm starts the next round, or in story mode the next story
                     // level. The level advances only when gold has reached campaignLevel * 60 and
                     // the level is not yet cleared; example: level 2 needs 120 gold. Back opens
                     // the shop with the first item's description.
                     if (this.roundResult == 1) {
                        if (keyStates[16] != 0) {
                           this.reloadSave = false;
                           if ((gold >= campaignLevel * 60) && (this.isCampaign) && (!this.clearedLevels[((campaignLevel - 1) % 4)])) {
                              this.clearedLevels[(campaignLevel - 1)] = true;
                              if (campaignLevel < 5) {
                                 campaignLevel += 1;
                              }

                              this.storyIntroDone = false;
                              this.dialogFinished = false;

                              roles[campaignLevel] = true;
                              this.storyInputLocked = true;

                              // Past level 4 a new round starts, and paint then shows the
                              // all-roles-unlocked screen because campaignLevel is 5.
                              if (campaignLevel > 4) {
                                 resetGame();
                              } else {
                                 // The table images are released here, since setState does not
                                 // drop them when leaving screen 3.
                                 leaveState(3);
                                 setState(21);

                                 this.cattelSprite.setPosition(-110, 150);
                                 this.personSprite.setPosition(-80, 126);
                              }

                              this.dialogIndex = 1;
                              globalTick = 0;
                              this.storyTop = 0;
                              this.storyBottom = (screenHeight - 80);
                              this.textX = 20;
                              this.textY = (screenHeight - 65);
                           } else {
                              resetGame();
                           }
                           clearKeys();
                           break;
                        }
                        if (keyStates[15] != 0) {
                           this.gameSubState = 14;
                           this.scrollX = 0;
                           int textY = (30 - textFont.getHeight()) / 2;
                           int[] param = new int[] { menuLeft + 3, 285, 140, 30, menuLeft, textY, 1, 2 };
                           this.dialogBox = new TextPosition(screenGraphics, this.propDescriptions[0], param);
                           this.shopDescShown = true;
                           clearKeys();
                           break;
                        }
                        break;
                     }
                     if (this.roundResult == 0) {
                        // After a loss the shop opens only when gold remains; confirm starts a new
                        // round, or returns to the main menu when bankrupt.
                        if ((keyStates[15] != 0) && (!this.bankrupt)) {
                           this.gameSubState = 14;
                           this.scrollX = 0;
                           int textY = (30 - textFont.getHeight()) / 2;
                           int[] param = new int[] { menuLeft + 3, 285, 140, 30, menuLeft, textY, 1, 2 };
                           this.dialogBox = new TextPosition(screenGraphics, this.propDescriptions[0], param);
                           this.shopDescShown = true;
                           clearKeys();
                        }
                        if (keyStates[16] != 0) {
                           if (this.bankrupt) {
                              leaveState(3);
                              setState(2);
                           } else {
                              resetGame();
                           }
                           clearKeys();
                        }
                     }
                     break;
                  case 12:
                     this.stepCounter += 1;
                     if (this.stepCounter > this.animLimit) {
                        // The landlord acts first: the human's turn if seat 0 won the bid,
                        // otherwise the computer turn phase.
                        if (this.currentPlayer == 0) {
                           this.gameSubState = 1;
                        } else {
                           this.gameSubState = 0;
                        }
                        this.stepCounter = 0;
                     }
                     break;
                  case 13:
                     if (++this.resultDelay > 40) {
                        // Settles the round score into gold; example: 10 gold and a score of -16
                        // give -6, so the player is bankrupt and gold is set to 0. Only a story
                        // game that is not bankrupt is saved.
                        if ((gold += players[0].score) <= 0) {
                           this.bankrupt = true;
                           gold = 0;
                        }
                        this.animState1 = 0;
                        this.animState2 = 0;
                        if (this.isCampaign && !this.bankrupt) {
                           Inventory.saveData();
                        }
                        this.gameSubState = 11;
                        this.resultDelay = 0;
                     }
                     clearKeys();
                     break;
                  case 14:
                     handleShop();
                     break;
                  case 16:
                     if ((keyStates[0] == 1) || (keyStates[0] == 3) || (keyStates[2] == 1) || (keyStates[2] == 3)) {
                        this.selectIndex -= 1;
                        this.cursorAnim = 0;
                     }

                     if ((keyStates[1] == 1) || (keyStates[1] == 3) || (keyStates[3] == 1) || (keyStates[3] == 3)) {
                        this.selectIndex += 1;
                        this.cursorAnim = 0;
                     }

                     // The cursor wraps over the four options: 3 points, 2, 1, and no bid.
                     this.selectIndex = ((this.selectIndex > 3) ? 0 : this.selectIndex);
                     this.selectIndex = ((this.selectIndex < 0) ? 3 : this.selectIndex);

                     this.cursorAnim += 12;
                     this.cursorAnim = ((this.cursorAnim > 36) ? 36 : this.cursorAnim);

                     if ((keyStates[4] == 1) || (keyStates[4] == 3)) {
                        // 叫分：选中项从左到右依次为3分、2分、1分、不叫
                        players[0].bid = 3 - this.selectIndex;
                        if (players[0].bid == 0) {
                           players[0].bid = -1;
                        }
                        // A bid of 3 takes the landlord at once. Otherwise the highest bid wins,
                        // and because every compare is strict, a tie goes to the lower seat
                        // number. A bid of -1 counts as no bid, which is the value resetGame
                        // gives every seat.
                        if (players[0].bid == 3) {
                           this.multiplier = 3;
                           this.currentPlayer = 0;
                        } else if ((players[0].bid != -1) || (players[1].bid != -1) || (players[2].bid != -1)) {
                           if (players[1].bid > players[0].bid) {
                              if (players[2].bid > players[1].bid) {
                                 this.multiplier = players[2].bid;
                                 this.currentPlayer = 2;
                              } else {
                                 this.multiplier = players[1].bid;
                                 this.currentPlayer = 1;
                              }
                           } else if (players[2].bid > players[0].bid) {
                              this.multiplier = players[2].bid;
                              this.currentPlayer = 2;
                           } else {
                              this.multiplier = players[0].bid;
                              this.currentPlayer = 0;
                           }
                        }

                        // When no seat bid at all, seat 1 becomes landlord with multiplier 1.
                        if (this.currentPlayer == -1) {
                           this.currentPlayer = 1;
                           this.multiplier = 1;
                        }
                        // The landlord's hand is refreshed and the landlord gets the three bottom
                        // cards; the landlord also counts as the last player, so it leads freely.
                        VectorUtil.refresh(players[this.currentPlayer]);
                        this.lastPlayer = this.currentPlayer;
                        this.landlordIndex = this.currentPlayer;
                        for (int i = 0; i < 3; i++) {
                           VectorUtil.addCard(players[this.landlordIndex], bottomCards[i]);
                        }

                        this.gameSubState = 12;
                     }
                     clearKeys();
                     break;
                  case 17:
                     this.layoutTimer += 1;
                     // The item toast shows for 13 frames before control goes back to the human's
                     // turn.
                     if (this.layoutTimer > this.counterLimit << 1) {
                        this.layoutTimer = 0;
                        this.timer = 0;
                        this.gameSubState = 1;
                     }
                     break;
                  case 19:
                     updatePropHelp();
                     break;
                  case 77:
                     if (keyStates[15] > 0) {
                        this.gameSubState = 7;
                     }

                     if (keyStates[16] > 0) {
                        // Leaving the table for good: its images are dropped, menu values reset
                        // and a story game is saved before the main menu opens.
                        leaveState(3);
                        this.animFrame = 0;
                        this.menuIndex = 0;
                        this.turnTimer = screenWidth;
                        this.prevState = 0;
                        this.showBidCards = false;
                        if (this.isCampaign) {
                           Inventory.saveData();
                        }
                        this.reloadSave = false;
                        setState(2);
                     }
                     clearKeys();
                     break;
                  case 88:
                     if (keyStates[16] > 0) {
                        leaveState(3);
                        this.animFrame = 0;
                        this.menuIndex = 0;
                        this.turnTimer = screenWidth;
                        this.prevState = 0;
                        this.showBidCards = false;
                        this.reloadSave = false;
                        setState(2);
                        Inventory.saveData();
                     }
                     clearKeys();
                     break;
                  case 101:
                     if (keyStates[15] != 0) {
                        this.gameSubState = 2;
                     }
                     break;
                  default:
                     break;
               }
               break;
            case 4:
               switch (this.subState) {
                  case 0:
                     if (keyStates[0] > 0) {
                        this.helpIndex -= 1;
                        this.helpIndex = ((this.helpIndex < 0) ? 3 : this.helpIndex);
                        clearKeys();
                     } else if (keyStates[1] > 0) {
                        this.helpIndex += 1;
                        this.helpIndex = ((this.helpIndex > 3) ? 0 : this.helpIndex);
                        clearKeys();
                     }

                     // Back from the help list returns to the table by direct assignment when help
                     // was opened from the pause menu, dropping only help's own images; otherwise
                     // it goes to the main menu.
                     if (keyStates[15] > 0) {
                        if (this.prevState == 3) {
                           this.screenState = 3;
                           leaveState(4);
                        } else {
                           setState(2);
                           this.helpIndex = 0;
                        }
                        clearKeys();
                     }

                     if ((keyStates[4] <= 0) && (keyStates[16] <= 0))
                        break;
                     this.subState = 1;
                     clearKeys();
                     this.listOffset = 45;
                     break;
                  case 1:
                     if (keyStates[15] > 0) {
                        this.subState = 0;
                        this.listScrolling = false;
                        clearKeys();
                     }
                     if (this.listScrolling) {
                        // Up and down move the page one line while the offset lies between the top
                        // (45) and the lowest allowed value; the clamps below pull it back into
                        // range.
                        if ((this.listOffset <= 45) &&
                              (this.listOffset >= 45 - (TextWrapper.lineCount - this.listVisibleRows) * mediumFont.getHeight())) {
                           if (keyStates[0] > 0) {
                              this.listOffset += mediumFont.getHeight();
                              clearKeys();
                           }
                           if (keyStates[1] > 0) {
                              this.listOffset -= mediumFont.getHeight();
                              clearKeys();
                           }
                        }
                        if (this.listOffset > 45) {
                           this.listOffset = 45;
                        }

                        if (this.listOffset < 45 - (TextWrapper.lineCount - this.listVisibleRows) * mediumFont.getHeight()) {
                           this.listOffset = (45 - (TextWrapper.lineCount - this.listVisibleRows) * mediumFont.getHeight());
                        }
                     }
                     break;
                  default:
                     break;
               }
               break;
            case 5:
               if (keyStates[15] > 0) {
                  setState(2);
               }
               clearKeys();
               break;
            case 6:
               // Quitting: the table images are dropped if the game was open, running set to 0
               // ends this loop after the frame, and the exit screen opens with the music closed.
               if (keyStates[16] != 0) {
                  if (this.prevState == 3) {
                     leaveState(3);
                  }
                  this.running = 0;
                  setState(7);
                  if (this.battleMusic != null) {
                     this.battleMusic.close();
                  }
               }

               if (keyStates[15] != 0) {
                  if (this.prevState != 3) {
                     setState(2);
                  } else {
                     this.screenState = 3;
                  }
               }
               clearKeys();
               break;
            case 7:
               if (keyStates[16] != 0) {
                  String url = "http://games.example";
                  SK_MIDlet.requestPlatform(url);
                  SK_MIDlet.shutdown();
                  this.moreGamesImage = null;
               }

               if (keyStates[15] != 0) {
                  SK_MIDlet.shutdown();
                  this.moreGamesImage = null;
               }
               clearKeys();
               break;
            case 8:
               if (this.slideDone) {
                  if (keyStates[15] > 0) {
                     setState(2);
                     this.slideDone = false;
                     this.slideWidth = 0;
                  }

                  if (keyStates[0] > 0) {
                     this.slideWidth = 0;
                     this.slideDone = false;
                     this.menuSelect -= 1;
                     if (this.menuSelect < 0) {
                        this.menuSelect = 1;
                     }
                  } else if (keyStates[1] > 0) {
                     this.slideWidth = 0;
                     this.slideDone = false;
                     this.menuSelect += 1;
                     if (this.menuSelect > 1) {
                        this.menuSelect = 0;
                     }
                  }

                  // Story mode opens the new/continue screen; free play resets gold to 40 and
                  // opens role select.
                  if ((keyStates[4] > 0) || (keyStates[16] > 0)) {
                     if (this.menuSelect == 0) {
                        this.bankrupt = false;
                        this.isCampaign = true;
                        setState(10);
                        globalTick = 0;
                     }
                     if (this.menuSelect == 1) {
                        this.slideDone = false;
                        this.isCampaign = false;
                        this.slideWidth = 0;
                        gold = 40;
                        this.bankrupt = false;
                        setState(20);
                     }
                  }
               }
               clearKeys();
               break;
            case 9:
               if (keyStates[15] > 0) {
                  // Back returns to the main menu or, when opened from the table, straight to the
                  // pause menu.
                  if (this.prevState == 2) {
                     setState(2);
                  }
                  if (this.prevState == 3) {
                     this.screenState = 3;
                     this.gameSubState = 7;
                  }
               }

               if (keyStates[2] > 0) {
                  this.volumeLevel -= 1;
                  if (this.volumeLevel < 0)
                     this.volumeLevel = 0;
               } else if (keyStates[3] > 0) {
                  this.volumeLevel += 1;
                  if (this.volumeLevel > 4)
                     this.volumeLevel = 4;
               }
               clearKeys();
               break;
            case 10:
               if (this.slideDone) {
                  if (keyStates[15] > 0) {
                     // Back first closes an open confirmation; only with none open does it return
                     // to mode select.
                     if (!this.confirmFlag) {
                        setState(8);
                        this.slideDone = false;
                        this.slideWidth = 0;
                     } else {
                        this.confirmFlag = false;
                        this.showWarning = false;
                     }
                  }
                  if (keyStates[0] > 0 && !this.confirmFlag) {
                     this.slideWidth = 0;
                     this.slideDone = false;
                     this.menuSelect -= 1;
                     if (this.menuSelect < 0) {
                        this.menuSelect = 1;
                     }
                  } else if (keyStates[1] > 0 && !this.confirmFlag) {
                     this.slideWidth = 0;
                     this.slideDone = false;
                     this.menuSelect += 1;
                     if (this.menuSelect > 1) {
                        this.menuSelect = 0;
                     }
                  }
                  if (keyStates[4] > 0 || keyStates[16] > 0) {
                     // Second confirm after the overwrite warning: progress is wiped to level 1
                     // with 40 gold, one of each item, no cleared levels and roles 3..5 locked,
                     // and the story starts.
                     if (this.confirmFlag) {
                        // 确认覆盖存档，从第一关重新开始
                        this.bankrupt = false;
                        campaignLevel = 1;
                        setState(21);
                        for (int i = 0; i < 3; i++) {
                           itemCounts[i] = 1;
                        }
                        gold = 40;
                        for (int i = 0; i < 4; i++) {
                           this.clearedLevels[i] = false;
                        }
                        roles[5] = false;
                        roles[3] = false;
                        roles[4] = false;
                        this.bankrupt = false;
                        this.cattelSprite.setPosition(-110, 150);
                        this.personSprite.setPosition(-80, 126);
                        this.storyIntroDone = false;
                        this.storyTop = 0;
                        this.storyBottom = screenHeight - 80;
                        this.textX = 20;
                        this.textY = screenHeight - 65;
                        globalTick = 0;
                        this.confirmFlag = false;
                        this.showWarning = false;
                     } else {
                        if (this.menuSelect == 0) {
                           this.reloadSave = false;
                           this.slideDone = false;
                           this.slideWidth = 0;
                           this.storyTextDone = false;
                           this.storyInputLocked = true;
                           this.dialogIndex = 1;
                           this.dialogFinished = false;
                           this.bankrupt = false;
                           // New game without a save starts the level-1 story at once; with a
                           // save, the overwrite confirmation opens instead.
                           if (!Inventory.hasSaveFile()) {
                              campaignLevel = 1;
                              setState(21);
                              for (int i = 0; i < 3; i++) {
                                 this.clearedLevels[i] = false;
                              }
                              this.storyIntroDone = false;
                              gold = 40;
                              for (int i = 0; i < 4; i++) {
                                 this.clearedLevels[i] = false;
                              }
                              roles[5] = false;
                              roles[3] = false;
                              roles[4] = false;
                              this.cattelSprite.setPosition(-110, 150);
                              this.personSprite.setPosition(-80, 126);
                              this.confirmFlag = false;
                              globalTick = 0;
                              this.storyTop = 0;
                              this.storyBottom = screenHeight - 80;
                              this.textX = 20;
                              this.textY = screenHeight - 65;
                              for (int i = 0; i < 3; i++) {
                                 itemCounts[i] = 1;
                              }
                           } else {
                              this.confirmFlag = true;
                              this.showWarning = true;
                           }
                        }
                        if (this.menuSelect == 1) {
                           // Continue needs a save; without one, the "no save" warning shows.
                           // reloadSave makes resetGame read the save again.
                           this.reloadSave = true;
                           this.slideDone = false;
                           this.slideWidth = 0;
                           if (Inventory.hasSaveFile()) {
                              setState(119);
                           } else {
                              globalTick = 0;
                              this.showWarning = true;
                           }
                        }
                     }
                  }
               }
               clearKeys();
               break;
            case 11:
               // Any key resumes the screen that was active before the hide, restarting whichever
               // tune that screen was using.
               for (int i = 0; i < keyStates.length; i++) {
                  if (keyStates[i] > 0) {
                     if (this.isMusic) {
                        if ((this.stateBeforeHide != 1) && (this.battleMusic != null)) {
                           this.battleMusic.play();
                        }
                        if ((this.stateBeforeHide == 1) && (this.bgMusic != null)) {
                           this.bgMusic.play();
                        }
                     }
                     this.screenState = this.stateBeforeHide;
                     System.out.println(new StringBuffer("callState").append(this.stateBeforeHide).toString());
                     System.out.println("sdsdf");
                  }
               }
               clearKeys();
               break;
            case 20:
               if (keyStates[15] > 0) {
                  setState(2);
                  this.slideDone = false;
                  this.slideWidth = 0;
               }

               if (keyStates[2] > 0) {
                  this.selectedRole -= 1;
                  this.scrollX = 0;
                  if (this.selectedRole < 0)
                     this.selectedRole = (this.choiceIcons.length - 1);
               } else if (keyStates[3] > 0) {
                  this.selectedRole += 1;
                  this.scrollX = 0;
                  if (this.selectedRole > this.choiceIcons.length - 1) {
                     this.selectedRole = 0;
                  }
               }

               // Starting a free game resets items to one each; a locked role raises the warning
               // toast instead of loading.
               if ((keyStates[4] > 0) || (keyStates[16] > 0)) {
                  for (int i = 0; i < 3; i++) {
                     itemCounts[i] = 1;
                  }
                  Random random = new Random();
                  if (roles[this.selectedRole]) {
                     // 随机挑选两名与玩家不同且互不相同的对手
                     for (int i = 0; i < 2; i++) {
                        // Redraws the same slot (i--) until the role differs from the player's and
                        // from the first opponent; example: player 2 drawing 2, 4, 4, 0 ends with
                        // opponents 4 and 0.
                        opponentRoles[i] = Math.abs(random.nextInt() % 6);
                        if (this.selectedRole == opponentRoles[i]) {
                           i--;
                        } else if ((i == 1) && (opponentRoles[i] == opponentRoles[(i - 1)])) {
                           i--;
                        }
                     }
                     this.reloadSave = false;
                     setState(119);
                  } else {
                     this.showWarning = true;
                     globalTick = 0;
                  }
               }
               clearKeys();
               break;
            case 21:
               // Fire is ignored until the intro scroll has unlocked input. A press while a line
               // is typing completes it at once; a press after that moves to the next line.
               if ((keyStates[4] > 0) && (!this.storyInputLocked)) {
                  if (!this.dialogFinished) {
                     if (!this.storyTextDone) {
                        this.storyTextDone = true;
                        TextRenderer.charIndex = 0;
                        TextRenderer.typedText = null;
                     } else {
                        this.dialogIndex += 1;
                        this.storyTextDone = false;
                        // storyLengths counts story entries, including the intro at index 0.
                        // Example: level 2 has 6, so lines 1..5 are shown, and the press after
                        // line 5 starts the game.
                        if (this.dialogIndex > this.storyLengths[(campaignLevel - 1)] - 1) {
                           this.dialogFinished = true;
                        }
                     }
                  }

                  // The story level decides the opponents, roles campaignLevel and campaignLevel +
                  // 1, before the table loads.
                  if (this.dialogFinished) {
                     opponentRoles[0] = campaignLevel;
                     opponentRoles[1] = (campaignLevel + 1);
                     setState(119);
                  }
               }
               clearKeys();
               break;
            case 22:
               if (keyStates[15] > 0) {
                  // Direct assignment leaves this screen's images loaded and does not reload the
                  // menu's images.
                  this.screenState = 2;
                  this.slideDone = false;
                  this.slideWidth = 0;
               }

               if (keyStates[16] > 0) {
                  setState(20);
               }
               break;
            case 77:
               if (keyStates[16] != 0) {
                  String url = "http://games.example";
                  SK_MIDlet.requestPlatform(url);
                  SK_MIDlet.shutdown();
                  this.moreGamesImage = null;
               }
               if (keyStates[15] != 0) {
                  setState(2);
               }
               clearKeys();
               break;
            default:
               break;
         }

         repaint();
         serviceRepaints();
         try {
            this.frameElapsed = (System.currentTimeMillis() - this.frameStart);
            // Sleeps only for the rest of the frame; example: 30 ms of work gives a 40-ms sleep,
            // while overruns and negative readings skip the sleep.
            if ((this.frameElapsed >= 0L) && (this.frameElapsed < this.frameDuration)) {
               Thread.sleep(this.frameDuration - this.frameElapsed);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * 判定胜负并计算各家得分.
    */
   private void resolveRound() {
      if (this.landlordIndex == 0) {
         if (this.winner != this.landlordIndex) {
            this.roundResult = 0;
         } else {
            this.roundResult = 1;
         }
      } else if (this.landlordIndex != 0) {
         if (this.winner == this.landlordIndex) {
            this.roundResult = 0;
         } else {
            this.roundResult = 1;
         }
      }

      if (this.landlordIndex == this.winner) {
         for (int i = 0; i < 3; i++) {
            players[i].score = (this.baseScore * this.multiplier);
            if (i == this.landlordIndex) {
               players[i].score <<= 1;
            } else {
               players[i].score = (0 - players[i].score);
            }
         }
      } else {
         for (int i = 0; i < 3; i++) {
            players[i].score = (this.baseScore * this.multiplier);
            if (i == this.landlordIndex) {
               players[i].score = (0 - 2 * players[i].score);
            }
         }
      }

      // 地主为玩家且两家一张未出时得分翻倍
      if ((this.landlordIndex == 0) && (players[1].ranks.size() == 17) && (players[2].ranks.size() == 17)) {
         for (int i = 0; i < 3; i++) {
            players[i].score <<= 1;
         }
      }
   }

   /**
    * The key code is mapped to a slot, but any mapped key clears every slot on release. So a press
    * counts only if a frame reads it while the key is still held.
    */
   public final void keyReleased(int keyCode) {
      int i = -1;
      switch (keyCode) {
         case -7:
            i = 15;
            break;
         case -6:
            i = 16;
            break;
         case -5:
            i = 4;
            break;
         case -4:
            i = 3;
            break;
         case -3:
            i = 2;
            break;
         case -2:
            i = 1;
            break;
         case -1:
            i = 0;
            break;
         case KEY_POUND:
            i = 17;
            break;
         case KEY_STAR:
            i = 18;
            break;
         case KEY_NUM0:
            i = 5;
            break;
         case KEY_NUM1:
            i = 8;
            break;
         case KEY_NUM2:
            i = 10;
            break;
         case KEY_NUM3:
            i = 6;
            break;
         case KEY_NUM4:
            i = 12;
            break;
         case KEY_NUM5:
            i = 14;
            break;
         case KEY_NUM6:
            i = 13;
            break;
         case KEY_NUM7:
            i = 9;
            break;
         case KEY_NUM8:
            i = 11;
            break;
         case KEY_NUM9:
            i = 7;
            break;
         default:
            break;
      }

      if (i != -1)
         clearKeys();
   }

   /**
    * Splits at each newline and wherever the next character would pass width pixels. A newline at
    * the start of a line gives an empty entry, and a newline that ends a line is consumed.
    * Example: "ab\n\ncd" gives "ab", "" and "cd", while a trailing newline adds no empty entry.
    */
   private static String[] wrapText(String msg, int width, Font font, char newLine) {
      Vector lines = new Vector();
      int i = 0;
      int size = msg.length();
      while (i < size) {
         if (msg.charAt(i) == '\n') {
            lines.addElement("");
            i++;
            continue;
         }
         boolean found = false;
         for (int j = 1; i + j < size; j++) {
            if (msg.charAt(i + j) == '\n') {
               lines.addElement(msg.substring(i, i + j));
               i += j + 1;
               found = true;
               break;
            }
            // Measures the characters from i to i + j inclusive; once they exceed width, the line
            // stops before character i + j.
            if (font.charsWidth(msg.toCharArray(), i, j + 1) > width) {
               lines.addElement(msg.substring(i, i + j));
               i += j;
               found = true;
               break;
            }
         }

         if (!found) {
            lines.addElement(msg.substring(i));
            break;
         }
      }
      int count = lines.size();
      String[] retString = new String[count];
      for (int k = 0; k < count; k++) {
         retString[k] = ((String) lines.elementAt(k));
      }
      return retString;
   }

   /**
    * frame starts at 0 on each call, so the second portrait frame shows only on calls where the
    * counter is a multiple of 7, for example counts 7, 14 and 21, giving a short flicker.
    */
   private void drawLeftSpeaker(Graphics g, Image[] images) {
      int frame = 0;
      if (this.leftAnimOn) {
         this.leftAnimCounter += 1;
         if (this.leftAnimCounter % 7 == 0) {
            frame++;
         }
      }
      drawPortrait(g, images[opponentRoles[0]],
            this.avatarX[0],
            this.avatarY,
            frame % 2);
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Same as the left speaker, but the counter flickers every 8th call, so the two portraits do
    * not move in step.
    */
   private void drawRightSpeaker(Graphics g, Image[] images) {
      int frame = 0;
      if (this.rightAnimOn) {
         this.rightAnimCounter += 1;
         if (this.rightAnimCounter % 8 == 0) {
            frame++;
         }
      }
      drawPortrait(g, images[opponentRoles[1]],
            this.avatarX[1],
            this.avatarY,
            frame % 2);
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * On any failure returns a blank 2x2 image, so callers can always query its size and draw it.
    */
   private static Image loadImageSafe(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         e.printStackTrace();
         return Image.createImage(2, 2);
      }
   }

   /**
    * Adds a leading slash and ".png", so "menuText" loads "/menuText.png". Returns null when
    * loading throws IOException.
    */
   private static Image loadPngImage(String name) {
      Image img = null;
      try {
         img = Image.createImage(new StringBuffer("/").append(name).append(
               ".png").toString());
      } catch (IOException e) {
         e.printStackTrace();
      }
      return img;
   }

   /**
    * Resume waits for a key on the hidden screen (11), handled in run, or in keyPressed once the
    * loop has ended.
    */
   public final void showNotify() {
   }

   /**
    * Records the screen to resume, stops whichever tune is playing, and switches to the
    * press-a-key screen.
    */
   public final void hideNotify() {
      if (this.screenState != 11) {
         this.stateBeforeHide = this.screenState;
      }

      if (this.isMusic) {
         if ((this.battleMusic != null) && (this.battleMusic.isPlaying())) {
            this.battleMusic.stop();
         }
         if ((this.screenState == 1) && (this.bgMusic != null)) {
            this.bgMusic.stop();
         }
      }

      this.screenState = 11;
   }
}
