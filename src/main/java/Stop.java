/*
 * Runs a Go Text Protocol engine. run reads each line, strips comments and control characters, and
 * splits off an optional numeric id before passing the command and its arguments to execute. A
 * normal return becomes an '=' answer and an exception becomes a '?' answer. The current scene and
 * the move counter are shared state: boardsize and clear_board reset them, while play and genmove
 * advance them. genmove hands the outputs given at construction to the scene's decision, and main
 * adds a text dump only when a file name is given.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Go Text Protocol (version 2) engine: commands on a reader, answers on a stream.
 */
final class Stop {
	static final String columns = "ABCDEFGHJKLMNOPQRSTUVWXYZ";
	static final List<String> commands = Arrays.asList("protocol_version", "name", "version", "known_command", "list_commands", "quit", "boardsize", "clear_board", "komi", "play", "genmove");
	static final double thinkTime = 1.0;

	private final List<Output> outputs;
	private scene current = new scene(19);
	private int moveNr = 0;

	Stop(List<Output> outputs) {
		this.outputs = outputs;
	}

	static double genRandomDouble() {
		return Math.random();
	}

	/**
	 * The GTP vertex of (x,y): the column letter and the row counted from the bottom.
	 */
	static String vertex(int x, int y, int dim) {
		// Example: on 9x9, (4,4) gives 'E' and 9-4=5, so "E5"; y=0 is the top row, numbered dim.
		return "" + columns.charAt(x) + (dim - y);
	}

	public static void main(String [] args) throws IOException {
		List<Output> outputs = new ArrayList<Output>();
		if (args.length > 0)
			outputs.add(new TextOutput(args[0]));
		new Stop(outputs).run(new BufferedReader(new InputStreamReader(System.in)), System.out);
	}

	void run(BufferedReader in, PrintStream out) throws IOException {
		String line;

		while((line = in.readLine()) != null) {
			// Text after '#' is dropped and control characters such as tabs become spaces; a blank
			// or comment-only line leaves one empty word and is skipped.
			String [] words = line.replaceAll("#.*", "").replaceAll("\\p{Cntrl}", " ").trim().split(" +");
			if (words[0].isEmpty())
				continue;

			String id = words[0].matches("[0-9]+")?words[0]:"";
			int first = id.isEmpty()?0:1;
			String command = first < words.length?words[first]:"";
			String answer;
			boolean ok = false;
			try {
				// The min keeps the start inside the array, so a line holding only an id gives an
				// empty command with no arguments, which execute rejects as unknown.
				answer = execute(command, Arrays.copyOfRange(words, Math.min(first + 1, words.length), words.length));
				ok = true;
			}
			catch(NumberFormatException nfe) {
				answer = "syntax error";
			}
			catch(IllegalArgumentException iae) {
				answer = iae.getMessage();
			}
			out.print((ok?"=":"?") + id + " " + answer + "\n\n");
			out.flush();
			if (ok && command.equals("quit"))
				return;
		}
	}

	private String execute(String command, String [] args) {
		switch(command) {
			case "protocol_version":
				return "2";
			case "name":
				return "Brain";
			case "version":
			case "quit":
				return "";
			case "known_command":
				return "" + commands.contains(arg(args, 0));
			case "list_commands":
				return String.join("\n", commands);
			case "boardsize":
				int dim = Integer.parseInt(arg(args, 0));
				if (dim < 2 || dim > 25)
					throw new IllegalArgumentException("unacceptable size");
				current = new scene(dim);
				moveNr = 0;
				return "";
			case "clear_board":
				current = new scene(current.getBoard().getDimensions());
				moveNr = 0;
				return "";
			case "komi":
				// Parsed only to reject a malformed number; the value is not kept.
				Double.parseDouble(arg(args, 0));
				return "";
			case "play":
				play(color(arg(args, 0)), arg(args, 1).toUpperCase());
				return "";
			case "genmove":
				return genmove(color(arg(args, 0)));
		}
		throw new IllegalArgumentException("unknown command");
	}

	private static String arg(String [] args, int index) {
		if (index >= args.length)
			throw new IllegalArgumentException("syntax error");
		return args[index];
	}

	private static player color(String what) {
		switch(what.toLowerCase()) {
			case "b":
			case "black":
				return player.black;
			case "w":
			case "white":
				return player.white;
		}
		throw new IllegalArgumentException("syntax error");
	}

	private void play(player color, String where) {
		if (where.equals("PASS")) {
			current = current.sceneAfterPass();
		}
		else {
			int dim = current.getBoard().getDimensions();
			int x = columns.indexOf(where.charAt(0));
			// Example: on 9x9, "E5" gives x=4 and y=9-5=4; a row above dim makes y negative and
			// counts as illegal.
			int y = dim - Integer.parseInt(where.substring(1));
			if (x < 0)
				throw new IllegalArgumentException("syntax error");
			if (x >= dim || y < 0 || y >= dim || !Brain.isValidMove(current.getBoard(), current.getChains(), x, y, color == player.white?cross.white:cross.black))
				throw new IllegalArgumentException("illegal move");
			current = current.sceneAfterMove(x, y, color);
		}
		moveNr++;
	}

	private String genmove(player color) {
		moveNr++;
		SelectedMove selectedMove = current.decideMove(color, true, true, thinkTime, outputs, moveNr);
		Statics.log("nodes processed: " + Brain.getNodesProcessedCnt());
		if (selectedMove == null) {
			current = current.sceneAfterPass();
			return "pass";
		}
		int x = selectedMove.getX(), y = selectedMove.getY();
		current = selectedMove.getSceneAfterMove(current, x, y, color);
		return vertex(x, y, current.getBoard().getDimensions());
	}
}
