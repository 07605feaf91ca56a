/*
 * Checks capturing and move legality on small boards. play applies a run of x,y pairs for one
 * colour in turn.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;

public class sceneTest {
	static scene play(scene s, player color, int... xy) {
		for(int index=0; index<xy.length; index+=2)
			s = s.sceneAfterMove(xy[index], xy[index + 1], color);
		return s;
	}

	/**
	 * On 4x4, white (1,1) is taken by black (2,1): a ko whose retake is white's only legal move.
	 * . X O .     (rows from y=0 down)
	 * X . X O
	 * X X O O
	 * X X O O
	 */
	static scene koSetup() {
		scene s = play(new scene(4), player.black, 1, 0, 0, 1, 0, 2, 1, 2, 0, 3, 1, 3);
		s = play(s, player.white, 2, 0, 3, 1, 2, 2, 3, 2, 2, 3, 3, 3, 1, 1);
		return play(s, player.black, 2, 1);
	}

	@Test
	public void moveTakingLastFreedomRemovesChain() {
		scene s = play(new scene(5), player.white, 0, 0, 1, 0);
		// Black's move at (1,1) takes the last freedom of white's pair on the top edge, so both
		// stones go to whiteCaught.
		s = play(s, player.black, 2, 0, 0, 1, 1, 1);
		assertEquals(cross.empty, s.getBoard().getAt(0, 0));
		assertEquals(cross.empty, s.getBoard().getAt(1, 0));
		assertEquals(2, s.getWhiteCaught().size());
		assertTrue(Statics.isInThisChain(s.getWhiteCaught(), 1, 0));
		assertEquals(2, s.getStonesCapturedInMTLTTS());
		// Two chains remain, black (2,0) alone and the joined (0,1),(1,1); the history holds all
		// five moves.
		assertEquals(2, s.getChains().size());
		assertEquals(5, s.getHistory().size());
	}

	@Test
	public void isValidMoveRefusesOccupiedAndSuicideAllowsCapture() {
		scene s = koSetup();
		board b = s.getBoard();
		// (1,0) is occupied, (0,0) would have no freedom and captures nothing, and (1,1) captures
		// the lone black (2,1).
		assertFalse(Brain.isValidMove(b, s.getChains(), 1, 0, cross.white));
		assertFalse(Brain.isValidMove(b, s.getChains(), 0, 0, cross.white));
		assertTrue(Brain.isValidMove(b, s.getChains(), 1, 1, cross.white));
	}

	@Test
	public void decideMoveGivesLegalPointAndRefusesKoRetake() {
		scene s = koSetup();
		SelectedMove move = s.decideMove(player.black, false, false, 1.0, new ArrayList<Output>(), 1);
		assertTrue(Brain.isValidMove(s.getBoard(), s.getChains(), move.getX(), move.getY(), cross.black));
		// Null means no move is offered: white's only legal point is the ko retake that
		// isValidMove accepts above, so refusing it is left to Brain.decideMove.
		assertNull(s.decideMove(player.white, false, false, 1.0, new ArrayList<Output>(), 1));
	}
}
