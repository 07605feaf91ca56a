/**
 * One played move and the board after it.
 */
final class History {
	/**
	 * Position after this move, with any captured stones already taken off.
	 */
	private final int x, y;
	private final player color;
	private final board b;

	History(int x, int y, player color, board b) {
		this.x = x;
		this.y = y;
		this.color = color;
		this.b = b;
	}

	int getX() {
		return x;
	}

	int getY() {
		return y;
	}

	player getColor() {
		return color;
	}

	board getBoard() {
		return b;
	}
}
