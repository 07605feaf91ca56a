/**
 * One point of the board.
 */
final class chainpiece {
	/**
	 * There is no equals or hashCode, so compare points by their coordinates.
	 */
	private final int x, y;

	chainpiece(int x, int y) {
		this.x = x;
		this.y = y;
	}

	int getX() {
		return x;
	}

	int getY() {
		return y;
	}
}
