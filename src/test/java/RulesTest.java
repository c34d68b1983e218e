/*
 * Checks the rules the jobs in JobsTest rest on: free-kick wall placement and kick direction,
 * on-target and wide penalties, the wait for a key after a result, and medal and unlock counts
 * from challenge records. Positions are compared in units of 1024, as 56 << 10 shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The rules the jobs rest on, each reached through the game's own menus.
public class RulesTest extends Phone {

	/**
	 * 72 << 10; every wall player must stand between this line and the ball.
	 */
	private static final int GOAL_LINE_Y = 73728;

	@Test
	public void freeKickWallStandsBetweenBallAndGoalAndAimZeroFliesAtTheGoal(){
		toMainMenu();
		GameCanvas2 g = quickPlay(1);
		waitFor("the aim", () -> g.subState == 1);
		for (int i = 0; i < g.wallXs.length; i++){
			assertTrue(g.wallYs[i] > GOAL_LINE_Y && g.wallYs[i] < g.ballY);
			assertTrue(Math.abs(g.wallXs[i] - g.ballX) < 56 << 10);
		}
		assertEquals(0, g.aimAngleDeg);
		Game.canvas.keyPressed(DOWN);
		// DOWN is held, not pressed, until elevation reaches 0, so the kick goes along the ground.
		waitFor("a ground shot", () -> g.elevation == 0);
		Game.canvas.keyReleased(DOWN);
		int ballX = g.ballX;
		int ballY = g.ballY;
		confirmFreeKick();
		waitFor("the kick", () -> g.subState == 5);
		// Aim 0 changes only y, which shrinks toward the goal line; ballZ at the kick is 2560,
		// that is 2.5 × 1024.
		assertEquals(ballX, g.ballX);
		assertTrue(g.ballY < ballY);
		assertEquals(2560, g.ballZ);
	}

	@Test
	public void penaltyWideOfTheGoalMissesAndOnTargetScores(){
		toMainMenu();
		GameCanvas2 g = quickPlay(2);
		penaltyShot(60, 384);
		assertEquals(0, g.shotResults[0]);
		assertEquals(0, g.roundScore);
		press(SOFT_LEFT);
		penaltyShot(-24, -64);
		assertEquals(1, g.shotResults[1]);
		assertEquals(1, g.goalsScored);
		assertTrue(g.roundScore > 0);
	}

	@Test
	public void shotResultWaitsForANewKeyPress(){
		toMainMenu();
		GameCanvas2 g = quickPlay(2);
		penaltyShot(-24, -64);
		// 300 ms is about six frames without a key, yet the result stays on screen.
		sleep(300);
		assertEquals(8, g.subState);
		assertEquals(0, g.shotIndex);
		press(SOFT_LEFT);
		waitFor("the next shot", () -> g.shotIndex == 1 && g.subState == 1);
	}

	@Test
	public void challengeGoalsGiveMedalsAndMedalsUnlockLocations(){
		toMainMenu();
		GameCanvas2 g = game();
		GameCanvas2.records[0][4] = 500;
		GameCanvas2.records[0][8] = 1;
		GameCanvas2.records[0][9] = 5000;
		GameCanvas2.records[0][10] = 1;
		// Records are set directly and updateUnlocks re-reads them: five medals are given here,
		// medal 7 is not, and there are 7 unlocks.
		g.updateUnlocks();
		boolean[] medals = GameCanvas2.achievementFlags[0];
		assertTrue(medals[6] && medals[10] && medals[11] && medals[12] && medals[13]);
		assertFalse(medals[7]);
		assertEquals(7, g.unlockCount);
		choose(1);
		openMenu(4);
		press(DOWN);
		ready();
		assertEquals("", g.menuLabels[3]);
		press(DOWN);
		ready();
		assertEquals("Locked: 3 medals", g.menuLabels[3]);
		press(UP);
		ready();
		press(FIRE);
		openMenu(5);
		assertEquals(1, g.locationIndex);
	}
}
