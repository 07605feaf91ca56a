/*
 * Drives Stop through run with scripted command text and checks the exact answers, and checks that
 * a TextOutput dump gets one record for each genmove.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class StopTest {
	static String session(Stop engine, String commands) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		engine.run(new BufferedReader(new StringReader(commands)), new PrintStream(out));
		return out.toString();
	}

	@Test
	public void typedSession() throws Exception {
		Stop engine = new Stop(new ArrayList<Output>());
		String answers = session(engine, "boardsize 9\nclear_board\nkomi 6.5\nplay black E5\n7 genmove white\n");
		// Each plain answer "= \n\n" has 4 characters, so substring(19) skips four of them plus
		// "=7 " to leave the vertex.
		assertTrue(answers, answers.matches("= \n\n= \n\n= \n\n= \n\n=7 [A-HJ][1-9]\n\n"));
		String vertex = answers.substring(19).trim();
		assertNotEquals("E5", vertex);
		// The same engine keeps its scene, so the generated vertex and E5 are taken, J10 is off a
		// 9x9 board, and "name" gets no answer because quit ends run.
		answers = session(engine, "play b " + vertex + "\nplay B e5 # again\nplay b J10\nboardsize 30\nboardsize x\nfoo\n3 quit\nname\n");
		assertEquals("? illegal move\n\n? illegal move\n\n? illegal move\n\n? unacceptable size\n\n? syntax error\n\n? unknown command\n\n=3 \n\n", answers);
	}

	@Test
	public void dumpForEachGenmove() throws Exception {
		Path dump = Files.createTempFile("dump", ".txt");
		Files.delete(dump);
		List<Output> outputs = new ArrayList<Output>();
		outputs.add(new TextOutput(dump.toString()));
		String []answers = session(new Stop(outputs), "boardsize 5\nplay b C3\ngenmove w\ngenmove b\n").split("\n\n");
		List<String> lines = Files.readAllLines(dump);
		Files.delete(dump);
		// Each record is a header, five board rows and five score rows, 11 lines, for two
		// genmoves.
		assertEquals(22, lines.size());
		assertEquals("move 2 white " + answers[2].substring(2), lines.get(0));
		assertEquals("..X..", lines.get(3));
		assertEquals("move 3 black " + answers[3].substring(2), lines.get(11));
		assertEquals(1, String.join("", lines.subList(12, 17)).replaceAll("[^O]", "").length());
		assertEquals("      -", lines.get(19).substring(14, 21));
	}
}
