/*
 * Checks single scoring routines of Brain on small hand-built positions with black to move.
 * blackMoves builds the 9x9 candidate grid the same way scene.decideMove does, so results can be
 * read point by point through values, counts and dump tags.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;

public class BrainTest {
	static SelectedMove [][]blackMoves(scene s) {
		SelectedMove [][]selectedMoves = new SelectedMove[9][9];
		for(int y=0; y<9; y++) {
			for(int x=0; x<9; x++)
				selectedMoves[x][y] = new SelectedMove(x, y, Brain.isValidMove(s.getBoard(), s.getChains(), x, y, cross.black));
		}
		return selectedMoves;
	}

	@Test
	public void lookAheadScoresTheChosenPointWhenDeep() {
		scene s = sceneTest.play(new scene(5), player.black, 2, 2);
		s = sceneTest.play(s, player.white, 2, 1);
		// With deep set the chosen point carries an f20a score, and without it the tag is absent.
		assertTrue(s.decideMove(player.black, false, true, 1.0, new ArrayList<Output>(), 3).dump().contains(" f20a="));
		assertFalse(s.decideMove(player.black, false, false, 1.0, new ArrayList<Output>(), 3).dump().contains(" f20a="));
	}

	@Test
	public void symmetryMirrorsRightAndBelow() {
		scene s = sceneTest.play(new scene(9), player.black, 2, 2, 2, 3, 3, 3);
		SelectedMove [][]selectedMoves = blackMoves(s);
		Brain.brain_Symmetry(selectedMoves, s.getBoard(), s.getChains(), player.black);
		// Stones reflected past the rightmost and the lowest stone: x 2 becomes 5 and x 3 becomes
		// 4, and the same holds for y.
		int [][]mirrors = { { 5, 2 }, { 5, 3 }, { 4, 3 }, { 2, 5 }, { 2, 4 }, { 3, 4 } };
		for(int [] point:mirrors)
			assertEquals(0.5, selectedMoves[point[0]][point[1]].getValue(), 0.0);
		assertEquals(0, selectedMoves[3][2].getCount());
	}

	@Test
	public void extendChainsEndpointsScoresEachFreedomAlone() {
		scene s = sceneTest.play(new scene(9), player.black, 2, 4, 3, 4);
		SelectedMove [][]selectedMoves = blackMoves(s);
		Brain.brain_extendChainsEndpoints(selectedMoves, s.getBoard(), s.getChains(), player.black);
		// (4,4) extends the row of two at its end and scores 1.25, while (3,5) below the second
		// stone gets 1.0.
		assertEquals(1.25, selectedMoves[4][4].getValue(), 0.0);
		assertEquals(1.0, selectedMoves[3][5].getValue(), 0.0);
	}

	@Test
	public void connectEndPointsLeavesShapesOfPairsOneRowApartAndFarAlone() {
		scene s = sceneTest.play(new scene(9), player.black, 2, 2, 5, 3);
		SelectedMove [][]selectedMoves = blackMoves(s);
		Brain.brain_ConnectEndPoints(selectedMoves, s.getBoard(), s.getChains(), player.black);
		for(SelectedMove []column:selectedMoves) {
			for(SelectedMove move:column)
				assertFalse(move.dump().contains("f13b"));
		}
	}
}
