/*
 * Drives the real MIDlet through Phone: each test presses keys on the canvas, waits for a given
 * menuId or game field, then asserts on GameCanvas2's fields and statics. Menus are known by their
 * ids, such as 0 main, 1 quick play, 3 player choice and 100 the pause menu. A test passes only
 * when the screens appear in the expected order within Phone's 15 s waits. Records carry over only
 * across restart, which keeps the host's memory store, while start and toMainMenu begin with empty
 * stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

// One test a job, each started as a player starts it: from the MIDlet's start and the menus.
public class JobsTest extends Phone {

	@Test
	public void firstStartShowsLogosIntroAndPlayerChoiceThenMainMenu(){
		long begin = System.currentTimeMillis();
		start();
		// Two logos of 45 frames at 50 ms are 4500 ms; asserting 4000 leaves slack for timing.
		assertTrue("two logo screens of 45 frames", System.currentTimeMillis() - begin >= 4000);
		assertEquals(107, game().menuId);
		press(FIRE);
		openMenu(3);
		press(FIRE);
		openMenu(0);
		assertEquals(0, GameCanvas2.playerIndex);
	}

	@Test
	public void menusMoveSelectGoBackAndExitLeaves(){
		toMainMenu();
		press(DOWN);
		ready();
		assertEquals(1, game().menuSelection);
		press(UP);
		ready();
		assertEquals(0, game().menuSelection);
		// Row 4 taken with the left soft key opens menu 2, and the right soft key returns to the
		// main menu.
		choose(4, SOFT_LEFT);
		openMenu(2);
		press(SOFT_RIGHT);
		openMenu(0);
		choose(6);
		waitFor("the MIDlet to leave", () -> MainMidlet.midlet == null);
	}

	@Test
	public void chosenPlayerIsSavedAndShownAfterRestart() throws Exception {
		toMainMenu();
		choose(2);
		openMenu(3);
		for (int i = 0; i < 3; i++){
			press(DOWN);
			ready();
		}
		press(FIRE);
		openMenu(0);
		assertEquals(3, GameCanvas2.playerIndex);
		// freshStatics sets playerIndex to -1, so the 3 seen after restart must come from the
		// saved record, and the game goes straight to menu 0.
		restart();
		assertEquals(0, game().menuId);
		assertEquals(3, GameCanvas2.playerIndex);
		assertNotNull(game().portrait);
	}

	@Test
	public void freestyleScoresUntilTheBallRestsAndKeepsTheBest(){
		toMainMenu();
		GameCanvas2 g = quickPlay(0);
		assertEquals(90, g.timeLeft);
		press(DOWN);
		assertEquals(4, g.kickState);
		waitFor("the ball to bounce on the crouching player", () -> g.score > 0);
		assertEquals("a bounce on the crouch scores 10 a combo step", 0, g.score % 80);
		press(DOWN);
		press(UP);
		assertEquals(2, g.kickState);
		int crouchScore = g.score;
		waitFor("the ball to score on the player", () -> g.score > crouchScore);
		waitFor("the ball at rest", () -> g.phase == 3);
		press(FIRE);
		openMenu(1);
		// The freestyle best is stored as score >> 4, so a score of 160 keeps 10.
		assertEquals(g.score >> 4, GameCanvas2.bestScores[0]);
		assertTrue(GameCanvas2.bestScores[0] > 0);
	}

	@Test
	public void freeKickPlaysFiveShotsAndKeepsTheBest(){
		toMainMenu();
		GameCanvas2 g = quickPlay(1);
		assertFalse(g.penalty);
		for (int shot = 0; shot < 5; shot++){
			confirmFreeKick();
			waitFor("the shot's result", () -> g.subState == 8);
			// Each free kick ends in state 8 with 0 or 1 for the shot. SOFT_LEFT moves on, and
			// after the fifth shot the round ends in state 9.
			assertTrue(g.shotResults[shot] == 0 || g.shotResults[shot] == 1);
			press(SOFT_LEFT);
		}
		waitFor("the round's end", () -> g.subState == 9);
		press(FIRE);
		openMenu(1);
		assertEquals(g.roundScore, GameCanvas2.bestScores[1]);
	}

	@Test
	public void penaltySwingsByItselfAndKeepsTheBest(){
		toMainMenu();
		GameCanvas2 g = quickPlay(2);
		assertTrue(g.penalty);
		int aim = g.aimAngleDeg;
		// No key is pressed here: the aim changes by itself.
		waitFor("the aim to swing", () -> g.aimAngleDeg != aim);
		for (int shot = 0; shot < 5; shot++){
			// Aim -24 and curl -64, at power 5376, put every shot in; RulesTest shows that a wide
			// one misses.
			penaltyShot(-24, -64);
			assertEquals(1, g.shotResults[shot]);
			press(SOFT_LEFT);
		}
		waitFor("the round's end", () -> g.subState == 9);
		press(FIRE);
		openMenu(1);
		assertEquals(g.roundScore, GameCanvas2.bestScores[2]);
		assertTrue(g.roundScore > 0);
	}

	@Test
	public void highScoresPageNamesTheThreeBest(){
		toMainMenu();
		// Scores are set directly, then the page is reached as a player would reach it: row 0 to
		// menu 1, then row 3 to menu 108.
		GameCanvas2.bestScores[0] = 120;
		GameCanvas2.bestScores[1] = 3500;
		GameCanvas2.bestScores[2] = 7000;
		choose(0);
		openMenu(1);
		choose(3);
		openMenu(108);
		String page = String.join(" ", game().menuLabels);
		assertTrue(page, page.matches(".*Freestyle: 120.*Free kick: 3500.*Penalty: 7000.*"));
	}

	@Test
	public void challengeRecordsMedalsThatLastAcrossStarts() throws Exception {
		toMainMenu();
		GameCanvas2 g = game();
		choose(1);
		openMenu(4);
		press(DOWN);
		ready();
		// With row 1 selected, label 3 reads Locked, and FIRE keeps menu 4 open.
		assertTrue(g.menuLabels[3].startsWith("Locked"));
		press(FIRE);
		ready();
		assertEquals(4, g.menuId);
		press(UP);
		ready();
		press(FIRE);
		openMenu(5);
		choose(2);
		openMenu(12);
		choose(0);
		for (int shot = 0; shot < 5; shot++){
			penaltyShot(-24, -64);
			press(SOFT_LEFT);
		}
		waitFor("the round's end", () -> g.subState == 9);
		press(FIRE);
		openMenu(8);
		assertArrayEquals(new boolean[]{ true, true, true }, GameCanvas2.roundDone);
		press(FIRE);
		openMenu(24);
		press(SOFT_RIGHT);
		openMenu(8);

		// After restart the three round flags are all true again only if they were saved with the
		// records.
		restart();
		choose(1);
		openMenu(4);
		press(FIRE);
		openMenu(5);
		choose(2);
		openMenu(12);
		choose(1);
		openMenu(8);
		assertArrayEquals(new boolean[]{ true, true, true }, GameCanvas2.roundDone);
	}

	@Test
	public void helpPagesScrollAndAboutOpens(){
		toMainMenu();
		GameCanvas2 g = game();
		choose(4);
		openMenu(2);
		choose(0);
		openMenu(103);
		assertTrue(g.menuLabels.length > 5);
		press(DOWN);
		// More than five lines make the page scroll, and one DOWN moves it by one.
		assertEquals(1, g.menuScroll);
		String[] pages = { "4 and 6: move", "4 and 6: aim", "2 and 8: height" };
		for (int page = 1; page <= 3; page++){
			press(SOFT_RIGHT);
			openMenu(2);
			choose(page);
			openMenu(103 + page);
			assertTrue(String.join(" ", g.menuLabels).contains(pages[page - 1]));
		}
		press(SOFT_RIGHT);
		openMenu(2);
		press(SOFT_RIGHT);
		openMenu(0);
		choose(5);
		openMenu(9);
	}

	@Test
	public void soundPageTurnsSoundOffAndOn(){
		toMainMenu();
		choose(3);
		openMenu(13);
		// The sound page opens on the row matching the current setting: 0 while sound is on, 1
		// once it is turned off.
		assertEquals(0, game().menuSelection);
		choose(1);
		openMenu(0);
		assertFalse(Game.soundEnabled);
		choose(3);
		openMenu(13);
		assertEquals(1, game().menuSelection);
		choose(0);
		openMenu(0);
		assertTrue(Game.soundEnabled);
	}

	@Test
	public void pauseMenuContinuesTheSameGameOrRestartsIt(){
		toMainMenu();
		GameCanvas2 g = quickPlay(0);
		waitFor("a second to pass", () -> g.timeLeft < 90);
		press(SOFT_RIGHT);
		openMenu(100);
		int timeLeft = g.timeLeft;
		choose(0);
		waitFor("the game again", () -> g.mode == 1 && g.phase == 1);
		// One second may tick between reading timeLeft and the game taking over again.
		assertTrue(g.timeLeft == timeLeft || g.timeLeft == timeLeft - 1);
		press(SOFT_RIGHT);
		openMenu(100);
		choose(1);
		waitFor("a new game", () -> g.mode == 1 && g.phase == 1);
		assertEquals(90, g.timeLeft);
	}

	@Test
	public void midletPausedStopsTheGameAndResumesAtItsPauseMenu() throws Exception {
		toMainMenu();
		GameCanvas2 g = quickPlay(0);
		MIDletAccess host = MIDletBridge.getMIDletAccess(MainMidlet.midlet);
		host.pauseApp();
		assertTrue(Game.paused);
		sleep(100); // the frame under way when the pause came ends
		int frame = GameCanvas2.frameCount;
		sleep(200);
		// No update runs while paused, so frameCount stays.
		assertEquals(frame, GameCanvas2.frameCount);
		host.startApp();
		openMenu(100);
		assertEquals(2, g.mode);
	}
}
