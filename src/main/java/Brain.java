/*
 * Scores every point of a white-and-black stone board and picks the move for one colour, or null
 * to pass. decideMove runs a fixed sequence of heuristic passes over one shared SelectedMove grid.
 * Most passes fill their own MaxField and commit it under a tag such as "f1a". Some passes add
 * straight to a point through setSelectedMove. brain_disallowEyes runs first and invalidates
 * points, and every later pass checks isValidMove, so those points are skipped from then on. A
 * final scan takes the highest-valued point, applies tie-breaks and two repetition checks, logs
 * statistics, and hands the grid to each Output.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class Brain {
	static int baseNg=0, it=0;
	/**
	 * Atomic, so it can be read from any thread without locking; getNodesProcessedCnt returns its
	 * current value.
	 */
	static AtomicInteger nodeCnt=new AtomicInteger(0);
	
	static int getNodesProcessedCnt() {
		return nodeCnt.get();
	}
	
	/**
	 * Checks only the four orthogonal neighbours, in the order left, right, up, down, and returns
	 * those holding type. Each side is bounds-checked, so an edge point yields at most three
	 * entries and a corner at most two.
	 */
	static List<chainpiece> getTypePiecesAroundXY(board b, int x, int y, cross type) {
		// Precondition checked only when assertions are enabled; callers must pass an on-board
		// point.
		assert(x>=0 && y>=0 && x < b.getDimensions() && y < b.getDimensions() );
		List<chainpiece> types = new ArrayList<chainpiece>();
		if (x>0 && b.getAt(x-1,y)==type) {
			types.add(new chainpiece(x-1,y));
		}
		if (x<b.getDimensions()-1 && b.getAt(x+1,y)==type) {
			types.add(new chainpiece(x+1,y));
		}
		if (y>0 && b.getAt(x,y-1)==type) {
			types.add(new chainpiece(x,y-1));
		}
		if (y<b.getDimensions()-1 && b.getAt(x,y+1)==type) {
			types.add(new chainpiece(x,y+1));
		}
		return types;
	}

	/**
	 * A placement is accepted in three cases, tried in order. The point has an empty neighbour. Or
	 * it joins an own chain that still has a freedom left. Or it takes the last freedom of an
	 * adjacent opposing chain, which captures it. Otherwise it is rejected as a move that leaves
	 * the new stone without freedoms.
	 */
	static boolean isValidMove(board b, List<chain> chains, int x, int y, cross my_type) {
		assert(x>=0 && y>=0 && x < b.getDimensions() && y < b.getDimensions() );
		assert(my_type==cross.white || my_type==cross.black);

		// Maps the board cell type to the player enum so it can be compared with chain colours.
		player my_color  = (my_type==cross.white)? player.white:player.black;

		if (b.getAt(x, y)!=cross.empty)
			return false;

		// if there will be empty fields directly next to this piece at the moment it is placed then the move is valid.
		List<chainpiece> freedomsForThisPiece = getFreedomsAtLocation(b, x, y);
		if (freedomsForThisPiece.size()>0)
			return true;

		// if this piece would connect to a chain of the same color (which will have at least one freedom) the move is valid.
		for (chain current_chain : chains) {
			if (current_chain.getColor()==my_color) {
				if (current_chain.doesPieceConnectToChain(x, y)) {
					// The chain's freedom count includes this very point, which the new stone
					// fills. Example: a chain with freedoms at (x,y) and one other point gives 2-1
					// = 1, so the move is valid. If (x,y) is its only freedom, the result is 0 and
					// this chain gives no reason to accept the move.
					int current_chain_n_freedoms = current_chain.getFreedoms().size();
					current_chain_n_freedoms--; // this is the new piece, so if the position is not connected to an empty field
												// the freedoms of this position will be 0.
					current_chain_n_freedoms += freedomsForThisPiece.size();
					if (current_chain_n_freedoms > 0)
						return true;
				}
			}
		}
		
		// how about adding a piece when a different color chain, which has only one freedom, connects to this move's piece?
		List<chain> opponentChains = getConnectedChainsIgnoreColor(chains, x, y);
		for(chain opponentChain:opponentChains) {
			if (opponentChain.getColor()!=my_color) {
				// A capture frees the point again, so filling the opponent's last freedom is
				// allowed even though the new stone has no empty neighbour.
				if (opponentChain.getFreedoms().size() == 1) // at exactly this location
					return true;
			}
		}
		return false;
	}

	static List<chainpiece> getFreedomsAtLocation(board b, int x, int y) { // intentional global function
		return getTypePiecesAroundXY(b, x, y, cross.empty);
	}

	/**
	 * Returns every chain, of either colour, that doesPieceConnectToChain accepts for the point,
	 * in the order of the input list; the result is empty if none do.
	 */
	static List<chain> getConnectedChainsIgnoreColor(List<chain> chains, int x, int y) {
		List<chain> newChains = new ArrayList<chain>();
		for (chain current_chain : chains) {
			if (current_chain.doesPieceConnectToChain(x, y)) // on white, on black or on empty
				newChains.add(current_chain);
		}
		return newChains;
	}

	/**
	 * Collects the stones of every opposing chain that touches some stone of killerChain and has
	 * exactly one freedom left, meaning chains one move from capture. Stones are merged without
	 * duplicates, and the list is empty when no such chain exists.
	 */
	static List<chainpiece> getVictims(board b, List<chain> chains, player killerColor, chain killerChain) {
		List<chainpiece> victims = new ArrayList<chainpiece>();
		// Any killer colour other than white maps to white victims.
		player victimColor = killerColor==player.white?player.black:player.white;
		for(chain currentVictimChain:chains) {
			boolean connects = false;
			if (currentVictimChain.getColor()!=victimColor)
				continue;

			for(chainpiece kcCurrent:killerChain.getList()) { // for all positions in the killerchain
				if (currentVictimChain.doesPieceConnectToChain(kcCurrent.getX(), kcCurrent.getY())) {
					if (currentVictimChain.getFreedoms().size() == 1) {
						connects = true;
						// One qualifying contact is enough, so the scan of killerChain stops early
						// for this victim chain.
						break;
					}
				}
			}

			if (connects) {
				for(chainpiece currentVictimChainElement:currentVictimChain.getList()) {
					chain.addToChainpieceListKeepUnique(victims, currentVictimChainElement.getX(), currentVictimChainElement.getY());
				}
				
			}
		}
		return victims;
	}

	/**
	 * Adds straight to the point's running value under the tag, with no MaxField scaling in
	 * between.
	 */
	static void setSelectedMove(SelectedMove [][]selectedMoves, int x, int y, double value, String adder) {
		assert(adder!=null);
		selectedMoves[x][y].addToValue(adder, value);
	}

	/**
	 * For each valid freedom of each opposing chain, three scores are written. f1a is size divided
	 * by freedom count, f1b is the size, and f1c is one over the freedom count. Example: a 6-stone
	 * chain with 2 freedoms gives 3.0, 6 and 0.5 at both of its freedoms, which favours big chains
	 * that are nearly surrounded.
	 */
	static void brain_ChainSize_FreedomsSize(SelectedMove [][]selectedMoves, board b, List<chain> chains, player my_color) {
		MaxField mfa = new MaxField(b);
		MaxField mfb = new MaxField(b);
		MaxField mfc = new MaxField(b);
		MaxField mfd = new MaxField(b);

		for (chain current_chain : chains) {
			if (current_chain.getColor() == my_color)
				continue; 
			List<chainpiece> selected_freedoms = current_chain.getFreedoms();		
			// A chain with no freedoms would give an infinite ratio, but then the loop below runs
			// zero times, so nothing is stored.
			double current_factor = (double)current_chain.size() / selected_freedoms.size();

			for (chainpiece current_selected_freedom : selected_freedoms) {
				if (selectedMoves[current_selected_freedom.getX()][current_selected_freedom.getY()].isValidMove()) {
					mfa.set(current_selected_freedom.getX(), current_selected_freedom.getY(), current_factor);
					mfb.set(current_selected_freedom.getX(), current_selected_freedom.getY(), current_chain.size());
					mfc.set(current_selected_freedom.getX(), current_selected_freedom.getY(), 1.0 / selected_freedoms.size());
				}
			}
		}
		mfa.normalize();
		mfa.commit(selectedMoves, "f1a");
		mfb.normalize(4.0);
		mfb.commit(selectedMoves, "f1b");
		mfc.normalize();
		mfc.commit(selectedMoves, "f1c");
		mfd.normalize();
		mfd.commit(selectedMoves, "f1d");
	}

	/**
	 * Counts cells by linear index from 0 to getNFields()-1 rather than by (x,y).
	 */
	static int countByColor(board b, cross what) {
		int n = 0;

		for(int index=0; index<b.getNFields(); index++) {
			if (b.getAt(index)==what)
				n++;
		}
		return n;
	}

	/**
	 * Gives every valid point an independent random score under f2; it is committed without
	 * normalizing.
	 */
	static void brain_Random(SelectedMove [][]selectedMoves, board b, List<chain> chains, player my_color) {
		MaxField mf = new MaxField(b);

		for(int y=0; y<b.getDimensions(); y++) {
			for(int x=0; x<b.getDimensions(); x++) {
				if (selectedMoves[x][y].isValidMove())
					mf.set(x, y, Stop.genRandomDouble());
			}
		}
			
		mf.commit(selectedMoves, "f2");
	}

	/**
	 * Scores each valid freedom of my own chains by how many empty neighbours a stone there would
	 * keep, minus 2. A further 0.1 is added when both horizontal or both vertical neighbours are
	 * empty. Example: three empty neighbours including left and right give 1.1, and a single empty
	 * neighbour gives -1.
	 */
	static void brain_Protect_my_chains(SelectedMove [][]selectedMoves, List<chain> chains, board b, player myColor) {
		MaxField mf = new MaxField(b);

		for(chain current_chain:chains) {
			if (current_chain.getColor() != myColor)
				continue;

			List<chainpiece> currentChainFreedoms = current_chain.getFreedoms(); // all possible places
			for(chainpiece currentChainFreedom:currentChainFreedoms) {	// all possible places
				int x = currentChainFreedom.getX(), y = currentChainFreedom.getY();
				if (!selectedMoves[x][y].isValidMove())
					continue;
				int nFreedomsAtLocation = getFreedomsAtLocation(b, x, y).size();

				// The bounds checks sit inside the conditions, so a point on an edge never gets
				// the bonus along that axis.
				if (x>0 && b.getAt(x-1,y)==cross.empty && x<b.getDimensions()-1 && b.getAt(x+1,y)==cross.empty) {
					mf.set(x, y, nFreedomsAtLocation - 2 + 0.1);
				}
				else if (y>0 && b.getAt(x,y-1)==cross.empty && y<b.getDimensions()-1 && b.getAt(x,y+1)==cross.empty) {
					mf.set(x, y, nFreedomsAtLocation - 2 + 0.1);
				}
				else {
					mf.set(x, y, nFreedomsAtLocation - 2);
				}
			}
		}

		mf.commit(selectedMoves, "f3");
	}

	/**
	 * Adds the raw count returned by countObjectsAroundXYOfType for opponent stones at each valid
	 * point, under f4. Points with a count of zero get nothing under f4.
	 */
	static void brain_ReduceOpponentFreedoms(SelectedMove [][]selectedMoves, board b, List<chain> chains, player my_color) {		
		cross hisObj = my_color==player.white?cross.black:cross.white;

		for(int y=0; y<b.getDimensions(); y++) {
			for(int x=0; x<b.getDimensions(); x++) {
				int curNFreedomsLimited;
				if (!selectedMoves[x][y].isValidMove())
					continue;
				curNFreedomsLimited = b.countObjectsAroundXYOfType(x, y, hisObj);
				if (curNFreedomsLimited != 0)
					setSelectedMove(selectedMoves, x, y, curNFreedomsLimited, "f4");
			}
		}
	}

	/**
	 * For each valid point, sums the mean Euclidean distance from it to the stones of each chain.
	 * Own chains count plus and opposing chains count minus. Example: one own chain at mean
	 * distance 3 and one opposing chain at mean distance 5 give 3-5 = -2. Higher values therefore
	 * lie far from own stones and close to opposing ones, before normalize(1.0).
	 */
	static void brain_FillLargestEmptySpace(SelectedMove [][]selectedMoves, board b, List<chain> chains, player my_color) {
		MaxField mf = new MaxField(b);

		for(int y=0; y<b.getDimensions(); y++) {
			for(int x=0; x<b.getDimensions(); x++) {
				if (selectedMoves[x][y].isValidMove()) {
					double value = 0.0; 

					for (chain cur:chains) {
						double avg = 0.0;
						for (chainpiece curpiece:cur.getList()) {
							double diffx = curpiece.getX() - x;
							double diffy = curpiece.getY() - y;
							double vectorLength = Math.sqrt(diffx * diffx + diffy * diffy);

							avg += vectorLength;
						}
						int nPieces = cur.getList().size();
						avg /= nPieces;
						if (cur.getColor() == my_color) {
							value += avg;
						}
						else {
							value -= avg;
						}							
					}
					mf.set(x, y, value);
				}
			}
		}
		mf.normalize(1.0);
		mf.commit(selectedMoves, "f22");
	}

	/**
	 * Only own chains of 3 or more stones count. Copies of the chain are marked above, left, right
	 * and below by reflecting it across its bounding-box edge. Each loop condition keeps every
	 * copied point on the board.
	 */
	static void brain_Symmetry(SelectedMove [][]selectedMoves, board b, List<chain> chains, player my_color) {
		MaxField mf = new MaxField(b);

		for (chain current_chain:chains) {
			// Starting the minimums at the board size and the maximums at 0 lets the first stone
			// set all four bounds.
			int minX = b.getDimensions();
			int minY = minX;
			int maxX = 0, maxY = 0;
			boolean left = false, right = false, top = false, bottom = false;

			if (current_chain.getColor()!=my_color)
				continue;
			
			if (current_chain.size()<3)
				continue;
			
			for (chainpiece chainPiece:current_chain.getList()) {
				minX = Math.min(minX, chainPiece.getX());
				minY = Math.min(minY, chainPiece.getY());
				maxX = Math.max(maxX, chainPiece.getX());
				maxY = Math.max(maxY, chainPiece.getY());
			}
			// These are spans rather than counts, so a chain in a single column has width 0.
			int width = maxX - minX;
			int height = maxY - minY;

			int move;
			// Copy k sits k rows beyond the mirror. Example: rows 4..6 (minY=4, height=2), move 1:
			// a stone at y=6 maps to 4-(2+1)=1, y=4 maps to 3. The loop runs while
			// minY-(height+move) >= 0, so moves 1 and 2 run and move 3 stops at -1.
			for(move=1;minY-(height + move)>=0;move++) {
				for (chainpiece chainPiece:current_chain.getList()) {
					int newX = chainPiece.getX(), newY = minY - (chainPiece.getY() - minY + move);
					if (selectedMoves[newX][newY].isValidMove())
						mf.set(newX, newY, 0.5);
				}
			}
			for(move=1;minX-(width + move)>=0;move++) {
				for (chainpiece chainPiece:current_chain.getList()) {
					int newX = minX-(chainPiece.getX() - minX + move), newY = chainPiece.getY();
					if (selectedMoves[newX][newY].isValidMove())
						mf.set(newX, newY, 0.5);
				}
			}
			// Mirrors across the right edge: newX = maxX + (maxX - x + move), so the stone at maxX
			// lands move columns to the right.
			for(move=1;maxX + (width + move)<b.getDimensions();move++) {
				for (chainpiece chainPiece:current_chain.getList()) {
					int newX = maxX+(maxX - chainPiece.getX() + move), newY = chainPiece.getY();
					if (selectedMoves[newX][newY].isValidMove())
						mf.set(newX, newY, 0.5);
				}
			}
			for(move=1;maxY + (height + move)<b.getDimensions();move++) {
				for (chainpiece chainPiece:current_chain.getList()) {
					int newX = chainPiece.getX(), newY = maxY+(maxY - chainPiece.getY() + move);
					if (selectedMoves[newX][newY].isValidMove())
						mf.set(newX, newY, 0.5);
				}
			}
		}
		mf.commit(selectedMoves, "f6");
	}

	/**
	 * Every point that my colour has played before, and that is valid again now, gets -2.5 under
	 * f7.
	 */
	static void brain_PreventMoveRepetition(SelectedMove [][]selectedMoves, board b, List<chain> chains, List<History> history, player my_color) {
		MaxField mf = new MaxField(b);
		
		for(History cur:history) {
			if (cur.getColor() == my_color) {
				if (selectedMoves[cur.getX()][cur.getY()].isValidMove())
					mf.set(cur.getX(), cur.getY(), -2.5);
			}
		}
		mf.commit(selectedMoves, "f7");
	}

	/**
	 * For each opposing chain, counts my stones in chains of mine that touch it with one freedom
	 * left. That count divided by the board size goes on each of its valid freedoms. Example: 3
	 * threatened stones on a 9-wide board give 0.333 at those freedoms.
	 */
	static void brain_HuntAttackers(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor) {
		MaxField mf = new MaxField(b);
		player  killerColor = (myColor==player.white)?player.black:player.white;

		for(chain current_chain:chains) {
			if (current_chain.getColor()!=killerColor)
				continue;

			List<chainpiece> victims = getVictims(b, chains, killerColor, current_chain);
			List<chainpiece> hisFreedoms = current_chain.getFreedoms();
			for(chainpiece current_his_freedom:hisFreedoms) {
				if (selectedMoves[current_his_freedom.getX()][current_his_freedom.getY()].isValidMove())
					mf.set(current_his_freedom.getX(), current_his_freedom.getY(), (double)victims.size()/b.getDimensions());
			}
		}
		mf.commit(selectedMoves, "f9");
	}

	/**
	 * A stone counts as an endpoint when at most one of its orthogonal neighbours holds myColor's
	 * stone type. This count uses myColor whatever colour chain1 has. Returns null, not an empty
	 * list, when no stone qualifies; a 2x2 block is one case, since each of its stones has two
	 * such neighbours.
	 */
	static List<chainpiece> findEndpoints(board b, chain chain1, player myColor) {
		List<chainpiece> endPoints = new ArrayList<chainpiece>();
		cross myObj = myColor==player.white?cross.white:cross.black;

		for(chainpiece chainPiece:chain1.getList()) {
			if (getTypePiecesAroundXY(b, chainPiece.getX(), chainPiece.getY(), myObj).size()<=1)
				endPoints.add(chainPiece);
		}
		if (endPoints.size()>0)
			return endPoints;
		else
			return null;
	}

	static void brain_extendChainsEndpoints(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor) {
		int dim = b.getDimensions();
		MaxField mf = new MaxField(b);

		for (chain current_chain:chains) {
			// Single stones are skipped; only chains of two or more are extended.
			if (current_chain.size()<2)
				continue;
			
			double value = 1.0;
			player chainColor = current_chain.getColor();
			if (chainColor!=myColor)
				value = 0.5;
			
			cross chainObj = null;
			if (chainColor==player.white)
				chainObj = cross.white;
			else
				chainObj = cross.black;
			
			// scan chain for endpoints
			List<chainpiece> endPoints = findEndpoints(b, current_chain, myColor);
			// findEndpoints returns null rather than an empty list, so this check is required
			// before iterating.
			if (endPoints==null)
				continue;

			for(chainpiece chainPiece:endPoints) {
				List<chainpiece> startFreedoms = getFreedomsAtLocation(b,chainPiece.getX(), chainPiece.getY());
				for (chainpiece current_piece:startFreedoms) {
					int x = current_piece.getX(), y = current_piece.getY();
					double pointValue = value;
					
					if (!selectedMoves[x][y].isValidMove())
						continue;
					
					// Adds 0.25 for each same-colour stone two steps away in a straight line, so a
					// move that also nearly links another stone scores more. Example: an own chain
					// with stones two to the left and two below gives 1.0+0.25+0.25 = 1.5.
					if (x+2 < dim && b.getAt(x+2, y)==chainObj)
						pointValue += 0.25;
					if (x-2>=0 && b.getAt(x-2, y)==chainObj)
						pointValue += 0.25;
					if (y+2<dim && b.getAt(x, y+2)==chainObj)
						pointValue += 0.25;
					if (y-2>=0 && b.getAt(x, y-2)==chainObj)
						pointValue += 0.25;
					
					mf.set(x, y, pointValue);
				}														
			}
		}
		mf.commit(selectedMoves, "f10");
	}

	/**
	 * Scores valid freedoms of my chains by their empty neighbours: n/4 - 0.25, so 1 empty
	 * neighbour gives 0 and 4 give 0.75.
	 */
	static void brain_extendChainsAnywhere(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor) {
		MaxField mf = new MaxField(b);


		for (chain current_chain:chains) {
			if (current_chain.getColor()!=myColor)
				continue;

			List<chainpiece> freedoms = current_chain.getFreedoms();
			for(chainpiece chainPiece:freedoms) {
				if (selectedMoves[chainPiece.getX()][chainPiece.getY()].isValidMove()) {
					int nFreedomsAtLocation = getFreedomsAtLocation(b,chainPiece.getX(), chainPiece.getY()).size();
					mf.set(chainPiece.getX(), chainPiece.getY(), nFreedomsAtLocation / 4.0 - 0.25);
				}
			}
		}
		mf.commit(selectedMoves, "f10.2");
	}

	/**
	 * Points in the caught list for my colour get -9.0 under f11a. Points in the other colour's
	 * list get -8.55 (9.0 × 0.95) under f11b. Separate fields keep the two penalties apart when
	 * committed.
	 */
	static void brain_preventRetakingPurge(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor, List<chainpiece> whiteCaught, List<chainpiece> blackCaught) {
		MaxField mfa = new MaxField(b);
		MaxField mfb = new MaxField(b);
		
		Statics.log("caught, white: " + whiteCaught.size() + ", black: " + blackCaught.size());
		
		for(chainpiece current:myColor==player.white?whiteCaught:blackCaught) {
			if (selectedMoves[current.getX()][current.getY()].isValidMove())
				mfa.set(current.getX(),  current.getY(),  -9.0);
		}

		for(chainpiece current:myColor==player.white?blackCaught:whiteCaught) {
			if (selectedMoves[current.getX()][current.getY()].isValidMove())
				mfb.set(current.getX(),  current.getY(),  -9.0 * 0.95);
		}
		
		mfa.commit(selectedMoves, "f11a");
		mfb.commit(selectedMoves, "f11b");
	}

	/**
	 * The return value is inverted from List.add. It is true when the point was already present
	 * and nothing was added, and false when it was appended. pathBetweenPoints relies on this to
	 * detect a route that revisits a point.
	 */
	static boolean addUniqueToChainPieceList(List<chainpiece> list, int x, int y) {
		for(chainpiece current:list) {
			if (current.getX() == x && current.getY() == y)
				return true;
		}
		list.add(new chainpiece(x, y));
		return false;
	}

	/**
	 * Removes only the first matching entry and reports whether one was found.
	 */
	static boolean removeFromChainPieceList(List<chainpiece> list, int x, int y) {
		for(int index=0; index<list.size(); index++) {
			if (list.get(index).getX() == x && list.get(index).getY() == y) {
				list.remove(index);
				return true;
			}
		}

		return false;
	}

	/**
	 * Walks from (x1,y1) towards (x2,y2) one orthogonal step at a time, stepping around opposing
	 * stones. It returns the empty points passed over, excluding both ends. It returns null when
	 * the ends coincide, a detour is impossible, the route crosses itself, or it takes more than
	 * dimension²+1 steps.
	 */
	static List<chainpiece> pathBetweenPoints(board b, player myColor, int x1, int y1, int x2, int y2) {
		cross hisObj = myColor==player.white?cross.black:cross.white;
		List<chainpiece> route = new ArrayList<chainpiece>();
		int maxSteps = b.getDimensions() * b.getDimensions() + 1, stepsTaken = 0;
		double errorX = 0.0, errorY = 0.0;

		if (x1==x2 && y1==y2)
			return null;
		
		do {
			int moveX, moveY, dx, dy;

			dx = x2 - x1;
			dy = y2 - y1;

			moveX = 0; 	// preset
			moveY = 0;	// preset

			assert (dx!=0 || dy!=0);
			
			/* step) decide on movement */
			if (errorX >= 1) {
				// A pending error of one or more forces a step on the other axis before the main
				// axis moves again. The ratio is recomputed each step from the remaining distance.
				// Example (0,0)→(2,1): step x, errorY=0.5; step x, errorY=1.5; then a y step
				// reaches (2,1), and the route is (1,0),(2,0).
				moveX = (dx>0)?1:-1;
				errorX -= 1.0;
			}
			else if (errorY >= 1) {
				moveY = (dy>0)?1:-1;
				errorY -= 1.0;
			}
			else {
				if (dx!=0) {
					moveX = (dx>0)?1:-1;
					errorY += Math.abs((double)dy / dx);
				}
				else {
					moveY = (dy>0)?1:-1;
					// Only reached when dx is 0, so this adds nothing and the walk goes straight
					// along y.
					errorX += Math.abs((double)dx / dy);
				}
			}

			/* step) try to walk around if a piece of the opponent's color blocks the direct path */
			if (b.getAt(x1 + moveX, y1 + moveY) == hisObj) {
				// try walking around
				if (x1>0 && b.getAt(x1-1,y1)==cross.empty && !Statics.isInThisChain(route, x1-1, y1)) {
					// Detours try left, right, up, then down. Each takes the first empty neighbour
					// of the current point that is not already on the route; the intended step's
					// direction is ignored.
					moveX = -1;
					moveY = 0;
				}
				else if (x1<b.getDimensions()-1 && b.getAt(x1+1,y1)==cross.empty && !Statics.isInThisChain(route, x1+1, y1)) {
					moveX = 1;
					moveY = 0;
				}
				else if (y1>0 && b.getAt(x1,y1-1)==cross.empty && !Statics.isInThisChain(route, x1, y1-1)) {
					moveX = 0;
					moveY = -1;
				}
				else if (y1<b.getDimensions()-1 && b.getAt(x1,y1+1)==cross.empty && !Statics.isInThisChain(route, x1, y1+1)) {
					moveX = 0;
					moveY = 1;
				}
				else {
					// no route, fail on this direction
					return null;
				}
				// After a detour the accumulated errors no longer fit the new position, so they
				// are cleared and the next step starts fresh.
				errorY = errorX = 0.0;
			}

			/* step) append to route */
			x1 += moveX;
			// The target check comes before recording, so the end point never enters the route.
			// Occupied points passed over, such as own stones, are walked through but not
			// recorded.
			y1 += moveY;

			// if we're there, exit
			if (x1 == x2 && y1 == y2)
				return route;

			// record it 
			if (b.getAt(x1, y1) == cross.empty) {
				// true means the point was already on the route, so the walk is looping and the
				// search fails.
				if (addUniqueToChainPieceList(route, x1, y1)) // when the route adds itself, fail
					return null;
			}
		} while(++stepsTaken<maxSteps);
		Statics.log("too many steps");
		// no route, fail on this direction
		return null;
	}

	/**
	 * For chains of any colour with at least 3 stones, every pair of endpoints is joined by
	 * pathBetweenPoints. Each valid empty point on a found route gets 0.5 under f12.
	 */
	static void brain_CloseChain(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor) {
		MaxField mf = new MaxField(b);		
		
		for (chain current_chain:chains) {
			if (current_chain.size()<3)
				continue;
			List<chainpiece> endpoints = findEndpoints(b, current_chain, myColor);
			if (endpoints == null)
				continue;

			// With fewer than two endpoints there is no pair, and the outer loop does not run.
			for(int index1=0;index1<endpoints.size()-1;index1++) {
				for(int index2=index1+1;index2<endpoints.size();index2++) {
					List<chainpiece> pbp = pathBetweenPoints(b, myColor, endpoints.get(index1).getX(), endpoints.get(index1).getY(), endpoints.get(index2).getX(), endpoints.get(index2).getY());
					if (pbp!=null) {
						for(chainpiece point:pbp) {
							if (selectedMoves[point.getX()][point.getY()].isValidMove())
								mf.set(point.getX(), point.getY(), 0.5);
						}
					}
				}
			}
		}
		mf.commit(selectedMoves, "f12");
	}

	/**
	 * Only checks that the point is on the board; unlike the other passes, it makes no isValidMove
	 * check.
	 */
	static void cep_setMf(SelectedMove [][]selectedMoves, board b, MaxField mf, int x, int y, double value) {
		if (x>=0 && y>=0 && x<b.getDimensions() && y<b.getDimensions())
			mf.set(x, y, value);
	}

	/**
	 * Considers every pair of chains, whatever their colour, with index1 < index2, and every
	 * endpoint pair between them. Empty points on a route get 0.5 in mfa. Diagonally adjacent
	 * endpoint pairs also mark points in mfb at 0.1 through cep_setMf. The two groups of checks
	 * below are tested separately, so one pair can match a branch in each.
	 */
	static void brain_ConnectEndPoints(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor) {
		MaxField mfa = new MaxField(b);
		MaxField mfb = new MaxField(b);

		for(int index1=0; index1<chains.size()-1; index1++) {
			List<chainpiece> endpoints1 = findEndpoints(b, chains.get(index1), myColor);
			if (endpoints1==null)
				continue;

			for(int index2=index1+1; index2<chains.size(); index2++) {
				List<chainpiece> endpoints2 = findEndpoints(b, chains.get(index2), myColor);
				if (endpoints2==null)
					continue;

				for(chainpiece endpoint1:endpoints1) {
					for(chainpiece endpoint2:endpoints2) {
						List<chainpiece> pbp = pathBetweenPoints(b, myColor, endpoint1.getX(), endpoint1.getY(), endpoint2.getX(), endpoint2.getY());
						if (pbp==null)
							continue;

						for(chainpiece point:pbp) {
							if (selectedMoves[point.getX()][point.getY()].isValidMove())
								mfa.set(point.getX(),  point.getY(), 0.5); // there is a possible route between the two points
						}

						// there must be very specific shapes to close the endpoint
						// look for candidates 2 vertically separated
						if (endpoint2.getX() == endpoint1.getX() + 1 && endpoint1.getY()==endpoint2.getY() + 1) {
							// Example: endpoint1 (3,5) and endpoint2 (4,4) match here and mark
							// (3,4) and (4,5), the two points orthogonally adjacent to both
							// endpoints.
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY()-1, 0.1);
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX()+1, endpoint1.getY(), 0.1);
						}
						else if (endpoint2.getX()==endpoint1.getX() + 1 && endpoint1.getY() == endpoint2.getY()-1) {
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY()+1, 0.1);
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX()+1, endpoint1.getY(), 0.1);
						}
						else if (endpoint2.getX()==endpoint1.getX() - 1 && endpoint1.getY() == endpoint2.getY()+1) {
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY()-1, 0.1);
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX()-1, endpoint1.getY(), 0.1);
						}
						else if (endpoint2.getX()==endpoint1.getX() - 1 && endpoint1.getY()==endpoint2.getY() - 1) {
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY()+1, 0.1);
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX()-1, endpoint1.getY(), 0.1);
						}
						
						// look for candidates 2 horizontally separated
						if (endpoint2.getY() == endpoint1.getY() + 1 && endpoint1.getX() == endpoint2.getX() + 1) {
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX()+1, endpoint1.getY(), 0.1);
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY()+1, 0.1);
						}
						else if (endpoint2.getY() == endpoint1.getY() + 1 && endpoint1.getX() == endpoint2.getX() - 1) {
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX()-1, endpoint1.getY(), 0.1);
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY()+1, 0.1);
						}
						else if (endpoint2.getY() == endpoint1.getY() - 1 && endpoint1.getX() == endpoint2.getX() + 1) {
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX()+1, endpoint1.getY(), 0.1);
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY()-1, 0.1);
						}						
						else if (endpoint2.getY() == endpoint1.getY() - 1 && endpoint1.getX() == endpoint2.getX() - 1) {
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX()-1, endpoint1.getY(), 0.1);
							cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY()-1, 0.1);
						}
					}
				}
			}
		}

		mfa.commit(selectedMoves, "f13a");
		mfb.commit(selectedMoves, "f13b");
	}

	/**
	 * Estimates the freedoms a stone here would end up with. For each own chain it touches, that
	 * chain's freedoms minus the point itself are added. Each touched opposing chain with one
	 * freedom, which would be captured, adds one. Then the point's own empty neighbours are added.
	 * 1 maps to -3.0 and 2 to -2.0, and larger counts use the natural log, e.g. 4 gives about
	 * 1.39; a count of 0 gives Math.log(0), negative infinity.
	 */
	static void brain_stonesOnEmptyWithFreedoms(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor) {
		MaxField mf = new MaxField(b);

		for(int y=0;y<b.getDimensions();y++) {
			for(int x=0;x<b.getDimensions();x++) {
				if (selectedMoves[x][y].isValidMove()) {
					int freedoms = 0;

					for(chain current_chain:chains) {
						if (current_chain.doesPieceConnectToChain(x, y)) {
							if (current_chain.getColor()==myColor) {
								freedoms += current_chain.getFreedoms().size() - 1;
							}
							else {
								if (current_chain.getFreedoms().size() == 1)
									freedoms ++;
							}
						}
					}
					freedoms += getFreedomsAtLocation(b, x, y).size();
					if (freedoms==1)
						mf.set(x, y, -3.0);
					else if (freedoms==2)
						mf.set(x, y, -2.0);
					else
						mf.set(x, y, Math.log(freedoms));
				}
			}
		}
		mf.commit(selectedMoves, "f14");
	}

	/**
	 * Off-board points count as false.
	 */
	static boolean isTypeAndValid(board b, int x, int y, cross type) {
		if (x>=0 && y>=0 && x<b.getDimensions() && y<b.getDimensions())
			if (b.getAt(x,y)==type)
				return true;
		return false;
	}

	static boolean isEmptyAndValid(board b, int x, int y) {
		return isTypeAndValid(b,x,y,cross.empty);
	}

	/**
	 * Off-board points count as true, so the board edge acts like a matching stone.
	 */
	static boolean isTrueIfTypeOrOutOfRange(board b, int x, int y, cross type) {
		if (x>=0 && y>=0 && x<b.getDimensions() && y<b.getDimensions()) {
			if (b.getAt(x,y)==type)
				return true;
			else
				return false;
		}
		else
			return true;
	}

	/**
	 * Invalidates any valid point whose four orthogonal neighbours are all my stones or the edge,
	 * and which has at most one opposing stone on its diagonals. A corner point has only one
	 * diagonal, so it is always invalidated when its two neighbours are mine.
	 */
	static void brain_disallowEyes(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor) {
		cross myObj = myColor==player.white?cross.white:cross.black;
		cross hisObj = myColor==player.white?cross.black:cross.white;

		for(int y=0;y<b.getDimensions();y++) {
			for(int x=0;x<b.getDimensions();x++) {
				if (selectedMoves[x][y].isValidMove()) {
					boolean neighboursMyColor = isTrueIfTypeOrOutOfRange(b, x-1, y, myObj) && isTrueIfTypeOrOutOfRange(b, x+1, y, myObj) && isTrueIfTypeOrOutOfRange(b, x, y-1, myObj) && isTrueIfTypeOrOutOfRange(b, x, y+1, myObj);
					int nDiagonalOpponentHisColor = (isTypeAndValid(b, x-1, y-1, hisObj)?1:0) + (isTypeAndValid(b, x+1, y-1, hisObj)?1:0) + (isTypeAndValid(b, x-1, y+1, hisObj)?1:0) + (isTypeAndValid(b, x+1, y+1, hisObj)?1:0);

					if (neighboursMyColor && nDiagonalOpponentHisColor <= 1) {
						selectedMoves[x][y].invalidate();
					}
				}
			}
		}
	}

	/**
	 * The last move's point is taken as a stone of the opponent's chain. The first opposing chain
	 * that connects to it gets 0.75 added at each of its valid freedoms, under f15.
	 */
	static void brain_actOnLastMove(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor, chainpiece moveThatLedToThisScene) {
		int x = moveThatLedToThisScene.getX(), y = moveThatLedToThisScene.getY();
		player hisColor = myColor==player.white?player.black:player.white;

		for(chain currentChain:chains) {
			if (currentChain.getColor()!=hisColor)
				continue;
			if (!currentChain.doesPieceConnectToChain(x, y))
				continue;
			for(chainpiece currentChainPiece:currentChain.getFreedoms()) {
				if (selectedMoves[currentChainPiece.getX()][currentChainPiece.getY()].isValidMove())
					setSelectedMove(selectedMoves, currentChainPiece.getX(), currentChainPiece.getY(), 0.75, "f15");
			}
			// Only the first matching chain is scored; later chains touching the same point are
			// ignored.
			break;
		}
	}

	/**
	 * For each valid point, plays it on a copy of the scene and lets the opponent choose a reply.
	 * f20a is the negated value of that reply, with 1.0 when the opponent passes, then normalized.
	 * f20b puts 0.1 on the reply's point. This costs one full move decision per valid point.
	 */
	static void brain_compareWithAfterMove_ValueOfBestMove(SelectedMove [][]selectedMoves, board b, List<chain> chains, player myColor, scene s, boolean random_allowed, double thinkTime) {
		MaxField mfa = new MaxField(b);
		MaxField mfb = new MaxField(b);
		player hisColor = myColor==player.white?player.black:player.white;
		scene sceneAfterMove;
		SelectedMove selectedMoveAfterMove;

		for(int y=0; y<b.getDimensions(); y++) {
			for(int x=0; x<b.getDimensions(); x++) {
				if (selectedMoves[x][y].isValidMove()) {
					sceneAfterMove = selectedMoves[x][y].getSceneAfterMove(s, x, y, myColor);
					selectedMoveAfterMove = sceneAfterMove.decideMove(hisColor, random_allowed, false, thinkTime, new ArrayList<>(), 0);
					if (selectedMoveAfterMove!=null) {
						mfa.set(x, y, -selectedMoveAfterMove.getValue());
						mfb.set(selectedMoveAfterMove.getX(), selectedMoveAfterMove.getY(), 0.1);
					}
					else {
						mfa.set(x, y, 1.0);
					}
				}
			}
		}
		mfa.normalize();
		mfa.commit(selectedMoves, "f20a");
		mfb.commit(selectedMoves, "f20b");
	}

	/**
	 * Compares the candidate board with every stored board using board.equals; any match means the
	 * position would repeat.
	 */
	static boolean isKO(List<History> history, board newBoard) {
		for(History h:history) {
			if (h.getBoard().equals(newBoard))
				return true;
		}

		return false;
	}

	static SelectedMove decideMove(SelectedMove [][]selectedMoves, scene curScene, player myColor, boolean random_allowed, boolean deep, double thinkTime, List<Output> outputs, int moveNr) {
		chainpiece moveThatLedToThisScene = curScene.getMoveThatLedToThisScene();
		board b = curScene.getBoard();

		List<chain> chains = curScene.getChains();
		List<History> history = curScene.getHistory();
		List<chainpiece> whiteCaught = curScene.getWhiteCaught();
		List<chainpiece> blackCaught = curScene.getBlackCaught();
		int stonesCapturedInMTLTTS = curScene.getStonesCapturedInMTLTTS();

		// inc starts below any real value and dec far above, so the first tie-break comparison on
		// a real point always favours it.
		int selectedMoveInc = -1, selectedMoveDec = 10000000;
		double selectedMoveValue = Integer.MIN_VALUE;
		SelectedMove selectedMove = null;

		int whiteCount = b.countObjects(cross.white);
		int blackCount = b.countObjects(cross.black);

		double totalValue = 0.0, totalStdDev = 0.0;
		int nValue = 0;

		// Passes when only my colour is on the board and it already holds more stones than the
		// board is wide. Example: on a 9-wide board, 10 white and 0 black make white pass.
		if ((myColor == player.white && whiteCount > b.getDimensions() && blackCount == 0) ||
				(myColor == player.black && blackCount > b.getDimensions() && whiteCount == 0)) {
			Statics.log("PASS because only one color on board");
			return null;
		}

		// reduce the number of options by disallowing eye forming moves
		brain_disallowEyes(selectedMoves, b, chains, myColor);

		// produce chainsize related values
		brain_ChainSize_FreedomsSize(selectedMoves, b, chains, myColor);

		// The passes below run in this order on one shared grid. disallowEyes must stay first so
		// the later isValidMove checks already skip the invalidated points.
		if (random_allowed)
			brain_Random(selectedMoves, b, chains, myColor);

		// protect a chain of mine if there is an empty space next to an opponent piece
		brain_Protect_my_chains(selectedMoves, chains, b, myColor);

		// reduce the freedoms of the opponent
		brain_ReduceOpponentFreedoms(selectedMoves, b, chains, myColor);

		// try to fill the largest space
		brain_FillLargestEmptySpace(selectedMoves, b, chains, myColor);

		// build symmetrical chains
		brain_Symmetry(selectedMoves, b, chains, myColor);

		// prevent move repetition
		brain_PreventMoveRepetition(selectedMoves, b, chains, history, myColor);

		// change strategy to attack opposite strategy if threatens to destroy chain
		brain_HuntAttackers(selectedMoves, b, chains, myColor);

		// add to an existing chain if it does not kill the chain
		// attach to endpoints (2 or more existing chainpiece)
		brain_extendChainsEndpoints(selectedMoves, b, chains, myColor);
		// very low priority extension anywhere
		brain_extendChainsAnywhere(selectedMoves, b, chains, myColor);

		// if retaking a caught chain would work, this is an unwanted move.
		brain_preventRetakingPurge(selectedMoves, b, chains, myColor, whiteCaught, blackCaught);

		// close an existing chain
		brain_CloseChain(selectedMoves, b, chains, myColor);

		// connect two endpoints
		brain_ConnectEndPoints(selectedMoves, b, chains, myColor);

		// add points on a empty spot in the chain which has the most freedom left
		brain_stonesOnEmptyWithFreedoms(selectedMoves, b, chains, myColor);

		// favour the freedoms of the opponent chain that the last move connects to
		if (moveThatLedToThisScene!=null)
			brain_actOnLastMove(selectedMoves, b, chains, myColor, moveThatLedToThisScene);

		// look one move ahead; the reply is decided with deep off, so this does not recurse
		if (deep)
			brain_compareWithAfterMove_ValueOfBestMove(selectedMoves, b, chains, myColor, curScene, random_allowed, thinkTime);

		/********** DECIDE BEST MOVE ***********/
		for(int y=0; y<b.getDimensions(); y++) {
			// Scans rows in the outer loop and columns in the inner one. A point replaces the best
			// only on a strictly higher value, or on an equal value with higher inc, or an equal
			// value, equal inc and lower dec. A full tie keeps the first one found.
			for(int x=0; x<b.getDimensions(); x++) {
				boolean pick = false;
				if (selectedMoves[x][y].isValidMove()) {
					// Only points that received at least one score enter the average and deviation
					// statistics.
					if (selectedMoves[x][y].getCount() > 0) {
						totalValue += selectedMoves[x][y].getValue();
						totalStdDev += selectedMoves[x][y].getValue() * selectedMoves[x][y].getValue();
						nValue++;
					}

					if (selectedMove==null) {
						pick = true;
					}
					else if (selectedMoves[x][y].getValue() > selectedMoveValue)
						pick = true;
					else if (selectedMoves[x][y].getValue() == selectedMoveValue && (selectedMoves[x][y].getInc() > selectedMoveInc)) {
						Statics.log("pick movecount");
						pick = true;
					}
					else if (selectedMoves[x][y].getValue() == selectedMoveValue && (selectedMoves[x][y].getInc() == selectedMoveInc) && (selectedMoves[x][y].getDec() < selectedMoveDec)) {
						Statics.log("pick moveinc");
						pick = true;
					}

					// A point no pass has scored is never chosen, even as the first valid one, so
					// an unscored board yields null, which means pass.
					if (pick && selectedMoves[x][y].getCount() == 0) {
						pick = false;
					}

					if (pick) {
						// prevent repetitiveness
						board boardAfterMove = selectedMoves[x][y].getSceneAfterMove(curScene, x, y, myColor).getBoard();
						if (isKO(history, boardAfterMove)) {
							Statics.log("Move not used to prevent repetition: " + x + "," + y);
							pick = false;
						}
						// also prevent repetitiveness in another way
						if (moveThatLedToThisScene!=null) {
							// If the last move's stone would disappear, and that move had captured
							// exactly one stone, taking it back is rejected as an immediate
							// recapture.
							if (boardAfterMove.getAt(moveThatLedToThisScene.getX(), moveThatLedToThisScene.getY())==cross.empty) {
								if (stonesCapturedInMTLTTS == 1) {
									Statics.log("Other form of prevent repetition: " + x + "," + y);
									pick = false;
								}
							}
						}
					}

					// A rejected point leaves the current best unchanged, so later points still
					// compare against the last accepted value.
					if (pick) {
						selectedMove = selectedMoves[x][y];
						selectedMoveValue = selectedMoves[x][y].getValue();
						selectedMoveInc =  selectedMoves[x][y].getInc();
						selectedMoveDec = selectedMoves[x][y].getDec();
					}
				}
			}
		}
		/*******************/

		// calculate average, standard deviation of values
		if (nValue > 0) {
			double avg = totalValue / nValue;
			// Variance is the mean of squares minus the squared mean. Example: values 1 and 3 give
			// 5 - 4 = 1, so the deviation is 1.
			double stddev = Math.sqrt(totalStdDev / nValue - Math.pow(avg, 2.0));
			Statics.log("" + myColor + " Average value: " + avg + ", std.dev.: " + stddev  + ", # values: " + nValue);
		}

		if (selectedMove!=null)
			Statics.log("" + myColor + " Selected: " + selectedMove.getX() + "," + selectedMove.getY() + " " + selectedMoves[selectedMove.getX()][selectedMove.getY()].dump());
		else
			Statics.log("" + myColor + " No moves selected");

		// emit the board and the variable 'chances' matrixes
		for(Output o:outputs) {
			// A failure in one output is logged and the loop moves on to the next output, so the
			// chosen move is still returned.
			try {
				chainpiece cp = null;
				
				if (selectedMove != null)
					cp = new chainpiece(selectedMove.getX(), selectedMove.getY());
				// cp stays null when no move was chosen, so outputs also receive the pass case.
				o.emitBoard(moveNr, b, selectedMoves, cp, myColor);
			}
			catch(IOException ie) {
				Statics.log("Failed to emit board: " + ie);
			}
		}

		// null means pass, either from the early single-colour check or because no scored,
		// non-repeating point was found.
		return selectedMove;
	}
}
