/**
 * One point as a candidate move, with the tagged scores the brains give it.
 */
final class SelectedMove {
	private final int x, y;
	/**
	 * Set once by the constructor; it can only go from true to false, through invalidate.
	 */
	private boolean valid;
	private double value = 0.0;
	/**
	 * count grows on every addToValue call, inc and dec only for positive or negative values, so a
	 * zero value raises count alone.
	 */
	private int count = 0, inc = 0, dec = 0;
	private final StringBuilder tags = new StringBuilder();
	private scene sceneAfterMove = null;

	SelectedMove(int x, int y, boolean valid) {
		this.x = x;
		this.y = y;
		this.valid = valid;
	}

	int getX() {
		return x;
	}

	int getY() {
		return y;
	}

	boolean isValidMove() {
		return valid;
	}

	void invalidate() {
		valid = false;
	}

	void addToValue(String tag, double value) {
		this.value += value;
		count++;
		if (value > 0)
			inc++;
		else if (value < 0)
			dec++;
		// Each call leaves " tag=value" in dump, which the tests search for by tag.
		tags.append(' ').append(tag).append('=').append(value);
	}

	double getValue() {
		return value;
	}

	int getCount() {
		return count;
	}

	int getInc() {
		return inc;
	}

	int getDec() {
		return dec;
	}

	String dump() {
		return value + ":" + tags;
	}

	/**
	 * Made on the first call and kept.
	 */
	scene getSceneAfterMove(scene s, int x, int y, player color) {
		// Later calls return the cached scene whatever arguments they pass, so each caller must
		// pass the same scene, point and colour.
		if (sceneAfterMove == null)
			sceneAfterMove = s.sceneAfterMove(x, y, color);
		return sceneAfterMove;
	}
}
