import java.io.IOException;

/**
 * Receives the board and every point's score after each decided move.
 */
interface Output {
	/**
	 * cp is the point played, or null when the move is a pass.
	 */
	void emitBoard(int moveNr, board b, SelectedMove[][] selectedMoves, chainpiece cp, player myColor) throws IOException;
}
