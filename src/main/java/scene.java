/*
 * Holds one game position: the board, its chains, the moves played and the stones each side has
 * lost. sceneAfterMove copies the board and the capture lists, places a stone, removes opposing
 * chains left without a freedom, then recomputes the chains and appends to a copied history, so
 * the scene it starts from is left unchanged. sceneAfterPass shares every list with the current
 * scene and clears only the last move and the capture count. decideMove builds a grid of
 * candidates marked legal or not and hands it to Brain to choose.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * One position of a game and how it came to be.
 */
final class scene {
	private final board b;
	private final List<chain> chains;
	private final List<History> history;
	private final List<chainpiece> whiteCaught, blackCaught;
	private final chainpiece moveThatLedToThisScene;
	/**
	 * Stones removed by moveThatLedToThisScene; zero in a new scene and after a pass.
	 */
	private final int stonesCapturedInMTLTTS;

	scene(int dim) {
		this(new board(dim), new ArrayList<chain>(), new ArrayList<History>(), new ArrayList<chainpiece>(), new ArrayList<chainpiece>(), null, 0);
	}

	private scene(board b, List<chain> chains, List<History> history, List<chainpiece> whiteCaught, List<chainpiece> blackCaught, chainpiece moveThatLedToThisScene, int stonesCapturedInMTLTTS) {
		this.b = b;
		this.chains = chains;
		this.history = history;
		this.whiteCaught = whiteCaught;
		this.blackCaught = blackCaught;
		this.moveThatLedToThisScene = moveThatLedToThisScene;
		this.stonesCapturedInMTLTTS = stonesCapturedInMTLTTS;
	}

	board getBoard() {
		return b;
	}

	List<chain> getChains() {
		return chains;
	}

	List<History> getHistory() {
		return history;
	}

	List<chainpiece> getWhiteCaught() {
		return whiteCaught;
	}

	List<chainpiece> getBlackCaught() {
		return blackCaught;
	}

	chainpiece getMoveThatLedToThisScene() {
		return moveThatLedToThisScene;
	}

	int getStonesCapturedInMTLTTS() {
		return stonesCapturedInMTLTTS;
	}

	/**
	 * Flood fill: each unseen stone starts a list, and the inner loop runs over that list while
	 * same-colour neighbours are appended uniquely, so it ends once no new stone is found.
	 */
	private static List<chain> findChains(board b) {
		List<chain> chains = new ArrayList<chain>();
		int dim = b.getDimensions();
		boolean [] seen = new boolean[b.getNFields()];

		for(int index=0; index<b.getNFields(); index++) {
			cross type = b.getAt(index);
			if (type == cross.empty || seen[index])
				continue;

			List<chainpiece> stones = new ArrayList<chainpiece>();
			stones.add(new chainpiece(index % dim, index / dim));
			for(int nr=0; nr<stones.size(); nr++) {
				for(chainpiece neighbour:Brain.getTypePiecesAroundXY(b, stones.get(nr).getX(), stones.get(nr).getY(), type))
					Brain.addUniqueToChainPieceList(stones, neighbour.getX(), neighbour.getY());
			}
			for(chainpiece stone:stones)
				seen[stone.getY() * dim + stone.getX()] = true;
			chains.add(new chain(b, type == cross.white?player.white:player.black, stones));
		}
		return chains;
	}

	/**
	 * Places the stone and removes every opponent chain that is left without a freedom.
	 */
	scene sceneAfterMove(int x, int y, player color) {
		board newBoard = new board(b);
		List<chainpiece> newWhiteCaught = new ArrayList<chainpiece>(whiteCaught);
		List<chainpiece> newBlackCaught = new ArrayList<chainpiece>(blackCaught);
		// Stones white takes go to the black-caught list, so each list holds stones of the colour
		// it is named after.
		List<chainpiece> caught = color == player.white?newBlackCaught:newWhiteCaught;
		int captured = 0;

		newBoard.setAt(x, y, color == player.white?cross.white:cross.black);
		for(chain current_chain:findChains(newBoard)) {
			// Chains are found with the new stone already placed; the mover's own chains are
			// skipped even without a freedom, so only opponent chains are removed.
			if (current_chain.getColor() == color || current_chain.getFreedoms().size() > 0)
				continue;
			for(chainpiece stone:current_chain.getList()) {
				newBoard.setAt(stone.getX(), stone.getY(), cross.empty);
				chain.addToChainpieceListKeepUnique(caught, stone.getX(), stone.getY());
				captured++;
			}
		}

		List<History> newHistory = new ArrayList<History>(history);
		newHistory.add(new History(x, y, color, newBoard));
		return new scene(newBoard, findChains(newBoard), newHistory, newWhiteCaught, newBlackCaught, new chainpiece(x, y), captured);
	}

	scene sceneAfterPass() {
		return new scene(b, chains, history, whiteCaught, blackCaught, null, 0);
	}

	SelectedMove decideMove(player myColor, boolean random_allowed, boolean deep, double thinkTime, List<Output> outputs, int moveNr) {
		cross myObj = myColor == player.white?cross.white:cross.black;
		// Indexed [x][y], unlike the board's y*dim+x.
		SelectedMove [][]selectedMoves = new SelectedMove[b.getDimensions()][b.getDimensions()];

		for(int y=0; y<b.getDimensions(); y++) {
			for(int x=0; x<b.getDimensions(); x++)
				selectedMoves[x][y] = new SelectedMove(x, y, Brain.isValidMove(b, chains, x, y, myObj));
		}
		Brain.nodeCnt.incrementAndGet();
		return Brain.decideMove(selectedMoves, this, myColor, random_allowed, deep, thinkTime, outputs, moveNr);
	}
}
