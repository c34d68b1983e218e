/*
 * Runs the whole game screen as one state machine. update() dispatches on mode to the freestyle
 * juggling loop, the menus, the free-kick and penalty loop, or the two start-up splash steps, and
 * paint() draws the current mode from the same fields. Each game mode loads its sprites in phase
 * 0, plays in the next phase, then writes records or best scores and returns to a menu through
 * startMode. Menus are table driven: openMenu fills label and action arrays, updateMenu animates
 * and reads keys, and handleMenuAction switches mode or opens the next menu.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas2 {

	/**
	 * Set by beginRestore when play resumes from a pause menu. The load phases then skip their
	 * round reset so the interrupted round carries on, and they clear the flag again.
	 */
	public static boolean restoring = false;
	/**
	 * True while a pause menu is open over a game whose sprites were released. openMenu uses it to
	 * send the back key of help and round menus to the pause menu instead of the usual parent.
	 */
	public static boolean gamePaused = false;
	/**
	 * Raised at the start of each load phase, and cleared by onHide and onResume. A phase only
	 * advances if the flag is still set, so a load cut short by hiding the app runs again on the
	 * next frame.
	 */
	private static boolean loading;
	/**
	 * Copied from MainCanvas.active when the class is initialised. It decides whether menus draw a
	 * background image or a flat fill.
	 */
	public static boolean hasBackground = MainCanvas.active;
	/**
	 * Index into stadiumImages and stadiumColors for quick-play freestyle. It is picked at random
	 * on each fresh load and kept across a restore.
	 */
	private static int stadiumIndex = 0;
	/**
	 * Quick-play best scores: [0] freestyle, [1] free kick, [2] penalty. They are only raised with
	 * Math.max and are shown by menu 108.
	 */
	public static int[] bestScores = new int[]{ 0, 0, 0 };
	/**
	 * Text drawn by drawMessage. scrollX is the left edge of the 18-pixel highlight strip that
	 * scrollText sweeps across it.
	 */
	private String message = "";
	private int scrollX = 0;

	/**
	 * Holds four menu lines per selectable player. The row count also sets how many equal-width
	 * portraits are cut from the portrait strip. The getText calls run during class
	 * initialisation, so the text source must be ready before GameCanvas2 is first used.
	 */
	private static final String[][] playerTable = new String[][]{
			{ MainMidlet.getText(69), MainMidlet.getText(70), MainMidlet.getText(6), MainMidlet.getText(82)},
			{ MainMidlet.getText(71), MainMidlet.getText(72), MainMidlet.getText(6), MainMidlet.getText(85)},
			{ MainMidlet.getText(69), MainMidlet.getText(73), MainMidlet.getText(7), MainMidlet.getText(84)},
			{ MainMidlet.getText(74), MainMidlet.getText(75), MainMidlet.getText(6), MainMidlet.getText(83)},
			{ MainMidlet.getText(76), MainMidlet.getText(77), MainMidlet.getText(7), MainMidlet.getText(83)},
			{ MainMidlet.getText(78), MainMidlet.getText(79), MainMidlet.getText(7), MainMidlet.getText(84)},
			{ MainMidlet.getText(80), MainMidlet.getText(81), MainMidlet.getText(8), MainMidlet.getText(86)}
	};

	/**
	 * Per player, chooses the head sheet loaded in runGameFrame: 0 loads one head image and any
	 * positive value loads the other.
	 */
	private static final int[] headTypes = new int[]{ 0, 1, 1, 1, 1, 1, 1 };

	/**
	 * Two text lines per location. The two empty slots let updateUnlocks write a lock message into
	 * slot 3 of its copy of the row.
	 */
	private static final String[][] locationTable = new String[][]{
			{ MainMidlet.getText(87), MainMidlet.getText(88), "", ""},
			{ MainMidlet.getText(89), MainMidlet.getText(90), "", ""},
			{ MainMidlet.getText(91), MainMidlet.getText(92), "", ""},
			{ MainMidlet.getText(93), MainMidlet.getText(94), "", ""},
			{ MainMidlet.getText(95), MainMidlet.getText(96), "", ""},
			{ MainMidlet.getText(97), MainMidlet.getText(98), "", ""}
	};

	/**
	 * Per location, 7 when unlocked and -1 when locked. It doubles as the action array of the
	 * location carousel, where only a positive entry lets the selection be confirmed.
	 */
	private int[] locationStatus = new int[locationTable.length];
	/**
	 * The background image and the fill colour on the next line share an index. For a challenge
	 * level, levelData[location][8][1] selects it.
	 */
	private static final String[] stadiumImages = new String[]{ "010back_beach.png", "010back_stadium.png", "010back_city.png" };
	private static final int[] stadiumColors = new int[]{ 5413349, 1579554, 11327231 };
	private String[][] locationLabels;
	/**
	 * Per-location goals read by updateUnlocks, loadRoundMenu and resetShot. [0] is the
	 * achievements needed to unlock. [1] and [2] are freestyle score targets, [4] and [5]
	 * free-kick score targets, [6] the free-kick goals needed. [7] and [8] give the challenge
	 * free-kick ball spot in 10-bit fixed point. [9] and [10] are penalty score targets and [11]
	 * the penalty goals needed.
	 */
	private static final int[][] levelStats = {
			{ 0, 100, 300, 0, 500, 3000, 1, 61440, 174080, 500, 5000, 1 },
			{ 5, 250, 800, 0, 1000, 5000, 2, 148480, 168960, 1000, 10000, 2 },
			{ 10, 500, 1000, 0, 2500, 5000, 2, 122880, 179200, 1000, 10000, 3 },
			{ 15, 750, 1500, 0, 3000, 7500, 3, 81920, 184320, 1000, 10000, 4 },
			{ 25, 250, 800, 0, 5000, 10000, 4, 61440, 182272, 1000, 10000, 5 },
			{ 30, 250, 800, 0, 7500, 15000, 5, 87040, 194560, 1000, 10000, 5 }
	};

	/**
	 * Baseline of the freestyle timer readout, 12 pixels above the bottom of the screen.
	 */
	public static final int bottomY = Game.screenHeight - 12;
	/**
	 * Freestyle target layouts, one block per location plus a last block (index 6) used for quick
	 * play. Slots [0] to [3] give target x, y, width and height in 16.16 fixed point. [4] holds
	 * flag words, [5] the itemSprites index, [6] the targets that must all be collected, and [7]
	 * the platform sequence to perform, also listed as skill names. [8] holds the combo goal and
	 * the stadium index. resetFreestyle copies every slot, so play never alters this table.
	 */
	public static int[][][] levelData = new int[][][]{
			{
					{ 2293760, 2293760, 2293760, 2293760, 2293760, 11730944, 11730944, 11730944, 11730944, 11730944, 5308416, 6094848, 6815744, 7077888, 7798784, 8585216 },
					{ 2228224, 3407872, 4587520, 5767168, 6946816, 2228224, 3407872, 4587520, 5767168, 6946816, 3276800, 3080192, 3080192, 3080192, 3276800, 3276800 },
					{ 393216, 393216, 393216, 393216, 393216, 393216, 393216, 393216, 393216, 393216, 786432, 720896, 262144, 720896, 786432, 655360 },
					{ 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 786432, 983040, 983040, 983040, 786432, 786432 },
					{ 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 335544622, 335544622, 335544622, 335544622, 335544622, 335544622 },
					{ 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 2, 3, 4, 3, 2, 5 },
					{ 10, 11, 12, 13, 14, 15 },
					{ 2, 2, 2 },
					{ 5, 2 }
			},
			{
					{ 1572864, 1572864, 11730944, 11730944, 983040, 983040, 983040, 13041664, 13041664, 13041664, 1441792, 2621440, 3801088, 11862016, 10682368, 9502720 },
					{ 4849664, 4849664, 2359296, 2359296, 4587520, 5767168, 6946816, 2228224, 3407872, 4587520, 4128768, 4128768, 4128768, 1769472, 1769472, 1769472 },
					{ 1572864, 1048576, 1572864, 1048576, 393216, 393216, 393216, 393216, 393216, 393216, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576 },
					{ 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 393216, 393216, 393216, 393216, 393216, 393216 },
					{ 167837798, 1342177416, 167968870, 1342177416, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290 },
					{ 0, 1, 0, 1, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6 },
					{ 1, 3 },
					{ 1, 1, 2 },
					{ 8, 0 }
			},
			{
					{ 917504, 917504, 11468800, 11468800, 327680, 327680, 327680, 327680, 327680, 10813440, 10813440, 786432, 1966080, 11862016, 10682368, 9502720 },
					{ 4849664, 4849664, 2359296, 2359296, 1769472, 2949120, 4587520, 5767168, 6946816, 2228224, 3407872, 4128768, 4128768, 1769472, 1769472, 1769472 },
					{ 1572864, 1048576, 1572864, 1048576, 393216, 393216, 393216, 393216, 393216, 393216, 393216, 1048576, 1048576, 1048576, 1048576, 1048576 },
					{ 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 393216, 393216, 393216, 393216, 393216 },
					{ 167837798, 1342177416, 167968870, 1342177416, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290 },
					{ 0, 1, 0, 1, 7, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6 },
					{ 1, 3 },
					{ 7 },
					{ 12, 1 }
			},
			{
					{ 2621440, 4194304, 11141120, 12713984, 3735552, 3735552, 12255232, 12255232, 2752512, 4325376, 4325376, 11337728, 11337728, 12779520 },
					{ 2949120, 2949120, 3932160, 3932160, 1769472, 3407872, 2752512, 4390912, 3407872, 3407872, 1835008, 2818048, 4390912, 4390912 },
					{ 1048576, 1048576, 1048576, 1048576, 393216, 393216, 393216, 393216, 786432, 720896, 262144, 720896, 786432, 655360 },
					{ 393216, 393216, 393216, 393216, 1048576, 1048576, 1048576, 1048576, 786432, 983040, 983040, 983040, 786432, 786432 },
					{ 290, 290, 290, 290, 290, 290, 290, 290, 1677721902, 1677721902, 1677721902, 1677721902, 1677721902, 1677721902 },
					{ 6, 6, 6, 6, 7, 7, 7, 7, 2, 3, 4, 3, 2, 5 },
					{ 8, 9, 10, 11, 12, 13 },
					{ 6, 8, 5, 2 },
					{ 15, 1 }
			},
			{
					{ 3932160, 2621440, 3801088, 4980736, 11141120, 12713984, 12255232, 12255232 },
					{ 1835008, 2949120, 2949120, 2949120, 3932160, 3932160, 2752512, 4390912 },
					{ 1572864, 1048576, 1048576, 1048576, 1048576, 1048576, 393216, 393216 },
					{ 1048576, 393216, 393216, 393216, 393216, 393216, 1048576, 1048576 },
					{ 1342177582, 290, 290, 290, 290, 290, 290, 290 },
					{ 1, 6, 6, 6, 6, 6, 7, 7 },
					{ 0 },
					{ 3, 2, 5, 8, 2, 4 },
					{ 20, 0 }
			},
			{
					{ 2621440, 196608, 196608, 196608, 3801088, 3801088, 3801088, 655360, 655360, 2621440, 2621440, 1966080, 3145728, 7864320, 9437184, 8978432, 8978432 },
					{ 4390912, 3604480, 5177344, 6750208, 4390912, 5963776, 7536640, 4718592, 6291456, 5570560, 7143424, 1966080, 1966080, 3932160, 3932160, 2752512, 4390912 },
					{ 1048576, 393216, 393216, 393216, 393216, 393216, 393216, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 393216, 393216 },
					{ 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 393216, 393216, 393216, 393216, 393216, 393216, 393216, 393216, 1048576, 1048576 },
					{ 1677721902, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290, 290 },
					{ 1, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6, 7, 7 },
					{ 0 },
					{ 2, 2, 5, 2, 6 },
					{ 30, 2 }
			},
			{
					{ 327680, 327680, 327680, 13697024, 13697024, 13697024, 5308416, 6094848, 6815744, 7077888, 7798784, 8585216 },
					{ 4587520, 5767168, 6946816, 4587520, 5767168, 6946816, 1966080, 1769472, 1769472, 1769472, 1966080, 1966080 },
					{ 393216, 393216, 393216, 393216, 393216, 393216, 786432, 720896, 262144, 720896, 786432, 655360 },
					{ 1048576, 1048576, 1048576, 1048576, 1048576, 1048576, 786432, 983040, 983040, 983040, 786432, 786432 },
					{ 290, 290, 290, 290, 290, 290, 1677721894, 1677721894, 1677721894, 1677721894, 1677721894, 1677721894 },
					{ 7, 7, 7, 7, 7, 7, 2, 3, 4, 3, 2, 5 },
					new int[0],
					new int[0],
					{ 0, 0 }
			}
	};

	/**
	 * -1 until a player is chosen; update() then shows the intro menu 107 instead of the main
	 * menu. It indexes headTypes, playerTable and the portrait strip.
	 */
	public static int playerIndex = -1;
	/**
	 * Current location, used as the row into levelStats, levelData, records and achievementFlags
	 * for challenge play.
	 */
	public int locationIndex = 0;
	public int unlockCount = 0;
	/**
	 * Per-location challenge bests, saved with Game.saveRecords. [0] freestyle score, [1] all
	 * listed targets collected, [2] platform sequence done, [3] best combo, [4] free-kick score.
	 * [6] a goal while the keeper was still tracking, [7] a goal without touching the wall. [8]
	 * free-kick goals, [9] penalty score, [10] penalty goals.
	 */
	public static int[][] records = new int[levelStats.length][11];
	/**
	 * Fourteen flags per location, set by updateUnlocks from records and levelStats. Flag 0 is the
	 * unlock and flags 1 to 13 are the round medals exposed through roundDone. Nothing in this
	 * class sets a flag back to false.
	 */
	public static boolean[][] achievementFlags = new boolean[levelStats.length][14];
	/**
	 * Filled by loadRoundMenu for round menus 6, 7 and 8: the row labels, one medal flag per row,
	 * and the action ids that open each goal's description.
	 */
	public static String[] roundLabels;
	public static boolean[] roundDone;
	public static int[] roundOptions;
	public boolean showMedals = false;

	public boolean challengeMode = false;
	/**
	 * Indexed by the platform numbers in levelData[location][7], so it needs an entry for every
	 * platform id used in a sequence.
	 */
	public static final String[] skillNames = new String[]{ MainMidlet.getText(57), MainMidlet.getText(58), MainMidlet.getText(59), MainMidlet.getText(60), MainMidlet.getText(61), MainMidlet.getText(62), MainMidlet.getText(63), MainMidlet.getText(64), MainMidlet.getText(65) };
	public boolean logoShown = false;

	/**
	 * mode picks the screen: 1 freestyle, 2 menu, 3 set piece, 4 and 5 the start-up splash. phase
	 * is the step within it, where 0 is always loading.
	 */
	public int mode;
	public int phase;
	public static int frameCount = 0;
	/**
	 * phaseTimer counts frames; every 20th frame one unit comes off timeLeft, the freestyle
	 * countdown.
	 */
	public int phaseTimer = 0;
	public int timeLeft = 0;
	/**
	 * Frames spent in a stance change (kickState 2 or 3). Once it passes 5 the new stance is
	 * reached.
	 */
	public int airTimer = 0;
	public static final int scoreY = Game.screenHeight - 20;
	/**
	 * Centres a 48-pixel gauge; the shift applies after the subtraction, so this is (width - 48) /
	 * 2.
	 */
	public static final int gaugeX = Game.screenWidth - 48 >> 1;
	public Sprite bloodGauge;
	public Sprite joggleArrow;
	/**
	 * Balance gauge state. spinOffset is the ball's drift from the platform centre in 16.16 units
	 * and gaugeWidth is the platform width it must stay within. gaugeDrift is a random walk added
	 * every frame, and arrowOffset is the pixel position paint derives for the arrow.
	 */
	public int arrowOffset;
	public int spinOffset;
	public int gaugeWidth;
	public int gaugeDrift = 0;
	public Sprite tempImage;
	public Sprite stadiumBg;
	public Sprite clockIcon;
	public Sprite portrait;
	public Sprite trickImage;
	public Sprite[] digitImages;
	public static final int hudX1 = Game.screenWidth - 79;
	public static final int scoreRightX = Game.screenWidth - 4;
	public static final int comboX = Game.screenWidth - 59;
	public static final int comboRightX = Game.screenWidth - 2;
	/**
	 * Screen offset added to world pixels when drawing. paint recomputes it each frame from the
	 * ball, and the set-piece look mode moves it by hand.
	 */
	public int cameraX = 0;
	public int cameraY = 0;
	public int screenCenterX = Game.screenWidth >> 1;
	public int screenCenterY = Game.screenHeight >> 1;
	/**
	 * Ball centre and velocity. Freestyle uses 16.16 fixed point (pixels times 65536) and the set
	 * pieces use 10-bit fixed point (pixels times 1024).
	 */
	public int ballX;
	public int ballY;
	public int ballVx;
	public int ballVy;
	public int kickAngle = 0;
	public int ballRollIndex = 0;
	/**
	 * Three roll frames shown two updates each; ballRollIndex walks this table.
	 */
	public static final int[] frameSeq = new int[]{ 0, 0, 1, 1, 2, 2 };
	public Sprite[] ballFrames;
	public Sprite ballShadow;
	/**
	 * Player origin in 16.16 fixed point: 5242880 is 80 pixels and 6094848 is 93 pixels.
	 */
	public int playerX = 5242880;
	public int playerY = 6094848;
	public int animTimer = 0;
	/**
	 * While positive and the idle pose is drawn, paint swaps the head to headFrames[13]. It counts
	 * down one per frame outside balance.
	 */
	public int recoverTimer = 0;
	public int poseIndex;
	/**
	 * Bound of the random step added to gaugeDrift each balancing frame; resetFreestyle sets it to
	 * 2000.
	 */
	public int jitterRange;
	public Sprite playerShadow;
	public Sprite logoTile;
	public int poseOffsetX = 0;
	public Sprite[] playerFrames;
	public Sprite[] headFrames;
	/**
	 * Head placement per playerFrames index, in pixels from the player origin. poseOffsetTable
	 * shifts the body frame on x for the same index.
	 */
	public static final int[] headOffsetX = new int[]{ 9, 9, 9, 14, 8, 9, 10, 8, 8, 11, 9, 11, 10 };
	public static final int[] headOffsetY = new int[]{ 0, 1, 1, 4, 4, 0, 1, 1, 2, 2, 25, 0, 0 };
	public static final int[] poseOffsetTable = new int[]{ 0, 0, 0, -8, 0, 0, 0, 0, -6, -6, -10, 0, 0 };
	/**
	 * Walking cycle. Each move key steps poseSeqIndex through four entries, drawing frame poseSeqA
	 * (standing) or poseSeqB (reversal) and shifting the player by poseSeqOffset. A full cycle
	 * moves 8 pixels.
	 */
	public static final int[] poseSeqA = new int[]{ 0, 11, 11, 0 };
	public static final int[] poseSeqB = new int[]{ 5, 12, 12, 5 };
	public static final int[] poseSeqOffset = new int[]{ 0, -4, 0, -4 };
	public int poseSeqIndex = 0;
	/**
	 * Parallel tables, one entry per body-part platform. They give the offset from the player
	 * origin in 16.16 units, the width, the score weight on a bounce, and the pose index shown on
	 * contact.
	 */
	public static final int[] platformX = new int[]{ 196608, 1310720, 851968, -524288, 1703936, 196608, 1310720, 0, 851968 };
	public static final int[] platformY = new int[]{ 2424832, 2424832, 0, 3670016, 3670016, 3145728, 3145728, 2293760, 0 };
	public static final int[] platformW = new int[]{ 393216, 393216, 262144, 720896, 720896, 262144, 262144, 1966080, 262144 };
	public static final int[] platformBounce = new int[]{ 4, 4, 8, 2, 2, 6, 6, 10, 8 };
	public static final int[] platformType = new int[]{ 1, 2, 0, 3, 4, 6, 7, 10, 5 };
	/**
	 * Platform sets for each stance. kickState picks one into activePlatforms, and an empty set
	 * during stance changes means the ball passes through.
	 */
	public static final int[] standingPlatforms = new int[]{ 0, 1, 2, 3, 4 };
	public int[] reversalPlatforms = new int[]{ 5, 6, 8 };
	public int[] crouchPlatforms = new int[]{ 7 };
	public int[] noPlatforms = new int[0];
	public int[] activePlatforms = standingPlatforms;
	/**
	 * Scratch values for the platform being tested, in world 16.16 units; gaugeWidth is taken from
	 * platformHitW when balance starts.
	 */
	public int platformHitX = 0;
	public int platformHitY = 0;
	public int platformHitW = 983040;
	public boolean onPlatform = false;
	/**
	 * kickState: 0 standing, 1 reversal, 2 and 3 changing between them, 4 crouched. swingState: 0
	 * free ball, 1 ball balanced on a platform, 2 ball at rest on the floor, which ends the round.
	 */
	public int kickState = 0;
	public int swingState = 0;
	public int comboCount = 0;
	public int score = 0;
	public int maxCombo = 0;
	public boolean allTargetsHit = false;
	/**
	 * Copied from levelData[level][8][0] by resetFreestyle; updateUnlocks compares records[..][3]
	 * with the table value directly.
	 */
	public int comboGoal = 0;
	/**
	 * targetIndices lists targets that must all carry bit 16 for allTargetsHit. comboSequence is
	 * the platform order to perform, and comboIndex counts how much of it has been matched in a
	 * row.
	 */
	public int[] targetIndices;
	public int[] comboSequence;
	public int comboIndex = 0;
	public boolean sequenceDone = false;
	public boolean finished = false;
	/**
	 * Effect pool of 40 slots used as a ring buffer: effectCursor is the next slot addEffect
	 * overwrites. Frame 0 draws effectValue as digits, while frames 1 to 8 animate a hit sprite
	 * through effectImageIndex.
	 */
	public int effectCursor = 0;
	public int[] effectX = new int[40];
	public int[] effectY = new int[40];
	public int[] effectVx = new int[40];
	public int[] effectVy = new int[40];
	public int[] effectFrame = new int[40];
	public int[] effectValue = new int[40];
	public int[] effectLife = new int[40];
	public int[] effectImageIndex = new int[]{ 3, 3, 2, 2, 1, 1, 0, 0 };
	public Sprite[] effectSprites;
	/**
	 * Per-target working copies from levelData, empty until resetFreestyle runs so the loops in
	 * update and paint do nothing.
	 */
	public int[] targetX = new int[0];
	public int[] targetY = new int[0];
	public int[] targetW = new int[0];
	public int[] targetH = new int[0];
	public int[] targetFlags = new int[0];
	public Sprite[] itemSprites;
	public int[] targetType = new int[0];
	/**
	 * Scratch copy of the current target's flag word, taken before the flags are changed in the
	 * same pass.
	 */
	public int flags = 0;
	/**
	 * Set-piece step: 0 setup, 1 aim, 2 spin, 3 power, 7 run-up, 4 launch, 5 flight, 6 free camera
	 * look, 8 shot result, 9 round result. returnState remembers where look mode returns to.
	 */
	public int subState = 0;
	public int returnState = 0;
	public int scoreDelta = 0;
	public boolean wallTouched = false;
	public Sprite pitchImage;
	public Sprite goalNet;
	public Sprite goalTop;
	public Sprite kickerSprite;
	public Sprite freeKickBall;
	public Sprite freeKickBallShadow;
	public Sprite kickerShadow;
	public Sprite penaltyTick;
	public Sprite pitchLogo;
	public Sprite unusedImage;
	public Sprite[] tickSprites;
	public Sprite[] kickerFrames;
	/**
	 * Kicker run-up frames, two updates each; -1 entries draw the standing kicker sprite.
	 */
	public static final int[] animSeq = new int[]{ -1, -1, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, -1 };
	public int animIndex = 0;
	public int pitchX = 0;
	/**
	 * Vertical scroll used for the penalty camera, capped at 0 in paint.
	 */
	public int pitchScrollY = (Game.screenHeight >> 1) - 84;
	public static final int textX = Game.screenWidth - 100 >> 1;
	public static final int textY = Game.screenHeight - 10;
	public static final int angleY = Game.screenHeight - 4;
	public static final int tickX = Game.screenWidth - 34;
	/**
	 * +1 or -1: sweep direction of the oscillating penalty gauges, shared by all three of them.
	 */
	public int direction = 1;
	public Sprite powerLeft;
	public Sprite powerRight;
	public Sprite powerWidget;
	public Sprite gaugeBack;
	public Sprite spinGauge;
	public Sprite spinWidget;
	public Sprite angleSprite;
	public Sprite angleLr;
	public int keeperX = 65536;
	public int goalLineY = 84992;
	public int heightOffset = 0;
	public int keeperTimer = 0;
	public int savedKeeperX = 0;
	/**
	 * Keeper reaction distances, set by resetShot per shot type. keeperReach is how close the ball
	 * must get to the keeper line before zones count, keeperReachSmall triggers the jump, and
	 * keeperReachFar and keeperReachWide bound the step and dive zones.
	 */
	public int keeperReach;
	public int keeperReachSmall;
	public int keeperReachFar;
	public int keeperReachWide;
	/**
	 * 0 idle until the shot, 1 tracking, 2 jumping, 3 diving, 4 lying after the dive.
	 */
	public int keeperState = 0;
	public Sprite[] keeperFrames;
	/**
	 * Per keeperFrame: draw offset in pixels, half body width and reach height in 10-bit units.
	 * keeperAnimSeq is the frame cycle while tracking.
	 */
	public static final int[] keeperOffsetX = new int[]{ -14, -14, -14, -19, -14, -27, 0, 0 };
	public static final int[] keeperOffsetY = new int[]{ -27, -27, -27, -27, -27, -27, -27, -27 };
	public static final int[] keeperHalfWidth = new int[]{ 6656, 10752, 8704, 10752, 4608, 10752, 10752, 10752 };
	public static final int[] keeperHeightLimit = new int[]{ 19456, 19456, 20480, 21504, 27648, 10240, 21504, 10240 };
	public static final int[] keeperAnimSeq = new int[]{ 1, 1, 1, 1, 1, 2, 2, 2 };
	public int keeperFrame = 0;
	public int keeperSeqIndex = 0;
	public int keeperHeight = 0;
	public int keeperBodyW = 0;
	public int keeperScreenX = 0;
	public int keeperZone = 0;
	public Sprite[] wallFrames;
	/**
	 * Four wall players in 10-bit units. wallJump is the current jump height, and wallHit counts
	 * frames of the hit pose after the ball strikes.
	 */
	public int[] wallXs = new int[]{ 52224, 65536, 78848, 92160 };
	public int[] wallYs = new int[]{ 79872, 79872, 79872, 79872 };
	public int[] wallJump = new int[]{ 0, 0, 0, 0 };
	public int[] wallHit = new int[]{ 0, 0, 0, 0 };
	public int aimAngle;
	/**
	 * Ball height above the ground in 10-bit units; 2560 (2.5 pixels) is the resting height, the
	 * ball's radius in every collision test.
	 */
	public int ballZ = 2560;
	public int ballVz = 0;
	public boolean ballShown = false;
	public boolean bounced = false;
	public boolean scored = false;
	public boolean missedShot = false;
	/**
	 * Temporaries reused by the curl calculation in the flight step.
	 */
	public int ballSpeed;
	public int tmpAngle;
	/**
	 * Shot inputs. Power runs 4096 to 6656, spin aimOffset -384 to 384, direction aimAngleDeg -60
	 * to 60, and elevation 0 to 75.
	 */
	public int powerLevel = 5632;
	public int aimOffset = 0;
	public int aimAngleDeg = 55;
	public int elevation = 45;
	public int shotPowerScalar;
	public int shotIndex = 0;
	/**
	 * shotIndex indexes shotResults, so maxShots must not exceed its length of 5.
	 */
	public int maxShots = 5;
	public int roundScore = 0;
	public int goalsScored = 0;
	public int[] shotResults = new int[5];
	public boolean penalty = false;
	/**
	 * flashRequested starts a 10-frame white flicker in updateEffects. messageTimer keeps the
	 * bonus message on screen while it counts down.
	 */
	public boolean flashRequested = false;
	public boolean flashShown = false;
	public int flashTimer = 0;
	public int messageTimer = 0;
	/**
	 * Re-entry guard for paint; onResume also spins on it before releasing sprites paint may be
	 * reading.
	 */
	public boolean drawing;
	/**
	 * The menu currently shown. menuActions runs parallel to menuLabels (or has one entry for text
	 * screens), and menuTables holds the rows of a carousel.
	 */
	public String[] menuLabels;
	public int[] menuActions;
	public Sprite[] menuImages;
	public String[][] menuTables;
	public String menuTitle;
	/**
	 * Action ids of each round goal; openMenu maps id - 14 into roundMenuLabels.
	 */
	public int[] freestyleChallengeIds = new int[]{ 14, 15, 16, 17, 18 };
	public int[] freeKickChallengeIds = new int[]{ 19, 20, 21, 22, 23 };
	public int[] penaltyChallengeIds = new int[]{ 24, 25, 26 };
	/**
	 * Single -1 action, so text screens using it show no confirm key.
	 */
	public static final int[] noneOption = new int[]{ -1 };

	public static final String[] mainMenuLabels = new String[]{
			MainMidlet.getText(42), MainMidlet.getText(43), MainMidlet.getText(44), MainMidlet.getText(66), MainMidlet.getText(45),
			MainMidlet.getText(46), MainMidlet.getText(47)
	};

	/**
	 * Action ids for the main menu rows, in label order.
	 */
	public static final int[] mainMenuIds = new int[]{ 1, 5, 29, 33, 0, 27, 28 };

	public static final String[] quickPlayLabels = new String[]{
			MainMidlet.getText(39), MainMidlet.getText(40), MainMidlet.getText(41), MainMidlet.getText(18)
	};

	public static final String[] challengeGameLabels = new String[]{
			MainMidlet.getText(39), MainMidlet.getText(40), MainMidlet.getText(41)
	};

	public static final int[] quickPlayIds = new int[]{ 2, 3, 4, 108 };
	/**
	 * Text screens are wrapped once per instance by Game.wrapText with the value 80 and the small
	 * font.
	 */
	public String[] introLines = Game.wrapText(MainMidlet.getText(1), 80, MainCanvas.smallFont);
	/**
	 * Every entry is 29, so confirming the intro runs action 29, which opens player selection.
	 */
	public static final int[] introIds = new int[]{ 29, 29, 29, 29, 29, 29, 29, 29, 29, 29 };
	public String[] generalHelpLines = Game.wrapText(MainMidlet.getText(34), 80, MainCanvas.smallFont);
	public String[] freestyleHelpLines = Game.wrapText(MainMidlet.getText(35, new String[]{ Game.keyLabelLeft, Game.keyLabelRight, Game.keyLabelDown, Game.keyLabelUp, Game.keyLabelFire, Game.keyLabelLeft, Game.keyLabelRight, Game.keyLabelFire }), 80, MainCanvas.smallFont);

	/**
	 * On screens under 176 pixels in either dimension an extra text line is inserted first,
	 * matching the camera-look key that only works on such screens.
	 */
	public String[] freeKickHelpLines = Game.wrapText(MainMidlet.getText(38, new String[]{
					Game.screenWidth >= 176 && Game.screenHeight >= 176 ? "" : MainMidlet.getText(37),
					Game.keyLabelLeft, Game.keyLabelRight, Game.keyLabelUp, Game.keyLabelDown, Game.keyLabelFire,
					Game.keyLabelLeft, Game.keyLabelRight, Game.keyLabelFire,
					Game.keyLabelLeft, Game.keyLabelRight, Game.keyLabelFire
			}),
			80, MainCanvas.smallFont
	);

	public String[] penaltyHelpLines = Game.wrapText(MainMidlet.getText(36, new String[]{ Game.keyLabelUp, Game.keyLabelDown, Game.keyLabelFire, Game.keyLabelFire, Game.keyLabelFire }), 80, MainCanvas.smallFont);
	public String[] aboutLines = Game.wrapText(MainMidlet.getText(32), 80, MainCanvas.smallFont);
	/**
	 * Ids for the challenge menu rows; handleMenuAction turns 8 to 10 into menus 10 to 12.
	 */
	public static final int[] challengeGameIds = new int[]{ 8, 9, 10 };
	public static final String[] soundLabels = new String[]{ MainMidlet.getText(67), MainMidlet.getText(68) };
	public static final int[] soundIds = new int[]{ 34, 35 };
	public static final String[] playLabels = new String[]{ MainMidlet.getText(30), MainMidlet.getText(31) };
	public static final int[] freestylePlayIds = new int[]{ 11, 30 };
	public static final int[] freeKickPlayIds = new int[]{ 12, 31 };
	public static final int[] penaltyPlayIds = new int[]{ 13, 32 };
	/**
	 * Thirteen goal descriptions filled by loadRoundMenu: 0 to 4 freestyle, 5 to 9 free kick, 10
	 * to 12 penalty.
	 */
	public static final String[][] roundMenuLabels = new String[13][];

	/**
	 * The challenge pause menu has one more row than the quick-play one, matching the longer rows
	 * of pauseIds[1].
	 */
	public static final String[] challengePauseLabels = new String[]{
			MainMidlet.getText(50), MainMidlet.getText(31), MainMidlet.getText(51),
			MainMidlet.getText(22), MainMidlet.getText(20), MainMidlet.getText(47)
	};

	public static final String[] pauseLabels = new String[]{
			MainMidlet.getText(50), MainMidlet.getText(51), MainMidlet.getText(22),
			MainMidlet.getText(20), MainMidlet.getText(47)
	};

	public static final String[] helpMenuLabels = new String[]{
			MainMidlet.getText(33), MainMidlet.getText(39), MainMidlet.getText(40),
			MainMidlet.getText(41)
	};

	public static final int[] helpMenuIds = new int[]{ 103, 104, 105, 106 };
	/**
	 * All entries are 6, so any portrait confirms through action 6, which stores menuSelection as
	 * playerIndex.
	 */
	public static final int[] playerIds = new int[]{ 6, 6, 6, 6, 6, 6, 6 };

	/**
	 * Pause menu actions, indexed [challenge ? 1 : 0][0 freestyle, 1 free kick, 2 penalty] and
	 * aligned with the pause labels. The first entry resumes the interrupted game.
	 */
	public static final int[][][] pauseIds = new int[][][]{
			{
					{ 37, 2, 104, 43, 28 },
					{ 38, 3, 105, 43, 28 },
					{ 39, 4, 106, 43, 28 }
			},
			{
					{ 40, 30, 11, 104, 43, 28 },
					{ 41, 31, 12, 105, 43, 28 },
					{ 42, 32, 13, 106, 43, 28 }
			}
	};

	/**
	 * menuCursor set to -1 marks a pending confirm or back; menuPending holds the menu to open on
	 * back, or -1 to run the selected action. menuKind is 0 list, 1 text, 2 carousel.
	 */
	public int menuId = 0;
	/**
	 * Last selected row per menu id, up to id 108, restored when a menu is re-entered through
	 * back.
	 */
	public static int[] lastSelected = new int[109];
	public int menuSelection = 0;
	public int menuPhase = 0;
	public int menuCursor = 0;
	public int menuScroll = 0;
	public int menuBack = -1;
	public int menuPending = -1;
	public int menuKind = 0;
	public Sprite menuPointer;
	public Sprite menuFocus;
	public Sprite logo;
	public Sprite title;
	public Sprite medal;
	public Sprite[] menuArrows;
	public Sprite[] softKeys;
	public int logoX;
	/**
	 * Set on a back move so the menu opened next restores its saved selection.
	 */
	private static boolean menuReturning;
	public int titleH;
	public int softKeyRightX;
	public static final int menuX = (Game.screenWidth >> 1) - 4;
	public static final int softKeyY = Game.screenHeight - 12;
	public int arrowState = 0;
	/**
	 * Row x position for each menuKind; menuColors and menuFonts use the same index.
	 */
	public static final int[] menuTextX = new int[]{ 7, 4, 8 };

	public Font[] menuFonts = new Font[]{
			MainCanvas.defaultFont,
			MainCanvas.defaultFont,
			MainCanvas.defaultFont
	};

	public static final int[] menuColors = new int[]{ -1118482, -14540254, -14540254 };
	/**
	 * Horizontal slide of the focus wedge (lists) or portrait image (carousels), animated by
	 * updateMenu between its out and in limits.
	 */
	public int menuSlide = -24;
	private boolean musicStarted;
	/**
	 * Lets onHide commit a normal frame only on the first hide.
	 */
	private static boolean exited = false;

	/**
	 * Builds the skills text for the current location: a heading line, then one skill name per
	 * entry of its platform sequence, each after a newline. An empty sequence leaves just the
	 * heading.
	 */
	public String describeSkills() {
		StringBuffer buffer = new StringBuffer(MainMidlet.getText(56));

		for (int i = 0; i < levelData[locationIndex][7].length; ++i) {
			buffer.append("\n");
			buffer.append(skillNames[levelData[locationIndex][7][i]]);
		}

		return buffer.toString();
	}

	/**
	 * Prepares the round menu for the current location. It fills the thirteen goal descriptions
	 * opened by ids 14 to 26 and, for group 0 (freestyle), 1 (free kick) or 2 (penalty), the row
	 * labels, medal flags and action ids. Other groups leave the previous row arrays as they were.
	 */
	private void loadRoundMenu(int group) {
		roundMenuLabels[0] = Game.wrapText(MainMidlet.getText(99), 80, MainCanvas.smallFont);
		roundMenuLabels[1] = Game.wrapText(MainMidlet.getText(100), 80, MainCanvas.smallFont);
		roundMenuLabels[2] = Game.wrapText(MainMidlet.getText(101), 80, MainCanvas.smallFont);
		roundMenuLabels[3] = Game.wrapText(describeSkills(), 80, MainCanvas.smallFont);
		// Description 4 shows the combo goal of this location's freestyle layout.
		roundMenuLabels[4] = Game.wrapText(MainMidlet.getText(102, new String[]{ Integer.toString(levelData[locationIndex][8][0]) }), 80, MainCanvas.smallFont);
		roundMenuLabels[5] = Game.wrapText(MainMidlet.getText(103), 80, MainCanvas.smallFont);
		roundMenuLabels[6] = Game.wrapText(MainMidlet.getText(104), 80, MainCanvas.smallFont);
		roundMenuLabels[7] = Game.wrapText(MainMidlet.getText(105), 80, MainCanvas.smallFont);
		roundMenuLabels[8] = Game.wrapText(MainMidlet.getText(106), 80, MainCanvas.smallFont);
		// Descriptions 9 and 12 show the free-kick and penalty goal counts from levelStats.
		roundMenuLabels[9] = Game.wrapText(MainMidlet.getText(107, new String[]{ Integer.toString(levelStats[locationIndex][6]) }), 80, MainCanvas.smallFont);
		roundMenuLabels[10] = Game.wrapText(MainMidlet.getText(108), 80, MainCanvas.smallFont);
		roundMenuLabels[11] = Game.wrapText(MainMidlet.getText(109), 80, MainCanvas.smallFont);
		roundMenuLabels[12] = Game.wrapText(MainMidlet.getText(107, new String[]{ Integer.toString(levelStats[locationIndex][11]) }), 80, MainCanvas.smallFont);
		switch (group) {
			case 0:
				// The first two rows show score targets formatted into text 9, for example "9"
				// with levelStats 100 for the first freestyle target of location 0.
				roundLabels = new String[]{
						MainMidlet.getText(9, new String[]{ Integer.toString(levelStats[locationIndex][1]) }),
						MainMidlet.getText(9, new String[]{ Integer.toString(levelStats[locationIndex][2]) }),
						MainMidlet.getText(55),
						MainMidlet.getText(54),
						MainMidlet.getText(53)
				};
				// Rows map to achievement flags 1 to 5; free kick uses 6 to 10 and penalty 11 to
				// 13, matching updateUnlocks.
				roundDone = new boolean[]{
						achievementFlags[locationIndex][1],
						achievementFlags[locationIndex][2],
						achievementFlags[locationIndex][3],
						achievementFlags[locationIndex][4],
						achievementFlags[locationIndex][5]
				};
				roundOptions = freestyleChallengeIds;
				break;
			case 1:
				roundLabels = new String[]{
						MainMidlet.getText(9, new String[]{ Integer.toString(levelStats[locationIndex][4]) }),
						MainMidlet.getText(9, new String[]{ Integer.toString(levelStats[locationIndex][5]) }),
						MainMidlet.getText(10),
						MainMidlet.getText(11),
						MainMidlet.getText(12)
				};
				roundDone = new boolean[]{
						achievementFlags[locationIndex][6],
						achievementFlags[locationIndex][7],
						achievementFlags[locationIndex][8],
						achievementFlags[locationIndex][9],
						achievementFlags[locationIndex][10]
				};
				roundOptions = freeKickChallengeIds;
				break;
			case 2:
				roundLabels = new String[]{
						MainMidlet.getText(9, new String[]{ Integer.toString(levelStats[locationIndex][9]) }),
						MainMidlet.getText(9, new String[]{ Integer.toString(levelStats[locationIndex][10]) }),
						MainMidlet.getText(12)
				};
				roundDone = new boolean[]{
						achievementFlags[locationIndex][11],
						achievementFlags[locationIndex][12],
						achievementFlags[locationIndex][13]
				};
				roundOptions = penaltyChallengeIds;
				break;
			default:
				break;
		}

	}

	/**
	 * Recomputes every achievement flag from records and levelStats, counts the flags held, and
	 * rebuilds locationStatus and locationLabels for the location carousel. It must run before any
	 * menu reads those arrays, which is why openMenu and the menu load phase call it.
	 */
	public void updateUnlocks() {
		// unlockCount grows inside the loop, so the unlock test for a location sees only flags
		// already counted at lower-numbered locations. Location 0 always unlocks because its
		// threshold is 0. Location 1 needs 5, which means its own unlock flag plus four medals at
		// location 0.
		unlockCount = 0;

		for (int level = 0; level < levelStats.length; ++level) {
			if (unlockCount >= levelStats[level][0]) {
				achievementFlags[level][0] = true;
			}

			// The higher target is only checked once the lower one is met; both flags stay set
			// once reached.
			if (records[level][0] >= levelStats[level][1]) {
				achievementFlags[level][1] = true;
				if (records[level][0] >= levelStats[level][2]) {
					achievementFlags[level][2] = true;
				}
			}

			if (records[level][1] > 0) {
				achievementFlags[level][3] = true;
			}

			if (records[level][2] > 0) {
				achievementFlags[level][4] = true;
			}

			// Compares the best combo with the combo goal stored in that location's layout.
			if (records[level][3] >= levelData[level][8][0]) {
				achievementFlags[level][5] = true;
			}

			if (records[level][4] >= levelStats[level][4]) {
				achievementFlags[level][6] = true;
				if (records[level][4] >= levelStats[level][5]) {
					achievementFlags[level][7] = true;
				}
			}

			if (records[level][6] > 0) {
				achievementFlags[level][8] = true;
			}

			if (records[level][7] > 0) {
				achievementFlags[level][9] = true;
			}

			if (records[level][8] >= levelStats[level][6]) {
				achievementFlags[level][10] = true;
			}

			if (records[level][9] >= levelStats[level][9]) {
				achievementFlags[level][11] = true;
				if (records[level][9] >= levelStats[level][10]) {
					achievementFlags[level][12] = true;
				}
			}

			if (records[level][10] >= levelStats[level][11]) {
				achievementFlags[level][13] = true;
			}

			// Counts all fourteen flags of this location, including flag 0, into the running total
			// used by later locations.
			for (int flag = 0; flag < achievementFlags[level].length; ++flag) {
				if (achievementFlags[level][flag]) {
					++unlockCount;
				}
			}

			if (achievementFlags[level][0]) {
				locationStatus[level] = 7;
			} else {
				locationStatus[level] = -1;
			}
		}

		// Copies each row so the lock message lands in the copy, not in locationTable. Locked rows
		// show how many more achievements are needed using the final total: for example, threshold
		// 25 with 18 flags held shows 7.
		locationLabels = new String[locationTable.length][4];

		for (int i = 0; i < locationLabels.length; ++i) {
			System.arraycopy(locationTable[i], 0, locationLabels[i], 0, 4);
			if (locationStatus[i] < 0) {
				locationLabels[i][3] = MainMidlet.getText(16, new String[]{ Integer.toString(levelStats[i][0] - unlockCount) });
			}
		}

	}

	/**
	 * Mode 0 is remapped to 4, the first splash step; modes 1 to 3 start in their loading phase.
	 * Game.loadStage(0) is called before any mode-specific work.
	 */
	public GameCanvas2(int mode) {
		this.mode = mode;
		musicStarted = false;
		Game.loadStage(0);
		switch (mode) {
			case 0:
				this.mode = 4;
				break;
			case 1:
				phase = 0;
				break;
			case 2:
				phase = 0;
				break;
			case 3:
				phase = 0;
				break;
			default:
				break;
		}

	}

	/**
	 * Advances one frame of the current mode. The set-piece, game and menu handlers do their own
	 * drawing request through Game.commitFrame.
	 */
	public void update() {
		switch (mode) {
			case 1:
				runGameFrame();
				break;
			case 2:
				updateMenu();
				break;
			case 3:
				runSetPieceFrame();
				break;
			// Splash step one shows the logo while frameCount is below 45, then initialises sound,
			// loads saved records and moves to step two. An exception while loading the logo
			// leaves logoShown false, so the load is tried again next frame.
			case 4:
				try {
					if (frameCount < 45) {
						if (!logoShown) {
							logo = new Sprite("001adidas_logo.png");
							logoShown = true;
						}

						Game.commitFrame();
					} else {
						Game.commitFrame();
						Sprite.initSound();
						Game.loadRecords();
						logoShown = false;
						frameCount = 0;
						mode = 5;
					}
				} catch (Exception e) {
				}
				break;
			// Splash step two starts the music and, once frameCount reaches 45, loads the logo for
			// the menus. It then opens the intro text on a first run or, with a player already
			// chosen, loads the portrait and opens the main menu.
			case 5:
				try {
					if (frameCount < 45) {
						if (!logoShown) {
							logoShown = true;
						}

						Game.commitFrame();
						startMusic();
					} else {
						Game.commitFrame();
						logo = new Sprite("001adidas_logo.png");
						// playerIndex is set to 0 before the intro, so portrait and head lookups
						// have a valid index until a player is chosen.
						if (playerIndex < 0) {
							playerIndex = 0;
							startMode(107);
						} else {
							loadPortrait();
							startMode(0);
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Runs one frame of freestyle juggling. Phase 0 loads sprites and sets up the round, phase 1
	 * reads input and moves player, ball, platforms, targets and score, and phase 3 waits for a
	 * key before saving results. All exceptions are caught here, so a failed frame is skipped
	 * rather than ending the app.
	 */
	public void runGameFrame() {
		try {
			switch (phase) {
				case 0:
					loading = true;
					Game.loadStage(1);
					System.gc();
					flashRequested = false;
					flashShown = false;
					flashTimer = 0;
					messageTimer = 0;
					// A restore keeps the stadium of the interrupted round.
					if (!restoring) {
						stadiumIndex = Math.abs(Game.random(stadiumImages.length));
					}

					// Challenge levels use the stadium given in levelData[location][8][1] rather
					// than the random pick.
					if (challengeMode) {
						stadiumBg = new Sprite(stadiumImages[levelData[locationIndex][8][1]]);
					} else {
						stadiumBg = new Sprite(stadiumImages[stadiumIndex]);
					}

					System.gc();
					trickImage = new Sprite("012trick_image.png");
					playerFrames = new Sprite[13];
					playerFrames[0] = new Sprite("019player.png");
					playerFrames[1] = new Sprite("020player_kneeup.png");
					// Frames 2, 4, 7 and 9 are derived from the loaded frame before them with the
					// Sprite(Sprite, int) constructor instead of reading another image.
					playerFrames[2] = new Sprite(playerFrames[1], 0);
					Game.loadStage(2);
					playerFrames[3] = new Sprite("021player_kick.png");
					playerFrames[4] = new Sprite(playerFrames[3], 0);
					playerFrames[5] = new Sprite("022player_reversal.png");
					playerFrames[6] = new Sprite("023player_reversal_heel.png");
					playerFrames[7] = new Sprite(playerFrames[6], 0);
					playerFrames[8] = new Sprite("024player_turning.png");
					playerFrames[9] = new Sprite(playerFrames[8], 0);
					playerFrames[10] = new Sprite("025player_crouched.png");
					playerFrames[11] = new Sprite("026player_strafe.png");
					playerFrames[12] = new Sprite("027player_strafe_reversal.png");
					poseIndex = 0;
					// headTypes is indexed by playerIndex, so a player must have been chosen
					// before this phase runs.
					if (headTypes[playerIndex] > 0) {
						tempImage = new Sprite("028head_02.png");
					} else {
						tempImage = new Sprite("028head_01.png");
					}

					headFrames = new Sprite[14];
					// Heads are 10 by 14 cells cut from one sheet at x offsets that are multiples
					// of 10. The array is indexed by the same pose numbers as playerFrames, with
					// 13 as the recover head.
					headFrames[0] = new Sprite(tempImage, 0, 0, 10, 14);
					headFrames[1] = new Sprite(tempImage, 20, 0, 10, 14);
					headFrames[2] = new Sprite(headFrames[1], 0);
					headFrames[3] = new Sprite(tempImage, 60, 0, 10, 14);
					headFrames[4] = new Sprite(headFrames[3], 0);
					headFrames[5] = new Sprite(tempImage, 50, 0, 10, 14);
					headFrames[6] = new Sprite(tempImage, 50, 0, 10, 14);
					headFrames[7] = new Sprite(headFrames[6], 0);
					headFrames[8] = new Sprite(tempImage, 40, 0, 10, 14);
					headFrames[9] = new Sprite(headFrames[8], 0);
					headFrames[10] = new Sprite(tempImage, 0, 0, 10, 14);
					headFrames[11] = new Sprite(tempImage, 30, 0, 10, 14);
					headFrames[12] = new Sprite(tempImage, 50, 0, 10, 14);
					headFrames[13] = new Sprite(tempImage, 10, 0, 10, 14);
					// tempImage is cleared after each sheet is cut up so this class holds no
					// reference to the whole sheet.
					tempImage = null;
					itemSprites = new Sprite[8];
					itemSprites[0] = new Sprite("029item_crate.png");
					itemSprites[1] = new Sprite("030item_shoe.png");
					tempImage = new Sprite("031item_adis.png");
					itemSprites[2] = new Sprite(tempImage, 0, 3, 12, 12);
					itemSprites[3] = new Sprite(tempImage, 12, 0, 11, 15);
					itemSprites[4] = new Sprite(tempImage, 23, 0, 4, 15);
					itemSprites[5] = new Sprite(tempImage, 27, 3, 10, 12);
					tempImage = null;
					tempImage = new Sprite("033ball.png");
					ballFrames = new Sprite[3];

					for (int i = 0; i < ballFrames.length; ++i) {
						ballFrames[i] = new Sprite(tempImage, i * 10, 0, 10, 10);
					}

					tempImage = null;
					ballShadow = new Sprite("034ballshadow.png");
					bloodGauge = new Sprite("043blood_gauge.png");
					joggleArrow = new Sprite("044joggle_arrow.png");
					playerShadow = new Sprite("045player_shadow.png");
					tempImage = new Sprite("046hit.png");
					effectSprites = new Sprite[4];

					for (int i = 0; i < effectSprites.length; ++i) {
						effectSprites[i] = new Sprite(tempImage, i * 8, 0, 8, 8);
					}

					tempImage = null;
					itemSprites[6] = new Sprite("052item_platform_hori.png");
					itemSprites[7] = new Sprite("053item_platform_vert.png");
					clockIcon = new Sprite("054clock.png");
					logoTile = new Sprite("055logo_tile.png");
					Game.flushAssets();
					System.gc();
					// A restore keeps the round state saved in the fields. A fresh start resets it
					// and gives 90 timer units.
					if (restoring) {
						restoring = false;
					} else {
						resetFreestyle();
						phaseTimer = 0;
						timeLeft = 90;
					}

					gamePaused = false;
					// Only advances if onHide or onResume did not clear loading during the load;
					// otherwise this phase runs again.
					if (loading) {
						phase = 1;
						loading = false;
					}
					break;
				case 1:
					// One timer unit comes off every 20 frames, so the 90 units of a fresh round
					// last 1800 frames.
					++phaseTimer;
					if (phaseTimer >= 20) {
						--timeLeft;
						phaseTimer = 0;
					}

					// Effects, flash and message timers advance before input is read.
					updateEffects();
					// Pauses by dropping the freestyle sprites and opening pause menu 100.
					// Resuming goes back through phase 0 with restoring set, which reloads them
					// without resetting the round.
					if (Game.isKeyDown(32768)) {
						releaseGameAssets();
						gamePaused = true;
						startMode(100);
					}

					// Key 8192 toggles crouching. Entering or leaving the crouch also ends any
					// balance in progress.
					if (Game.isKeyDown(8192)) {
						Game.clearKey(8192);
						switch (kickState) {
							case 0:
								kickState = 4;
								if (swingState == 1) {
									swingState = 0;
								}
								break;
							case 4:
								kickState = 0;
								if (swingState == 1) {
									swingState = 0;
								}
								break;
							default:
								break;
						}
					}

					// While balancing, the move keys steer the balance by ±16384 (a quarter pixel
					// per frame) instead of walking.
					if (swingState == 1) {
						kickAngle = 0;
						if (Game.isKeyDown(1024)) {
							kickAngle = -16384;
						}

						if (Game.isKeyDown(2048)) {
							kickAngle = 16384;
						}
					} else if (kickState != 4) {
						if (Game.isKeyDown(1024)) {
							++poseSeqIndex;
							if (poseSeqIndex >= poseSeqA.length) {
								poseSeqIndex = 0;
							}

							// Unary minus binds before the shift, so an offset of -4 becomes 4 <<
							// 16 and moves the player 4 pixels left.
							playerX -= -poseSeqOffset[poseSeqIndex] << 16;
						}

						if (Game.isKeyDown(2048)) {
							++poseSeqIndex;
							if (poseSeqIndex >= poseSeqA.length) {
								poseSeqIndex = 0;
							}

							playerX += -poseSeqOffset[poseSeqIndex] << 16;
						}
					}

					// Key 4096 changes stance or kicks. From standing or reversal it starts a
					// stance change and counts a combo step. Mid-change it jumps to the end once
					// more than 5 frames have passed, and from a crouch it stands up with a combo
					// step.
					if (Game.isKeyDown(4096) && swingState != 1) {
						Game.clearKey(4096);
						switch (kickState) {
							case 0:
								++comboCount;
								kickState = 2;
								break;
							case 1:
								++comboCount;
								kickState = 3;
								break;
							case 2:
								if (airTimer > 5) {
									kickState = 1;
								}
								break;
							case 3:
								if (airTimer > 5) {
									kickState = 0;
								}
								break;
							case 4:
								++comboCount;
								kickState = 0;
								break;
							default:
								break;
						}
					}

					// Chooses which body-part platforms can touch the ball. During a stance change
					// the ball meets none, and airTimer finishes the change after 6 frames.
					switch (kickState) {
						case 0:
							activePlatforms = standingPlatforms;
							airTimer = 0;
							break;
						case 1:
							activePlatforms = reversalPlatforms;
							airTimer = 0;
							break;
						case 2:
							++airTimer;
							activePlatforms = noPlatforms;
							if (airTimer > 5) {
								kickState = 1;
							}
							break;
						case 3:
							++airTimer;
							activePlatforms = noPlatforms;
							if (airTimer > 5) {
								kickState = 0;
							}
							break;
						case 4:
							activePlatforms = crouchPlatforms;
							airTimer = 0;
							break;
						default:
							break;
					}

					// Stance changes and the crouch show a fixed pose and hold animTimer at 6, so
					// the pose is reapplied as soon as the stance settles.
					if (kickState == 2) {
						recoverTimer = 0;
						animTimer = 6;
						poseOffsetX = poseOffsetTable[8];
						poseIndex = 8;
					} else if (kickState == 3) {
						recoverTimer = 0;
						animTimer = 6;
						poseOffsetX = poseOffsetTable[9];
						poseIndex = 9;
					} else if (kickState == 4) {
						recoverTimer = 0;
						animTimer = 6;
						poseOffsetX = poseOffsetTable[10];
						poseIndex = 10;
					} else {
						// Outside balance, animTimer counts up and recoverTimer down. After 6
						// frames the pose falls back to the stance pose and the x offset to
						// poseOffsetTable[0].
						if (swingState != 1) {
							--recoverTimer;
							++animTimer;
						}

						if (animTimer > 5) {
							animTimer = 0;
							switch (kickState) {
								case 0:
									poseIndex = 0;
									poseOffsetX = poseOffsetTable[0];
									break;
								case 1:
									poseIndex = 5;
									poseOffsetX = poseOffsetTable[5];
									break;
								case 2:
									poseIndex = 8;
									poseOffsetX = poseOffsetTable[8];
									break;
								case 3:
									poseIndex = 9;
									poseOffsetX = poseOffsetTable[9];
									break;
								default:
									break;
							}

							poseOffsetX = poseOffsetTable[0];
						}

						if (recoverTimer < 0) {
							recoverTimer = 0;
						}
					}

					// Keeps the player inside the 220-pixel world: the left edge allows for the
					// pose offset, and the right edge (14417920 is 220 << 16) leaves room for the
					// current frame's width.
					playerX = Math.max(-poseOffsetX, playerX);
					playerX = Math.min(playerX, 14417920 - (playerFrames[poseIndex].width << 16));
					// Gravity of 22528 per frame, about a third of a pixel per frame squared,
					// except while the ball is held in balance.
					if (swingState != 1) {
						ballVy += 22528;
					}

					// Side walls, with the 5-pixel ball radius (327680) at 0 and 220 pixels,
					// reverse the ball and break the combo.
					if (ballX - 327680 <= 0 || ballX + 327680 >= 14417920) {
						ballVx = -ballVx;
						comboCount = 0;
						comboIndex = 0;
					}

					// Floor bounce at 160 pixels. The speed is reflected and reduced by 102400
					// (about 1.56 pixels per frame), and the combo is broken.
					if (ballY - 327680 > 0 && ballY + 327680 >= 10485760) {
						ballVy = -ballVy + 102400;
						comboCount = 0;
						comboIndex = 0;
					}

					// Platforms are only tested while the ball is falling or level, so a ball
					// rising through a body part is not caught.
					if (ballVy >= 0) {
						onPlatform = false;

						for (int i = 0; i < activePlatforms.length; ++i) {
							platformHitX = platformX[activePlatforms[i]] + playerX;
							platformHitY = platformY[activePlatforms[i]] + playerY;
							platformHitW = platformW[activePlatforms[i]];
							// Box overlap between the 5-pixel ball and a platform strip placed
							// relative to the player.
							if (ballX + 327680 > platformHitX && ballX - 327680 < platformHitX + platformHitW && ballY + 327680 > platformHitY && ballY - 327680 < platformHitY + 5) {
								// Spin comes from where the ball lands: a quarter of its distance
								// from the platform centre becomes horizontal speed. For example,
								// 8 pixels right of centre gives 2 pixels per frame to the right.
								ballVx = ballX - platformHitX - (platformHitW >> 1) >> 2;
								onPlatform = true;
								// The ball is set just on top of the platform so the same contact
								// is not found again next frame.
								ballY = platformHitY - 327680 + 1;
								poseIndex = platformType[activePlatforms[i]];
								animTimer = 0;
								poseOffsetX = poseOffsetTable[platformType[activePlatforms[i]]];
								// A normal bounce reflects the fall with a little extra lift, adds
								// a combo step and scores (combo × weight) << 3. For example,
								// combo 3 on a weight-4 platform adds 96 internal points, 6 on
								// screen after the >> 4 display shift.
								if (swingState == 0) {
									ballVy = -ballVy - 5120;
									++comboCount;
									score += comboCount * platformBounce[activePlatforms[i]] << 3;
								}

								// A touch on the next platform of the sequence advances it, and
								// any other platform restarts it from the beginning.
								if (swingState != 1) {
									if (comboIndex < comboSequence.length) {
										if (comboSequence[comboIndex] == activePlatforms[i]) {
											++comboIndex;
										} else {
											comboIndex = 0;
										}
									}

									// Key 512 on contact starts a balance: the ball is centred and
									// stopped on this platform, and the gauge is sized to its
									// width.
									if (Game.isKeyDown(512)) {
										swingState = 1;
										Game.clearKey(512);
										gaugeWidth = platformHitW;
										spinOffset = 0;
										ballVx = 0;
										ballVy = 0;
										ballX = platformHitX + (platformHitW >> 1);
										ballY = platformHitY - 327680;
										gaugeDrift = 0;
									}
								}

								if (swingState == 1) {
									spinOffset = kickAngle;
								}

								// Uses the loop index within activePlatforms, not the platform id,
								// to start the recover head timer.
								if (i == 2 || i == 8) {
									recoverTimer = 5;
								}
							}
						}
					}

					// Balance step. Random drift plus the steering value move spinOffset, and
					// leaving half the platform width either way drops the ball with a small
					// random sideways speed. Key 512 launches it upward at 6 pixels per frame with
					// half the offset as spin; otherwise each held frame adds comboCount × 2 to
					// the score.
					if (swingState == 1) {
						gaugeDrift += Game.random(jitterRange);
						spinOffset = spinOffset + kickAngle + gaugeDrift;
						if (spinOffset < -(gaugeWidth >> 1) || spinOffset > gaugeWidth >> 1) {
							swingState = 0;
							ballVx = Game.random(4096) - 2048;
						}

						if (Game.isKeyDown(512)) {
							Game.clearKey(512);
							ballVy = -393216;
							swingState = 0;
							ballVx = spinOffset >> 1;
						} else {
							score += comboCount << 1;
						}
					} else if (swingState == 2) {
						if (Game.isKeyDown(4096) && ballX + 327680 >= playerX && playerX + 1966080 >= ballX - 327680) {
							ballVy = -393216;
							swingState = 0;
						}
					} else {
						// Speed is capped at 6 pixels per frame on each axis before the move.
						if (ballVx > 0) {
							ballVx = Math.min(ballVx, 393216);
						} else {
							ballVx = Math.max(ballVx, -393216);
						}

						if (ballVy > 0) {
							ballVy = Math.min(ballVy, 393216);
						} else {
							ballVy = Math.max(ballVy, -393216);
						}

						ballX += ballVx;
						ballY += ballVy;
						// The roll animation only advances while the ball moves faster than one
						// pixel per frame on either axis.
						if (swingState != 2 && (Math.abs(ballVx) > 65536 || Math.abs(ballVy) > 65536)) {
							++ballRollIndex;
							if (ballRollIndex >= frameSeq.length) {
								ballRollIndex = 0;
							}
						}

						// Clamps the ball between 5 and 215 pixels across and above 155 pixels,
						// where its bottom touches the 160-pixel floor.
						ballX = Math.max(327680, ballX);
						ballX = Math.min(14090240, ballX);
						ballY = Math.min(10158080, ballY);
						// Resting on the floor, the ball loses an eighth of its sideways speed per
						// frame. Once that speed is under 256 the ball counts as stopped, which
						// ends the round.
						if (ballY == 10158080 && ballVy < 65536) {
							ballVx -= ballVx >> 3;
							if (ballVx < 256) {
								swingState = 2;
							}
						}

						// Target flag bits as used below: 32 active and drawn, 128 falls 1.375
						// pixels per frame until it rests on the 160-pixel floor, 2 collides with
						// the ball. 256 makes the target solid, 4 collects it on ball contact, 8
						// collects it on ball or player contact. 16 marks it collected, and 64
						// activates the target whose index sits in bits 16 to 23. The top byte is
						// the point value.
						for (int i = 0; i < targetX.length; ++i) {
							flags = targetFlags[i];
							if ((flags & 32) != 0) {
								if ((flags & 128) != 0 && targetY[i] + targetH[i] < 10485760) {
									targetY[i] = targetY[i] + 90112;
									targetY[i] = Math.min(targetY[i], 10485760);
								}

								if ((flags & 2) != 0 && ballX + 327680 >= targetX[i] && ballX <= targetX[i] + targetW[i] + 327680 && ballY + 327680 >= targetY[i] && ballY <= targetY[i] + targetH[i] + 327680) {
									if ((flags & 256) != 0) {
										// The side of the hit is judged from the previous position
										// (current minus velocity); the matching axis is reflected
										// and the ball is pushed out to that face.
										if (ballX - ballVx + 327680 < targetX[i]) {
											ballVx = -ballVx;
											ballX = Math.min(ballX, targetX[i] - 327680);
										}

										if (ballX - ballVx > targetX[i] + targetW[i] + 327680) {
											ballVx = -ballVx;
											ballX = Math.max(ballX, targetX[i] + targetW[i] + 327680);
										}

										if (ballY - ballVy + 327680 < targetY[i]) {
											ballVy = -ballVy;
											ballY = Math.min(ballY, targetY[i] - 327680);
										}

										if (ballY - ballVy > targetY[i] + targetH[i] + 327680) {
											ballVy = -ballVy;
											ballY = Math.max(ballY, targetY[i] + targetH[i] + 327680);
										}

										addEffect(ballX - 327680, ballY - 327680, 0, 0, 1, 0, 10);
										Sprite.playSound(1, false);
									}

									if ((flags & 4) != 0) {
										// Clearing bit 32 deactivates the target so it is neither
										// tested nor drawn again.
										targetFlags[i] &= -33;
										if (targetType[i] == 1) {
											spawnHitBurst(i);
										}

										if ((flags & 64) != 0) {
											targetFlags[(flags & 16711680) >> 16] |= 32;
										}

										// The top byte shifted down by 20 adds points × 16
										// internally, which is points on screen. For example, a
										// top byte of 20 adds 320, and a floating 20 is spawned
										// from the same byte.
										score += (targetFlags[i] & -16777216) >> 20;
										if ((targetFlags[i] & -16777216) >> 24 > 0) {
											addEffect(ballX, ballY, 0, -32768, 0, (targetFlags[i] & -16777216) >> 24, 30);
										}
									}

									if ((flags & 8) != 0) {
										targetFlags[i] |= 16;
										Sprite.playSound(2, false);
									}
								}

								// Targets with bit 8 are also collected when their box overlaps
								// the player's 30-pixel width and reaches down to the player's
								// top.
								if ((flags & 8) != 0 && targetX[i] + targetW[i] >= playerX && playerX + 1966080 >= targetX[i] && targetY[i] + targetH[i] >= playerY) {
									Sprite.playSound(2, false);
									targetFlags[i] |= 16;
									targetFlags[i] &= -33;
									if ((flags & 64) != 0) {
										targetFlags[(flags & 16711680) >> 16] |= 32;
									}

									score += (targetFlags[i] & -16777216) >> 20;
									if (targetType[i] == 1) {
										spawnHitBurst(i);
									}

									addEffect(targetX[i], targetY[i], 0, -32768, 0, (targetFlags[i] & -16777216) >> 24, 30);
								}
							}
						}
					}

					// Tracks the best combo of the round for records[..][3].
					maxCombo = Math.max(maxCombo, comboCount);
					// Once true it stays true for the round. An empty index list makes it true on
					// the first frame, as the loop finds nothing missing.
					if (!allTargetsHit) {
						allTargetsHit = true;

						for (int i = 0; i < targetIndices.length; ++i) {
							if ((targetFlags[targetIndices[i]] & 16) == 0) {
								allTargetsHit = false;
							}
						}
					}

					// An empty sequence counts as done on the first frame, as comboIndex 0 already
					// reaches its length.
					if (comboIndex >= comboSequence.length) {
						sequenceDone = true;
					}

					// The round ends when the ball stops or time runs out. Pending key presses are
					// cleared so a key still held does not also confirm the result screen.
					if (swingState == 2 || timeLeft <= 0) {
						Game.keyPresses = 0;
						phase = 3;
					}

					Game.commitFrame();
					break;
				// Restarts the round without reloading sprites, honouring a restore the same way
				// phase 0 does.
				case 2:
					if (restoring) {
						restoring = false;
					} else {
						resetFreestyle();
						phaseTimer = 0;
						timeLeft = 90;
					}

					gamePaused = false;
					phase = 1;
					break;
				// Waits for any key. Challenge play stores the displayed score (score >> 4), the
				// target and sequence flags and the best combo, saves, and opens round menu 6.
				// Quick play only raises bestScores[0].
				case 3:
					if (Game.keyPresses != 0) {
						releaseGameAssets();
						if (challengeMode) {
							records[locationIndex][0] = Math.max(records[locationIndex][0], score >> 4);
							if (allTargetsHit) {
								records[locationIndex][1] = 1;
							}

							if (sequenceDone) {
								records[locationIndex][2] = 1;
							}

							records[locationIndex][3] = Math.max(records[locationIndex][3], maxCombo);
							Game.saveRecords();
							startMode(6);
						} else {
							bestScores[0] = Math.max(bestScores[0], score >> 4);
							startMode(1);
						}
					}

					message = MainMidlet.getText(3);
					scrollText();
					Game.commitFrame();
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Spawns eight hit particles flying out in the eight compass directions at 4 pixels per frame,
	 * each on animation frame 1 with 10 frames of life. It also starts the screen flash and 50
	 * frames of the bonus message.
	 */
	private void spawnHitBurst(int target) {
		addEffect(targetX[target], targetY[target], 0, 262144, 1, 0, 10);
		addEffect(targetX[target], targetY[target], 262144, 262144, 1, 0, 10);
		addEffect(targetX[target], targetY[target], 262144, 0, 1, 0, 10);
		addEffect(targetX[target], targetY[target], 262144, -262144, 1, 0, 10);
		addEffect(targetX[target], targetY[target], 0, -262144, 1, 0, 10);
		addEffect(targetX[target], targetY[target], -262144, -262144, 1, 0, 10);
		addEffect(targetX[target], targetY[target], -262144, 0, 1, 0, 10);
		addEffect(targetX[target], targetY[target], -262144, 262144, 1, 0, 10);
		flashRequested = true;
		messageTimer = 50;
	}

	/**
	 * Runs one frame of a free kick or penalty (penalty selects which). Phase 0 loads sprites and
	 * sets up the round. Phase 1 steps through aiming, spin, power, run-up and launch, then
	 * simulates the ball in 10-bit fixed point against the ground, goal frame, wall and keeper
	 * until it is scored or missed. After each result a key moves to the next of maxShots shots,
	 * and then to the round result, which saves and returns to a menu.
	 */
	public void runSetPieceFrame() {
		try {
			switch (phase) {
				case 0:
					loading = true;
					Game.loadStage(3);
					Game.releaseTemp();
					pitchImage = new Sprite("020grass.png");
					pitchX = (Game.screenWidth >> 1) - 88;
					goalNet = new Sprite("021fk_goal_net.png");
					goalTop = new Sprite("021fk_goal_top.png");
					kickerSprite = new Sprite("022fk_player.png");
					freeKickBall = new Sprite("023fk_ball.png");
					freeKickBallShadow = new Sprite("024fk_ball_shadow.png");
					kickerShadow = new Sprite("025fk_player_shadow.png");
					spinGauge = new Sprite("026fk_spin_gauge.png");
					spinWidget = new Sprite("027fk_spin_gauge_widget.png");
					gaugeBack = new Sprite("028gauge_back.png");
					powerLeft = new Sprite("029fk_power_left.png");
					powerRight = new Sprite("030fk_power_right.png");
					powerWidget = new Sprite("031fk_power_widget.png");
					angleSprite = new Sprite("032fk_angle.png");
					angleLr = new Sprite("033fk_angle_lr.png");
					penaltyTick = new Sprite("034penal_tick.png");
					Sprite ticksSheet = new Sprite("036penal_ticks.png");
					tickSprites = new Sprite[2];

					for (int i = 0; i < tickSprites.length; ++i) {
						tickSprites[i] = new Sprite(ticksSheet, i * 5, 0, 5, 5);
					}

					Sprite keeperSheet = new Sprite("037fk_goalkeeper.png");
					keeperFrames = new Sprite[8];

					// The keeper sheet holds six 27-pixel cells. Frames 6 and 7 are derived from
					// the dive frames 3 and 5 for the other direction.
					for (int i = 0; i < 6; ++i) {
						keeperFrames[i] = new Sprite(keeperSheet, i * 27, 0, 27, 27);
					}

					keeperFrames[6] = new Sprite(keeperFrames[3], 0);
					keeperFrames[7] = new Sprite(keeperFrames[5], 0);
					Sprite wallSheet = new Sprite("038fk_wall.png");
					wallFrames = new Sprite[3];

					for (int i = 0; i < wallFrames.length; ++i) {
						wallFrames[i] = new Sprite(wallSheet, i * 9, 0, 9, 23);
					}

					Sprite kickerSheet = new Sprite("039fk_player_anim.png");
					kickerFrames = new Sprite[6];

					for (int i = 0; i < kickerFrames.length; ++i) {
						kickerFrames[i] = new Sprite(kickerSheet, i * 12, 0, 12, 25);
					}

					pitchLogo = new Sprite("040adidaslogo.png");
					// A fresh round clears the shot tally, with -1 marking a shot not yet taken,
					// and sets up the first shot. A restore keeps both.
					if (restoring) {
						restoring = false;
					} else {
						shotIndex = 0;
						scoreDelta = 0;
						roundScore = 0;
						goalsScored = 0;

						for (int i = 0; i < shotResults.length; ++i) {
							shotResults[i] = -1;
						}

						resetShot(penalty);
					}

					gamePaused = false;
					Game.flushAssets();
					if (loading) {
						phase = 1;
						loading = false;
					}
					break;
				case 1:
					// Pause is refused on the result screens (sub-states 8 and 9). Otherwise the
					// set-piece sprites are dropped and pause menu 102 or 101 opens.
					if (Game.isKeyDown(32768) && subState != 8 && subState != 9) {
						releaseSetPieceAssets();
						gamePaused = true;
						if (penalty) {
							startMode(102);
						} else {
							startMode(101);
						}
					}

					switch (subState) {
						// Shot setup: the kicker stands 8 pixels left of and 8 pixels below the
						// ball.
						case 0:
							resetShot(penalty);
							playerX = ballX - 8192;
							playerY = ballY + 8192;
							if (penalty) {
								// The penalty keeper starts at 87 pixels, midway between the posts
								// at 39 and 135. The wall is moved to y -30, at the far top edge
								// of the field.
								keeperX = 89088;

								for (int i = 0; i < wallXs.length; ++i) {
									wallYs[i] = -30;
								}

								savedKeeperX = keeperX;
							} else if (playerX - 39936 < 138240 - playerX) {
								// The wall stands on an arc 55 pixels from the ball (56320),
								// starting on the line to the post and spaced 10 degrees apart,
								// turning the other way for the right post.
								aimAngle = Game.angleTo(playerX, playerY, 39936, 73728) - 270;

								for (int i = 0; i < wallXs.length; ++i) {
									wallXs[i] = playerX + (56320 * Game.cosFixed(aimAngle + i * 10) >> 10);
									wallYs[i] = playerY - (56320 * Game.sinFixed(aimAngle + i * 10) >> 10);
								}

								// The keeper stands midway between the last wall player and the
								// far post. For example, a last wall player at 70 pixels puts him
								// at 70 + (135 - 70) / 2 = 102 pixels.
								keeperX = wallXs[wallXs.length - 1] + (138240 - wallXs[wallXs.length - 1] >> 1);
							} else {
								aimAngle = Game.angleTo(playerX, playerY, 138240, 73728) - 270;

								for (int i = 0; i < wallXs.length; ++i) {
									wallXs[i] = playerX + (56320 * Game.cosFixed(aimAngle - i * 10) >> 10);
									wallYs[i] = playerY - (56320 * Game.sinFixed(aimAngle - i * 10) >> 10);
								}

								keeperX = 39936 + (wallXs[wallXs.length - 1] - 39936 >> 1);
							}

							// Centres the camera on the ball, converting 10-bit units to pixels.
							cameraX = screenCenterX - (ballX >> 10);
							cameraY = screenCenterY - (ballY >> 10);
							subState = 1;
							break;
						// Aim step. In a penalty the direction sweeps by 4 degrees per frame
						// between -60 and 60 and the player must time the press; in a free kick
						// the move keys step it by 2. On screens under 176 pixels in either
						// dimension, key 64 enters camera look and remembers this step.
						case 1:
							if (penalty) {
								if (direction > 0) {
									aimAngleDeg += 4;
									if (aimAngleDeg >= 60) {
										direction = -1;
										aimAngleDeg = 60;
									}
								} else {
									aimAngleDeg -= 4;
									if (aimAngleDeg <= -60) {
										direction = 1;
										aimAngleDeg = -60;
									}
								}
							} else {
								if (Game.isKeyDown(1024)) {
									aimAngleDeg = Math.max(-60, aimAngleDeg - 2);
								}

								if (Game.isKeyDown(2048)) {
									aimAngleDeg = Math.min(60, aimAngleDeg + 2);
								}

								if (Game.isKeyDown(64) && (Game.screenWidth < 176 || Game.screenHeight < 176)) {
									Game.clearKey(64);
									returnState = subState;
									subState = 6;
								}
							}

							// Elevation is set by keys in both modes, between 0 and 75.
							if (Game.isKeyDown(4096)) {
								elevation = Math.min(75, elevation + 2);
							}

							if (Game.isKeyDown(8192)) {
								elevation = Math.max(0, elevation - 2);
							}

							if (Game.isKeyDown(512)) {
								Game.clearKey(512);
								subState = 2;
							}
							break;
						// Spin step: a penalty sweeps aimOffset by 64 per frame between -384 and
						// 384, while a free kick steps it by 32 with the move keys.
						case 2:
							if (penalty) {
								if (direction > 0) {
									aimOffset += 64;
									if (aimOffset >= 384) {
										direction = -1;
										aimOffset = 384;
									}
								} else {
									aimOffset -= 64;
									if (aimOffset <= -384) {
										direction = 1;
										aimOffset = -384;
									}
								}
							} else {
								if (Game.isKeyDown(1024)) {
									aimOffset = Math.max(-384, aimOffset - 32);
								}

								if (Game.isKeyDown(2048)) {
									aimOffset = Math.min(384, aimOffset + 32);
								}

								if (Game.isKeyDown(64) && (Game.screenWidth < 176 || Game.screenHeight < 176)) {
									Game.clearKey(64);
									returnState = subState;
									subState = 6;
								}
							}

							if (Game.isKeyDown(512)) {
								Game.clearKey(512);
								subState = 3;
							}
							break;
						// Power step: a penalty sweeps the power between 4096 and 6656 by 256 per
						// frame (ten frames per sweep), while a free kick steps it by 128 with the
						// move keys.
						case 3:
							if (penalty) {
								if (direction > 0) {
									powerLevel += 256;
									if (powerLevel >= 6656) {
										direction = -1;
										powerLevel = 6656;
									}
								} else {
									powerLevel -= 256;
									if (powerLevel <= 4096) {
										direction = 1;
										powerLevel = 4096;
									}
								}
							} else {
								if (Game.isKeyDown(1024)) {
									powerLevel = Math.max(4096, powerLevel - 128);
								}

								if (Game.isKeyDown(2048)) {
									powerLevel = Math.min(6656, powerLevel + 128);
								}

								if (Game.isKeyDown(64) && (Game.screenWidth < 176 || Game.screenHeight < 176)) {
									Game.clearKey(64);
									returnState = subState;
									subState = 6;
								}
							}

							if (Game.isKeyDown(512)) {
								Game.clearKey(512);
								// After the power is set the run-up (sub-state 7) plays before the
								// ball is launched.
								subState = 7;
							}
							break;
						// Launch. Power is split by elevation into a ground part and a vertical
						// part, and the ground part is split by direction into x and y. Each
						// product is shifted right by 10 like the other fixed-point products here.
						case 4:
							shotPowerScalar = powerLevel * Game.sinFixed(elevation) >> 10;
							ballVx = shotPowerScalar * Game.cosFixed(aimAngleDeg) >> 10;
							ballVy = shotPowerScalar * Game.sinFixed(aimAngleDeg) >> 10;
							ballVz = powerLevel * Game.cosFixed(elevation) >> 10;
							// Signs are forced: x follows the direction's sign, y is made negative
							// so the ball travels toward the goal at smaller y, and the vertical
							// speed starts upward.
							if (aimAngleDeg > 0) {
								if (ballVx < 0) {
									ballVx = -ballVx;
								}
							} else if (ballVx > 0) {
								ballVx = -ballVx;
							}

							if (ballVy > 0) {
								ballVy = -ballVy;
							}

							if (ballVz < 0) {
								ballVz = -ballVz;
							}

							// The keeper starts reacting only from the launch.
							keeperState = 1;
							subState = 5;
							break;
						// Flight: the run-up animation plays out to its end while the ball moves,
						// and the result waits until the physics below marks a goal or a miss.
						case 5:
							if (animIndex > -1) {
								++animIndex;
								if (animIndex >= animSeq.length) {
									animIndex = -1;
								}
							}

							if (!missedShot && !scored) {
								break;
							}

							if (scored) {
								// A goal earns 500 plus the spin size × 2816 >> 10, plus 1000 with
								// no wall contact and 1500 if the keeper was still tracking rather
								// than jumping or diving. For example, full spin of 384 gives 500
								// + 1056 = 1556 before bonuses.
								scoreDelta = 500 + (Math.max(aimOffset, -aimOffset) * 2816 >> 10);
								if (!wallTouched) {
									scoreDelta += 1000;
								}

								if (keeperState == 1) {
									scoreDelta += 1500;
								}

								roundScore += scoreDelta;
								++goalsScored;
								// The keeper and wall challenge flags are only recorded for free
								// kicks in challenge play.
								if (!penalty && challengeMode) {
									if (keeperState == 1) {
										records[locationIndex][6] = 1;
									}

									if (!wallTouched) {
										records[locationIndex][7] = 1;
									}
								}

								shotResults[shotIndex] = 1;
								Sprite.playSound(3, false);
							} else {
								shotResults[shotIndex] = 0;
								Sprite.playSound(4, false);
							}

							subState = 8;
							break;
						// Camera look: the move keys pan the view one pixel per frame, and key 64
						// returns to the step that was interrupted.
						case 6:
							if (Game.isKeyDown(1024)) {
								++cameraX;
							}

							if (Game.isKeyDown(2048)) {
								--cameraX;
							}

							if (Game.isKeyDown(4096)) {
								++cameraY;
							}

							if (Game.isKeyDown(8192)) {
								--cameraY;
							}

							if (Game.isKeyDown(64)) {
								Game.clearKey(64);
								subState = returnState;
							}
							break;
						// Run-up: animIndex goes from -1 to 7 over eight frames before the kick
						// sound and the launch.
						case 7:
							++animIndex;
							if (animIndex >= 7) {
								Sprite.playSound(0, false);
								subState = 4;
							}
							break;
						// Shows the goal or miss message. A key starts the next shot, or the round
						// result after the last of maxShots.
						case 8:
							if (scored) {
								message = MainMidlet.getText(4);
							} else {
								message = MainMidlet.getText(5);
							}

							scrollText();
							if (Game.keyPresses != 0) {
								Game.keyPresses = 0;
								++shotIndex;
								if (shotIndex < maxShots) {
									resetShot(penalty);
									break;
								}

								subState = 9;
							}
							break;
						// Round end waits for a key. Challenge play keeps the best score and goal
						// count for the shot type and opens round menu 8 (penalty) or 7 (free
						// kick); quick play raises bestScores[2] or [1] and opens menu 1.
						case 9:
							if (Game.keyPresses != 0) {
								Game.keyPresses = 0;
								releaseSetPieceAssets();
								if (challengeMode) {
									if (penalty) {
										records[locationIndex][9] = Math.max(records[locationIndex][9], roundScore);
										records[locationIndex][10] = Math.max(records[locationIndex][10], goalsScored);
										Game.saveRecords();
										startMode(8);
									} else {
										records[locationIndex][4] = Math.max(records[locationIndex][4], roundScore);
										records[locationIndex][8] = Math.max(records[locationIndex][8], goalsScored);
										Game.saveRecords();
										startMode(7);
									}
								} else {
									if (penalty) {
										bestScores[2] = Math.max(bestScores[2], roundScore);
									} else {
										bestScores[1] = Math.max(bestScores[1], roundScore);
									}

									startMode(1);
								}
							}
							break;
						default:
							break;
					}

					// Ball physics only run in flight and while the result is shown, so the ball
					// keeps rolling behind the message.
					if (subState != 5 && subState != 8) {
						break;
					}

					// Gravity of 256 per frame, a quarter pixel per frame squared.
					ballVz -= 256;
					// Until the first bounce the code works out ground and total speed from the
					// velocity with angleTo and cosFixed, and adds aimOffset to the sideways speed
					// as curl only when that speed comes out at zero or below.
					if (!bounced) {
						tmpAngle = Game.angleTo(0, 0, Math.max(ballVx, -ballVx), Math.max(ballVy, -ballVy));
						shotPowerScalar = Math.max(ballVy, -ballVy) / Game.cosFixed(tmpAngle);
						tmpAngle = Game.angleTo(0, 0, shotPowerScalar, Math.max(ballVz, -ballVz));
						ballSpeed = Math.max(ballVz, -ballVz) / Game.cosFixed(tmpAngle);
						if (ballSpeed <= 0) {
							ballVx += aimOffset;
						}
					}

					ballX += ballVx;
					ballY += ballVy;
					ballZ += ballVz;
					// Ground bounce at the 2.5-pixel radius. The vertical speed is reflected and
					// reduced by 1536, ground speed loses a sixteenth, and speeds under 64 either
					// way snap to zero. bounced ends the curl for the rest of the shot.
					if (ballZ < 2560) {
						ballZ = 2560;
						ballVz = -ballVz;
						ballVz -= 1536;
						ballVx -= ballVx >> 4;
						ballVy -= ballVy >> 4;
						if (ballVx < 0) {
							if (ballVx > -64) {
								ballVx = 0;
							}
						} else if (ballVx < 64) {
							ballVx = 0;
						}

						if (ballVy < 0) {
							if (ballVy > -64) {
								ballVy = 0;
							}
						} else if (ballVy < 64) {
							ballVy = 0;
						}

						bounced = true;
					}

					// A miss is off the field (x outside 0 to 180 pixels, or y beyond 205 pixels),
					// or moving away again after passing the keeper line.
					if (ballX < 0 || ballX > 184320 || ballY > 209920 || ballY > goalLineY + 2560 && ballVy > 0) {
						missedShot = true;
					}

					// Goal tests start once the ball's front edge reaches the goal line at 72
					// pixels (73728).
					if (ballY - 2560 <= 73728) {
						if (ballZ + 2560 <= 23552) {
							// Left post at 39 pixels, below the crossbar. If the ball was in front
							// of the line last frame it bounces back off the post face; otherwise
							// it struck the post's side and is pushed clear by radius plus one
							// with a quarter of its sideways speed reversed.
							if (ballX + 2560 >= 39936 && ballX - 2560 <= 39936) {
								if (ballY - ballVy - 2560 >= 73728) {
									if (ballVy >= 0) {
										ballY = 71168;
									} else {
										ballY = 76288;
									}

									ballVy = -ballVy;
								} else {
									if (ballVx >= 0) {
										ballX = 37375;
									} else {
										ballX = 42497;
									}

									ballVx = -(ballVx >> 2);
								}

								bounced = true;
							}

							// Right post at 135 pixels, handled the same way as the left.
							if (ballX + 2560 >= 138240 && ballX - 2560 <= 138240) {
								if (ballY - ballVy - 2560 >= 73728) {
									if (ballVy >= 0) {
										ballY = 71168;
									} else {
										ballY = 76288;
									}

									ballVy = -ballVy;
								} else {
									if (ballVx >= 0) {
										ballX = 135679;
									} else {
										ballX = 140801;
									}

									ballVx = -(ballVx >> 2);
								}

								bounced = true;
							}

							// Back netting at 62 pixels: the ball is set just in front of it and
							// loses three quarters of its speed toward the net.
							if (ballX + 2560 >= 39936 && ballX - 2560 <= 138240 && ballY + 2560 >= 63488 && ballY - 2560 <= 63488) {
								if (ballVy >= 0) {
									ballY = 60927;
								} else {
									ballY = 66049;
								}

								ballVy = -(ballVy >> 2);
								bounced = true;
							}
						}

						// Crossbar at height 23 pixels, hit when the ball touches it or passed
						// through its height during this frame. From in front the ball bounces
						// back; otherwise it is put above or below the bar with half its speed.
						if ((ballZ + 2560 >= 23552 && ballZ - 2560 <= 23552 || ballZ - ballVz - 2560 < 23552 && ballZ - ballVz + 2560 > 23552) && ballX + 2560 >= 39936 && ballX - 2560 <= 138240 && ballY + 2560 >= 63488 && ballY - 2560 <= 73728) {
							if (ballY - ballVy - 2560 >= 73728) {
								ballVy = -ballVy;
							} else {
								if (ballVz >= 0) {
									ballZ = 20991;
								} else {
									ballZ = 26113;
								}

								ballVz = -(ballVz >> 1);
								ballVx >>= 1;
								ballVy >>= 1;
							}

							bounced = true;
						}

						// Past the line but outside the posts, above the bar or behind the net
						// counts as a miss.
						if (ballX + 2560 < 39936 || ballX - 2560 > 138240 || ballZ - 2560 > 23552 || ballY + 2560 < 63488) {
							missedShot = true;
						}

						// Fully inside the frame, behind the line and under the bar counts as a
						// goal. Both flags stay set until resetShot.
						if (ballX - 2560 > 39936 && ballX + 2560 < 138240 && ballY - 2560 > 63488 && ballY + 2560 <= 73728 && ballZ + 2560 < 23552) {
							scored = true;
						}
					}

					// Each wall player is a 6-pixel square (half size 3072). A ball heading for
					// goal below 22 pixels height is pushed out, with half its speed reflected on
					// the axis it came in on, and shows the hit pose for 10 frames. A ball above
					// that height makes the player jump 5 pixels.
					for (int i = 0; i < wallXs.length; ++i) {
						if (ballX + 2560 > wallXs[i] - 3072 && ballX - 2560 < wallXs[i] + 3072 && ballY + 2560 > wallYs[i] - 3072 && ballY - 2560 < wallYs[i] + 3072) {
							if (ballVy < 0) {
								if (ballZ < 22528) {
									if (ballX - ballVx + 2560 < wallXs[i] - 3072) {
										ballVx = -ballVx >> 1;
										ballX = Math.min(ballX, wallXs[i] - 3072 - 2560);
									} else if (ballX - ballVx > wallXs[i] + 3072 + 2560) {
										ballVx = -ballVx >> 1;
										ballX = Math.max(ballX, wallXs[i] + 3072 + 2560);
									}

									if (ballY - ballVy + 2560 < wallYs[i] - 3072) {
										ballVy = -ballVy >> 1;
										ballY = Math.min(ballY, wallYs[i] - 3072 - 2560);
									} else if (ballY - ballVy > wallYs[i] + 3072 + 2560) {
										ballVy = -ballVy >> 1;
										ballY = Math.max(ballY, wallYs[i] + 3072 + 2560);
									}

									wallHit[i] = 10;
								}

								if (ballZ - 2560 > 22528) {
									wallJump[i] = 5120;
								}

								wallTouched = true;
							} else {
								ballVy = 0;
								ballVx = 0;
								ballY = wallYs[i] - 3072 - 2560;
							}
						}

						// The jump height falls by one pixel per frame, and the hit pose counts
						// down to zero.
						if (wallJump[i] > 0) {
							wallJump[i] = wallJump[i] - 1024;
						}

						wallHit[i] = Math.max(wallHit[i] - 1, 0);
					}

					// The keeper's reach height and full body width depend on the frame he is
					// showing.
					keeperHeight = keeperHeightLimit[keeperFrame];
					keeperBodyW = keeperHalfWidth[keeperFrame] << 1;
					// Classifies the ball's next x against the keeper once it is within
					// keeperReach of his line. 0 means inside his body and low enough, 1 inside
					// his body but higher, 2 and 3 within keeperReachFar left or right, 6 and 7
					// within keeperReachWide left or right, 8 out of reach. With keeperReachFar 0
					// in a penalty, zones 2 and 3 cannot occur there.
					if (ballY < goalLineY + keeperReach) {
						if (ballX + ballVx < keeperX) {
							if (ballX + ballVx + 2560 >= keeperX - keeperBodyW) {
								if (ballZ - 2560 < keeperHeight) {
									keeperZone = 0;
								} else {
									keeperZone = 1;
								}
							} else if (ballX + ballVx > keeperX - keeperReachFar) {
								keeperZone = 2;
							} else if (ballX + ballVx > keeperX - keeperReachWide) {
								keeperZone = 6;
							} else {
								keeperZone = 8;
							}
						} else if (ballX + ballVx + 2560 <= keeperX + keeperBodyW) {
							if (ballZ - 2560 < keeperHeight) {
								keeperZone = 0;
							} else {
								keeperZone = 1;
							}
						} else if (ballX + ballVx < keeperX + keeperReachFar) {
							keeperZone = 3;
						} else if (ballX + ballVx < keeperX + keeperReachWide) {
							keeperZone = 7;
						} else {
							keeperZone = 8;
						}
					} else {
						keeperZone = 8;
					}

					// In state 1 the keeper cycles his tracking frames and steps up to 2 pixels
					// toward the ball in zones 0 to 3. He jumps (state 2) in zone 1 once the ball
					// is within keeperReachSmall of his line, and dives in zones 6 and 7 with
					// frame 3 to the left or 6 to the right.
					switch (keeperState) {
						case 1:
							keeperTimer = 0;
							++keeperSeqIndex;
							if (keeperSeqIndex >= keeperAnimSeq.length) {
								keeperSeqIndex = 0;
							}

							keeperFrame = keeperAnimSeq[keeperSeqIndex];
							switch (keeperZone) {
								case 0:
								case 1:
								case 2:
								case 3:
									if (ballX < keeperX) {
										keeperX = Math.max(keeperX - 2048, ballX);
									} else {
										keeperX = Math.min(keeperX + 2048, ballX);
									}

									if (keeperZone == 1 && ballY < goalLineY + keeperReachSmall) {
										keeperTimer = 0;
										keeperState = 2;
									}
									break;
								case 6:
									keeperState = 3;
									keeperFrame = 3;
									break;
								case 7:
									keeperState = 3;
									keeperFrame = 6;
									break;
								default:
									break;
							}
							break;
						// The jump holds frame 4 for six frames, then tracking resumes.
						case 2:
							++keeperTimer;
							if (keeperTimer > 5) {
								keeperTimer = 0;
								keeperState = 1;
							}

							keeperFrame = 4;
							break;
						// The dive slides 3 pixels per frame for six frames (18 pixels), then he
						// lies in state 4.
						case 3:
							if (keeperFrame == 3) {
								keeperX -= 3072;
							} else {
								keeperX += 3072;
							}

							++keeperTimer;
							if (keeperTimer > 5) {
								keeperTimer = 0;
								keeperState = 4;
							}
							break;
						// The lying frame matches the dive direction: 5 after frame 3 and 7 after
						// frame 6.
						case 4:
							if (keeperFrame == 3) {
								keeperFrame = 5;
								break;
							}

							if (keeperFrame == 6) {
								keeperFrame = 7;
							}
							break;
						default:
							break;
					}

					// Left edge of the keeper's body. The frame offset in pixels is converted to
					// 10-bit units, then the body is centred in the 27-pixel frame (27648).
					keeperScreenX = keeperX + (keeperOffsetX[keeperFrame] << 10) + (27648 - keeperBodyW >> 1);
					// Save: a ball lower than the keeper's reach, within 3 pixels of his line and
					// overlapping his body has its y speed reflected to a quarter. It is placed
					// past his body by that new speed as well, so the same frame's overlap is not
					// found again.
					if (ballZ < keeperHeight && ballY + 2560 > goalLineY - 3072 && ballY - 2560 < goalLineY + 3072 && ballX + 2560 > keeperScreenX && ballX - 2560 < keeperScreenX + keeperBodyW) {
						ballVy = -ballVy >> 2;
						if (ballVy > 0) {
							ballY = goalLineY + 3072 + 2560 + ballVy + 1;
						} else {
							ballY = goalLineY - 3072 - 2560 - ballVy - 1;
						}
					}

					// A ball that has all but stopped without scoring counts as a miss, which ends
					// a shot that dies on the pitch.
					if (ballVx >= -1 && ballVx <= 1 && ballVy >= -1 && ballVy <= 1 && !scored) {
						missedShot = true;
					}
					break;
				default:
					break;
			}

			Game.commitFrame();
		} catch (Exception e) {
		}

	}

	/**
	 * Drops every set-piece sprite reference and Game.pendingImage so menu images can be loaded;
	 * phase 0 must run again before set pieces are drawn.
	 */
	public void releaseSetPieceAssets() {
		System.gc();
		pitchImage = null;
		goalNet = null;
		goalTop = null;
		kickerSprite = null;
		freeKickBall = null;
		freeKickBallShadow = null;
		kickerShadow = null;
		spinGauge = null;
		spinWidget = null;
		gaugeBack = null;
		powerLeft = null;
		powerRight = null;
		powerWidget = null;
		angleSprite = null;
		angleLr = null;
		penaltyTick = null;
		unusedImage = null;
		tickSprites = null;
		keeperFrames = null;
		wallFrames = null;
		pitchLogo = null;
		kickerFrames = null;
		Game.pendingImage = null;
		System.gc();
	}

	/**
	 * Drops the freestyle sprite references and stops any flash or bonus message, so neither
	 * resumes after a pause.
	 */
	public void releaseGameAssets() {
		System.gc();
		stadiumBg = null;
		clockIcon = null;
		trickImage = null;
		joggleArrow = null;
		bloodGauge = null;
		playerShadow = null;
		effectSprites = null;
		ballFrames = null;
		ballShadow = null;
		playerFrames = null;
		itemSprites = null;
		logoTile = null;
		flashRequested = false;
		messageTimer = 0;
		System.gc();
	}

	/**
	 * Draws the current mode. When the app has been hidden (Game.textOnly) it only fills the
	 * screen and draws one centred text line.
	 */
	public void paint(Graphics g) {
		// A paint arriving while another is running is skipped instead of drawing over it.
		if (drawing) {
			return;
		}

		drawing = true;
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		if (Game.textOnly) {
			g.setColor(-16777216);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			g.setColor(-1);
			g.setFont(MainCanvas.boldFont);
			g.drawString(MainMidlet.getText(13), Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			drawing = false;
			return;
		}

		switch (mode) {
			case 1:
				switch (phase) {
					case 0:
						drawFrame(g);
						drawing = false;
						return;
					default:
						// During the flash every other frame is a white screen with the bonus
						// message, toggled by updateEffects.
						if (flashShown) {
							g.setColor(-1);
							g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
							drawMessage(g);
							drawing = false;
							return;
						}

						// The freestyle world is 220 by 168 pixels. Smaller screens follow the
						// ball and clamp so the world's edges stay on screen; for example, on a
						// 176-wide screen a ball at 200 pixels gives 88 - 200 = -112, clamped to
						// 176 - 220 = -44. Larger screens centre the world or align its bottom.
						if (Game.screenWidth < 220) {
							cameraX = screenCenterX - (ballX >> 16);
							if (cameraX > 0) {
								cameraX = 0;
							} else if (cameraX < Game.screenWidth - 220) {
								cameraX = Game.screenWidth - 220;
							}
						} else {
							cameraX = Game.screenWidth - 220 >> 1;
						}

						if (Game.screenHeight < 168) {
							cameraY = screenCenterY - (ballY >> 16);
							if (cameraY > 0) {
								cameraY = 0;
							} else if (cameraY < Game.screenHeight - 168) {
								cameraY = Game.screenHeight - 168;
							}
						} else {
							cameraY = Game.screenHeight - 168;
						}

						if (challengeMode) {
							g.setColor(stadiumColors[levelData[locationIndex][8][1]]);
						} else {
							g.setColor(stadiumColors[stadiumIndex]);
						}

						g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
						// The background repeats across the screen, shifted by the camera on
						// narrow screens so it scrolls with play.
						int tileX = 0;
						if (Game.screenWidth < 220) {
							tileX = cameraX % stadiumBg.width;
						}

						for (; tileX <= Game.screenWidth; tileX += stadiumBg.width) {
							stadiumBg.draw(g, tileX, cameraY + (168 - stadiumBg.height));
						}

						// Logo tiles repeat every tile width plus 50 pixels along the bottom of
						// the world.
						int badgeX;
						if (Game.screenWidth < 220) {
							badgeX = cameraX % (logoTile.width + 50) + 20;
						} else {
							badgeX = -15;
						}

						for (; badgeX <= Game.screenWidth; badgeX += logoTile.width + 50) {
							logoTile.draw(g, badgeX, cameraY + (168 - (logoTile.height + 3)));
						}

						int playerScreenX = (playerX >> 16) + cameraX;
						int playerScreenY = (playerY >> 16) + cameraY;
						// When crouched, the ball is drawn before the player so the body covers
						// it.
						if (kickState == 4) {
							ballFrames[frameSeq[ballRollIndex]].draw(g, (ballX - 327680 >> 16) + cameraX, (ballY - 327680 >> 16) + cameraY);
						}

						// Shadows sit on the ground line at 158 pixels whatever the height of
						// player or ball.
						playerShadow.draw(g, (playerX >> 16) + cameraX + 15 - (playerShadow.width >> 1), 158 + cameraY);
						// Idle and reversal poses draw the walking-cycle frame; every other pose
						// draws its own frame. The crouch frame sits 25 pixels lower.
						if (poseIndex == 0) {
							playerFrames[poseSeqA[poseSeqIndex]].draw(g, playerScreenX + poseOffsetX, playerScreenY + (kickState == 4 ? 25 : 0));
							if (recoverTimer > 0) {
								headFrames[13].draw(g, playerScreenX + headOffsetX[poseSeqA[poseSeqIndex]], playerScreenY + headOffsetY[poseSeqA[poseSeqIndex]]);
							} else {
								headFrames[poseSeqA[poseSeqIndex]].draw(g, playerScreenX + headOffsetX[poseSeqA[poseSeqIndex]], playerScreenY + headOffsetY[poseSeqA[poseSeqIndex]]);
							}
						} else if (poseIndex == 5) {
							playerFrames[poseSeqB[poseSeqIndex]].draw(g, playerScreenX + poseOffsetX, playerScreenY + (kickState == 4 ? 25 : 0));
							headFrames[poseSeqB[poseSeqIndex]].draw(g, playerScreenX + headOffsetX[poseSeqB[poseSeqIndex]], playerScreenY + headOffsetY[poseSeqB[poseSeqIndex]]);
						} else {
							playerFrames[poseIndex].draw(g, playerScreenX + poseOffsetX, playerScreenY + (poseIndex == 10 ? 25 : 0));
							headFrames[poseIndex].draw(g, playerScreenX + headOffsetX[poseIndex], playerScreenY + headOffsetY[poseIndex]);
						}

						for (int i = 0; i < targetX.length; ++i) {
							if ((targetFlags[i] & 32) != 0) {
								itemSprites[targetType[i]].draw(g, (targetX[i] >> 16) + cameraX, (targetY[i] >> 16) + cameraY);
							}
						}

						ballShadow.draw(g, (ballX - 327680 >> 16) + cameraX, 158 + cameraY);
						if (kickState != 4) {
							ballFrames[frameSeq[ballRollIndex]].draw(g, (ballX - 327680 >> 16) + cameraX, (ballY - 327680 >> 16) + cameraY);
						}

						// Live effects draw as digits of their value on frame 0, or as a hit
						// sprite chosen by effectImageIndex on later frames.
						for (int i = 0; i < 40; ++i) {
							if (effectLife[i] > 0) {
								if (effectFrame[i] == 0) {
									Game.drawNumber(g, digitImages, Integer.toString(effectValue[i]), (effectX[i] >> 16) + cameraX, (effectY[i] >> 16) + cameraY, Graphics.VCENTER | Graphics.HCENTER);
								} else {
									effectSprites[effectImageIndex[effectFrame[i] - 1]].draw(g, (effectX[i] >> 16) + cameraX, (effectY[i] >> 16) + cameraY);
								}
							}
						}

						// Maps the balance offset onto the 45-pixel gauge. For a 6-pixel platform
						// (393216), a centred offset gives 196608 / 6 = 32768, then 32768 × 45 >>
						// 16 = 22, the middle of the gauge.
						if (swingState == 1) {
							arrowOffset = (spinOffset + (gaugeWidth >> 1)) / (gaugeWidth >> 16);
							arrowOffset = arrowOffset * 45 >> 16;
							bloodGauge.draw(g, gaugeX, scoreY);
							joggleArrow.draw(g, gaugeX + arrowOffset - (joggleArrow.width >> 1), scoreY - 2);
						}

						portrait.draw(g, 0, 0);
						// The score is kept 16 times larger internally; the display shifts it down
						// by 4.
						Game.drawNumber(g, digitImages, Integer.toString(score >> 4), scoreRightX, 11, Graphics.TOP | Graphics.RIGHT);
						// The combo counter only shows once the combo exceeds 2.
						if (comboCount > 2) {
							trickImage.draw(g, comboX, 19);
							Game.drawNumber(g, digitImages, Integer.toString(comboCount), comboRightX, 23, Graphics.TOP | Graphics.RIGHT);
						}

						clockIcon.draw(g, 5, bottomY - 12);
						Game.drawNumber(g, digitImages, Integer.toString(timeLeft), 10, bottomY, Graphics.TOP | Graphics.HCENTER);
						// The result screen adds the message and a prompt with a one-pixel shadow;
						// during play the right soft key is shown instead.
						if (phase == 3) {
							message = MainMidlet.getText(3);
							drawMessage(g);
							g.setFont(MainCanvas.smallFont);
							g.setColor(-16777216);
							g.drawString(MainMidlet.getText(13), (Game.screenWidth >> 1) + 1, Game.screenHeight - 7, Graphics.BASELINE | Graphics.HCENTER);
							g.setColor(-1);
							g.drawString(MainMidlet.getText(13), Game.screenWidth >> 1, Game.screenHeight - 8, Graphics.BASELINE | Graphics.HCENTER);
						} else {
							softKeys[1].draw(g, softKeyRightX, softKeyY);
						}

						if (messageTimer > 0) {
							drawMessage(g);
						}

						drawing = false;
						return;
				}
			// Every freestyle branch above returns, so execution only reaches this case in menu
			// mode.
			case 2:
				paintMenu(g);
				break;
			case 3:
				if (phase == 0) {
					drawFrame(g);
				} else {
					// In flight the camera centres on the ball. Penalties then fix it to the
					// pitch, and free kicks clamp it to the 176-pixel pitch width on narrow
					// screens and keep the kicker on screen vertically.
					if (subState == 5) {
						cameraX = screenCenterX - (ballX >> 10);
						cameraY = screenCenterY - (ballY >> 10);
					}

					if (penalty) {
						cameraX = pitchX;
						cameraY = Math.min(pitchScrollY, 0);
					} else {
						if (Game.screenWidth >= 176) {
							cameraX = pitchX;
						} else if (cameraX > 0) {
							cameraX = 0;
						} else if (cameraX < Game.screenWidth - 176) {
							cameraX = Game.screenWidth - 176;
						}

						// Keeps the camera low enough that the kicker, 10 pixels above his feet,
						// stays inside the screen.
						if (cameraY < Game.screenHeight - ((playerY >> 10) - 10)) {
							cameraY = Game.screenHeight - ((playerY >> 10) - 10);
						}

						if (cameraY > 0) {
							cameraY = 0;
						}
					}

					int tileX = 0;
					if (Game.screenWidth < 176) {
						tileX = cameraX % pitchImage.width;
					}

					// Tiles the grass over the screen, offset by the camera on both axes.
					for (; tileX <= Game.screenWidth; tileX += pitchImage.width) {
						for (int tileY = cameraY % pitchImage.height; tileY <= Game.screenHeight; tileY += pitchImage.height) {
							pitchImage.draw(g, tileX, tileY);
						}
					}

					pitchLogo.draw(g, 87 - (pitchLogo.width >> 1) + cameraX, 90 + cameraY);
					g.setColor(-5186386);
					// Draws the goal line at 72 pixels, the same line the physics uses (73728),
					// with the penalty box outlines below it.
					int lineY = 72;
					g.drawLine(0, lineY + cameraY, Game.screenWidth, lineY + cameraY);
					g.drawRect(29 + cameraX, lineY + cameraY, 116, 24);
					g.drawRect(-6 + cameraX, lineY + cameraY, 186, 72);
					goalNet.draw(g, 38 + cameraX, 40 + cameraY);
					freeKickBallShadow.draw(g, (ballX >> 10) - 2 + cameraX, (ballY >> 10) - 3 + cameraY);
					kickerShadow.draw(g, (keeperX >> 10) - 3 + cameraX, (goalLineY >> 10) - 3 + cameraY);

					for (int i = 0; i < wallXs.length; ++i) {
						kickerShadow.draw(g, (wallXs[i] >> 10) - 3 + cameraX, (wallYs[i] >> 10) - 3 + cameraY);
					}

					// While aiming, the white line shows the direction and the red one the same
					// direction raised by the elevation.
					if (subState == 1) {
						angleLr.draw(g, (ballX >> 10) - 6 + cameraX, (ballY >> 10) - 14 + cameraY);
						g.setColor(-1);
						g.drawLine((ballX >> 10) + cameraX, (ballY >> 10) + cameraY, (ballX - Game.scale(Game.cosFixed(aimAngleDeg + 180), 40) >> 10) + cameraX, (Game.scale(Game.sinFixed(aimAngleDeg + 180), 40) + ballY >> 10) + cameraY);
						g.setColor(-65536);
						g.drawLine((ballX >> 10) + cameraX, (ballY >> 10) + cameraY, (ballX - Game.scale(Game.cosFixed(aimAngleDeg + 180), 40) >> 10) + cameraX, (Game.scale(Game.sinFixed(aimAngleDeg + 180), 40) + ballY >> 10) - (Game.scale(Game.cosFixed(elevation), 40) >> 10) + cameraY);
					}

					kickerShadow.draw(g, (playerX >> 10) - 3 + cameraX, (playerY >> 10) - 3 + cameraY);

					for (int netX = 41 + cameraX; netX < 135 + cameraX; netX += goalNet.width) {
						goalNet.draw(g, netX, 50 + cameraY);
					}

					// The ball is drawn once, at the first depth that fits: inside the goal behind
					// the crossbar, then in front of the keeper, then behind the wall, otherwise
					// on top of everything. ballShown stops later layers drawing it again.
					ballShown = false;
					if (ballY - 2560 < 73728 && ballZ + 2560 <= 23552) {
						freeKickBall.draw(g, (ballX >> 10) - 2 + cameraX, (ballY - ballZ >> 10) - 2 + cameraY);
						ballShown = true;
					}

					goalTop.draw(g, 38 + cameraX, 40 + cameraY);
					if (!ballShown && ballY - 2560 < goalLineY + 3072 && ballZ < 23552) {
						freeKickBall.draw(g, (ballX >> 10) - 2 + cameraX, (ballY - ballZ >> 10) - 2 + cameraY);
						ballShown = true;
					}

					keeperFrames[keeperFrame].draw(g, (keeperX >> 10) + keeperOffsetX[keeperFrame] + cameraX, (goalLineY >> 10) - (heightOffset >> 10) + keeperOffsetY[keeperFrame] + cameraY);
					if (!ballShown && ballY < wallYs[1] && ballZ < 23552) {
						freeKickBall.draw(g, (ballX >> 10) - 2 + cameraX, (ballY - ballZ >> 10) - 2 + cameraY);
						ballShown = true;
					}

					for (int i = 0; i < wallXs.length; ++i) {
						if (wallHit[i] > 0) {
							wallFrames[0].draw(g, (wallXs[i] >> 10) - 4 + cameraX, (wallYs[i] >> 10) - 22 + cameraY);
						} else if (wallJump[i] > 0) {
							wallFrames[2].draw(g, (wallXs[i] >> 10) - 4 + cameraX, (wallYs[i] >> 10) - (wallJump[i] >> 10) - 22 + cameraY);
						} else {
							wallFrames[1].draw(g, (wallXs[i] >> 10) - 4 + cameraX, (wallYs[i] >> 10) - 22 + cameraY);
						}
					}

					if (!ballShown) {
						freeKickBall.draw(g, (ballX >> 10) - 2 + cameraX, (ballY - ballZ >> 10) - 2 + cameraY);
						ballShown = true;
					}

					// During the run-up the kicker frames follow animSeq, whose -1 entries reuse
					// the standing sprite.
					if (animIndex > -1) {
						if (animSeq[animIndex] == -1) {
							kickerSprite.draw(g, (playerX >> 10) - 4 + cameraX, (playerY >> 10) - 22 + cameraY);
						} else {
							kickerFrames[animSeq[animIndex]].draw(g, (playerX >> 10) - 4 + cameraX, (playerY >> 10) - 22 + cameraY);
						}
					} else {
						kickerSprite.draw(g, (playerX >> 10) - 4 + cameraX, (playerY >> 10) - 22 + cameraY);
					}

					// The elevation dial draws a red line whose angle follows elevation, limited
					// to 22 pixels long.
					if (subState == 1) {
						angleSprite.draw(g, 0, Game.screenHeight - angleSprite.height);
						g.setColor(-65536);
						g.drawLine(4, angleY, (Game.limit(Game.sinFixed(elevation), 22528) >> 10) + 4, -(Game.limit(Game.cosFixed(elevation), 22528) >> 10) + angleY);
					}

					// The spin widget slides along a 100-pixel gauge as aimOffset moves through
					// -384 to 384.
					if (subState == 2) {
						g.setFont(MainCanvas.smallFont);
						g.setColor(-16777216);
						g.drawString(MainMidlet.getText(48), textX + 1, textY - 19, Graphics.TOP | Graphics.LEFT);
						g.setColor(-1);
						g.drawString(MainMidlet.getText(48), textX, textY - 20, Graphics.TOP | Graphics.LEFT);
						gaugeBack.draw(g, 0, textY - 4);
						spinGauge.draw(g, textX, textY);
						spinWidget.draw(g, textX + (Game.scale(aimOffset + 384, 768) * 100 - 3 >> 10) - (spinWidget.width >> 1), textY - 3);
					}

					// The power bar fills in proportion to powerLevel above 4096 over its 2560
					// range, and the widget marks the fill's end.
					if (subState == 3) {
						g.setFont(MainCanvas.smallFont);
						g.setColor(-16777216);
						g.drawString(MainMidlet.getText(49), textX + 1, textY - 19, Graphics.TOP | Graphics.LEFT);
						g.setColor(-1);
						g.drawString(MainMidlet.getText(49), textX, textY - 20, Graphics.TOP | Graphics.LEFT);
						gaugeBack.draw(g, 0, textY - 4);
						powerLeft.draw(g, textX, textY);
						g.setColor(-9360120);
						g.fillRect(textX + powerLeft.width, textY, 100 - (powerLeft.width << 1), 5);
						g.setColor(-65536);
						g.fillRect(textX + powerLeft.width, textY, Game.scale(powerLevel - 4096, 2560) * (100 - powerWidget.width) >> 10, 5);
						powerRight.draw(g, textX + 100 - powerRight.width, textY);
						powerWidget.draw(g, textX + (Game.scale(powerLevel - 4096, 2560) * (100 - powerWidget.width) >> 10), textY - 1);
					}

					Game.drawNumber(g, digitImages, Integer.toString(roundScore), scoreRightX, 11, Graphics.TOP | Graphics.RIGHT);
					penaltyTick.draw(g, tickX, 18);

					// One tick per shot taken: shotResults 1 picks the goal tick and 0 the miss
					// tick, 6 pixels apart.
					for (int i = 0; i < shotResults.length; ++i) {
						if (shotResults[i] > -1) {
							tickSprites[shotResults[i]].draw(g, i * 6 + tickX + 2, 20);
						}
					}

					portrait.draw(g, 0, 0);
					if (subState == 8) {
						if (scored) {
							message = MainMidlet.getText(4);
						} else {
							message = MainMidlet.getText(5);
						}

						drawMessage(g);
						g.setFont(MainCanvas.smallFont);
						g.setColor(-16777216);
						g.drawString(MainMidlet.getText(13), (Game.screenWidth >> 1) + 1, Game.screenHeight - 7, Graphics.BASELINE | Graphics.HCENTER);
						g.setColor(-1);
						g.drawString(MainMidlet.getText(13), Game.screenWidth >> 1, Game.screenHeight - 8, Graphics.BASELINE | Graphics.HCENTER);
					} else if (subState == 9) {
						drawRoundResult(g);
						g.setColor(-16777216);
						g.drawString(MainMidlet.getText(13), (Game.screenWidth >> 1) + 1, Game.screenHeight - 7, Graphics.BASELINE | Graphics.HCENTER);
						g.setColor(-1);
						g.drawString(MainMidlet.getText(13), Game.screenWidth >> 1, Game.screenHeight - 8, Graphics.BASELINE | Graphics.HCENTER);
					} else {
						softKeys[1].draw(g, softKeyRightX, softKeyY);
					}
				}
				break;
			// Both splash steps draw the same screen once the logo is loaded: logo, a title line
			// and a prompt line on a filled background.
			case 4:
				if (logoShown) {
					g.setColor(-16777216);
					g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					logo.draw(g, (Game.screenWidth >> 1) - (logo.width >> 1), (Game.screenHeight >> 1) - (logo.height >> 1) - 5);
					g.setFont(MainCanvas.boldFont);
					g.setColor(-1);
					g.drawString(MainMidlet.getText(2), Game.screenWidth >> 1, (Game.screenHeight >> 1) + (logo.height >> 1) + 1, Graphics.TOP | Graphics.HCENTER);
					g.drawString(MainMidlet.getText(17), Game.screenWidth >> 1, Game.screenHeight - 17 + 3 - 5, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 5:
				if (logoShown) {
					g.setColor(-16777216);
					g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					logo.draw(g, (Game.screenWidth >> 1) - (logo.width >> 1), (Game.screenHeight >> 1) - (logo.height >> 1) - 5);
					g.setFont(MainCanvas.boldFont);
					g.setColor(-1);
					g.drawString(MainMidlet.getText(2), Game.screenWidth >> 1, (Game.screenHeight >> 1) + (logo.height >> 1) + 1, Graphics.TOP | Graphics.HCENTER);
					g.drawString(MainMidlet.getText(17), Game.screenWidth >> 1, Game.screenHeight - 17 + 3 - 5, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			default:
				break;
		}

		drawing = false;
	}

	/**
	 * Starts a fresh freestyle round. Ball and player return to their start, every counter is
	 * zeroed, the effect pool is cleared, and the target layout of the current challenge level (or
	 * block 6 in quick play) is copied in.
	 */
	public void resetFreestyle() {
		ballX = 5242880;
		ballY = 5242880;
		ballVx = 3;
		ballVy = 0;
		kickAngle = 0;
		swingState = 0;
		ballRollIndex = 0;
		jitterRange = 2000;
		playerX = 5242880;
		playerY = 6094848;
		animTimer = 0;
		comboCount = 0;
		score = 0;
		maxCombo = 0;
		allTargetsHit = false;
		comboIndex = 0;
		sequenceDone = false;
		finished = false;
		kickState = 0;
		frameCount = 0;

		// Forty empty effects clear every slot; since the ring has exactly 40 slots, the cursor
		// ends where it started.
		for (int i = 0; i < 40; ++i) {
			addEffect(0, 0, 0, 0, 0, 0, 0);
		}

		int level = 6;
		if (challengeMode) {
			level = locationIndex;
		}

		// Copies are taken because targets move and change flags during play, which must not
		// change levelData for the next round.
		targetX = copyArray(levelData[level][0]);
		targetY = copyArray(levelData[level][1]);
		targetW = copyArray(levelData[level][2]);
		targetH = copyArray(levelData[level][3]);
		targetFlags = copyArray(levelData[level][4]);
		targetType = copyArray(levelData[level][5]);
		targetIndices = copyArray(levelData[level][6]);
		comboSequence = copyArray(levelData[level][7]);
		comboGoal = levelData[level][8][0];
	}

	/**
	 * Returns a new array holding the elements of source. A null source would fail on
	 * source.length.
	 */
	public int[] copyArray(int[] source) {
		int[] copy = new int[source.length];
		System.arraycopy(source, 0, copy, 0, copy.length);
		return copy;
	}

	/**
	 * Writes one effect at the cursor and advances it, wrapping at 40, so once the pool is full
	 * the oldest effect is overwritten.
	 */
	public void addEffect(int x, int y, int vx, int vy, int frame, int value, int life) {
		effectX[effectCursor] = x;
		effectY[effectCursor] = y;
		effectVx[effectCursor] = vx;
		effectVy[effectCursor] = vy;
		effectFrame[effectCursor] = frame;
		effectValue[effectCursor] = value;
		effectLife[effectCursor] = life;
		++effectCursor;
		if (effectCursor >= 40) {
			effectCursor = 0;
		}

	}

	/**
	 * Advances every effect slot and the screen flash and bonus message timers by one frame;
	 * runGameFrame calls it once per play frame.
	 */
	public void updateEffects() {
		for (int i = 0; i < 40; ++i) {
			effectX[i] = effectX[i] + effectVx[i];
			effectY[i] = effectY[i] + effectVy[i];
			if (effectLife[i] > 0) {
				effectLife[i] = effectLife[i] - 1;
			}

			// Animated effects run frames 1 to 8, two frames per hit sprite, and the slot is freed
			// after frame 8.
			if (effectFrame[i] > 0) {
				effectFrame[i] = effectFrame[i] + 1;
				if (effectFrame[i] > effectImageIndex.length) {
					effectFrame[i] = 0;
					effectLife[i] = 0;
				}
			}
		}

		// A requested flash runs 10 frames, toggling the white screen each frame, which gives 5
		// white frames and ends with it off.
		if (flashRequested) {
			flashTimer = 10;
			flashRequested = false;
		}

		if (flashTimer > 0) {
			--flashTimer;
			flashShown = !flashShown;
		}

		// While the message timer runs, the bonus text is shown and its highlight sweeps across.
		if (messageTimer > 0) {
			--messageTimer;
			message = "PREDATOR";
			scrollText();
		}

	}

	/**
	 * Installs a menu and resets the selection to 0; callers that need another selection set it
	 * afterwards.
	 */
	private void setMenu(String[] labels, int[] actions, int back, String title, int kind) {
		this.menuLabels = labels;
		this.menuActions = actions;
		this.menuBack = back;
		this.menuTitle = title;
		this.menuKind = kind;
		menuSelection = 0;
	}

	/**
	 * Cuts a horizontal strip into count equal columns for the carousel. For example, a 210-pixel
	 * strip with 7 entries gives 30-pixel portraits. A load failure leaves menuImages null and
	 * prints a message.
	 */
	private void loadSelectionImages(String path, int count) {
		try {
			Game.loadStage(0);
			menuImages = null;
			tempImage = new Sprite(path);
			menuImages = new Sprite[count];

			for (int i = 0; i < menuImages.length; ++i) {
				menuImages[i] = new Sprite(tempImage, i * (tempImage.width / count), 0, tempImage.width / count, tempImage.height);
			}

			tempImage = null;
			Game.flushAssets();
			System.gc();
		} catch (Exception e) {
			System.err.println("Error initialising selection menu PLAYER");
		}

	}

	/**
	 * Opens menu menuId, filling labels, actions, back target, title and kind, then sets up
	 * selection, scroll and the slide-in. An id of -1 only restarts the music, clears pending keys
	 * and resets the medal display.
	 */
	public void openMenu(int menuId) {
		startMusic();
		Game.keyPresses = 0;
		// Only round menus 6, 7 and 8 show medals, since only they fill roundDone.
		if (menuId != 6 && menuId != 7 && menuId != 8) {
			showMedals = false;
		} else {
			showMedals = true;
		}

		if (menuId != -1) {
			this.menuId = menuId;
			switch (menuId) {
				case 0:
					setMenu(mainMenuLabels, mainMenuIds, -1, MainMidlet.getText(20), 0);
					break;
				case 1:
					setMenu(quickPlayLabels, quickPlayIds, 0, MainMidlet.getText(21), 0);
					break;
				case 2:
					setMenu(helpMenuLabels, helpMenuIds, 0, MainMidlet.getText(22), 0);
					break;
				case 3:
					// Player selection has no back target until a portrait exists, which forces a
					// choice on the first run.
					setMenu(playerTable[playerIndex], playerIds, portrait == null ? -1 : 0, MainMidlet.getText(24), 2);
					menuSelection = playerIndex;
					menuTables = playerTable;
					loadSelectionImages("900player_portraits.png", playerTable.length);
					break;
				case 4:
					updateUnlocks();
					// updateUnlocks must run first so locationLabels and locationStatus are
					// current.
					setMenu(locationLabels[locationIndex], locationStatus, 0, MainMidlet.getText(25), 2);
					menuSelection = locationIndex;
					menuTables = locationLabels;
					loadSelectionImages("910location_portraits.png", locationLabels.length);
					break;
				case 5:
					setMenu(challengeGameLabels, challengeGameIds, 4, MainMidlet.getText(26), 0);
					break;
				case 6:
					updateUnlocks();
					loadRoundMenu(0);
					// Back returns to the pause menu when the round menu was opened from a pause,
					// otherwise to the play menu for that shot type.
					setMenu(roundLabels, roundOptions, gamePaused ? 100 : 10, MainMidlet.getText(31), 0);
					break;
				case 7:
					updateUnlocks();
					loadRoundMenu(1);
					setMenu(roundLabels, roundOptions, gamePaused ? 101 : 11, MainMidlet.getText(31), 0);
					break;
				case 8:
					updateUnlocks();
					loadRoundMenu(2);
					setMenu(roundLabels, roundOptions, gamePaused ? 102 : 12, MainMidlet.getText(31), 0);
					break;
				case 9:
					setMenu(aboutLines, noneOption, 0, MainMidlet.getText(23), 1);
					break;
				case 10:
					setMenu(playLabels, freestylePlayIds, 5, MainMidlet.getText(27), 0);
					break;
				case 11:
					setMenu(playLabels, freeKickPlayIds, 5, MainMidlet.getText(28), 0);
					break;
				case 12:
					setMenu(playLabels, penaltyPlayIds, 5, MainMidlet.getText(29), 0);
					break;
				case 13:
					setMenu(soundLabels, soundIds, -1, MainMidlet.getText(66), 0);
					// The sound menu preselects the current setting: row 0 when sound is on, row 1
					// when off.
					if (Game.soundEnabled) {
						menuSelection = 0;
						break;
					}

					menuSelection = 1;
					break;
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
					// Goal descriptions take the selected row of the round menu as their title,
					// which is why menuLabels still holds that menu here. Id minus 14 maps 14 to
					// 18 onto descriptions 0 to 4, 19 to 23 onto 5 to 9, and 24 to 26 onto 10 to
					// 12.
					setMenu(roundMenuLabels[menuId - 14], noneOption, 6, menuLabels[menuSelection], 1);
					break;
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
					setMenu(roundMenuLabels[menuId - 14], noneOption, 7, menuLabels[menuSelection], 1);
					break;
				case 24:
				case 25:
				case 26:
					setMenu(roundMenuLabels[menuId - 14], noneOption, 8, menuLabels[menuSelection], 1);
					break;
				case 100:
					// Pause menus pick their labels and actions by challenge mode and shot type,
					// and have no back target.
					setMenu(challengeMode ? challengePauseLabels : pauseLabels, pauseIds[challengeMode ? 1 : 0][0], -1, MainMidlet.getText(52), 0);
					break;
				case 101:
					setMenu(challengeMode ? challengePauseLabels : pauseLabels, pauseIds[challengeMode ? 1 : 0][1], -1, MainMidlet.getText(52), 0);
					break;
				case 102:
					setMenu(challengeMode ? challengePauseLabels : pauseLabels, pauseIds[challengeMode ? 1 : 0][2], -1, MainMidlet.getText(52), 0);
					break;
				case 103:
					setMenu(generalHelpLines, noneOption, 2, MainMidlet.getText(33), 1);
					break;
				case 104:
					setMenu(freestyleHelpLines, noneOption, gamePaused ? 100 : 2, MainMidlet.getText(27), 1);
					break;
				case 105:
					setMenu(freeKickHelpLines, noneOption, gamePaused ? 101 : 2, MainMidlet.getText(28), 1);
					break;
				case 106:
					setMenu(penaltyHelpLines, noneOption, gamePaused ? 102 : 2, MainMidlet.getText(29), 1);
					break;
				case 107:
					setMenu(introLines, introIds, -1, MainMidlet.getText(0), 1);
					break;
				case 108:
					setMenu(Game.wrapText(MainMidlet.getText(19, new String[]{
									Integer.toString(bestScores[0]),
									Integer.toString(bestScores[1]),
									Integer.toString(bestScores[2])
							}), 80,
							MainCanvas.smallFont), noneOption, 1, MainMidlet.getText(18), 1);
					break;
				default:
					break;
			}

			// Lists and text screens drop carousel images. A carousel resets the phase so
			// updateMenu reloads the menu images before drawing.
			if (menuKind != 2) {
				menuImages = null;
				System.gc();
			} else {
				phase = 0;
				Game.commitFrame();
			}

			// On a back move, list menus get their last selection back; the sound menu keeps its
			// preselected state.
			if (menuReturning) {
				if (menuKind == 0 && menuId != 13) {
					menuSelection = lastSelected[menuId];
				}

				menuReturning = false;
			}

			menuPhase = 2;
			// At most five rows show. A selection of 5 or more scrolls so it is the last visible
			// row; for example, selection 6 gives scroll 2.
			if (menuKind != 2 && menuSelection >= 5) {
				menuScroll = menuSelection - 5 + 1;
			} else {
				menuScroll = 0;
			}

			menuCursor = menuSelection;
			menuPending = -1;
		}
	}

	/**
	 * Carries out a menu action id. Ids that start a game set the mode and phase directly; others
	 * open menus, change settings, resume a paused game or exit.
	 */
	public void handleMenuAction(int action) {
		// Actions 11 to 13 start challenge games and 2 to 4 start quick games; every other action
		// leaves challengeMode as it was.
		if (action != 11 && action != 12 && action != 13) {
			if (action == 2 || action == 3 || action == 4) {
				challengeMode = false;
			}
		} else {
			challengeMode = true;
		}

		switch (action) {
			case 0:
				openMenu(2);
				break;
			case 1:
				openMenu(1);
				break;
			// Starting a game stops the music and frees menu images before switching to the game's
			// loading phase.
			case 2:
				stopMusic();
				releaseMenuImages();
				mode = 1;
				phase = 0;
				break;
			case 3:
				stopMusic();
				releaseMenuImages();
				mode = 3;
				phase = 0;
				penalty = false;
				break;
			case 4:
				stopMusic();
				releaseMenuImages();
				mode = 3;
				phase = 0;
				penalty = true;
				break;
			case 5:
				openMenu(4);
				break;
			// Confirming a portrait stores the player, saves, loads the portrait and opens the
			// main menu.
			case 6:
				playerIndex = menuSelection;
				Game.saveRecords();
				loadPortrait();
				openMenu(0);
				break;
			case 7:
				locationIndex = menuSelection;
				openMenu(5);
				break;
			case 8:
				openMenu(10);
				break;
			case 9:
				openMenu(11);
				break;
			case 10:
				openMenu(12);
				break;
			case 11:
				stopMusic();
				releaseMenuImages();
				mode = 1;
				phase = 0;
				break;
			case 12:
				stopMusic();
				releaseMenuImages();
				mode = 3;
				phase = 0;
				penalty = false;
				break;
			// A penalty challenge also clears the round total and goals before loading.
			case 13:
				stopMusic();
				releaseMenuImages();
				mode = 3;
				phase = 0;
				penalty = true;
				roundScore = 0;
				goalsScored = 0;
				break;
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				openMenu(action);
				break;
			case 27:
				openMenu(9);
				break;
			case 28:
				Game.saveRecords();
				MainMidlet.destroyMidlet();
				break;
			case 29:
				openMenu(3);
				break;
			case 30:
				openMenu(6);
				break;
			case 31:
				openMenu(7);
				break;
			case 32:
				openMenu(8);
				break;
			case 33:
				openMenu(13);
				break;
			case 34:
				Game.soundEnabled = true;
				openMenu(0);
				break;
			case 35:
				stopMusic();
				Game.soundEnabled = false;
				openMenu(0);
				break;
			case 36:
				openMenu(5);
				break;
			// Pause menu resume entries set restoring and replay the matching start action, so the
			// load phase keeps the interrupted round.
			case 37:
				beginRestore();
				handleMenuAction(2);
				break;
			case 38:
				beginRestore();
				handleMenuAction(3);
				break;
			case 39:
				beginRestore();
				handleMenuAction(4);
				break;
			case 40:
				beginRestore();
				handleMenuAction(11);
				break;
			case 41:
				beginRestore();
				handleMenuAction(12);
				break;
			case 42:
				beginRestore();
				handleMenuAction(13);
				break;
			// Leaves a paused game for the main menu; its state is not restored afterwards.
			case 43:
				gamePaused = false;
				openMenu(0);
				break;
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
				openMenu(action);
				break;
			default:
				break;
		}

	}

	/**
	 * Marks the next game load as a restore and ends the paused state.
	 */
	private void beginRestore() {
		restoring = true;
		gamePaused = false;
	}

	/**
	 * Moves the list cursor with wrap-around: key 8192 goes to the next row and key 4096 to the
	 * previous one. Either starts the slide-out of the focus.
	 */
	public void handleMenuNav() {
		if (Game.isKeyDown(8192)) {
			++menuCursor;
			if (menuCursor >= menuLabels.length) {
				menuCursor = 0;
			}

			menuPhase = 1;
		}

		if (Game.isKeyDown(4096)) {
			--menuCursor;
			if (menuCursor < 0) {
				menuCursor = menuLabels.length - 1;
			}

			menuPhase = 1;
		}

	}

	/**
	 * Drops the menu sprites before a game loads its own. softKeys and digitImages are kept, since
	 * the games draw them too.
	 */
	private void releaseMenuImages() {
		logo = null;
		menuPointer = null;
		menuFocus = null;
		stadiumBg = null;
		title = null;
		medal = null;
		tempImage = null;
		menuArrows = null;
		menuImages = null;
		System.gc();
	}

	/**
	 * Loads the menu sprites and cuts the arrows (four 8 by 9 cells), soft keys (two 14 by 11
	 * cells) and digits (thirteen 6 by 7 cells) from their sheets. Positions that depend on the
	 * logo and soft key sizes are computed here. Any failure is swallowed.
	 */
	private void loadMenuImages() {
		try {
			Game.loadStage(0);
			System.gc();
			logo = new Sprite("001adidas_logo.png");
			menuPointer = new Sprite("002wedge.png");
			menuFocus = new Sprite("003focus_wedge.png");
			if (hasBackground) {
				stadiumBg = new Sprite("004ui_background.png");
			}

			title = new Sprite("004ui_macrotext.png");
			medal = new Sprite("006medal.png");
			logoX = Game.screenWidth - logo.width - 2;
			titleH = 4 + logo.height;
			tempImage = new Sprite("007ui_arrows.png");
			menuArrows = new Sprite[4];

			for (int i = 0; i < menuArrows.length; ++i) {
				menuArrows[i] = new Sprite(tempImage, i * 8, 0, 8, 9);
			}

			tempImage = null;
			tempImage = new Sprite("008softkeys.png");
			softKeys = new Sprite[2];

			for (int i = 0; i < softKeys.length; ++i) {
				softKeys[i] = new Sprite(tempImage, i * 14, 0, 14, 11);
			}

			tempImage = null;
			softKeyRightX = Game.screenWidth - softKeys[0].width - 1;
			tempImage = new Sprite("009numbers.png");
			digitImages = new Sprite[13];

			for (int i = 0; i < digitImages.length; ++i) {
				digitImages[i] = new Sprite(tempImage, i * 6, 0, 6, 7);
			}

			tempImage = null;
			Game.flushAssets();
			System.gc();
		} catch (Exception e) {
		}

	}

	/**
	 * Runs one frame of the menu: phase 0 loads images and refreshes unlocks, and phase 1 handles
	 * keys and the slide animation for the current menu kind.
	 */
	public void updateMenu() {
		try {
			switch (phase) {
				case 0:
					loading = true;
					updateUnlocks();
					loadMenuImages();
					if (loading) {
						phase = 1;
						Game.commitFrame();
						loading = false;
					}
					break;
				case 1:
					switch (menuKind) {
						case 0:
							switch (menuPhase) {
								case 0:
									handleMenuNav();
									// A list row can be confirmed when its action is not negative;
									// the confirm then waits for the focus to slide out.
									if ((Game.isKeyDown(16384) || Game.isKeyDown(512)) && (menuKind == 0 && menuActions[menuSelection] > -1 || menuKind == 2 && menuActions[menuSelection] > 0)) {
										menuPhase = 1;
										menuCursor = -1;
										Game.clearKey(16384);
									}

									// Back is ignored when the menu has no back target (-1).
									if (Game.isKeyDown(32768)) {
										Game.clearKey(32768);
										if (menuBack != -1) {
											menuPending = menuBack;
											menuCursor = -1;
											menuPhase = 1;
											menuReturning = true;
										}
									}
									break;
								// Slides the focus out 6 pixels per frame to -24. A pending
								// confirm or back then runs (the selection is saved first); a
								// cursor move becomes the new selection and slides back in.
								case 1:
									menuSlide = Math.max(-24, menuSlide - 6);
									if (menuSlide <= -24) {
										if (menuCursor < 0) {
											lastSelected[menuId] = menuSelection;
											if (menuPending < 0) {
												handleMenuAction(menuActions[menuSelection]);
											} else {
												openMenu(menuPending);
											}
										} else {
											menuPhase = 2;
											menuSelection = menuCursor;
											// Scrolls one row when the selection leaves the five
											// visible rows; wrapping to the first or last row
											// jumps the scroll to the matching end.
											if (menuSelection < menuScroll) {
												--menuScroll;
											} else if (menuSelection >= menuScroll + 5) {
												++menuScroll;
											}

											if (menuSelection == 0) {
												menuScroll = 0;
											} else if (menuSelection == menuLabels.length - 1) {
												menuScroll = Math.max(menuLabels.length - 5, 0);
											}
										}
									}

									Game.commitFrame();
									break;
								// Slides the focus back in to -12, then accepts input again.
								case 2:
									menuSlide = Math.min(-12, menuSlide + 6);
									if (menuSlide >= -12) {
										menuPhase = 0;
									}

									Game.commitFrame();
									break;
								default:
									break;
							}
							break;
						// Text screens scroll by one line per key press within the lines that do
						// not fit in five rows. Back returns to the parent at once, without the
						// slide.
						case 1:
							if (Game.isKeyDown(8192)) {
								Game.clearKey(8192);
								if (menuLabels.length > 5) {
									menuScroll = Math.min(menuScroll + 1, menuLabels.length - 5);
								}

								Game.commitFrame();
							}

							if (Game.isKeyDown(4096)) {
								Game.clearKey(4096);
								menuScroll = Math.max(0, menuScroll - 1);
								Game.commitFrame();
							}

							if (Game.isKeyDown(32768)) {
								Game.clearKey(32768);
								menuCursor = -1;
								menuReturning = true;
								openMenu(menuBack);
							}

							// Confirm only works when the screen's single action is positive,
							// which holds for the intro (29) but not for noneOption.
							if (!Game.isKeyDown(16384) && !Game.isKeyDown(512) || menuActions[0] <= 0) {
								break;
							}

							handleMenuAction(menuActions[0]);
							break;
						// Carousel: up and down change the entry with wrap-around, and confirm is
						// allowed only for an entry whose action is positive, so locked locations
						// (-1) cannot be picked.
						case 2:
							switch (menuPhase) {
								case 0:
									if (Game.isKeyDown(8192)) {
										++menuCursor;
										if (menuCursor >= menuTables.length) {
											menuCursor = 0;
										}

										menuPhase = 1;
									}

									if (Game.isKeyDown(4096)) {
										--menuCursor;
										if (menuCursor < 0) {
											menuCursor = menuTables.length - 1;
										}

										menuPhase = 1;
									}

									if (Game.isKeyDown(16384) || Game.isKeyDown(512)) {
										if (menuKind == 0 && menuActions[menuSelection] > 0 || menuKind == 2 && menuActions[menuSelection] > 0) {
											menuPhase = 1;
											menuCursor = -1;
										}

										Game.clearKey(16384);
									}

									if (Game.isKeyDown(32768)) {
										Game.clearKey(32768);
										if (menuBack != -1) {
											menuPending = menuBack;
											menuCursor = -1;
											menuReturning = true;
											menuPhase = 1;
										}
									}
									break;
								case 1:
									// The image slides out to -54. Then a confirm dispatches entry
									// 0's action, which is the same code as every selectable entry
									// in both carousels (6 for players, 7 for the always unlocked
									// first location). Otherwise the new entry's text lines
									// replace menuLabels.
									menuSlide = Math.max(-54, menuSlide - 6);
									if (menuSlide <= -54) {
										if (menuCursor < 0) {
											if (menuPending < 0) {
												handleMenuAction(menuActions[0]);
											} else {
												openMenu(menuPending);
											}
										} else {
											menuPhase = 2;
											menuSelection = menuCursor;
											menuLabels = menuTables[menuCursor];
										}
									}

									Game.commitFrame();
									break;
								// The image slides back in to 8.
								case 2:
									menuSlide = Math.min(8, menuSlide + 6);
									if (menuSlide >= 8) {
										menuPhase = 0;
									}

									Game.commitFrame();
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}
					break;
				// Phase 2 drops the menu background image.
				case 2:
					stadiumBg = null;
					System.gc();
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Draws the menu in phase 1: header, title, scroll arrows, soft keys, an optional carousel
	 * image, and up to five rows. Phase 0 shows the splash while images load.
	 */
	public void paintMenu(Graphics g) {
		if (phase == 1) {
			if (hasBackground) {
				stadiumBg.draw(g, 0, 1 + logo.height);
			} else {
				g.setColor(-6708325);
				g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			}

			g.setColor(-16777216);
			g.fillRect(0, 0, Game.screenWidth, titleH);
			logo.draw(g, logoX, 2);
			title.draw(g, 3, 3);
			g.setColor(-16777216);
			g.setFont(MainCanvas.boldFont);
			g.drawString(menuTitle, menuTextX[0], 56, Graphics.TOP | Graphics.LEFT);
			// Chooses the arrow image: text screens use 2 at the top with more to read, 0 when all
			// lines fit, 1 at the bottom and 3 in between. Carousels always use 3, and lists use 2
			// on the first row, 1 on the last and 3 otherwise.
			if (menuKind == 1) {
				if (this.menuScroll == 0) {
					if (menuLabels.length > 5) {
						arrowState = 2;
					} else {
						arrowState = 0;
					}
				} else if (this.menuScroll == menuLabels.length - 5) {
					arrowState = 1;
				} else {
					arrowState = 3;
				}
			} else if (menuKind == 2) {
				arrowState = 3;
			} else if (menuSelection == 0) {
				arrowState = 2;
			} else if (menuSelection == menuLabels.length - 1) {
				arrowState = 1;
			} else {
				arrowState = 3;
			}

			menuArrows[arrowState].draw(g, menuX, softKeyY);
			// The left soft key shows only when a confirm is possible, and the right one only when
			// a back target exists.
			if (menuKind == 0 && menuActions[menuSelection] > -1 || menuKind == 2 && menuActions[menuSelection] > -1 || menuKind == 1 && menuActions[0] > 0) {
				softKeys[0].draw(g, 1, softKeyY);
			}

			if (menuBack > -1) {
				softKeys[1].draw(g, softKeyRightX, softKeyY);
			}

			int rowX = menuTextX[menuKind];
			int rowY = 70;
			// Carousels draw the selected entry's image at the slide position and push the text
			// rows down to 80.
			if (menuKind == 2) {
				menuImages[menuSelection].draw(g, menuSlide, 80);
				rowY = 80;
			}

			g.setColor(menuColors[menuKind]);
			g.setFont(menuFonts[menuKind]);
			int row = this.menuScroll;

			// Draws up to five rows 17 pixels apart from the scroll position. List rows get a
			// wedge, the focus wedge on the selected row, and a medal where the round's goal is
			// done.
			for (int end = this.menuScroll + Math.min(5, menuLabels.length); row < end; ++row) {
				if (menuKind == 0) {
					menuPointer.draw(g, rowX, rowY);
					if (row == menuSelection) {
						menuFocus.draw(g, menuSlide + rowX, rowY);
					}

					if (showMedals && roundDone[row]) {
						medal.draw(g, 14 + rowX, 3 + rowY);
					}
				}

				g.drawString(menuLabels[row], 35 + rowX, 3 + rowY, Graphics.TOP | Graphics.LEFT);
				rowY += 17;
			}
		} else if (phase == 0) {
			drawFrame(g);
		}

	}

	/**
	 * Switches to menu mode and opens menuId. Menu images are loaded first and a frame is
	 * committed so the splash shows while the menu is built.
	 */
	public void startMode(int menuId) {
		mode = 2;
		phase = 0;
		loadMenuImages();
		Game.commitFrame();
		openMenu(menuId);
	}

	/**
	 * Sets up one shot: clears the per-shot state and keeper, places the ball, sets the keeper's
	 * reach for the shot type, and restores default aim, spin, power and elevation.
	 */
	private void resetShot(boolean penalty) {
		frameCount = 0;
		this.penalty = penalty;
		airTimer = 0;
		subState = 0;
		returnState = 0;
		scoreDelta = 0;
		wallTouched = false;
		keeperTimer = 0;
		keeperState = 0;
		keeperFrame = 0;
		keeperSeqIndex = 0;
		keeperHeight = 0;
		keeperBodyW = 0;
		keeperScreenX = 0;
		keeperZone = 0;
		// A penalty is taken from a fixed spot at 90, 135 pixels with short keeper reach, where
		// keeperReachFar 0 disables the step zones.
		if (penalty) {
			ballX = 92160;
			ballY = 138240;
			keeperReach = 12288;
			keeperReachSmall = 8192;
			keeperReachFar = 0;
			keeperReachWide = 35840;
		} else {
			if (challengeMode) {
				ballX = levelStats[locationIndex][7];
				ballY = levelStats[locationIndex][8];
			} else {
				// A quick free kick is placed at random between 40 and 140 pixels across and 150
				// and 195 pixels down; challenge play uses the location's fixed spot.
				ballX = 40960 + Math.abs(Game.random(102400));
				ballY = 153600 + Math.abs(Game.random(46080));
			}

			keeperReach = 35840;
			keeperReachSmall = 8192;
			keeperReachFar = 20480;
			keeperReachWide = 54272;
		}

		ballZ = 2560;
		ballVx = 0;
		ballVy = 0;
		ballVz = 0;
		animIndex = -1;
		ballShown = false;
		bounced = false;
		scored = false;
		missedShot = false;
		powerLevel = 5632;
		aimOffset = 0;
		aimAngleDeg = 0;
		elevation = 35;
	}

	/**
	 * Cuts the chosen player's portrait from the strip, using the same column width as the player
	 * carousel. On failure portrait stays null, which also leaves player selection without a back
	 * target.
	 */
	private void loadPortrait() {
		portrait = null;

		try {
			tempImage = new Sprite("900player_portraits.png");
			portrait = new Sprite(tempImage, playerIndex * (tempImage.width / playerTable.length), 0, tempImage.width / playerTable.length, tempImage.height);
			tempImage = null;
			System.gc();
		} catch (Exception e) {
		}

	}

	/**
	 * Moves the highlight strip 7 pixels per call and restarts it 18 pixels left of the screen
	 * once it passes the right edge. For example, on a 176-pixel screen it goes 0, 7, ... 175,
	 * 182, then -18.
	 */
	private void scrollText() {
		scrollX += 7;
		if (scrollX > Game.screenWidth) {
			scrollX = -18;
		}

	}

	/**
	 * Draws the message centred with a one-pixel shadow. It then redraws it in a second colour
	 * clipped to the 18-pixel strip at scrollX, giving a moving shine, and restores the previous
	 * clip afterwards.
	 */
	private void drawMessage(Graphics g) {
		g.setFont(MainCanvas.largeFont);
		g.setColor(-16777216);
		g.drawString(message, (Game.screenWidth >> 1) + 1, (Game.screenHeight >> 1) + 1, Graphics.BOTTOM | Graphics.HCENTER);
		g.setColor(-1);
		g.drawString(message, Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setClip(scrollX, 0, 18, Game.screenHeight);
		g.setColor(-8353616);
		g.drawString(message, Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private void drawFrame(Graphics g) {
		MainCanvas.drawSplash(g);
	}

	/**
	 * Draws the round result panel: a heading, the round total, and the shot ticks laid out as on
	 * the HUD, centred under it.
	 */
	private void drawRoundResult(Graphics g) {
		g.setFont(MainCanvas.boldFont);
		g.setColor(-11184811);
		g.fillRect(12, (Game.screenHeight >> 1) - 22, Game.screenWidth - 24, 37);
		g.setColor(-16777216);
		g.drawString(MainMidlet.getText(14), 26, (Game.screenHeight >> 1) - 19, Graphics.BASELINE | Graphics.LEFT);
		g.setColor(-1);
		g.drawString(MainMidlet.getText(14), 25, (Game.screenHeight >> 1) - 20, Graphics.BASELINE | Graphics.LEFT);
		g.setFont(MainCanvas.smallFont);
		g.drawString(MainMidlet.getText(15) + roundScore, Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
		penaltyTick.draw(g, (Game.screenWidth >> 1) - (penaltyTick.width >> 1), (Game.screenHeight >> 1) + 10);

		for (int i = 0; i < shotResults.length; ++i) {
			if (shotResults[i] > -1) {
				tickSprites[shotResults[i]].draw(g, i * 6 + (Game.screenWidth >> 1) - (penaltyTick.width >> 1) + 2, (Game.screenHeight >> 1) + 10 + 2);
			}
		}

	}

	/**
	 * Starts the looping music track once, and only while sound is on; it is not played if the
	 * screen is not shown. stopMusic clears the flag so the next call starts it again.
	 */
	public void startMusic() {
		if (!musicStarted && Game.soundEnabled) {
			musicStarted = true;
			if (Game.displayable.isShown()) {
				Sprite.stopSound(5);
				Sprite.playSound(5, true);
			}
		}

	}

	private void stopMusic() {
		Sprite.stopSound(0);
		musicStarted = false;
	}

	/**
	 * Called when the app is hidden: stops sound, cancels any load in progress and switches
	 * painting to the text-only screen. Only the first hide commits one normal frame first and
	 * leaves textOnly off.
	 */
	public void onHide() {
		loading = false;
		Game.keyPresses = 0;
		Game.textOnly = true;
		Sprite.stopSound(0);
		if (!exited) {
			Game.textOnly = false;
			Game.commitFrame();
			exited = true;
		}

	}

	/**
	 * Called when the app returns. A game past its loading phase goes to the matching pause menu
	 * with its sprites released so a restore can reload them; menus get their music back.
	 */
	public void onResume() {
		loading = false;
		if (mode == 1 || mode == 3) {
			if (mode == 3 && phase != 0) {
				if (penalty) {
					startMode(102);
				} else {
					startMode(101);
				}
			}

			if (mode == 1 && phase != 0) {
				// Waits for any paint in progress to finish before the freestyle sprites it draws
				// are released.
				while (drawing) {
				}

				releaseGameAssets();
				startMode(100);
			}
		} else if (Game.soundEnabled) {
			Sprite.playSound(5, true);
		}

		Game.textOnly = false;
	}
}
