import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;

// Test helper: the real MIDlet in MicroEmulator's Headless host, its keys pressed through the canvas.
public class Phone {

	/**
	 * MIDP number key codes equal these characters, so KEY_NUM5 is '5'. The soft key codes are the
	 * ones Game.keyBit maps.
	 */
	static final int UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6', FIRE = '5', ZERO = '0';
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static GameCanvas2 game(){
		return Game.gameCanvas;
	}

	// a phone just switched on: a new host, empty record stores
	static void start(){
		stop();
		freshStatics();
		Headless.main(new String[]{ "--usesystemclassloader", "--rms", "memory", "MainMidlet" });
		waitForMenu();
	}

	// a first start, through the intro page and the player choice to the main menu
	static void toMainMenu(){
		start();
		press(FIRE);
		openMenu(3);
		press(FIRE);
		openMenu(0);
	}

	// the MIDlet left and started again in the same host, so with the same record stores
	static void restart() throws Exception {
		stop();
		freshStatics();
		MIDletContext context = new MIDletContext();
		// MainMidlet must be built while this thread carries a MIDlet context. The context is
		// cleared afterwards, so later code on this thread is not bound to it.
		MIDletBridge.setThreadMIDletContext(context);
		try {
			new MainMidlet();
			context.getMIDletAccess().startApp();
		}
		finally {
			MIDletBridge.setThreadMIDletContext(null);
		}
		waitForMenu();
	}

	static void stop(){
		if (MainMidlet.midlet != null){
			MainMidlet.destroyMidlet();
		}
		// 120 ms spans more than two 50 ms frames, long enough for the game thread to see
		// MainMidlet.midlet null and leave its loop.
		sleep(120);
	}

	// the static state a new virtual machine starts with
	private static void freshStatics(){
		Game.paused = false;
		Game.soundEnabled = true;
		if (Game.gameCanvas == null){
			return; // GameCanvas2 not loaded yet: its statics are fresh
		}
		Game.gameCanvas = null;
		GameCanvas2.playerIndex = -1;
		GameCanvas2.frameCount = 0;
		// These sizes set how many ints Game.loadRecords and saveRecords move, so a stored record
		// loads right only with matching sizes.
		GameCanvas2.records = new int[6][11];
		GameCanvas2.achievementFlags = new boolean[6][14];
		GameCanvas2.bestScores = new int[]{ 0, 0, 0 };
		GameCanvas2.lastSelected = new int[109];
	}

	private static void waitForMenu(){
		waitFor("the first menu", () -> game() != null && game().mode == 2);
		ready();
	}

	// a menu that has finished opening and takes keys
	static void ready(){
		waitFor("a menu ready for keys", () -> game().mode == 2 && game().phase == 1 && (game().menuKind == 1 || game().menuPhase == 0));
	}

	/**
	 * Held down for 100 ms, a key spans at least one 50 ms frame. The 60 ms up lets a frame see
	 * the release before the next press.
	 */
	static void press(int keyCode){
		Game.canvas.keyPressed(keyCode);
		sleep(100);
		Game.canvas.keyReleased(keyCode);
		sleep(60);
	}

	// moves down to the row, selects it and waits for the next menu
	static void choose(int row){
		choose(row, FIRE);
	}

	static void choose(int row, int selectKey){
		ready();
		// Only 8 is pressed, so the row must be reachable going down.
		while (game().menuSelection != row){
			press(DOWN);
			ready();
		}
		press(selectKey);
	}

	// from the main menu: Quick play, then the game on that row
	static GameCanvas2 quickPlay(int row){
		choose(0);
		openMenu(1);
		choose(row);
		waitFor("the game", () -> game().mode != 2 && game().phase == 1);
		return game();
	}

	static void openMenu(int menuId){
		waitFor("menu " + menuId, () -> game().menuId == menuId);
		ready();
	}

	// a Free kick's aim, curl and power, each confirmed with 5 as it stands
	static void confirmFreeKick(){
		for (int step = 1; step <= 3; step++){
			final int subState = step;
			waitFor("step " + step, () -> game().subState == subState);
			press(FIRE);
		}
	}

	// presses 5 when the swinging value will stand at target in the next frame
	static void stopAt(String what, int subState, IntSupplier value, int step, int target){
		// The value moves by step each frame in direction, so 5 goes one step early. For an aim of
		// -24 falling by 4, the press comes when it reads -20.
		waitFor(what, () -> game().subState == subState && value.getAsInt() + step * game().direction == target);
		press(FIRE);
	}

	// one Penalty shot, its aim, curl and power stopped as they swing, up to the result
	static void penaltyShot(int aim, int curl){
		GameCanvas2 g = game();
		stopAt("the aim", 1, () -> g.aimAngleDeg, 4, aim);
		stopAt("the curl", 2, () -> g.aimOffset, 64, curl);
		stopAt("the power", 3, () -> g.powerLevel, 256, 5376);
		waitFor("the shot's result", () -> g.subState == 8);
	}

	static void waitFor(String what, BooleanSupplier condition){
		// Any wait over 15 s fails the test.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()){
			if (System.currentTimeMillis() > end){
				fail("waited in vain for " + what);
			}
			sleep(10);
		}
	}

	static void sleep(long millis){
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException e){
		}
	}
}
