/**
 * One brain's scores: at most one per point, the largest that was set there.
 */
final class MaxField {
	private final int dim;
	private final double [] values;
	private final boolean [] isSet;

	MaxField(board b) {
		dim = b.getDimensions();
		values = new double[b.getNFields()];
		isSet = new boolean[b.getNFields()];
	}

	void set(int x, int y, double value) {
		int index = y * dim + x;
		// Only the largest score per point is kept, but the first one set always lands, even when
		// negative.
		if (!isSet[index] || value > values[index])
			values[index] = value;
		isSet[index] = true;
	}

	/**
	 * Scales the scores so that the largest absolute one becomes max.
	 */
	void normalize(double max) {
		double largest = 0.0;
		for(double value:values)
			largest = Math.max(largest, Math.abs(value));
		// An empty or all-zero field is left as it is, so nothing is divided by zero.
		if (largest == 0.0)
			return;
		for(int index=0; index<values.length; index++)
			values[index] *= max / largest;
	}

	void normalize() {
		normalize(1.0);
	}

	/**
	 * Adds each set score to its point under tag; points without one are left alone.
	 */
	void commit(SelectedMove [][]selectedMoves, String tag) {
		// The index is y * dim + x, so x = index % dim and y = index / dim.
		for(int index=0; index<values.length; index++) {
			if (isSet[index])
				Brain.setSelectedMove(selectedMoves, index % dim, index / dim, values[index], tag);
		}
	}
}
