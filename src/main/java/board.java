/*
 * Keeps the points of a square board in one flat array of dim*dim entries, all empty at first; the
 * copy constructor clones that array, so setAt on the copy leaves the original unchanged.
 */
import java.util.Arrays;

/**
 * A square grid of points; index = y * dimension + x.
 */
final class board {
	private final int dim;
	private final cross [] fields;

	board(int dim) {
		this.dim = dim;
		fields = new cross[dim * dim];
		Arrays.fill(fields, cross.empty);
	}

	board(board other) {
		dim = other.dim;
		fields = other.fields.clone();
	}

	int getDimensions() {
		return dim;
	}

	int getNFields() {
		return fields.length;
	}

	cross getAt(int x, int y) {
		return fields[y * dim + x];
	}

	cross getAt(int index) {
		return fields[index];
	}

	void setAt(int x, int y, cross what) {
		fields[y * dim + x] = what;
	}

	int countObjects(cross what) {
		return Brain.countByColor(this, what);
	}

	int countObjectsAroundXYOfType(int x, int y, cross type) {
		return Brain.getTypePiecesAroundXY(this, x, y, type).size();
	}

	@Override
	public boolean equals(Object other) {
		// Only the point contents are compared, so two boards are equal when they show the same
		// stones.
		return other instanceof board && Arrays.equals(fields, ((board)other).fields);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fields);
	}
}
