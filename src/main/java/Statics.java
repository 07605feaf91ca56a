import java.util.List;

final class Statics {
	/**
	 * Standard output carries the protocol, so the log goes to standard error.
	 */
	static void log(String what) {
		System.err.println(what);
	}

	/**
	 * Compares coordinates, because chainpiece does not override equals.
	 */
	static boolean isInThisChain(List<chainpiece> list, int x, int y) {
		for(chainpiece current:list) {
			if (current.getX() == x && current.getY() == y)
				return true;
		}
		return false;
	}
}
