import java.util.ArrayList;
import java.util.List;

/**
 * Stones of one colour joined orthogonally. Its freedoms are those on the board it was found on.
 */
final class chain {
	private final player color;
	private final List<chainpiece> list;
	/**
	 * Worked out once, in the constructor; later board changes are not seen.
	 */
	private final List<chainpiece> freedoms = new ArrayList<chainpiece>();

	chain(board b, player color, List<chainpiece> list) {
		this.color = color;
		this.list = list;
		for(chainpiece current:list) {
			for(chainpiece freedom:Brain.getFreedomsAtLocation(b, current.getX(), current.getY()))
				addToChainpieceListKeepUnique(freedoms, freedom.getX(), freedom.getY());
		}
	}

	player getColor() {
		return color;
	}

	List<chainpiece> getList() {
		return list;
	}

	int size() {
		return list.size();
	}

	List<chainpiece> getFreedoms() {
		return freedoms;
	}

	/**
	 * True when (x,y) is one of the stones or orthogonally next to one.
	 */
	boolean doesPieceConnectToChain(int x, int y) {
		for(chainpiece current:list) {
			// Distance 0 or 1 means the stone itself or an orthogonal neighbour, never a diagonal.
			if (Math.abs(current.getX() - x) + Math.abs(current.getY() - y) <= 1)
				return true;
		}
		return false;
	}

	static void addToChainpieceListKeepUnique(List<chainpiece> list, int x, int y) {
		Brain.addUniqueToChainPieceList(list, x, y);
	}
}
