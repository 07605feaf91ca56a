/*
 * Formats one text record per decided move and appends it to the file: a header with the move
 * number, colour and vertex or "pass", the board drawn with '.', 'X' and 'O', then seven
 * characters per point with its score, or '-' when the move is not valid.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Appends each decided board and every point's score to a text file.
 */
final class TextOutput implements Output {
	private final String fileName;

	TextOutput(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void emitBoard(int moveNr, board b, SelectedMove[][] selectedMoves, chainpiece cp, player myColor) throws IOException {
		int dim = b.getDimensions();
		StringBuilder text = new StringBuilder("move " + moveNr + " " + myColor + " " + (cp == null?"pass":Stop.vertex(cp.getX(), cp.getY(), dim)) + "\n");

		for(int y=0; y<dim; y++) {
			for(int x=0; x<dim; x++)
				text.append(b.getAt(x, y) == cross.empty?'.':(b.getAt(x, y) == cross.black?'X':'O'));
			text.append('\n');
		}
		for(int y=0; y<dim; y++) {
			for(int x=0; x<dim; x++)
				text.append(selectedMoves[x][y].isValidMove()?String.format(Locale.ROOT, " %6.2f", selectedMoves[x][y].getValue()):"      -");
			text.append('\n');
		}
		try (Writer out = new FileWriter(fileName, true)) {
			out.write(text.toString());
		}
	}
}
